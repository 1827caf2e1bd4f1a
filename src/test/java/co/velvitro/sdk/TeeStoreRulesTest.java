/*
 * Checks the store's parsing, pricing, style, naming, country and gesture rules against the
 * shipped raw resources, running under Robolectric. The class is itself the listener of the three
 * parse tasks. Each callback appends to one shared list, and parse clears that list, starts the
 * clothing, price and tier tasks, waits until three results have arrived and returns a copy, which
 * the tests read by position. The other tests call the handlers, the order manager, the country
 * list and the scalable view directly, and their expected values are worked out by hand.
 */
package co.velvitro.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import co.velvitro.sdk.handler.ClothCategoriesHandler;
import co.velvitro.sdk.handler.ParseClothingResult;
import co.velvitro.sdk.handler.ParseClothingTask;
import co.velvitro.sdk.handler.ParsePriceTask;
import co.velvitro.sdk.handler.ParseTiersTask;
import co.velvitro.sdk.model.Clothing;
import co.velvitro.sdk.model.Coupon;
import co.velvitro.sdk.utils.OrderManager;
import co.velvitro.sdk.view.ScalableImageView;
import co.velvitro.shared.handler.JSONHandler;
import co.velvitro.shared.handler.ShippingCostsHandler;
import co.velvitro.shared.handler.StyleHandler;
import co.velvitro.shared.model.ClothCategory;
import co.velvitro.shared.model.CountryList;
import co.velvitro.shared.model.Price;
import co.velvitro.shared.model.Shipping;
import co.velvitro.shared.model.Style;
import co.velvitro.shared.model.Tier;

import com.nxtomo.gch_hk_tw.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The store's data and rules: parsing, totals, styles, names, countries and the image gestures. */
@RunWith(RobolectricTestRunner.class)
public class TeeStoreRulesTest implements ParseClothingTask.ParseClothingTaskListener,
		ParsePriceTask.ParsePriceTaskListener, ParseTiersTask.ParseTiersTaskListener {
	/**
	 * Shared by the three callbacks and by parse; it is cleared before each run, so it only ever
	 * holds the deliveries of the latest run.
	 */
	private final List<Object> parsed = new ArrayList<Object>();
	/**
	 * The Robolectric application context, used for the tasks, the raw resources and the
	 * locale-specific contexts.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Clothing callback: the whole result object is stored, including one whose lists are null.
	 */
	@Override
	public void parseCompleted(ParseClothingResult result) {
		parsed.add(result);
	}

	/**
	 * Price callback; an unreadable input still arrives here, as an empty list.
	 */
	@Override
	public void parseCompleted(List<Price> prices) {
		parsed.add(prices);
	}

	/**
	 * Tier callback, keyed by tier name; an unreadable input arrives as an empty map.
	 */
	@Override
	public void parseCompleted(Map<String, Tier> tiers) {
		parsed.add(tiers);
	}

	/** Runs the three tasks on data and returns what they delivered, in order. */
	private List<Object> parse(String clothing, String prices, String tiers) throws Exception {
		// Drops anything left from an earlier call, so that the size check below counts only this
		// run's three deliveries.
		parsed.clear();
		new ParseClothingTask(app, clothing, this).execute();
		new ParsePriceTask(prices, this).execute();
		new ParseTiersTask(tiers, this).execute();
		// Blocks until all three listeners have fired; one task that never delivers would leave
		// this wait unsatisfied.
		TeeStoreFlowTest.waitFor(() -> parsed.size() == 3);
		// A copy is returned because the next parse call clears the shared list.
		return new ArrayList<Object>(parsed);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void job34_theShippedCatalogueAndShippingDataParse() throws Exception {
		// Feeds the catalogue, prices and tiers bundled in the app, so these assertions pin the
		// shipped data as well as the parsers.
		List<Object> data = parse(JSONHandler.parseResource(app, R.raw.co_velvitro_clothing),
				JSONHandler.parseResource(app, R.raw.co_velvitro_prices), JSONHandler.parseResource(app, R.raw.co_velvitro_tiers));
		ParseClothingResult catalogue = (ParseClothingResult) data.get(0);
		assertEquals(Color.parseColor("#e53935"), catalogue.getColors().get(1).getColor());
		assertEquals("Hoodie", catalogue.getCategories().get(1).getName());
		assertEquals("co_velvitro_icon_tee", catalogue.getCategories().get(0).getIconImage());
		Clothing whiteHoodie = (Clothing) catalogue.getClothes().get(2);
		assertEquals(Arrays.asList(3, 2, 1), Arrays.asList(whiteHoodie.getId(), whiteHoodie.getCategoryId(), whiteHoodie.getColorId()));
		assertEquals(new RectF(88, 100, 233, 306), whiteHoodie.getCanvas());
		assertEquals("co_velvitro_hoodie_white", whiteHoodie.getTeeImage());
		assertEquals("co_velvitro_canvas_filter", whiteHoodie.getCanvasImage());
		List<Price> prices = (List<Price>) data.get(1);
		assertEquals(16, prices.size());
		// A price's value is a tier key rather than an amount: entry 4 points at tier "B", which
		// the tier map below prices at 22 USD.
		assertEquals(Arrays.asList(4, "B", "XL", false), Arrays.asList(prices.get(3).getId(), prices.get(3).getPrice(),
				prices.get(3).getSize(), prices.get(3).isNoStock()));
		assertTrue(prices.get(15).isNoStock());
		assertEquals(22f, ((Map<String, Tier>) data.get(2)).get("B").getPrice("USD"), 0f);

		// Shipping is checked separately: ShippingCostsHandler works on a JSONArray, not through a
		// task.
		JSONObject shipping = new JSONObject(JSONHandler.parseResource(app, R.raw.co_velvitro_shipping));
		JSONArray costs = shipping.getJSONArray("shipping_costs");
		// The first two cost entries are passed in swapped order, so the assertions that follow
		// fix which option the handler puts first.
		List<Shipping> options = ShippingCostsHandler.parse(new JSONArray().put(costs.get(1)).put(costs.get(0)));
		assertEquals("USD", shipping.getString("currency"));
		assertEquals(Arrays.asList(1, 5f, "Standard", "7 to 14 business days"), Arrays.asList(options.get(0).getId(),
				options.get(0).getPrice(), options.get(0).getName(), options.get(0).getDescription()));
		assertEquals(2, options.get(1).getId());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void unreadableDataGivesTheEmptyResultsTheTasksDocument() throws Exception {
		// Covers three kinds of bad input: a null string, text that is not JSON, and valid JSON
		// that lacks the expected structure. Each one goes through all three tasks at once.
		for (String bad : new String[] { null, "{not json", "{\"color\":{}}" }) {
			List<Object> data = parse(bad, bad, bad);
			ParseClothingResult catalogue = (ParseClothingResult) data.get(0);
			assertNull(catalogue.getColors());
			assertNull(catalogue.getCategories());
			assertNull(catalogue.getClothes());
			assertTrue(((List<Price>) data.get(1)).isEmpty());
			assertTrue(((Map<String, Tier>) data.get(2)).isEmpty());
		}
		// a clothing entry without its model canvas is malformed too
		JSONObject catalogue = new JSONObject(JSONHandler.parseResource(app, R.raw.co_velvitro_clothing));
		// Strips model_canvas from one clothing entry inside clothing_with_color, leaving every
		// other entry intact.
		catalogue.getJSONObject("clothing_with_color").getJSONObject("1").getJSONObject("2").remove("model_canvas");
		// That one broken entry nulls the whole clothes list, not just itself; prices and tiers
		// are passed null because only the catalogue is examined.
		assertNull(((ParseClothingResult) parse(catalogue.toString(), null, null).get(0)).getClothes());
	}

	@Test
	public void orderTotalsApplyRateFreeShippingAndAmountAndStopAtZero() {
		Shipping standard = new Shipping(1, 5f, "Standard", "");
		Shipping express = new Shipping(2, 15f, "Express", "");
		OrderManager order = new OrderManager();
		// With no selection made, the first option in the list, express, becomes current.
		order.setShippingCosts(Arrays.asList(express, standard));
		assertEquals(express, order.getCurrentShippingCost());
		order.setSelectedShipping(standard);
		// The list is set again after standard is selected, and the selection is still what is
		// current, so it outlives a new cost list.
		order.setShippingCosts(Arrays.asList(express, standard));
		assertEquals(standard, order.getCurrentShippingCost());
		// 105 is the subtotal of 100 plus the selected standard shipping of 5.
		assertEquals(105f, order.getTotalPrice(100f), 1e-4);
		order.setCoupon(new Coupon(10, 20f, 2));
		assertEquals(75f, order.getTotalPrice(100f), 1e-4);
		order.setCoupon(new Coupon(0, 0f, 1));
		// A coupon of all zeros gives exactly the subtotal of 100, not 105, so this kind of coupon
		// takes away the 5 shipping.
		assertEquals(100f, order.getTotalPrice(100f), 1e-4);
		order.setCoupon(new Coupon(50, 200f, 2));
		// The coupon's 200 alone is more than the subtotal; the total stops at exactly 0 instead
		// of going negative, hence the zero tolerance.
		assertEquals(0f, order.getTotalPrice(100f), 0f);
	}

	@Test
	public void aStyleSurvivesSerializeAndParse() throws Exception {
		Style style = new Style();
		style.setImageHidden(true);
		style.setFilter("sepia");
		style.setBgColor(Color.argb(128, 229, 57, 53));
		style.setUseCustomFilter(true);
		style.setImagePosition(new RectF(10, 20, 110, 70));
		style.setMask("co_velvitro_canvas_filter");
		style.setImageDefault("teelogo.png");
		style.setCustomFilterValue(new ArrayList<Float>(Arrays.asList(0.5f, 2f)));
		style.setImageRotation(-1.25f);
		style.setTexts(new ArrayList<String>(Arrays.asList("光輝", "歲月")));
		style.setStep(3);
		style.setStyleId(4);
		style.setImages(new ArrayList<String>(Arrays.asList("a.png")));
		style.setImageScale(1.5f);
		style.setImageTranslation(new PointF(-7.5f, 12f));
		String json = StyleHandler.serialize(style);
		// The position is stored as left, top, width, height: RectF(10, 20, 110, 70) becomes 10,
		// 20, 100 and 50. Removing ".0" lets the float output compare against whole numbers.
		assertEquals("[10,20,100,50]", new JSONObject(json).getJSONArray("imagePosition").toString().replace(".0", ""));

		// Parsing turns width and height back into right and bottom, and every other field must
		// come back equal.
		Style back = StyleHandler.parse(json);
		assertEquals(Arrays.asList(true, "sepia", Color.argb(128, 229, 57, 53), true, new RectF(10, 20, 110, 70),
				"co_velvitro_canvas_filter", "teelogo.png", Arrays.asList(0.5f, 2f), -1.25f, Arrays.asList("光輝", "歲月"), 3, 4,
				Arrays.asList("a.png"), 1.5f, new PointF(-7.5f, 12f)),
				Arrays.asList(back.isImageHidden(), back.getFilter(), back.getBgColor(), back.isUseCustomFilter(),
						back.getImagePosition(), back.getMask(), back.getImageDefault(), back.getCustomFilterValue(),
						back.getImageRotation(), back.getTexts(), back.getStep(), back.getStyleId(), back.getImages(),
						back.getImageScale(), back.getImageTranslation()));
	}

	@Test
	public void categoryNamesFollowTheLocaleTraditionalForTaiwanAndHongKong() throws Exception {
		JSONObject clothing = new JSONObject(JSONHandler.parseResource(app, R.raw.co_velvitro_clothing)).getJSONObject("clothing");
		// An empty French name is set on one category; France still expects the same names as the
		// US, so an empty translation falls back to the default name.
		clothing.getJSONObject("1").put("name_fr", "");
		Locale[] locales = { new Locale("zh", "TW"), new Locale("zh", "HK"), new Locale("zh", "CN"), Locale.US, Locale.FRANCE };
		// Taiwan and Hong Kong both expect the Traditional "連帽衫", while mainland China expects the
		// Simplified "连帽衫".
		String[][] names = { { "T恤", "連帽衫" }, { "T恤", "連帽衫" }, { "T恤", "连帽衫" }, { "T-Shirt", "Hoodie" }, { "T-Shirt", "Hoodie" } };
		for (int i = 0; i < locales.length; i++) {
			Configuration configuration = new Configuration();
			configuration.setLocale(locales[i]);
			// A configuration context per locale decides which name variant the handler reads.
			List<ClothCategory> categories = ClothCategoriesHandler.parse(app.createConfigurationContext(configuration), clothing);
			assertArrayEquals(locales[i].toString(), names[i], new String[] { categories.get(0).getName(), categories.get(1).getName() });
		}
	}

	@Test
	public void countriesAreListedByNameAndFoundBothWays() {
		String[] countries = CountryList.getCountryList();
		String[] sorted = countries.clone();
		Arrays.sort(sorted);
		// The list must already be in alphabetical order, so sorting a copy must leave it
		// unchanged.
		assertArrayEquals(sorted, countries);
		assertEquals("Afghanistan", countries[0]);
		assertEquals("HK", CountryList.getCountryCode("Hong Kong"));
		assertEquals("Taiwan", CountryList.getCountryName("TW"));
		assertEquals("United Kingdom", CountryList.getCountryName("GB"));
		// An unknown name or code gives null rather than throwing.
		assertNull(CountryList.getCountryCode("Atlantis"));
		assertNull(CountryList.getCountryName("QQ"));
	}

	/**
	 * Builds an event with one pointer per x,y pair and pointer ids from 0 up. With an odd count
	 * of values, integer division drops the last one.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Times, meta state, buttons, device, edge flags, source and flags are all 0, and
		// precision is 1, so only the action and the pointers matter.
		return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void theImageMovesScalesAndRotatesWithTheFingers() {
		final int[] changes = { 0 };
		ScalableImageView view = new ScalableImageView(app, () -> changes[0]++);
		view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		// A 100x100 bitmap in a 200x100 view is displayed at scale 2, so every screen movement
		// reaches the image at half size.
		view.layout(0, 0, 200, 100); // the image covers the view: shown at twice its size

		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 50));
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, 30, 50));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 90, 90)); // no finger down: nothing moves
		// The finger moved 20 px right and 40 px down, which halves to a translation of 10 and 20.
		assertEquals(10f, view.getImageTranslationX(), 1e-4);
		assertEquals(20f, view.getImageTranslationY(), 1e-4);
		// 0.1 equals both 10/100 and 20/200.
		assertEquals(0.1f, view.getImageScaledTranslationX(), 1e-4);
		assertEquals(4, changes[0]);

		// ACTION_POINTER_DOWN with pointer index 1 packed into the action, meaning a second finger
		// is arriving.
		int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
		view.onTouchEvent(touch(pointerDown, 50, 50, 150, 50));
		// The finger gap changes from (100,0) to (0,-150). The length goes from 100 to 150, giving
		// scale 1.5, and the angle goes from 0 to -π/2. The midpoint's x stays at 100, so the
		// translation along x is unchanged.
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 150, 100, 0)); // 100px apart -> 150, a quarter turn back
		assertEquals(1.5f, view.getScale(), 1e-4);
		assertEquals(-Math.PI / 2, view.getImageRotation(), 1e-4);
		assertEquals(10f, view.getImageTranslationX(), 1e-4);
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 100, 150, 100, 0));
		// Once a finger is lifted, moving the pointers further does not rescale.
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 300, 100, 0));
		assertEquals(1.5f, view.getScale(), 1e-4);

		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
		view.onTouchEvent(touch(pointerDown, 50, 50, 51, 50)); // closer than the touch slop: still a drag
		// Only the first finger's move counts: 10 screen px at display scale 2 adds 5, taking x
		// from 10 to 15. The scale set by the earlier pinch has no effect on this.
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 50, 160, 50));
		assertEquals(1.5f, view.getScale(), 1e-4);
		assertEquals(15f, view.getImageTranslationX(), 1e-4);
	}
}
