/*
 * An OutputStream that discards every byte written and only counts them, so Mesh.getSerializedSize
 * can measure an encoding without keeping the bytes.
 */
package com.luciad.internal.mesh.model;

import java.io.IOException;
import java.io.OutputStream;

class ByteCounter extends OutputStream {
    private long count = 0L;

    @Override
    public void write(int i) throws IOException {
        count += 1;
    }

    @Override
    public void write(byte[] b) throws IOException {
        count += b.length;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        count += len;
    }

    public long getCount() {
        return count;
    }

}
