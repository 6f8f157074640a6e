/*
 * Runs one start-up of EsActivity and prints the loaded page and the title of each dialog still on
 * screen, for a quick look without a device.
 */
package com.telmevo.flashes;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Starts EsActivity as Android would and prints what the screen shows: mvn -q test -Dtest=Launcher */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        // Sends every Log call, the stubs' lines included, to standard output as well.
        ShadowLog.stream = System.out;
        EsActivity activity = Robolectric.buildActivity(EsActivity.class).setup().get();
        System.out.println("page: " + shadowOf(activity.webview).getLastLoadedUrl());
        // The shown dialogs include ones dismissed since, hence the isShowing filter; the cast
        // fails for any showing dialog that is not an AlertDialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle());
            }
        }
    }
}
