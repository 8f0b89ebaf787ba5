/*
 * A LogSender that POSTs the content bytes to the URL with HttpURLConnection.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpLogSender implements LogSender {

    /**
     * 发送content到url,返回状态码和响应内容;请求失败时返回错误信息
     */
    @Override
    public LogResult sendLog(String url, byte[] content) {
        // Stays -1 unless getResponseCode returns, so a failure to connect or write yields -1 with
        // the exception's message.
        int code = -1;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Sends a Content-Length of exactly content.length and streams the body without
            // buffering it first.
            connection.setFixedLengthStreamingMode(content.length);
            OutputStream out = connection.getOutputStream();
            out.write(content);
            out.close();
            code = connection.getResponseCode();
            // HttpURLConnection throws from getInputStream for 4xx and 5xx statuses, so the error
            // stream is read there; a null stream gives an empty body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new LogResult(code, in == null ? "" : read(in));
        } catch (IOException e) {
            return new LogResult(code, e.getMessage());
        } finally {
            if (connection != null) {
                // Runs on both the return path and the error path.
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        // Decodes as UTF-8 whatever charset the response declares.
        return buffer.toString("UTF-8");
    }
}
