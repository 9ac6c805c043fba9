package com.VelriTra.base.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Files by path: existence checks, directories, reading and writing text, bytes and streams.
 * Failures are logged and reported as false or null. A path ending in "/" names a directory.
 */
public final class FileUtils2 {
    private static final String TAG = "FileUtils2";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private FileUtils2() {
    }

    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static boolean isExist(String path) {
        return exists(path);
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    public static boolean fileIsExists(String path) {
        return exists(path);
    }

    /** An existing file that holds at least one byte. */
    public static boolean isValidFile(String path) {
        return exists(path) && new File(path).isFile() && new File(path).length() > 0;
    }

    public static boolean isDirectoryPath(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static boolean isUrl(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /** The part after the last "/", the whole text when there is none. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getFileNameNoExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    /** The extension of the file name without its dot; "" when it has none. */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    public static String getSuffix(String path) {
        return getFileExtension(path);
    }

    public static String getPostFix(String path) {
        return getFileExtension(path);
    }

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getStorageRoot() {
        return getSdCardPath();
    }

    public static String getStoragePath() {
        return getSdCardPath();
    }

    public static boolean makeDirs(String dir) {
        if (dir == null) {
            return false;
        }
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    public static boolean createDir(String dir) {
        return makeDirs(dir);
    }

    /** Creates the file and its parent directories, or the directory for a path ending in "/". */
    public static boolean createFile(String path) {
        if (path == null) {
            return false;
        }
        if (path.endsWith("/")) {
            return makeDirs(path);
        }
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            Logger.error(TAG, "createFile " + path, e);
            return false;
        }
    }

    /** An empty new file at path: an old one is removed first. */
    public static boolean prepareFile(String path) {
        deleteFile(path);
        return createFile(path);
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /** Deletes a file, or a directory with all it holds. */
    public static boolean deleteFile(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean writeFile(String content, String path, boolean append) {
        if (content == null || path == null) {
            return false;
        }
        try (OutputStream out = openForWrite(path, append)) {
            out.write(content.getBytes(UTF_8));
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "writeFile " + path, e);
            return false;
        }
    }

    public static boolean writeStringToFile(String content, String path, boolean append) {
        return writeFile(content, path, append);
    }

    /** Copies the stream into a new file at path and closes the stream. */
    public static boolean writeFile(InputStream in, String path) {
        try (InputStream input = in; OutputStream out = openForWrite(path, false)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "writeFile " + path, e);
            return false;
        }
    }

    public static boolean writeStream(InputStream in, String path) {
        return writeFile(in, path);
    }

    public static boolean writeToFile(InputStream in, String path) {
        return writeFile(in, path);
    }

    public static boolean copyFile(String from, String to) {
        if (!exists(from)) {
            return false;
        }
        try {
            return writeFile(new FileInputStream(from), to);
        } catch (IOException e) {
            Logger.error(TAG, "copyFile " + from, e);
            return false;
        }
    }

    /** The whole file as UTF-8 text; null when it can't be read. */
    public static String readFile(String path) {
        byte[] bytes = readBytes(path);
        return bytes == null ? null : new String(bytes, UTF_8);
    }

    public static byte[] readBytes(String path) {
        if (!exists(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Logger.error(TAG, "readBytes " + path, e);
            return null;
        }
    }

    private static OutputStream openForWrite(String path, boolean append) throws IOException {
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return new FileOutputStream(path, append);
    }
}
