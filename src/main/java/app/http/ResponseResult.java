package app.http;

import org.apache.http.HttpResponse;

/** What RetryingHttpSender.sendRequest gives back: the last attempt's outcome. */
public final class ResponseResult {
	/**
	 * 0 when the answer was read; an HTTP status (204, 408, 502, 503, 504, any other non-200) as is; -1 body
	 * as long as maxResponseSize, -3 other failure, -4 no network, -5 more than 6 redirects, -6 redirect with no
	 * target, -7 redirect not allowed, -8 out of memory, -10 connect time-out, -11 read time-out, -12 socket
	 * error, -13 no answer (connection dropped), -14 unknown host, -15 connection refused, -16 bad argument,
	 * -18 no permission, -19 the sender failed, -21 redirect being followed, -22 illegal state.
	 */
	public int errorCode;
	/** the last HTTP answer; its entity is still open after a 200 when readBody is off */
	public HttpResponse response;
	/** the body of a 200 answer, when readBody is on */
	public byte[] data;
	/** milliseconds to get the answer, to read its body, and from the start of the request */
	public int connectTime;
	public int readTime;
	public int totalTime;
}
