package co.velvitro.shared.model;

/**
 * A cloth color: its id, its display name and its ARGB color value.
 */
public class ClothColor {
	private int id;
	private String name;
	private int color;

	public ClothColor(int id, String name, int color) {
		this.id = id;
		this.name = name;
		this.color = color;
	}

	public int getId() {
		return id;
	}

	public int getColor() {
		return color;
	}
}
