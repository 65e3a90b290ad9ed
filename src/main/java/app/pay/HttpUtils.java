/*
 * Helpers for the verification call: readResponse drains an HTTP response body as UTF-8 text, and
 * parseJson wraps a string in a JSONObject.
 */
package app.pay;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpUtils {
	public static  HttpUtils instance = null;

	public static  HttpUtils getInstance() {
		if (instance == null) {
			instance = new HttpUtils();
		}
		return instance;
	}

	public static  String readResponse(HttpResponse response) {
		HttpEntity entity = response.getEntity();
		StringBuilder sb = new StringBuilder();
		if (entity != null) {
			BufferedReader reader;
			try {
				reader = new BufferedReader(new InputStreamReader(entity
						.getContent(), "UTF-8"), 8192);
				String line = null;
				// Lines are joined without their line breaks, so a body of "1\n" reads as "1".
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
			} catch (Exception e) {
				// A read error returns whatever was read so far; a response with no entity gives
				// an empty string.
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public static  JSONObject parseJson(String json) throws JSONException {
		return new JSONObject(json);
	}
}
