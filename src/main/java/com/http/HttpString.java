/*
 * Sends JSON over POST and reads replies as UTF-8. doPost writes the body, reads the whole reply
 * through readText and always disconnects. Refused and unresolved connections are rethrown as
 * IOException with fixed wording, while other IOExceptions, such as one for an error status, pass
 * through unchanged.
 */
package com.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

public class HttpString {

	/**
	 * POSTs data as UTF-8 text and returns the reply's text; a failed connection or an error
	 * status throws. A refused connection and an unknown host throw in the words that the callers
	 * test for: "Connection to <url> refused" and "Unable to resolve host "<host>"".
	 */
	public static String doPost(String url, String data) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
			return readText(conn.getInputStream());
		} catch (ConnectException e) {
			throw new IOException("Connection to " + url + " refused", e);
		} catch (UnknownHostException e) {
			// The host comes from conn.getURL(), that is, as parsed from url.
			throw new IOException("Unable to resolve host \"" + conn.getURL().getHost() + "\"", e);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Collects all bytes first and decodes once, so a multi-byte character split across two
	 * 4096-byte reads still decodes correctly. The loop ends when read returns -1 at end of
	 * stream.
	 */
	static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
