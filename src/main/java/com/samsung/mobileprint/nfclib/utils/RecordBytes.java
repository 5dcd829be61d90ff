/*
 * One object serves either as a writer, appending to out through chained value and field calls, or
 * as a reader, walking in with one offset that nextValue and nextField advance. Reads must follow
 * the write order exactly, because nothing in the bytes marks what comes next.
 */
package com.samsung.mobileprint.nfclib.utils;

import java.io.ByteArrayOutputStream;

/**
 * Writes or reads a record's payload as numbers (one byte) and fields (one length byte, then the
 * bytes), in the layout that SamsungNdefMessage describes.
 */
public class RecordBytes {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final byte[] in;
	private int offset = 0;

	/** A writer. */
	public RecordBytes() {
		this.in = null;
	}

	/** A reader of the given payload. */
	public RecordBytes(byte[] payload) {
		this.in = payload;
	}

	public RecordBytes value(int value) {
		out.write(value);
		return this;
	}

	public RecordBytes field(byte[] bytes) {
		out.write(bytes.length);
		out.write(bytes, 0, bytes.length);
		return this;
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}

	public int nextValue() {
		// Masking makes the byte unsigned, so 0xFF reads as 255 rather than -1.
		return in[offset++] & 0xFF;
	}

	public byte[] nextField() {
		int length = nextValue();
		byte[] bytes = new byte[length];
		System.arraycopy(in, offset, bytes, 0, length);
		offset += length;
		return bytes;
	}
}
