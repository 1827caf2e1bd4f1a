package co.velvitro.sdk.handler;

import android.graphics.RectF;

import co.velvitro.sdk.model.Clothing;
import co.velvitro.shared.model.Cloth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClothingsHandler {
	/**
	 * Parses and returns a list of available clothes from the JSON response
	 * that we get when request to our API server.
	 * 
	 * @param json JSON response from the API server
	 * @return List of {@link Cloth}
	 * @throws JSONException if the JSON response is not in the expected format
	 */
	public static ArrayList<Cloth> parse(JSONObject json) throws JSONException {
		ArrayList<Cloth> clothes = new ArrayList<Cloth>();
		JSONObject categoryData, clothingData;
		JSONArray modelCanvas;
		Iterator<String> ids, colorIds;
		String categoryId, colorId;
		int id;
		String modelImage;
		String modelFilterImage;
		ids = json.keys();
		
		// The input nests category id, then color id, then clothing data. Both keys must be
		// integer strings.
		while (ids.hasNext()) {
			categoryId = ids.next();
			categoryData = json.getJSONObject(categoryId);
			
			colorIds = categoryData.keys();
			while (colorIds.hasNext()) {
				colorId = colorIds.next();
				clothingData = categoryData.getJSONObject(colorId);
				id = clothingData.getInt("id");
				modelFilterImage = clothingData.getString("model_filter_image");
				modelImage = clothingData.getString("model_image");
				modelCanvas = clothingData.getJSONArray("model_canvas");
				
				// model_canvas is [x, y, width, height]. It becomes a RectF with right = x + width
				// and bottom = y + height, e.g. [10, 20, 100, 50] gives (10, 20, 110, 70).
				clothes.add(new Clothing(
						id,
						Integer.parseInt(categoryId),
						Integer.parseInt(colorId),
						new RectF((float) modelCanvas.getDouble(0),
								  (float) modelCanvas.getDouble(1),
								  (float) (modelCanvas.getDouble(0) + modelCanvas.getDouble(2)),
								  (float) (modelCanvas.getDouble(1) + modelCanvas.getDouble(3))),
						modelImage,
						modelFilterImage));
			}
		}
		
		// Sorted by clothing id, because JSONObject key order is not defined.
		Collections.sort(clothes, new Comparator<Cloth>() {
			@Override
			public int compare(Cloth lhs, Cloth rhs) {
				return lhs.getId() - rhs.getId();
			}
		});
		
		return clothes;
	}
}
