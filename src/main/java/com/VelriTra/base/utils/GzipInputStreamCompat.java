package com.VelriTra.base.utils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * GZIPInputStream that ends quietly where a stream stops early: a cut-off gzip trailer or body
 * reads as end of stream instead of throwing EOFException.
 */
class GzipInputStreamCompat extends GZIPInputStream {
    GzipInputStreamCompat(InputStream in) throws IOException {
        super(in);
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        try {
            return super.read(buf, off, len);
        } catch (EOFException e) {
            return -1;
        }
    }
}
