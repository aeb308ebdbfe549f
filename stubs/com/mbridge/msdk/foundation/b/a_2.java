// Stand-in for a Mintegral ad SDK internal (the SDK is not served): the feedback-notice callback that
// MBTempContainer$5 implements.
package com.mbridge.msdk.foundation.b;

public interface a_2 {
    void a();

    void b();

    void a(String str);
}
