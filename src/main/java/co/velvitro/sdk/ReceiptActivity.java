/*
 * Shows an order receipt built from the extras packed by newIntent, plus the selected size price
 * and cloth read from ClothManager. Amounts are formatted in the order's currency, and the coupon
 * rows are shown only when they apply. Each creation shows a success dialog, but the transaction
 * is tracked only on first creation. The finish button opens a three-choice dialog. Each choice
 * starts the order or design screen with CLEAR_TOP and SINGLE_TOP, passes this screen's extras on,
 * and on the last choice adds a finish flag. The keys written in newIntent must match the ones
 * read in onCreate.
 */
package co.velvitro.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.velvitro.sdk.model.Coupon;
import co.velvitro.shared.model.Cloth;
import co.velvitro.shared.model.ClothCategory;
import co.velvitro.shared.model.Price;
import co.velvitro.shared.model.Shipping;
import co.velvitro.shared.utils.ClothManager;
import co.velvitro.shared.utils.FontManager;
import co.velvitro.shared.view.TeeThumbnailView;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class ReceiptActivity extends BaseActivity {

    /**
     * Packs the order details under the keys that onCreate reads back. A null coupon is allowed
     * and hides every discount row. appName is later inserted into the text of the finish dialog's
     * third choice.
     */
    public static Intent newIntent(Context context, ClothCategory category, String orderId, String address, Shipping shipping, Coupon coupon,float totalPrice, String currency, Bitmap canvas, String appName) {
        Intent intent = new Intent(context, ReceiptActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("orderId", orderId);
        intent.putExtra("address", address);
        intent.putExtra("shipping", shipping);
        intent.putExtra("coupon",coupon);
        intent.putExtra("totalPrice", totalPrice);
        intent.putExtra("currency", currency);
        intent.putExtra("canvas", canvas);
        intent.putExtra("extra_app_name", appName);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is looked up by name in the host package at runtime, so the host must ship a
        // layout named co_velvitro_sdk_receipt.
        setContentView(getResources().getIdentifier("co_velvitro_sdk_receipt", "layout", getPackageName()));

        FontManager fontManager = FontManager.getInstance(this);
        Typeface brownRegular = fontManager.getBrownRegular();

        ClothManager clothManager = ClothManager.getInstance();

        // The screen must be started with newIntent's extras; with no extras, getExtras returns
        // null and the reads below throw.
        Bundle extras = getIntent().getExtras();

        ClothCategory category = extras.getParcelable("category");
        String orderId = extras.getString("orderId");
        String address = extras.getString("address");
        Shipping shipping = extras.getParcelable("shipping");
        Coupon coupon = extras.getParcelable("coupon");

        // Amounts use the device locale's format with the order's currency, unless the currency is
        // "USD", which always formats with US conventions, e.g. 12.5 becomes "$12.50".
        NumberFormat format = NumberFormat.getCurrencyInstance();
        String currency = extras.getString("currency");
        if ("USD".equals(currency)) {
            format = NumberFormat.getCurrencyInstance(Locale.US);
        } else {
            // Currency.getInstance throws IllegalArgumentException for a code that is not an ISO
            // 4217 code, and NullPointerException when the extra is missing.
            format.setCurrency(Currency.getInstance(currency));
        }

        // Every view below is found through findResourceId by a name string, and the casts assume
        // the view under each name is a TextView.
        TextView styleTextView = (TextView) findViewById(findResourceId("style"));
        styleTextView.setText(category.getName());
        styleTextView.setTypeface(brownRegular);

        TextView sizeTextView = (TextView) findViewById(findResourceId("size"));

        TextView styleLabelTextView = (TextView) findViewById(findResourceId("style_label"));
        styleLabelTextView.setTypeface(brownRegular);

        TextView sizeLabelTextView = (TextView) findViewById(findResourceId("size_label"));
        sizeLabelTextView.setTypeface(brownRegular);

        TextView orderIdLabelTextView = (TextView) findViewById(findResourceId("order_id_label"));
        orderIdLabelTextView.setTypeface(brownRegular);

        TextView deliveryInfoLabelTextView = (TextView) findViewById(findResourceId("delivery_info_label"));
        deliveryInfoLabelTextView.setTypeface(brownRegular);

        TextView discountRateHeader = (TextView) findViewById(findResourceId("discount_rate_header"));
        discountRateHeader.setTypeface(brownRegular);

        TextView discountAmountHeader = (TextView) findViewById(findResourceId("discount_amount_header"));
        discountAmountHeader.setTypeface(brownRegular);

        TextView thankYouHeader = (TextView) findViewById(findResourceId("thank_you"));
        thankYouHeader.setTypeface(brownRegular);

        TextView shipToLabel = (TextView) findViewById(findResourceId("ship_to_label"));
        shipToLabel.setTypeface(brownRegular);

        TextView shippingDiscountHeader = (TextView) findViewById(findResourceId("shipping_discount_header"));
        shippingDiscountHeader.setTypeface(brownRegular);

        // The size and its price come from ClothManager rather than the extras, so a cloth and
        // price must still be selected when this screen opens.
        Price price = clothManager.getSelectedPrice();
        sizeTextView.setText(price.getSize());
        sizeTextView.setTypeface(brownRegular);

        TextView priceTextView = (TextView) findViewById(findResourceId("price"));
        // The tee price comes from the tier matching the selected size's price, in the order's
        // currency, the "currency" extra.
        double teePrice = clothManager.getTier(price.getPrice()).getPrice(currency);
        priceTextView.setText(format.format(teePrice));
        priceTextView.setTypeface(brownRegular);

        TextView productNameTextView = (TextView) findViewById(findResourceId("product_name"));
        productNameTextView.setText(category.getName());

        TextView shippingTypeTextView = (TextView) findViewById(findResourceId("shipping_type"));
        shippingTypeTextView.setText(shipping.getName());
        shippingTypeTextView.setTypeface(brownRegular);

        TextView shippingCostTextView = (TextView) findViewById(findResourceId("shipping_cost"));
        // The shipping cost uses the same currency format as the tee price, so both read in the
        // order's currency.
        shippingCostTextView.setText(format.format(shipping.getPrice()));
        shippingCostTextView.setTypeface(brownRegular);

        TextView shippingDescriptionTextView = (TextView) findViewById(findResourceId("description"));
        shippingDescriptionTextView.setText(shipping.getDescription());
        shippingDescriptionTextView.setTypeface(brownRegular);

        TextView totalTextView = (TextView) findViewById(findResourceId("total"));
        // The currency code is appended after the formatted amount, so a USD total of 25.0 reads
        // "$25.00 USD". A missing totalPrice extra reads as 0.0.
        totalTextView.setText(String.format("%s %s", format.format(extras.getFloat("totalPrice")),currency));
        totalTextView.setTypeface(brownRegular);


        TextView orderIdTextView = (TextView) findViewById(findResourceId("order_id"));
        orderIdTextView.setText(orderId);
        orderIdTextView.setTypeface(brownRegular);

        TextView addressTextView = (TextView) findViewById(findResourceId("address"));
        addressTextView.setText(address);
        addressTextView.setTypeface(brownRegular);

        View discountRateLayout = findViewById(findResourceId("discount_rate"));
        View discountAmountLayout = findViewById(findResourceId("discount_amount"));

        TextView discountRateTextView = (TextView) findViewById(findResourceId("discount_rate_text"));
        discountRateTextView.setTypeface(brownRegular);
        TextView discountAmountTextView = (TextView) findViewById(findResourceId("discount_amount_text"));
        discountAmountTextView.setTypeface(brownRegular);

        View shippingDiscountLayout = findViewById(findResourceId("shipping_discount_row"));
        TextView shippingDiscountTextView = (TextView) findViewById(findResourceId("shipping_discount"));
        shippingDiscountTextView.setTypeface(brownRegular);

        // Without a coupon, the rate, amount and free-shipping rows are all hidden.
        if (coupon == null) {
            discountRateLayout.setVisibility(View.GONE);
            discountRateTextView.setVisibility(View.GONE);

            discountAmountLayout.setVisibility(View.GONE);
            discountAmountTextView.setVisibility(View.GONE);

            shippingDiscountLayout.setVisibility(View.GONE);
        } else {
            // Product discount
            if (coupon.getDiscountRate() > 0) {
                discountRateLayout.setVisibility(View.VISIBLE);
                discountRateTextView.setVisibility(View.VISIBLE);

                // %% prints a literal percent sign, so the text is the rate followed by " %off".
                discountRateTextView.setText(String.format("%s %%off", coupon.getDiscountRate()));
            } else {
                discountRateLayout.setVisibility(View.GONE);
                discountRateTextView.setVisibility(View.GONE);
            }

            if (coupon.getDiscountAmount() > 0) {
                discountAmountLayout.setVisibility(View.VISIBLE);
                discountAmountTextView.setVisibility(View.VISIBLE);

                // The deduction is shown in parentheses, so a 5 USD discount reads "($5.00)".
                discountAmountTextView.setText("(" + format.format(coupon.getDiscountAmount()) + ")");
            } else {
                discountAmountLayout.setVisibility(View.GONE);
                discountAmountTextView.setVisibility(View.GONE);
            }
            // Shipping Discount
            if (coupon.getFreeShippingId() == shipping.getId()) {
                shippingDiscountLayout.setVisibility(View.VISIBLE);

                shippingDiscountTextView.setText("(" + format.format(shipping.getPrice()) + ")");
            } else {
                shippingDiscountLayout.setVisibility(View.GONE);
            }
        }

        TeeThumbnailView thumbnailView = (TeeThumbnailView) findViewById(findResourceId("tee_thumbnail"));
        Cloth selectedCloth = clothManager.getSelectedCloth();
        // The progress indicator is hidden and the cloth is drawn only when both the canvas and
        // tee bitmaps already exist. The canvas extra is applied in either case.
        if (selectedCloth.getCanvasBitmap() != null && selectedCloth.getTeeBitmap() != null) {
            hideProgress();
            thumbnailView.setCloth(selectedCloth);
        }
        thumbnailView.setImage(extras.getParcelable("canvas"));

        // "thank_you" is the same name looked up for thankYouHeader above, so this is that same
        // view, now cast to Button.
        Button finishButton = (Button) findViewById(findResourceId("thank_you"));
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFinishDialog();
            }
        });

        // The success dialog is not gated on savedInstanceState, so it appears again whenever the
        // screen is recreated.
        showSuccessDialog(null);

        // newIntent writes no such key, so this is null unless the launching code adds it.
        String affiliate = getIntent().getStringExtra("extra_affiliate");
        // A recreated screen has tracked this order already.
        if (savedInstanceState == null) {
            // The tee price and the shipping price are tracked separately; the coupon and the
            // totalPrice extra are not part of this call.
            trackTransaction(orderId, affiliate, teePrice, shipping.getPrice(), currency);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so this screen view is tracked on
        // every return, unlike the transaction.
        trackScreen("/orderSummary");
    }

    /**
     * Lists the three next steps in a fixed order that the click handler maps by index. The third
     * string takes the app name from "extra_app_name" as a format argument.
     */
    private void showFinishDialog() {
        String[] items = new String[] { 
            getResources().getString(getResources().getIdentifier("co_velvitro_order_more", "string", getPackageName())),
            getResources().getString(getResources().getIdentifier("co_velvitro_back_to_design", "string", getPackageName())),
            getResources().getString(getResources().getIdentifier("co_velvitro_back_to_app", "string", getPackageName()), getIntent().getStringExtra("extra_app_name"))
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(getResources().getIdentifier("co_velvitro_ship_to", "string", getPackageName())));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The index follows the items array, so 0 is order more, 1 is back to design, and
                // any other index leaves the SDK.
                if (which == 0) {
                    backToOrderActivity();
                } else if (which == 1){
                    backToDesignActivity();
                } else {
                    exitSDK();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same as backToDesignActivity, plus EXTRA_FINISH set to true. With CLEAR_TOP and SINGLE_TOP,
     * an existing DesignActivity in the task has the screens above it closed and receives this
     * intent through onNewIntent.
     */
    private void exitSDK() {
        Intent intent = new Intent(this, DesignActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Copies every extra of this screen, including the canvas bitmap, into the new intent.
        intent.putExtras(getIntent());
        intent.putExtra("co.velvitro.sdk.EXTRA_FINISH", true);
        startActivity(intent);
    }

    /**
     * Returns to the design screen, closing the screens above an existing instance, and carries
     * this screen's extras along.
     */
    private void backToDesignActivity() {
        Intent intent = new Intent(this, DesignActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(getIntent());
        startActivity(intent);
    }

    /**
     * Returns to the order screen the same way, with this screen's extras.
     */
    private void backToOrderActivity() {
        Intent intent = new Intent(this, OrderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(getIntent());
        startActivity(intent);
    }

    /**
     * All three texts are looked up by name in the host package, so the host must define those
     * strings. The OK button only closes the dialog.
     */
    private void showSuccessDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = getResources().getString(getResources().getIdentifier("co_velvitro_thank_you", "string", getPackageName()));
        String message = getResources().getString(getResources().getIdentifier("co_velvitro_payment_success", "string", getPackageName()));
        String positiveText = getResources().getString(getResources().getIdentifier("co_velvitro_ok", "string", getPackageName()));

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        builder.show();
    }
}
