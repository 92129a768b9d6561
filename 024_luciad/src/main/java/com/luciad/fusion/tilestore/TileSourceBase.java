/*
 * Base for objects reached through a handle from getHandle, declaring asynchronous reads and
 * writes over NIO channels. Only getHandle is abstract. Every other method throws
 * UnsupportedOperationException, so a subclass supports exactly the operations it overrides.
 */
package com.luciad.fusion.tilestore;

import com.luciad.reference.a;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

/**
 * The bound on R lets any handle be used as an a.h, the type that TileStore's generic entry lookup
 * ul also works with.
 */
public abstract class TileSourceBase<R extends com.luciad.fusion.tilestore.a.h> {
    public abstract R getHandle();

    public long getLength() throws IOException, S {
        throw new UnsupportedOperationException();
    }

    public Future<PutResult> readAsync(ReadableByteChannel chan, ResultListener<PutResult> callback) {
        throw new UnsupportedOperationException();
    }

    public Future<GetResult> writeAsync(WritableByteChannel chan, com.luciad.shape.L bounds, a ref, ResultListener<GetResult> callback) {
        throw new UnsupportedOperationException();
    }

    public Future<PutResult> readByName(String outputName, ReadableByteChannel input, com.luciad.fusion.d.b<PutResult> callback) {
        throw new UnsupportedOperationException();
    }

    public Future<GetResult> writeByName(String inputName, WritableByteChannel output, com.luciad.fusion.d.b<GetResult> callback) {
        throw new UnsupportedOperationException();
    }

    public Future<PutResult> fetchByName(String outputName, com.luciad.fusion.d.b<PutResult> callback) {
        throw new UnsupportedOperationException();
    }
}
