/*
 * Prepares values for the phone's records. getEncyptedByteArray turns a secret into AES ciphertext
 * under the shared key. IPAddressToByteArray turns dotted text into the four bytes that an address
 * field holds. Both return a fixed fallback for null or empty input.
 */
package com.samsung.mobileprint.nfclib.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class NFCUtils {
	/** The AES key that the phone and the printer share for passwords and keys on a tag. */
	private static final byte[] TAG_KEY = "nfclib-tag-key01".getBytes(StandardCharsets.US_ASCII);

	/**
	 * AES-encrypts the UTF-8 bytes of the text; null or empty gives an empty array.
	 */
	public static byte[] getEncyptedByteArray(String text) {
		if (text == null || text.length() == 0) {
			return new byte[0];
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(TAG_KEY, "AES"));
			// PKCS5 padding rounds the output up to whole 16-byte blocks: a 5-character ASCII
			// password gives 16 bytes, and a 16-character one gives 32.
			return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The four bytes of a dotted IPv4 address; null or empty gives four zeros.
	 */
	public static byte[] IPAddressToByteArray(String address) {
		byte[] bytes = new byte[4];
		if (address == null || address.length() == 0) {
			return bytes;
		}
		String[] parts = address.split("\\.");
		if (parts.length != 4) {
			throw new IllegalArgumentException("Not an IPv4 address: " + address);
		}
		for (int i = 0; i < 4; i++) {
			// A non-numeric part makes parseInt throw NumberFormatException. The cast keeps the
			// low eight bits, so 192 is stored as -64.
			int part = Integer.parseInt(parts[i]);
			if (part < 0 || part > 255) {
				throw new IllegalArgumentException("Not an IPv4 address: " + address);
			}
			bytes[i] = (byte) part;
		}
		return bytes;
	}
}
