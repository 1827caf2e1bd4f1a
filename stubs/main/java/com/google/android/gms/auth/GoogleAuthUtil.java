// Stand-in for the Play services auth utility: an OAuth token derived from the account and the scope.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class GoogleAuthUtil {
    public static String getToken(Context context, Account account, String scope)
            throws IOException, UserRecoverableAuthException {
        Log.d("GoogleAuthUtil", "getToken: " + account.name + " " + scope);
        return UUID.nameUUIDFromBytes((account.name + " " + scope).getBytes("UTF-8")).toString();
    }
}
