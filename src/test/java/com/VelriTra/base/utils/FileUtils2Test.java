package com.VelriTra.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.Charset;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtils2Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void textWrittenIsReadBackAndAppendAddsToIt() {
        String path = tmp.getRoot() + "/a/b/data.json";
        assertFalse(FileUtils2.exists(path));
        assertTrue(FileUtils2.writeFile("{\"k\":\"值\"}", path, false));
        assertTrue(FileUtils2.writeFile("!", path, true));
        assertTrue(FileUtils2.exists(path));
        assertEquals("{\"k\":\"值\"}!", FileUtils2.readFile(path));
        assertTrue(FileUtils2.writeFile("new", path, false));
        assertEquals("new", FileUtils2.readFile(path));
    }

    @Test
    public void streamWrittenIsReadBackAsBytesAndMissingFileReadsNull() {
        String path = tmp.getRoot() + "/scripts/s.ail";
        byte[] bytes = "script".getBytes(Charset.forName("UTF-8"));
        assertTrue(FileUtils2.writeStream(new ByteArrayInputStream(bytes), path));
        assertEquals("script", new String(FileUtils2.readBytes(path), Charset.forName("UTF-8")));
        assertNull(FileUtils2.readFile(tmp.getRoot() + "/none"));
    }

    @Test
    public void fileNamePartsComeFromTheLastPathSegment() {
        String url = "http://host/res/12/bg.music.mp3";
        assertEquals("bg.music.mp3", FileUtils2.getFileName(url));
        assertEquals("bg.music", FileUtils2.getFileNameNoExtension(url));
        assertEquals("mp3", FileUtils2.getFileExtension(url));
        assertEquals("noext", FileUtils2.getFileName("noext"));
        assertEquals("", FileUtils2.getFileExtension("dir/noext"));
    }

    @Test
    public void trailingSlashCreatesDirectoryAndDeleteRemovesTree() {
        String dir = tmp.getRoot() + "/cache/pcm/";
        assertTrue(FileUtils2.createFile(dir));
        assertTrue(new File(dir).isDirectory());
        assertTrue(FileUtils2.createFile(dir + "x/1.pcm"));
        assertTrue(new File(dir + "x/1.pcm").isFile());
        assertTrue(FileUtils2.deleteFile(tmp.getRoot() + "/cache"));
        assertFalse(FileUtils2.exists(dir));
    }
}
