/*
 * Drives Google sign-in for a Cocos2d-x game and reports the outcome to native code as JSON
 * strings. login connects the shared GoogleApiClient, onConnected opens the sign-in screen, and
 * that screen's activity result signs into Firebase, stores profile fields and fetches an OAuth
 * access token in the background. loginSuccess then sends channel, token and profile through the
 * native login callback. Failures send "err_<code>" to the error callback and an empty string to
 * the login callback. init must run first, because it builds the client and FirebaseAuth fields
 * that later steps read; mResolvingError blocks new sign-ins while an outside screen is open.
 */
package com.lantenor.sdkimpl;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appinvite.FirebaseAppInvite;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class ChannelLoginMgrAndroid implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	
	private static final String TAG = "ChannelLoginMgrAndroid" ;
	/**
	 * Created on the first getInstance call; static entry points reach the client and flag through
	 * it, so init must have run on this same object.
	 */
	private static ChannelLoginMgrAndroid INSTANCE ;
	
	private static final int RC_SIGN_IN = 1001;
	private static final int RC_RESOLVE_ERROR = 1002;
	private static final int RC_AUTH = 1003;
	/**
	 * Each request code routes an activity result to one case in onActivityResult: onConnected
	 * starts RC_SIGN_IN_AUTH, the token task starts RC_AUTH when consent is needed, and
	 * onConnectionFailed starts RC_RESOLVE_ERROR.
	 */
	private static final int RC_SIGN_IN_AUTH = 2009;
	
	    // Bool to track whether the app is already resolving an error
	private boolean mResolvingError = false;
	/**
	 * Bundle key written by onSaveInstanceState and read back in init, so a resolution in progress
	 * survives the activity being recreated.
	 */
	private static final String STATE_RESOLVING_ERROR = "resolving_error";
	// Unique tag for the error dialog fragment
	private static final String DIALOG_ERROR = "dialog_error";
		
	// google RELATED AREA
	private GoogleApiClient mGoogleApiClient = null;
	
	// FIREBASE RELATED AREA
	private FirebaseAuth mAuth = null;
	/**
	 * Only logs sign-in state changes; onStart registers it and onStop removes it.
	 */
	private FirebaseAuth.AuthStateListener mAuthListener = null;
	    
	public boolean isResolvingError() {
	        return mResolvingError;
	}
	        
	public GoogleApiClient getGoogleApiClient() {
	        return mGoogleApiClient;
	}
  	
	public static ChannelLoginMgrAndroid getInstance() {
		if ( null == INSTANCE ) {
			INSTANCE = new ChannelLoginMgrAndroid() ;
		}
			
		return INSTANCE ;
	}	
	
	/**
	 * Builds the sign-in client, which asks for an ID token for firebaseAuthWithGoogle and the
	 * email; restores the resolving flag; gets FirebaseAuth; then checks the launch intent for a
	 * dynamic link that carries an invite.
	 */
	public void init(Bundle savedInstanceState)
	{
		Log.d(TAG, "<!> ChannelLoginMgrAndroid init 11" );
		
		Activity activity = ChannelMgrAndroid.getInstance().getActivity();
		try {

			Log.d(TAG, "<!> ChannelLoginMgrAndroid init 22" );
		
			Log.d(TAG, "<!> ChannelLoginMgrAndroid init 33" );
			
		    String webClientId = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
		    
			Log.d(TAG, "<!> GoogleSignInOptions:" + webClientId );
	       
	        // Configure sign-in to request the user's ID, email address, and basic
	        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
	        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
	                .requestIdToken(webClientId)
	                .requestEmail()
	                .build();

	        mGoogleApiClient = new GoogleApiClient.Builder(activity)
					.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.build();

			Log.d(TAG, "<!> ChannelLoginMgrAndroid init 44" );
					
			// A null bundle, or one without the key, leaves the flag false.
			mResolvingError = savedInstanceState != null
			        && savedInstanceState.getBoolean(STATE_RESOLVING_ERROR, false);
			        
			/*-------------------------
	         * Firebase Authentication
	         -------------------------*/
			Log.d(TAG, "<!> FirebaseAuth getInstance...." );
			
			mAuth = FirebaseAuth.getInstance();
			Log.d(TAG, "<!> FirebaseAuth getInstance done...." + ( mAuth == null ? "null" : "exist") );
			
			mAuthListener = new FirebaseAuth.AuthStateListener() {
				@Override
				public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
					FirebaseUser user = firebaseAuth.getCurrentUser();
					if (user != null) {
						// User is signed in
						Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
					} else {
						// User is signed out
						Log.d(TAG, "onAuthStateChanged:signed_out");
					}
				}
			} ;
			
			if (mAuth == null) {
				Log.d(TAG, "<!> mAuth is null");
			}
		
		} catch (Exception e) {
			Log.d(TAG, e.getMessage() );
			// An exception in setup returns here, so the dynamic-link lookup below is skipped and
			// the client or auth fields may stay null.
			return ;
		}
		//--------------------------------------------------------------------
		//  FIREBASE
		//--------------------------------------------------------------------
		Intent intent = activity.getIntent();
		if ( null == intent )
		{
			Log.d(TAG, "<!> FirebaseInvite intent not exist...." );
		}
		else 
		{
			Log.d(TAG, "<!> FirebaseInvite intent action:" + intent.getAction() );
		}
		
		if ( null != intent ) 
		{				
			Log.d(TAG, "<!> FirebaseInvite start activity...." );
			
			// The lookup is asynchronous; passing the activity ties both listeners to its
			// lifecycle.
			FirebaseDynamicLinks.getInstance()
			   .getDynamicLink(intent)
			   .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
			           @Override
			           public void onSuccess(PendingDynamicLinkData data) {
			               if (data == null) {
			                   Log.d(TAG, "getInvitation: no data");
			                   return;
			               }
			
			               // Get the deep link
			               Uri deepLink = data.getLink();

			               // The invite code is the last path segment: for the path "/invite/XYZ",
			               // lastIndexOf("/") is 7, so substring(8, 11) gives "XYZ"; a path ending
			               // in "/" gives an empty code.
			               String linkPath = deepLink.getPath();
			               FirebaseAppInvite invite = FirebaseAppInvite.getInvitation(data);
			               if (invite == null) {
			                   Log.d(TAG, "getInvitation: invite is null");
			                   return;
			               }
			               String invitationId = invite.getInvitationId();

			               //get invitation code
			               String inviteCode = linkPath.substring( 
			            		   linkPath.lastIndexOf("/") + 1, linkPath.length()); 
			               

			               // Hands both the code taken from the link and the invitation id to the
			               // channel manager.
			               ChannelMgrAndroid.getInstance().setInviteCode(inviteCode,invitationId );

			               Log.d(TAG, "getInvitation: invitation code: " + inviteCode );
			
			           }
			   })
			   .addOnFailureListener(activity, new OnFailureListener() {
			           @Override
			           public void onFailure(Exception e) {
			               Log.w(TAG, "getDynamicLink:onFailure", e);
			           }
			   });
		}
		
	}
	
	//cpp callback
	public static void callCppLoginCallBack(final String jsonStr) {  
		// queueEvent runs the native call on the GL renderer thread, whether the caller is the UI
		// thread or the token task's background thread.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
		@Override  
			public void run() {
				cppLoginCallBack( jsonStr );

			}  
		});  
	}
	public static native void cppLoginCallBack(String jsonStr);
	
	/**
	 * Receives the "err_<code>" strings built by reportErrorCode.
	 */
	public static void callCppLoginErrorCallBack(final String jsonStr) {  
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
		@Override  
			public void run() {
				cppLoginErrorCallBack( jsonStr );

			}  
		});  
	}
	public static native void cppLoginErrorCallBack(String jsonStr);
	
	public static void callCppLogoutCallBack(final String jsonStr) {  
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
		@Override  
			public void run() {
				cppLogoutCallBack( jsonStr ); 

			}  
		});  
	}
	public static native void cppLogoutCallBack(String jsonStr);
	
	//login
	public static void login(String jsonStr)
	{
		// The default applies when the argument is not JSON or has no integer "type": "" parses to
		// nothing, keeps 1 and starts sign-in; {"type":2} returns without doing anything.
		int type = 1;
		try
		{
			JSONObject  jsonObject = new JSONObject( jsonStr );
			type = jsonObject.getInt("type");
		} catch ( Exception e ) {
			
		}
		
		if ( type == 2 ) {
			return ;
		}
		loginGooglePlay();
	}
	
	/**
	 * On the UI thread, a connected client is reconnected so onConnected fires again and reopens
	 * the sign-in screen, and a disconnected one connects; a null client, left by a failed init,
	 * does nothing.
	 */
	private static void loginGooglePlay()
	{
		Activity activity = ChannelMgrAndroid.getInstance().getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try 
				{


					GoogleApiClient apiClient = ChannelLoginMgrAndroid.getInstance().getGoogleApiClient();
	        
			        Log.d(TAG, "apiClient=" + (null == apiClient ? "null" : "not null")
			        		+ "___resolvingError=" + ( ChannelLoginMgrAndroid.getInstance().isResolvingError() ? "true" : "false") );
			        
			        if ( null != apiClient  )
					{
			        	 // While a resolution is pending, login does nothing until an
			        	 // onActivityResult case clears the flag.
			        	 if ( !ChannelLoginMgrAndroid.getInstance().isResolvingError() ) 
				         {
				             if ( apiClient.isConnected() ) {
				            	 apiClient.reconnect();
				             } else {
				            	 apiClient.connect();
				             }
				         }
					}
			        
				} catch (Exception e) {
					Log.d(TAG, e.getMessage() );
				}
				
			}
		});
		
		
	}
	
	//google plus info
    private static String googlePlusGender = "";
    /**
     * Static profile fields: refreshProfileInfoWithGoogle fills them before the token task starts,
     * and loginSuccess reads them when the token arrives.
     */
    private static String googlePlusFName = "";
    private static String googlePlusGName = "";
    
	/**
	 * Reached from the token task's onPostExecute and from the RC_AUTH result; builds
	 * {"channel":..., "token":..., "profile":{"gender","familyName","givenName"}} and queues it to
	 * the native login callback.
	 */
	public static void loginSuccess(String accessToken) {
		try {
			JSONObject  jsonObject = new JSONObject();
			Activity activity = ChannelMgrAndroid.getInstance().getActivity();
			
			String packageName = activity.getPackageName();
			// The channel is "29" only for com.lantenor.leglory with meta-data channel.mode equal to
			// "abroad"; every other case sends "26". logoutSuccess uses the same rule.
			String modeStr  = ChannelMgrAndroid.getMetaStringValue(activity, "channel.mode");
			
			if ( packageName.equals("com.nxtomo.gch_hk_tw") )
			{
				jsonObject.put("channel", "26");
			}
			else if ( packageName.equals("com.lantenor.leglory") 
					&& modeStr != null && modeStr.equals("abroad") ) 
			{
				jsonObject.put("channel", "29");
			}
			else {
				jsonObject.put("channel", "26");
			}
			jsonObject.put("token", accessToken );
			
			//profileinfo
			JSONObject  jsonObjectProInfo = new JSONObject();
			jsonObjectProInfo.put("gender", googlePlusGender );
			jsonObjectProInfo.put("familyName", googlePlusFName );
			jsonObjectProInfo.put("givenName", googlePlusGName );
			
			jsonObject.put("profile", jsonObjectProInfo);
			
			Log.d(TAG, "ChannelLoginMgrAndroid.........." +  jsonObjectProInfo.toString());
			
			callCppLoginCallBack( jsonObject.toString() );
			
		} catch ( Exception e ) {
			Log.d(TAG, e.getMessage() );
		}
		
	}
	
	//notifyZone
	public static void notifyZone(final String jsonStr) {  
		// The zone notification is only logged, after a hop to the UI thread.
		ChannelMgrAndroid.getInstance().getActivity().runOnUiThread(new Runnable() {
		@Override  
			public void run() {
			
				notifyZoneGooglePlay( jsonStr );
			}  
		});  
	}
	
	
	private static void notifyZoneGooglePlay(String jsonStr)
	{
		Log.d(TAG, "ChannelLoginMgrAndroid::notifyZone.........." + jsonStr);
	}

	public static void logout() {
		ChannelMgrAndroid.getInstance().getActivity().runOnUiThread(new Runnable() {
			@Override  
			public void run() {  
			}
		});
	}
	
	/**
	 * Sends only the channel, chosen by the same package and meta-data rule as loginSuccess, to
	 * the native logout callback.
	 */
	public static void logoutSuccess() {
		
		JSONObject  jsonObject = new JSONObject();
		try {
			
			Activity activity = ChannelMgrAndroid.getInstance().getActivity();
			
			String packageName = activity.getPackageName();
			String modeStr  = ChannelMgrAndroid.getMetaStringValue(activity, "channel.mode");
			
			if ( packageName.equals("com.nxtomo.gch_hk_tw") )
			{
				jsonObject.put("channel", "26");
			}
			else if ( packageName.equals("com.lantenor.leglory") 
					&& modeStr != null && modeStr.equals("abroad") ) 
			{
				jsonObject.put("channel", "29");
			}
			else {
				jsonObject.put("channel", "26");
			}
			
			callCppLogoutCallBack( jsonObject.toString() );
		} catch ( Exception e ) {
			Log.d(TAG, e.getMessage() );
		}
		
	}
	
	/**
	 * Order matters: cleanupAccessAccount needs the client still connected, and onStop then
	 * disconnects it; swapped, the sign-out would be skipped.
	 */
	public static void logoutAccount() {
		ChannelMgrAndroid.getInstance().getActivity().runOnUiThread(new Runnable() {
			@Override  
			public void run() {  
				try
				{
					ChannelLoginMgrAndroid.getInstance().cleanupAccessAccount();
					ChannelLoginMgrAndroid.getInstance().onStop();
					
					logoutSuccess();
					
				} catch ( Exception e ) {
					Log.d(TAG, e.getMessage() );
				}
				
			}
		});
		
		
	}
	
	public void cleanupAccessAccount()
	{
		// A client that is not connected cannot sign out; there is nothing to sign out of then.
		if ( mGoogleApiClient != null && mGoogleApiClient.isConnected() ) {
			// Both calls return pending results that are not waited on.
			Auth.GoogleSignInApi.signOut(mGoogleApiClient);
			Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient);
		}
		
		Log.d(TAG, "cleanupAccessAccount....." );
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	// Activities
	    
	public void onSaveInstanceState(Bundle outState) {
    		outState.putBoolean(STATE_RESOLVING_ERROR, mResolvingError);
	}

    /**
     * Registers the logging listener only when init obtained FirebaseAuth.
     */
    public void onStart() {
		
		if ( null != mAuth ) {
			Log.d(TAG, "<!> addAuthStateListener...." );
			mAuth.addAuthStateListener(mAuthListener);
		}
    }
    
    /**
     * Besides disconnecting the client, this also signs the Firebase user out, so any call here,
     * including from logoutAccount, ends the Firebase session.
     */
    public void onStop()
    {
    	if ( mGoogleApiClient != null && mGoogleApiClient.isConnected() )
    	{
    		mGoogleApiClient.disconnect();
        }
    	
    	if ( null != mAuth && mAuthListener != null ) {
    		Log.d(TAG, "<!> removeAuthStateListener...." );
        	mAuth.removeAuthStateListener(mAuthListener);
        	
        	mAuth.signOut();
        }
    }
    
    
    
    /**
     * Dispatches by request code; codes other than the four handled are ignored. RC_AUTH,
     * RC_RESOLVE_ERROR and RC_SIGN_IN clear mResolvingError, so login works again afterwards.
     */
    public void onActivityResult(int requestCode, int responseCode,
            Intent intent) {
		Log.d(TAG, "onActivityResult" +
					" with requestCode == " + requestCode + ", resultCode=" +
			         responseCode + ", intent=" + intent);
		Bundle extras = null;
		if (intent != null) {
			extras = intent.getExtras();
			if (extras != null) {
				Log.d(TAG, "onActivityResult extras == " + extras.toString());
			}
		}
		
		switch (requestCode) {
		case RC_AUTH:
			mResolvingError = false;

			// Without a token in the extras, an empty string tells native code the login failed.
			String authToken = null;
			if (extras != null) {
				authToken = extras.getString(AccountManager.KEY_AUTHTOKEN);
			}
			
			if (authToken != null)
			{
				Log.d(TAG, "<!> access token is 333：received" );
				loginSuccess( authToken );
			}
			else {
				callCppLoginCallBack( "" );
			}
			
		break;
		
		case RC_SIGN_IN_AUTH:
			Log.d(TAG, "<!> RC_SIGN_IN_AUTH...." );
			// A failed sign-in still yields a result whose status code is reported below.
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
			// A screen that returns without a result intent gives no sign-in result.
			if ( result == null ) {
				callCppLoginCallBack( "" );
			}
			else if ( result.isSuccess() ) 
			{
				// Signed in successfully, show authenticated UI.
				Log.d(TAG, "<!> RC_SIGN_IN_AUTH: Success" );
	            GoogleSignInAccount acct = result.getSignInAccount();
	            
	            //Firebase
	            this.firebaseAuthWithGoogle(acct);
	            
	            //result
	            ChannelLoginMgrAndroid.refreshProfileInfoWithGoogle(acct);
	            
	            //get token -- auth
	            this.runGetAccessTokenTaskWithGoogle(acct);
	        
	        } else {
	        	Log.d(TAG, "<!> RC_SIGN_IN_AUTH: False" );
	        	Status status = result.getStatus();
	        	Log.d( TAG, "<!> RC_SIGN_IN_AUTH info:" + status.getStatusMessage()
	        						+ "\ncode:" + status.getStatusCode() 
	        						+ "\nall:" + status.toString() );
	        					 
	        	// Native code receives two calls: the error code first, then an empty login
	        	// result.
	        	reportErrorCode( status.getStatusCode() );
	        	callCppLoginCallBack( "" );
	        }
			
		break;
		case RC_RESOLVE_ERROR:
			
			mResolvingError = false;
			// A cancelled resolution has responseCode Activity.RESULT_CANCELED, 0, and is reported
			// as "err_0".
			if (responseCode == Activity.RESULT_OK) {
		        // Make sure the app is not already connected or attempting to connect
		        if (!mGoogleApiClient.isConnecting()
		                && !mGoogleApiClient.isConnected()) {
		            mGoogleApiClient.connect();
		        }
		    } 
			else 
			{
		        reportErrorCode( responseCode );
		        callCppLoginCallBack( "" );
		    }
			
			break;
		case RC_SIGN_IN:
			
			mResolvingError = false;
			if (responseCode == Activity.RESULT_OK) {
		        // Reconnecting makes onConnected open the sign-in screen.
		        mGoogleApiClient.connect();
		    } 
			else 
			{
		        reportErrorCode( responseCode );
		        callCppLoginCallBack( "" );
		    }
			
			break;
		}
	}
    
    /**
     * Builds a Firebase credential from the Google ID token requested in init; the outcome is only
     * logged, and a successful sign-in reaches mAuthListener.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        Log.d(TAG, "firebaseAuthWithGoogle:" + (acct.getIdToken() != null ? "idToken present" : "idToken null"));
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getDisplayName());
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getEmail());

	Activity activity = ChannelMgrAndroid.getInstance().getActivity();
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);

	if ( null == credential ) {
		Log.d(TAG, "firebaseAuthWithGoogle: credential is null");
	}

	if (null == mAuth) {
		Log.d(TAG, "<!> mAuth is null");
		return;
	}
		mAuth.signInWithCredential(credential).addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                Log.d(TAG, "signInWithCredential:onComplete:" + task.isSuccessful());

                // If sign in fails, log the failure. If sign in succeeds
                // the auth state listener will be notified.
                if (!task.isSuccessful()) {
                    Log.w(TAG, "signInWithCredential", task.getException());
                }
            }
        });
    }
	
	/**
	 * The flag is set before the resolution screen opens, so further failures during it are
	 * ignored; the screen's result returns as RC_RESOLVE_ERROR.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(TAG, "onConnectionFailed() called, result: " + result);
	        if (mResolvingError) {
	            // Already attempting to resolve an error.
	        	Log.d(TAG, "onConnectionFailed() ignoring connection failure; already resolving.");
	            return;
	        } else if (result.hasResolution()) {
	            try {
	                    mResolvingError = true;
	                    result.startResolutionForResult(
	                            ChannelMgrAndroid.getInstance().getActivity(), RC_RESOLVE_ERROR);
	            } catch (IntentSender.SendIntentException e) {
	                    // There was an error with the resolution intent. Try again.
	                    mGoogleApiClient.connect();
	            }
	        }
	        else {
	                // Report the error code to the native side
	                reportErrorCode( result.getErrorCode() );
	                callCppLoginCallBack( "" );
	                // With no resolution, no activity result follows, so the flag is cleared and a
	                // later login call may try again.
	                mResolvingError = false;
	        }
	    }
	  
	@Override
	public void onConnected(Bundle b) { 
	  Log.d(TAG, "onConnected()");

      //start login activity
      ChannelMgrAndroid.getInstance().getActivity().
      	startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_SIGN_IN_AUTH);
	}

	@Override
	public void onConnectionSuspended(int i) {
		// Reconnects immediately, which again ends in onConnected and a fresh sign-in screen.
		Log.d(TAG, "onConnectionSuspended() called. Trying to reconnect.");
		mGoogleApiClient.connect();
	}
	
	/**
	 * GoogleAuthUtil.getToken blocks, so it runs in an AsyncTask for the email and profile scopes.
	 * A token goes to loginSuccess; a consent prompt sets the flag and returns null; any other
	 * exception sends an empty login result. onPostExecute ignores null.
	 */
	protected void runGetAccessTokenTaskWithGoogle( GoogleSignInAccount acct ) {
        
        acct.getEmail();
        final Account account = acct.getAccount();
        
        Log.d(TAG, "<!> access token is 111：" + (acct.getIdToken() != null ? "present" : "null") );

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                	// Get a token valid for the user's account for the given scope.
                    return GoogleAuthUtil.getToken(ChannelMgrAndroid.getInstance().getActivity(), account, 
                    		"oauth2:https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile" );
                } catch (UserRecoverableAuthException e) {
                	// The user has to grant access first. Start an activity that
                	// shows the dialog asking the user to grant access; the result
                	// comes back as RC_AUTH.
                	mResolvingError = true;
                	ChannelMgrAndroid.getInstance().getActivity().startActivityForResult(e.getIntent(), RC_AUTH);
                } catch (Exception e) {
                	e.printStackTrace();
                	callCppLoginCallBack( "" );
                }
                return null;
            }

            @Override
            protected void onPostExecute(String token) {
            	Log.d(TAG, "<!> access token is 222：" + (token != null ? "received" : "null") );
            	
                if ( token != null )
				{
                	loginSuccess( token );
            	}
            }
        }.execute();

    }
	
	/**
	 * Only the display name is kept, stored as the family name; gender and given name are reset to
	 * empty on each sign-in.
	 */
	public static void refreshProfileInfoWithGoogle( GoogleSignInAccount account ) {
		googlePlusGender = "";
		googlePlusFName  = account.getDisplayName();
		googlePlusGName  = "";
	}
	
	/* Reports an error code to the native side */
    private void reportErrorCode(int errorCode) {
    		callCppLoginErrorCallBack( "err_" + errorCode );
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    
}
