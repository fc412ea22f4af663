/*
 * Runs blocking HTTP GETs and octet-stream POSTs through one lazily created shared instance. Both
 * open their connection through openConnection, which rewrites the query with legalUrl and sets
 * the timeouts, and both read the answer with readBody. They differ on failure: SyncGetData
 * throws, while SyncUploadData prints the error and returns "". urlEncode turns single values into
 * pure ASCII with %XX escapes, which legalUrl passes through unchanged.
 */
package com.torbenex.numb.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 名称：HttpUtil.java 描述：网络请求工具
 * Blocking HTTP calls for the worker threads. Callers build query strings from raw values, so
 * every URL is made legal here before it is sent.
 */
public class HttpUtil {

	private static HttpUtil INSTANCE = null;
	private static Object INSTANCE_LOCK = new Object();
	// 连接超时（毫秒）
	private static final int CONNECT_TIMEOUT = 5000;
	// 读取超时（毫秒）
	private static final int READ_TIMEOUT = 10000;
	private static final String CHARSET = "UTF-8";
	private static final String HEX = "0123456789ABCDEF";

	public static HttpUtil Instance(Context context) {
		// Creation is guarded by INSTANCE_LOCK, so concurrent first calls still share one
		// instance.
		synchronized (INSTANCE_LOCK) {
			if (INSTANCE == null) {
				INSTANCE = new HttpUtil();
			}
			return INSTANCE;
		}
	}

	private HttpUtil() {
	}

	/**
	 * GET请求，返回UTF-8文本；网络错误时抛出异常，从不返回null
	 */
	public String SyncGetData(String url) throws IOException {
		HttpURLConnection conn = openConnection(url);
		try {
			conn.setRequestMethod("GET");
			// getInputStream throws on an error status such as 404, so the caller gets an
			// IOException rather than the error page.
			return readBody(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * POST上传：请求体为数据流的原始字节（application/octet-stream），返回服务器文本；
	 * 失败时返回""。数据流为null时发送空请求体
	 */
	public String SyncUploadData(String url, InputStream data) {
		String result = "";
		HttpURLConnection conn = null;
		try {
			// The body is read whole first, so it goes out with a Content-Length.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			if (data != null) {
				ToolsUtil.copyStream(data, bos);
			}
			byte[] body = bos.toByteArray();
			conn = openConnection(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// Fixed-length mode must be set before getOutputStream connects; it sends the
			// Content-Length and streams the body without buffering it again.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			try {
				os.write(body);
			} finally {
				os.close();
			}
			result = readBody(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			// The caller's stream is closed here on every path, so it must not be used after this
			// call.
			if (data != null) {
				try {
					data.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 参数值URL编码（UTF-8），null返回""
	 */
	public static String urlEncode(String s) {
		if (s == null) {
			return "";
		}
		try {
			// URLEncoder turns a space into "+", "&" into "%26" and "+" into "%2B", so "a & b+c"
			// becomes "a+%26+b%2Bc", which keeps its meaning inside a query.
			return URLEncoder.encode(s, CHARSET);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return s;
		}
	}

	private HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(legalUrl(url))
				.openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	private String readBody(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ToolsUtil.copyStream(is, bos);
			// The body is always decoded as UTF-8, whatever charset the response declares.
			return new String(bos.toByteArray(), CHARSET);
		} finally {
			is.close();
		}
	}

	/**
	 * Escapes, after the first "?", every character that may not stand in a query: spaces,
	 * non-ASCII text (as UTF-8 bytes), "#" and the like. Characters that may stand there, such as
	 * "&", "=" and "+", are left as they are, and so is a "%" that already starts a %XX escape,
	 * so values that the callers encoded are not encoded twice.
	 */
	private static String legalUrl(String url) throws UnsupportedEncodingException {
		int start = url.indexOf('?');
		if (start < 0) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url.substring(0, start + 1));
		for (int i = start + 1; i < url.length(); i++) {
			char c = url.charAt(i);
			// An existing escape such as "%41" is copied as it is. A lone "%" or "%zz" falls
			// through to the last branch and becomes "%25" or "%25zz".
			if (c == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1))
					&& isHex(url.charAt(i + 2))) {
				sb.append(c);
			} else if (c < 0x80 && c > 0x20 && c != 0x7f && c != '%'
					&& "\"#<>[\\]^`{|}".indexOf(c) < 0) {
				sb.append(c);
			} else {
				// A surrogate pair is kept together so it encodes as one 4-byte character.
				int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
				byte[] bytes = url.substring(i, end).getBytes(CHARSET);
				for (byte b : bytes) {
					// The shift keeps a byte's sign, hence the mask. "é" is bytes 0xC3 0xA9; 0xC3
					// is -61, and (-61 >> 4) & 0x0f = 12 gives 'C', so the result is "%C3%A9".
					sb.append('%').append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
				}
				// Leaves i on the last character encoded, so the low half of a pair is not visited
				// again.
				i = end - 1;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(char c) {
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}

}
