package app.http;

import java.net.MalformedURLException;
import java.net.URL;

final class UrlUtils {

	/** The address without the blanks around it. */
	static String normalizeUrl(String urlAddress) {
		return urlAddress == null ? null : urlAddress.trim();
	}

	/** The host of a URL, or null when it is malformed. */
	static String getHost(String url) {
		try {
			return new URL(url).getHost();
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/** The exception and its causes, each with its message, for a log line. */
	static String describeException(Throwable e) {
		StringBuilder text = new StringBuilder(e.toString());
		for (Throwable cause = e.getCause(); cause != null && cause != e; cause = cause.getCause()) {
			text.append(" caused by ").append(cause);
		}
		return text.toString();
	}
}
