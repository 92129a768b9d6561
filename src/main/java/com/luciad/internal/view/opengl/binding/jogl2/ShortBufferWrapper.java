/*
 * Adapts a java.nio.ShortBuffer to the ILcdGLShortBuffer and ILcdGLNIOBuffer interfaces by
 * delegating each call to one wrapped buffer. Mutating calls return this for chaining, and NIO
 * underflow, overflow, read-only and invalid-mark exceptions are rethrown as their TLcdGL
 * counterparts; other NIO exceptions pass through unchanged. slice, duplicate and asReadOnlyBuffer
 * wrap new NIO buffers that share the same contents. getBuffer exposes the wrapped buffer so it
 * can be passed to OpenGL calls.
 */
package com.luciad.internal.view.opengl.binding.jogl2;

import com.luciad.view.opengl.binding.ILcdGLBuffer;
import com.luciad.view.opengl.binding.ILcdGLNIOBuffer;
import com.luciad.view.opengl.binding.ILcdGLShortBuffer;
import com.luciad.view.opengl.binding.TLcdGLBufferOverflowException;
import com.luciad.view.opengl.binding.TLcdGLBufferUnderflowException;
import com.luciad.view.opengl.binding.TLcdGLInvalidMarkException;
import com.luciad.view.opengl.binding.TLcdGLReadOnlyBufferException;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.InvalidMarkException;
import java.nio.ReadOnlyBufferException;
import java.nio.ShortBuffer;

/**
 * This class wraps ShortBuffer objects.
 */
class ShortBufferWrapper implements ILcdGLNIOBuffer, ILcdGLShortBuffer {

  /**
   * The only state; position, limit and mark live in this buffer and are shared with anyone else
   * holding it.
   */
  private ShortBuffer buffer;

  ShortBufferWrapper(ShortBuffer aBuffer) {
    buffer = aBuffer;
  }

  /**
   * Allocates a new buffer.
   */
  static ShortBufferWrapper allocate(int capacity) {
    // A heap buffer with zeroed contents, not a direct one.
    return new ShortBufferWrapper(ShortBuffer.allocate(capacity));
  }

  /**
   * Wraps a buffer around an array.
   */
  static ShortBufferWrapper wrap(short[] array, int offset, int length) {
    // For an array of 10 with offset 2 and length 5, position is 2, limit 7 and capacity 10.
    return new ShortBufferWrapper(ShortBuffer.wrap(array, offset, length));
  }

  /**
   * Wraps a buffer around an array.
   */
  static ShortBufferWrapper wrap(short[] array) {
    return new ShortBufferWrapper(ShortBuffer.wrap(array));
  }

  /**
   * @see ILcdGLShortBuffer#slice()
   */
  public ILcdGLShortBuffer slice() {
    // The slice starts at the current position with capacity equal to remaining; with position 3
    // and limit 8 it has capacity 5 and its index 0 is element 3 here.
    return new ShortBufferWrapper(buffer.slice());
  }

  /**
   * @see ILcdGLShortBuffer#duplicate()
   */
  public ILcdGLShortBuffer duplicate() {
    // Shares contents but has its own position, limit and mark, starting with the same values.
    return new ShortBufferWrapper(buffer.duplicate());
  }

  /**
   * @see ILcdGLShortBuffer#asReadOnlyBuffer()
   */
  public ILcdGLShortBuffer asReadOnlyBuffer() {
    // Every put on the view throws, which surfaces as TLcdGLReadOnlyBufferException.
    return new ShortBufferWrapper(buffer.asReadOnlyBuffer());
  }

  /**
   * @see ILcdGLShortBuffer#get()
   */
  public short get() throws TLcdGLBufferUnderflowException {
    try {
      // Reads at position and advances it by one; underflow occurs when position equals limit.
      return buffer.get();
    } catch (BufferUnderflowException e) {
      throw new TLcdGLBufferUnderflowException(e.getMessage());
    }
  }

  /**
   * @see ILcdGLShortBuffer#put(short)
   */
  public ILcdGLShortBuffer put(short b) {
    try {
      // Writes at position and advances it; overflow occurs when position equals limit.
      buffer.put(b);
      return this;
    } catch (BufferOverflowException e) {
      throw new TLcdGLBufferOverflowException(e.getMessage());
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  /**
   * @see ILcdGLShortBuffer#get(int)
   */
  public short get(int index) {
    // Absolute reads leave position alone; an index below 0 or at or above limit throws
    // IndexOutOfBoundsException, which is not mapped.
    return buffer.get(index);
  }

  /**
   * @see ILcdGLShortBuffer#put(int, short)
   */
  public ILcdGLShortBuffer put(int index, short b) {
    try {
      // Index errors propagate as IndexOutOfBoundsException; only the read-only case is mapped.
      buffer.put(index, b);
      return this;
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  /**
   * @see ILcdGLShortBuffer#get(short[], int, int)
   */
  public ILcdGLShortBuffer get(short[] dst, int offset, int length) {
    try {
      // If length exceeds remaining, nothing is copied and underflow is thrown; otherwise position
      // advances by length.
      buffer.get(dst, offset, length);
      return this;
    } catch (BufferUnderflowException e) {
      throw new TLcdGLBufferUnderflowException(e.getMessage());
    }
  }

  /**
   * @see ILcdGLShortBuffer#get(short[])
   */
  public ILcdGLShortBuffer get(short[] dst) {
    try {
      buffer.get(dst);
      return this;
    } catch (BufferUnderflowException e) {
      // This handler throws without carrying the NIO message.
      throw new TLcdGLBufferUnderflowException();
    }
  }

  /**
   * @see ILcdGLShortBuffer#put(com.luciad.view.opengl.binding.ILcdGLShortBuffer)
   */
  public ILcdGLShortBuffer put(ILcdGLShortBuffer src) {
    try {
      if (src instanceof ShortBufferWrapper) {
        // Copies all of src's remaining elements and advances both positions; overflow if src has
        // more remaining than this buffer.
        buffer.put(((ShortBufferWrapper) src).buffer);
      }
      return this;
    } catch (BufferOverflowException e) {
      throw new TLcdGLBufferOverflowException(e.getMessage());
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  /**
   * @see ILcdGLShortBuffer#put(short[], int, int)
   */
  public ILcdGLShortBuffer put(short[] src, int offset, int length) {
    try {
      // If length exceeds remaining, nothing is written and overflow is thrown.
      buffer.put(src, offset, length);
      return this;
    } catch (BufferOverflowException e) {
      throw new TLcdGLBufferOverflowException(e.getMessage());
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  /**
   * @see ILcdGLShortBuffer#put(short[])
   */
  public ILcdGLShortBuffer put(short[] src) {
    try {
      buffer.put(src);
      return this;
    } catch (BufferOverflowException e) {
      throw new TLcdGLBufferOverflowException(e.getMessage());
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  /**
   * @see ILcdGLShortBuffer#hasArray()
   */
  public boolean hasArray() {
    // True for array-backed, writable buffers; direct buffers and read-only views give false.
    return buffer.hasArray();
  }

  /**
   * @see ILcdGLShortBuffer#array()
   */
  public short[] array() {
    try {
      // A buffer with no backing array throws UnsupportedOperationException, which is not mapped.
      return buffer.array();
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  /**
   * @see ILcdGLShortBuffer#arrayOffset()
   */
  public int arrayOffset() throws TLcdGLReadOnlyBufferException, UnsupportedOperationException {
    try {
      // The array index of element 0; a slice taken at position 3 of a wrapped array reports 3.
      return buffer.arrayOffset();
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  /**
   * @see ILcdGLShortBuffer#compact()
   */
  public ILcdGLShortBuffer compact() {
    try {
      // Moves the remaining elements to the start, sets position to their count and limit to
      // capacity; with position 2 and limit 5, three elements move and position becomes 3.
      buffer.compact();
      return this;
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  @Override
  public String toString() {
    return buffer.toString();
  }

  @Override
  public int hashCode() {
    // The hash depends on the remaining elements, so it changes whenever position, limit or
    // contents change.
    return buffer.hashCode();
  }

  @Override
  public boolean equals(Object other) {
    if (other instanceof ShortBufferWrapper) {
      // Unwraps so two wrappers compare by their buffers' remaining contents.
      other = ((ShortBufferWrapper) other).buffer;
    }
    return buffer.equals(other);
  }

  public int capacity() {
    return buffer.capacity();
  }

  public int position() {
    return buffer.position();
  }

  public ILcdGLBuffer position(int newPosition) {
    // Throws IllegalArgumentException if newPosition is negative or above limit; a mark beyond it
    // is discarded.
    buffer.position(newPosition);
    return this;
  }

  public int limit() {
    return buffer.limit();
  }

  public ILcdGLBuffer limit(int newLimit) {
    // If position is above the new limit it is moved down to it.
    buffer.limit(newLimit);
    return this;
  }

  public ILcdGLBuffer mark() {
    buffer.mark();
    return this;
  }

  public ILcdGLBuffer reset() {
    try {
      // Returns to the mark; if mark was never set, the NIO error is rethrown as
      // TLcdGLInvalidMarkException.
      buffer.reset();
      return this;
    } catch (InvalidMarkException e) {
      throw new TLcdGLInvalidMarkException();
    }
  }

  public ILcdGLBuffer clear() {
    // Resets position to 0 and limit to capacity without erasing the contents.
    buffer.clear();
    return this;
  }

  public ILcdGLBuffer flip() {
    // Prepares written data for reading: after four puts from 0, limit becomes 4 and position 0.
    buffer.flip();
    return this;
  }

  public ILcdGLBuffer rewind() {
    buffer.rewind();
    return this;
  }

  public int remaining() {
    return buffer.remaining();
  }

  public boolean hasRemaining() {
    return buffer.hasRemaining();
  }

  public boolean isReadOnly() {
    return buffer.isReadOnly();
  }

  @Override
  public Buffer getBuffer() {
    // Returns the wrapped buffer itself, so position changes made through it are seen by this
    // wrapper.
    return buffer;
  }
}
