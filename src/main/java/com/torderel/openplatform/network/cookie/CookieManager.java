/*
 * Keeps session cookies as a name-to-value map in a lazily created singleton, loaded from the
 * "cookie" preference on first use and written back as one header string after every change.
 * Responses feed it through updateFromResponse. Callers read single values or add a Cookie header
 * to an outgoing request map, and setCookie and clearCookies change the map directly.
 * BoxSessionManager must already hold a context before first use, since loading and saving both
 * read preferences through it.
 */
package com.torderel.openplatform.network.cookie;

import android.content.Context;

import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.util.Constants;
import com.torderel.openplatform.util.Log;
import com.torderel.openplatform.util.Preferences;
import com.torderel.openplatform.util.Util;
import com.squareup.okhttp.Headers;

import java.util.HashMap;
import java.util.Map;

public class CookieManager {

	private static CookieManager instance;

	private Map<String, String> cookies;

	private String source;

	private CookieManager() {
		loadCookies();
		loadSource();
	}

	/**
	 * Built on the first call, which reads the stored cookies and source at that moment; later
	 * preference edits are not reloaded.
	 */
	public static CookieManager getInstance() {
		if (instance == null) {
			instance = new CookieManager();
		}
		return instance;
	}

	private void saveCookies(String cookie) {
		Context ctx = BoxSessionManager.getInstance().getContext();

		Preferences.get(ctx).edit().putString("cookie", cookie).commit();
	}

	private void persistCookies() {
		String cookieHeader = buildCookieHeader();
		if (Constants.DEBUG) {
			Log.d("--- cookie: " + cookieHeader, new Throwable());
		}
		saveCookies(cookieHeader);
	}

	/**
	 * Merges name=value pairs from a semicolon-separated string into the map, creating the map if
	 * needed. Splitting at the first '=' keeps values that contain '=' whole, so "a=1;b=x=y"
	 * stores a→1 and b→x=y. Pieces without '=' are skipped, and repeated names overwrite earlier
	 * values.
	 */
	private void parseCookies(String cookie) {
		if (cookies == null) {
			cookies = new HashMap<String, String>();
		}

		if (Util.checkString(cookie)) {
			String[] cookieArrays = cookie.split(";");

			if (cookieArrays.length > 0) {
				String[] keyValue;
				for (String cookieStr : cookieArrays) {
					if (Util.checkString(cookieStr)) {
						keyValue = cookieStr.split("=", 2);
						if (keyValue.length == 2) {
							cookies.put(keyValue[0], keyValue[1]);
						}
					}
				}
			}
		}
	}

	/**
	 * Falls back to "cbx" when no source was stored.
	 */
	private void loadSource() {
		Context ctx = BoxSessionManager.getInstance().getContext();
		source = Preferences.get(ctx).getString("cbxSource", "cbx");
	}

	private void loadCookies() {
		Context ctx = BoxSessionManager.getInstance().getContext();

		String cookie = Preferences.get(ctx).getString("cookie", null);

		parseCookies(cookie);
	}

	/**
	 * Joins every entry as name=value followed by a semicolon, e.g. "a=1;b=2;" in HashMap order.
	 * An empty or missing map gives null, and persistCookies then stores that null.
	 */
	private String buildCookieHeader() {
		String cookieStr = null;

		if (cookies != null && cookies.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> entry : cookies.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				sb.append(key);
				sb.append("=");
				sb.append(value);
				sb.append(";");
			}

			cookieStr = sb.toString();
		}

		return cookieStr;
	}

	public String getCookie(String key) {
		String value = null;

		if (cookies != null) {
			value = cookies.get(key);
		}

		return value;
	}

	public void updateFromResponse(Headers headers) {
		if (headers != null) {
			String inComingCookie = headers.get("Set-Cookie");
			if (Util.checkString(inComingCookie)) {
				// Set-Cookie只有第一段是cookie,其后的Path、Expires等是属性
				parseCookies(inComingCookie.split(";", 2)[0]);
				persistCookies();
			}
		}
	}

	/**
	 * Relies on the map created in the constructor; a null key skips the put but still persists
	 * the current map.
	 */
	public void setCookie(String key, String value) {
		if (key != null) {
			cookies.put(key, value);
		}

		persistCookies();
	}

	/**
	 * Adds nothing when there are no cookies, leaving any Cookie entry already in headerMap as it
	 * was.
	 */
	public void addCookieHeader(Map<String, String> headerMap) {
		String cookieHeader = buildCookieHeader();

		Log.d("set session cookie header");

		if (Util.checkString(cookieHeader)) {
			headerMap.put("Cookie", cookieHeader);
		}
	}

	/**
	 * Persisting an emptied map stores the null header, so a later load finds no cookies.
	 */
	public void clearCookies() {
		if (cookies != null) {
			cookies.clear();
		}

		persistCookies();
	}

}
