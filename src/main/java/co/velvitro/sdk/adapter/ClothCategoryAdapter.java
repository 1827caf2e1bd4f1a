/*
 * Shows cloth categories as icon cells in an Android list or grid, marking as checked the cell
 * whose id equals the selected category's id. The setters replace the list or the selection and
 * ask the host view to redraw. getView reuses recycled cells, finds the layout and image view by
 * resource name in the host package, and loads each icon through one shared ImageLoader.
 */
package co.velvitro.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import co.velvitro.sdk.imageLoader.ImageLoader;
import co.velvitro.sdk.view.CheckableImageView;
import co.velvitro.shared.model.ClothCategory;

import java.util.List;

public class ClothCategoryAdapter extends BaseAdapter{

    private final Context context;
    private final LayoutInflater inflater;
    private final ImageLoader imageLoader;

    private final int layoutId;

    private List<ClothCategory> clothCategories;
    private ClothCategory selectedCategory;

    public ClothCategoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance(context.getApplicationContext());

        // getIdentifier looks the layout up by name at runtime and returns 0 when no such layout
        // exists.
        layoutId = context.getResources().getIdentifier("co_velvitro_list_item_cloth_category", "layout", context.getPackageName());
    }

    @Override
    public int getCount() {
        // Until a list is set, this reports zero rows, so getItem is not called on the null list.
        return clothCategories != null ? clothCategories.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return clothCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((ClothCategory)getItem(position)).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // The host view calls inflate only when it has no recycled cell; passing false leaves
            // attaching the cell to the host view.
            view = inflater.inflate(layoutId, parent, false);
        }

        ClothCategory category = (ClothCategory) getItem(position);
        CheckableImageView image = (CheckableImageView) view.findViewById(context.getResources().getIdentifier("image", "id", context.getPackageName()));
        // setSelectedCategory must run before any row is drawn, because this line calls getId on
        // the selection. Matching by id checks a different instance that has the same id.
        if (selectedCategory.getId() == category.getId()) {
            image.setChecked(true);
        }
        else {
            image.setChecked(false);
        }
        imageLoader.displayImage(category.getIconImage(), image, null);

        return view;
    }

    public void setClothCategories(List<ClothCategory> clothCategories) {
        this.clothCategories = clothCategories;
        // The redraw calls getView again for the visible rows, so check states and icons follow
        // the new data.
        notifyDataSetChanged();
    }

    public void setSelectedCategory(ClothCategory selected) {
        this.selectedCategory = selected;
        notifyDataSetChanged();
    }
}
