package co.velvitro.sdk.handler;

import co.velvitro.shared.model.Tier;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TiersHandler {
	/**
	 * Parses and returns a list of tiers definition.
	 * 
	 * @param json JSON object containing the tiers definition
	 * @return Map of tier identifier and {@link Tier} object
	 * @throws JSONException
	 */
	public static Map<String, Tier> parse(JSONObject json) throws JSONException {
		// Inverts the nesting from currency, then tier name, into tier name, then currency.
		// E.g. {"USD":{"a":2.5}} gives tier "a" holding ("USD", 2.5).
		Map<String, Tier> tiers = new HashMap<String, Tier>();
		JSONObject currencyTiers;
		Iterator<String> currencies = json.keys();
		String currency;
		float value;
		while (currencies.hasNext()) {
			currency = currencies.next();
			currencyTiers = json.getJSONObject(currency);
			Iterator<String> tierNames = currencyTiers.keys();
			while (tierNames.hasNext()) {
				String tierName = tierNames.next();
				// Values are narrowed from double to float.
				value = (float) currencyTiers.getDouble(tierName);
				Tier tier = tiers.get(tierName);
				if (tier == null) {
					tier = new Tier(tierName);
					tiers.put(tierName, tier);
				}
				tier.addData(currency, value);
			}
		}
		return tiers;
	}
}
