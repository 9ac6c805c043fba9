package com.VelriTra.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import java.io.File;
import java.nio.charset.Charset;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
    private static final String KEY = "0123456789abcdef";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aesTextRoundTripsAndOtherKeyFails() {
        String secret = AesUtils.encrypt("{\"data\":\"剧本\"}", KEY);
        assertNotEquals("{\"data\":\"剧本\"}", secret);
        assertEquals("{\"data\":\"剧本\"}", AesUtils.decrypt(secret, KEY));
        assertNull(AesUtils.decrypt(secret, "fedcba9876543210"));
    }

    @Test
    public void aesDecryptsRawCipherBytesOfAFile() {
        byte[] raw = Base64.decode(AesUtils.encrypt("play", KEY), Base64.DEFAULT);
        assertEquals("play", AesUtils.decrypt(raw, KEY));
    }

    @Test
    public void md5OfTextAndOfAFileRangeAreLowerCaseHex() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5String("abc"));
        File file = tmp.newFile();
        FileUtils2.writeFile("xxabcyy", file.getPath(), false);
        assertEquals(MD5Util.md5("abc"), MD5Util.md5(file, 2, 5));
        assertEquals(MD5Util.md5(new String(FileUtils2.readBytes(file.getPath()), Charset.forName("UTF-8"))),
                MD5Util.md5(file, 0, file.length()));
    }
}
