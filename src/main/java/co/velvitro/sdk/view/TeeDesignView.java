/*
 * Shows a garment picture with a user image placed on its print area. onDraw paints the garment
 * bitmap. A child ScalableImageView is laid out over the print area, and dispatchDraw paints it
 * and then a canvas overlay bitmap on top. Both passes use translateAndScaleCanvas, so layout and
 * bounds are in garment-bitmap pixels and are mapped to the view only at draw time. setCloth must
 * run before measuring, layout and drawing do any work. Touches go to the child, which calls
 * onChangeContent so this view redraws.
 */
package co.velvitro.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;

import co.velvitro.shared.model.Cloth;

public class TeeDesignView extends ViewGroup implements ScalableImageView.ScalableImageViewListener {

    /**
     * Overlay drawn over the user image with the child's bounds.
     */
    private BitmapDrawable canvasDrawable;
    private BitmapDrawable teeDrawable;
    private ScalableImageView canvasImage;

    private Paint paint;
    private Rect canvasDrawingRect;

    private Cloth cloth;
    /**
     * Print-area rectangle in a 320-unit-wide reference space, scaled to the garment bitmap's
     * width when used.
     */
    protected RectF canvasRect;

    public TeeDesignView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TeeDesignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TeeDesignView(Context context) {
        super(context);
        init();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (canvasRect != null) {
            // Maps the 320-unit reference width to garment pixels: a 640px-wide bitmap gives 2, so
            // a left edge of 80 becomes 160.
            float scaleFactor = teeDrawable.getIntrinsicWidth() / 320f;
            canvasImage.layout(
                    Math.round(canvasRect.left * scaleFactor),
                    Math.round(canvasRect.top * scaleFactor),
                    Math.round(canvasRect.right * scaleFactor),
                    Math.round(canvasRect.bottom * scaleFactor));
        }
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        canvasDrawingRect = new Rect();

        canvasImage = new ScalableImageView(getContext(), this);
        addView(canvasImage);

        // A ViewGroup skips onDraw by default; the garment is painted in onDraw, so drawing must
        // be enabled.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (teeDrawable != null) {
            float scaleFactor = teeDrawable.getIntrinsicWidth() / 320f;
            // The child gets a fixed 145x206 reference size scaled like the print area, so a
            // factor of 2 gives 290x412, whatever canvasRect holds.
            canvasImage.measure(
                    MeasureSpec.makeMeasureSpec(Math.round(145 * scaleFactor), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(206 * scaleFactor), MeasureSpec.EXACTLY));
        }

        // The base measure sizes this view from the specs alone; the child's size does not affect
        // it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setCloth has supplied both bitmaps.
        if (canvasDrawable == null || teeDrawable == null) {
            return;
        }
        canvas.save();
        translateAndScaleCanvas(canvas);

        int drawableWidth = teeDrawable.getIntrinsicWidth();
        int drawableHeight = teeDrawable.getIntrinsicHeight();

        // Bounds are at intrinsic size in garment pixels; the earlier transform maps them onto the
        // view.
        teeDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
        teeDrawable.draw(canvas);

        super.onDraw(canvas);

        canvas.restore();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // dispatchDraw runs after onDraw, so the child and the overlay end up above the garment;
        // they use the same transform because the child is laid out in garment pixels.
        canvas.save();
        translateAndScaleCanvas(canvas);

        super.dispatchDraw(canvas);
        // The overlay is drawn after the children so it covers the user image, and its bounds
        // follow the child's frame.
        if (canvasDrawable != null) {
            canvasDrawingRect.left = canvasImage.getLeft();
            canvasDrawingRect.top = canvasImage.getTop();
            canvasDrawingRect.right = canvasImage.getRight();
            canvasDrawingRect.bottom = canvasImage.getBottom();

            canvasDrawable.setBounds(canvasDrawingRect);
            canvasDrawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the child, wherever it lands, with coordinates in this view's
        // pixels.
        return canvasImage.onTouchEvent(event);
    }

    private void translateAndScaleCanvas(Canvas canvas) {
        if (teeDrawable == null)
            return;

        int parentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int parentHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        int drawableWidth = teeDrawable.getIntrinsicWidth();
        int drawableHeight = teeDrawable.getIntrinsicHeight();

        // Fits the garment width to the content width and centres it vertically: content 720x1000
        // and a 360x400 garment give scale 2, height 800, and offsets 0 and 100.
        float scale = parentWidth / (float) drawableWidth;
        canvas.translate((parentWidth - drawableWidth * scale) / 2f, (parentHeight - drawableHeight * scale) / 2f);
        canvas.scale(scale, scale);
    }

    @Override
    public void onChangeContent() {
        invalidate();
    }

    public void setCloth(Cloth cloth) {
        this.cloth = cloth;
        // New drawables are made for each cloth, with the print area taken from the same cloth.
        teeDrawable = new BitmapDrawable(getResources(), cloth.getTeeBitmap());
        canvasDrawable = new BitmapDrawable(getResources(), cloth.getCanvasBitmap());
        canvasRect = cloth.getCanvas();
        teeDrawable.setGravity(Gravity.FILL);
        teeDrawable.setFilterBitmap(true);
        teeDrawable.setAntiAlias(true);
        canvasDrawable.setGravity(Gravity.FILL);
        canvasDrawable.setFilterBitmap(true);
        canvasDrawable.setAntiAlias(true);
        // A layout request makes the child be re-measured and placed for the new garment size.
        requestLayout();
        invalidate();
    }

    public void reset() {
        canvasImage.reset();
        invalidate();
    }

    public void setImage(Bitmap bitmap) {
        // ImageView passes the bitmap to setImageDrawable, whose override in the child recomputes
        // its cover fit.
        canvasImage.setImageBitmap(bitmap);
        invalidate();
    }

    public float getScale() {
        return canvasImage.getScale();
    }

    public float getImageTranslationX() {
        return canvasImage.getImageTranslationX();
    }

    public float getImageTranslationY() {
        return canvasImage.getImageTranslationY();
    }

    public float getImageRotation() {
        return canvasImage.getImageRotation();
    }

    /**
     * These two return the child's translation as fractions of the child's own width and height,
     * not of this view.
     */
    public float getImageScaledTranslationX() {
        return canvasImage.getImageScaledTranslationX();
    }

    public float getImageScaledTranslationY() {
        return canvasImage.getImageScaledTranslationY();
    }
}
