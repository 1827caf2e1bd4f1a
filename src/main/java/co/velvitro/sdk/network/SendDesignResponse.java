/*
 * Carries the outcome of a design upload: success and error flags, the server message and the
 * returned tee id and design string, all set once in the constructor.
 */
package co.velvitro.sdk.network;

public class SendDesignResponse {
    private String teeId;
    private String design;
    private boolean success;
    private String message;
    private boolean error;

    /**
     * On failure SendDesignRequest passes null for both teeId and design, so callers should check
     * isSuccess first.
     */
    public SendDesignResponse(boolean success, boolean error, String message, String teeId, String design) {
        this.teeId = teeId;
        this.design = design;
        this.success = success;
        this.message = message;
        this.error = error;
    }

    public String getTeeId() {
        return teeId;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
