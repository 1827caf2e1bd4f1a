/*
 * Carries the colors, categories and clothes that one clothing parse produced to its listener. The
 * fields are final and set once in the constructor. The getters return those same lists, not
 * copies, so a change through one caller is seen by every other.
 */
package co.velvitro.sdk.handler;

import co.velvitro.shared.model.Cloth;
import co.velvitro.shared.model.ClothCategory;
import co.velvitro.shared.model.ClothColor;

import java.util.ArrayList;

/**
 * What ParseClothingTask delivers. All three lists are null when parsing failed.
 */
public class ParseClothingResult {
	private final ArrayList<ClothColor> colors;
	private final ArrayList<ClothCategory> categories;
	private final ArrayList<Cloth> clothes;

	public ParseClothingResult(ArrayList<ClothColor> colors, ArrayList<ClothCategory> categories, ArrayList<Cloth> clothes) {
		this.colors = colors;
		this.categories = categories;
		this.clothes = clothes;
	}

	public ArrayList<ClothColor> getColors() {
		return colors;
	}

	public ArrayList<ClothCategory> getCategories() {
		return categories;
	}

	public ArrayList<Cloth> getClothes() {
		return clothes;
	}
}
