/*
 * Image view that carries a checked state, exposes it to its drawables as state_checked and marks
 * it with a red outline drawn over the image. setChecked and toggle share one path, which
 * refreshes the drawable state and triggers a redraw.
 */
package co.velvitro.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Checkable;
import android.widget.ImageView;

public class CheckableImageView extends ImageView implements Checkable {
    /**
     * Merged into the drawable state while checked, so state-list backgrounds or images can react
     * to it.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked = false;
    /**
     * One Paint is reused for every frame; its style and colour are set once in the constructor,
     * and its width is set when drawing.
     */
    Paint p = new Paint();

    public CheckableImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.RED);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(final boolean checked) {
        // The state is rebuilt, and the frame redrawn, only on a real change.
        if (checked != mChecked) {
            mChecked = checked;
            refreshDrawableState();
            invalidate();
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (mChecked) {
            // The 5dp width is converted to pixels at each draw, so at density 2 it becomes 10px;
            // each stroke is centred on the view edge, so about half of it lies outside the view.
            p.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
            canvas.drawLine(0, 0, getWidth(), 0, p);
            canvas.drawLine(0, 0, 0, getHeight(), p);
            canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), p);
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), p);
        }
    }

    @Override
    public int[] onCreateDrawableState(final int extraSpace) {
        // Asking the base class for one extra slot leaves room for mergeDrawableStates to add
        // state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }
}
