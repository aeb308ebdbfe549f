/*
 * Bridges an alert's state changes to the owning MBTempContainer: a() pauses the container and b()
 * or a(String) resume it. Each then builds a JSON object with status 1 (paused) or 2 (resumed),
 * but only when a.e().g() is non-null. It Base64-encodes the JSON and sends it as the
 * "onFeedbackAlertStatusNotify" event to the container's d_3 through g.a().a(...).
 */
package com.mbridge.msdk.video.bt.module;

import android.util.Base64;

import com.mbridge.msdk.foundation.b.a_2;
import com.mbridge.msdk.foundation.controller.a;
import com.mbridge.msdk.foundation.tools.v;
import com.mbridge.msdk.mbsignalcommon.windvane.g;

import org.json.JSONObject;

final class MBTempContainer$5 implements a_2 {

    /**
     * Outer container that every callback pauses or resumes and whose d_3 field receives the
     * notification.
     */
    public final MBTempContainer this$0;

    public MBTempContainer$5(MBTempContainer mBTempContainer) {
        this.this$0 = mBTempContainer;
    }

    @Override // com.mbridge.msdk.foundation.b.a_2
    public final void a() {
        // The container is paused before the JSON is built, so the pause happens even if building
        // the JSON throws.
        this.this$0.onPause();
        String str = "";
        try {
            JSONObject jSONObject = new JSONObject();
            // When g() returns null, no status is added and the payload is the empty object "{}".
            if (a.e().g() != null) {
                jSONObject.put("status", 1);
            }
            str = jSONObject.toString();
        } catch (Throwable th) {
            // On failure, str keeps its initial value and the notification below is still sent.
            v.a(MBTempContainer.a(), th.getMessage(), th);
        }
        // NO_WRAP keeps the encoded payload on one line, so {"status":1} is encoded without any
        // line breaks.
        g.a().a(this.this$0.d_3, "onFeedbackAlertStatusNotify", Base64.encodeToString(str.getBytes(), Base64.NO_WRAP));
    }

    @Override // com.mbridge.msdk.foundation.b.a_2
    public final void b() {
        this.this$0.onResume();
        String str = "";
        try {
            JSONObject jSONObject = new JSONObject();
            if (a.e().g() != null) {
                // Status 2 marks the resumed state, as opposed to 1 in a().
                jSONObject.put("status", 2);
            }
            str = jSONObject.toString();
        } catch (Throwable th) {
            v.a(MBTempContainer.a(), th.getMessage(), th);
        }
        g.a().a(this.this$0.d_3, "onFeedbackAlertStatusNotify", Base64.encodeToString(str.getBytes(), Base64.NO_WRAP));
    }

    @Override // com.mbridge.msdk.foundation.b.a_2
    public final void a(String str) {
        // The str argument is never read, so this path sends exactly what b() sends.
        this.this$0.onResume();
        String str2 = "";
        try {
            JSONObject jSONObject = new JSONObject();
            if (a.e().g() != null) {
                jSONObject.put("status", 2);
            }
            str2 = jSONObject.toString();
        } catch (Throwable th) {
            v.a(MBTempContainer.a(), th.getMessage(), th);
        }
        g.a().a(this.this$0.d_3, "onFeedbackAlertStatusNotify", Base64.encodeToString(str2.getBytes(), Base64.NO_WRAP));
    }
}
