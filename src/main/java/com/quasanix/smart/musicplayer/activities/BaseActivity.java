package com.quasanix.smart.musicplayer.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * Base of every screen. The xUtils views (@ContentView, @ViewInject) are injected by the time
 * super.onCreate returns, and every open screen is remembered for finishAllActivity.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Screens created and not yet destroyed, oldest first.
     */
    private static List<Activity> activities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        activities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activities.remove(this);
    }

    /**
     * Finishes every open screen. Each one leaves the list in its own onDestroy.
     */
    public static void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
