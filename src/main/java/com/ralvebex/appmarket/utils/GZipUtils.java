/*
 * Inflates a whole gzip byte array in memory, reading 1024 bytes at a time into a growing buffer
 * until the stream ends. Input that is not gzip makes the GZIPInputStream constructor throw an
 * IOException.
 */
package com.ralvebex.appmarket.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * GZip解压
 * 
 */
public class GZipUtils {

	public static byte[] decompress(byte[] data) throws IOException {
		GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = gis.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		gis.close();
		return bos.toByteArray();
	}
}
