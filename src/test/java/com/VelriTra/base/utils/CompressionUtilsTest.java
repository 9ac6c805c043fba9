package com.VelriTra.base.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompressionUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    private static byte[] sample() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 500; i++) {
            sb.append("line ").append(i).append('\n');
        }
        return sb.toString().getBytes(Charset.forName("UTF-8"));
    }

    @Test
    public void gzipBytesAndFilesRoundTrip() throws Exception {
        byte[] data = sample();
        assertArrayEquals(data, CompressionUtils.decompressGzip(gzip(data)));

        File in = tmp.newFile("a.gz");
        FileUtils2.writeStream(new java.io.ByteArrayInputStream(gzip(data)), in.getPath());
        String out = tmp.getRoot() + "/a.txt";
        assertTrue(CompressionUtils.gunzipFile(in.getPath(), out));
        assertArrayEquals(data, FileUtils2.readBytes(out));
    }

    @Test
    public void cutOffGzipGivesTheBytesBeforeTheCut() throws Exception {
        byte[] data = sample();
        byte[] packed = gzip(data);
        byte[] cut = Arrays.copyOf(packed, packed.length - 8);
        assertArrayEquals(data, CompressionUtils.decompressGzip(cut));
        byte[] half = CompressionUtils.decompressGzip(Arrays.copyOf(packed, packed.length / 2));
        assertTrue(half.length > 0 && half.length < data.length);
        assertEquals(new String(data, "UTF-8").substring(0, half.length), new String(half, "UTF-8"));
    }
}
