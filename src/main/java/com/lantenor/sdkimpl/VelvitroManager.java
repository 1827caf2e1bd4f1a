/*
 * Bridges native code to the design SDK's DesignActivity. setActivity must run first to record the
 * activity, its package name and its cache folder. openDesigner then stores the image URL and
 * starts a worker thread that downloads the bitmap, writes it as a PNG into the cache, sets the
 * shared uri and posts message 0 to a handler, which opens DesignActivity with that uri. The host
 * activity must forward onActivityResult here; that method deletes the cached image on success and
 * calls the native cppVelvitroCallback once per returned order.
 */
package com.lantenor.sdkimpl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import co.velvitro.sdk.DesignActivity;
import co.velvitro.sdk.model.OrderInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class VelvitroManager {
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult to pick out
	 * this screen's result.
	 */
	private static final int REQUEST_VELVITRO = 29766;
    private static final String TAG = "VelvitroManager";
      // APP Packagename
    private static String packageName;
    /**
     * Fixed file name, so each download replaces the previous image in the cache folder.
     */
    private static String picName = "teelogo.png";
    /**
     * Set by the download thread when the image file exists, then read and cleared by
     * startDesignActivity on the handler's thread.
     */
    private static Uri uri;
    public static Activity Mainactivity = null;
    private static  String imageUrl;
    private static String cacheDirPath = "";
    public static void setActivity(Activity activity)
    {
    	Mainactivity = activity;
    	packageName = activity.getPackageName();
    	// The downloaded image is temporary, so the app's own cache folder holds it.
    	cacheDirPath = activity.getCacheDir().getAbsolutePath();
    }

    /**
     * Called from the native side: downloads the image at url on a new thread, then opens the
     * design screen with it.
     */
    public static void openDesigner(String url)
    {
    	Log.d(TAG, "openDesigner " + url);
    	imageUrl = url;
    	new Thread(networkTask).start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that initializes this class, so
     * startDesignActivity runs there; initializing the class on a thread without a Looper throws.
     */
    private static  Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    startDesignActivity();
                    break;
            }
        }
    };
    
    private static void startDesignActivity(){
    	if (Mainactivity == null) return;
        if (uri != null) {
            // The target name is the fixed prefix plus "production" for the three listed package
            // names and "testing" for any other, so a build with a different package id opens the
            // testing target.
            Intent intent = DesignActivity.newIntent(Mainactivity,
                "gwongfaiseuiyut-" +
                    (packageName.equals("com.nxtomo.gch_hk_tw") || packageName.equals("com.lantenor.leglory")|| packageName.equals("com.gil.xyonline.wc")?
                            "production" :
                            "testing")
                , "光輝歲月",
                uri,
                "caption", null,null,null);
            Mainactivity.startActivityForResult(intent, REQUEST_VELVITRO);
            // Because uri is cleared here, a later message 0 without a fresh download opens
            // nothing.
            uri = null;
        }
    }

    /**
     * Runs on its own thread because network access on the main thread throws
     * NetworkOnMainThreadException. The message is sent even when the download fails, and
     * startDesignActivity decides from uri whether to open anything.
     */
    private static Runnable networkTask = new Runnable() {

        @Override
        public void run() {
        	Log.d(TAG, "networkTask 11");
            //下载网上图片
        	downloadDesignImage();
        	Log.d(TAG, "networkTask 22");
            handler.sendEmptyMessage(0);
            Log.d(TAG, "networkTask 33");
        }
    };
    /**
     * Downloads, saves, then checks for the saved file. Since saveBitmap deletes the old file
     * first, uri is set from this call only when this download was written.
     */
    private static void downloadDesignImage() {
    	Log.d(TAG, "downloadDesignImage 11");
        Bitmap bitmap = returnBitMap(imageUrl);
        Log.d(TAG, "downloadDesignImage 22");
        saveBitmap(bitmap);
        Log.d(TAG, "downloadDesignImage 33");
        File fetchTarget = new File(cacheDirPath,picName);
        if (fetchTarget.exists()) {
            Log.d("Test", "str : " + fetchTarget.getAbsolutePath());
            uri = Uri.fromFile(fetchTarget);
        }
        Log.d("Test", "uri.getPath() :"+(uri != null ? uri.getPath():" is null"));
    }
    public static final Bitmap returnBitMap(String url) {
        Bitmap bitmap = null;
        try {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null when the data is not an image, so a null result covers a
            // bad URL, a network error and undecodable content alike.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
        
    }

    private static void saveBitmap(Bitmap bm) {
        Log.e(TAG, "保存图片");
        // Any old file is deleted before writing, so a failed download (null) leaves no file and
        // opens nothing. PNG is lossless, so the quality value 90 has no effect.
        File f = new File(cacheDirPath, picName);
        if (f.exists()) {
            f.delete();
        }
        if (bm == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            Log.i(TAG, "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static native void cppVelvitroCallback(String CallbackType,String Dada);
    /**
     * Must be called from the host activity's onActivityResult; results with any other request
     * code are ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_VELVITRO)
        {
        	// Only a RESULT_OK result deletes the cached image, but the orders below are reported
        	// for any result code.
        	if (resultCode == Activity.RESULT_OK) {
        		File f = new File(cacheDirPath, picName);
    			if (f.exists()) {
    			    f.delete();
    			    Log.d("VELVITRO", "file delete");
    			}
    		}
        
	        // Get a list of ordered {@link OrderInfo}s from {@link Intent}
	        List<OrderInfo> orders = data != null ? data.<OrderInfo>getParcelableArrayListExtra("co.velvitro.sdk.RESULT_ORDERS") : null;
	        // Makes one cppVelvitroCallback("complete", "") call per order: three orders give
	        // three calls, while a null intent, a missing extra or an empty list give none.
	        if (orders != null) {
	            for (OrderInfo order : orders) {
	                cppVelvitroCallback("complete","");
	                Log.d("VELVITRO", "Order: " + order);
	            }
	        }
	        
        }
    }
}
