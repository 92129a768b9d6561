/*
 * Presents a java.nio IntBuffer through the ILcdGLIntBuffer and ILcdGLNIOBuffer interfaces, so
 * callers can use it in the TLcdGL buffer API while getBuffer still exposes the NIO object. Each
 * instance method delegates to the single wrapped buffer, which owns the cursor, the mark and the
 * contents. Mutators return this wrapper for chaining. The views from slice, duplicate and
 * asReadOnlyBuffer wrap new NIO buffers that share the same contents. NIO underflow, overflow,
 * read-only and invalid-mark failures are rethrown as TLcdGL exceptions; other exceptions
 * propagate as thrown.
 */
package com.luciad.internal.view.opengl.binding.jogl2;

import com.luciad.view.opengl.binding.ILcdGLBuffer;
import com.luciad.view.opengl.binding.ILcdGLIntBuffer;
import com.luciad.view.opengl.binding.ILcdGLNIOBuffer;
import com.luciad.view.opengl.binding.TLcdGLBufferOverflowException;
import com.luciad.view.opengl.binding.TLcdGLBufferUnderflowException;
import com.luciad.view.opengl.binding.TLcdGLInvalidMarkException;
import com.luciad.view.opengl.binding.TLcdGLReadOnlyBufferException;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.IntBuffer;
import java.nio.InvalidMarkException;
import java.nio.ReadOnlyBufferException;

class IntBufferImpl implements ILcdGLIntBuffer, ILcdGLNIOBuffer {

  /**
   * The only state; set once in the constructor and never reassigned.
   */
  private IntBuffer fBuffer;

  IntBufferImpl(IntBuffer aBuffer) {
    fBuffer = aBuffer;
  }

  static IntBufferImpl allocate(int capacity) {
    // Elements start at zero, with position 0 and limit equal to capacity.
    return new IntBufferImpl(IntBuffer.allocate(capacity));
  }

  static IntBufferImpl wrap(int[] array, int offset, int length) {
    // offset and length must fit in the array or IndexOutOfBoundsException is thrown; arrayOffset
    // stays 0 because the window is expressed only through position and limit.
    return new IntBufferImpl(IntBuffer.wrap(array, offset, length));
  }

  static IntBufferImpl wrap(int[] array) {
    return new IntBufferImpl(IntBuffer.wrap(array));
  }

  public ILcdGLIntBuffer slice() {
    return new IntBufferImpl(fBuffer.slice());
  }

  public ILcdGLIntBuffer duplicate() {
    return new IntBufferImpl(fBuffer.duplicate());
  }

  public ILcdGLIntBuffer asReadOnlyBuffer() {
    // Writes made through this wrapper stay visible in the read-only view, but writes through the
    // view throw.
    return new IntBufferImpl(fBuffer.asReadOnlyBuffer());
  }

  public int get() throws TLcdGLBufferUnderflowException {
    try {
      return fBuffer.get();
    } catch (BufferUnderflowException e) {
      throw new TLcdGLBufferUnderflowException(e.getMessage());
    }
  }

  public ILcdGLIntBuffer put(int value) {
    try {
      // Writes at position and advances it; when position equals limit nothing is written and
      // overflow is rethrown.
      fBuffer.put(value);
      return this;
    } catch (BufferOverflowException e) {
      throw new TLcdGLBufferOverflowException(e.getMessage());
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  public int get(int index) {
    return fBuffer.get(index);
  }

  public ILcdGLIntBuffer put(int index, int value) {
    try {
      // Absolute writes never overflow; an out-of-range index throws IndexOutOfBoundsException, so
      // only the read-only case needs translating.
      fBuffer.put(index, value);
      return this;
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  public ILcdGLIntBuffer get(int[] dst, int offset, int length) {
    try {
      fBuffer.get(dst, offset, length);
      return this;
    } catch (BufferUnderflowException e) {
      throw new TLcdGLBufferUnderflowException(e.getMessage());
    }
  }

  public ILcdGLIntBuffer get(int[] dst) {
    try {
      // Reads exactly dst.length elements: with 4 remaining and a 6-element dst it throws
      // underflow, copies none and carries no message.
      fBuffer.get(dst);
      return this;
    } catch (BufferUnderflowException e) {
      throw new TLcdGLBufferUnderflowException();
    }
  }

  public ILcdGLIntBuffer put(ILcdGLIntBuffer src) {
    try {
      // Only buffers of this implementation are copied; other sources are ignored.
      if (src instanceof IntBufferImpl) {
        // Transfers src's remaining elements into this buffer, advancing both; too many remaining
        // in src throws overflow before anything is copied.
        fBuffer.put(((IntBufferImpl) src).fBuffer);
      }
      return this;
    } catch (BufferOverflowException e) {
      throw new TLcdGLBufferOverflowException(e.getMessage());
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  public ILcdGLIntBuffer put(int[] src, int offset, int length) {
    try {
      // On overflow nothing is written, and position stays where it was.
      fBuffer.put(src, offset, length);
      return this;
    } catch (BufferOverflowException e) {
      throw new TLcdGLBufferOverflowException(e.getMessage());
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  public ILcdGLIntBuffer put(int[] src) {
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

  public int[] array() {
    try {
      return fBuffer.array();
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  public int arrayOffset() throws TLcdGLReadOnlyBufferException, UnsupportedOperationException {
    try {
      // Gives the backing-array index of this buffer's element 0: a slice taken at position 3 of a
      // heap buffer reports 3.
      return fBuffer.arrayOffset();
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  public ILcdGLIntBuffer compact() {
    try {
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
    return fBuffer.hashCode();
  }

  @Override
  public boolean equals(Object ob) {
    if (ob instanceof IntBufferImpl) {
      // Unwraps another wrapper before comparing, so equality is decided by the remaining elements
      // of both NIO buffers.
      return fBuffer.equals(((IntBufferImpl) ob).fBuffer);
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
    // A value below 0 or above limit throws IllegalArgumentException; a mark above the new
    // position is discarded.
    fBuffer.position(newPosition);
    return this;
  }

  public int limit() {
    return fBuffer.limit();
  }

  public ILcdGLBuffer limit(int newLimit) {
    // If position exceeds the new limit it is pulled down: position 6 then limit(4) leaves
    // position 4.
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
      // Thrown when no mark is set, including after clear or flip discarded it.
      throw new TLcdGLInvalidMarkException();
    }
  }

  public ILcdGLBuffer clear() {
    // Sets position to 0 and limit to capacity without erasing contents, so old values stay
    // readable.
    fBuffer.clear();
    return this;
  }

  public ILcdGLBuffer flip() {
    fBuffer.flip();
    return this;
  }

  public ILcdGLBuffer rewind() {
    // Sets position to 0 but keeps limit, for re-reading the same data.
    fBuffer.rewind();
    return this;
  }

  public int remaining() {
    // Limit minus position: position 2 and limit 7 give 5.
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
    // Exposes the same live NIO buffer this wrapper delegates to, so state changes through either
    // side are shared.
    return fBuffer;
  }
}
