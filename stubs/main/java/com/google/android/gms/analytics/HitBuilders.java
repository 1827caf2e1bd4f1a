// Stand-in for the Google Analytics SDK hit builders: build() gives the hit's parameters
// ("&t" type, "&cd<n>" custom dimension, "&sc" session control, event/item/transaction fields).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Each builder starts a map with its hit type under "&t", and its setters store values under fixed
 * parameter keys. The setters return the subclass type through the self-typed generic, so calls
 * chain. Numbers are stored as their String.valueOf text. build returns a copy, so setters called
 * afterwards never change a map already built.
 */
public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> hit = new HashMap<String, String>();

        HitBuilder(String type) {
            hit.put("&t", type);
        }

        @SuppressWarnings("unchecked")
        T set(String key, String value) {
            hit.put(key, value);
            return (T) this;
        }

        public T setCustomDimension(int index, String dimension) {
            return set("&cd" + index, dimension);
        }

        public T setNewSession() {
            return set("&sc", "start");
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }

        public EventBuilder setValue(long value) {
            return set("&ev", String.valueOf(value));
        }
    }

    public static class ItemBuilder extends HitBuilder<ItemBuilder> {
        public ItemBuilder() {
            super("item");
        }

        public ItemBuilder setTransactionId(String id) {
            return set("&ti", id);
        }

        public ItemBuilder setName(String name) {
            return set("&in", name);
        }

        public ItemBuilder setSku(String sku) {
            return set("&ic", sku);
        }

        public ItemBuilder setCategory(String category) {
            return set("&iv", category);
        }

        public ItemBuilder setPrice(double price) {
            return set("&ip", String.valueOf(price));
        }

        public ItemBuilder setQuantity(long quantity) {
            return set("&iq", String.valueOf(quantity));
        }

        public ItemBuilder setCurrencyCode(String currency) {
            return set("&cu", currency);
        }
    }

    public static class TransactionBuilder extends HitBuilder<TransactionBuilder> {
        public TransactionBuilder() {
            super("transaction");
        }

        public TransactionBuilder setTransactionId(String id) {
            return set("&ti", id);
        }

        public TransactionBuilder setAffiliation(String affiliation) {
            return set("&ta", affiliation);
        }

        public TransactionBuilder setRevenue(double revenue) {
            return set("&tr", String.valueOf(revenue));
        }

        public TransactionBuilder setTax(double tax) {
            return set("&tt", String.valueOf(tax));
        }

        public TransactionBuilder setShipping(double shipping) {
            return set("&ts", String.valueOf(shipping));
        }

        public TransactionBuilder setCurrencyCode(String currency) {
            return set("&cu", currency);
        }
    }
}
