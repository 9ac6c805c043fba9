package com.VelriTra.base.http.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.VelriTra.base.utils.FileUtils2;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private final byte[] body = new byte[20000];

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/res/a.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void downloadEndsFinishedWithAllBytesInTheFile() {
        String path = tmp.getRoot() + "/zip/a.zip";
        List<DownLoadBean> beans = DownloadManager.getInstance().download(url("/res/a.zip"), path).toList().blockingGet();
        DownLoadBean last = beans.get(beans.size() - 1);
        assertEquals(DownloadStatus.Start, beans.get(0).getStatus());
        assertEquals(DownloadStatus.Finish, last.getStatus());
        assertEquals(body.length, last.getFileSize());
        assertEquals(last.getFileSize(), last.getDownloadSize());
        assertArrayEquals(body, FileUtils2.readBytes(path));
    }

    @Test
    public void missingResourceEndsInErrorWithoutAFile() {
        String path = tmp.getRoot() + "/b.zip";
        Throwable error = DownloadManager.getInstance().download(url("/res/none.zip"), path)
                .ignoreElements().blockingGet();
        assertEquals(java.io.IOException.class, error.getClass());
        assertFalse(new File(path).exists());
    }
}
