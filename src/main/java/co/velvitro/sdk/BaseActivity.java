package co.velvitro.sdk;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Base of the SDK's screens. Resources are looked up by name in the app's package, so the app
 * ships the SDK's layouts, ids and strings.
 */
public class BaseActivity extends Activity {

    /**
     * One tracker for all screens, made on first use with the id in co_velvitro_ga_tracking_id.
     */
    private static Tracker tracker;

    public int findResourceId(String id) {
        return getResources().getIdentifier(id, "id", getPackageName());
    }

    /**
     * Shows the layout's "progress" view, if it has one, while the screen loads or sends.
     */
    public void showProgress() {
        setProgressVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        setProgressVisibility(View.GONE);
    }

    private void setProgressVisibility(int visibility) {
        View progress = findViewById(findResourceId("progress"));
        if (progress != null) {
            progress.setVisibility(visibility);
        }
    }

    public void trackScreen(String screenName) {
        Tracker tracker = getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * One item hit for the tee and one transaction hit, joined by the order id. Revenue is the tee
     * and the shipping together.
     */
    public void trackTransaction(String orderId, String affiliate, double teePrice, double shippingPrice, String currency) {
        Tracker tracker = getTracker();
        tracker.send(new HitBuilders.ItemBuilder()
                .setTransactionId(orderId)
                .setName("Tee")
                .setSku(orderId)
                .setCategory("Tee")
                .setPrice(teePrice)
                .setQuantity(1)
                .setCurrencyCode(currency)
                .build());
        tracker.send(new HitBuilders.TransactionBuilder()
                .setTransactionId(orderId)
                .setAffiliation(affiliate)
                .setRevenue(teePrice + shippingPrice)
                .setTax(0.0)
                .setShipping(shippingPrice)
                .setCurrencyCode(currency)
                .build());
    }

    private Tracker getTracker() {
        if (tracker == null) {
            String trackingId = getString(getResources().getIdentifier("co_velvitro_ga_tracking_id", "string", getPackageName()));
            tracker = GoogleAnalytics.getInstance(this).newTracker(trackingId);
        }
        return tracker;
    }
}
