/*
 * Converts strings to and from Base64 text written in the package's own alphabet, by pushing bytes
 * through Base64OutputStream or pulling them through Base64InputStream. Each public method turns
 * its string into bytes, runs them through an in-memory stream pipeline, and turns the result back
 * into a string. copyStream is the shared pump between a source stream and a target stream. An I/O
 * failure from the in-memory streams is rethrown as a RuntimeException.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Base64 Code
 * 
 */
public final class Base64Codec {
	/**
	 * The decoded bytes are turned into text with the platform default charset, not the charset
	 * used when encoding, so encode and decode only round-trip when those match.
	 */
	public static String decodeBase64(String base64Str) {
		// Get a byte array from the Base64 encoded string
		byte[] bytesToDecode = null;
		try {
			// The encoded text holds only alphabet, padding, CR and LF characters, so ASCII maps
			// each one to a single byte for the decoder.
			bytesToDecode = base64Str.getBytes("ASCII");
		} catch (UnsupportedEncodingException e) {
			// This should never happen since the JVM is required to support
			// ASCII
			throw new RuntimeException("ASCII is not supported!", e);
		}
		return new String(decodeBytes(bytesToDecode));

	}

	/**
	 * The charset picks how the text becomes bytes before encoding, so the same string under
	 * "utf-8" and another charset can give different output.
	 */
	public static String encodeBase64(String str, String charset) {
		byte[] bytes = null;
		try {
			bytes = str.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Unsupported charset: " + charset, e);
		}
		// Encode the bytes
		byte[] encodedBytes = encodeBytes(bytes);
		try {
			return new String(encodedBytes, "ASCII");
		} catch (UnsupportedEncodingException e) {
			// This should never happen since the JVM is required to support
			// ASCII
			throw new RuntimeException("ASCII is not supported!", e);
		}
	}
	
	/**
	 * Copies the data from the given input stream to the given output stream.
	 */
	private static void copyStream(InputStream sourceStream,
			OutputStream targetStream) throws IOException {

		// The 1 KB buffer only sets how much is moved per read; the loop ends only when read
		// returns -1.
		byte[] buf = new byte[1024];
		while (true) {
			int chunk = sourceStream.read(buf);
			if (chunk == -1) {
				break;
			}
			targetStream.write(buf, 0, chunk);
		}
	}
	
	/**
	 * Base64 encodes the given bytes.
	 */
	private static byte[] encodeBytes(byte[] sourceBytes) {
		ByteArrayInputStream sourceStream = new ByteArrayInputStream(
				sourceBytes);
		ByteArrayOutputStream targetStream = new ByteArrayOutputStream();
		try {
			Base64OutputStream base64EncodingStream = new Base64OutputStream(
					targetStream);
			copyStream(sourceStream, base64EncodingStream);
			// Base64OutputStream only emits a group once it holds 3 bytes, so this call writes the
			// last 1 or 2 bytes with padding. Without it, an input of 5 bytes would give 4
			// characters instead of 8.
			base64EncodingStream.flushBuffer();
		} catch (IOException ex) {
			// This should never happen in practice
			throw new RuntimeException("Unexpected I/O error", ex);
		} finally {
			try {
				sourceStream.close();
			} catch (Throwable t) {
			}
			try {
				targetStream.close();
			} catch (Throwable t) {
			}
		}
		// Closing a ByteArrayOutputStream has no effect, so its bytes can still be read here.
		return targetStream.toByteArray();
	}

	/**
	 * Decodes the given Base64 encoded bytes.
	 */
	private static byte[] decodeBytes(byte[] byteData) {
		ByteArrayInputStream sourceStream = new ByteArrayInputStream(byteData);
		Base64InputStream base64DecodingStream = new Base64InputStream(
				sourceStream);
		ByteArrayOutputStream targetStream = new ByteArrayOutputStream();
		try {
			// The decoding stream throws IOException on a malformed group, and that surfaces as a
			// RuntimeException.
			copyStream(base64DecodingStream, targetStream);
		} catch (IOException ex) {
			// This should never happen in practice
			throw new RuntimeException("Unexpected I/O error", ex);
		} finally {
			try {
				sourceStream.close();
			} catch (Throwable t) {
			}
			try {
				targetStream.close();
			} catch (Throwable t) {
			}
		}
		return targetStream.toByteArray();
	}
}
