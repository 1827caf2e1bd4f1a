/*
 * Shows a web page in a WebView, with the title, URL and options taken from newIntent's extras.
 * The zoom flag turns on wide viewport and zoom controls. The loading flag shows a blocking
 * progress dialog. The FAQ flag turns on JavaScript. After each http or https page finishes, an
 * injected script keeps only the element of class "flatpage" and hands the resulting HTML to the
 * "droid" bridge. The bridge loads that HTML back into the view and makes the view visible two
 * seconds later.
 */
package co.velvitro.sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends BaseActivity {

    /**
     * Shared between onCreate and the UI-thread runnables posted by the JavaScript bridge.
     */
    private WebView webView;

    /**
     * Stays null unless the loading flag is set, which is why the FAQ client checks for null
     * before dismissing.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Every flag is read with a default of false, so an intent built without these extras gets no
     * zoom, no FAQ handling and no loading dialog.
     */
    public static Intent newIntent(Context context, String title, String url, boolean zoom, boolean isFAQ, boolean showLoading) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("co.velvitro.sdk.EXTRA_TITLE", title);
        intent.putExtra("co.velvitro.sdk.EXTRA_URL", url);
        intent.putExtra("co.velvitro.sdk.EXTRA_FAQ", isFAQ);
        intent.putExtra("co.velvitro.sdk.EXTRA_ZOOM", zoom);
        intent.putExtra("co.velvitro.sdk.EXTRA_SHOW_LOADING", showLoading);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("co_velvitro_sdk_web_view", "layout", getPackageName()));

        webView = (WebView) findViewById(findResourceId("web_view"));
        if (getIntent().getBooleanExtra("co.velvitro.sdk.EXTRA_ZOOM", false)) {
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
        }

        if (getIntent().getBooleanExtra("co.velvitro.sdk.EXTRA_SHOW_LOADING", false)) {
            // This dialog cannot be cancelled by the user. It is dismissed once the page has fully
            // loaded, and also from the FAQ client's onPageFinished.
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (newProgress == 100) {
                        mProgressDialog.dismiss();
                    }
                }
            });
        }

        if (getIntent().getBooleanExtra("co.velvitro.sdk.EXTRA_FAQ", false)) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    // The HTML loaded back through loadData has no http or https URL, so this
                    // check stops the script from running again on its own output.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        view.loadUrl("javascript:" +
                                "var flatpage = document.querySelector('.flatpage'); " +
                                "flatpage.style.marginTop = '0px';" +
                                "document.body.innerHTML = flatpage.outerHTML;" +
                                "window.droid.print(document.documentElement.innerHTML)");
                    }
                }
            });
            // The bridge name must match window.droid in the injected script. It is registered
            // before loadUrl, so the first page can already call it.
            webView.addJavascriptInterface(new JavaScriptInterface(), "droid");
        }

        webView.loadUrl(getIntent().getExtras().getString("co.velvitro.sdk.EXTRA_URL"));
        // Requires a theme with an action bar, since getActionBar returns null otherwise.
        getActionBar().setTitle(getIntent().getExtras().getString("co.velvitro.sdk.EXTRA_TITLE"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            finish();
            // The screen is finished, but returning false reports the menu event as not handled.
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    final class JavaScriptInterface {

        @JavascriptInterface
        public void print(final String html) {
            Log.d("TEST", "html: " + html);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadData(html, "text/html; charset=UTF-8", null);
                }
            });

            // Waits 2000 ms off the UI thread before showing the view. An interrupt only ends the
            // wait early.
            new Thread() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {

                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.setVisibility(View.VISIBLE);
                        }
                    });

                }
            }.start();
        }
    }
}
