/*
 * Adapts a java.nio.DoubleBuffer to the ILcdGLDoubleBuffer and ILcdGLNIOBuffer interfaces by
 * delegating each operation to a single wrapped buffer. Position, limit and mark are kept only by
 * that buffer, and state-changing methods return this for chaining. Underflow, overflow, read-only
 * and invalid-mark exceptions from NIO are rethrown as the TLcdGL equivalents, while other runtime
 * exceptions, such as a bad index, come through unchanged. The static factories allocate or wrap
 * arrays, the duplication methods wrap new DoubleBuffer views over the same values, and getBuffer
 * gives plain NIO code the wrapped object.
 */
package com.luciad.internal.view.opengl.binding.jogl2;

import com.luciad.view.opengl.binding.ILcdGLBuffer;
import com.luciad.view.opengl.binding.ILcdGLDoubleBuffer;
import com.luciad.view.opengl.binding.ILcdGLNIOBuffer;
import com.luciad.view.opengl.binding.TLcdGLBufferOverflowException;
import com.luciad.view.opengl.binding.TLcdGLBufferUnderflowException;
import com.luciad.view.opengl.binding.TLcdGLInvalidMarkException;
import com.luciad.view.opengl.binding.TLcdGLReadOnlyBufferException;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.DoubleBuffer;
import java.nio.InvalidMarkException;
import java.nio.ReadOnlyBufferException;

class DoubleBufferAdapter implements ILcdGLDoubleBuffer, ILcdGLNIOBuffer {

  /**
   * Holds the delegate for all operations; only the constructor assigns it.
   */
  private DoubleBuffer buffer;

  /**
   * No copy is made: the adapter and whoever passed the buffer share its values and cursor state.
   */
  DoubleBufferAdapter( DoubleBuffer aBuffer ) {
    buffer = aBuffer;
  }

  /**
   * Allocates a heap buffer of capacity zeros with position 0 and limit at capacity; NIO throws
   * IllegalArgumentException for a negative capacity.
   */
  static DoubleBufferAdapter allocate( int capacity ) {
    return new DoubleBufferAdapter( DoubleBuffer.allocate( capacity ) );
  }

  /**
   * The array length sets the capacity and the range sets position and limit: length 12, offset 3
   * and length 6 give position 3, limit 9, capacity 12. Writes land in the array.
   */
  static DoubleBufferAdapter wrap( double[] array, int offset, int length ) {
    return new DoubleBufferAdapter( DoubleBuffer.wrap( array, offset, length ) );
  }

  static DoubleBufferAdapter wrap( double[] array ) {
    return new DoubleBufferAdapter( DoubleBuffer.wrap( array ) );
  }

  // Buffer Duplication

  public ILcdGLDoubleBuffer slice() {
    // Covers the values from position to limit: position 5 and limit 9 give a view of capacity 4
    // whose index 0 is this buffer's index 5.
    return new DoubleBufferAdapter( buffer.slice() );
  }

  public ILcdGLDoubleBuffer duplicate() {
    // The returned adapter reads and writes the same values but moves its own position, limit and
    // mark.
    return new DoubleBufferAdapter( buffer.duplicate() );
  }

  public ILcdGLDoubleBuffer asReadOnlyBuffer() {
    return new DoubleBufferAdapter( buffer.asReadOnlyBuffer() );
  }

  // Buffers with primitive access options

  public double get() throws TLcdGLBufferUnderflowException {
    try {
      return buffer.get();
    } catch ( BufferUnderflowException e ) {
      throw new TLcdGLBufferUnderflowException( e.getMessage() );
    }
  }

  public ILcdGLDoubleBuffer put( double value ) {
    try {
      buffer.put( value );
      return this;
    } catch ( BufferOverflowException e ) {
      throw new TLcdGLBufferOverflowException( e.getMessage() );
    } catch ( ReadOnlyBufferException e ) {
      throw new TLcdGLReadOnlyBufferException( e.getMessage() );
    }
  }

  public double get( int index ) {
    // Reads at an absolute index without moving the position; an index at or past the limit throws
    // the NIO IndexOutOfBoundsException as is.
    return buffer.get( index );
  }

  public ILcdGLDoubleBuffer put( int index, double value ) {
    try {
      buffer.put( index, value );
      return this;
    } catch ( ReadOnlyBufferException e ) {
      throw new TLcdGLReadOnlyBufferException( e.getMessage() );
    }
  }

  public ILcdGLDoubleBuffer get( double[] dst, int offset, int length ) {
    try {
      buffer.get( dst, offset, length );
      return this;
    } catch ( BufferUnderflowException e ) {
      throw new TLcdGLBufferUnderflowException( e.getMessage() );
    }
  }

  public ILcdGLDoubleBuffer get( double[] dst ) {
    try {
      buffer.get( dst );
      return this;
    } catch ( BufferUnderflowException e ) {
      throw new TLcdGLBufferUnderflowException();
    }
  }

  public ILcdGLDoubleBuffer put( ILcdGLDoubleBuffer src ) {
    try {
      // Only sources that are a DoubleBufferAdapter are copied; other sources are ignored
      if ( src instanceof DoubleBufferAdapter ) {
        // Copies every remaining value of the source and advances both positions; too many values
        // for the remaining space copy nothing and raise an overflow. A source wrapping this same
        // buffer makes NIO throw IllegalArgumentException.
        this.buffer.put( ((DoubleBufferAdapter) src).buffer );
      }
      return this;
    } catch ( BufferOverflowException e ) {
      throw new TLcdGLBufferOverflowException( e.getMessage() );
    } catch ( ReadOnlyBufferException e ) {
      throw new TLcdGLReadOnlyBufferException( e.getMessage() );
    }
  }

  public ILcdGLDoubleBuffer put( double[] src, int offset, int length ) {
    try {
      buffer.put( src, offset, length );
      return this;
    } catch ( BufferOverflowException e ) {
      throw new TLcdGLBufferOverflowException( e.getMessage() );
    } catch ( ReadOnlyBufferException e ) {
      throw new TLcdGLReadOnlyBufferException( e.getMessage() );
    }
  }

  public ILcdGLDoubleBuffer put( double[] src ) {
    try {
      buffer.put( src );
      return this;
    } catch ( BufferOverflowException e ) {
      throw new TLcdGLBufferOverflowException( e.getMessage() );
    } catch ( ReadOnlyBufferException e ) {
      throw new TLcdGLReadOnlyBufferException( e.getMessage() );
    }
  }

  public boolean hasArray() {
    return buffer.hasArray();
  }

  public double[] array() {
    try {
      // A buffer not backed by an array makes NIO throw UnsupportedOperationException, which is
      // not converted; hasArray tells beforehand.
      return buffer.array();
    } catch ( ReadOnlyBufferException e ) {
      throw new TLcdGLReadOnlyBufferException( e.getMessage() );
    }
  }

  public int arrayOffset() throws TLcdGLReadOnlyBufferException, UnsupportedOperationException {
    try {
      // Gives the array index of buffer index 0; a slice made at position 5 of a wrapped array
      // reports 5.
      return buffer.arrayOffset();
    } catch ( ReadOnlyBufferException e ) {
      throw new TLcdGLReadOnlyBufferException( e.getMessage() );
    }
  }

  public ILcdGLDoubleBuffer compact() {
    try {
      // The remaining values move to the front: position 4 and limit 10 leave six values at 0..5,
      // position 6 and limit at capacity.
      buffer.compact();
      return this;
    } catch ( ReadOnlyBufferException e ) {
      throw new TLcdGLReadOnlyBufferException( e.getMessage() );
    }
  }

  // Other Object methods

  public String toString() {
    return buffer.toString();
  }

  public int hashCode() {
    // NIO derives the hash from the remaining values, so it varies as position, limit or content
    // change.
    return buffer.hashCode();
  }

  public boolean equals( Object other ) {
    // Another adapter is compared through its wrapped buffer; any other object is passed on as given.
    if ( other instanceof DoubleBufferAdapter ) {
      // NIO compares only the remaining values, element by element, and treats two NaNs as equal,
      // so buffers of different capacity can still be equal.
      return buffer.equals( ((DoubleBufferAdapter) other).buffer );
    }
    return buffer.equals( other );
  }

  // Other ILcdGLBuffer methods

  public int capacity() {
    return buffer.capacity();
  }

  public int position() {
    return buffer.position();
  }

  public ILcdGLBuffer position( int newPosition ) {
    // NIO throws IllegalArgumentException outside 0..limit and drops a mark past the new position;
    // the ILcdGLBuffer return type needs a cast before double-specific calls.
    buffer.position( newPosition );
    return this;
  }

  public int limit() {
    return buffer.limit();
  }

  public ILcdGLBuffer limit( int newLimit ) {
    // When the new limit is below the position, the position is moved down to it.
    buffer.limit( newLimit );
    return this;
  }

  public ILcdGLBuffer mark() {
    buffer.mark();
    return this;
  }

  public ILcdGLBuffer reset() {
    try {
      buffer.reset();
      return this;
    } catch ( InvalidMarkException e ) {
      // Occurs when no mark was set or clear, flip or rewind discarded it.
      throw new TLcdGLInvalidMarkException();
    }
  }

  public ILcdGLBuffer clear() {
    buffer.clear();
    return this;
  }

  public ILcdGLBuffer flip() {
    // After putting 3 values from position 0, limit becomes 3 and position 0, so exactly those
    // values are read back.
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

  // ILcdGLNIOBuffer methods

  public Buffer getBuffer() {
    // Hands out the wrapped buffer itself rather than a view, so reading or writing it moves this
    // adapter's state too.
    return buffer;
  }
}
