/*
 * Keeps a growing set of hexadecimal ids in the private SharedPreferences file "TormeVexAd",
 * stored as one underscore-joined string. loadValidIds merges the stored history with newly passed
 * ids and returns the merged set, and every token must pass isValidId. A lazily created singleton
 * holds the application context that the instance methods use. setDebugEnabled writes a flag into
 * the same file.
 */
package com.tormevex.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * 缓存AdId
 * 
 */
public class AdIdCache {
	/**
	 * Static and replaced on construction. It holds the application context, so the singleton does
	 * not keep an activity alive.
	 */
	private static Context appContext;
	private static AdIdCache instance = null;
	public static String debugKey = "sdk_debuging";
	/** The prefs key of the id history; the ids passed to loadValidIds are merged into it. */
	private static final String idsKey = "sdk_adids";

	private AdIdCache(Context context) {
		appContext = context.getApplicationContext();
	}

	public static synchronized AdIdCache getInstance(Context context) {
		// A null context before the first creation returns null, so the first caller must pass a
		// real context.
		if (instance == null && context != null) {
			instance = new AdIdCache(context);
		}
		return instance;
	}

	/***
	 * 取得有效的sn标记
	 */
	public ArrayList<String> loadValidIds(String newIds) {

		// Uppercasing lets the same id given in different case collapse into one set entry. A null
		// argument throws here.
		newIds = newIds.toUpperCase();

		SharedPreferences prefs = appContext.getSharedPreferences("TormeVexAd", Context.MODE_PRIVATE);
		Set<String> ids = new HashSet<String>();

		// 拷贝以前的（历史）记录
		String oldIds = prefs.getString(idsKey, "");
		StringTokenizer st1 = new StringTokenizer(oldIds, "_");
		while (st1.hasMoreTokens()) {
			String sn = st1.nextToken();
			if (isValidId(sn)) {
				ids.add(sn);
			}
		}

		// 拷贝本次传进来的最新参数
		StringTokenizer st2 = new StringTokenizer(newIds, "_");
		while (st2.hasMoreTokens()) {
			String sn = st2.nextToken();
			if (isValidId(sn)) {
				ids.add(sn);
			}
		}

		ArrayList<String> result = new ArrayList<String>();

		// 然后重新组装缓存数据
		String joined = "";
		// HashSet order is unspecified, so the returned list and the stored string can change
		// order between calls. The stored string also ends with an underscore, which the tokenizer
		// skips on the next read.
		for (String s : ids) {
			result.add(s);
			joined += s + "_";
		}

		// 存储
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(idsKey, joined);
		editor.commit();

		return result;

	}

	/**
	 * 验证sn标记是否有效
	 */
	public static boolean isValidId(String input) {

		// The length check lets 12 characters through, but the pattern needs 13 to 18 hex digits,
		// so a 12-digit id still fails at the match.
		Pattern p = Pattern.compile("^[0-9A-Fa-f]{13,18}+$");
		if (input == null || input.length() < 12 || input.length() > 18) {
			return false;
		}

		if (!p.matcher(input).matches()) {
			return false;
		}

		// Rejects any id containing nine identical decimal digits in a row. For example,
		// "1234000000000AB" (15 characters) fails on its nine zeros.
		if (input.indexOf("000000000") >= 0 || input.indexOf("111111111") >= 0 || input.indexOf("222222222") >= 0
				|| input.indexOf("333333333") >= 0 || input.indexOf("444444444") >= 0 || input.indexOf("555555555") >= 0
				|| input.indexOf("666666666") >= 0 || input.indexOf("777777777") >= 0 || input.indexOf("888888888") >= 0
				|| input.indexOf("999999999") >= 0) {
			return false;
		}

		return true;
	}

	/**
	 * Writes to the same "TormeVexAd" file as the id cache; failures are reported, not thrown.
	 */
	public void setDebugEnabled(boolean enable) {
		try {
			SharedPreferences prefs = appContext.getSharedPreferences("TormeVexAd", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(debugKey, enable);
			editor.commit();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

}
