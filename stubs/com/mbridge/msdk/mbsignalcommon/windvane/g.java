// Stand-in for a Mintegral ad SDK internal (the SDK is not served): the sender that delivers an event and
// its data to an ad's web view as a javascript: call.
package com.mbridge.msdk.mbsignalcommon.windvane;

import android.webkit.WebView;

public final class g {
    private static final g INSTANCE = new g();

    public static g a() {
        return INSTANCE;
    }

    public void a(Object webView, String event, String data) {
        if (webView instanceof WebView) {
            ((WebView) webView).loadUrl("javascript:window.WindVane.fireEvent('" + event + "','" + data + "');");
        }
    }
}
