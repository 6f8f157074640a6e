// Stand-in for Heyzap's ad SDK (an ad service, not rebuilt here): it only logs the call.
package com.heyzap.sdk;

import android.content.Context;
import android.util.Log;

public class HeyzapLib {
    /**
     * Only logs, while the SDK's load starts its own work for the app.
     */
    public static void load(Context context) {
        Log.i("HeyzapLib", "load");
    }
}
