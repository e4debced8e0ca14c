package app.http;

import android.text.TextUtils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The network the device is on, read from its network interfaces that are up: Wi-Fi or wired is fast,
 * mobile data medium, a dial-up (ppp) link slow. Loopback alone counts as available: servers on this
 * device are reached through it.
 */
final class NetworkState {
	/** set by configure while requests go through a proxy, which then reads their host from X-Online-Host */
	static boolean useProxyHeader;

	static boolean isAvailable() {
		return !upInterfaceNames().isEmpty();
	}

	static boolean isFastNetwork() {
		return hasInterface("wl", "eth", "en");
	}

	static boolean isMediumNetwork() {
		return hasInterface("rmnet", "ccmni");
	}

	static boolean isSlowNetwork() {
		return hasInterface("ppp");
	}

	/** Sends the client's requests through the system's proxy (http.proxyHost, http.proxyPort), if one is set. */
	static void configure(DefaultHttpClient client) {
		String proxyHost = System.getProperty("http.proxyHost");
		useProxyHeader = !TextUtils.isEmpty(proxyHost);
		if (useProxyHeader) {
			int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
		}
	}

	private static boolean hasInterface(String... namePrefixes) {
		for (String name : upInterfaceNames()) {
			for (String prefix : namePrefixes) {
				if (name.startsWith(prefix)) {
					return true;
				}
			}
		}
		return false;
	}

	private static List<String> upInterfaceNames() {
		List<String> names = new ArrayList<String>();
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface networkInterface = interfaces.nextElement();
				if (networkInterface.isUp()) {
					names.add(networkInterface.getName());
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return names;
	}
}
