package com.luciad.internal.io;

import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.sun.media.jai.codec.Seekable;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * An OutputStream which supports the {@link Seekable} interface
 * and which can be used to provide input streams that are backed
 * by native memory, in direct byte buffers.
 */
public class TLinSeekableDirectByteBufferOutputStream extends OutputStream implements Seekable {

  /**
   * The direct byte buffer which holds the bytes written to
   * this output stream.
   */
  private ByteBuffer buffer;

  /**
   * The position that was reached before the last seek backwards.
   * This can be seen as the size of this stream, rather than the
   * current position, because it is kept even if the actual position
   * is at an earlier place.
   */
  private int logicalSize;

  /**
   * The maximum number of bytes a direct byte buffer can be.
   */
  private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;

  /**
   * Creates a new byte array output stream. The buffer capacity is
   * initially 32 bytes, though its size increases if necessary.
   */
  public TLinSeekableDirectByteBufferOutputStream() {
    this(32);
  }

  /**
   * Creates a new byte array output stream, with a buffer capacity of
   * the specified size, in bytes.
   *
   * @param size the initial size.
   * @throws IllegalArgumentException if size is negative.
   */
  public TLinSeekableDirectByteBufferOutputStream(int size) {
    if (size < 0) {
      throw new IllegalArgumentException("Negative initial size: "
                                         + size);
    }
    this.buffer = ByteBuffer.allocateDirect(size);
    // Registers the buffer with the object counter; release() must be the only place that
    // unregisters it.
    TLinDestroyableObjectCounter.objectCreated(this);
  }

  /**
   * Increases the capacity to ensure that it can hold at least the
   * number of elements specified by the minimum capacity argument.
   *
   * @param minCapacity the desired minimum capacity
   * @throws OutOfMemoryError if {@code minCapacity < 0}.  This is
   *                          interpreted as a request for the unsatisfiably large capacity
   *                          {@code (long) Integer.MAX_VALUE + (minCapacity - Integer.MAX_VALUE)}.
   */
  private void ensureCapacity(int minCapacity) {
    // overflow-conscious code
    if (minCapacity - buffer.capacity() > 0) {
      grow(minCapacity);
    }
  }

  /**
   * Increases the capacity to ensure that it can hold at least the
   * number of elements specified by the minimum capacity argument.
   *
   * @param minCapacity the desired minimum capacity
   */
  private void grow(int minCapacity) {
    // overflow-conscious code
    int oldCapacity = buffer.capacity();
    int newCapacity = oldCapacity << 1;
    if (newCapacity - minCapacity < 0) {
      newCapacity = minCapacity;
    }
    if (newCapacity - MAX_ARRAY_SIZE > 0) {
      newCapacity = hugeCapacity(minCapacity);
    }
    ByteBuffer newBuf = ByteBuffer.allocateDirect(newCapacity);
    // clear() exposes the whole old buffer, including bytes beyond a backwards seek. put copies
    // them and the new buffer's position is then restored to the same write offset.
    int pos = buffer.position();
    buffer.clear();
    buffer = newBuf.put(buffer);
    buffer.position(pos);
  }

  private static int hugeCapacity(int minCapacity) {
    if (minCapacity < 0) // overflow
    {
      throw new OutOfMemoryError();
    }
    return (minCapacity > MAX_ARRAY_SIZE) ?
           Integer.MAX_VALUE :
           MAX_ARRAY_SIZE;
  }

  @Override
  public synchronized void write(int b) {
    if (buffer == null) {
      throw new IllegalStateException("Stream already closed");
    }
    ensureCapacity(buffer.position() + 1);
    buffer.put((byte) b);
  }

  @Override
  public synchronized void write(byte b[], int off, int len) {
    if (buffer == null) {
      throw new IllegalStateException("Stream already closed");
    }
    // The difference form (off + len) - b.length keeps an overflowing off + len from passing the
    // check.
    if ((off < 0) || (off > b.length) || (len < 0) ||
        ((off + len) - b.length > 0)) {
      throw new IndexOutOfBoundsException();
    }
    ensureCapacity(buffer.position() + len);
    buffer.put(b, off, len);
  }

  /**
   * Returns the bytes written to this stream in a direct byte buffer that can be passed to a
   * native method.
   * The returned buffer is flipped so that it holds the bytes from position 0 to <code>max(p,s) - 1</code>,
   * where p is the current position of this stream as indicated by the Seekable interface,
   * and s is the position that was reached before the last seek backwards.
   * Calling this method closes this stream; no new bytes can be written to it any longer.
   */
  public synchronized ByteBuffer getByteBuffer() {
    if (buffer == null) {
      throw new IllegalStateException("Stream already closed");
    }
    // Moving the position to max(position, logicalSize) before flip() sets the limit so bytes
    // written before a backwards seek are kept.
    buffer.position(Math.max(buffer.position(), logicalSize));
    buffer.flip();
    try {
      return buffer;
    } finally {
      // Releasing in finally hands ownership to the caller. This stream is then closed and any
      // later write, seek or getByteBuffer throws IllegalStateException.
      release();
    }
  }


  @Override
  public synchronized String toString() {
    return String.valueOf(buffer);
  }

  @Override
  public synchronized void close() throws IOException {
    release();
  }

  private void release() {
    buffer = null;
    TLinDestroyableObjectCounter.objectDestroyed(this);
  }


  @Override
  public synchronized void seek(long aPos) throws IOException {
    if (buffer == null) {
      throw new IllegalStateException("Stream already closed");
    }
    if (aPos > Integer.MAX_VALUE) {
      throw new IllegalArgumentException("Position out of range: " + aPos);
    }
    int newCount = (int) aPos;

    // Records the end reached before a backwards seek. A later backwards seek from a lower
    // position never lowers it.
    if (newCount < buffer.position()) {
      logicalSize = Math.max(logicalSize, buffer.position());
    }

    ensureCapacity(newCount);
    buffer.position(newCount);
  }

  @Override
  public synchronized long getFilePointer() throws IOException {
    if (buffer == null) {
      throw new IllegalStateException("Stream already closed");
    }
    return buffer.position();
  }
}
