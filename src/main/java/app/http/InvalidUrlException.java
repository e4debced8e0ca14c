package app.http;

/** Thrown by RetryingHttpSender.buildRequest when the address is no URL. */
public class InvalidUrlException extends Exception {

	public InvalidUrlException(String message) {
		super(message);
	}
}
