package com.quasanix.smart.musicplayer;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.litepal.LitePal;
import org.xutils.x;

/**
 * The application: sets up the database, the xUtils view injection and Fresco before any screen.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        x.Ext.init(this);
        Fresco.initialize(this);
    }
}
