/*
 * Sends one POST request to a list of candidate host addresses, with retries, redirect following
 * and a log for each attempt. sendRequest stamps the start time and wraps sendWithRetry, turning
 * any throwable into error -19. buildRequest turns a URL string and a body into the RequestConfig
 * that sendWithRetry consumes. Each pass of the retry loop picks an address by rotating through
 * the route's list and builds a fresh DefaultHttpClient with timeouts that depend on the network.
 * It then maps the outcome to a status or negative error code, logs it, and decides whether to
 * stop, retry or follow a redirect. isTimedOut limits how long a single attempt may take before
 * further retries are abandoned.
 */
package app.http;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Holds no state of its own; per-request state lives in the RequestConfig passed in, which is
 * mutated (start time, headers), and in locals of sendWithRetry.
 */
public final class RetryingHttpSender {
	/**
	 * startTime must be set before sendWithRetry runs, because the total timeout and every logged
	 * duration are measured from it. Any throwable escaping the loop yields a fresh result with
	 * error -19 instead of propagating.
	 */
	public static ResponseResult sendRequest(RequestConfig requestConfig) {
		ResponseResult responseResult;
		try {
			requestConfig.startTime = System.currentTimeMillis();
			String message = "doRequest... key:" + requestConfig.requestKey;
			DebugLog.debug();
			responseResult = sendWithRetry(requestConfig);
			long tSpan = System.currentTimeMillis() - requestConfig.startTime;
			message = "endRequest... key:" + requestConfig.requestKey + "costTime: " + tSpan;
			DebugLog.debug();
		} catch (Throwable th) {
			responseResult = new ResponseResult();
			responseResult.errorCode = -19;
		}
		return responseResult;
	}

	public static RequestConfig buildRequest(String urlAddress, byte[] data) throws InvalidUrlException {
		try {
			URL url = new URL(UrlUtils.normalizeUrl(urlAddress));
			int port = url.getPort();
			int[] ports = new int[1];
			ports[0] = port;
			RequestConfig requestConfig = new RequestConfig(url.getHost(), ports);
			if (!TextUtils.isEmpty(urlAddress) && urlAddress.toLowerCase().startsWith("https://")) {
				requestConfig.isHttps = true;
			}
			requestConfig.filePath = url.getFile();
			requestConfig.body = data;
			return requestConfig;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new InvalidUrlException("url format error:" + urlAddress);
		}
	}

	/**
	 * Reports whether more than the allowed time has passed since startTime: 6000 ms on a fast
	 * network and 10000 ms otherwise. For an attempt begun 7000 ms ago this is true on a fast
	 * network and false on any other.
	 */
	private static boolean isTimedOut(long startTime) {
		boolean timedOut = true;
		if (NetworkState.isFastNetwork()) {
			if (System.currentTimeMillis() - startTime <= 6000) {
				timedOut = false;
			}
			return timedOut;
		}
		if (NetworkState.isMediumNetwork()) {
			if (System.currentTimeMillis() - startTime <= 10000) {
				timedOut = false;
			}
			return timedOut;
		}
		if (System.currentTimeMillis() - startTime <= 10000) {
			timedOut = false;
		}
		return timedOut;
	}

	/**
	 * Runs attempts until one sets stop, the counted attempts exceed maxRetryCount, the fallback
	 * host has been used, or an early-return rule fires. Followed redirects do not advance
	 * requestCount, so maxRetryCount 2 allows at most three counted attempts (0, 1, 2) plus
	 * redirect hops.
	 */
	private static ResponseResult sendWithRetry(RequestConfig requestConfig) {
		ResponseResult ret = new ResponseResult();
		HostRoute route = new HostRoute(requestConfig);
		List<HostAddress> hostList = route.addresses;
		String host = route.domain;
		// With three addresses, attempt indexes cycle 0, 1, 2, 0. Index 2, the last, is sent
		// without the extra Host headers and serves as the fallback.
		int highestHostId = hostList.size() - 1;
		int hostLen = hostList.size();
		int requestCount = 0;
		String lastUrl = "";
		boolean isJump = false;
		// Time between sendRequest stamping startTime and the first attempt, reported as
		// prepareTime in every attempt's log.
		int beforeSendTime = (int) (System.currentTimeMillis() - requestConfig.startTime);
		boolean bUseUpHost = false;
		String contentType = "";
		int jumpCount = 0;
		while (requestCount <= requestConfig.maxRetryCount && !bUseUpHost) {
			long beforeRequestTime = System.currentTimeMillis();
			ret = new ResponseResult();
			RequestLog requestLog = new RequestLog();
			requestLog.domain = host;
			requestLog.prepareTime = beforeSendTime;
			requestLog.routeStrategy = route.strategy;
			// only a client that has started executing is shut down after a failure
			DefaultHttpClient httpClient = null;
			// True on the last counted attempt and set again on a 200. The log marks such attempts
			// finished and flags failure if their code is nonzero.
			boolean z = requestCount == requestConfig.maxRetryCount;
			// Records how far the attempt got, so an exception's log message is prefixed with it;
			// a failure inside execute gives "5 ...".
			int step = 2;
			// set when this attempt ends the request whatever the retry rules say
			boolean stop = false;
			try {
				// every host but the last one is addressed directly, so the real host goes into the headers
				if (requestCount % hostLen < highestHostId) {
					requestLog.useHostHeader = true;
					requestConfig.addHeader("Host", requestConfig.hostName);
					requestConfig.addHeader("x-tx-host", requestConfig.hostName);
				}
				HostAddress hostAddress = hostList.get(requestCount % hostLen);
				requestLog.address = hostAddress;
				requestLog.requestType = requestConfig.requestType;
				requestLog.isHttps = requestConfig.isHttps;
				requestLog.maxRetryCount = requestConfig.maxRetryCount;
				// Once the whole request has run past totalTimeout, this attempt goes to the last
				// address and the loop ends after it, whatever its result.
				if (System.currentTimeMillis() - requestConfig.startTime > requestConfig.totalTimeout) {
					hostAddress = hostList.get(hostList.size() - 1);
					bUseUpHost = true;
					requestLog.usedFallbackHost = true;
				}
				String url;
				if (TextUtils.isEmpty(lastUrl)) {
					String hostUrl;
					String file;
					if (!requestConfig.isHttps) {
						if (hostAddress.port != -1) {
							hostUrl = "http://" + hostAddress.host + ":" + hostAddress.port;
						} else {
							hostUrl = "http://" + hostAddress.host;
						}
					} else if (hostAddress.port != -1) {
						hostUrl = "https://" + hostAddress.host + ":" + hostAddress.port;
					} else {
						hostUrl = "https://" + hostAddress.host;
					}
					file = requestConfig.filePath;
					if (!TextUtils.isEmpty(file)) {
						if (file.startsWith("/")) {
							hostUrl = hostUrl + file;
						} else {
							hostUrl = hostUrl + "/" + file;
						}
					}
					url = hostUrl;
					requestLog.url = hostUrl;
				} else {
					requestLog.redirectUrl = lastUrl;
					url = lastUrl;
					lastUrl = null;
				}
				step = 3;
				String message = "retry:" + requestCount + ",url:" + url + ",isJump:" + isJump + ",accessIP:" + hostAddress;
				DebugLog.verbose();
				HttpPost req = new HttpPost(url);
				// Config headers are copied as they are only before any redirect; after one, the
				// branch below copies them instead.
				if (requestConfig.headers.size() > 0 && !isJump) {
					for (String key : requestConfig.headers.keySet()) {
						req.setHeader(key, requestConfig.headers.get(key));
					}
					if (NetworkState.useProxyHeader) {
						req.setHeader("X-Online-Host", requestConfig.hostName);
					}
				}
				req.setHeader("Halley-sdk", "sdk:" + DeviceInfo.getSdkVersion() + " key:" + requestConfig.requestKey + "-" + requestCount);
				// When the URL is the redirect target, Host and x-tx-host are left out, since they
				// carry the original hostName rather than the Location host; the proxy header then
				// names the redirect host.
				if (isJump) {
					boolean toRedirect = url.equals(requestLog.redirectUrl);
					for (String key : requestConfig.headers.keySet()) {
						if (toRedirect && ("Host".equalsIgnoreCase(key) || "x-tx-host".equalsIgnoreCase(key))) {
							continue;
						}
						req.setHeader(key, requestConfig.headers.get(key));
					}
					if (NetworkState.useProxyHeader) {
						req.setHeader("X-Online-Host", UrlUtils.getHost(url));
					}
				}
				byte[] body = requestConfig.body;
				if (body != null && body.length > 0) {
					req.setEntity(new ByteArrayEntity(body));
				}
				step = 4;
				// Automatic redirects are off so 3xx responses reach the switch below. The retry
				// handler allows zero retries, so every retry goes through this loop and its
				// logging.
				HttpParams httpParams = new BasicHttpParams();
				HttpClientParams.setRedirecting(httpParams, false);
				DefaultHttpClient newClient = new DefaultHttpClient(httpParams);
				int requestTimeout = 20;
				NetworkState.configure(newClient);
				// Connect timeout is 5, 10 or 15 seconds for fast, medium and slow networks and 10
				// otherwise; socket timeout is 5, 10, 10 and 20.
				int connectTime = NetworkState.isFastNetwork() ? 5 : NetworkState.isMediumNetwork() ? 10 : NetworkState.isSlowNetwork() ? 15 : 10;
				if (NetworkState.isFastNetwork()) {
					requestTimeout = 5;
				} else if (NetworkState.isMediumNetwork()) {
					requestTimeout = 10;
				} else if (NetworkState.isSlowNetwork()) {
					requestTimeout = 10;
				}
				newClient.getParams().setParameter("http.connection.timeout", connectTime * 1000);
				newClient.getParams().setParameter("http.socket.timeout", requestTimeout * 1000);
				newClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
				step = 5;
				httpClient = newClient;
				requestLog.setupTime = (int) (System.currentTimeMillis() - beforeRequestTime);
				long beforeExecuteTime = System.currentTimeMillis();
				HttpResponse resp = httpClient.execute(req);
				ret.connectTime = (int) (System.currentTimeMillis() - beforeExecuteTime);
				step = 6;
				message = "connectTime:" + ret.connectTime;
				DebugLog.verbose();
				int statusCode = resp.getStatusLine().getStatusCode();
				ret.response = resp;
				if (!(resp == null || resp.getFirstHeader("Content-Type") == null)) {
					contentType = resp.getFirstHeader("Content-Type").getValue();
				}
				requestLog.connectTime = ret.connectTime;
				step = 7;
				// Any status other than 200 and the redirect codes is stored as the error code,
				// and the loop moves on unless a stop rule applies.
				switch (statusCode) {
					case 200:
						InputStream inStream = resp.getEntity().getContent();
						z = true;
						step = 8;
						if (requestConfig.readBody) {
							// The body is read into one buffer of maxResponseSize, and a body that
							// fills it exactly counts as too long. With 1024, a 1024-byte body
							// gives -1, while a 1023-byte body is copied into an exact-size array
							// with code 0.
							int buffSize = requestConfig.maxResponseSize;
							byte[] buff = null;
							try {
								buff = new byte[buffSize];
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
								try {
									inStream.close();
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								ret.errorCode = -8;
								requestLog.errorMessage = "OutOfMemory buffSize:" + buffSize;
								requestLog.responseSize = buffSize;
								stop = true;
							}
							if (buff != null) {
								long startReadTime = System.currentTimeMillis();
								int respLength = 0;
								int readCount;
								while (respLength < buffSize && (readCount = inStream.read(buff, respLength, buffSize - respLength)) != -1) {
									respLength += readCount;
								}
								step = 9;
								ret.readTime = (int) (System.currentTimeMillis() - startReadTime);
								requestLog.readTime = ret.readTime;
								requestLog.responseSize = respLength;
								if (respLength < buffSize) {
									try {
										ret.data = new byte[respLength];
									} catch (OutOfMemoryError e3) {
										e3.printStackTrace();
										try {
											inStream.close();
										} catch (Exception e22) {
											e22.printStackTrace();
										}
										ret.errorCode = -8;
										requestLog.errorMessage = "OutOfMemory buffSize:" + buffSize;
										stop = true;
									}
									if (!stop) {
										System.arraycopy(buff, 0, ret.data, 0, respLength);
										ret.errorCode = 0;
									}
								} else {
									requestLog.errorMessage = "Response data too long,size:" + respLength;
									ret.errorCode = -1;
								}
								if (!stop) {
									try {
										inStream.close();
									} catch (Exception e222) {
										e222.printStackTrace();
									}
								}
							}
						} else {
							// With readBody off, the body stays unread on ret.response, and the
							// shutdown below is skipped for a zero code so that stream is not cut
							// off.
							DebugLog.debug();
							ret.errorCode = 0;
						}
						// Only a clean 200 sets failFlag 0 and stops; -1 for an oversized body
						// falls through and is retried.
						if (!stop && ret.errorCode == 0) {
							requestLog.failFlag = 0;
							stop = true;
						}
						break;
					case 204:
					case 408:
					case 502:
					case 503:
					case 504:
						ret.errorCode = statusCode;
						break;
					case 301:
					case 302:
					case 303:
					case 307:
						// -21 marks a hop being followed, and results with that code are not
						// logged.
						ret.errorCode = -21;
						step = 10;
						Header locationHeader = resp.getFirstHeader("location");
						if (locationHeader != null) {
							lastUrl = locationHeader.getValue();
							message = "jumpUrl:" + lastUrl;
							DebugLog.debug();
						}
						isJump = true;
						requestLog.redirected = true;
						// -6: redirect without a target, -7: redirects are not followed
						if (TextUtils.isEmpty(lastUrl)) {
							lastUrl = null;
							ret.errorCode = -6;
						} else if (!requestConfig.allowRedirect) {
							DebugLog.debug();
							ret.errorCode = -7;
							stop = true;
						}
						break;
					default:
						ret.errorCode = statusCode;
						break;
				}
			} catch (Exception e) {
				try {
					DebugLog.error();
					requestLog.exceptionName = e.getClass().getSimpleName();
					requestLog.errorMessage = step + " " + UrlUtils.describeException(e);
					if (NetworkState.isAvailable()) {
						ret.errorCode = e instanceof ConnectTimeoutException ? -10 : e instanceof SocketTimeoutException ? -11 : e instanceof NoHttpResponseException ? -13 : e instanceof UnknownHostException ? -14 : e instanceof HttpHostConnectException ? -15 : e instanceof IllegalArgumentException ? -16 : e instanceof IllegalStateException ? -22 : e instanceof SocketException ? -12 : -3;
					} else {
						ret.errorCode = -4;
					}
					if (requestLog.errorMessage.contains("Permission")) {
						ret.errorCode = -18;
					}
				} catch (Throwable th) {
					requestLog.requestId = requestConfig.requestKey + "-" + requestCount;
					requestLog.retryIndex = requestCount;
					if (!TextUtils.isEmpty(lastUrl) && jumpCount + 1 > 6) {
						ret.errorCode = -5;
					}
					if (!TextUtils.isEmpty(DeviceInfo.getAppId()) && ret.errorCode != -21) {
						ret.totalTime = (int) (System.currentTimeMillis() - requestConfig.startTime);
						requestLog.retCode = ret.errorCode;
						requestLog.contentType = contentType;
						requestLog.totalTime = ret.totalTime;
						requestLog.attemptTime = (int) (System.currentTimeMillis() - beforeRequestTime);
						requestLog.redirectUrl = lastUrl;
						if (requestConfig.body != null) {
							requestLog.requestSize = requestConfig.body.length;
						} else {
							requestLog.requestSize = 0;
						}
						requestLog.finished = z;
						if (z && requestLog.retCode != 0) {
							requestLog.failFlag = 1;
						}
						requestLog.extra = requestConfig.extra;
						try {
							EventDispatcher.getInstance().post(new LogEvent(requestLog));
							requestConfig.onLog(requestLog);
							String accessHost = requestLog.address.host;
							requestLog.toString();
							String requestId = requestLog.requestId;
							requestLog.toString();
							DebugLog.debug();
						} catch (Throwable th2) {
							th2.printStackTrace();
						}
					}
					if (httpClient != null && (requestConfig.readBody || ret.errorCode != 0)) {
						httpClient.getConnectionManager().shutdown();
					}
					boolean timedOut = isTimedOut(beforeRequestTime);
					if (ret.errorCode != -4 && ret.errorCode != -17 && !timedOut) {
						throw th;
					}
					return ret;
				}
			} catch (Throwable th) {
				// errors other than exceptions only end this attempt
			}
			// Redirect hops keep the request id of the attempt they came from, since requestCount
			// is unchanged by them.
			requestLog.requestId = requestConfig.requestKey + "-" + requestCount;
			requestLog.retryIndex = requestCount;
			// For a stopped attempt the code becomes -5 only when a redirect target is still
			// pending and six hops were already counted.
			if (stop) {
				if (!TextUtils.isEmpty(lastUrl) && jumpCount + 1 > 6) {
					ret.errorCode = -5;
				}
			} else if (TextUtils.isEmpty(lastUrl)) {
				requestCount++;
				jumpCount = 0;
			} else {
				// a followed redirect does not count as a retry until there are too many of them
				jumpCount++;
				// The seventh hop in a row is charged as a retry with -5: jumpCount going from 6
				// to 7 advances requestCount and resets the hops.
				if (jumpCount > 6) {
					requestCount++;
					jumpCount = 0;
					ret.errorCode = -5;
				}
			}
			// Attempts are logged only when an app id is set and the code is not -21, so followed
			// hops leave no entry. failFlag 1 marks a final attempt that did not succeed.
			if (!TextUtils.isEmpty(DeviceInfo.getAppId()) && ret.errorCode != -21) {
				ret.totalTime = (int) (System.currentTimeMillis() - requestConfig.startTime);
				requestLog.retCode = ret.errorCode;
				requestLog.contentType = contentType;
				requestLog.totalTime = ret.totalTime;
				requestLog.attemptTime = (int) (System.currentTimeMillis() - beforeRequestTime);
				requestLog.redirectUrl = lastUrl;
				if (requestConfig.body != null) {
					requestLog.requestSize = requestConfig.body.length;
				} else {
					requestLog.requestSize = 0;
				}
				requestLog.finished = z;
				if (z && requestLog.retCode != 0) {
					requestLog.failFlag = 1;
				}
				requestLog.extra = requestConfig.extra;
				// Failures in posting the event or in the onLog callback are printed and do not
				// change the result.
				try {
					EventDispatcher.getInstance().post(new LogEvent(requestLog));
					requestConfig.onLog(requestLog);
					String accessHost = requestLog.address.host;
					requestLog.toString();
					String requestId = requestLog.requestId;
					requestLog.toString();
					DebugLog.debug();
				} catch (Throwable th3) {
					th3.printStackTrace();
				}
			}
			// The client is shut down after any error and whenever the body was read; a successful
			// unread response keeps its connection.
			if (httpClient != null && (requestConfig.readBody || ret.errorCode != 0)) {
				httpClient.getConnectionManager().shutdown();
			}
			if (stop) {
				return ret;
			}
			// Retries end early when the network is down (-4), on -17, or when this attempt alone
			// ran past the isTimedOut limit, such as a 7-second attempt on a fast network.
			boolean timedOut = isTimedOut(beforeRequestTime);
			if (ret.errorCode == -4 || ret.errorCode == -17 || timedOut) {
				return ret;
			}
		}
		// Reached when the counted attempts are used up or the fallback host was tried; the last
		// attempt's result is returned.
		return ret;
	}
}
