/*
 * HTTP GET, full stream reading and query encoding, shared by the support-data code and the upload
 * code.
 */
package com.welvaren.sdk.support;

import android.content.Context;
import android.os.Bundle;

import com.welvaren.sdk.support.model.SupportException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class NetUtil {

	public static String httpGet(Context context, String url) throws SupportException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each time out after 10 s; the timeout surfaces as an
			// IOException and is then wrapped as a SupportException.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200, including other 2xx codes, fails with a message of "http"
			// followed by the code.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new SupportException("http " + conn.getResponseCode());
			return new String(read(conn.getInputStream()), "UTF-8");
		} catch (IOException e) {
			throw SupportException.wrap(e);
		}
	}

	/**
	 * 读完并关闭输入流
	 */
	public static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// Reads in 8192-byte buffers until end of stream; the finally block closes the stream
			// even when reading fails.
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static String encodeParams(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		try {
			// Keys and values are URL-encoded as UTF-8, a null value becomes empty and non-strings
			// use toString, all in keySet order; for example, type "2" gives type=2.
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
		} catch (IOException e) {
			// URLEncoder always supports UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
