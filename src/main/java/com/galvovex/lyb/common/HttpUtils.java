/*
 * Posts a body to a URL with HttpURLConnection and flattens the JSON object reply into a map of
 * strings; httpPostForm URL-encodes name-value pairs into a form body and passes it to httpPost.
 * Any failure, from connecting to parsing, is logged and gives an empty map.
 */
package com.galvovex.lyb.common;

import android.util.Log;

import com.galvovex.lyb.util.GsonUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 与后台服务器的HTTP通信
 */
public class HttpUtils {

	/**
	 * 以表单POST，返回服务器JSON应答的键值
	 */
	public HashMap<String, String> httpPostForm(String url, List<NameValuePair> params) {
		StringBuilder form = new StringBuilder();
		for (NameValuePair param : params) {
			// The "&" goes only before pairs after the first; for example [(a, "x y"), (b, null)]
			// becomes "a=x+y&b=null", since String.valueOf turns a null value into "null".
			form.append(form.length() == 0 ? "" : "&")
					.append(URLEncoder.encode(param.getName(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(String.valueOf(param.getValue()), StandardCharsets.UTF_8));
		}
		return httpPost(url, "application/x-www-form-urlencoded",
				form.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * POST数据，返回服务器JSON应答的键值；连不上或应答不是JSON时为空表
	 */
	public HashMap<String, String> httpPost(String url, String contentType, byte[] body) {
		HashMap<String, String> answer = new HashMap<String, String>();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// setDoOutput(true) lets the connection send a body, and HttpURLConnection then uses
			// POST.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
			// getInputStream throws for status codes of 400 and above, so such replies also end in
			// the empty map.
			try (InputStream in = conn.getInputStream()) {
				HashMap<?, ?> json = GsonUtils.string2Object(
						new String(in.readAllBytes(), StandardCharsets.UTF_8), HashMap.class);
				// An empty reply parses to null, and the resulting NullPointerException lands in
				// the catch.
				for (Map.Entry<?, ?> e : json.entrySet()) {
					// Gson reads JSON numbers as Double, so {"id":7} is stored as "7.0"; strings
					// keep their text, so {"success":"true"} gives "true".
					answer.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
				}
			}
		} catch (Exception e) {
			Log.e("HttpUtils", url + ": " + e);
		}
		return answer;
	}
}
