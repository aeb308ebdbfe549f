// Stand-in for a Mintegral ad SDK internal (the SDK is not served): its error log.
package com.mbridge.msdk.foundation.tools;

import android.util.Log;

public final class v {
    public static void a(String tag, String message, Throwable th) {
        Log.e(tag, String.valueOf(message), th);
    }
}
