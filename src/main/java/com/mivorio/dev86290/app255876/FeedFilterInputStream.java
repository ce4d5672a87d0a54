/*
 * Wraps a feed's byte stream and rewrites each chunk in place as it is read, so the parser
 * downstream never sees the rejected bytes. The started and utf16 fields carry the decision about
 * the document's start from one chunk to the next.
 */
package com.mivorio.dev86290.app255876;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Cleans a feed body of what an XML parser rejects although browsers show such feeds: white
 * space before the document's first '<', and control characters other than tab, line feed and
 * carriage return (each becomes a space). A UTF-16 body (its byte-order mark first) passes
 * unchanged.
 */
final class FeedFilterInputStream extends FilterInputStream {
	private boolean started;
	private boolean utf16;

	FeedFilterInputStream(InputStream in) {
		super(in);
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		// The single-byte read goes through the bulk read so that its byte is cleaned too; & 0xff
		// gives 0 to 255 rather than a negative byte.
		return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int count;
		// Reads again when cleaning dropped every byte of a chunk, as with a chunk of leading
		// white space only, so a caller never gets 0 back from a live stream.
		do {
			count = super.read(buffer, offset, length);
			if (count == -1)
				return -1;
			count = clean(buffer, offset, count);
		} while (count == 0);
		return count;
	}

	private int clean(byte[] buffer, int offset, int count) {
		// kept is the write index that compacts the chunk in place: for the chunk " \n<a", kept
		// ends two past offset, so 2 is returned with "<a" moved to the front.
		int kept = offset;
		for (int i = offset; i < offset + count; i++) {
			byte b = buffer[i];
			if (!started) {
				if (b == ' ' || b == '\t' || b == '\n' || b == '\r')
					continue;
				started = true;
				// Decided once for the whole stream, from the first byte that is not white space.
				utf16 = b == (byte) 0xfe || b == (byte) 0xff;
			}
			// b >= 0 leaves bytes 0x80 and up alone, so multi-byte UTF-8 sequences pass intact.
			if (!utf16 && b >= 0 && b < 0x20 && b != '\t' && b != '\n' && b != '\r')
				b = ' ';
			buffer[kept++] = b;
		}
		return kept - offset;
	}
}
