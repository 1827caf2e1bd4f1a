package co.velvitro.sdk.handler;

import android.content.Context;

import co.velvitro.shared.model.ClothCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ClothCategoriesHandler {
	/**
	 * Parses and returns a list of available cloth categories from the JSON
	 * response that we get when request to our API server.
	 * 
	 * @param context
	 *            Context used to look up the current locale
	 * @param json
	 *            JSON response from the API server
	 * @return List of {@link ClothCategory}
	 * @throws JSONException
	 *             if the JSON response is not in the expected format
	 */
	public static ArrayList<ClothCategory> parse(Context context, JSONObject json) throws JSONException {
		ArrayList<ClothCategory> categories = new ArrayList<ClothCategory>();
		JSONObject categoryData;
		Iterator<String> ids = json.keys();
		String id;
		String name;
		String iconImage;
		
		// Reads the current resource locale, which BaseFragment may have replaced.
		Locale locale = context.getResources().getConfiguration().locale;
		
		String language;
		// Chinese maps to zh_hant for Taiwan and Hong Kong and to zh_hans otherwise. Other locales
		// use the bare language, e.g. en_US reads name_en.
		if (locale.getLanguage().equals("zh")) {
			if (locale.getCountry().equals("TW") || locale.getCountry().equals("HK")) {
				language = "zh_hant";
			} else {
				language = "zh_hans";
			}
		} else {
			language = locale.getLanguage();
		}
		
		while (ids.hasNext()) {
			id = ids.next();
			categoryData = json.getJSONObject(id);
			
			iconImage = categoryData.getString("icon_image");
			name = categoryData.getString("name");
			String localizedNameField = String.format("name_%s", language);
			// If the localized field is missing, the default "name" is kept.
			if (categoryData.has(localizedNameField)) {
				 name = categoryData.getString(localizedNameField);
			}
			// An empty localized name also falls back to the default "name".
			if (name.equals("")) {
				name = categoryData.getString("name");
			}
			
			// Keys must be integer strings. Otherwise parseInt throws NumberFormatException, which
			// is not a JSONException.
			categories.add(new ClothCategory(
					Integer.parseInt(id),
					name,
					iconImage));
		}
		
		// JSONObject key order is not defined, so the list is sorted by ascending id.
		Collections.sort(categories, new Comparator<ClothCategory>() {

			@Override
			public int compare(ClothCategory lhs, ClothCategory rhs) {
				return lhs.getId() - rhs.getId();
			}
		});
		
		return categories;
	}
}
