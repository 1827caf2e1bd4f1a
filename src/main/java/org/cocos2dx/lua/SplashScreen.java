/*
 * Shows a splash layout, paints its image view red and fades it in, then starts AppActivity once
 * the fade ends and closes itself. The delayed hand-over is queued on the shared handler, and
 * onDestroy clears that queue. A VIEW intent that opened the splash is passed on to AppActivity.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

public class SplashScreen extends Activity {
    private final int SPLASH_DISPLAY_LENGHT = 500;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and view ids are looked up by name at runtime rather than through generated R
        // constants.
        setContentView(getResources().getIdentifier("splashscreen", "layout", getPackageName()));
        Log.d("SplashScreen", "onCreate: ======");

        String name="SplashImageView";
        int id=getResources().getIdentifier(name,"id",getPackageName());
        Log.d("glory", "change red:" + String.valueOf(id));
        ImageView view = (ImageView)findViewById(id);
        Log.d("glory", "change red:" + (view != null ? "exist" : "null"));
        view.setBackgroundColor(Color.rgb(194,0,22));

        //创建动画
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        // 动画时间
        anim.setDuration((int)(SPLASH_DISPLAY_LENGHT * 2.2f));
        // 保持动画的状态
        anim.setFillAfter(true);

        //开启动画
        view.startAnimation(anim);

        // The fade lasts (int)(500 * 2.2f) = 1100 ms, so the hand-over runs just as the image
        // reaches full opacity.
        startupAppActivity(anim.getDuration());
    }

    private void startupAppActivity(long delayMillis)
    {
        Log.d("glory", "startup....");
        final Intent intent = getIntent();

        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                Intent intent_new;
                if(intent != null && Intent.ACTION_VIEW.equals(intent.getAction()))
                {
                    // Copying the launch intent keeps its action, data and extras; setClassName
                    // below only changes the target.
                    intent_new = new Intent(intent);
                    Log.d("glory", "startup by view action...:" + intent.toString());

                }
                else
                {
                    intent_new = new Intent();
                    Log.d("glory", "startup by normal...");
                }

                // AppActivity is named by a string, so this class has no compile-time reference to
                // it.
                intent_new.setClassName(SplashScreen.this, "org.cocos2dx.lua.AppActivity");
                startActivity(intent_new);
                overridePendingTransition(0,0);                     //无切换动画
                // Finishing drops the splash from the back stack, so Back from AppActivity does
                // not return here.
                SplashScreen.this.finish();
            }
        }, delayMillis);
    }

    @Override
    protected void onDestroy() {
        // A splash left before the hand-over starts nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
