package co.velvitro.sdk.handler;

import android.os.AsyncTask;

import co.velvitro.shared.model.Price;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/** 
 * Task for parsing JSON containing the list of price of clothes.
 * 
 */
public class ParsePriceTask extends AsyncTask<Void, Void, List<Price>> {

	/** String containing the JSON data to parse. */
	private String jsonData;

	/** Callback interface to handle events at various stage of the parsing process. */
	private final WeakReference<ParsePriceTaskListener> listener;
	
	/**
	 * Callback interface for communicating various events to {@link ParsePriceTask}
	 * related to the parsing process.
	 */
	public interface ParsePriceTaskListener {

		/**
		 * Called after the price data has been parsed successfully.
		 * 
		 * @param prices List of prices that has been parsed
		 */
		public void parseCompleted(List<Price> prices);
	}
	
	/**
	 * Constructs an instance that will parse the given {@code jsonData}. The
	 * task's result will be delivered to the {@code listener}.
	 * 
	 * @param jsonData JSON string to be parsed
	 * @param listener Object that will receive the parsing result
	 */
	public ParsePriceTask(String jsonData, ParsePriceTaskListener listener) {
		this.jsonData = jsonData;
		// A weak reference does not keep the listener alive. If it is collected before the task
		// finishes, the prices are dropped.
		this.listener = new WeakReference<ParsePriceTaskListener>(listener);
	}

	@Override
	protected List<Price> doInBackground(Void... params) {		
		try {
			if (jsonData != null) {
				JSONArray json = new JSONArray(jsonData);
				return PriceHandler.parse(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();			
		}
		// Null input and malformed JSON both yield an empty list, so the listener cannot tell a
		// failure from an empty price list.
		return Collections.emptyList();
	}

	@Override
	protected void onPostExecute(List<Price> result) {
		// Runs on the main thread. The call is skipped if the listener is no longer reachable.
		ParsePriceTaskListener listener = this.listener.get();
		if (listener != null) {
			listener.parseCompleted(result);
		}
	}

}
