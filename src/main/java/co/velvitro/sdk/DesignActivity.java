/*
 * Drives the design step of the SDK. onCreate wires the design view, the category and color grids
 * and the size spinner, then starts three parse tasks on raw resources the app ships. Their
 * callbacks fill the ClothManager instance, and every selection goes through that same instance.
 * Size lists, image loading, ordering and the next screen, OrderActivity, all read their selection
 * back from it. Tapping order turns the image placement into a Style, saves the print area as a
 * PNG and sends both. The response opens OrderActivity with this screen's extras plus the tee id
 * and the canvas path.
 */
package co.velvitro.sdk;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import co.velvitro.sdk.adapter.ClothCategoryAdapter;
import co.velvitro.sdk.fragment.FaqOptionDialogFragment;
import co.velvitro.sdk.handler.ParseClothingResult;
import co.velvitro.sdk.handler.ParseClothingTask;
import co.velvitro.sdk.handler.ParsePriceTask;
import co.velvitro.sdk.handler.ParseTiersTask;
import co.velvitro.sdk.imageLoader.ImageLoader;
import co.velvitro.sdk.model.Clothing;
import co.velvitro.sdk.model.OrderInfo;
import co.velvitro.sdk.network.SendDesignRequest;
import co.velvitro.sdk.network.SendDesignResponse;
import co.velvitro.sdk.view.TeeDesignView;
import co.velvitro.shared.adapter.ColorAdapter;
import co.velvitro.shared.handler.JSONHandler;
import co.velvitro.shared.handler.StyleHandler;
import co.velvitro.shared.model.ClothCategory;
import co.velvitro.shared.model.ClothColor;
import co.velvitro.shared.model.Price;
import co.velvitro.shared.model.Style;
import co.velvitro.shared.model.Tier;
import co.velvitro.shared.utils.ClothManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * The design screen: the app's image on the chosen cloth, color and size. Order uploads the design
 * and opens OrderActivity. Coming back with EXTRA_FINISH ends the SDK and hands the paid orders
 * back to the app under RESULT_ORDERS.
 */
public class DesignActivity extends BaseActivity implements View.OnClickListener,
        ParseClothingTask.ParseClothingTaskListener, ParsePriceTask.ParsePriceTaskListener,
        ParseTiersTask.ParseTiersTaskListener, SendDesignRequest.SendDesignRequestListener,
        FaqOptionDialogFragment.FaqOptionDialogListener {

    private static final String TAG = "DesignActivity";

    /**
     * Keys of the extras newIntent writes. EXTRA_FINISH and RESULT_ORDERS are read back in
     * onNewIntent, and RESULT_ORDERS also names the list in the result handed to the app.
     */
    public static final String EXTRA_DATA_SET = "co.velvitro.sdk.EXTRA_DATA_SET";
    public static final String EXTRA_IMAGE = "co.velvitro.sdk.EXTRA_IMAGE";
    public static final String EXTRA_CAPTION = "co.velvitro.sdk.EXTRA_CAPTION";
    public static final String EXTRA_API_KEY = "co.velvitro.sdk.EXTRA_API_KEY";
    public static final String EXTRA_FINISH = "co.velvitro.sdk.EXTRA_FINISH";
    public static final String RESULT_ORDERS = "co.velvitro.sdk.RESULT_ORDERS";

    /** The design is one uploaded image, kept private to the buyer. */
    private static final int DESIGN_TYPE_IMAGE = 1;
    private static final int PRIVATE = 1;

    /**
     * Each view field is found once in onCreate and reused by the callbacks.
     */
    private TeeDesignView teeDesignView;
    private ClothCategoryAdapter categoryAdapter;
    private ColorAdapter colorAdapter;
    private Spinner sizeSpinner;
    /**
     * Prices of the selected cloth, in the order of the spinner's entries, so a spinner position
     * indexes straight into this list. updateSizes replaces the list and the adapter together.
     */
    private List<Price> sizes = new ArrayList<Price>();
    /**
     * The PNG written for the last send. requestCompleted passes its path on, so it is set before
     * the request starts.
     */
    private File canvasFile;

    /**
     * The screens after this one pass these extras on, so they reach every screen of the SDK.
     * language, affiliate and apiKey may be null.
     */
    public static Intent newIntent(Context context, String dataSet, String appName, Uri image, String caption,
                                   Locale language, String affiliate, String apiKey) {
        // Three keys are plain literals rather than constants, so readers must use the same
        // strings; OrderActivity reads "extra_app_name" this way.
        Intent intent = new Intent(context, DesignActivity.class);
        intent.putExtra(EXTRA_DATA_SET, dataSet);
        intent.putExtra("extra_app_name", appName);
        intent.putExtra(EXTRA_IMAGE, image);
        intent.putExtra(EXTRA_CAPTION, caption);
        intent.putExtra("extra_language", language);
        intent.putExtra("extra_affiliate", affiliate);
        intent.putExtra(EXTRA_API_KEY, apiKey);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and ids are found by name in the app's package, and getIdentifier gives 0 for a
        // name the app does not ship.
        setContentView(getResources().getIdentifier("co_velvitro_sdk_design", "layout", getPackageName()));

        teeDesignView = (TeeDesignView) findViewById(findResourceId("tee_design"));
        // The image extra must be a Uri with a file path; decodeFile returns null for a file it
        // cannot decode.
        Uri image = getIntent().getParcelableExtra(EXTRA_IMAGE);
        teeDesignView.setImage(BitmapFactory.decodeFile(image.getPath()));
        ((TextView) findViewById(findResourceId("caption"))).setText(getIntent().getStringExtra(EXTRA_CAPTION));

        categoryAdapter = new ClothCategoryAdapter(this);
        GridView categories = (GridView) findViewById(findResourceId("categories"));
        categories.setAdapter(categoryAdapter);
        categories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // showSelectedCloth then reads whatever cloth ClothManager reports for the new
                // selection.
                selectCategory((ClothCategory) categoryAdapter.getItem(position));
                showSelectedCloth();
            }
        });

        colorAdapter = new ColorAdapter(this);
        GridView colors = (GridView) findViewById(findResourceId("colors"));
        colors.setAdapter(colorAdapter);
        colors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same refresh as a category tap, because the color is part of the selection.
                ClothManager.getInstance().setSelectedColor((ClothColor) colorAdapter.getItem(position));
                showSelectedCloth();
            }
        });

        sizeSpinner = (Spinner) findViewById(findResourceId("size"));
        sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes sizes, which updateSizes keeps in step with this spinner's
                // adapter.
                ClothManager.getInstance().setSelectedPrice(sizes.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Both buttons share onClick, which tells them apart by resource id.
        findViewById(findResourceId("order")).setOnClickListener(this);
        findViewById(findResourceId("faq")).setOnClickListener(this);

        // The catalogue ships with the app as raw resources; a resource that cannot be read gives
        // the task null, and the task then delivers its empty result.
        showProgress();
        // Each task reports to its own parseCompleted overload. Both the clothing callback and the
        // price callback rebuild the size list, so it ends up built from the data of whichever
        // finishes later.
        new ParseClothingTask(this, readData("co_velvitro_clothing"), this).execute();
        new ParsePriceTask(readData("co_velvitro_prices"), this).execute();
        new ParseTiersTask(readData("co_velvitro_tiers"), this).execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every onStart, so coming back to this screen from a later one counts as
        // another view.
        trackScreen("/design");
    }

    /**
     * The later screens come back here with CLEAR_TOP and SINGLE_TOP. Their intent becomes this
     * screen's, so the orders paid so far travel on with the next order.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the launch intent, and sendDesign and
        // requestCompleted would not see the orders paid since.
        setIntent(intent);
        if (intent.getBooleanExtra(EXTRA_FINISH, false)) {
            Intent data = new Intent();
            // When no order list came with the intent, the result carries null under
            // RESULT_ORDERS.
            data.putParcelableArrayListExtra(RESULT_ORDERS, intent.<OrderInfo>getParcelableArrayListExtra(RESULT_ORDERS));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private String readData(String name) {
        try {
            // Only an IOException is turned into null here; the text goes straight to the parse
            // tasks.
            return JSONHandler.parseResource(this, getResources().getIdentifier(name, "raw", getPackageName()));
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + name, e);
            return null;
        }
    }

    /**
     * A failed parse gives null lists, and the screen then stays empty. Otherwise the first
     * category and the first color are selected.
     */
    @Override
    public void parseCompleted(ParseClothingResult result) {
        ClothManager clothManager = ClothManager.getInstance();
        // Clothes and colors are stored before the check, so they are set even when the parse
        // failed.
        clothManager.setClothes(result.getClothes());
        colorAdapter.setColors(result.getColors());
        // The progress shown in onCreate is hidden here only when nothing can be shown; otherwise
        // the image listener hides it once the cloth is drawn.
        if (result.getCategories() == null || result.getCategories().isEmpty() || result.getColors().isEmpty()) {
            hideProgress();
            return;
        }
        selectCategory(result.getCategories().get(0));
        categoryAdapter.setClothCategories(result.getCategories());
        clothManager.setSelectedColor(result.getColors().get(0));
        ((GridView) findViewById(findResourceId("colors"))).setItemChecked(0, true);
        showSelectedCloth();
    }

    @Override
    public void parseCompleted(List<Price> prices) {
        // getSelectedClothPrices reads these prices, so the size list is rebuilt from them.
        ClothManager.getInstance().setPrices(prices);
        updateSizes();
    }

    @Override
    public void parseCompleted(Map<String, Tier> tiers) {
        // The tiers are only stored here; OrderActivity looks up the tee's tier in them to price
        // it.
        ClothManager.getInstance().setTiers(tiers);
    }

    private void selectCategory(ClothCategory category) {
        ClothManager.getInstance().setSelectedCategory(category);
        categoryAdapter.setSelectedCategory(category);
    }

    /**
     * Loads the selected cloth's two images, then puts the cloth under the design.
     */
    private void showSelectedCloth() {
        // Sizes are refreshed before the null check, so the spinner follows the selection even
        // when no cloth is selected.
        updateSizes();
        final Clothing cloth = (Clothing) ClothManager.getInstance().getSelectedCloth();
        if (cloth == null) {
            return;
        }
        showProgress();
        ImageLoader.ImageLoadingListener listener = new ImageLoader.ImageLoadingListener() {
            @Override
            public void onLoadingComplete(String uri, Bitmap bitmap) {
                // Both loads share this listener, and the uri tells them apart: any uri other than
                // the tee image's is taken as the canvas image.
                if (uri.equals(cloth.getTeeImage())) {
                    cloth.setTeeBitmap(bitmap);
                } else {
                    cloth.setCanvasBitmap(bitmap);
                }
                // Shown once both images are in, unless another cloth was chosen meanwhile.
                if (cloth.getTeeBitmap() != null && cloth.getCanvasBitmap() != null
                        && cloth == ClothManager.getInstance().getSelectedCloth()) {
                    teeDesignView.setCloth(cloth);
                    hideProgress();
                }
            }
        };
        // ImageLoader calls the listener at once for a cached image, so the cloth can be shown
        // before this method returns.
        ImageLoader imageLoader = ImageLoader.getInstance(this);
        imageLoader.loadImage(cloth.getTeeImage(), listener);
        imageLoader.loadImage(cloth.getCanvasImage(), listener);
    }

    /**
     * Lists the sizes in stock of the selected cloth and selects the first.
     */
    private void updateSizes() {
        // For example, prices for sizes S, M and L give spinner entries S, M and L and select S's
        // price. No prices give an empty spinner and a null selection, which makes sendDesign
        // return early.
        sizes = ClothManager.getInstance().getSelectedClothPrices();
        List<String> names = new ArrayList<String>();
        for (Price price : sizes) {
            names.add(price.getSize());
        }
        // A new adapter is set each time, so spinner positions always refer to the list just
        // assigned to sizes.
        sizeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names));
        ClothManager.getInstance().setSelectedPrice(sizes.isEmpty() ? null : sizes.get(0));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == findResourceId("order")) {
            sendDesign();
        } else if (v.getId() == findResourceId("faq")) {
            // The dialog reports the chosen entry back through onOptionSelected.
            FaqOptionDialogFragment dialog = new FaqOptionDialogFragment();
            dialog.setListener(this);
            dialog.show(getFragmentManager(), "faq");
        }
    }

    /**
     * Does nothing until the cloth is shown and a size is selected.
     */
    private void sendDesign() {
        ClothManager clothManager = ClothManager.getInstance();
        Clothing cloth = (Clothing) clothManager.getSelectedCloth();
        if (cloth == null || cloth.getTeeBitmap() == null || clothManager.getSelectedPrice() == null) {
            return;
        }
        Uri image = getIntent().getParcelableExtra(EXTRA_IMAGE);

        // The placement of the image on the cloth; the translation is in the image's own pixels.
        Style style = new Style();
        // The style is keyed by the cloth id, and the cloth's canvas image serves as the mask.
        style.setStyleId(cloth.getId());
        // The selected color is set by parseCompleted and by each color tap.
        style.setBgColor(clothManager.getSelectedColor().getColor());
        style.setImagePosition(new RectF(cloth.getCanvas()));
        style.setMask(cloth.getCanvasImage());
        style.setFilter("");
        style.setImageDefault(image.getLastPathSegment());
        // Scale, rotation and translation are read from the view at the moment order is tapped.
        style.setImageScale(teeDesignView.getScale());
        style.setImageRotation(teeDesignView.getImageRotation());
        style.setImageTranslation(new PointF(teeDesignView.getImageTranslationX(), teeDesignView.getImageTranslationY()));

        showProgress();
        try {
            // The canvas is saved before the request, because the request uploads this file and
            // requestCompleted later passes its path on.
            canvasFile = saveCanvas();
            new SendDesignRequest(this, getIntent().getStringExtra(EXTRA_API_KEY), getIntent().getStringExtra(EXTRA_DATA_SET),
                    cloth.getId(), DESIGN_TYPE_IMAGE, PRIVATE, canvasFile.getPath(), image.getPath(),
                    cloth.getColorId(), cloth.getCategoryId(), StyleHandler.serialize(style), this).execute();
        } catch (IOException | JSONException e) {
            // Write and serialization errors are reported like a failed request, with no request
            // object.
            requestFailed(null, e.getMessage());
        }
    }

    /**
     * Saves the print area as the user placed the image on it, the first child of the design view.
     */
    private File saveCanvas() throws IOException {
        View canvasImage = teeDesignView.getChildAt(0);
        // Math.max keeps the bitmap at least 1x1, since createBitmap rejects a zero width or
        // height, as a view that is not yet laid out has.
        Bitmap canvas = Bitmap.createBitmap(Math.max(1, canvasImage.getWidth()), Math.max(1, canvasImage.getHeight()), Bitmap.Config.ARGB_8888);
        canvasImage.draw(new Canvas(canvas));
        // The file name is fixed, so each order overwrites the previous canvas in the cache
        // directory.
        File file = new File(getCacheDir(), "co_velvitro_canvas.png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            canvas.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closing in finally releases the file even when compress throws.
            out.close();
        }
        return file;
    }

    @Override
    public void requestCompleted(SendDesignResponse result) {
        hideProgress();
        Intent intent = new Intent(this, OrderActivity.class);
        // Copies all of this screen's extras, including any orders paid so far, so OrderActivity
        // and the screens after it see them.
        intent.putExtras(getIntent());
        intent.putExtra(OrderActivity.EXTRA_TEE_ID, result.getTeeId());
        // A path is passed rather than a bitmap, and OrderActivity decodes the file itself.
        intent.putExtra(OrderActivity.EXTRA_CANVAS, canvasFile.getPath());
        startActivity(intent);
    }

    @Override
    public void requestFailed(SendDesignRequest request, String error) {
        hideProgress();
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the chosen FAQ entry's page; co_velvitro_faq_urls lists the pages in the order of
     * co_velvitro_faq_array.
     */
    @Override
    public void onOptionSelected(DialogFragment dialog, int which) {
        // which indexes both arrays, so an entry beyond the length of the urls array throws.
        String title = getResources().getStringArray(getResources().getIdentifier("co_velvitro_faq_array", "array", getPackageName()))[which];
        String url = getResources().getStringArray(getResources().getIdentifier("co_velvitro_faq_urls", "array", getPackageName()))[which];
        startActivity(WebViewActivity.newIntent(this, title, url, false, true, true));
    }
}
