/*
 * Lets a Robolectric test give chosen uids fixed sent and received byte counts, while every other
 * TrafficStats answer comes from ShadowTrafficStats; a uid never set still reads -1.
 */
package com.evberia.traffic;

import android.net.TrafficStats;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

/**
 * The device's per-app counters, which ShadowTrafficStats answers with -1 for every uid: a test
 * sets them per uid; the rest is ShadowTrafficStats.
 */
@Implements(TrafficStats.class)
public class UidTrafficStats extends ShadowTrafficStats {
	/**
	 * Index 0 holds sent bytes and index 1 received bytes; the map is static, nothing here clears
	 * it, and a later set for the same uid replaces its pair.
	 */
	private static final Map<Integer, long[]> UIDS = new HashMap<Integer, long[]>();

	public static void set(int uid, long tx, long rx) {
		UIDS.put(uid, new long[] { tx, rx });
	}

	@Implementation
	protected static long getUidTxBytes(int uid) {
		return UIDS.containsKey(uid) ? UIDS.get(uid)[0] : -1;
	}

	@Implementation
	protected static long getUidRxBytes(int uid) {
		return UIDS.containsKey(uid) ? UIDS.get(uid)[1] : -1;
	}
}
