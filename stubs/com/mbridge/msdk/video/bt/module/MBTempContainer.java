// Stand-in for a Mintegral ad SDK internal (the SDK is not served): the ad container, with its web view
// d_3, paused and resumed with it.
package com.mbridge.msdk.video.bt.module;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class MBTempContainer extends FrameLayout {
    public WebView d_3;

    public MBTempContainer(Context context) {
        super(context);
        d_3 = new WebView(context);
        addView(d_3);
    }

    public static String a() {
        return "MBTempContainer";
    }

    public void onPause() {
        d_3.onPause();
    }

    public void onResume() {
        d_3.onResume();
    }
}
