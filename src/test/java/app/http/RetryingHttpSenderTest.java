/*
 * Drives RetryingHttpSender.buildRequest and sendRequest against loopback servers on ephemeral
 * ports and checks the errorCode values each failure mode gives. One test uses the JDK HttpServer
 * as an echo endpoint. The others use a raw ServerSocket from startServer. That server either
 * drops each connection after reading the request head or keeps it open, so the sender retries or
 * times out. stopServer closes the socket server and every held connection after each test, which
 * ends the accept thread.
 */
package app.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RetryingHttpSender against servers on loopback that this test starts and stops. */
@RunWith(RobolectricTestRunner.class)
public class RetryingHttpSenderTest {
	/**
	 * Set by startServer and closed in stopServer. Closing it makes accept throw, which ends the
	 * server thread.
	 */
	private ServerSocket server;
	/**
	 * Filled by the accept thread and emptied by stopServer on the test thread, so both lock it.
	 */
	private final List<Socket> heldConnections = new ArrayList<Socket>();
	/**
	 * Counts accepted connections, one per attempt the sender makes.
	 */
	private final AtomicInteger connections = new AtomicInteger();

	@After
	public void stopServer() throws IOException {
		if (server != null) {
			server.close();
		}
		synchronized (heldConnections) {
			for (Socket socket : heldConnections) {
				socket.close();
			}
		}
	}

	@Test
	public void postSendsBodyAndReturnsAnswer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when the URL is built.
		HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		httpServer.createContext("/", exchange -> {
			String request = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
			// The echo joins method, URI with query, and body. The assertion can then check all
			// three at once.
			byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + request).getBytes(UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		httpServer.start();
		try {
			RequestConfig request = RetryingHttpSender.buildRequest(
					"http://127.0.0.1:" + httpServer.getAddress().getPort() + "/rent?id=7", "hello".getBytes(UTF_8));
			ResponseResult result = RetryingHttpSender.sendRequest(request);

			// The test expects errorCode 0 for a 200 answer.
			assertEquals(0, result.errorCode);
			assertEquals("POST /rent?id=7 hello", new String(result.data, UTF_8));
		} finally {
			httpServer.stop(0);
		}
	}

	@Test
	public void droppedConnectionIsRetriedAsCounted() throws Exception {
		// This server drops every connection after reading its head, so each attempt fails.
		RequestConfig request = RetryingHttpSender.buildRequest("http://127.0.0.1:" + startServer(false) + "/", "x".getBytes(UTF_8));
		ResponseResult result = RetryingHttpSender.sendRequest(request);

		assertEquals(-13, result.errorCode);
		// One first attempt plus each retry. With maxRetryCount 2 the server counts 3 connections.
		assertEquals(request.maxRetryCount + 1, connections.get());
	}

	@Test(expected = InvalidUrlException.class)
	public void malformedUrlRaisesInvalidUrlException() throws Exception {
		// The port "80a" is not a number, so building the request itself is expected to throw.
		RetryingHttpSender.buildRequest("http://127.0.0.1:80a/", null);
	}

	@Test
	public void unreachableHostAndTimeOutGiveTheirCodes() throws Exception {
		ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		// Binding and then closing yields a loopback port with nothing listening. Connecting there
		// is expected to give -15.
		closed.close();
		RequestConfig unreachable = RetryingHttpSender.buildRequest("http://127.0.0.1:" + closed.getLocalPort() + "/", null);
		assertEquals(-15, RetryingHttpSender.sendRequest(unreachable).errorCode);

		RequestConfig unanswered = RetryingHttpSender.buildRequest("http://127.0.0.1:" + startServer(true) + "/", null);
		// No retries, so a single attempt against a server that never answers is expected to give
		// the time-out code -11.
		unanswered.maxRetryCount = 0;
		assertEquals(-11, RetryingHttpSender.sendRequest(unanswered).errorCode);
	}

	/** A server that reads each request's head, then holds the connection open or drops it. Gives its port. */
	private int startServer(boolean hold) throws IOException {
		server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			try {
				while (true) {
					// Blocks until the next attempt connects. After stopServer closes the socket
					// this throws and the loop ends.
					Socket socket = server.accept();
					connections.incrementAndGet();
					// Reads the whole head before dropping, so the client has finished writing its
					// request.
					readHead(socket.getInputStream());
					if (hold) {
						synchronized (heldConnections) {
							heldConnections.add(socket);
						}
					} else {
						socket.close();
					}
				}
			} catch (IOException e) {
				// the server was closed
			}
		});
		// A daemon thread does not keep the JVM alive if accept is still blocking at the end.
		thread.setDaemon(true);
		thread.start();
		return server.getLocalPort();
	}

	/**
	 * Reads bytes until the blank line that ends an HTTP head, or end of stream. Any body is left
	 * unread.
	 */
	private static void readHead(InputStream in) throws IOException {
		int matched = 0;
		int c;
		while (matched < 4 && (c = in.read()) != -1) {
			// matched counts how much of CR LF CR LF has been seen. A mismatching CR restarts the
			// count at 1, not 0. For example, after CR LF CR, another CR gives 1, and LF CR LF
			// then reaches 4.
			matched = c == "\r\n\r\n".charAt(matched) ? matched + 1 : c == '\r' ? 1 : 0;
		}
	}
}
