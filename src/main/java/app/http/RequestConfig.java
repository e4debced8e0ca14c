package app.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request for RetryingHttpSender, made by its buildRequest: where it goes and what it sends, and the
 * rules of its retries, which a caller may change before sendRequest.
 */
public final class RequestConfig {
	private static final AtomicInteger lastRequestKey = new AtomicInteger();

	/** the host of the URL, and the ports to try on it */
	public final String hostName;
	public final int[] ports;
	/** names the request in its headers and logs */
	public final String requestKey = String.valueOf(lastRequestKey.incrementAndGet());
	public final Map<String, String> headers = new HashMap<String, String>();
	/** each logged attempt, in order */
	public final List<RequestLog> logs = new ArrayList<RequestLog>();
	public String requestType = "POST";
	public boolean isHttps;
	/** path and query of the URL */
	public String filePath;
	public byte[] body;
	/** retries after the first attempt */
	public int maxRetryCount = 2;
	/** milliseconds after which the last host is tried once more and the request ends */
	public long totalTimeout = 30000;
	/** read a 200 answer's body into ResponseResult.data (else the caller reads ResponseResult.response) */
	public boolean readBody = true;
	/** a body this long or longer counts as too long */
	public int maxResponseSize = 1024 * 1024;
	public boolean allowRedirect = true;
	/** the caller's note, carried into each log */
	public String extra;
	public long startTime;

	public RequestConfig(String hostName, int[] ports) {
		this.hostName = hostName;
		this.ports = ports;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void onLog(RequestLog requestLog) {
		logs.add(requestLog);
	}
}
