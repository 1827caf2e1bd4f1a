// Stand-in for a signed-in Google account as the sign-in screen returns it.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

/**
 * Holds a signed-in account's fields; getAccount wraps the email as a "com.google" Android
 * account, or returns null.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    private final String idToken;

    public GoogleSignInAccount(String id, String email, String displayName, String idToken) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }
}
