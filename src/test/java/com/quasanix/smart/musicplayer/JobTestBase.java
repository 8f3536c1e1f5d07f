package com.quasanix.smart.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.andexert.library.RippleView;
import com.quasanix.smart.musicplayer.activities.SettingActivity;
import com.quasanix.smart.musicplayer.activities.StartActivity;
import com.quasanix.smart.musicplayer.db.SharePrefHelp;
import com.quasanix.smart.musicplayer.music.AppService;
import com.quasanix.smart.musicplayer.music.MusicPlayService;
import com.quasanix.smart.musicplayer.music.MusicPlayer;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part for the job tests: opens screens and services as the system would, taps views as
 * a user would, makes a music folder, and stops what a test started so that no thread, subscriber
 * or System.exit outlives it.
 */
public abstract class JobTestBase {

    /** Every track lasts four minutes for the simulated player. */
    protected static final int TRACK_MS = 240000;

    static {
        // MusicPlayService ends the process on events 28 and 33; the test run must go on (the runner's
        // own exit passes).
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                for (StackTraceElement caller : new Throwable().getStackTrace()) {
                    if (caller.getClassName().startsWith("com.quasanix.smart.musicplayer.music.")) {
                        throw new SecurityException("exit refused in tests");
                    }
                }
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
    }

    protected Application app;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        stopPlayerThreads();
        MusicPlayer.paused = true;
        MusicPlayer.stoped = true;
        MusicPlayer.currentPlaying = null;
        MusicPlayer.mediaPlayer = null;
        MusicPlayer.position = 0;
        MusicPlayer.duration = 0;
        MusicPlayer.playList = Collections.synchronizedList(new ArrayList<>());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        // FileProvider keeps the roots it parsed statically, but each test has a new data folder.
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDownHost() throws Exception {
        // The services' play and sync threads finish here, not in the next test.
        joinServiceThreads();
        for (int i = activities.size() - 1; i >= 0; i--) {
            try {
                activities.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // Already finished and destroyed by the app itself.
            }
        }
        for (ServiceController<? extends Service> service : services) {
            if (service.get() instanceof MusicPlayService) {
                Object player = ((MusicPlayService) service.get()).musicPlayer;
                Object monitor = field(player, "monitor");
                if (monitor != null) {
                    setField(monitor, "isMonitorStarted", false);
                }
            }
            try {
                service.destroy();
            } catch (RuntimeException ignored) {
                // A receiver already unregistered.
            }
        }
        stopPlayerThreads();
        // A fresh default bus: nothing this test registered hears the next test's events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    private static void stopPlayerThreads() throws Exception {
        Field worker = MusicPlayer.class.getDeclaredField("worker");
        worker.setAccessible(true);
        Object running = worker.get(null);
        if (running != null) {
            setField(running, "stop", true);
            worker.set(null, null);
        }
    }

    protected static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    protected static void setField(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** Creates, starts and resumes an activity as the system does for this intent. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        idle();
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app, type));
    }

    /** Opens the screen that {@code from} asked for last, checking it is of {@code type}. */
    protected <T extends Activity> T openNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return open(type, intent);
    }

    /** Hands the result that {@code child} set to {@code parent}, as the system does on finish. */
    protected void deliverResult(Activity parent, Activity child, int requestCode) {
        shadowOf(parent).receiveResult(shadowOf(parent).peekNextStartedActivityForResult().intent,
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Creates the music service and delivers its start command, as startService does. */
    protected MusicPlayService startPlayService() {
        ServiceController<MusicPlayService> controller = Robolectric.buildService(MusicPlayService.class).create()
                .startCommand(0, 1);
        services.add(controller);
        return controller.get();
    }

    /** Creates a service and binds a client to it, as bindService with BIND_AUTO_CREATE does. */
    protected <T extends Service> T bindService(Class<T> type) {
        ServiceController<T> controller = Robolectric.buildService(type).create().bind();
        services.add(controller);
        return controller.get();
    }

    /** A user's tap: a RippleView runs its listener after its ripple has been drawn out. */
    protected void tap(View view) {
        if (!(view instanceof RippleView)) {
            view.performClick();
            idle();
            return;
        }
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 200, 100);
        }
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            view.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        idle();
    }

    /** Waits for the services' play, rebuild and sync threads: then all their events are posted. */
    protected static void joinServiceThreads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().matches(".*\\.(MusicPlayService|AppService)\\$\\d+")) {
                    thread.join(10000);
                    break;
                }
            }
        }
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: the app's work threads post to it. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /** Saves the folder as the music folder and runs the app's own sync on it to its end. */
    protected void syncLibrary(File folder) throws Exception {
        SharePrefHelp.setMusicPath(app, folder.getPath());
        bindService(AppService.class).syncMusic();
        idle();
    }

    /** The default library: twelve songs by two artists on three albums. */
    protected File syncDefaultLibrary() throws Exception {
        File folder = musicFolder("Music", new String[]{"Apple", "Banana", "Cherry", "Date", "Elder", "Fig",
                "Grape", "Hazel", "Iris", "Juniper", "Kiwi", "Lemon"},
                new String[]{"Ann", "Bob"}, new String[]{"First", "Second", "Third"});
        syncLibrary(folder);
        return folder;
    }

    /**
     * A music folder as the phone's media parser would read it: {@code titles.length} audio files of
     * 3 MB (over the skip-short limit) with title, artist, album and duration, plus a text file and
     * a subfolder.
     */
    protected static File musicFolder(String name, String[] titles, String[] artists, String[] albums) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), name);
        new File(folder, "covers").mkdirs();
        new java.io.FileWriter(new File(folder, "notes.txt")).append("not music").close();
        for (int i = 0; i < titles.length; i++) {
            File song = new File(folder, String.format("track%02d.mp3", i));
            try (RandomAccessFile file = new RandomAccessFile(song, "rw")) {
                file.setLength(3 * 1024 * 1024);
            }
            String path = song.getPath();
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, titles[i]);
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, artists[i % artists.length]);
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ALBUM, albums[i % albums.length]);
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + TRACK_MS);
        }
        return folder;
    }

    /** The main screen as the user sees it once storage is granted and a music folder is saved. */
    protected StartActivity openMain() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (SharePrefHelp.getMusicPath(app).isEmpty()) {
            SharePrefHelp.setMusicPath(app, Environment.getExternalStorageDirectory().getPath());
        }
        return open(StartActivity.class);
    }

    /** The settings screen, opened by its button on the main screen. */
    protected SettingActivity openSettings(StartActivity main) {
        tap(main.findViewById(R.id.main_setting));
        return openNext(main, SettingActivity.class);
    }
}
