package co.velvitro.shared.utils;

import co.velvitro.shared.model.Cloth;
import co.velvitro.shared.model.ClothCategory;
import co.velvitro.shared.model.ClothColor;
import co.velvitro.shared.model.Price;
import co.velvitro.shared.model.Tier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One shared instance holding the parsed catalogue and what the user picked, so every screen of
 * the SDK reads the same selection.
 */
public class ClothManager {
	private static ClothManager instance;

	private List<Cloth> clothes;
	private List<Price> prices;
	private Map<String, Tier> tiers;
	private ClothCategory selectedCategory;
	private ClothColor selectedColor;
	private Price selectedPrice;

	public static synchronized ClothManager getInstance() {
		if (instance == null) {
			instance = new ClothManager();
		}
		return instance;
	}

	public void setClothes(List<Cloth> clothes) {
		this.clothes = clothes;
	}

	public void setPrices(List<Price> prices) {
		this.prices = prices;
	}

	public void setTiers(Map<String, Tier> tiers) {
		this.tiers = tiers;
	}

	/**
	 * Null for an unknown tier name.
	 */
	public Tier getTier(String name) {
		return tiers.get(name);
	}

	/**
	 * The cloth of the selected category in the selected color, or null when the catalogue has
	 * none or nothing is selected yet.
	 */
	public Cloth getSelectedCloth() {
		if (clothes == null || selectedCategory == null || selectedColor == null) {
			return null;
		}
		for (Cloth cloth : clothes) {
			if (cloth.getCategoryId() == selectedCategory.getId() && cloth.getColorId() == selectedColor.getId()) {
				return cloth;
			}
		}
		return null;
	}

	/**
	 * The sizes in stock of the selected cloth, in price id order; empty when no cloth is selected.
	 */
	public List<Price> getSelectedClothPrices() {
		List<Price> clothPrices = new ArrayList<Price>();
		Cloth cloth = getSelectedCloth();
		if (cloth != null && prices != null) {
			for (Price price : prices) {
				if (price.getClothingWithColorId() == cloth.getId() && !price.isNoStock()) {
					clothPrices.add(price);
				}
			}
		}
		return clothPrices;
	}

	public ClothCategory getSelectedCategory() {
		return selectedCategory;
	}

	public void setSelectedCategory(ClothCategory selectedCategory) {
		this.selectedCategory = selectedCategory;
	}

	public ClothColor getSelectedColor() {
		return selectedColor;
	}

	public void setSelectedColor(ClothColor selectedColor) {
		this.selectedColor = selectedColor;
	}

	public Price getSelectedPrice() {
		return selectedPrice;
	}

	public void setSelectedPrice(Price selectedPrice) {
		this.selectedPrice = selectedPrice;
	}
}
