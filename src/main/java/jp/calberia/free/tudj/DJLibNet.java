/*
 * Sends a form-encoded POST over HTTP and returns the whole response body; every I/O failure and
 * any status other than 200 become a null result.
 */
package jp.calberia.free.tudj;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DJLibNet {
	/** POSTs prm as a form; returns the body, or null when it fails. */
	public static byte[] httpPost(String url, String prm) {
		try {
			HttpURLConnection huc = (HttpURLConnection)new URL(url).openConnection();
			huc.setDoOutput(true);
			huc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream os = huc.getOutputStream()) {
				os.write(prm.getBytes("UTF-8"));
			}
			// Both a refusal by the server and a network error give null, so callers can't tell
			// them apart.
			if (huc.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream is = huc.getInputStream()) {
				return is.readAllBytes();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
