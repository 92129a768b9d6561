package com.luciad.internal.io;

import com.sun.media.jai.codec.Seekable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Same as {@code ByteArrayOutputStream} but also implements {@code Seekable} to
 * allow seeking.
 */
public class SeekableByteArrayOutputStream extends ByteArrayOutputStream implements Seekable {

  /**
   * The maximum size of array to allocate.
   */
  private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;

  /**
   * The end of the written data before seeking backwards
   */
  private int highWaterMark = 0;

  /**
   * Creates a new byte array output stream. The buffer capacity is
   * initially 32 bytes, though its size increases if necessary.
   */
  public SeekableByteArrayOutputStream() {
    this(32);
  }

  /**
   * Creates a new byte array output stream, with a buffer capacity of
   * the specified size, in bytes.
   *
   * @param   size   the initial size.
   * @throws  IllegalArgumentException if size is negative.
   */
  public SeekableByteArrayOutputStream(int size) {
    super(size);
  }

  /**
   * Compares by subtraction, so a minCapacity that wrapped negative on overflow does not grow the
   * buffer here.
   */
  private void ensureCapacity(int minCapacity) {
    // overflow-conscious code
    if (minCapacity - buf.length > 0) {
      grow(minCapacity);
    }
  }

  private void grow(int minCapacity) {
    // overflow-conscious code
    int oldCapacity = buf.length;
    // Doubles the capacity, for example 32 to 64. This can wrap negative, which the subtraction
    // checks below absorb.
    int newCapacity = oldCapacity << 1;
    if (newCapacity - minCapacity < 0) {
      newCapacity = minCapacity;
    }
    // Also taken when doubling wrapped negative, since that subtraction comes out positive.
    if (newCapacity - MAX_ARRAY_SIZE > 0) {
      newCapacity = hugeCapacity(minCapacity);
    }
    buf = Arrays.copyOf(buf, newCapacity);
  }

  private static int hugeCapacity(int minCapacity) {
    if (minCapacity < 0) {
      // overflow
      throw new OutOfMemoryError();
    }
    return (minCapacity > MAX_ARRAY_SIZE) ? Integer.MAX_VALUE : MAX_ARRAY_SIZE;
  }

  /**
   * Moving backwards first records the current end in highWaterMark, so size() and toByteArray
   * still cover the data written beyond the new position. Moving forward grows the buffer to at
   * least newPos.
   */
  public synchronized void seek(long position) throws IOException {
    if (position > Integer.MAX_VALUE) {
      throw new IllegalArgumentException("Position out of range: " + position);
    }
    int newPos = (int) position;
    if (newPos < count) {
      highWaterMark = Math.max(highWaterMark, count);
    }
    ensureCapacity(newPos);
    // Inherited writes continue at count, so setting count moves the write pointer.
    count = newPos;
  }

  public synchronized long getFilePointer() throws IOException {
    return count;
  }

  @Override
  public synchronized int size() {
    // Reports the furthest extent ever written, not the current write position.
    return Math.max(super.size(), highWaterMark);
  }

  @Override
  public synchronized byte[] toByteArray() {
    return Arrays.copyOf(buf, size());
  }

  @Override
  public synchronized void reset() {
    super.reset();
    // Also forgets earlier backward seeks, so a reset stream reports size 0.
    highWaterMark = 0;
  }
}
