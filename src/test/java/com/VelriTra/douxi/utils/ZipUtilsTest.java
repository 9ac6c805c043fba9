package com.VelriTra.douxi.utils;

import static org.junit.Assert.assertEquals;

import com.VelriTra.douxi.utils.zip.ZipUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static byte[] zip(String... namesAndTexts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void defaultResourcesUnpackIntoNestedFolders() throws IOException {
        File dest = new File(tmp.getRoot(), "resource");
        ZipUtils.unzipStream(new ByteArrayInputStream(zip("scene/a/bg.json", "{}", "actor.txt", "x")), dest.getPath());
        assertEquals("{}", new String(Files.readAllBytes(new File(dest, "scene/a/bg.json").toPath()), StandardCharsets.UTF_8));
        assertEquals("x", new String(Files.readAllBytes(new File(dest, "actor.txt").toPath()), StandardCharsets.UTF_8));
    }
}
