package com.quasanix.smart.musicplayer;

import com.facebook.soloader.SoLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric gives the app no native library folder, so Fresco's SoLoader.init would throw.
 * Before the Application is created, this host plugin puts SoLoader in test mode.
 */
public class SoLoaderTestMode implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
    }
}
