/*
 * Sends a byte payload to a URL and returns the outcome as a LogResult.
 */
package unnamed;

public interface LogSender {

    /**
     * 向指定的接口发送请求,返回LogResult对象
     */
    LogResult sendLog(String url, byte[] content);

}
