/*
 * Holds a category's id, name and icon image reference, and is Parcelable so it can pass between
 * Android components. Only the icon image can change after construction.
 */
package co.velvitro.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ClothCategory implements Parcelable {
	private int id;
	private String name;
	private String iconImage;

	public ClothCategory(int id, String name, String iconImage) {
		this.id = id;
		this.name = name;
		this.iconImage = iconImage;
	}

	public int getId() {
		return id;
	}

	public String getIconImage() {
		return iconImage;
	}

	public void setIconImage(String iconImage) {
		this.iconImage = iconImage;
	}

	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(iconImage);
	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<ClothCategory> CREATOR = new Parcelable.Creator<ClothCategory>() {
		@Override
		public ClothCategory createFromParcel(Parcel source) {
			return new ClothCategory(source);
		}

		@Override
		public ClothCategory[] newArray(int size) {
			return new ClothCategory[size];
		}
	};

	private ClothCategory(Parcel source) {
		id = source.readInt();
		name = source.readString();
		iconImage = source.readString();
	}
}
