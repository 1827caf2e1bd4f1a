/*
 * A mutable holder of design placement settings: image position, scale, rotation and translation,
 * filter choice and values, mask, background color, texts, images, step and style id. It exposes
 * them through plain getters and setters, with no validation or derived values. The three lists
 * start empty, not null. The object fields (position, translation, filter, mask, default image)
 * start null until set.
 */
package co.velvitro.shared.model;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * How a design is placed on a cloth, as StyleHandler reads and writes it.
 */
public class Style {
	private boolean imageHidden;
	private String filter;
	private int bgColor;
	private boolean useCustomFilter;
	/**
	 * imagePosition and imageTranslation are kept by reference. Changing a RectF or PointF
	 * obtained from a getter therefore changes the stored style as well.
	 */
	private RectF imagePosition;
	private String mask;
	private String imageDefault;
	/**
	 * The list getters return the live list, not a copy, so adding to getCustomFilterValue,
	 * getTexts or getImages changes this Style. The list setters replace the list by reference,
	 * and a null passed in stays null.
	 */
	private ArrayList<Float> customFilterValue = new ArrayList<Float>();
	private float imageRotation;
	private ArrayList<String> texts = new ArrayList<String>();
	private int step;
	private int styleId;
	private ArrayList<String> images = new ArrayList<String>();
	private float imageScale;
	private PointF imageTranslation;

	public boolean isImageHidden() {
		return imageHidden;
	}

	public void setImageHidden(boolean imageHidden) {
		this.imageHidden = imageHidden;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public boolean isUseCustomFilter() {
		return useCustomFilter;
	}

	public void setUseCustomFilter(boolean useCustomFilter) {
		this.useCustomFilter = useCustomFilter;
	}

	public RectF getImagePosition() {
		return imagePosition;
	}

	public void setImagePosition(RectF imagePosition) {
		this.imagePosition = imagePosition;
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public String getImageDefault() {
		return imageDefault;
	}

	public void setImageDefault(String imageDefault) {
		this.imageDefault = imageDefault;
	}

	public ArrayList<Float> getCustomFilterValue() {
		return customFilterValue;
	}

	public void setCustomFilterValue(ArrayList<Float> customFilterValue) {
		this.customFilterValue = customFilterValue;
	}

	public float getImageRotation() {
		return imageRotation;
	}

	public void setImageRotation(float imageRotation) {
		this.imageRotation = imageRotation;
	}

	public ArrayList<String> getTexts() {
		return texts;
	}

	public void setTexts(ArrayList<String> texts) {
		this.texts = texts;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getStyleId() {
		return styleId;
	}

	public void setStyleId(int styleId) {
		this.styleId = styleId;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public float getImageScale() {
		return imageScale;
	}

	public void setImageScale(float imageScale) {
		this.imageScale = imageScale;
	}

	public PointF getImageTranslation() {
		return imageTranslation;
	}

	public void setImageTranslation(PointF imageTranslation) {
		this.imageTranslation = imageTranslation;
	}
}
