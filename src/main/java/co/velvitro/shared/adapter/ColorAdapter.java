/*
 * Adapts a list of ClothColor objects for an Android list or grid: each row is a view inflated
 * from a layout looked up by name, cast to CircularView and given the item's color. The list stays
 * empty until setColors supplies data and notifies observers.
 */
package co.velvitro.shared.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import co.velvitro.shared.model.ClothColor;
import co.velvitro.shared.view.CircularView;

import java.util.ArrayList;

public class ColorAdapter extends BaseAdapter {
	private ArrayList<ClothColor> colors;
	private final int layout;
	private final LayoutInflater inflater;

	public ColorAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// The layout id is resolved by name at runtime, not through a generated R constant, so the
		// layout must exist in the host app's package; getIdentifier returns 0 if it does not.
		layout = context.getResources().getIdentifier("co_velvitro_list_item_color_button", "layout", context.getPackageName());
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setColors is ever
		// called.
		return colors != null ? colors.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return colors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((ClothColor) getItem(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each call inflates a fresh view, and the layout's root
		// must be a CircularView or the cast throws.
		CircularView view = (CircularView) inflater.inflate(layout, parent, false);

		ClothColor item = (ClothColor) getItem(position);
		view.setColor(item.getColor());

		return view;
	}

	/**
	 * The list is held by reference, and notifyDataSetChanged makes attached views re-query the
	 * count and rows.
	 */
	public void setColors(ArrayList<ClothColor> colors) {
		this.colors = colors;
		notifyDataSetChanged();
	}
}
