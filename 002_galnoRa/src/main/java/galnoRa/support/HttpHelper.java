/*
 * Posts an object as a JSON body and reports the outcome as a map instead of throwing. "status_id"
 * holds the HTTP code, or -1 if the exchange failed before a code was read; "response" and
 * "status_message" are filled once a reply arrives. getErrorMessage turns such a map into a
 * message for the user, which is empty only when the status is 200.
 */
package galnoRa.support;

import zallaDex.ScopedTimer;
import zallaDex.TextUtils;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HttpHelper
{
	private static final Logger LOGGER = Logger.getLogger("HDReal Tagger");

	public static Map postJson(String url, Object data)
	{
		return sendRequest("POST", url, data);
	}

	private static Map sendRequest(String method, String url, Object data)
	{
		final Map responseMap = new HashMap();
		// Set first so that any exception below leaves -1 in the map, which getErrorMessage
		// reports as a failed request without a numeric code.
		responseMap.put("status_id", -1);
		HttpURLConnection connection = null;
		DataOutputStream wr = null;

		try (ScopedTimer sw = ScopedTimer.start("httpRequest " + method + " " + url)) {
			String body = TextUtils.jsonMapper.toJson(data);

			connection = (HttpURLConnection) new URL(url).openConnection();

			connection.setDoOutput(true);
			connection.setDoInput(true);
			// Redirects are not followed, so a 3xx reply comes back as its own status and
			// getErrorMessage treats it as an error.
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod(method);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("charset", "utf-8");
			// The length counts UTF-8 bytes, not characters; for example "é" is one character but
			// two bytes.
			connection.setRequestProperty("Content-Length", "" + Integer.toString(body.getBytes("UTF-8").length));
			connection.setUseCaches(false);

			wr = new DataOutputStream(connection.getOutputStream());
			wr.write(body.getBytes("UTF-8"));
			wr.flush();																		// POST here

			InputStream inputStream;

			// Get Response
			try {
				inputStream = connection.getInputStream();
			}
			catch (Exception e) {			// happens if server returns an error code
				inputStream = connection.getErrorStream();
			}

			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body as one token; a null or empty stream gives "".
			Scanner s = inputStream == null ? null : new Scanner(inputStream).useDelimiter("\\A");  // no body
			String response = s != null && s.hasNext() ? s.next() : "";

			responseMap.put("response", response);
			responseMap.put("status_id", connection.getResponseCode());
			responseMap.put("status_message", connection.getResponseMessage());
		}
		catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception in HttpRequest: {0}", TextUtils.stackTraceToString(e));
		}
		finally {
			try {
				if (wr != null) {
					wr.close();
				}
			}
			catch (Exception ex) {
			}

			if (connection != null) {
				connection.disconnect();
			}
		}

		return responseMap;
	}

	public static String getErrorMessage(Map responseMap)
	{
		String message = "";											// empty string means its (probably) OK

		// Example: status 404 with message "Not Found" gives "Unable to communicate with server:
		// Not Found (404)", while -1 with no message gives only the first sentence.
		if (((Integer) responseMap.get("status_id")) != HttpURLConnection.HTTP_OK) {					// request did not return with status 200
			message = "Unable to communicate with server";

			if (responseMap.get("status_message") != null) {
				message += ": " + responseMap.get("status_message");
			}

			// put error code in parens
			if (responseMap.get("status_id") != null && ((Integer) responseMap.get("status_id")) != -1) {
				message += " (" + responseMap.get("status_id") + ")";
			}
		}

		return message;
	}
}
