/*
 * Converts a Style to and from a JSON string, with parse and serialize using the same keys and
 * array layouts so a serialized style parses back. Scalar fields are read with opt getters that
 * fall back to defaults, while array fields are read with optJSONArray and indexed directly. A
 * colour is stored as a four-element alpha, red, green, blue array. A rectangle is stored as left,
 * top, width, height, and a point as x, y.
 */
package co.velvitro.shared.handler;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import co.velvitro.shared.model.Style;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StyleHandler {
	public static Style parse(String json) throws JSONException {
		JSONObject jsonStyle = new JSONObject(json);

		Style style = new Style();
		// optBoolean yields false and optString yields an empty string when the key is absent.
		style.setImageHidden(jsonStyle.optBoolean("imageHidden"));
		style.setFilter(jsonStyle.optString("filter"));
		
		// optJSONArray returns null for a missing key, so the getInt calls below throw
		// NullPointerException rather than falling back.
		JSONArray bgColor = jsonStyle.optJSONArray("bgColor");
		// The array order is alpha, red, green, blue, for example [255, 0, 0, 255] gives opaque
		// blue, 0xFF0000FF.
		style.setBgColor(Color.argb(bgColor.getInt(0), bgColor.getInt(1), bgColor.getInt(2), bgColor.getInt(3)));

		style.setUseCustomFilter(jsonStyle.optBoolean("useCustomFilter"));
		
		JSONArray imagePosition = jsonStyle.optJSONArray("imagePosition");
		// Width and height are turned into right and bottom edges, for example [10, 20, 100, 50]
		// gives RectF(10, 20, 110, 70).
		style.setImagePosition(new RectF((float) imagePosition.getDouble(0), (float) imagePosition.getDouble(1),
				(float) (imagePosition.getDouble(0) + imagePosition.getDouble(2)), (float) (imagePosition.getDouble(1) + imagePosition.getDouble(3))));
		
		style.setMask(jsonStyle.optString("mask"));
		
		style.setImageDefault(jsonStyle.optString("imageDefault"));
		
		// Every value is narrowed from double to float, and an empty array gives an empty list.
		JSONArray customFilterValue = jsonStyle.optJSONArray("customFilterValue");
		ArrayList<Float> customFilterValues = new ArrayList<Float>();
		for (int i = 0; i < customFilterValue.length(); i++)
			customFilterValues.add((float) customFilterValue.getDouble(i));
		style.setCustomFilterValue(customFilterValues);
		
		// optDouble yields NaN when the key is absent, and optInt below yields 0.
		style.setImageRotation((float) jsonStyle.optDouble("imageRotation"));

		JSONArray texts = jsonStyle.optJSONArray("texts");
		ArrayList<String> textList = new ArrayList<String>();
		for (int i = 0; i < texts.length(); i++)
			textList.add(texts.getString(i));
		style.setTexts(textList);
		
		style.setStep(jsonStyle.optInt("step"));
		style.setStyleId(jsonStyle.optInt("styleId"));
		
		JSONArray images = jsonStyle.optJSONArray("images");
		ArrayList<String> imagesList = new ArrayList<String>();
		for (int i = 0; i < images.length(); i++)
			imagesList.add(images.getString(i));
		style.setImages(imagesList);
		
		style.setImageScale((float) jsonStyle.optDouble("imageScale"));
		
		JSONArray imageTranslation = jsonStyle.optJSONArray("imageTranslation");
		// Only indexes 0 and 1 are read, as x and y.
		style.setImageTranslation(new PointF((float) imageTranslation.getDouble(0), (float) imageTranslation.getDouble(1)));
		
		return style;
	}
	
	/**
	 * Writes the same keys that parse reads.
	 */
	public static String serialize(Style style) throws JSONException {
		JSONObject jsonStyle = new JSONObject();
		jsonStyle.put("imageHidden", style.isImageHidden());
		jsonStyle.put("filter", style.getFilter());

		JSONArray bgColor = new JSONArray();
		// Channels are written alpha first to match the index order parse passes to Color.argb.
		bgColor.put(Color.alpha(style.getBgColor()));
		bgColor.put(Color.red(style.getBgColor()));
		bgColor.put(Color.green(style.getBgColor()));
		bgColor.put(Color.blue(style.getBgColor()));
		jsonStyle.put("bgColor", bgColor);

		jsonStyle.put("useCustomFilter", style.isUseCustomFilter());
		
		JSONArray imagePosition = new JSONArray();
		imagePosition.put(style.getImagePosition().left);
		imagePosition.put(style.getImagePosition().top);
		// width() and height() recover the extents parse derived, so [10, 20, 100, 50] round-trips
		// unchanged.
		imagePosition.put(style.getImagePosition().width());
		imagePosition.put(style.getImagePosition().height());
		jsonStyle.put("imagePosition", imagePosition);
		
		jsonStyle.put("mask", style.getMask());
		
		jsonStyle.put("imageDefault", style.getImageDefault());
		
		// The JSONArray(Collection) constructor turns each list element into one array entry.
		jsonStyle.put("customFilterValue", new JSONArray(style.getCustomFilterValue()));
		
		jsonStyle.put("imageRotation", style.getImageRotation());
		
		jsonStyle.put("texts", new JSONArray(style.getTexts()));
		
		jsonStyle.put("step", style.getStep());
		jsonStyle.put("styleId", style.getStyleId());
		
		jsonStyle.put("images", new JSONArray(style.getImages()));
		
		jsonStyle.put("imageScale", style.getImageScale());
		
		JSONArray imageTranslation = new JSONArray();
		imageTranslation.put(style.getImageTranslation().x);
		imageTranslation.put(style.getImageTranslation().y);
		jsonStyle.put("imageTranslation", imageTranslation);
		
		return jsonStyle.toString();
	}
}
