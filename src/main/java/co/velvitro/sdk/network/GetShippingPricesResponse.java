/*
 * Holds the result of a shipping-price lookup: success and error flags, a message, the currency,
 * an optional coupon, the shipping options and a size-chart string. Every value is set in the
 * constructor, and a caller would typically pass the currency, shipping list and coupon on to an
 * OrderManager.
 */
package co.velvitro.sdk.network;

import co.velvitro.sdk.model.Coupon;
import co.velvitro.shared.model.Shipping;

import java.util.List;

public class GetShippingPricesResponse {
    private boolean success;
    private final boolean error;
    private final String message;
    private final String currency;
    private Coupon coupon;
    private final List<Shipping> shippingCosts;
    private final String sizeChart;

    /**
     * The constructor takes sizeChart before shippingCosts, which differs from the field order, so
     * callers must keep the two last arguments in this order.
     */
    public GetShippingPricesResponse(boolean success, boolean error, String message,
                                     String currency, Coupon coupon, String sizeChart, List<Shipping> shippingCosts) {
        this.success = success;
        this.error = error;
        this.message = message;
        this.currency = currency;
        this.coupon = coupon;
        this.shippingCosts = shippingCosts;
        this.sizeChart = sizeChart;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getCurrency() {
        return currency;
    }

    public List<Shipping> getShippingCosts() {
        return shippingCosts;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public String getSizeChart() {
        return sizeChart;
    }
}
