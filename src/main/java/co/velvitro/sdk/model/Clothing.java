/*
 * Holds one catalogue cloth: an id, a category and color pair, a canvas rectangle and two image
 * names. It implements Cloth, so ClothManager.getSelectedCloth can match it by category and color
 * id. The image names can be changed, and the two bitmaps start null until their setters run.
 */
package co.velvitro.sdk.model;

import android.graphics.Bitmap;
import android.graphics.RectF;

import co.velvitro.shared.model.Cloth;

/**
 * A cloth of one category in one color. teeImage and canvasImage name the images to load; the
 * bitmaps stay null until the screen showing the cloth sets them.
 */
public class Clothing implements Cloth {
	/**
	 * ClothManager.getSelectedClothPrices compares this id with Price.getClothingWithColorId to
	 * find the sizes of this cloth.
	 */
	private int id;
	private int categoryId;
	private int colorId;
	private RectF canvas;
	private String teeImage;
	private String canvasImage;
	/**
	 * TeeStoreFlowTest waits until both bitmaps are non-null before it taps order, because they
	 * are loaded off the main thread.
	 */
	private Bitmap teeBitmap;
	private Bitmap canvasBitmap;

	public Clothing(int id, int categoryId, int colorId, RectF canvas, String teeImage, String canvasImage) {
		this.id = id;
		this.categoryId = categoryId;
		this.colorId = colorId;
		this.canvas = canvas;
		this.teeImage = teeImage;
		this.canvasImage = canvasImage;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public int getCategoryId() {
		return categoryId;
	}

	@Override
	public int getColorId() {
		return colorId;
	}

	@Override
	public RectF getCanvas() {
		return canvas;
	}

	public String getTeeImage() {
		return teeImage;
	}

	public void setTeeImage(String teeImage) {
		this.teeImage = teeImage;
	}

	public String getCanvasImage() {
		return canvasImage;
	}

	public void setCanvasImage(String canvasImage) {
		this.canvasImage = canvasImage;
	}

	@Override
	public Bitmap getTeeBitmap() {
		return teeBitmap;
	}

	public void setTeeBitmap(Bitmap teeBitmap) {
		this.teeBitmap = teeBitmap;
	}

	@Override
	public Bitmap getCanvasBitmap() {
		return canvasBitmap;
	}

	public void setCanvasBitmap(Bitmap canvasBitmap) {
		this.canvasBitmap = canvasBitmap;
	}
}
