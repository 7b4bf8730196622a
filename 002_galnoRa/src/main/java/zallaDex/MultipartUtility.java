package zallaDex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A multipart/form-data POST over HttpURLConnection: the constructor opens the request,
 * addFilePart writes the header of its one part and hands out the body stream for the part's
 * bytes, finish closes the request and reads the reply.
 */
public class MultipartUtility {
	private static final Logger LOGGER = Logger.getLogger("HDReal Tagger");
	private static final String LINE_FEED = "\r\n";

	private final String boundary = "----GalnoRaBoundary" + Long.toHexString(System.nanoTime());
	private final String charset;
	private final HttpURLConnection connection;
	private final OutputStream outputStream;

	public MultipartUtility(String requestUrl, String charset) throws IOException {
		this.charset = charset;
		connection = (HttpURLConnection) new URL(requestUrl).openConnection();
		connection.setUseCaches(false);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		outputStream = connection.getOutputStream();
	}

	/** Writes the header of a file part; the caller writes the file's bytes to the result. */
	public OutputStream addFilePart(String fieldName, String fileName) throws IOException {
		StringBuilder header = new StringBuilder();
		header.append("--").append(boundary).append(LINE_FEED)
			.append("Content-Disposition: form-data; name=\"").append(fieldName)
			.append("\"; filename=\"").append(fileName).append('"').append(LINE_FEED)
			.append("Content-Type: ").append(URLConnection.guessContentTypeFromName(fileName)).append(LINE_FEED)
			.append(LINE_FEED);
		outputStream.write(header.toString().getBytes(charset));
		return outputStream;
	}

	/** Ends the request and returns the reply body; throws IOException unless the status is 2xx. */
	public String finish() throws IOException {
		try {
			String end = LINE_FEED + "--" + boundary + "--" + LINE_FEED;
			outputStream.write(end.getBytes(charset));
			outputStream.close();
			int status = connection.getResponseCode();
			InputStream in = status >= 200 && status < 300 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				try (InputStream reply = in) {
					reply.transferTo(body);
				}
			}
			String response = body.toString(charset);
			LOGGER.log(Level.FINE, "Multipart upload status {0}: {1}", new Object[]{status, response});
			if (status < 200 || status >= 300) {
				throw new IOException("Upload failed with status " + status + ": " + connection.getResponseMessage());
			}
			return response;
		} finally {
			connection.disconnect();
		}
	}
}
