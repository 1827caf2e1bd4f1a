// Stand-in for the Play services App Invites API: the invite screen's intent carries what the builder
// set as extras (nothing here handles it); the sent invitation ids are read from the result intent.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class AppInviteInvitation {
    public static final String ACTION_INVITE = "com.google.android.gms.appinvite.ACTION_APP_INVITE";
    // result intent extra holding the sent invitation ids (String[])
    public static final String EXTRA_INVITATION_IDS = "invitation_ids";

    public static String[] getInvitationIds(int resultCode, Intent data) {
        String[] ids = data == null ? null : data.getStringArrayExtra(EXTRA_INVITATION_IDS);
        return ids == null ? new String[0] : ids;
    }

    public static class IntentBuilder {
        private final Intent intent = new Intent(ACTION_INVITE);

        public IntentBuilder(CharSequence title) {
            intent.putExtra("title", title);
        }

        public IntentBuilder setMessage(CharSequence message) {
            intent.putExtra("message", message);
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            intent.putExtra("deep_link", deepLink);
            return this;
        }

        public IntentBuilder setCustomImage(Uri imageUri) {
            intent.putExtra("custom_image", imageUri);
            return this;
        }

        public IntentBuilder setCallToActionText(CharSequence text) {
            intent.putExtra("call_to_action_text", text);
            return this;
        }

        public IntentBuilder setOtherPlatformsTargetApplication(int platform, String clientId) {
            intent.putExtra("other_platform", platform);
            intent.putExtra("other_platform_client_id", clientId);
            return this;
        }

        public Intent build() {
            Log.d("AppInviteInvitation", "invite intent: " + intent.getExtras());
            return intent;
        }
    }
}
