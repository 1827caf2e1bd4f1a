package co.velvitro.shared.model;

/**
 * One size of a cloth in one color. price is the name of the tier that holds the amounts, not an
 * amount itself.
 */
public class Price {
	private int id;
	private int clothingWithColorId;
	private String price;
	private String size;
	private boolean noStock;

	public Price(int id, int clothingWithColorId, String price, String size, boolean noStock) {
		this.id = id;
		this.clothingWithColorId = clothingWithColorId;
		this.price = price;
		this.size = size;
		this.noStock = noStock;
	}

	public int getId() {
		return id;
	}

	public int getClothingWithColorId() {
		return clothingWithColorId;
	}

	public String getPrice() {
		return price;
	}

	public String getSize() {
		return size;
	}

	public boolean isNoStock() {
		return noStock;
	}
}
