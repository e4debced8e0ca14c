package app.http;

/** What one attempt of a request did, handed to RequestConfig.onLog and posted as a LogEvent. */
public final class RequestLog {
	public String requestId;
	public int retryIndex;
	public int maxRetryCount;
	public String domain;
	public String routeStrategy;
	public HostAddress address;
	public boolean useHostHeader;
	public boolean usedFallbackHost;
	public String requestType;
	public boolean isHttps;
	public String url;
	public String redirectUrl;
	public boolean redirected;
	public int requestSize;
	public int responseSize;
	public String contentType;
	/** milliseconds: before the first attempt, to set up this one, to get the answer, to read it, in all */
	public int prepareTime;
	public int setupTime;
	public int connectTime;
	public int readTime;
	public int attemptTime;
	public int totalTime;
	/** the attempt's ResponseResult.errorCode */
	public int retCode;
	public String exceptionName;
	public String errorMessage;
	/** the last attempt of the request */
	public boolean finished;
	/** 0 once the request succeeded, 1 when its last attempt failed */
	public int failFlag;
	public String extra;
}
