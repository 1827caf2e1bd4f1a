package co.velvitro.sdk.handler;

import android.os.AsyncTask;

import co.velvitro.shared.model.Tier;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task to parse JSON response from the API server about tiers definition.
 * 
 */
public class ParseTiersTask extends AsyncTask<Void, Void, Map<String, Tier>>{

	/** String containing the JSON data to parse. */
	private String jsonData;

	/** Callback interface to handle events at various stage of the parsing process. */
	private final WeakReference<ParseTiersTaskListener> listener;

	/**
	 * Callback interface for communicating various events to {@link ParseTiersTask}
	 * related to the parsing process.
	 */
	public interface ParseTiersTaskListener {
		/**
		 * Called after the tier definitions have been parsed successfully.
		 * 
		 * @param tiers Map of tier identifier and {@link Tier} object. 
		 */
		public void parseCompleted(Map<String, Tier> tiers);
	}

	/**
	 * Constructs an instance that will parse the given {@code jsonData}. The
	 * task's result will be delivered to the {@code listener}.
	 * 
	 * @param jsonData JSON string to be parsed
	 * @param listener Object that will receive the parsing result
	 */
	public ParseTiersTask(String jsonData, ParseTiersTaskListener listener) {
		this.jsonData = jsonData;
		// A weak reference does not keep the listener alive. If it is collected before the task
		// finishes, the tiers are dropped.
		this.listener = new WeakReference<ParseTiersTask.ParseTiersTaskListener>(listener);
	}

	@Override
	protected Map<String, Tier> doInBackground(Void... params) {		
		try {
			if (jsonData != null) {
				JSONObject json = new JSONObject(jsonData);
				return TiersHandler.parse(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();			
		}
		// Null input and malformed JSON both yield an empty map, so the listener cannot tell a
		// failure from no tiers.
		return Collections.emptyMap();
	}

	@Override
	protected void onPostExecute(Map<String, Tier> result) {
		// Runs on the main thread. The call is skipped if the listener is no longer reachable.
		ParseTiersTaskListener listener = this.listener.get();
		if (listener != null) {
			listener.parseCompleted(result);
		}
	}

}
