/*
 * Keeps the checkout state of an order: the currency, the available shipping options, the chosen
 * option and an optional coupon. It computes the order total from a subtotal passed in. Setting
 * the shipping list chooses its first entry when nothing is chosen yet. getTotalPrice reads the
 * chosen option, so a shipping choice must exist before a total is asked for.
 */
package co.velvitro.sdk.utils;

import co.velvitro.sdk.model.Coupon;
import co.velvitro.shared.model.Shipping;

import java.util.List;

public class OrderManager {

    private String currency;
    private List<Shipping> shippingCosts;
    private Shipping currentShippingCost;
    private Coupon coupon;

    public OrderManager() {
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * An earlier selection is kept when the list is replaced, even if it is not in the new list;
     * with nothing selected, an empty list makes get(0) throw.
     */
    public void setShippingCosts(List<Shipping> shippingCosts) {
        this.shippingCosts = shippingCosts;
        if (currentShippingCost == null) {
            setSelectedShipping(shippingCosts.get(0));
        }
    }

    public String getCurrency() {
        return currency;
    }

    public Shipping getCurrentShippingCost() {
        return currentShippingCost;
    }

    public List<Shipping> getShippingCosts() {
        return shippingCosts;
    }

    public void setSelectedShipping(Shipping shipping) {
        currentShippingCost = shipping;
    }

    public boolean hasCouponDiscount() {
        return coupon != null;
    }

    /**
     * Example with a coupon: subtotal 100, rate 10, amount 5 and shipping 8 give 100 - 10 + 8 - 5
     * = 93, or 85 when the coupon's free-shipping id matches the chosen option; a negative result
     * is clamped to 0.
     */
    public float getTotalPrice(float subTotal) {
        if (coupon == null) {
            return subTotal + getCurrentShippingCost().getPrice();
        } else {
            return Math.max(0,
                    subTotal -
                            coupon.getDiscountRate() * subTotal / 100 +
                            (coupon.getFreeShippingId() == getCurrentShippingCost().getId() ?
                                    0 : getCurrentShippingCost().getPrice()) -
                            coupon.getDiscountAmount());
        }
    }

    public void setCoupon(Coupon applyingCoupon) {
        coupon = applyingCoupon;
    }

    public Coupon getCoupon() {
        return coupon;
    }
}
