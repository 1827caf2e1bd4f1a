/*
 * Uploads a user design as a multipart request to one fixed endpoint and reports the parsed reply
 * to a listener. doInBackground builds the form fields and the file parts, sends them and turns
 * the JSON reply into a SendDesignResponse. Any failure becomes an unsuccessful response rather
 * than an exception. onPostExecute then routes the response to requestCompleted or requestFailed,
 * unless the request was cancelled or the listener is gone.
 */
package co.velvitro.sdk.network;

import android.content.Context;

import co.velvitro.shared.utils.NetworkHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendDesignRequest extends BaseRequest<Void, Void, SendDesignResponse> {

    private final String dataSet;
    private final int styleId;
    private final int designType;
    private final int privacy;
    private final String canvasImage;
    private final String originalImage;
    private final int colorId;
    private final int clothingId;
    private final String detail;
    /**
     * The listener is held weakly, so a pending upload does not keep it alive; once it has been
     * collected, the outcome is dropped without notice.
     */
    private final WeakReference<SendDesignRequestListener> listener;

    public SendDesignRequest(Context context, String apiKey, String dataSet, int styleId, int designType, int privacy, String canvasImage, String originalImage,
                             int colorId, int clothingId, String detail, SendDesignRequestListener listener) {
        super(context, apiKey);
        this.dataSet = dataSet;
        this.styleId = styleId;
        this.designType = designType;
        this.privacy = privacy;
        this.canvasImage = canvasImage;
        this.originalImage = originalImage;
        this.colorId = colorId;
        this.clothingId = clothingId;
        this.detail = detail;
        this.listener = new WeakReference<SendDesignRequestListener>(listener);
    }

    @Override
    protected SendDesignResponse doInBackground(Void... params) {
        // The common fields come from the base class's getData(); puts below replace any base
        // entries that have the same key.
        Map<String, String> bodyData = getData();
        bodyData.put("dataset", dataSet);
        bodyData.put("style_id", String.valueOf(styleId));
        bodyData.put("design_type", String.valueOf(designType));
        // The privacy value travels under the form key "private".
        bodyData.put("private", String.valueOf(privacy));
        bodyData.put("color_id", String.valueOf(colorId));
        bodyData.put("clothing_id", String.valueOf(clothingId));
        bodyData.put("detail", detail);

        // The two image strings are passed as file parts rather than form fields, keyed
        // canvas_image and original_image.
        Map<String, String> files = new HashMap<String, String>();
        files.put("canvas_image", canvasImage);
        files.put("original_image", originalImage);

        try {
            String response = NetworkHelper.sendMultipartRequest(
                    "https://api.teeshop.example/v1/designs/sdk_design", getHeaders(), bodyData, files);

            // A null reply skips parsing and falls through to the generic failure below.
            if (response != null) {
                JSONObject json = new JSONObject(response);
                // The opt getters return false or "" for missing keys, so a reply without
                // "success" counts as a failure.
                boolean success = json.optBoolean("success");
                String message = json.optString("message");
                boolean error = json.optBoolean("error");
                String teeId = json.optString("tee_id");
                String design = json.optString("design");

                return new SendDesignResponse(success, error, message, teeId, design);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on a null reply, an I/O error or malformed JSON; success is false, so
        // onPostExecute sends this message to requestFailed.
        return new SendDesignResponse(false, false, "Cannot connect server", null, null);
    }

    @Override
    protected void onPostExecute(SendDesignResponse result) {
        // A cancelled request notifies nobody, whatever its result.
        if(isCancelled()) {
            return;
        }
        SendDesignRequestListener listener = this.listener.get();
        if(listener != null) {
            if(result.isSuccess()) {
                listener.requestCompleted(result);
            } else {
                // The request itself is handed back so the listener can tell which upload failed.
                listener.requestFailed(this, result.getMessage());
            }
        }
    }

    public static interface SendDesignRequestListener {
        void requestCompleted(SendDesignResponse result);
        void requestFailed(SendDesignRequest request, String error);
    }
}
