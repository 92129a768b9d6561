/*
 * Channel-based tile transfers that all follow one pattern. The public method wraps the caller's
 * callback in a future, passes an adapter built around that future to the matching do* method, and
 * attaches the Future that method returns with setFuture. Subclasses do the work by overriding the
 * do* methods. Each do* method here throws UnsupportedOperationException, so an operation whose
 * do* method is not overridden throws before it returns anything.
 */
package com.luciad.fusion.tilestore;

import com.luciad.internal.fusion.tilestore.aB;
import com.luciad.internal.fusion.tilestore.aC;
import com.luciad.internal.fusion.tilestore.aD;
import com.luciad.internal.fusion.tilestore.ay;
import com.luciad.internal.fusion.tilestore.az;
import com.luciad.reference.a;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

public abstract class TileChannelStore extends TileSourceBase<com.luciad.fusion.tilestore.a.e> {
    /**
     * The order is required: the wrapper must exist before doReadTile runs, because the adapter is
     * built around it. The inner Future is attached after doReadTile returns but before the caller
     * receives the wrapper.
     */
    public Future<PutResult> readTile(com.luciad.fusion.c.b tid, ReadableByteChannel chan, ByteBuffer buffer, com.luciad.fusion.d.b<PutResult> callback) {
        DelegatingFuture delegatingFuture = new DelegatingFuture<>(callback);
        delegatingFuture.setFuture(this.doReadTile(new aD(delegatingFuture), tid, chan, buffer));
        return delegatingFuture;
    }

    public Future<?> doReadTile(RangeListener rangeListener, com.luciad.fusion.c.b tid, ReadableByteChannel chan, ByteBuffer buffer) {
        throw new UnsupportedOperationException();
    }

    /**
     * Same pattern as readTile, using adapter ay and doFetchTile, which receives neither a channel
     * nor a buffer.
     */
    public Future<PutResult> fetchTile(com.luciad.fusion.c.b tid, com.luciad.fusion.d.b<PutResult> callback) {
        DelegatingFuture delegatingFuture = new DelegatingFuture<>(callback);
        delegatingFuture.setFuture(this.doFetchTile(new ay(delegatingFuture), tid));
        return delegatingFuture;
    }

    public Future<?> doFetchTile(TileUpdateListener tileUpdater, com.luciad.fusion.c.b tid) {
        throw new UnsupportedOperationException();
    }

    /**
     * Uses ProgressFuture so that d(done, max) calls made on the future also reach
     * progressListener.
     */
    public Future<GetResult> writeTile(com.luciad.fusion.c.b tid, long newTag, WritableByteChannel chan, ByteBuffer buffer, B progressListener) {
        ProgressFuture progressFuture = new ProgressFuture(progressListener);
        progressFuture.setFuture(this.doWriteTile(new aB(progressFuture), tid, newTag, chan, buffer));
        return progressFuture;
    }

    public Future<?> doWriteTile(ProgressListener progressListener, com.luciad.fusion.c.b tid, long newTag, WritableByteChannel chan, ByteBuffer buffer) {
        throw new UnsupportedOperationException();
    }

    /**
     * Replaces the throwing TileSourceBase version; CallbackFuture lets onEvent calls reach the
     * ResultListener as well.
     */
    @Override
    public Future<PutResult> readAsync(ReadableByteChannel chan, ResultListener<PutResult> callback) {
        CallbackFuture callbackFuture = new CallbackFuture<>(callback);
        callbackFuture.setFuture(this.doReadAsync(new aC(callbackFuture), chan));
        return callbackFuture;
    }

    public Future<?> doReadAsync(DigestListener digestListener, ReadableByteChannel chan) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Future<GetResult> writeAsync(WritableByteChannel chan, com.luciad.shape.L bounds, a ref, ResultListener<GetResult> callback) {
        // Same pattern as readAsync, using adapter az and doWriteAsync.
        CallbackFuture callbackFuture = new CallbackFuture<>(callback);
        callbackFuture.setFuture(this.doWriteAsync(new az(callbackFuture), chan));
        return callbackFuture;
    }

    public Future<?> doWriteAsync(DataListener dataListener, WritableByteChannel chan) {
        throw new UnsupportedOperationException();
    }

    public aa openSession() throws IOException, S {
        throw new UnsupportedOperationException();
    }

    public Iterable<com.luciad.fusion.c.b> listCoverages() throws IOException, S {
        throw new UnsupportedOperationException();
    }

    /**
     * Calls TileSourceBase.readByName, which throws UnsupportedOperationException; writeByName and
     * fetchByName below behave the same way.
     */
    @Override
    public Future<PutResult> readByName(String name, ReadableByteChannel chan, com.luciad.fusion.d.b<PutResult> callback) {
        return super.readByName(name, chan, callback);
    }

    @Override
    public Future<GetResult> writeByName(String name, WritableByteChannel chan, com.luciad.fusion.d.b<GetResult> callback) {
        return super.writeByName(name, chan, callback);
    }

    @Override
    public Future<PutResult> fetchByName(String name, com.luciad.fusion.d.b<PutResult> callback) {
        return super.fetchByName(name, callback);
    }

    @Override
    public String toString() {
        return this.getHandle().bil();
    }
}
