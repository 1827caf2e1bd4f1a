/*
 * Draws a circle whose size comes from the width measure spec, and puts a red ring behind it while
 * the view is selected or checked. onMeasure sets radius, which onDraw then uses, so the radius
 * only changes after a layout pass. setColor, setChecked and toggle change what is drawn and call
 * invalidate so the view redraws.
 */
package co.velvitro.shared.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

public class CircularView extends View implements Checkable {
	private final Paint mPaintStroke = new Paint (Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint (Paint.ANTI_ALIAS_FLAG);
	
	private int radius;
	private float stokeWidth;
	private boolean checked;

	public CircularView (Context context) {
		super (context);
		init ();
	}

	public CircularView (Context context, AttributeSet attrs) {
		super (context, attrs);
		init ();
	}

	public CircularView (Context context, AttributeSet attrs, int defStyle) {
		super (context, attrs, defStyle);
		init ();
	}

	private void init () {
		setSelected(false);
		stokeWidth = TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP, 2, getContext ().getResources ().getDisplayMetrics ());
		mPaintFill.setColor (Color.WHITE);
		mPaintStroke.setColor (Color.RED);
	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.getSize(widthMeasureSpec);
		// The radius leaves a stroke-wide band for the ring: a width of 100px with 2dp at density
		// 2 (4px) gives a radius of 46 and a ring radius of 50, which fills the 100px exactly.
		radius = size / 2 - (int) stokeWidth;
		// The height also uses the width's size, so the content area is always square, and the
		// padding is added outside it.
		setMeasuredDimension (getPaddingLeft() 
				+ size + getPaddingRight(),
			getPaddingTop() + size + getPaddingBottom ());
	}

	/** {@inheritDoc} */
	@Override
	protected void onDraw (Canvas canvas) {
		super.onDraw (canvas);
		// The ring is a full circle of radius plus stroke drawn first, and the fill circle is
		// painted over it, so only the outer band of stroke width stays red.
		if (isSelected() || checked)
			canvas.drawCircle (radius + getPaddingLeft() + stokeWidth, 
					getPaddingTop() + radius + stokeWidth, radius + stokeWidth, mPaintStroke);
		canvas.drawCircle (radius + getPaddingLeft() + stokeWidth, 
			radius + getPaddingTop() + stokeWidth, radius, mPaintFill);
	}
	
	public void setColor(int color) {
		mPaintFill.setColor(color);
		invalidate();
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();

	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		checked = !checked;
		invalidate();
	}
}
