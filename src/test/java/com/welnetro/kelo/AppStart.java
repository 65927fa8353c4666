/*
 * Launches the app from its launcher activity through AppDriver and waits until it settles on a
 * screen. It then prints that screen's class name and its visible texts from top to bottom,
 * followed by the texts of each dialog still open. Nothing is asserted; the printed output is the
 * result.
 */
package com.welnetro.kelo;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): launches the app against the server stand-in and prints the
 * screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity screen = driver.settle();
        System.out.println("screen: " + screen.getClass().getName());
        for (String text : AppDriver.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
        // The list of shown dialogs can include ones shown earlier and since closed, so isShowing
        // keeps only those open now.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog:");
                for (String text : AppDriver.visibleTexts(dialog.getWindow().getDecorView())) {
                    System.out.println("  " + text);
                }
            }
        }
    }
}
