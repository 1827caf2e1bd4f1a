/*
 * Callback that holds a map of attribution parameters and a weak context. On failure it stores the
 * current parameters and reports the message to AppsFlyerLib.ॱˊ when that is set. On success it
 * merges the received entries into the map, stores the result as JSON under "deeplinkAttribution",
 * and passes the merged map to AppsFlyerLib.access$8100.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements t.c {
    private AppsFlyerLib appsFlyerLib;
    private Map attributionParams;
    private WeakReference contextRef;
    
    AppsFlyerLib$1(AppsFlyerLib appsflyerlib, Map map, WeakReference weakreference) {
        super();
        appsFlyerLib = appsflyerlib;
        attributionParams = map;
        contextRef = weakreference;
    }
    
    @Override
    public final void ˏ(String s) {
        // When ॱˊ is null the failure path does nothing at all, not even storing.
        if (AppsFlyerLib.ॱˊ != null) {
            storeDeeplinkAttribution(attributionParams);
            AppsFlyerLib.ॱˊ.onAttributionFailure(s);
        }
    }
    
    @Override
    public final void ˊ(Map<String, String> map) {
        String s;
        // Every incoming entry is copied, and keys that are already present take the incoming
        // value.
        for (Iterator localIterator = map.keySet().iterator(); localIterator.hasNext(); attributionParams.put(s, map.get(s))) {
            s = (String) localIterator.next();
        }
        storeDeeplinkAttribution(attributionParams);
        AppsFlyerLib.access$8100(attributionParams);
    }
    
    private void storeDeeplinkAttribution(Map paramMap) {
        // Once the context has been collected, the store is skipped silently.
        if (contextRef.get() != null) {
            AppsFlyerLib.access$4400((Context) contextRef.get(), "deeplinkAttribution", new JSONObject(paramMap).toString());
        }
    }
}
