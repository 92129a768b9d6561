package com.luciad.internal.fusion.core.io;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.WritableByteChannel;

/**
 * A writable byte channel that doesn't do anything with the written data. It counts the
 * number of bytes that have been written, which is the only information that can be obtained
 * from this channel.
 * <p>
 * This class is thread-safe according to the contract of the {@link WritableByteChannel}, i.e. only one thread
 * is modifying the channel, but there is no guarantee that state changes are immediately visible to other threads.
 * Method {@link #getTotalBytesWritten()} can only be called after closing this channel, and then writes from the
 * closing thread are always visible.
 * </p>
 */
public class TLinNullWritableByteChannel implements WritableByteChannel {

  private volatile boolean open = true;
  private volatile long totalBytes = 0;

  @Override
  public int write(ByteBuffer aSource) throws IOException {
    if (!open) {
      throw new ClosedChannelException();
    }
    int bytesWritten = aSource.remaining();
    // Moving position to limit marks the bytes as consumed, as callers of a channel expect.
    aSource.position(aSource.limit()); // consume buffer
    // This read-modify-write on a volatile field is not atomic. It relies on a single writing
    // thread.
    totalBytes = totalBytes + bytesWritten;
    return bytesWritten;
  }

  @Override
  public void close() {
    open = false;
  }

  @Override
  public boolean isOpen() {
    return open;
  }

  public long getTotalBytesWritten() {
    // Reading only after close makes the volatile write of open publish the final count.
    if (open) {
      throw new IllegalStateException("Channel is still open");
    }
    return totalBytes;
  }
}
