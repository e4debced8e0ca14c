package app.http;

import android.text.TextUtils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * The hosts that the attempts of a request go to in turn: each address that the host name resolves to,
 * on each port, and last the host name itself, the fallback.
 */
final class HostRoute {
	final String domain;
	final List<HostAddress> addresses = new ArrayList<HostAddress>();
	/** "dns" when resolved addresses come before the name, "domain" when the name is tried alone */
	final String strategy;

	HostRoute(RequestConfig requestConfig) {
		domain = requestConfig.hostName;
		if (!TextUtils.isEmpty(domain)) {
			try {
				for (InetAddress address : InetAddress.getAllByName(domain)) {
					String host = address.getHostAddress();
					if (address instanceof Inet6Address) {
						host = "[" + host + "]";
					}
					for (int port : requestConfig.ports) {
						addresses.add(new HostAddress(host, port));
					}
				}
			} catch (UnknownHostException e) {
				// the name alone is tried, and its attempts report the unknown host
			}
		}
		strategy = addresses.isEmpty() ? "domain" : "dns";
		addresses.add(new HostAddress(domain, requestConfig.ports[0]));
	}
}
