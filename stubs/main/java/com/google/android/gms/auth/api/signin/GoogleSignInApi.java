// Stand-in for the Google Sign-In API: the sign-in screen's intent (nothing here handles it), the
// account it returns read from the result intent's extras (no result without an intent), sign out
// and revoke access, which need a connected client.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    private static final String TAG = "GoogleSignInApi";
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    // extras of the sign-in screen's request and result intents
    public static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    public static final String EXTRA_REQUEST_EMAIL = "request_email";
    public static final String EXTRA_ACCOUNT_ID = "account_id";
    public static final String EXTRA_ACCOUNT_EMAIL = "account_email";
    public static final String EXTRA_ACCOUNT_NAME = "account_name";
    public static final String EXTRA_ID_TOKEN = "id_token";

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = (GoogleSignInOptions) client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra(EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
        intent.putExtra(EXTRA_REQUEST_EMAIL, options.isEmailRequested());
        Log.d(TAG, "getSignInIntent: " + intent);
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            Log.d(TAG, "getSignInResultFromIntent: no result");
            return null;
        }
        if (data.getStringExtra(EXTRA_ACCOUNT_ID) == null) {
            Log.d(TAG, "getSignInResultFromIntent: no account");
            return new GoogleSignInResult(null, new Status(12501, "SIGN_IN_CANCELLED"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ACCOUNT_ID),
                data.getStringExtra(EXTRA_ACCOUNT_EMAIL), data.getStringExtra(EXTRA_ACCOUNT_NAME),
                data.getStringExtra(EXTRA_ID_TOKEN));
        Log.d(TAG, "getSignInResultFromIntent: " + account.getId());
        return new GoogleSignInResult(account, new Status(0, "SUCCESS"));
    }

    /**
     * This returns the Status directly, while the real API returns a PendingResult<Status> to
     * await or to give a callback.
     */
    public Status signOut(GoogleApiClient client) {
        return clientCall("signOut", client);
    }

    public Status revokeAccess(GoogleApiClient client) {
        return clientCall("revokeAccess", client);
    }

    /**
     * This only checks the connection and reports success, so nothing is signed out or revoked
     * here.
     */
    private Status clientCall(String name, GoogleApiClient client) {
        if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
        Status status = new Status(0, "SUCCESS");
        Log.d(TAG, name + ": " + status);
        return status;
    }
}
