// Stand-in for the AppsFlyer SDK's internal attribution request class: only its result callback
// interface, which AppsFlyerLib$1 implements.
package com.appsflyer;

import java.util.Map;

class t {
    interface c {
        /** The attribution could not be resolved. */
        void ˏ(String error);
        /** The resolved attribution parameters. */
        void ˊ(Map<String, String> attribution);
    }
}
