/*
 * Adapts a tile write that may or may not know its size in advance into one output stream. A start
 * of -1 or lower in onRange switches on in-memory buffering and byte counting. Any other start
 * calls writeEntry with that size at once, and later data goes straight to the target. complete
 * writes the entry for buffered data using the counted size, then releases the waiter in
 * awaitResult. fail also releases it. The first recorded failure is thrown to that waiter instead
 * of the result.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.WriteCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An output stream that writes through to its target once the data size is known, and buffers the data
 * in memory until completion when it is not.
 */
abstract class DeferredOutputStream extends OutputStream implements WriteCallback {
    private final OutputStream target;
    private final CountDownLatch doneLatch = new CountDownLatch(1);
    /**
     * Only updated while buffering; it supplies the entry size passed to writeEntry in complete.
     */
    private volatile long byteCount = 0;
    /**
     * Non-null only between onRange with a negative start and complete; while it is set, all
     * writes are diverted here.
     */
    private volatile ByteArrayOutputStream buffer;
    private final AtomicReference<Throwable> failure = new AtomicReference<>();
    private GetResult result;

    public DeferredOutputStream(OutputStream data) {
        this.target = data;
    }

    @Override
    public void write(int b) throws IOException {
        if (buffer != null) {
            buffer.write(b);
            byteCount++;
        } else {
            target.write(b);
        }
    }

    @Override
    public final void write(byte[] b, int off, int len) throws IOException {
        if (buffer != null) {
            buffer.write(b, off, len);
            byteCount += len;
        } else {
            target.write(b, off, len);
        }
    }

    @Override
    public final void close() throws IOException {
        if (buffer != null) {
            buffer.close();
        }
    }

    @Override
    public final void onRange(long start, long end) {
        // Negative start means the size is not known yet, so the data has to be buffered before
        // any entry header can be written.
        if (start < 0) {
            buffer = new ByteArrayOutputStream();
        } else {
            try {
                writeEntry(start);
            } catch (Throwable t) {
                // Failures are stored rather than thrown, because the caller learns about them
                // only through awaitResult.
                failure.compareAndSet(null, t);
            }
        }
    }

    protected abstract void writeEntry(long dataSize) throws Throwable;

    public final void complete(GetResult result) {
        try {
            if (buffer != null) {
                // Buffered data is only written out for a found tile; for any other result it is
                // dropped.
                if (result == GetResult.FOUND_RESULT) {
                    writeEntry(byteCount);
                    byte[] data = buffer.toByteArray();
                    target.write(data);
                }
                // Cleared in every case, so any later write goes to the target.
                buffer = null;
            }
        } catch (Throwable t) {
            failure.compareAndSet(null, t);
        }
        this.result = result;
        doneLatch.countDown();
    }

    @Override
    public void fail(Throwable t) {
        failure.compareAndSet(null, t);
        doneLatch.countDown();
    }

    /**
     * Blocks until complete or fail has run. Because compareAndSet keeps only the first failure,
     * an error from writeEntry wins over one reported later.
     */
    public final GetResult awaitResult() throws Throwable {
        doneLatch.await();
        Throwable data = failure.get();
        if (data != null) {
            throw data;
        }
        return result;
    }

    @Override
    public void deliver(Object message) {
        complete( (GetResult) message);
    }
}
