/*
 * Stand-in for TakePhoto (com.jph.takephoto:takephoto_library, not served): one
 * image result: the picked (or cropped) file and, when compression is on, the compressed file.
 */
package org.devio.takephoto.model;

public class TImage {

    private final String originalPath;
    private String compressPath;

    private TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public static TImage of(String originalPath) {
        return new TImage(originalPath);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
