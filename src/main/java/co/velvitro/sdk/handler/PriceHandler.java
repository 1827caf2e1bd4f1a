package co.velvitro.sdk.handler;

import co.velvitro.shared.model.Price;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceHandler {
	/**
	 * Parses and returns a list of price details of clothes.
	 * 
	 * @param array JSON array containing the price details
	 * @return List of {@link Price}
	 * @throws JSONException
	 */
	public static List<Price> parse(JSONArray array) throws JSONException {
		List<Price> prices = new ArrayList<Price>();
		JSONObject priceData;
		for (int i = 0; i < array.length(); i++) {
			priceData = array.getJSONObject(i);
			int id = priceData.getInt("id");
			int clothingWithColorId = priceData.getInt("clothing_with_color_id");
			// Price and size are kept as the strings the server sends.
			String price = priceData.getString("price");
			String size = priceData.getString("size");
			// getBoolean accepts a JSON boolean or the strings "true"/"false". Any other value
			// throws.
			boolean noStock = priceData.getBoolean("no_stock");
			
			prices.add(new Price(id, clothingWithColorId, price, size, noStock));
		}
		
		// Sorted by ascending price id.
		Collections.sort(prices, new Comparator<Price>() {

			@Override
			public int compare(Price lhs, Price rhs) {
				return lhs.getId() - rhs.getId();
			}
		});
		
		return prices;
	}
}
