package com.miribex.lib.secrecy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Whole-file reads and writes for FileEnDecryptManager.
 */
public class fileOperation {

	public static byte[] readBytes(String path) throws IOException {
		FileInputStream in = new FileInputStream(path);
		try {
			byte[] data = new byte[(int) new File(path).length()];
			int off = 0, n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
			return data;
		} finally {
			in.close();
		}
	}

	/** Writes or overwrites the file; 0 on success, -1 on failure. */
	public static int writeBytes(String path, byte[] data) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}
}
