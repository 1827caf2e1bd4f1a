/*
 * Prices and pays for one uploaded tee. onCreate reads the currency, coupon and shipping options
 * from a raw resource into an OrderManager. It takes the selected cloth, size and price from the
 * ClothManager instance that DesignActivity filled, and prices the tee by that price's tier in the
 * order's currency. The shipping spinner feeds OrderManager, and updateTotal shows the total it
 * computes. pay charges that total through PaymentService. On success it appends an OrderInfo to
 * the orders carried in the intent and opens ReceiptActivity with this screen's extras merged
 * under the receipt's own.
 */
package co.velvitro.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import co.velvitro.payment.PaymentService;
import co.velvitro.sdk.fragment.PaymentFragment;
import co.velvitro.sdk.model.Coupon;
import co.velvitro.sdk.model.OrderInfo;
import co.velvitro.sdk.network.GetShippingPricesResponse;
import co.velvitro.sdk.utils.OrderManager;
import co.velvitro.shared.handler.JSONHandler;
import co.velvitro.shared.handler.ShippingCostsHandler;
import co.velvitro.shared.model.CountryList;
import co.velvitro.shared.model.Price;
import co.velvitro.shared.model.Shipping;
import co.velvitro.shared.utils.ClothManager;
import co.velvitro.shared.utils.PaymentUtils;
import co.velvitro.shared.view.TeeThumbnailView;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order for the uploaded design: shipping, address, payment method and total. A paid order
 * opens ReceiptActivity; an unpaid one stays here with a message.
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * EXTRA_TEE_ID holds the tee id from the upload response, and EXTRA_CANVAS the path of the PNG
     * that DesignActivity saved.
     */
    public static final String EXTRA_TEE_ID = "co.velvitro.sdk.EXTRA_TEE_ID";
    public static final String EXTRA_CANVAS = "co.velvitro.sdk.EXTRA_CANVAS";

    /**
     * Holds the currency, the shipping options, the coupon and the selected shipping for this
     * screen instance.
     */
    private final OrderManager orderManager = new OrderManager();
    private NumberFormat format;
    /**
     * One tee's price in the order currency, fixed in onCreate and used for every total and for
     * the charge.
     */
    private float teePrice;
    /**
     * Decoded once, shown in the thumbnail and handed on to the receipt.
     */
    private Bitmap canvas;
    private TextView totalTextView;
    private TextView messageTextView;
    private EditText addressEditText;
    private Spinner countrySpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("co_velvitro_sdk_order", "layout", getPackageName()));

        // The shipping data ships with the app as a raw resource: the order's currency, coupon and
        // shipping options in it. The first option is preselected.
        try {
            // A read or JSON error ends onCreate with IllegalStateException, because the screen
            // cannot format or total anything without a currency.
            JSONObject shippingData = new JSONObject(JSONHandler.parseResource(this, getResources().getIdentifier("co_velvitro_shipping", "raw", getPackageName())));
            JSONObject couponData = shippingData.getJSONObject("coupon");
            // size_chart is optional; optString returns null when it is absent.
            GetShippingPricesResponse response = new GetShippingPricesResponse(true, false, null,
                    shippingData.getString("currency"),
                    new Coupon(couponData.getInt("discount_rate"), (float) couponData.getDouble("discount_amount"), couponData.getInt("free_shipping_id")),
                    shippingData.optString("size_chart", null),
                    ShippingCostsHandler.parse(shippingData.getJSONArray("shipping_costs")));
            orderManager.setCurrency(response.getCurrency());
            orderManager.setShippingCosts(response.getShippingCosts());
            orderManager.setCoupon(response.getCoupon());
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("co_velvitro_shipping cannot be read", e);
        }
        // The device locale's currency format with the order's currency; for example, a US-locale
        // device with EUR formats 12 as €12.00.
        format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(orderManager.getCurrency()));

        ClothManager clothManager = ClothManager.getInstance();
        // Needs a selected price; sendDesign only proceeds with one, so it is set when this screen
        // comes from DesignActivity.
        Price price = clothManager.getSelectedPrice();
        teePrice = clothManager.getTier(price.getPrice()).getPrice(orderManager.getCurrency());

        TeeThumbnailView thumbnailView = (TeeThumbnailView) findViewById(findResourceId("tee_thumbnail"));
        thumbnailView.setCloth(clothManager.getSelectedCloth());
        canvas = BitmapFactory.decodeFile(getIntent().getStringExtra(EXTRA_CANVAS));
        thumbnailView.setImage(canvas);
        ((TextView) findViewById(findResourceId("style"))).setText(clothManager.getSelectedCategory().getName());
        ((TextView) findViewById(findResourceId("size"))).setText(price.getSize());
        ((TextView) findViewById(findResourceId("price"))).setText(format.format(teePrice));

        final List<Shipping> shippingCosts = orderManager.getShippingCosts();
        List<String> shippingNames = new ArrayList<String>();
        // Each entry is the option's name and formatted price; for example, an option named
        // Standard costing 5 in USD on a US device shows "Standard $5.00".
        for (Shipping shipping : shippingCosts) {
            shippingNames.add(shipping.getName() + " " + format.format(shipping.getPrice()));
        }
        Spinner shippingSpinner = (Spinner) findViewById(findResourceId("shipping"));
        shippingSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, shippingNames));
        shippingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes shippingCosts because the names were built from it in the
                // same order.
                orderManager.setSelectedShipping(shippingCosts.get(position));
                updateTotal();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        addressEditText = (EditText) findViewById(findResourceId("address"));
        // The device's country is preselected when the list has it.
        String[] countries = CountryList.getCountryList();
        countrySpinner = (Spinner) findViewById(findResourceId("country"));
        countrySpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, countries));
        // indexOf gives -1 when the device country's name is not in the list, and Math.max turns
        // that into the first entry.
        countrySpinner.setSelection(Math.max(0, Arrays.asList(countries).indexOf(CountryList.getCountryName(Locale.getDefault().getCountry()))));

        PaymentFragment paymentFragment = (PaymentFragment) getFragmentManager().findFragmentById(findResourceId("payment_form"));
        paymentFragment.setAbleToChoose();

        totalTextView = (TextView) findViewById(findResourceId("total"));
        messageTextView = (TextView) findViewById(findResourceId("message"));
        findViewById(findResourceId("pay")).setOnClickListener(this);
        // Shows a total at once, using whatever shipping OrderManager holds so far.
        updateTotal();
    }

    @Override
    protected void onStart() {
        super.onStart();
        trackScreen("/order");
    }

    /**
     * "Order more" on the receipt comes back here; its intent carries the orders paid so far.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Clears the last payment failure so the next order starts without it.
        messageTextView.setText("");
    }

    private void updateTotal() {
        // The formatted total is followed by the currency code, e.g. "$17.00 USD".
        totalTextView.setText(String.format("%s %s", format.format(orderManager.getTotalPrice(teePrice)), orderManager.getCurrency()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == findResourceId("pay")) {
            pay();
        }
    }

    private void pay() {
        ClothManager clothManager = ClothManager.getInstance();
        String teeId = getIntent().getStringExtra(EXTRA_TEE_ID);
        String currency = orderManager.getCurrency();
        float total = orderManager.getTotalPrice(teePrice);
        String orderId = PaymentService.pay(PaymentUtils.getPaymentMethod(this), teeId, total, currency);
        if (orderId == null) {
            // setText with a resource id shows that string from the app's resources.
            messageTextView.setText(getResources().getIdentifier("co_velvitro_payment_failed", "string", getPackageName()));
            return;
        }

        // Orders paid earlier come with the intent, through DesignActivity's copied extras or
        // onNewIntent; the first order starts a new list.
        ArrayList<OrderInfo> orders = getIntent().getParcelableArrayListExtra(DesignActivity.RESULT_ORDERS);
        if (orders == null) {
            orders = new ArrayList<OrderInfo>();
        }
        // The order records the same total and currency that were charged.
        orders.add(new OrderInfo(orderId, teeId, clothManager.getSelectedPrice().getSize(), total, currency));

        // The typed address, with the selected country on a second line.
        String address = addressEditText.getText() + "\n" + countrySpinner.getSelectedItem();
        Intent intent = ReceiptActivity.newIntent(this, clothManager.getSelectedCategory(), orderId, address,
                orderManager.getCurrentShippingCost(), orderManager.getCoupon(), total, currency, canvas,
                getIntent().getStringExtra("extra_app_name"));
        // The SDK's extras travel on; the receipt's own values replace an earlier order's.
        intent.replaceExtras(new Intent(getIntent()).putExtras(intent));
        // Put after the merge, so the updated list replaces the older one copied from getIntent.
        intent.putParcelableArrayListExtra(DesignActivity.RESULT_ORDERS, orders);
        startActivity(intent);
    }
}
