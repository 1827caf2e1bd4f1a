package co.velvitro.shared.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class NetworkHelper {
	/**
	 * Set, e.g. -Dvelvitro.api.host=http://127.0.0.1:8080, it replaces the scheme, host and port of
	 * every request URL and keeps the path. Unset, the URL stands.
	 */
	public static final String API_HOST_PROPERTY = "velvitro.api.host";

	private static final String LINE_END = "\r\n";

	/**
	 * POSTs data as form fields and files (field name to file path) as file parts of one
	 * multipart/form-data body, and returns the reply body, an error reply's included. Null values
	 * are left out.
	 * 
	 * @throws IOException when the server cannot be reached or a file cannot be read
	 */
	public static String sendMultipartRequest(String url, Map<String, String> headers, Map<String, String> data, Map<String, String> files) throws IOException {
		String host = System.getProperty(API_HOST_PROPERTY);
		if (host != null) {
			url = host + new URL(url).getFile();
		}
		String boundary = "velvitro" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			if (header.getValue() != null) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}

		OutputStream out = conn.getOutputStream();
		try {
			for (Map.Entry<String, String> field : data.entrySet()) {
				if (field.getValue() != null) {
					write(out, "--" + boundary + LINE_END
							+ "Content-Disposition: form-data; name=\"" + field.getKey() + "\"" + LINE_END + LINE_END
							+ field.getValue() + LINE_END);
				}
			}
			for (Map.Entry<String, String> file : files.entrySet()) {
				if (file.getValue() != null) {
					File f = new File(file.getValue());
					write(out, "--" + boundary + LINE_END
							+ "Content-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\"" + f.getName() + "\"" + LINE_END
							+ "Content-Type: application/octet-stream" + LINE_END + LINE_END);
					InputStream in = new FileInputStream(f);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					write(out, LINE_END);
				}
			}
			write(out, "--" + boundary + "--" + LINE_END);
		} finally {
			out.close();
		}

		// An error status carries its message in the error stream.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			copy(in, body);
		} finally {
			in.close();
			conn.disconnect();
		}
		return body.toString("UTF-8");
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
