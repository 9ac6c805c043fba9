package com.av.record;

/**
 * One file handed to {@link NativeChangeSound}, by its path.
 */
public class FileName {
    public String path;

    public FileName(String path) {
        this.path = path;
    }
}
