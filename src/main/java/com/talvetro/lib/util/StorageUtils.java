/*
 * Stream helpers for the SDK's file and text I/O, each closing the streams it is given, plus a
 * check of the external storage state. readString and saveToFile both go through copy, which moves
 * the data in 8 KiB chunks and closes both ends in finally, so callers must not reuse either
 * stream afterwards.
 */
package com.talvetro.lib.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageUtils {

	/** Writes the bytes and closes the stream. */
	public static void write(OutputStream out, byte[] data) throws IOException {
		try {
			out.write(data);
		} finally {
			// Closing in finally releases the stream even when write throws.
			out.close();
		}
	}

	/** Reads the whole stream and closes it; null when it cannot be read. */
	public static String readString(InputStream in, String charset) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString(charset);
		} catch (IOException e) {
			// Read errors and an unknown charset name (UnsupportedEncodingException is an
			// IOException) both give null.
			return null;
		}
	}

	/** Saves the stream to the file, making its folders, and closes the stream. */
	public static void saveToFile(InputStream in, String path) throws IOException {
		File file = new File(path);
		// Folders that already exist are left as they are.
		file.getParentFile().mkdirs();
		copy(in, new FileOutputStream(file));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 only at the end of the stream; each chunk writes just the n bytes
			// actually read.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/** Whether the external storage (the SD card) can be written. */
	public static boolean isSdcardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
