package co.velvitro.sdk.network;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the API requests: the form fields and headers every request sends. Each call returns a
 * new map, so a request may add to it.
 */
public abstract class BaseRequest<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Application context, so a running request does not keep an activity alive.
     */
    private final Context context;
    private final String apiKey;

    public BaseRequest(Context context, String apiKey) {
        this.context = context.getApplicationContext();
        this.apiKey = apiKey;
    }

    protected Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("platform", "android");
        data.put("package_name", context.getPackageName());
        // The resource locale, which BaseFragment may have replaced, e.g. "zh_TW".
        data.put("language", context.getResources().getConfiguration().locale.toString());
        return data;
    }

    /**
     * The API key travels as a header; without a key the header is left out.
     */
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("X-Api-Key", apiKey);
        return headers;
    }
}
