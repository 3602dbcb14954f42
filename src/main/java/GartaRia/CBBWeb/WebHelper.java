/*
 * Two static helpers with no shared state: sha1Hash hashes the UTF-8 bytes of a string and spells
 * the digest in upper-case hex, and convertStreamToString reads an input stream to its end,
 * decodes it as UTF-8 and closes it.
 */
package GartaRia.CBBWeb;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WebHelper {

	/**
	 * SHA-1 of the UTF-8 text as upper-case hex.
	 */
	public static String sha1Hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder result = new StringBuilder();
			for (byte b : digest) {
				// %02X prints each byte as two unsigned hex digits, so -1 becomes "FF" and 10
				// becomes "0A", and the 20-byte digest always gives 40 characters.
				result.append(String.format("%02X", b));
			}
			return result.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-1, so this wrapper is not expected to be
			// reached.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads the stream to its end as UTF-8 and closes it.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = is.read(buffer)) != -1) {
				result.write(buffer, 0, length);
			}
			// Decoding once, after all chunks are collected, keeps a multi-byte character that
			// straddles two 4096-byte reads intact.
			return result.toString("UTF-8");
		} finally {
			// The finally block closes the stream even when a read throws.
			is.close();
		}
	}
}
