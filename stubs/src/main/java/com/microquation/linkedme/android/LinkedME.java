/*
 * Stand-in for the LinkedME deep-link SDK's LinkedME: there is no link service, so it only keeps
 * the setting.
 */
package com.microquation.linkedme.android;

/**
 * Deep-link entry point.
 */
public class LinkedME {

    private static LinkedME instance;

    private boolean immediate;

    private LinkedME() {
    }

    public static synchronized LinkedME getInstance() {
        if (instance == null) {
            instance = new LinkedME();
        }
        return instance;
    }

    /**
     * Whether a pending deep link opens its screen as soon as the current screen resumes.
     */
    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }
}
