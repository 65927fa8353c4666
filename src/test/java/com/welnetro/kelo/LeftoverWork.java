package com.welnetro.kelo;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

import io.reactivex.schedulers.Schedulers;

/**
 * Runs before each test sets up its application: a countdown or poll that the test before left
 * running (RxJava timers, and their ticks already posted to the main thread) is dropped, so it
 * cannot lay out that test's screens while the new application is not there yet.
 */
public class LeftoverWork implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        Schedulers.shutdown();
        ShadowPausedLooper.resetLoopers();
        Schedulers.start();
    }
}
