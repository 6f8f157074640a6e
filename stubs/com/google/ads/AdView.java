// Stand-in for the legacy AdMob SDK's banner view (an ad service, not rebuilt here): it serves no
// ad, so it takes no room and the WebView keeps the screen.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    /**
     * The attributes only reach View here, whereas the SDK's view reads its ad size and unit id
     * from them and does not hide itself.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /**
     * Only logs; the request is ignored.
     */
    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd: no ad is served here");
    }
}
