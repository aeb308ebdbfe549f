// Stand-in for a Mintegral ad SDK internal (the SDK is not served): the SDK's controller, which holds the
// context it was given (null until then).
package com.mbridge.msdk.foundation.controller;

import android.content.Context;

public final class a {
    private static final a INSTANCE = new a();
    private Context context;

    public static a e() {
        return INSTANCE;
    }

    public void a(Context context) {
        this.context = context;
    }

    public Context g() {
        return context;
    }
}
