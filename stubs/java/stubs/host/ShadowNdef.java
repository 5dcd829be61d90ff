/*
 * Stand-in for NFC tag I/O, which Robolectric (the host) lacks: a shadow of android.nfc.tech.Ndef
 * over in-memory tags, so that a message written to a tag reads back from it, and the
 * ACTION_TAG_DISCOVERED intent that the system sends when the phone touches a tag.
 */
package stubs.host;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.util.Map;
import java.util.WeakHashMap;

@Implements(Ndef.class)
public class ShadowNdef extends ShadowBasicTagTechnology {
	private static final Map<Tag, NdefMessage> written = new WeakHashMap<Tag, NdefMessage>();
	private static long nextId = 1;

	@RealObject
	private Ndef realNdef;

	/**
	 * Android writes over NFC and can throw IOException; this stub keeps the message in memory per
	 * Tag and never fails.
	 */
	@Implementation
	protected void writeNdefMessage(NdefMessage message) {
		checkConnected();
		written.put(realNdef.getTag(), message);
	}

	/**
	 * Android reads the tag anew; this stub returns the last message written to this Tag, else the
	 * one cached at discovery.
	 */
	@Implementation
	protected NdefMessage getNdefMessage() {
		checkConnected();
		NdefMessage message = written.get(realNdef.getTag());
		return message != null ? message : realNdef.getCachedNdefMessage();
	}

	private void checkConnected() {
		if (!realNdef.isConnected()) {
			throw new IllegalStateException("Call connect() first!");
		}
	}

	/**
	 * The intent of touching a writable NDEF tag that holds the message, or, for null, a blank tag
	 * that holds no NDEF message.
	 */
	public static Intent tagIntent(NdefMessage message) {
		long id = nextId++;
		byte[] tagId = new byte[] { 4, (byte) (id >> 16), (byte) (id >> 8), (byte) id };
		Tag tag;
		if (message == null) {
			tag = Tag.createMockTag(tagId, new int[] { TagTechnology.NDEF_FORMATABLE }, new Bundle[] { new Bundle() }, id);
		} else {
			Bundle extras = new Bundle();
			extras.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
			extras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 1024);
			extras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
			extras.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
			tag = Tag.createMockTag(tagId, new int[] { TagTechnology.NDEF }, new Bundle[] { extras }, id);
		}
		Intent intent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED);
		intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
		intent.putExtra(NfcAdapter.EXTRA_ID, tagId);
		if (message != null) {
			intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { message });
		}
		return intent;
	}
}
