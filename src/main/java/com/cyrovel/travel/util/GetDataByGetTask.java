/*
 * Runs one HTTP call off the main thread. doInBackground encodes each argument after the URL into
 * a key=value pair and passes the URL through normalise. request then sends the pairs as a query
 * for GET or as a form body for POST. Any exception or non-2xx status leaves the body null, and
 * onPostExecute passes a Pair of tag and body to the callback.
 */
package com.cyrovel.travel.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * GET 请求. execute(url, "key,value"...): 参数(null跳过)编码后加在url的查询串上.
 * 完成后在主线程回调 Pair(tag, 响应体); 失败或非2xx时响应体为null.
 */
public class GetDataByGetTask extends AsyncTask<String, Void, Pair<String, String>> {
	private final Callback<Pair<String, String>> callback;
	private final String tag;
	/** true: 参数作为表单体 POST */
	private final boolean post;

	/**
	 * The public form always sends GET with a null tag.
	 */
	public GetDataByGetTask(Callback<Pair<String, String>> callback, Context context) {
		this(callback, null, false);
	}

	/**
	 * Package-private, so only classes in this package, such as the POST subclass, can choose POST
	 * and a tag.
	 */
	GetDataByGetTask(Callback<Pair<String, String>> callback, String tag, boolean post) {
		this.callback = callback;
		this.tag = tag;
		this.post = post;
	}

	@Override
	protected Pair<String, String> doInBackground(String... params) {
		String body = null;
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 1; i < params.length; i++) {
				if (params[i] == null) continue;
				// Only the first comma splits, so "q,a,b" sends key q with value "a,b". An
				// argument with no comma becomes a key with an empty value.
				int comma = params[i].indexOf(',');
				String key = comma < 0 ? params[i] : params[i].substring(0, comma);
				String value = comma < 0 ? "" : params[i].substring(comma + 1);
				if (form.length() > 0) form.append('&');
				form.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
			String url = normalise(params[0]);
			if (!post && form.length() > 0) {
				// Picks the joiner: "?" when the URL has no query, nothing when it already ends in
				// ? or &, and & otherwise. For example, "x?a=1" plus "b=2" gives "x?a=1&b=2".
				url += url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
				url += form;
			}
			body = request(url, post ? form.toString() : null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Pair<String, String>(tag, body);
	}

	@Override
	protected void onPostExecute(Pair<String, String> result) {
		callback.onFinish(result);
	}

	/** 像Android的HTTP栈一样, 把空格, 非ASCII等非法字符按UTF-8百分号编码, 已有的%XX保留 */
	private static String normalise(String url) {
		StringBuilder sb = new StringBuilder();
		// A % not followed by two hex digits first becomes %25, so it is kept literally and not
		// read as an escape. For example, "a b%" becomes "a%20b%25".
		for (byte b : url.trim().replaceAll("%(?![0-9A-Fa-f]{2})", "%25").getBytes(StandardCharsets.UTF_8)) {
			// Masking with 0xff turns Java's signed bytes back into 0–255, so UTF-8 bytes above
			// 127 are caught by the range test.
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
				sb.append(String.format("%%%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	/** form 不为null时以表单体 POST, 否则 GET */
	private static String request(String url, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Allows 10 s to connect and 20 s to read. Exceeding either throws, which
			// doInBackground turns into a null body.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			int status = conn.getResponseCode();
			// The error body is never read for a non-2xx status.
			if (status < 200 || status >= 300) return null;
			InputStream in = conn.getInputStream();
			try {
				// Reads the whole reply into memory and decodes it as UTF-8, whatever charset the
				// server declares.
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
