/*
 * Exposes the clone protocol through a native library, with Java wrappers for file handling.
 * Timeouts, cancel, category listing, export and the byte-level import run in native code. Each
 * file wrapper rejects a null or empty path first, then calls the matching native method and
 * writes or reads the bytes through MESFileUtils. Any IOException from that step is wrapped in
 * MESCloneException. Import from memory passes a fixed default file name to the native import,
 * while import from a file passes that file's own name.
 */
package com.sec.print.mes.clone;

import android.text.TextUtils;
import android.util.Log;

import com.sec.print.mes.clone.exceptions.MESCloneException;

import java.io.File;
import java.io.IOException;

public class MESCloneProtocol implements IMESCloneProtocol {
	static {
		System.loadLibrary("mesclone");
	}

	public native void setConnectionTimeout(long seconds) ;

	public native void setExportCommandTimeout(long seconds);

	public native void setImportCommandTimeout(long seconds);

	public native void setCancelTimeout(long seconds);
	
	public native void cancel() throws MESCloneException;
	
	public native byte[] getCloningCategoriesXML(String ipAddress,
			String userId, String userPWD) throws MESCloneException;

	@Override
	public void getCloningCategoriesXMLToFile(String ipAddress, String userId,
			String userPWD, String filePath) throws MESCloneException {
		if (TextUtils.isEmpty(filePath)) {
			throw new MESCloneException("File path is null or empty");
		}
		// The path is checked before this call, so a bad path fails without contacting the device.
		byte[] xmlBytes = getCloningCategoriesXML(ipAddress, userId, userPWD);
		try {
			MESFileUtils.copyBytesToFile(xmlBytes, filePath);
		} catch (IOException e) {
			throw new MESCloneException(e);
		}
	}

	public native byte[] exportCloningFile(String ipAddress, String userId,
			String userPWD, String categories) throws MESCloneException;

	@Override
	public void exportCloningFileToFile(String ipAddress, String userId,
			String userPWD, String categoriesString, String filePath)
			throws MESCloneException {
		if (TextUtils.isEmpty(filePath)) {
			throw new MESCloneException("File path is null or empty");
		}
		byte[] dataBytes = exportCloningFile(ipAddress, userId, userPWD, categoriesString);
		try {
			MESFileUtils.copyBytesToFile(dataBytes, filePath);
		} catch (IOException e) {
			throw new MESCloneException(e);
		}
	}

	/**
	 * File name given to the native import when the data comes from memory rather than from a
	 * file.
	 */
	private static final String DEFAULT_CLONING_FILE_NAME = "cloning.xml";

	@Override
	public void importCloningFile(String ipAddress, String userId,
			String userPWD, String categories, byte[] cloningBytes)
			throws MESCloneException {
		importCloningFile(ipAddress, userId, userPWD, categories, cloningBytes, DEFAULT_CLONING_FILE_NAME);
	}

	/**
	 * Native import with the file name as an extra argument; the public overloads supply either
	 * the default name or the source file's name.
	 */
	private native void importCloningFile(String ipAddress, String userId,
			String userPWD, String categories, byte[] cloningBytes, String fileName)
			throws MESCloneException;

	@Override
	public void importCloningFileFromFile(String ipAddress, String userId,
			String userPWD, String categoriesString, String filePath)
			throws MESCloneException {
		if (TextUtils.isEmpty(filePath)) {
			throw new MESCloneException("File path is null or empty");
		}
		byte[] cloningBytes;
		try {
			cloningBytes = MESFileUtils.getBytesFromFile(filePath);
			Log.d("Import", "import data :");
			// Hex dump, 16 bytes per log line
     		String buffString = new String();
     		for ( int i = 0; i < cloningBytes.length; i++  )
     		{
     			buffString += String.format("%02X ", cloningBytes[i]);
     			if ( (i > 0) && ((i % 16 == 15) || (i == cloningBytes.length - 1)) )
     			{
     				Log.d("Import", buffString);
     				buffString = "";
     			}
     		}
		} catch (IOException e) {
			throw new MESCloneException(e);
		}
		// Only the last path element is sent, so /sdcard/backup/clone.xml yields clone.xml.
		File f = new File(filePath);
		importCloningFile(ipAddress, userId, userPWD, categoriesString, cloningBytes, f.getName());
	}

}
