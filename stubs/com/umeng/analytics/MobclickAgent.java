// Small replacement for Umeng's analytics agent: the served SDK fails the JVM's verifier under
// Robolectric. Events and the session's pause and resume are recorded as log lines under the tag
// "MobclickAgent", with the screen that sent them.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    /**
     * The event is only logged, never queued or sent as Umeng's agent would do.
     */
    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    /**
     * No session timing is kept; pause and resume only log the screen's simple class name, which
     * the tests count.
     */
    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }
}
