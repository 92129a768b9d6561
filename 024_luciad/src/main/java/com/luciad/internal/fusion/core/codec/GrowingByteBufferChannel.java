/*
 * Collects written bytes into a list of heap buffers of equal capacity, adding a buffer whenever
 * the last one is full. Each full buffer is flipped when the next is added and close flips the
 * last, so after close every buffer is ready for reading; only then do getBuffers and
 * toReadableChannel work.
 */
package com.luciad.internal.fusion.core.codec;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GrowingByteBufferChannel implements WritableByteChannel {

  static final int DEFAULT_CAPACITY = 2048;

  private final List<ByteBuffer> buffers = new ArrayList<ByteBuffer>();
  private final AtomicBoolean closed = new AtomicBoolean(false);

  public GrowingByteBufferChannel() {
    this(DEFAULT_CAPACITY);
  }

  public GrowingByteBufferChannel(int capacity) {
    ByteBuffer dest = ByteBuffer.allocate(capacity);
    buffers.add(dest);
  }

  public int write(ByteBuffer src) throws IOException {
    if(closed.get()) {
      throw new ClosedChannelException();
    }
    int init = src.remaining();
    // All of src is always consumed, so the return value is its initial remaining count; e.g. 5000
    // bytes at capacity 2048 fill two buffers and leave 904 in a third.
    while(src.hasRemaining()) {
      ByteBuffer dest = getWritableBuffer();
      if(dest.remaining() >= src.remaining()) {
        dest.put(src);
      }
      else {
        int oldLimit = src.limit();
        src.limit(src.position() + dest.remaining());
        dest.put(src);
        src.limit(oldLimit);
      }
    }
    return init;
  }

  public void close() {
    // compareAndSet makes the flip happen once; a second flip would set the last buffer's limit to
    // 0 and hide its bytes.
    if(closed.compareAndSet(false, true)) {
      ByteBuffer lastBuffer = buffers.get(buffers.size() - 1);
      lastBuffer.flip();
    }
  }

  public boolean isOpen() {
    return closed.get() != true;
  }

  private ByteBuffer getWritableBuffer() {
    ByteBuffer lastBuffer = buffers.get(buffers.size() - 1);
    if(lastBuffer.hasRemaining()) {
      return lastBuffer;
    }
    else {
      lastBuffer.flip();
      ByteBuffer newBuffer = ByteBuffer.allocate(lastBuffer.capacity());
      buffers.add(newBuffer);
      return newBuffer;
    }
  }

  public ByteBuffer[] getBuffers() {
    if(!closed.get()) {
      throw new IllegalStateException("Channel open");
    }
    return buffers.toArray(new ByteBuffer[buffers.size()]);
  }

  /**
   * With close false on an open channel getBuffers throws IllegalStateException; the returned
   * channel reads these same buffer objects and advances their positions.
   */
  public ByteBufferArrayChannel toReadableChannel(boolean close) {
    if(close && isOpen()) {
      close();
    }
    return new ByteBufferArrayChannel(getBuffers());
  }
}
