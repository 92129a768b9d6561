/*
 * Adapts a java.nio FloatBuffer to the ILcdGLFloatBuffer and ILcdGLNIOBuffer interfaces by
 * forwarding each instance method to the one wrapped buffer, and returns this wrapper from
 * mutators so calls can be chained. Position, limit, mark and contents all live in the wrapped
 * buffer, so every method, and any caller holding the result of getBuffer, reads and moves the
 * same state. The NIO underflow, overflow, read-only and invalid-mark exceptions are rethrown as
 * their TLcdGL counterparts. Other runtime exceptions, such as IndexOutOfBoundsException from the
 * indexed methods, pass through unchanged.
 */
package com.luciad.internal.view.opengl.binding.jogl2;

import com.luciad.view.opengl.binding.ILcdGLBuffer;
import com.luciad.view.opengl.binding.ILcdGLFloatBuffer;
import com.luciad.view.opengl.binding.ILcdGLNIOBuffer;
import com.luciad.view.opengl.binding.TLcdGLBufferOverflowException;
import com.luciad.view.opengl.binding.TLcdGLBufferUnderflowException;
import com.luciad.view.opengl.binding.TLcdGLInvalidMarkException;
import com.luciad.view.opengl.binding.TLcdGLReadOnlyBufferException;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.FloatBuffer;
import java.nio.InvalidMarkException;
import java.nio.ReadOnlyBufferException;

class FloatBufferImpl implements ILcdGLFloatBuffer, ILcdGLNIOBuffer {

  /**
   * Holds all buffer state; assigned only in the constructor, which does no null check, so a null
   * argument fails with NullPointerException on first use.
   */
  private FloatBuffer fBuffer;

  FloatBufferImpl(FloatBuffer aBuffer) {
    fBuffer = aBuffer;
  }

  static FloatBufferImpl allocate(int capacity) {
    // Heap-backed, so hasArray is true and arrayOffset is 0; a negative capacity throws
    // IllegalArgumentException.
    return new FloatBufferImpl(FloatBuffer.allocate(capacity));
  }

  static FloatBufferImpl wrap(float[] array, int offset, int length) {
    // The whole array sets the capacity and the window sets the cursor: an array of 10 with offset
    // 2 and length 5 gives position 2, limit 7, capacity 10, and writes show in the array.
    return new FloatBufferImpl(FloatBuffer.wrap(array, offset, length));
  }

  static FloatBufferImpl wrap(float[] array) {
    return new FloatBufferImpl(FloatBuffer.wrap(array));
  }

  public ILcdGLFloatBuffer slice() {
    // Shares content from the current position on, with its own cursor: at position 3 and limit 8
    // the slice has capacity 5, and its index 0 is element 3 here.
    return new FloatBufferImpl(fBuffer.slice());
  }

  public ILcdGLFloatBuffer duplicate() {
    // Shares content but copies position, limit and mark, which then move independently of this
    // wrapper.
    return new FloatBufferImpl(fBuffer.duplicate());
  }

  public ILcdGLFloatBuffer asReadOnlyBuffer() {
    return new FloatBufferImpl(fBuffer.asReadOnlyBuffer());
  }

  public float get() throws TLcdGLBufferUnderflowException {
    try {
      // Reads at position and advances it by one; when position equals limit, nothing is read.
      return fBuffer.get();
    } catch (BufferUnderflowException e) {
      throw new TLcdGLBufferUnderflowException(e.getMessage());
    }
  }

  public ILcdGLFloatBuffer put(float value) {
    try {
      fBuffer.put(value);
      return this;
    } catch (BufferOverflowException e) {
      throw new TLcdGLBufferOverflowException(e.getMessage());
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  public float get(int index) {
    // Absolute read that leaves position alone; an index outside 0 to limit-1 throws
    // IndexOutOfBoundsException untranslated.
    return fBuffer.get(index);
  }

  public ILcdGLFloatBuffer put(int index, float value) {
    try {
      fBuffer.put(index, value);
      return this;
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  public ILcdGLFloatBuffer get(float[] dst, int offset, int length) {
    try {
      // NIO checks length against remaining before copying, so on underflow no element is copied
      // and position is unchanged.
      fBuffer.get(dst, offset, length);
      return this;
    } catch (BufferUnderflowException e) {
      throw new TLcdGLBufferUnderflowException(e.getMessage());
    }
  }

  public ILcdGLFloatBuffer get(float[] dst) {
    try {
      fBuffer.get(dst);
      return this;
    } catch (BufferUnderflowException e) {
      throw new TLcdGLBufferUnderflowException();
    }
  }

  public ILcdGLFloatBuffer put(ILcdGLFloatBuffer src) {
    try {
      // Only buffers of this implementation are copied; other sources are ignored.
      if (src instanceof FloatBufferImpl) {
        // Copies every remaining element of src and advances both positions; if src has more
        // remaining than this buffer, overflow is thrown and neither position moves.
        fBuffer.put(((FloatBufferImpl) src).fBuffer);
      }
      return this;
    } catch (BufferOverflowException e) {
      throw new TLcdGLBufferOverflowException(e.getMessage());
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  public ILcdGLFloatBuffer put(float[] src, int offset, int length) {
    try {
      fBuffer.put(src, offset, length);
      return this;
    } catch (BufferOverflowException e) {
      throw new TLcdGLBufferOverflowException(e.getMessage());
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  public ILcdGLFloatBuffer put(float[] src) {
    try {
      fBuffer.put(src);
      return this;
    } catch (BufferOverflowException e) {
      throw new TLcdGLBufferOverflowException(e.getMessage());
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  public boolean hasArray() {
    return fBuffer.hasArray();
  }

  public float[] array() {
    try {
      // A buffer that is not array-backed throws UnsupportedOperationException untranslated, so
      // check hasArray first.
      return fBuffer.array();
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  public int arrayOffset() throws TLcdGLReadOnlyBufferException, UnsupportedOperationException {
    try {
      return fBuffer.arrayOffset();
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  public ILcdGLFloatBuffer compact() {
    try {
      // Moves the elements between position and limit to the start: with position 2 and limit 5,
      // three elements go to indices 0 to 2, position becomes 3 and limit becomes capacity.
      fBuffer.compact();
      return this;
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  @Override
  public String toString() {
    return fBuffer.toString();
  }

  @Override
  public int hashCode() {
    // Depends on the remaining elements, so it changes with position, limit or content; do not
    // mutate a wrapper kept as a hash key.
    return fBuffer.hashCode();
  }

  @Override
  public boolean equals(Object ob) {
    // Accepts another wrapper or a raw FloatBuffer; NIO compares only the remaining elements,
    // treating NaN as equal to NaN, so buffers of different capacity can be equal.
    if (ob instanceof FloatBufferImpl) {
      ob = ((FloatBufferImpl) ob).fBuffer;
    }
    return fBuffer.equals(ob);
  }

  public int capacity() {
    return fBuffer.capacity();
  }

  public int position() {
    return fBuffer.position();
  }

  public ILcdGLBuffer position(int newPosition) {
    fBuffer.position(newPosition);
    return this;
  }

  public int limit() {
    return fBuffer.limit();
  }

  public ILcdGLBuffer limit(int newLimit) {
    fBuffer.limit(newLimit);
    return this;
  }

  public ILcdGLBuffer mark() {
    fBuffer.mark();
    return this;
  }

  public ILcdGLBuffer reset() {
    try {
      fBuffer.reset();
      return this;
    } catch (InvalidMarkException e) {
      throw new TLcdGLInvalidMarkException();
    }
  }

  public ILcdGLBuffer clear() {
    fBuffer.clear();
    return this;
  }

  public ILcdGLBuffer flip() {
    // Sets limit to position and position to 0: after putting 4 floats into capacity 10, position
    // 0 and limit 4 let the data be read back.
    fBuffer.flip();
    return this;
  }

  public ILcdGLBuffer rewind() {
    fBuffer.rewind();
    return this;
  }

  public int remaining() {
    return fBuffer.remaining();
  }

  public boolean hasRemaining() {
    return fBuffer.hasRemaining();
  }

  public boolean isReadOnly() {
    return fBuffer.isReadOnly();
  }

  @Override
  public Buffer getBuffer() {
    // Returns the live wrapped buffer, not a copy, so moving its position moves this wrapper's
    // too.
    return fBuffer;
  }
}
