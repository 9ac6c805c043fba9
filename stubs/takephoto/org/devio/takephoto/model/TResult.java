/*
 * Stand-in for TakePhoto (com.jph.takephoto:takephoto_library, not served): what a
 * take-photo request hands back.
 */
package org.devio.takephoto.model;

public class TResult {

    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(TImage image) {
        return new TResult(image);
    }

    public TImage getImage() {
        return image;
    }
}
