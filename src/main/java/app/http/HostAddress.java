package app.http;

/** A host and port that one attempt of a request goes to; port -1 leaves it out of the URL. */
public final class HostAddress {
	public final String host;
	public final int port;

	HostAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}

	@Override
	public String toString() {
		return host + ":" + port;
	}
}
