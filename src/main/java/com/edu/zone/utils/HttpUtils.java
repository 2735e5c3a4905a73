/*
 * Posts a URL-encoded form with HttpURLConnection and returns the response body decoded as UTF-8.
 * The form is encoded before the connection opens. Caller headers are set after the fixed
 * Content-Type, so a caller's Content-Type replaces it. Any status outside 200–299 throws, and the
 * connection is disconnected in finally whatever happens.
 */
package com.edu.zone.utils;

import com.edu.zone.exception.HttpRequestException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public abstract class HttpUtils {

	private static final String CHARSET = "UTF-8";

	private static final int TIMEOUT = 10000;

	/**
	 * 以 application/x-www-form-urlencoded 提交表单，返回响应内容
	 */
	public static String postForm(String url, Map<String, String> headers, Map<String, String> params) throws HttpRequestException {
		// A null, empty or all-whitespace address fails here, before any encoding or connection.
		if (StringUtils.isBlank(url)) {
			throw new HttpRequestException("请求地址为空");
		}
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// Keys and values are encoded separately, so {"a b": "x&y"} becomes a+b=x%26y and
				// an & inside a value cannot split a pair.
				form.append(URLEncoder.encode(param.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(param.getValue(), CHARSET));
			}
			byte[] body = form.toString().getBytes(CHARSET);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new HttpRequestException("服务器返回 " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) != -1; ) {
				response.write(buffer, 0, n);
			}
			in.close();
			return response.toString(CHARSET);
		} catch (IOException | IllegalArgumentException | ClassCastException e) {
			throw new HttpRequestException("请求失败：" + e, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
