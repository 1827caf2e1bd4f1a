package co.velvitro.sdk.handler;

import android.content.Context;
import android.os.AsyncTask;

import co.velvitro.sdk.model.Clothing;
import co.velvitro.shared.model.Cloth;
import co.velvitro.shared.model.ClothCategory;
import co.velvitro.shared.model.ClothColor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Task for parsing JSON containing the list of available clothes.
 * 
 */
public class ParseClothingTask extends AsyncTask<Void, Void, ParseClothingResult> {
	
	/**
	 * Application context, so the task does not keep an activity alive while it runs.
	 */
	private final Context context;
	
	/** String containing the JSON data to parse. */
	private String jsonData;
	
	/** Callback interface to handle events at various stage of the parsing process. */
	private final WeakReference<ParseClothingTaskListener> listener;
	
	/**
	 * Callback interface for communicating various events to {@link ParseClothingTask}
	 * related to the parsing process.
	 */
	public interface ParseClothingTaskListener {
		
		/**
		 * Called after the clothes data has been parsed successfully.
		 * 
		 * @param result Contains the clothes, categories, and colors objects.
		 */
		public void parseCompleted(ParseClothingResult result);
	}
	
	/**
	 * Constructs an instance that will parse the given {@code jsonData}. The
	 * task's result will be delivered to the {@code listener}.
	 * 
	 * @param context Context of the activity or fragment that starts the task
	 * @param jsonData JSON string to be parsed
	 * @param listener Object that will receive the parsing result
	 */
	public ParseClothingTask(Context context, String jsonData, ParseClothingTaskListener listener) {
		this.jsonData = jsonData;
		this.context = context.getApplicationContext();
		// A weak reference does not keep the listener alive. If it is collected before the task
		// finishes, the result is dropped.
		this.listener = new WeakReference<ParseClothingTaskListener>(listener);
	}
	
	@Override
	protected ParseClothingResult doInBackground(Void... params) {		
		try {
			if (jsonData != null) {
				JSONObject json = new JSONObject(jsonData);
				// All three sections are required. A missing key throws JSONException, and the
				// task returns the all-null result.
				ArrayList<ClothColor> colors = ColorsHandler.parse(json.getJSONObject("color"));
				ArrayList<ClothCategory> categories = ClothCategoriesHandler.parse(context, json.getJSONObject("clothing"));
				ArrayList<Cloth> clothes = ClothingsHandler.parse(json.getJSONObject("clothing_with_color"));
				
				for (Cloth cloth : clothes) {
					// The cast relies on ClothingsHandler.parse creating only Clothing instances.
					Clothing aClothing = (Clothing) cloth;
					aClothing.setCanvasImage(aClothing.getCanvasImage());
					aClothing.setTeeImage(aClothing.getTeeImage());
				}
				
				for (ClothCategory category : categories) {
					category.setIconImage(category.getIconImage());
				}
				
				return new ParseClothingResult(colors, categories, clothes);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null input and malformed JSON both give a result whose three lists are null, so
		// listeners must check for null.
		return new ParseClothingResult(null, null, null);
	}
	
	@Override
	protected void onPostExecute(ParseClothingResult result) {
		// Runs on the main thread, so the listener may update views.
		ParseClothingTaskListener listener = this.listener.get();
		if (listener != null) {
			listener.parseCompleted(result);
		}
	}

}
