/*
 * Read-only contract exposing an item's id, its category and color ids, a canvas rectangle and two
 * bitmaps.
 */
package co.velvitro.shared.model;

import android.graphics.Bitmap;
import android.graphics.RectF;

public interface Cloth {
	public int getId();

	public int getCategoryId();

	public int getColorId();

	public RectF getCanvas();

	public Bitmap getTeeBitmap();

	public Bitmap getCanvasBitmap();
}
