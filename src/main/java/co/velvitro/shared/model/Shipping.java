/*
 * Holds one shipping option, with its id, name, description and price, and is Parcelable for
 * passing between Android components. Instances come from ShippingCostsHandler via the public
 * constructor or are rebuilt from a Parcel.
 */
package co.velvitro.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Shipping implements Parcelable {
	private int id;

	private String name;
	private String description;
	private float price;
	/**
	 * The public constructor does not set these two prices, so they stay 0.0 unless restored from
	 * a parcel.
	 */
	private float originalPrice;
	private float discountPrice;

	/**
	 * The argument order is id, price, name, description, which differs from the field declaration
	 * order.
	 */
	public Shipping(int id, float price, String name, String description) {
		this.id = id;
		this.price = price;
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getId() {
		return id;
	}

	public float getPrice() {
		return price;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order written here, description, id, name, price, originalPrice, discountPrice, must
		// match the reads in the private Parcel constructor exactly, or values are read into the
		// wrong fields.
		dest.writeString(description);
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeFloat(price);
		dest.writeFloat(originalPrice);
		dest.writeFloat(discountPrice);
	}

	/**
	 * Android finds this static CREATOR field by name when unparcelling.
	 */
	public static final Parcelable.Creator<Shipping> CREATOR = new Parcelable.Creator<Shipping>() {
		@Override
		public Shipping createFromParcel(Parcel source) {
			return new Shipping(source);
		}

		@Override
		public Shipping[] newArray(int size) {
			return new Shipping[size];
		}
	};

	private Shipping(Parcel source) {
		description = source.readString();
		id = source.readInt();
		name = source.readString();
		price = source.readFloat();
		originalPrice = source.readFloat();
		discountPrice = source.readFloat();
	}
}
