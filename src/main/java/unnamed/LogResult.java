/*
 * The outcome of one LogSender.sendLog call.
 */
package unnamed;

public class LogResult {

    private final int code;

    private final String body;

    /**
     * @param code the HTTP status code, -1 when no response came
     * @param body the response body, or the error's message when the request failed
     */
    public LogResult(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
