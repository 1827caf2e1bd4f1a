// Stand-in for the Facebook Android SDK's CallbackManager: takes the activity results meant for
// Facebook's own screens; this app opens none (no login or share), so none is handled.
package com.facebook;

import android.content.Intent;
import android.util.Log;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    class Impl implements CallbackManager {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Log.d("CallbackManager", "onActivityResult: " + requestCode + " not a Facebook request");
            return false;
        }
    }
}
