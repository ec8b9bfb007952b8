/*
 * Extracts every entry of a zip archive under an output directory, creating directories as needed
 * and overwriting files that exist. It can delete the archive after both streams are closed.
 */
package com.draroren.global;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
	public static void unzip(File zipFile, File outDir, boolean deleteZip) throws IOException {
		byte[] buf = new byte[8192];
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			while((entry = zis.getNextEntry()) != null) {
				File out = new File(outDir, entry.getName());
				if(entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parents are made for files too, because an archive need not list a directory
				// entry before the files inside it.
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				try {
					int n;
					while((n = zis.read(buf)) > 0) {
						os.write(buf, 0, n);
					}
				} finally {
					os.close();
				}
			}
		} finally {
			zis.close();
		}
		// Reached only when extraction threw nothing, so a failed unzip leaves the archive in
		// place.
		if(deleteZip) {
			zipFile.delete();
		}
	}
}
