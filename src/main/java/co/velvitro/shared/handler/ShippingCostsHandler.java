/*
 * Turns a JSON array of shipping objects into Shipping models sorted by ascending id. An empty
 * array yields an empty list.
 */
package co.velvitro.shared.handler;

import co.velvitro.shared.model.Shipping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShippingCostsHandler {
	public static ArrayList<Shipping> parse(JSONArray shippings) throws JSONException {
		ArrayList<Shipping> shippingCosts = new ArrayList<Shipping>();

		// Retrieving data
		for (int i = 0; i < shippings.length(); i++) {
			JSONObject shipping = shippings.getJSONObject(i);

			// getInt, getDouble and getString throw JSONException when a key is missing or
			// mistyped, so one bad entry aborts the whole parse.
			int id = shipping.getInt("id");
			float price = (float) shipping.getDouble("price");
			String name = shipping.getString("name");
			String description = shipping.getString("description");

			shippingCosts.add(new Shipping(id, price, name, description));
		}

		// Order the shipping cost based on id
		Collections.sort(shippingCosts, new Comparator<Shipping>() {
			@Override
			public int compare(Shipping lhs, Shipping rhs) {
				// Subtracting ids gives a negative, zero or positive result, ordering ascending,
				// for example ids 3, 1, 2 become 1, 2, 3.
				return lhs.getId() - rhs.getId();
			}
		});

		return shippingCosts;
	}
}
