// Stand-in for Firebase Dynamic Links: the link is the intent's data; null data when it has none.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks sInstance;

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (sInstance == null) sInstance = new FirebaseDynamicLinks();
        return sInstance;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri link = intent.getData();
        Log.d("FirebaseDynamicLinks", "getDynamicLink: " + link);
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(link));
    }
}
