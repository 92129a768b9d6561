package com.luciad.internal.io;

import com.sun.media.jai.codec.Seekable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * A ByteArrayOutputStream which supports the {@link Seekable} interface.
 */
public class TLinSeekableByteArrayOutputStream extends ByteArrayOutputStream implements Seekable {

  private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;

  private int logicalSize = 0;

  /**
   * Creates a new byte array output stream, with a buffer capacity of
   * the specified size, in bytes.
   *
   * @param aInitialCapacity the initial buffer size.
   */
  public TLinSeekableByteArrayOutputStream( int aInitialCapacity ) {
    super(aInitialCapacity);
  }

  /**
   * Creates a new byte array output stream. The buffer capacity is
   * initially 32 bytes, though its size increases if necessary.
   */
  public TLinSeekableByteArrayOutputStream() {
    super();
  }


  /**
   * Increases the capacity if necessary to ensure that it can hold
   * at least the number of elements specified by the minimum
   * capacity argument.
   *
   * @param aMinCapacity the desired minimum capacity
   * @throws OutOfMemoryError if {@code minCapacity < 0}.  This is
   *         interpreted as a request for the unsatisfiably large capacity
   *         {@code (long) Integer.MAX_VALUE + (minCapacity - Integer.MAX_VALUE)}.
   */
  private void ensureCapacity(int aMinCapacity) {
    // overflow-conscious code
    if (aMinCapacity - buf.length > 0) {
      grow(aMinCapacity);
    }
  }

  /**
   * Increases the capacity to ensure that it can hold at least the
   * number of elements specified by the minimum capacity argument.
   *
   * @param aMinCapacity the desired minimum capacity
   */
  private void grow(int aMinCapacity) {
    // overflow-conscious code
    int oldCapacity = buf.length;
    // Capacity doubles on growth. Overflow is caught by the subtractions below rather than by
    // direct comparison.
    int newCapacity = oldCapacity << 1;
    if (newCapacity - aMinCapacity < 0) {
      newCapacity = aMinCapacity;
    }
    if (newCapacity - MAX_ARRAY_SIZE > 0) {
      newCapacity = hugeCapacity(aMinCapacity);
    }
    buf = Arrays.copyOf(buf, newCapacity);
  }

  private static int hugeCapacity(int aMinCapacity) {
    if (aMinCapacity < 0) // overflow
    {
      throw new OutOfMemoryError();
    }
    // Requests above MAX_ARRAY_SIZE get Integer.MAX_VALUE; a negative request means an int
    // overflow and is refused.
    return (aMinCapacity > MAX_ARRAY_SIZE) ?
           Integer.MAX_VALUE :
           MAX_ARRAY_SIZE;
  }

  @Override
  public synchronized void seek(long aPos) throws IOException {
    if (aPos > Integer.MAX_VALUE) {
      throw new IllegalArgumentException("Position out of range: " + aPos);
    }
    int newCount = (int) aPos;

    // On a backwards seek the old end is kept as logicalSize so size() and toByteArray() still
    // include bytes written beyond the new position.
    if (newCount < count) {
      logicalSize = Math.max(logicalSize, count);
    }

    // A forward seek past the end grows the buffer; the gap holds whatever the array contains,
    // zeros for newly grown space.
    ensureCapacity(newCount);
    count = newCount;
  }

  @Override
  public synchronized long getFilePointer() throws IOException {
    return count;
  }

  @Override
  public synchronized int size() {
    //we might have gotten a logicalSize because of a seek().
    return Math.max(super.size(), logicalSize);
  }

  @Override
  public synchronized byte[] toByteArray() {
    // Copies up to the larger of position and logicalSize, so a backwards seek does not truncate
    // the result.
    return Arrays.copyOf(buf, size());
  }

  @Override
  public synchronized void reset() {
    super.reset();
    // Clears logicalSize too, or a reset stream would still report the old size.
    logicalSize = 0;
  }
}
