package co.velvitro.sdk.handler;

import android.graphics.Color;

import co.velvitro.shared.model.ClothColor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorsHandler {

	/**
	 * Parses and returns a list of available cloth colors from the JSON
	 * response that we get when request to our API server.
	 * 
	 * @param json
	 *            JSON response from the API server
	 * @return List of {@link ClothColor}
	 * @throws JSONException
	 *             if the JSON response is not in the expected format
	 */
	public static ArrayList<ClothColor> parse(JSONObject json) throws JSONException {
		ArrayList<ClothColor> colors = new ArrayList<ClothColor>();
		JSONObject colorData;
		Iterator<String> ids = json.keys();
		String id;
		String colorCode;
		String name;
		
		while (ids.hasNext()) {
			id = ids.next();
			colorData = json.getJSONObject(id);
			
			// color_code comes without '#', e.g. "ff0000" becomes "#ff0000". Color.parseColor
			// throws IllegalArgumentException for anything that is not a valid hex color.
			colorCode = colorData.getString("color_code");
			name = colorData.getString("name");
			
			colors.add(new ClothColor(
					Integer.parseInt(id),
					name,
					Color.parseColor("#" + colorCode)));
		}
		
		// Sorted by ascending id, because JSONObject key order is not defined.
		Collections.sort(colors, new Comparator<ClothColor>() {

			@Override
			public int compare(ClothColor lhs, ClothColor rhs) {
				return lhs.getId() - rhs.getId();
			}
		});
		
		return colors;
	}
}
