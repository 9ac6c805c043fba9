/*
 * Gzip and zip decompression helpers for byte arrays, single files and whole archives. The gzip
 * methods read through GzipInputStreamCompat in 1024-byte chunks. unzipFile extracts each archive
 * entry under a target directory after checking that the entry's canonical path stays inside it.
 * The gzip methods report failure by returning null or false, while the unzip methods throw
 * IOException.
 */
package com.VelriTra.base.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CompressionUtils {
    /**
     * Returns null for null input or when any exception occurs while inflating; otherwise it
     * returns the fully decompressed bytes, collected in memory.
     */
    public static byte[] decompressGzip(byte[] source) {
        if (source == null) {
            return null;
        }
        try {
            byte[] data = new byte[1024];
            ByteArrayInputStream bais = new ByteArrayInputStream(source);
            GZIPInputStream gzip = new GzipInputStreamCompat(bais);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (true) {
                int count = gzip.read(data, 0, data.length);
                if (count == -1) {
                    break;
                }
                baos.write(data, 0, count);
            }
            byte[] output = baos.toByteArray();
            baos.flush();
            baos.close();
            gzip.close();
            bais.close();
            return output;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns false for a null path or on IOException; an existing destination file is
     * overwritten.
     */
    public static boolean gunzipFile(String compressFilePath, String decompressFilePath) {
        if (compressFilePath == null || decompressFilePath == null) {
            return false;
        }
        try {
            GZIPInputStream gizp = new GzipInputStreamCompat(new FileInputStream(compressFilePath));
            OutputStream out = new FileOutputStream(decompressFilePath);
            byte[] tempByte = new byte[1024];
            while (true) {
                int count = gizp.read(tempByte);
                // A count of 0 or -1 ends the copy, and only this exit closes the streams and
                // reports success.
                if (count <= 0) {
                    gizp.close();
                    out.close();
                    return true;
                }
                out.write(tempByte, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void unzip(String zipFileString, String outPathString) throws IOException {
        unzipFile(new File(zipFileString), outPathString);
    }

    public static void unzipFile(File zipFileString, String outPathString) throws IOException {
        File outPath = new File(outPathString);
        if (!outPath.exists()) {
            outPath.mkdirs();
        } else if (outPath.isFile()) {
            outPath.delete();
            outPath.mkdir();
        }
        // The canonical form resolves ".." and links, so the check below compares real locations.
        // The trailing separator stops a sibling such as "out2" from matching the base "out".
        String basePath = outPath.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        ZipFile zipFile = new ZipFile(zipFileString);
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) entries.nextElement();
            String szName = zipEntry.getName();
            // The entry name is appended directly, so outPathString must end with a separator.
            // With "/data/out" and entry "a.txt" the path becomes "/data/outa.txt", which falls
            // outside "/data/out/" and triggers the IOException below. Any '*' in the name is
            // turned into '/'.
            String dirName = (outPathString + szName).replaceAll("\\*", "/");
            String entryPath = new File(dirName).getCanonicalPath();
            if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
                zipFile.close();
                throw new IOException("Zip entry is outside of the target directory: " + szName);
            }
            InputStream in = zipFile.getInputStream(zipEntry);
            // 47 is the code of '/', so this keeps everything before the last slash, the entry's
            // parent directory, which is created before writing.
            File file = new File(dirName.substring(0, dirName.lastIndexOf(47)));
            if (!file.exists()) {
                file.mkdirs();
            }
            // Directory entries, whose names end in '/', resolve to the directory just created and
            // are skipped; only file entries are written.
            if (!new File(dirName).isDirectory()) {
                OutputStream out = new FileOutputStream(dirName);
                byte[] buf1 = new byte[1024];
                while (true) {
                    int len = in.read(buf1);
                    if (len <= 0) {
                        break;
                    }
                    out.write(buf1, 0, len);
                }
                in.close();
                out.close();
            }
        }
    }
}
