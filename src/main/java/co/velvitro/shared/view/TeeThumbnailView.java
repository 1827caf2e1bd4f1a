/*
 * Composites a cloth's tee bitmap, a user image and the cloth's canvas overlay into an offscreen
 * bitmap at the tee's own pixel size. It then scales that bitmap to the padded view width and
 * centres it. Both setCloth and setImage must be called before anything appears, since onDraw
 * returns early until the cloth and all three drawables exist. setCloth drops the cache so that it
 * is rebuilt at the new tee's size.
 */
package co.velvitro.shared.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import co.velvitro.shared.model.Cloth;

public class TeeThumbnailView extends View {
	private Cloth cloth;
	private Paint paint;
	private BitmapDrawable teeDrawable;
	private BitmapDrawable canvasDrawable;
	private BitmapDrawable imageDrawable;
	private Bitmap cacheBitmap;
	protected RectF canvasRect;

	public TeeThumbnailView(Context context) {
		super(context);
		init();
	}

	public TeeThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TeeThumbnailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (canvasDrawable == null || imageDrawable == null || teeDrawable == null || cloth == null)
			return;
		
		// The cache is sized to the tee's intrinsic pixels on the first draw after setCloth and
		// reused afterwards. It is erased so the previous frame never shows through.
		if (cacheBitmap == null) {
			cacheBitmap = Bitmap.createBitmap(teeDrawable.getIntrinsicWidth(), 
					teeDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		} else {
			cacheBitmap.eraseColor(Color.TRANSPARENT);
		}
		teeDrawable.setFilterBitmap(true);
		canvasDrawable.setFilterBitmap(true);
		imageDrawable.setFilterBitmap(true);
		teeDrawable.setAntiAlias(true);
		teeDrawable.setGravity(Gravity.FILL);
		canvasDrawable.setAntiAlias(true);
		canvasDrawable.setGravity(Gravity.FILL);
		imageDrawable.setAntiAlias(true);
		imageDrawable.setGravity(Gravity.FILL);
		canvas.save();
		int veiwWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int veiwHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// fitScale matches the tee width to the padded view width; for example, a 640px tee in a
		// 320px padded width gives 0.5.
		float fitScale = (float) veiwWidth / (float)teeDrawable.getIntrinsicWidth();
		// canvasRect is treated as coordinates on a 320-wide tee and mapped onto the real tee
		// pixels; a 640px tee gives 2, so a rect left of 50 becomes 100.
		float oriScale = (float) teeDrawable.getIntrinsicWidth() / 320;
		
		// A new Canvas wraps the reused cache bitmap on each draw, so the offscreen drawing always
		// targets the current cache.
		Canvas tmpCanvas = new Canvas(cacheBitmap);
		teeDrawable.setBounds(0, 0, teeDrawable.getIntrinsicWidth(), teeDrawable.getIntrinsicHeight());
		// The order matters: the tee goes first, the image goes on top of it, and the canvas
		// overlay is drawn last with the same bounds so that it covers the image.
		teeDrawable.draw(tmpCanvas);
		imageDrawable.setBounds(Math.round(canvasRect.left * oriScale),
									Math.round(canvasRect.top * oriScale),
									Math.round(canvasRect.right * oriScale),
									Math.round(canvasRect.bottom * oriScale));
		imageDrawable.draw(tmpCanvas);
		canvasDrawable.setBounds(imageDrawable.getBounds());
		canvasDrawable.draw(tmpCanvas);
		// The horizontal offset centres within the padded width, after the left padding; the
		// vertical offset centres within the full view height.
		canvas.translate(getPaddingLeft() + (veiwWidth - cacheBitmap.getWidth() * fitScale) / 2,
				(getHeight() - cacheBitmap.getHeight() * fitScale) / 2);
		canvas.scale(fitScale, fitScale);		
		canvas.drawBitmap(cacheBitmap, 0, 0, paint);
		// Restoring undoes the translate and scale, so later drawing on this canvas uses the
		// unscaled coordinates.
		canvas.restore();
	}

	public void setCloth(Cloth cloth) {
		this.cloth = cloth;
		teeDrawable = new BitmapDrawable(getResources(), cloth.getTeeBitmap());
		canvasDrawable = new BitmapDrawable(getResources(), cloth.getCanvasBitmap());
		canvasRect = cloth.getCanvas();
		// Clearing the cache makes the next onDraw allocate a bitmap at the new tee's intrinsic
		// size, rather than reusing one that may be the wrong size.
		cacheBitmap = null;
		requestLayout();
		invalidate();
	}
	
	
	
	public void setImage(Bitmap imageBitmap) {
		// Only a redraw is requested; the cache and the layout stay as they are.
		this.imageDrawable = new BitmapDrawable(getResources(), imageBitmap);
		invalidate();
	}
}
