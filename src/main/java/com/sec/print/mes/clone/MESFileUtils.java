package com.sec.print.mes.clone;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Package-private static helpers behind the file variants of MESCloneProtocol.
 */
final class MESFileUtils {
	
	/**
	 * Copies byte array to file, overwriting existing file.
	 * @param bytes byte array
	 * @param filePath full file path, including file name and extension
	 * @throws IOException in case of any I/O error during file operations
	 * 
	 */
	static void copyBytesToFile(byte[] bytes, String filePath) throws IOException {
		OutputStream os = null;
		File file = new File(filePath);
		// An existing target must be a writable regular file; it is then truncated and
		// overwritten.
		if (file.exists()) {
			if (file.isDirectory()) {
				throw new IOException("File " + filePath + " is a directory");
			} else {
				if (!file.canWrite()) {
					throw new IOException("File " + filePath + " cannot be written");
				}
			}
		} else {
			File parentDir = file.getParentFile();
			// mkdirs also returns false when the directory already exists, so isDirectory decides
			// whether this is an error.
			if (parentDir != null && !parentDir.mkdirs() && !parentDir.isDirectory()) {
				throw new IOException("Directory " + parentDir + " could not be created");
			}
		}
		try {
			os = new FileOutputStream(file);
			os.write(bytes);
		} finally {
			if (os != null) {
				os.close();
			}
		}
	}

	/**
	 * Obtains byte array from file.
	 * @param filePath full file path, including file name and extension
	 * @return byte array with file contents
	 * @throws IOException in case of any I/O error during file operations
	 */
	static byte[] getBytesFromFile(String filePath) throws IOException {
		File f = new File(filePath);
		if (!f.exists()) {
			throw new IOException("File " + filePath + " is not exists");
		}
		// The buffer is sized from the file length at this moment, narrowed to int.
		byte[] bytes = new byte[(int) f.length()];
		InputStream is = null;
		try {
			is = new FileInputStream(f);
			new DataInputStream(is).readFully(bytes);
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return bytes;
	}

}
