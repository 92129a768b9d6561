package com.luciad.internal.fusion.core.io;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Writes data to a growing list of byte buffers of a fixed size.
 */
public class TLinByteBufferWritableByteChannel implements WritableByteChannel {

  static final int BUFFER_SIZE = 2048;

  /**
   * Every buffer but the last is flipped as soon as it is full; the last one is flipped on close.
   */
  private final List<ByteBuffer> buffers = new ArrayList<ByteBuffer>();
  private final AtomicBoolean closed = new AtomicBoolean(false);

  public TLinByteBufferWritableByteChannel() {
    this(BUFFER_SIZE);
  }

  /**
   * All later buffers reuse this capacity; a capacity of 0 makes write never finish.
   */
  public TLinByteBufferWritableByteChannel(int aBufferSize) {
    ByteBuffer buffer = ByteBuffer.allocate(aBufferSize);
    buffers.add(buffer);
  }

  @Override
  public int write(ByteBuffer aSrc) throws IOException {
    if (closed.get()) {
      throw new ClosedChannelException();
    }

    // All remaining bytes are always consumed, so the returned count is the full remaining size.
    int bytesWritten = aSrc.remaining();
    while (aSrc.hasRemaining()) {

      ByteBuffer dst = getWritableBuffer();
      if (dst.remaining() >= aSrc.remaining()) {
        dst.put(aSrc);
      } else {
        // copy +- dst.remaining()
        int origLimit = aSrc.limit();
        // Only as many bytes as dst can take are copied, the source limit restored afterwards.
        aSrc.limit(aSrc.position() + dst.remaining());
        dst.put(aSrc);
        aSrc.limit(origLimit);
      }
    }
    return bytesWritten;
  }

  @Override
  public void close() {
    // compareAndSet makes the final flip run once, even if close is called twice.
    if (closed.compareAndSet(false, true)) {
      ByteBuffer lastBuffer = buffers.get(buffers.size() - 1);
      lastBuffer.flip();
    }
  }

  @Override
  public boolean isOpen() {
    return closed.get() == false; // return false after close(), as per the API
  }

  private ByteBuffer getWritableBuffer() {
    ByteBuffer buffer = buffers.get(buffers.size() - 1);
    if (buffer.hasRemaining()) {
      return buffer;
    } else {
      buffer.flip(); // the full buffer is ready to be read
      ByteBuffer newBuffer = ByteBuffer.allocate(buffer.capacity());
      buffers.add(newBuffer);
      return newBuffer;
    }
  }

  /**
   * Returns the set of byte buffers that were written, once this channel is closed.
   *
   * @return the set of byte buffers
   */
  public ByteBuffer[] toByteBuffers() {
    // Before close the last buffer is not yet flipped, so its contents would read wrongly.
    if (!closed.get()) {
      throw new IllegalStateException("Channel open");
    }

    return buffers.toArray(new ByteBuffer[buffers.size()]);
  }

  /**
   * Converts to a readable byte channel over the written byte buffers.
   *
   * @param aAutoCloseThisChannel close this channel first if it is still open.
   * @return a read byte channel
   */
  public TLinByteBufferReadableByteChannel toReadableByteChannel(boolean aAutoCloseThisChannel) {
    if (aAutoCloseThisChannel && isOpen()) {
      close();
    }
    // The returned channel shares these buffers and advances their positions as it reads.
    return new TLinByteBufferReadableByteChannel(toByteBuffers());
  }
}
