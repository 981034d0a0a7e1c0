/*
 * Decodes Base64 text read one character at a time from a wrapped stream. Each read() either
 * returns the next byte of the current decoded group or gathers four more symbols, checks padding,
 * and unpacks them into 1 to 3 bytes. The fields decoded, position and ended carry that state
 * between calls. Any character outside the alphabet, the padding, CR and LF fails with
 * IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/***
 * Class that decodes Base64 data read from an input stream.
 * 
 */
public final class Base64InputStream extends InputStream {

	/* ******** F I E L D S ******** */

	/** The input stream we're decoding */
	private InputStream source;

	/**
	 * Keeps track of how many bytes have been returned from the current run of
	 * four bytes
	 */
	private int position = 0;

	/**
	 * The bytes that are the result of decoding the four bytes
	 */
	private int[] decoded;

	/** Whether or not we've read the end of the current stream */
	private boolean ended = false;

	/* ******** C O N S T R U C T O R S ******** */

	/***
	 * 
	 * Constructs a Base64 decoding input stream to wrap the supplied source
	 * stream.
	 * 
	 * @param inputStream
	 *            Source input stream
	 * 
	 */
	public Base64InputStream(InputStream inputStream) {

		this.source = inputStream;
	}

	/* ******** L O C A L M E T H O D S ******** */

	@Override
	public void close() throws IOException {

		source.close();
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		// InputStream's default read(byte[]) calls read() once per byte, so bulk reads still go
		// through the group logic below.
		return super.read(buffer);
	}

	@Override
	public int read() throws IOException {

		// Are we mid-stream?
		if (decoded == null || position == decoded.length) {
			// Nope, so no...

			// Do we already know we're at the end?
			if (ended) {
				// We already know we're at the end
				return -1;
			}
			// Holds up to four symbols of one group. CR and LF are skipped and not stored.
			char[] fourChars = new char[4];

			int index = 0;
			while (true) {
				int c = source.read();

				// End of stream?
				if (c == -1) {
					// If no bytes were pending, it's cool; otherwise, crap
					// up
					if (index == 0) {
						// End of input on a group boundary is normal: an empty decoded array marks
						// it, and ended makes later calls return -1 at once.
						decoded = new int[0];
						ended = true;
					} else {
						// Input that stops partway through a group, such as "abc" with no fourth
						// symbol, is rejected.
						throw new IOException("Bad base64 stream");
					}
					break;
				}
				// Is this a valid char, whitespace, or an invalid char?
				char ch = (char) c;
				if (Base64Constants.alphabet.indexOf(ch) != -1
						|| ch == Base64Constants.padding) {
					fourChars[index++] = ch;
				} else if (ch == '\r' || ch == '\n') {
					// It's whitespace; just go with the flow...
				} else {
					// Invalid char...
					throw new IOException("Bad base64 stream");
				}
				// Did we get 4 bytes?
				if (index >= 4) {
					// Yup, so do we have any padding?
					boolean havePadding = false;
					// Once padding appears, every later symbol in the group must also be padding,
					// so a group like "ab=c" throws.
					for (int i = 0; i < 4; i++) {
						if (fourChars[i] == Base64Constants.padding) {
							if (!havePadding) {
								havePadding = true;
							}
						} else {
							// Invalid stream
							if (havePadding) {
								throw new IOException("Bad base64 stream");
							}
						}
					}
					// Padding must be followed by end of stream
					if (fourChars[3] == Base64Constants.padding
							&& source.read() != -1) {
						throw new IOException("Bad base64 stream");
					}
					// The padding count sets the byte count: no padding gives 3 bytes, one padding
					// symbol gives 2, and padding in both of the last two places gives 1.
					decoded = new int[fourChars[3] == Base64Constants.padding ? (fourChars[2] == Base64Constants.padding ? 1
							: 2)
							: 3];
					ended = fourChars[3] == Base64Constants.padding;
					// Pack it into an int
					int triplet = 0;
					for (int i = 0; i < 4; i++) {
						if (fourChars[i] != Base64Constants.padding) {
							// Each symbol's index is a 6-bit value placed at bits 18, 12, 6 and 0,
							// which builds a 24-bit group. Padding adds zero bits.
							triplet = triplet
									| (Base64Constants.alphabet
											.indexOf(fourChars[i])) << (6 * (3 - i));
						}
					}
					// Unpack now
					for (int i = 0; i < decoded.length; i++) {
						// Byte i comes from bits 16, 8 and 0 of the group in turn, masked to
						// 0..255 so the result never looks like -1.
						decoded[i] = (triplet >>> (8 * (2 - i))) & 0xFF;
					}
					break;
				}
			}
			// A null decoded with ended set makes every later call return -1 at once.
			if (decoded.length == 0) {
				decoded = null;
				return -1;
			} else {
				position = 0;
			}
		}
		return decoded[position++];
	}

}
