/*
 * Reads the counters of the machine running the test rather than a phone's, so on a desktop with
 * no rmnet, ccmni, ppp, wwan or pdp interface the mobile figures are 0.
 */
package mobile.security.nativemanager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native "_traffic" library behind TrafficManager, which can't be had here. A
 * Robolectric shadow, enabled for every run in robolectric.properties (Robolectric then skips the
 * System.loadLibrary): it reads this machine's interface counters from /proc/net/dev. Mobile
 * interfaces are the cellular ones (rmnet*, ccmni*, ppp*, wwan*, pdp*); the totals cover every
 * interface but loopback, as TrafficStats counts them. -1 when the counters can't be read.
 */
@Implements(TrafficManager.class)
public class ShadowTrafficManager {
	private static final String[] MOBILE = { "rmnet", "ccmni", "ppp", "wwan", "pdp" };

	@Implementation
	protected static long getMobileRxBytes() {
		return sum(true, 0);
	}

	@Implementation
	protected static long getMobileTxBytes() {
		return sum(true, 8);
	}

	@Implementation
	protected static long getTotalRxBytes() {
		return sum(false, 0);
	}

	@Implementation
	protected static long getTotalTxBytes() {
		return sum(false, 8);
	}

	/** Column 0 is the received bytes, column 8 the transmitted bytes. */
	private static long sum(boolean mobileOnly, int column) {
		long total = 0;
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/dev"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				int colon = line.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String name = line.substring(0, colon).trim();
				if (name.equals("lo") || (mobileOnly && !isMobile(name))) {
					continue;
				}
				total += Long.parseLong(line.substring(colon + 1).trim().split("\\s+")[column]);
			}
		} catch (IOException | RuntimeException e) {
			return -1;
		}
		return total;
	}

	private static boolean isMobile(String name) {
		for (String prefix : MOBILE) {
			if (name.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
}
