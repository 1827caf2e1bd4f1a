/*
 * Carries one finished order as a Parcelable (ids, size, total and currency) so it can pass
 * between activities in intent extras. toString gives a one-line summary.
 */
package co.velvitro.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A paid order, handed back to the app. Parcels as orderId, teeId, size, totalPrice, currency.
 */
public class OrderInfo implements Parcelable {
	private String orderId;
	private String teeId;
	private String size;
	private float totalPrice;
	private String currency;

	public OrderInfo(String orderId, String teeId, String size, float totalPrice, String currency) {
		this.orderId = orderId;
		this.teeId = teeId;
		this.size = size;
		this.totalPrice = totalPrice;
		this.currency = currency;
	}

	@Override
	public String toString() {
		// For example, ("o1", "1", "M", 25f, "USD") gives "o1 tee 1 size M 25.0 USD", because
		// float concatenation prints "25.0".
		return orderId + " tee " + teeId + " size " + size + " " + totalPrice + " " + currency;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel: three strings, then a
		// float, then a string. Reordering either side alone shifts every later field.
		dest.writeString(orderId);
		dest.writeString(teeId);
		dest.writeString(size);
		dest.writeFloat(totalPrice);
		dest.writeString(currency);
	}

	public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
		@Override
		public OrderInfo createFromParcel(Parcel source) {
			return new OrderInfo(source.readString(), source.readString(), source.readString(), source.readFloat(), source.readString());
		}

		@Override
		public OrderInfo[] newArray(int size) {
			return new OrderInfo[size];
		}
	};
}
