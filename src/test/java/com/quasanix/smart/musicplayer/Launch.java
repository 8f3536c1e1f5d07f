/*
 * Drives a first app launch under Robolectric. It builds and resumes StartActivity and answers its
 * permission request as granted. It then plays the system's part by creating every service the app
 * started, start-commanding MusicPlayService and binding the rest. After draining the main looper,
 * it prints the visible texts and checks that the next activity launched is the folder picker. The
 * activity controller and the service list are fields so that stop, run after the test, can tear
 * down what start built: the activity first, then each service and its event registration.
 */
package com.quasanix.smart.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasanix.smart.musicplayer.activities.FilePickerActivity;
import com.quasanix.smart.musicplayer.activities.StartActivity;
import com.quasanix.smart.musicplayer.event.EventHelper;
import com.quasanix.smart.musicplayer.music.MusicPlayService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: does what the phone does when the user opens the app, with Robolectric as the host.
 * Run with {@code mvn -B -q test -Dtest=Launch}.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    private ActivityController<StartActivity> activity;
    /**
     * Every service controller created in start, in creation order; stop destroys each one.
     */
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setup runs create, start, postCreate, resume and visible, so any permission request
        // StartActivity makes has been recorded by the next line.
        activity = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = activity.get();

        // The user grants the storage permission that StartActivity asks for.
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        // Null when no permission was requested; the grant step is then skipped.
        if (request != null) {
            // Granting on the shadow application changes the recorded permission state, so later
            // permission checks succeed; calling the callback alone would not.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            // One PERMISSION_GRANTED per requested permission, matching the array length the
            // callback expects.
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }

        // The system's part: create the services StartActivity started (MusicPlayService) or bound.
        Intent intent;
        // Each call pops one recorded startService intent, and the loop ends when none are left.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // The intent's component names the class; asSubclass throws if that class is not a
            // Service.
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create();
            if (type == MusicPlayService.class) {
                // startCommand with flags 0 and startId 1 delivers onStartCommand as a first
                // startService would; the other services get only onBind.
                service.startCommand(0, 1);
            } else {
                service.bind();
            }
            services.add(service);
            System.out.println("service: " + type.getSimpleName());
        }
        // Runs the messages posted while permissions were handled and services created, so the
        // next-activity check sees any launch they schedule.
        ShadowLooper.idleMainLooper();

        System.out.println("main screen:");
        printTexts(start.getWindow().getDecorView());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertNotNull("no next screen", next);
        System.out.println("next screen: " + next.getComponent().getClassName());
        // A first run has no music folder saved, so the folder picker comes next.
        assertEquals(FilePickerActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Depth-first walk that prints each non-empty TextView; a view that is not shown is skipped
     * together with its whole subtree, so hidden texts stay out of the output.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Stops what the start created, so no service, thread or subscriber outlives the run.
     */
    @After
    public void stop() {
        if (activity != null) {
            // pause, stop and destroy walk the activity through leaving the app, in the order the
            // lifecycle requires.
            activity.pause().stop().destroy();
        }
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
            // Runs after destroy, on the same service instance the controller created.
            EventHelper.unregite(service.get());
        }
    }
}
