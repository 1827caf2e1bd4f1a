package co.velvitro.shared.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A named price tier holding one amount per key; the tiers data keys the amounts by currency.
 */
public class Tier {
	private String name;
	private Map<String, Float> data = new HashMap<String, Float>();

	public Tier(String name) {
		this.name = name;
	}

	public void addData(String key, float value) {
		data.put(key, value);
	}

	/**
	 * An unknown key throws NullPointerException on unboxing.
	 */
	public float getPrice(String key) {
		return data.get(key);
	}
}
