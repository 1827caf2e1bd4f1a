// Stand-in for Firebase Remote Config: fetch reads the properties file that the system property
// remote.config.file names (no values when unset; a failed task when unreadable), served from the last
// fetch while it is younger than the cache expiration; activateFetched makes the fetched values current.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig sInstance;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private Properties active = new Properties();
    private Properties fetched;
    private long fetchedAt;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) sInstance = new FirebaseRemoteConfig();
        return sInstance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        if (fetched != null && System.currentTimeMillis() - fetchedAt < cacheExpirationSeconds * 1000) {
            Log.d(TAG, "fetch: served from cache");
            return Tasks.forResult(null);
        }
        String file = System.getProperty("remote.config.file");
        Properties values = new Properties();
        if (file != null) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(new InputStreamReader(in, "UTF-8"));
            } catch (IOException e) {
                Log.d(TAG, "fetch failed: " + e);
                return Tasks.forException(e);
            }
        }
        fetched = values;
        fetchedAt = System.currentTimeMillis();
        Log.d(TAG, "fetch: " + values.size() + " values from " + file);
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        if (fetched == null || fetched == active) return false;
        active = fetched;
        Log.d(TAG, "activateFetched: " + active.stringPropertyNames());
        return true;
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        return new FirebaseRemoteConfigValue(active.getProperty(key));
    }
}
