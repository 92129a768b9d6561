/*
 * Wraps a java.nio LongBuffer so it can be passed where ILcdGLLongBuffer and ILcdGLNIOBuffer are
 * required. Each instance method forwards to the wrapped buffer and mutators return this wrapper,
 * so the NIO buffer alone owns position, limit, mark and contents. NIO's underflow, overflow,
 * read-only and invalid-mark exceptions are caught and rethrown as their TLcdGL equivalents.
 * Anything else, such as IndexOutOfBoundsException or IllegalArgumentException, reaches the caller
 * unchanged.
 */
package com.luciad.internal.view.opengl.binding.jogl2;

import com.luciad.view.opengl.binding.ILcdGLBuffer;
import com.luciad.view.opengl.binding.ILcdGLLongBuffer;
import com.luciad.view.opengl.binding.ILcdGLNIOBuffer;
import com.luciad.view.opengl.binding.TLcdGLBufferOverflowException;
import com.luciad.view.opengl.binding.TLcdGLBufferUnderflowException;
import com.luciad.view.opengl.binding.TLcdGLInvalidMarkException;
import com.luciad.view.opengl.binding.TLcdGLReadOnlyBufferException;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.InvalidMarkException;
import java.nio.LongBuffer;
import java.nio.ReadOnlyBufferException;

class LongBufferImpl implements ILcdGLLongBuffer, ILcdGLNIOBuffer {

  /**
   * All cursor and content state lives here; it is assigned only by the constructor.
   */
  private LongBuffer fBuffer;

  LongBufferImpl(LongBuffer aBuffer) {
    fBuffer = aBuffer;
  }

  static LongBufferImpl allocate(int capacity) {
    // A negative capacity throws IllegalArgumentException from NIO.
    return new LongBufferImpl(LongBuffer.allocate(capacity));
  }

  static LongBufferImpl wrap(long[] array, int offset, int length) {
    return new LongBufferImpl(LongBuffer.wrap(array, offset, length));
  }

  static LongBufferImpl wrap(long[] array) {
    // Capacity and limit equal array.length and position is 0; the array and the buffer share
    // storage.
    return new LongBufferImpl(LongBuffer.wrap(array));
  }

  public ILcdGLLongBuffer slice() {
    // The slice's capacity is this buffer's remaining count, and its element 0 is the element at
    // the current position.
    return new LongBufferImpl(fBuffer.slice());
  }

  public ILcdGLLongBuffer duplicate() {
    return new LongBufferImpl(fBuffer.duplicate());
  }

  public ILcdGLLongBuffer asReadOnlyBuffer() {
    // Produces a view whose writes throw, while this wrapper can still modify the shared contents.
    return new LongBufferImpl(fBuffer.asReadOnlyBuffer());
  }

  public long get() throws TLcdGLBufferUnderflowException {
    try {
      // On underflow, position is left unchanged and the NIO message is kept.
      return fBuffer.get();
    } catch (BufferUnderflowException e) {
      throw new TLcdGLBufferUnderflowException(e.getMessage());
    }
  }

  public ILcdGLLongBuffer put(long value) {
    try {
      fBuffer.put(value);
      return this;
    } catch (BufferOverflowException e) {
      throw new TLcdGLBufferOverflowException(e.getMessage());
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  public long get(int index) {
    // Does not move position; valid indices run from 0 to limit-1.
    return fBuffer.get(index);
  }

  public ILcdGLLongBuffer put(int index, long value) {
    try {
      fBuffer.put(index, value);
      return this;
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  public ILcdGLLongBuffer get(long[] dst, int offset, int length) {
    try {
      // Copies length elements into dst starting at offset: with 10 remaining, length 4 fills
      // dst[offset] to dst[offset+3] and moves position by 4.
      fBuffer.get(dst, offset, length);
      return this;
    } catch (BufferUnderflowException e) {
      throw new TLcdGLBufferUnderflowException(e.getMessage());
    }
  }

  public ILcdGLLongBuffer get(long[] dst) {
    try {
      fBuffer.get(dst);
      return this;
    } catch (BufferUnderflowException e) {
      throw new TLcdGLBufferUnderflowException();
    }
  }

  public ILcdGLLongBuffer put(ILcdGLLongBuffer src) {
    try {
      // Only buffers of this implementation are copied; other sources are ignored.
      if (src instanceof LongBufferImpl) {
        // Both src and this buffer advance by the count copied; if src holds more remaining
        // elements than this buffer has room for, overflow is raised before any copy.
        fBuffer.put(((LongBufferImpl) src).fBuffer);
      }
      return this;
    } catch (BufferOverflowException e) {
      throw new TLcdGLBufferOverflowException(e.getMessage());
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  public ILcdGLLongBuffer put(long[] src, int offset, int length) {
    try {
      fBuffer.put(src, offset, length);
      return this;
    } catch (BufferOverflowException e) {
      throw new TLcdGLBufferOverflowException(e.getMessage());
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  public ILcdGLLongBuffer put(long[] src) {
    try {
      // Writes the whole array or nothing: a 5-element array into 3 remaining throws overflow.
      fBuffer.put(src);
      return this;
    } catch (BufferOverflowException e) {
      throw new TLcdGLBufferOverflowException(e.getMessage());
    } catch (ReadOnlyBufferException e) {
      throw new TLcdGLReadOnlyBufferException(e.getMessage());
    }
  }

  public boolean hasArray() {
    // False for read-only views even when array-backed, so it gates both array and arrayOffset.
    return fBuffer.hasArray();
  }

  public long[] array() {
    try {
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

  public ILcdGLLongBuffer compact() {
    try {
      // After compacting, position equals the count kept and limit equals capacity, ready for more
      // puts.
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
    // Built from the remaining elements, so it shifts whenever position or content changes.
    return fBuffer.hashCode();
  }

  @Override
  public boolean equals(Object ob) {
    if (ob instanceof LongBufferImpl) {
      // A wrapper argument is unwrapped first; longs compare by plain value over the remaining
      // elements.
      return fBuffer.equals(((LongBufferImpl) ob).fBuffer);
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
    // Rejects values below 0 or above limit with IllegalArgumentException, and drops a mark above
    // the new position.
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
    // Records the current position for reset; clear, flip, and setting position or limit below it
    // all discard it.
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
    // Turns a filled buffer into a readable one: position 6 with limit 10 becomes position 0,
    // limit 6.
    fBuffer.flip();
    return this;
  }

  public ILcdGLBuffer rewind() {
    // Position goes back to 0 with limit kept and the mark discarded.
    fBuffer.rewind();
    return this;
  }

  public int remaining() {
    return fBuffer.remaining();
  }

  /**
   * True while position is below limit.
   */
  public boolean hasRemaining() {
    return fBuffer.hasRemaining();
  }

  public boolean isReadOnly() {
    // True for views from asReadOnlyBuffer, whose write methods throw
    // TLcdGLReadOnlyBufferException.
    return fBuffer.isReadOnly();
  }

  @Override
  public Buffer getBuffer() {
    // Returns the wrapped buffer itself, so changes through it affect this wrapper's state.
    return fBuffer;
  }
}
