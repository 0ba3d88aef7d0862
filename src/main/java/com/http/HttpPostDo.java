/*
 * Sends a POST with no body to a full URL and returns the reply text. Any IOException, including
 * one for an error status, becomes a fixed failure string instead of a throw, so callers must
 * inspect the text.
 */
package com.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPostDo {

	/**
	 * Requests the URL and returns the reply's text, or "Fail to convert net stream!" when the
	 * reply can't be read.
	 */
	public static String posturl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				// Allows 15 s to connect and 30 s to read. A timeout is an IOException and so also
				// ends in the failure string.
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				conn.setRequestMethod("POST");
				return HttpString.readText(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "Fail to convert net stream!";
		}
	}
}
