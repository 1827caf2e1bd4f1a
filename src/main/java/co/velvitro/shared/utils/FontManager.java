package co.velvitro.shared.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the SDK's fonts from the app's assets once and shares them.
 */
public class FontManager {
	private static FontManager instance;

	private final Typeface brownRegular;

	private FontManager(Context context) {
		// The app must ship this asset; createFromAsset throws when it is missing.
		brownRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Brown-Regular.ttf");
	}

	public static synchronized FontManager getInstance(Context context) {
		if (instance == null) {
			instance = new FontManager(context.getApplicationContext());
		}
		return instance;
	}

	public Typeface getBrownRegular() {
		return brownRegular;
	}
}
