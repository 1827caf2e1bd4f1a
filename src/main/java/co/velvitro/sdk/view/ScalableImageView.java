/*
 * Image view whose drawable the user can drag with one finger, and pinch-scale and twist-rotate
 * with two. Touch events update the translation, gesture scale and rotation fields.
 * computeImageMatrix rebuilds imageMatrix from those fields, and onDraw applies it to the canvas.
 * A base cover-fit factor, imageScale, is recomputed on every layout and for every new drawable.
 * After each handled touch event the listener is told that the content changed.
 */
package co.velvitro.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class ScalableImageView extends ImageView {

    private ScalableImageViewListener listener;

    private Context context;
    /**
     * Cover-fit factor; the translations are kept in drawable units (screen pixels divided by
     * this), so they keep their meaning when the view is resized.
     */
    private float imageScale = 1f;
    private float translationX = 0f;
    private float translationY = 0f;
    private float scale = 1f;      // scale while under manipulation
    private float rotation;           // rotation in radians

    private Matrix imageMatrix;

    /**
     * Gesture mode: 0 idle, 1 one-finger drag, 2 two-finger pinch and rotate.
     */
    private int mode = 0;

    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float oldDistance = 1f;
    private float oldRotation = 0f;


    public ScalableImageView(Context context, ScalableImageViewListener listener) {
        super(context);

        this.context = context;
        this.listener = listener;

        imageMatrix = new Matrix();
        // With MATRIX scale type the base class does no fitting of its own, so the matrix built
        // here decides placement.
        setScaleType(ScaleType.MATRIX);

        init();
    }

    private void init() {
        scale = 1f;
        rotation = 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the image matrix from affecting anything drawn after this view.
        canvas.save();
        canvas.concat(imageMatrix);

        super.onDraw(canvas);

        canvas.restore();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        computeImageMatrix();
    }

    /**
     * The order matters: centre the drawable on the origin, scale it to cover, rotate and
     * gesture-scale about its centre, shift by the translation in pixels, then move it to the view
     * centre. For a 200x400 view and a 100x100 drawable, imageScale is max(2, 4) = 4.
     */
    public void computeImageMatrix() {
        imageMatrix.reset();
        if (getDrawable() != null) {
            // Before the first layout the width and height are 0, which gives imageScale 0;
            // onLayout recomputes it once the size is known.
            imageScale = Math.max((float) getWidth() / (float) getDrawable().getIntrinsicWidth(),
                    (float) getHeight() / (float) getDrawable().getIntrinsicHeight());

            imageMatrix.postTranslate(-getDrawable().getIntrinsicWidth() / 2f, -getDrawable().getIntrinsicHeight() / 2f);
            imageMatrix.postScale(imageScale, imageScale);
            imageMatrix.postRotate((float) Math.toDegrees(rotation));
            imageMatrix.postScale(scale, scale);
            imageMatrix.postTranslate(translationX * imageScale, translationY * imageScale);
            imageMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        computeImageMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() != null) {
            // ACTION_MASK strips the pointer-index bits, so second-finger down and up events match
            // their cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    start.set(event.getX(), event.getY());
                    mode = 1;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDistance = computeSpacing(event);
                    oldRotation = computeRotation(event);
                    // Two-finger mode starts only when the fingers are farther apart than the
                    // touch slop; otherwise the mode stays as it was.
                    if (oldDistance > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        computeMidPoint(mid, event);
                        mode = 2;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture; a finger left on the screen does not drag
                // again until a new first-finger down.
                case MotionEvent.ACTION_POINTER_UP:
                    mode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == 1) {
                        // Dividing by imageScale stores the move in drawable units: a 40px drag at
                        // imageScale 4 adds 10, and computeImageMatrix multiplies it back to 40px.
                        // Resetting start makes each move add only the change since the last
                        // event.
                        translationX += (event.getX() - start.x) / imageScale;
                        translationY += (event.getY() - start.y) / imageScale;
                        start.set(event.getX(), event.getY());
                    } else if (mode == 2) {
                        float newDistance = computeSpacing(event);
                        float newRotation = computeRotation(event);
                        // Scale changes by the ratio of finger spacings, so spacing going from 100
                        // to 150 multiplies it by 1.5; near-touching fingers are ignored for
                        // scale, but rotation always follows.
                        if (newDistance > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                            scale *= newDistance / oldDistance;
                        }
                        rotation += newRotation - oldRotation;
                        oldDistance = newDistance;
                        oldRotation = newRotation;
                    }
                    break;
            }
            // Every handled event, including down and up, rebuilds the matrix, notifies the
            // listener and redraws.
            computeImageMatrix();
            if (listener != null) {
                listener.onChangeContent();
            }
            invalidate();

            // Returning true claims the touch stream, so later move events keep arriving here.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Distance between the first two pointers; it is read only for events that carry two pointers.
     */
    private float computeSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of the two pointer positions into point.
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in radians, between -π and π, of the line from pointer 1 to pointer 0.
     */
    private float computeRotation(MotionEvent event) {
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) radians;
    }

    /**
     * Clears only the gesture state; imageScale is recomputed from the current size.
     */
    public void reset() {
        rotation = 0f;
        translationX = 0f;
        translationY = 0f;
        scale = 1f;
        computeImageMatrix();
        invalidate();
    }

    public float getScale() {
        return scale;
    }

    public float getImageTranslationX() {
        return translationX;
    }

    public float getImageTranslationY() {
        return translationY;
    }

    public float getImageRotation() {
        return rotation;
    }

    /**
     * Translation as a fraction of the view width: translationX 10, imageScale 4 and width 200
     * give 0.2.
     */
    public float getImageScaledTranslationX() {
        return translationX * imageScale / getWidth();
    }

    public float getImageScaledTranslationY() {
        return translationY * imageScale / getHeight();
    }

    public static interface ScalableImageViewListener {
        void onChangeContent();
    }
}
