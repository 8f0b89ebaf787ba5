/*
 * Runs HttpLogSender against a real JDK HttpServer on a loopback port chosen by the system: the
 * /log handler records the request body and answers 201 "stored", or 500 "rejected" when the URL
 * has a query string. The tests check the bytes that arrive, the status and body returned for
 * success and for error, and the -1 code when nothing listens.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

public class HttpLogSenderTest {

    private final LogSender sender = new HttpLogSender();
    private HttpServer server;
    private byte[] received;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; url() reads it back after binding.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            received = body.toByteArray();
            boolean rejected = exchange.getRequestURI().getQuery() != null;
            byte[] answer = (rejected ? "rejected" : "stored").getBytes(StandardCharsets.UTF_8);
            // The answer's length is sent as the Content-Length before the body is written.
            exchange.sendResponseHeaders(rejected ? 500 : 201, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
    }

    @Test
    public void sendLogPostsTheBytesAndReturnsTheResponse() {
        // Raw byte values next to letters show the body goes through unchanged.
        byte[] content = {1, 2, 3, 'l', 'o', 'g'};
        LogResult result = sender.sendLog(url(), content);
        assertArrayEquals(content, received);
        assertEquals(201, result.getCode());
        assertEquals("stored", result.getBody());
    }

    @Test
    public void anErrorStatusCarriesTheErrorBody() {
        // Any query string makes the handler fail, and the 500 body still arrives through the
        // error stream.
        LogResult result = sender.sendLog(url() + "?fail", new byte[]{7});
        assertEquals(500, result.getCode());
        assertEquals("rejected", result.getBody());
    }

    @Test
    public void noResponseGivesMinusOne() throws Exception {
        int port;
        // The socket is closed right away, so the port it got has no listener and the connection
        // fails before any status arrives.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        LogResult result = sender.sendLog("http://127.0.0.1:" + port + "/log", new byte[]{1});
        assertEquals(-1, result.getCode());
        assertNotNull(result.getBody());
    }
}
