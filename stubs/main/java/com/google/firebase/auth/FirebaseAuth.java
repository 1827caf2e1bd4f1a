// Stand-in for Firebase Auth: signing in with a credential makes its user (uid derived from its token)
// the current user; auth-state listeners hear of it on registration and on each sign-in and sign-out.
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One shared instance signs in at once with a uid hashed from the provider and token, so one
 * credential always maps to one user. It tells each listener about every change.
 */
public class FirebaseAuth {
    private static final String TAG = "FirebaseAuth";
    private static FirebaseAuth sInstance;
    private final List<AuthStateListener> listeners = new ArrayList<AuthStateListener>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) sInstance = new FirebaseAuth();
        return sInstance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String token = credential.idToken != null ? credential.idToken : credential.accessToken;
        if (token == null) {
            Log.d(TAG, "signInWithCredential: no token");
            return Tasks.forException(new IllegalArgumentException("credential carries no token"));
        }
        String uid = UUID.nameUUIDFromBytes((credential.provider + " " + token).getBytes(StandardCharsets.UTF_8)).toString();
        setCurrentUser(new FirebaseUser(uid));
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public void signOut() {
        setCurrentUser(null);
    }

    private void setCurrentUser(FirebaseUser user) {
        currentUser = user;
        Log.d(TAG, user == null ? "signed out" : "signed in: " + user.getUid());
        for (AuthStateListener listener : new ArrayList<AuthStateListener>(listeners)) {
            listener.onAuthStateChanged(this);
        }
    }
}
