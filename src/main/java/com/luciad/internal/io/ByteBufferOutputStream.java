package com.luciad.internal.io;

import com.luciad.internal.view.ReferenceTracker;
import com.sun.media.jai.codec.Seekable;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Similar to {@link ByteArrayOutputStream} but writes to a resizable {@link ByteBuffer}
 * and allows seeking.
 */
public class ByteBufferOutputStream extends OutputStream implements Seekable {

  /**
   * Null after close or toByteBuffer. Every method except toString and close rejects a null buffer
   * with IllegalStateException.
   */
  private ByteBuffer buffer;
  /**
   * End of the data written before the last backward seek.
   */
  private int highWaterMark;
  private boolean direct;

  /**
   * The maximum size of array to allocate.
   */
  private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;

  /**
   * Creates a new byte array output stream. The buffer capacity is
   * initially 32 bytes, though its size increases if necessary.
   */
  public ByteBufferOutputStream() {
    this(32);
  }

  /**
   * Creates a new byte array output stream, with a buffer capacity of
   * the specified size, in bytes.
   *
   * @param aInitialCapacity the initial size.
   * @throws IllegalArgumentException if size is negative.
   */
  public ByteBufferOutputStream(int aInitialCapacity) {
    this(aInitialCapacity, /*direct*/ true);
  }

  /**
   * Creates a new byte array output stream, with a buffer capacity of
   * the specified size, in bytes.
   *
   * @param aInitialCapacity the initial size.
   * @param aDirect          if the buffer should be a direct buffer or not
   * @throws IllegalArgumentException if size is negative.
   */
  public ByteBufferOutputStream(int aInitialCapacity, boolean aDirect) {
    if (aInitialCapacity < 0) {
      throw new IllegalArgumentException("Negative initial size: " + aInitialCapacity);
    }
    direct = aDirect;
    buffer = direct ? ByteBuffer.allocateDirect(aInitialCapacity) : ByteBuffer.allocate(aInitialCapacity);
    // Stays registered with ReferenceTracker until release untracks it.
    ReferenceTracker.track(this, false);
  }

  private void ensureCapacity(int aMinCapacity) {
    // overflow-conscious code
    if (aMinCapacity - buffer.capacity() > 0) {
      grow(aMinCapacity);
    }
  }

  private void grow(int aMinCapacity) {
    // overflow-conscious code
    int oldCapacity = buffer.capacity();
    int newCapacity = oldCapacity << 1;
    if (newCapacity - aMinCapacity < 0) {
      newCapacity = aMinCapacity;
    }
    if (newCapacity - MAX_ARRAY_SIZE > 0) {
      newCapacity = hugeCapacity(aMinCapacity);
    }
    // The replacement keeps the same direct or heap kind as the original.
    ByteBuffer newBuffer = direct ? ByteBuffer.allocateDirect(newCapacity) : ByteBuffer.allocate(newCapacity);
    // Copies everything up to the furthest byte written, including data beyond the current position
    // after a backward seek. The new buffer is then positioned at the old write position.
    int pos = buffer.position();
    buffer.limit(Math.max(pos, highWaterMark));
    buffer.position(0);
    newBuffer.put(buffer);
    newBuffer.position(pos);
    buffer = newBuffer;
  }

  private static int hugeCapacity(int aMinCapacity) {
    if (aMinCapacity < 0) {
      // overflow
      throw new OutOfMemoryError();
    }
    return (aMinCapacity > MAX_ARRAY_SIZE) ? Integer.MAX_VALUE : MAX_ARRAY_SIZE;
  }

  @Override
  public synchronized void write(int aByte) {
    if (buffer == null) {
      throw new IllegalStateException("Stream already closed");
    }
    // The capacity check must come first, because ByteBuffer.put throws BufferOverflowException
    // when the buffer has no room.
    ensureCapacity(buffer.position() + 1);
    buffer.put((byte) aByte);
  }

  @Override
  public synchronized void write(byte[] aBuffer, int aOffset, int aLength) {
    if (buffer == null) {
      throw new IllegalStateException("Stream already closed");
    }
    // The subtraction form keeps the check correct when aOffset + aLength overflows int.
    if ((aOffset < 0) || (aOffset > aBuffer.length) || (aLength < 0) ||
        ((aOffset + aLength) - aBuffer.length > 0)) {
      throw new IndexOutOfBoundsException();
    }
    ensureCapacity(buffer.position() + aLength);
    buffer.put(aBuffer, aOffset, aLength);
  }

  /**
   * Returns the underlying buffer, flipped so that the written data can be read.
   * <p>
   * After this call the stream is closed.
   * </p>
   *
   * @return the underlying buffer
   */
  public synchronized ByteBuffer toByteBuffer() {
    if (buffer == null) {
      throw new IllegalStateException("Stream already closed");
    }
    // Advances to the furthest byte written, so flip covers all data even after a backward seek.
    // Example: write 100 bytes, seek to 40; the position becomes 100 again and the limit becomes
    // 100.
    buffer.position(Math.max(buffer.position(), highWaterMark));
    buffer.flip();
    // The buffer is handed to the caller, and the finally block then closes this stream.
    try {
      return buffer;
    } finally {
      release();
    }
  }

  /**
   * Returns a description of the underlying buffer.
   *
   * @return the string representation of the underlying buffer.
   */
  @Override
  public synchronized String toString() {
    // Yields "null" once the stream is closed.
    return String.valueOf(buffer);
  }

  @Override
  public synchronized void close() throws IOException {
    release();
  }

  private void release() {
    buffer = null;
    ReferenceTracker.untrack(this);
  }

  public synchronized void seek(long position) throws IOException {
    if (buffer == null) {
      throw new IllegalStateException("Stream already closed");
    }
    if (position > Integer.MAX_VALUE) {
      throw new IllegalArgumentException("Position out of range: " + position);
    }
    int newPos = (int) position;
    // Records the old end before moving back, as toByteBuffer relies on highWaterMark.
    if (newPos < buffer.position()) {
      highWaterMark = Math.max(highWaterMark, buffer.position());
    }
    // Must come before position(newPos), because ByteBuffer.position throws when the new position
    // exceeds the limit, which here equals the capacity.
    ensureCapacity(newPos);
    buffer.position(newPos);
  }

  public synchronized long getFilePointer() throws IOException {
    if (buffer == null) {
      throw new IllegalStateException("Stream already closed");
    }
    return buffer.position();
  }
}
