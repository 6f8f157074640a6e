/*
 * Drives EsActivity through Robolectric and checks what a player meets: the full-screen window and
 * loaded page, the rating and Flash player dialogs, the back key and exit dialog, pause and
 * resume, and rotation. Analytics are checked through the log lines that the MobclickAgent stub
 * writes, which events() reads back. Within one test, log lines and the app's preferences carry
 * over between launches, so later launches see what earlier ones saved, and a contains check
 * cannot tell which launch logged an event.
 */
package com.telmevo.flashes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EsActivityTest {

    /**
     * setup() runs create, start, post-create, resume and visible, so any dialog opened during
     * start-up is already showing on the returned activity.
     */
    private static EsActivity launch() {
        return Robolectric.buildActivity(EsActivity.class).setup().get();
    }

    /**
     * Gathers every message logged under the MobclickAgent tag since the test began, in order and
     * across all launches.
     */
    private static List<String> events() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Idling the main looper runs whatever the click posted, such as a dismiss or a started
     * activity, before the caller asserts.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the oldest intent the activity started and removes it from the shadow's queue; if
     * nothing was started, the call fails with a NullPointerException.
     */
    private static String nextStartedUrl(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void launchShowsTheGameFullScreen() {
        EsActivity activity = launch();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // The flag is one bit of the window's flags, so it is masked out instead of being compared
        // with the whole value.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("file:///android_asset/html/game.swf", shadowOf(activity.webview).getLastLoadedUrl());
        assertTrue(activity.webview.getSettings().getJavaScriptEnabled());
        assertTrue(events().containsAll(List.of("event 3open_user", "event flash_need", "event version_4_0")));
    }

    @Test
    public void launchOnApiLevel13LoadsThePageAndTheBanner() {
        // Only the SDK string is replaced, and SDK_INT keeps the runner's level, so this path is
        // reached only if the activity reads the string. The old value is restored in finally
        // because the static field outlives the test.
        String sdk = Build.VERSION.SDK;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "13");
        try {
            EsActivity activity = launch();
            assertEquals("file:///android_asset/html/dodgetest.html", shadowOf(activity.webview).getLastLoadedUrl());
            // The AdView stub logs once per loadAd call, so one entry means the banner was
            // requested exactly once.
            assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
            assertTrue(events().contains("event version_less_4_0"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", sdk);
        }
    }

    @Test
    public void ratingPromptShowsUntilRatedAndSaved() {
        EsActivity bored = launch();
        click(bored.game_rating, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(events().contains("event Nogivestart_user"));
        assertFalse(bored.game_rating.isShowing());

        // The neutral answer saved nothing, so a new launch shows the prompt again.
        EsActivity activity = launch();
        assertTrue(activity.game_rating.isShowing());
        assertEquals("Enjoy this game?", shadowOf(activity.game_rating).getTitle());
        click(activity.game_rating, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.telmevo.flashes", nextStartedUrl(activity));
        assertTrue(events().contains("event givestart_user"));
        // After the positive answer, a further launch builds no rating dialog at all.
        assertNull(launch().game_rating);
    }

    @Test
    public void flashPlayerCheckOffersTheDownloadOnlyWhenMissing() {
        EsActivity activity = launch();
        // By default the runner installs no com.adobe.flashplayer package, so the check finds it
        // missing.
        assertTrue(activity.detect_flash.isShowing());
        click(activity.detect_flash, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=flash.player.flash_player.twelve", nextStartedUrl(activity));
        assertTrue(events().contains("event flash_down"));

        EsActivity declined = launch();
        click(declined.detect_flash, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(events().contains("event flash_no"));
        assertFalse(declined.detect_flash.isShowing());

        PackageInfo flash = new PackageInfo();
        flash.packageName = "com.adobe.flashplayer";
        shadowOf(activity.getPackageManager()).installPackage(flash);
        assertNull(launch().detect_flash);
    }

    @Test
    public void backGoesBackThenOffersToExit() {
        EsActivity activity = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With history to go back to, the back key steps the page back and leaves the exit dialog
        // closed.
        shadowOf(activity.webview).setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(activity.webview).getGoBackInvocations());
        assertFalse(activity.exit_dlg.isShowing());

        shadowOf(activity.webview).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.exit_dlg.isShowing());
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        click(activity.exit_dlg, DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/developer?id=sample_studio", nextStartedUrl(activity));
        assertTrue(events().contains("event more_game"));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        click(activity.exit_dlg, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.exit_dlg.isShowing());

        click(activity.game_rating, DialogInterface.BUTTON_POSITIVE);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // System.exit must not stop the test JVM, so this security manager turns it into a
        // SecurityException that carries the status. checkPermission is empty so that every other
        // check still passes, including removing the manager again in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(activity.exit_dlg, DialogInterface.BUTTON_NEUTRAL);
            fail("Exit did not end the app");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // getPreferences is scoped to the activity's class name, so these are the same values that
        // later launches of EsActivity would read.
        SharedPreferences saved = activity.getPreferences(Activity.MODE_PRIVATE);
        assertEquals(2, saved.getInt("StartCounter", 0));
        assertEquals(1, saved.getInt("LicenEn", 0));
    }

    @Test
    public void pauseEmptiesThePageAndResumeShowsTheGameAgain() {
        ActivityController<EsActivity> controller = Robolectric.buildActivity(EsActivity.class).setup();
        WebView webview = controller.get().webview;
        // Robolectric keeps no history of loads, so the test adds each entry a WebView would.
        shadowOf(webview).pushEntryToHistory("file:///android_asset/html/game.swf");
        // Pausing is expected to replace the page with the tiny data document, which stops the
        // running game.
        controller.pause();
        assertEquals("<a></a>", shadowOf(webview).getLastLoadData().data);
        shadowOf(webview).pushEntryToHistory("data:text/html,<a></a>");
        assertTrue(events().contains("pause EsActivity"));
        controller.resume();
        // There are two resume lines: one from setup() and one from this resume() call.
        assertEquals(2, events().stream().filter("resume EsActivity"::equals).count());
        assertEquals("file:///android_asset/html/game.swf", webview.getUrl());
    }

    @Test
    public void rotationKeepsTheGameRunning() {
        ActivityController<EsActivity> controller = Robolectric.buildActivity(EsActivity.class).setup();
        EsActivity activity = controller.get();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // Robolectric recreates the activity unless the manifest declares that it handles the
        // change, so getting the same instance back shows that the game was not restarted.
        assertSame(activity, controller.get());
    }
}
