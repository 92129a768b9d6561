/*
 * Byte-typed extension of the buffer bookkeeping. Relative get and put read or write at the
 * position and advance it by one, absolute forms take an index and leave the position alone, and
 * the bulk forms copy runs of elements.
 */
package com.luciad.view.opengl.binding;

/**
 * A buffer of byte values for OpenGL calls, with the position, limit and mark of
 * {@link ILcdGLBuffer}. It works as the java.nio buffer of the same element type, and throws
 * the TLcdGL buffer exceptions instead of the java.nio ones.
 */
public interface ILcdGLByteBuffer extends ILcdGLBuffer {

  /**
   * Shares content from the current position onwards: a buffer at position 4 with limit 10 slices
   * to capacity 6, where index 0 is element 4.
   */
  ILcdGLByteBuffer slice();

  ILcdGLByteBuffer duplicate();

  ILcdGLByteBuffer asReadOnlyBuffer();

  /**
   * Reads the element at the position and advances it; when the position equals the limit, it
   * throws TLcdGLBufferUnderflowException instead.
   */
  byte get() throws TLcdGLBufferUnderflowException;

  ILcdGLByteBuffer put(byte value);

  byte get(int index);

  ILcdGLByteBuffer put(int index, byte value);

  ILcdGLByteBuffer get(byte[] dst, int offset, int length);

  ILcdGLByteBuffer get(byte[] dst);

  ILcdGLByteBuffer put(ILcdGLByteBuffer src);

  ILcdGLByteBuffer put(byte[] src, int offset, int length);

  ILcdGLByteBuffer put(byte[] src);

  boolean hasArray();

  byte[] array();

  int arrayOffset() throws TLcdGLReadOnlyBufferException, UnsupportedOperationException;

  /**
   * Moves the elements from the position up to the limit to the start, sets the position to their
   * count and the limit to the capacity: position 4 and limit 10 leave 6 elements and position 6,
   * ready for more puts.
   */
  ILcdGLByteBuffer compact();
}
