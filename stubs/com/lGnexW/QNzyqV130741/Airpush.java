// Stand-in for Airpush's ad SDK (an ad service, not rebuilt here): each call is only logged.
package com.lGnexW.QNzyqV130741;

import android.content.Context;
import android.util.Log;

public class Airpush {
    private static final String TAG = "Airpush";

    /**
     * Every method here only logs under this tag and shows no ad or notification, unlike the SDK's
     * methods.
     */
    public Airpush(Context context) {
        Log.i(TAG, "created");
    }

    /**
     * The test flag is only written into the log line.
     */
    public void startPushNotification(boolean test) {
        Log.i(TAG, "startPushNotification test=" + test);
    }

    public void startIconAd() {
        Log.i(TAG, "startIconAd");
    }

    public void startSmartWallAd() {
        Log.i(TAG, "startSmartWallAd");
    }

    public void startDialogAd() {
        Log.i(TAG, "startDialogAd");
    }

    public void startAppWall() {
        Log.i(TAG, "startAppWall");
    }

    public void startLandingPageAd() {
        Log.i(TAG, "startLandingPageAd");
    }
}
