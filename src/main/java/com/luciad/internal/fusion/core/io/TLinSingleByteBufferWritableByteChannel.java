package com.luciad.internal.fusion.core.io;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A byte channel implementation that writes data into an internal byte buffer.
 * The buffer is flipped when this channel is closed.
 */
public class TLinSingleByteBufferWritableByteChannel implements WritableByteChannel {

  private static final ByteBuffer EMPTY_BUFFER = ByteBuffer.allocate(0);

  private volatile ByteBuffer buffer;

  private final AtomicBoolean closed = new AtomicBoolean();

  /**
   * Initialize this channel by providing an initial size for the internal buffer.
   * This is only an initial size, the buffer can expand as more data is written to this channel.
   *
   * @param aCapacity the initial size for the internal buffer.
   * @throws IllegalStateException if this channel is already initialized.
   */
  public void init(int aCapacity) {
    if (buffer != null) {
      throw new IllegalStateException("Already initialized");
    }
    // A shared empty buffer avoids allocating for zero or negative capacity. Any first write with
    // data grows away from it.
    buffer = aCapacity > 0 ? ByteBuffer.allocate(aCapacity) : EMPTY_BUFFER;
  }

  @Override
  public int write(ByteBuffer aSrc) throws IOException {
    checkInitialized();
    if (closed.get()) {
      throw new ClosedChannelException();
    }
    int bytesToWrite = aSrc.remaining();
    //copy to internal buffer
    int growth = bytesToWrite - buffer.remaining();
    if (growth > 0) {
      ByteBuffer newBuffer = ByteBuffer.allocate(buffer.capacity() + growth);
      buffer.flip();
      newBuffer.put(buffer);
      buffer = newBuffer;
    }
    buffer.put(aSrc);
    return bytesToWrite;
  }

  @Override
  public boolean isOpen() {
    checkInitialized();
    return !closed.get();
  }

  @Override
  public void close() {
    checkInitialized();
    // compareAndSet makes close idempotent, so the buffer is flipped exactly once. A second flip
    // would reset the limit to zero.
    if (closed.compareAndSet(false, true)) {
      buffer.flip();
    }
  }

  /**
   * Returns the internal buffer of this channel.
   *
   * @return the internal buffer of this channel.
   * @throws IllegalStateException if this channel was not initialized.
   */
  public ByteBuffer getBuffer() {
    checkInitialized();
    // The live buffer is returned, not a copy. It is ready for reading only after close has
    // flipped it.
    return buffer;
  }

  private void checkInitialized() {
    if (buffer == null) {
      throw new IllegalStateException("Not initialized");
    }
  }
}
