package co.velvitro.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A discount: a percent off the tee, an amount off the total, and the id of the shipping option
 * it makes free. Parcels as discountRate, discountAmount, freeShippingId.
 */
public class Coupon implements Parcelable {
	private int discountRate;
	private float discountAmount;
	private int freeShippingId;

	public Coupon(int discountRate, float discountAmount, int freeShippingId) {
		this.discountRate = discountRate;
		this.discountAmount = discountAmount;
		this.freeShippingId = freeShippingId;
	}

	public int getDiscountRate() {
		return discountRate;
	}

	public float getDiscountAmount() {
		return discountAmount;
	}

	public int getFreeShippingId() {
		return freeShippingId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(discountRate);
		dest.writeFloat(discountAmount);
		dest.writeInt(freeShippingId);
	}

	public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
		@Override
		public Coupon createFromParcel(Parcel source) {
			return new Coupon(source.readInt(), source.readFloat(), source.readInt());
		}

		@Override
		public Coupon[] newArray(int size) {
			return new Coupon[size];
		}
	};
}
