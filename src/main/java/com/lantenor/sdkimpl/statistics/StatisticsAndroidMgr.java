/*
 * Routes app lifecycle callbacks and custom analytics events to up to four statistics modules,
 * each found by class name at run time and driven only through reflection, so a module whose class
 * is absent or whose start fails is dropped. preInitWithActivity starts the Facebook module at
 * once on the calling thread, while initWithActivity posts init to the UI thread to start the
 * AppsFlyer, Flurry and Reyun modules. Each successful start leaves a Class and instance pair in
 * the fields. Every later forwarding method checks the Class field, looks the method up by name
 * and signature, and invokes it on the stored instance. Failures are caught and logged per module,
 * so one module's error never stops the calls to the others.
 */
package com.lantenor.sdkimpl.statistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * A singleton that keeps all its state in the one instance from getInstance, so starting and
 * forwarding must go through that same instance to reach the same modules.
 */
public class StatisticsAndroidMgr {

    /**
     * Created lazily by getInstance and stays null until the first call.
     */
    public static StatisticsAndroidMgr INSTANCE = null;
    private static final String TAG = "StatisticsAndroidMgr";

    /**
     * Set by initWithActivity. init reads this field, not its own activity parameter, when it
     * starts each module, so the field must be assigned before init runs.
     */
    private Activity currentActivity = null;
    
    /**
     * Class fields double as enabled flags. Each forwarding method skips a module whose Class
     * field is null, which is the state before its start and after any failed start.
     */
    private Class<?> AppsFlyerClass = null;
    private Class<?> FlurryClass = null;
    private Class<?> FacebookClass = null;
    private Class<?> ReyunClass = null;
    
    /**
     * Instance returned by each module's static getInstance. It is the receiver for every
     * reflected call on that module and is reset to null together with its Class field on failure.
     */
    private Object   appsFlyerInstance = null;
    private Object   flurryInstance = null;
    private Object   facebookInstance = null;
    private Object   reyunInstance = null;

    /**
     * Creates the shared manager on the first call; later calls return the same object.
     */
    public static StatisticsAndroidMgr getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new StatisticsAndroidMgr();
        }
        return INSTANCE;
    }

    public Activity getActivity() {
        return this.currentActivity;
    }

    /**
     * Stores the activity, then posts init to the UI thread, so the AppsFlyer, Flurry and Reyun
     * modules start only after this method returns. Forwarding calls made before that Runnable
     * runs find those Class fields still null and do nothing for them. The Facebook module is not
     * started here; it needs preInitWithActivity.
     */
    public void initWithActivity(final android.app.Activity pActivity, final Bundle savedInstanceState) {
        this.currentActivity = pActivity;
        this.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init(currentActivity, savedInstanceState);
            }
        });
    }
    /**
     * Starts only the Facebook module, synchronously on the caller's thread, passing the given
     * activity and bundle to its initWithActivity. Unlike initWithActivity, this does not store
     * pActivity in currentActivity.
     */
    public void preInitWithActivity(final android.app.Activity pActivity, final Bundle savedInstanceState) {
        
        try {
        	Log.d(TAG, "get class");
        	this.FacebookClass = Class.forName("com.lantenor.sdkimpl.statistics.StatisticsMgrFacebook");

        	Log.d(TAG, "get class 22" + (this.FacebookClass == null ? "FacebookClass is null" : "FacebookClass not null"));
        	Method getInstanceMethod = this.FacebookClass.getMethod("getInstance");
        	Log.d(TAG, "get method getInstance" + (getInstanceMethod == null ? " is null" : " not null"));
        	// getInstance is static, so invoke ignores the receiver argument. The returned
        	// singleton becomes the target of all later Facebook calls.
        	facebookInstance = getInstanceMethod.invoke(this.FacebookClass);
        	Log.d(TAG, "call method successed" + (facebookInstance == null ? "facebookInstance is null" : "facebookInstance not null"));
        	// The signature must match exactly, Activity then Bundle, or getMethod throws and the
        	// catch below disables the module.
        	Method initMethod = this.FacebookClass.getMethod("initWithActivity", Activity.class, Bundle.class);
        	Log.d(TAG, "get method initWithActivity " + (initMethod == null ? " is null" : " not null"));
        	initMethod.invoke(facebookInstance, pActivity, savedInstanceState);
        	
        	Log.d(TAG, "facebook init successed");
        	
        } catch (Exception e) { 
        	// Clearing both fields makes every forwarding method skip Facebook from now on. An
        	// exception thrown inside the module's own initWithActivity also lands here, wrapped
        	// by invoke.
        	this.FacebookClass = null;
        	facebookInstance = null;
        	Log.d(TAG, "facebook init failed: " + e.getMessage());
        }
    	    	
    }
    
    /**
     * Starts three modules in a fixed order, AppsFlyer, Flurry, then Reyun, each in its own try
     * block so that a missing class or a failed start affects only that module. Each start
     * resolves the class by name, gets its singleton through the static getInstance, and calls
     * initWithActivity(Activity, Bundle) with currentActivity.
     */
    public void init(Activity activity, Bundle savedInstanceState) {
        // Try load classes
    	
    	try {
        	this.AppsFlyerClass = Class.forName("com.lantenor.sdkimpl.statistics.StatisticsMgrAppsflyer");
        	Method getInstanceMethod = this.AppsFlyerClass.getMethod("getInstance");
        	appsFlyerInstance = getInstanceMethod.invoke(this.AppsFlyerClass);
        	Method initMethod = this.AppsFlyerClass.getMethod("initWithActivity", Activity.class, Bundle.class);
        	initMethod.invoke(appsFlyerInstance, this.currentActivity, savedInstanceState);
        	
        	Log.d(TAG, "appsFlyer init successed");
        	
        } catch (Exception e) { 
        	// A missing class, a missing method, or an exception from the module's own start all
        	// end here. Nulling both fields disables AppsFlyer for every later forwarded call.
        	this.AppsFlyerClass = null;
        	appsFlyerInstance = null;
        	Log.d(TAG, "appsFlyer init failed: " + e.getMessage());
        }
        
        try {
        	this.FlurryClass = Class.forName("com.lantenor.sdkimpl.statistics.StatisticsMgrFlurry");
        	Method getInstanceMethod = this.FlurryClass.getMethod("getInstance");
        	flurryInstance = getInstanceMethod.invoke(this.FlurryClass);
        	Method initMethod = this.FlurryClass.getMethod("initWithActivity", Activity.class, Bundle.class);
        	initMethod.invoke(flurryInstance, this.currentActivity, savedInstanceState);
        	Log.d(TAG, "flurry init successed");
        } catch (Exception e) { 
        	this.FlurryClass = null;
        	flurryInstance = null;
        	Log.d(TAG, "flurry init failed: " + e.getMessage());
        }
        
        try {
        	this.ReyunClass = Class.forName("com.lantenor.sdkimpl.statistics.StatisticsMgrReyun");
        	Method getInstanceMethod = this.ReyunClass.getMethod("getInstance");
        	reyunInstance = getInstanceMethod.invoke(this.ReyunClass);
        	Method initMethod = this.ReyunClass.getMethod("initWithActivity", Activity.class, Bundle.class);
        	initMethod.invoke(reyunInstance, this.currentActivity, savedInstanceState);
        	
        	Log.d(TAG, "reyun init successed");
        	
        } catch (Exception e) { 
        	this.ReyunClass = null;
        	reyunInstance = null;
        	Log.d(TAG, "reyun init failed: " + e.getMessage());
        }
    }

    /**
     * Passes the bundle to each started module in the order AppsFlyer, Flurry, Facebook, Reyun.
     * Every forwarding method below uses this same order; it skips modules whose Class field is
     * null and logs a failure in one module without stopping the rest.
     */
    public void onSaveInstanceState(Bundle outState) {
        try {
        	if (AppsFlyerClass != null) {
        		Method method = this.AppsFlyerClass.getMethod("onSaveInstanceState", Bundle.class);
        		method.invoke(appsFlyerInstance, outState);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "appsFlyer onSaveInstanceState failed: " + e.getMessage());
        }
        
        try {
        	if (FlurryClass != null) {
        		Method method = this.FlurryClass.getMethod("onSaveInstanceState", Bundle.class);
        		method.invoke(flurryInstance, outState);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "flurry onSaveInstanceState failed: " + e.getMessage());
        }
        
        try {
        	if (FacebookClass != null) {
        		Method method = this.FacebookClass.getMethod("onSaveInstanceState", Bundle.class);
        		method.invoke(facebookInstance, outState);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "facebook onSaveInstanceState failed: " + e.getMessage());
        }
        
        try {
        	if (ReyunClass != null) {
        		Method method = this.ReyunClass.getMethod("onSaveInstanceState", Bundle.class);
        		method.invoke(reyunInstance, outState);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "reyun onSaveInstanceState failed: " + e.getMessage());
        }
    }
    
    /**
     * Forwards the request code, result code and intent to every started module. invoke's varargs
     * box the two ints to Integer before they are passed on.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        try {
        	if (AppsFlyerClass != null) {
        		Method method = this.AppsFlyerClass.getMethod("onActivityResult", Integer.class, Integer.class, Intent.class);
        		method.invoke(appsFlyerInstance, requestCode, resultCode, data);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "appsFlyer onActivityResult failed: " + e.getMessage());
        }
        
        try {
        	if (FlurryClass != null) {
        		Method method = this.FlurryClass.getMethod("onActivityResult", Integer.class, Integer.class, Intent.class);
        		method.invoke(flurryInstance, requestCode, resultCode, data);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "flurry onActivityResult failed: " + e.getMessage());
        }
        
        try {
        	if (FacebookClass != null) {
        		// This lookup uses the primitive int type, matching the int parameters that
        		// StatisticsMgrFacebook.onActivityResult declares.
        		Method method = this.FacebookClass.getMethod("onActivityResult", int.class, int.class, Intent.class);
        		method.invoke(facebookInstance, requestCode, resultCode, data);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "facebook onActivityResult failed: " + e.getMessage());
        }
        
        try {
        	if (ReyunClass != null) {
        		Method method = this.ReyunClass.getMethod("onActivityResult", Integer.class, Integer.class, Intent.class);
        		method.invoke(reyunInstance, requestCode, resultCode, data);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "reyun onActivityResult failed: " + e.getMessage());
        }
    }
    
    /**
     * onResume through onDestroy all follow one pattern: a no-argument method of the same name is
     * looked up on each started module and invoked on its instance.
     */
    public void onResume() {
        try {
        	if (AppsFlyerClass != null) {
        		Method method = this.AppsFlyerClass.getMethod("onResume");
        		method.invoke(appsFlyerInstance);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "appsFlyer onResume failed: " + e.getMessage());
        }
        
        try {
        	if (FlurryClass != null) {
        		Method method = this.FlurryClass.getMethod("onResume");
        		method.invoke(flurryInstance);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "flurry onResume failed: " + e.getMessage());
        }
        
        try {
        	if (FacebookClass != null) {
        		Method method = this.FacebookClass.getMethod("onResume");
        		method.invoke(facebookInstance);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "facebook onResume failed: " + e.getMessage());
        }
        
        try {
        	if (ReyunClass != null) {
        		Method method = this.ReyunClass.getMethod("onResume");
        		method.invoke(reyunInstance);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "reyun onResume failed: " + e.getMessage());
        }
    }
    
    /**
     * getMethod runs on every call, so a module that lacks onPause logs a failure each time the
     * activity pauses.
     */
    public void onPause() {
        try {
        	if (AppsFlyerClass != null) {
        		Method method = this.AppsFlyerClass.getMethod("onPause");
        		method.invoke(appsFlyerInstance);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "appsFlyer onPause failed: " + e.getMessage());
        }
        
        try {
        	if (FlurryClass != null) {
        		Method method = this.FlurryClass.getMethod("onPause");
        		method.invoke(flurryInstance);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "flurry onPause failed: " + e.getMessage());
        }
        
        try {
        	if (FacebookClass != null) {
        		Method method = this.FacebookClass.getMethod("onPause");
        		method.invoke(facebookInstance);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "facebook onPause failed: " + e.getMessage());
        }
        
        try {
        	if (ReyunClass != null) {
        		Method method = this.ReyunClass.getMethod("onPause");
        		method.invoke(reyunInstance);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "reyun onPause failed: " + e.getMessage());
        }
    }
    
    public void onStart() {
        try {
        	if (AppsFlyerClass != null) {
        		Method method = this.AppsFlyerClass.getMethod("onStart");
        		method.invoke(appsFlyerInstance);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "appsFlyer onStart failed: " + e.getMessage());
        }
        
        try {
        	if (FlurryClass != null) {
        		Method method = this.FlurryClass.getMethod("onStart");
        		method.invoke(flurryInstance);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "flurry onStart failed: " + e.getMessage());
        }
        
        try {
        	if (FacebookClass != null) {
        		Method method = this.FacebookClass.getMethod("onStart");
        		method.invoke(facebookInstance);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "facebook onStart failed: " + e.getMessage());
        }
        
        try {
        	if (ReyunClass != null) {
        		Method method = this.ReyunClass.getMethod("onStart");
        		method.invoke(reyunInstance);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "reyun onStart failed: " + e.getMessage());
        }
    }
    
    public void onStop() {
        try {
        	if (AppsFlyerClass != null) {
        		Method method = this.AppsFlyerClass.getMethod("onStop");
        		method.invoke(appsFlyerInstance);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "appsFlyer onStop failed: " + e.getMessage());
        }
        
        try {
        	if (FlurryClass != null) {
        		Method method = this.FlurryClass.getMethod("onStop");
        		method.invoke(flurryInstance);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "flurry onStop failed: " + e.getMessage());
        }

        try {
        	if (FacebookClass != null) {
        		Method method = this.FacebookClass.getMethod("onStop");
        		method.invoke(facebookInstance);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "facebook onStop failed: " + e.getMessage());
        }
        
        try {
        	if (ReyunClass != null) {
        		Method method = this.ReyunClass.getMethod("onStop");
        		method.invoke(reyunInstance);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "reyun onStop failed: " + e.getMessage());
        }
    }
    
    /**
     * Leaves all Class and instance fields as they are, so the modules remain enabled after this
     * call.
     */
    public void onDestroy() {
        try {
        	if (AppsFlyerClass != null) {
        		Method method = this.AppsFlyerClass.getMethod("onDestroy");
        		method.invoke(appsFlyerInstance);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "appsFlyer onDestroy failed: " + e.getMessage());
        }
        
        try {
        	if (FlurryClass != null) {
        		Method method = this.FlurryClass.getMethod("onDestroy");
        		method.invoke(flurryInstance);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "flurry onDestroy failed: " + e.getMessage());
        }
        
        try {
        	if (FacebookClass != null) {
        		Method method = this.FacebookClass.getMethod("onDestroy");
        		method.invoke(facebookInstance);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "facebook onDestroy failed: " + e.getMessage());
        }
        
        try {
        	if (ReyunClass != null) {
        		Method method = this.ReyunClass.getMethod("onDestroy");
        		method.invoke(reyunInstance);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "reyun onDestroy failed: " + e.getMessage());
        }
    }
       
    /**
     * Static entry point that needs no reference to the manager. It goes through getInstance, so
     * if no start has run yet the new instance has every Class field null and the event reaches no
     * module.
     */
    public static void callCustomStatistics(final String pEvent, final String clickStr) {
        StatisticsAndroidMgr.getInstance().customStatistics(pEvent, clickStr);
    }
    
    /**
     * Sends the event name and click value to each started module's customStatistics(String,
     * String), in the order AppsFlyer, Flurry, Facebook, Reyun. Any module whose start failed is
     * skipped.
     */
    public void customStatistics(final String pEvent, final String clickStr) {
        try {
        	if (AppsFlyerClass != null) {
        		Method method = this.AppsFlyerClass.getMethod("customStatistics", String.class, String.class);
        		method.invoke(appsFlyerInstance, pEvent, clickStr);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "appsFlyer customStatistics failed: " + e.getMessage());
        }
        
        try {
        	if (FlurryClass != null) {
        		Method method = this.FlurryClass.getMethod("customStatistics", String.class, String.class);
        		method.invoke(flurryInstance, pEvent, clickStr);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "flurry customStatistics failed: " + e.getMessage());
        }
        
        try {
        	if (FacebookClass != null) {
        		Method method = this.FacebookClass.getMethod("customStatistics", String.class, String.class);
        		method.invoke(facebookInstance, pEvent, clickStr);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "facebook customStatistics failed: " + e.getMessage());
        }
        
        try {
        	if (ReyunClass != null) {
        		Method method = this.ReyunClass.getMethod("customStatistics", String.class, String.class);
        		method.invoke(reyunInstance, pEvent, clickStr);
        		
        		// Only the Reyun branch logs success, and only after invoke returns without
        		// throwing.
        		Log.d(TAG, "reyun customStatistics successed");
        	}
        } catch (Exception e) {
        	Log.d(TAG, "reyun customStatistics failed: " + e.getMessage());
        }
    }
}
