/*
 * Keeps a process-wide table from integer keys to strings in a static concurrent map. Static
 * helpers add, test, read, remove and clear entries, and each one catches and prints any exception
 * instead of throwing it.
 */
package com.obrovik.usdk.io.queue;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class CacheData {

	public static ConcurrentMap<Integer, String> mapCache = new ConcurrentHashMap<Integer, String>();
	private static long lastTime = 0;

	public static void remove(int key) {
		if (CacheData.mapCache.containsKey(key)) {
			try {
				CacheData.mapCache.remove(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void add(int key, String str) {
		try {
			CacheData.mapCache.put(key, str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isContains(int id) {
		try {
			return mapCache.containsKey(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns null for an absent key, because that is what the map's get yields; the empty string
	 * comes back only if the lookup throws.
	 */
	public static String getContent(int id) {
		try {
			return mapCache.get(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void clearMap() {
		try {
			mapCache.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
