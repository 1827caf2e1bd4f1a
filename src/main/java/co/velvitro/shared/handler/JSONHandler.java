/*
 * Reads a raw resource fully into a String, decoding it as UTF-8 through a 1024-char buffer.
 */
package co.velvitro.shared.handler;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class JSONHandler {
	public static String parseResource(Context context, int resource) throws IOException {
		InputStream stream = context.getResources().openRawResource(resource);
		Writer writer = new StringWriter();

		char[] buffer = new char[1024];
		try {
			Reader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
			int n;
			// read returns -1 at end of stream and otherwise the count filled, so only the first n
			// chars are copied.
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
		} finally {
			// The finally block closes the stream even when reading throws.
			stream.close();
		}
		return writer.toString();
	}
}
