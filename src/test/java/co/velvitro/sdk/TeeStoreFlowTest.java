/*
 * Drives the tee store end to end under Robolectric against a local API server. setUp routes
 * NetworkHelper to that server through the velvitro.api.host property, writes a small PNG design,
 * and empties the shared ClothManager. The helpers open the design screen and wait for its
 * catalogue, tap upload and pay, and capture dialogs. The tests walk designer, order, receipt and
 * return to the game, checking selection, stock, totals, discounts, currencies and drawing
 * geometry. Downloads, parsing and upload run on real threads, so waitFor polls the main looper
 * rather than relying on call order.
 */
package co.velvitro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import co.velvitro.payment.PaymentService;
import co.velvitro.sdk.model.Clothing;
import co.velvitro.sdk.model.Coupon;
import co.velvitro.sdk.model.OrderInfo;
import co.velvitro.sdk.view.CheckableImageView;
import co.velvitro.sdk.view.TeeDesignView;
import co.velvitro.shared.model.ClothCategory;
import co.velvitro.shared.model.Shipping;
import co.velvitro.shared.model.Tier;
import co.velvitro.shared.utils.ClothManager;
import co.velvitro.shared.utils.PaymentUtils;
import co.velvitro.shared.view.TeeThumbnailView;
import co.velvitro.stub.ApiServer;

import com.lantenor.sdkimpl.VelvitroManager;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lib.NativeGame;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Game;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The tee store as the game opens it: designer, upload, order, payment, receipt, back to the game. */
@RunWith(RobolectricTestRunner.class)
public class TeeStoreFlowTest {
	private File image;

	@Before
	public void setUp() throws Exception {
		// The address ApiServer.start returns replaces the scheme, host and port of every request
		// NetworkHelper.sendMultipartRequest sends; each request keeps its own path.
		System.setProperty("velvitro.api.host", ApiServer.start(0));
		image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "design.png");
		Files.write(image.toPath(), png());
		// The catalogue singleton outlives a test: emptied, it tells when this screen's parsing is done.
		ClothManager.getInstance().setClothes(null);
		ClothManager.getInstance().setPrices(null);
		// Tiers become an empty map rather than null, so the getTier call in design's wait
		// condition returns null instead of throwing until parsing stores the real tiers.
		ClothManager.getInstance().setTiers(new HashMap<String, Tier>());
		// Reset here and in tearDown so that a pay click fails unless a test sets the flag, which
		// job32 relies on.
		PaymentService.paid = false;
	}

	@After
	public void tearDown() {
		ApiServer.stop();
		// With the property cleared, later requests in the same JVM go to their own URLs again.
		System.clearProperty("velvitro.api.host");
		PaymentService.paid = false;
	}

	static byte[] png() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A transparent 40 by 30 ARGB image, encoded to PNG bytes in memory.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB), "png", out);
		return out.toByteArray();
	}

	/** Parsing, image loading and the upload run on real threads and post back to the main looper. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 20 ms, about ten seconds in all. Each round runs the tasks posted to
		// the main looper so that background callbacks land. The assert after the loop fails the
		// test on timeout.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T v(BaseActivity screen, String id) {
		// findResourceId turns a name into an id, so views are found by string. The unchecked cast
		// is erased, so a wrong type fails at the caller's assignment instead.
		return (T) screen.findViewById(screen.findResourceId(id));
	}

	static String text(BaseActivity screen, String id) {
		return ((TextView) v(screen, id)).getText().toString();
	}

	static ActivityController<DesignActivity> design(Intent intent) throws Exception {
		final ActivityController<DesignActivity> design = Robolectric.buildActivity(DesignActivity.class, intent).setup();
		final ClothManager cm = ClothManager.getInstance();
		// Waits for three things: tiers stored, the default cloth having sizes in stock, and the
		// progress view gone.
		waitFor(() -> cm.getTier("A") != null && !cm.getSelectedClothPrices().isEmpty()
				&& v(design.get(), "progress").getVisibility() == View.GONE);
		return design;
	}

	ActivityController<DesignActivity> design(String dataSet) throws Exception {
		// The second argument later appears in the receipt's finish dialog as "Back to 光輝歲月".
		return design(DesignActivity.newIntent(RuntimeEnvironment.getApplication(), dataSet, "光輝歲月",
				Uri.fromFile(image), "my caption", null, null, null));
	}

	/** Taps order and waits for the upload's outcome: the next screen or a toast. */
	static Intent upload(final Activity design) throws Exception {
		// The toast count is taken before the click, so only a toast raised by this upload counts
		// as its outcome.
		final int toasts = ShadowToast.shownToastCount();
		v((BaseActivity) design, "order").performClick();
		waitFor(() -> shadowOf(design).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
		// Null when the upload ended in a toast; the failure test asserts exactly that.
		return shadowOf(design).getNextStartedActivity();
	}

	static Intent pay(OrderActivity order) {
		// Setting paid before the click makes the payment succeed, so the click starts
		// ReceiptActivity and its intent is returned.
		PaymentService.paid = true;
		v(order, "pay").performClick();
		return shadowOf(order).getNextStartedActivity();
	}

	static AlertDialog clickThenDialog(View button) {
		button.performClick();
		// Idling runs the posted work, so the dialog exists before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void job30_theGameOpensTheDesignerWithTheDownloadedImageAndHearsOfEachOrder() throws Exception {
		final byte[] png = png();
		// A loopback server on a free port that serves the test PNG at /logo.png, giving the
		// game's designer download a real HTTP endpoint.
		HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		images.createContext("/logo.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		images.start();
		try {
			AppActivity game = Game.start().get();
			final ShadowActivity shadow = shadowOf(game);
			while (shadow.getNextStartedActivityForResult() != null) ; // what the game started itself
			String address = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + images.getAddress().getPort();
			VelvitroManager.openDesigner(address + "/logo.png");
			waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
			ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
			File logo = new File(game.getCacheDir(), "teelogo.png");
			// openDesigner saves the image as teelogo.png in the cache and starts DesignActivity
			// for a result, passing the game's dataset and the file's URI.
			assertEquals(29766, started.requestCode);
			assertEquals(DesignActivity.class.getName(), started.intent.getComponent().getClassName());
			assertEquals("gwongfaiseuiyut-production", started.intent.getStringExtra(DesignActivity.EXTRA_DATA_SET));
			assertEquals(Uri.fromFile(logo), started.intent.getParcelableExtra(DesignActivity.EXTRA_IMAGE));
			assertTrue(logo.length() > 0);

			ActivityController<DesignActivity> design = design(started.intent);
			ArrayList<OrderInfo> orders = new ArrayList<OrderInfo>(Arrays.asList(
					new OrderInfo("o1", "1", "M", 25f, "USD"), new OrderInfo("o2", "2", "L", 25f, "USD")));
			// EXTRA_FINISH with two orders makes the designer finish. Feeding its result back to
			// the game gives one "complete" callback per order and deletes the downloaded logo.
			design.newIntent(new Intent(started.intent).putExtra(DesignActivity.EXTRA_FINISH, true)
					.putParcelableArrayListExtra(DesignActivity.RESULT_ORDERS, orders));
			assertTrue(design.get().isFinishing());
			shadow.receiveResult(started.intent, shadowOf(design.get()).getResultCode(), shadowOf(design.get()).getResultIntent());
			assertEquals(Arrays.asList(Arrays.asList("complete", ""), Arrays.asList("complete", "")),
					NativeGame.calls("cppVelvitroCallback"));
			assertFalse(logo.exists());

			// a download that fails leaves the download thread running to its end and opens nothing
			VelvitroManager.openDesigner(address + "/missing.png");
			waitFor(() -> ShadowLog.getLogsForTag("VelvitroManager").stream().filter(l -> l.msg.equals("networkTask 33")).count() == 2);
			assertNull(shadow.getNextStartedActivityForResult());
		} finally {
			images.stop(0);
		}
	}

	@Test
	public void job31_theDesignScreenShowsTheCatalogueUploadsTheDesignAndOpensTheFaq() throws Exception {
		DesignActivity design = design("set-1").get();
		ClothManager cm = ClothManager.getInstance();
		GridView categories = v(design, "categories");
		GridView colors = v(design, "colors");
		assertEquals("my caption", text(design, "caption"));
		assertEquals(2, categories.getAdapter().getCount());
		assertEquals("Hoodie", ((ClothCategory) categories.getAdapter().getItem(1)).getName());
		assertEquals(2, colors.getAdapter().getCount());
		// By default the first category and the first color are selected, which gives cloth 1 with
		// four sizes in stock.
		assertEquals(1, cm.getSelectedCloth().getId());
		assertEquals(4, ((Spinner) v(design, "size")).getAdapter().getCount());

		assertTrue(((Checkable) colors.getChildAt(0)).isChecked());
		// Positions are taken as index 1 with id 2. Only the color click passes its child view,
		// and that is the view whose checked state is then checked.
		categories.performItemClick(null, 1, 2);
		colors.performItemClick(colors.getChildAt(1), 1, 2);
		assertFalse(((Checkable) colors.getChildAt(0)).isChecked());
		assertTrue(((Checkable) colors.getChildAt(1)).isChecked());
		final Clothing redHoodie = (Clothing) cm.getSelectedCloth();
		assertEquals(4, redHoodie.getId());
		// getSelectedClothPrices drops prices marked noStock, so the red hoodie lists 3 sizes
		// instead of 4.
		assertEquals(3, ((Spinner) v(design, "size")).getAdapter().getCount()); // its XL is out of stock
		waitFor(() -> redHoodie.getTeeBitmap() != null && redHoodie.getCanvasBitmap() != null);

		Intent order = upload(design);
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		// The upload hands the order screen a tee id, a canvas file with content, and the same
		// dataset.
		assertFalse(order.getStringExtra(OrderActivity.EXTRA_TEE_ID).isEmpty());
		assertTrue(new File(order.getStringExtra(OrderActivity.EXTRA_CANVAS)).length() > 0);
		assertEquals("set-1", order.getStringExtra(DesignActivity.EXTRA_DATA_SET));

		// The second FAQ item opens the shipping page in WebViewActivity.
		shadowOf(clickThenDialog(v(design, "faq"))).clickOnItem(1);
		WebViewActivity faq = Robolectric.buildActivity(WebViewActivity.class, shadowOf(design).getNextStartedActivity()).setup().get();
		assertEquals("file:///android_asset/co_velvitro_faq/shipping.html",
				shadowOf((WebView) v(faq, "web_view")).getLastLoadedUrl());
		assertEquals("Shipping", faq.getActionBar().getTitle());

		// a page that is not the FAQ closes its loading dialog once loaded
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, WebViewActivity.newIntent(design, "Shipping",
				"file:///android_asset/co_velvitro_faq/shipping.html", false, false, true)).setup().get();
		WebView web = v(page, "web_view");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Progress 100 is the signal that closes the loading dialog.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anUploadFailureShowsTheServersMessageOrThatTheServerIsOut() throws Exception {
		DesignActivity design = design((String) null).get();
		assertNull(upload(design));
		// A null dataset makes the server reject the upload. NetworkHelper reads the error stream
		// for statuses of 400 and above, so the server's own message is toasted.
		assertEquals("Missing field: dataset", ShadowToast.getTextOfLatestToast());
		ApiServer.stop();
		// With the server stopped, the connect failure yields a fixed message.
		assertNull(upload(design));
		assertEquals("Cannot connect server", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void job32_theOrderScreenTotalsTheShippingTakesTheMethodAndPaysOnlyWhenPaid() throws Exception {
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class, upload(design("set-1").get())).setup().get();
		assertEquals("$20.00", text(order, "price"));
		// 20 less 10 % is 18; adding the $5 Standard shipping fee used in the receipt tests gives
		// 23.
		assertEquals("$23.00 USD", text(order, "total")); // the shipped coupon: 10 % off the tee
		assertEquals("United States (USA)", ((Spinner) v(order, "country")).getSelectedItem());
		((Spinner) v(order, "shipping")).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("$33.00 USD", text(order, "total"));

		assertEquals("Pay by PayPal", text(order, "paid_by"));
		shadowOf(clickThenDialog(v(order, "paid_by"))).clickOnItem(1);
		assertEquals("Alipay", PaymentUtils.getPaymentMethod(order));
		assertEquals("Pay by Alipay", text(order, "paid_by"));
		// With Alipay chosen, the card fields are hidden, and the choice persists through
		// PaymentUtils.
		assertEquals(View.GONE, v(order, "card").getVisibility());

		v(order, "pay").performClick();
		// With paid still false, the click shows a retry message and starts nothing.
		assertEquals("The payment did not go through. Please try again.", text(order, "message"));
		assertNull(shadowOf(order).getNextStartedActivity());
		Intent receipt = pay(order);
		assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
		assertEquals("Express", ((Shipping) receipt.getParcelableExtra("shipping")).getName());
		ArrayList<OrderInfo> orders = receipt.getParcelableArrayListExtra(DesignActivity.RESULT_ORDERS);
		// The order entry follows OrderInfo.toString: order id, tee id, size S, 33.0 and USD.
		assertEquals(receipt.getStringExtra("orderId") + " tee " + order.getIntent().getStringExtra(OrderActivity.EXTRA_TEE_ID)
				+ " size S 33.0 USD", orders.get(0).toString());

		// opened with no extras at all, the screen and its payment form keep the current configuration
		order = Robolectric.buildActivity(OrderActivity.class, new Intent(order, OrderActivity.class)).setup().get();
		assertEquals("$20.00", text(order, "price"));
	}

	@Test
	public void job33_theReceiptSumsUpAndItsFinishDialogOrdersMoreOrHandsTheOrdersBack() throws Exception {
		ActivityController<DesignActivity> design = design("set-1");
		ActivityController<OrderActivity> order = Robolectric.buildActivity(OrderActivity.class, upload(design.get())).setup();
		ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, pay(order.get())).setup().get();
		assertEquals("Thank you!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("$20.00", text(receipt, "price"));
		assertEquals("$23.00 USD", text(receipt, "total"));
		assertEquals("Standard", text(receipt, "shipping_type"));
		// The shipped coupon only takes a percentage off, so the rate row shows and the amount row
		// is gone.
		assertEquals("10 %off", text(receipt, "discount_rate_text"));
		assertEquals(View.GONE, v(receipt, "discount_amount").getVisibility());

		// Finish dialog items: 0 starts another order, 1 returns to the designer, 2 goes back to
		// the game.
		shadowOf(clickThenDialog(v(receipt, "thank_you"))).clickOnItem(1);
		assertEquals(DesignActivity.class.getName(), shadowOf(receipt).getNextStartedActivity().getComponent().getClassName());
		shadowOf(clickThenDialog(v(receipt, "thank_you"))).clickOnItem(0);
		Intent more = shadowOf(receipt).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), more.getComponent().getClassName());
		// newIntent reuses the existing order screen, and a second payment adds a second order, so
		// the designer later returns 2.
		order.newIntent(more);
		receipt = Robolectric.buildActivity(ReceiptActivity.class, pay(order.get())).setup().get();

		AlertDialog finish = clickThenDialog(v(receipt, "thank_you"));
		assertEquals("Back to 光輝歲月", shadowOf(finish).getItems()[2]);
		shadowOf(finish).clickOnItem(2);
		// Delivering the receipt's intent to the design screen sets RESULT_OK with every order
		// collected.
		design.newIntent(shadowOf(receipt).getNextStartedActivity());
		assertEquals(Activity.RESULT_OK, shadowOf(design.get()).getResultCode());
		assertEquals(2, shadowOf(design.get()).getResultIntent().getParcelableArrayListExtra(DesignActivity.RESULT_ORDERS).size());

		// an order in another currency shows that currency, whatever the device's
		ClothManager.getInstance().getTier(ClothManager.getInstance().getSelectedPrice().getPrice()).addData("EUR", 18f);
		receipt = Robolectric.buildActivity(ReceiptActivity.class, ReceiptActivity.newIntent(receipt, ClothManager.getInstance().getSelectedCategory(),
				"order-eur", "1 Main St", new Shipping(1, 5f, "Standard", ""), null, 23f, "EUR", null, "光輝歲月")).setup().get();
		assertEquals("€18.00", text(receipt, "price"));
		assertEquals("€23.00 EUR", text(receipt, "total"));
	}

	@Test
	public void theReceiptShowsOnlyTheDiscountRowsOfItsCoupon() throws Exception {
		design("set-1");
		Shipping standard = new Shipping(1, 5f, "Standard", "7 to 14 business days");
		// Three cases: no coupon; 10 % off with free shipping id 2; and 3.50 off with free
		// shipping id 1. Only the last matches Standard's id 1, so only it shows the ($5.00)
		// shipping row.
		Coupon[] coupons = { null, new Coupon(10, 0f, 2), new Coupon(0, 3.5f, 1) };
		String[][] rows = { { null, null, null }, { "10 %off", null, null }, { null, "($3.50)", "($5.00)" } };
		String[] ids = { "discount_rate_text", "discount_amount_text", "shipping_discount" };
		String[] layouts = { "discount_rate", "discount_amount", "shipping_discount_row" };
		for (int c = 0; c < coupons.length; c++) {
			Intent intent = ReceiptActivity.newIntent(RuntimeEnvironment.getApplication(), ClothManager.getInstance().getSelectedCategory(),
					"order-" + c, "1 Main St", standard, coupons[c], 20f, "USD", null, "光輝歲月");
			ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, intent).setup().get();
			for (int r = 0; r < 3; r++) {
				assertEquals(c + "/" + r, rows[c][r] == null ? View.GONE : View.VISIBLE, v(receipt, layouts[r]).getVisibility());
				if (rows[c][r] != null) assertEquals(rows[c][r], text(receipt, ids[r]));
			}
			assertEquals("Back to 光輝歲月", shadowOf(clickThenDialog(v(receipt, "thank_you"))).getItems()[2]);
		}
	}

	@Test
	public void job35_theTeeViewPlacesAndMovesTheImageAndTheCategoryGridMarksTheChoice() throws Exception {
		DesignActivity design = design("set-1").get();
		TeeDesignView tee = v(design, "tee_design");
		shadowOf(Looper.getMainLooper()).idle();
		View print = tee.getChildAt(0);
		assertEquals(new Rect(88, 80, 233, 286), new Rect(print.getLeft(), print.getTop(), print.getRight(), print.getBottom()));
		tee.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		tee.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 130, 0));
		tee.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 120, 130, 0));
		assertTrue(tee.getImageTranslationX() > 0);
		// The drag from (100, 100) to (120, 130) moves 20 by 30, so the image follows the drag's
		// direction with ratio 2/3, whatever the scale.
		assertEquals(2f / 3f, tee.getImageTranslationX() / tee.getImageTranslationY(), 1e-4);

		// The tee is fitted to the view's width (here half the tee's) and centred in its height.
		List<float[]> teeCorner = drawn(tee, 160, 480); // the tee comes first
		assertEquals(0f, teeCorner.get(0)[0], 0.5f);
		// The tee's 320 by 384 pixels fitted to a 160 wide view become 192 tall, and centring that
		// in 480 puts the top at (480 - 192) / 2 = 144.
		assertEquals((480 - 384 / 2) / 2f, teeCorner.get(0)[1], 0.5f);

		// The order and receipt thumbnail fits each tee it is given inside its padding.
		TeeThumbnailView thumbnail = new TeeThumbnailView(design);
		thumbnail.setPadding(20, 0, 0, 0);
		thumbnail.setCloth(ClothManager.getInstance().getSelectedCloth());
		thumbnail.setImage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		// A left padding of 20 puts the first bitmap at x = 20.
		assertEquals(20f, drawn(thumbnail, 200, 400).get(0)[0], 0.5f);
		Clothing small = new Clothing(9, 1, 1, new RectF(0, 0, 10, 10), "small", "small");
		small.setTeeBitmap(Bitmap.createBitmap(80, 96, Bitmap.Config.ARGB_8888));
		small.setCanvasBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		thumbnail.setCloth(small);
		// The third value is the bitmap's own width, so 80 shows that the small tee's bitmap
		// replaced the earlier tee as the first one drawn.
		assertEquals(80f, drawn(thumbnail, 200, 400).get(0)[2], 0f);

		GridView categories = v(design, "categories");
		final CheckableImageView tees = (CheckableImageView) categories.getAdapter().getView(0, null, categories).findViewById(design.findResourceId("image"));
		CheckableImageView hoodies = (CheckableImageView) categories.getAdapter().getView(1, null, categories).findViewById(design.findResourceId("image"));
		assertTrue(tees.isChecked());
		assertFalse(hoodies.isChecked());
		// The checked state reaches the drawable state, which is what drawables key on.
		assertTrue(Arrays.stream(tees.getDrawableState()).anyMatch(s -> s == android.R.attr.state_checked));
		waitFor(() -> tees.getDrawable() != null);
		drawn(tees, 64, 64);
		tees.setChecked(false);
		// Unchecking invalidates the view, so it will be drawn again.
		assertTrue(tees.isDirty()); // its red frame is drawn again
	}

	/** Lays the view out at width x height and draws it: each bitmap's top-left in view pixels, and its width. */
	static List<float[]> drawn(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		final Matrix transform = new Matrix();
		final List<float[]> drawn = new ArrayList<float[]>();
		view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)) {
			// preTranslate and preScale compose the same way as the canvas's own matrix, so mapped
			// points come out in view pixels.
			@Override public void translate(float dx, float dy) { transform.preTranslate(dx, dy); }
			@Override public void scale(float sx, float sy) { transform.preScale(sx, sy); }
			@Override public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				float[] point = { left, top };
				transform.mapPoints(point);
				// Stores the mapped top-left corner and the bitmap's unscaled width.
				drawn.add(new float[] { point[0], point[1], bitmap.getWidth() });
			}
		});
		return drawn;
	}
}
