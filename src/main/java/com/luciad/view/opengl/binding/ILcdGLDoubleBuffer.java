/*
 * Double-typed buffer, which suits double-precision matrix and vertex data. Bulk gets copy from
 * the position into arrays, absolute accessors index from 0 regardless of the position, and array
 * access only works when the buffer has a backing array.
 */
package com.luciad.view.opengl.binding;

/**
 * A buffer of double values for OpenGL calls, with the position, limit and mark of
 * {@link ILcdGLBuffer}. It works as the java.nio buffer of the same element type, and throws
 * the TLcdGL buffer exceptions instead of the java.nio ones.
 */
public interface ILcdGLDoubleBuffer extends ILcdGLBuffer {

  ILcdGLDoubleBuffer slice();

  ILcdGLDoubleBuffer duplicate();

  ILcdGLDoubleBuffer asReadOnlyBuffer();

  double get() throws TLcdGLBufferUnderflowException;

  ILcdGLDoubleBuffer put(double value);

  double get(int index);

  /**
   * The index counts from 0, not from the position, and has to be below the limit; the position
   * does not move.
   */
  ILcdGLDoubleBuffer put(int index, double value);

  /**
   * Copies length values starting at the position into dst from index offset, and advances the
   * position by length; for example, a length of 16 reads a whole 4 by 4 matrix.
   */
  ILcdGLDoubleBuffer get(double[] dst, int offset, int length);

  ILcdGLDoubleBuffer get(double[] dst);

  ILcdGLDoubleBuffer put(ILcdGLDoubleBuffer src);

  ILcdGLDoubleBuffer put(double[] src, int offset, int length);

  ILcdGLDoubleBuffer put(double[] src);

  boolean hasArray();

  /**
   * Only valid when hasArray() is true, and the element at index 0 lies at arrayOffset() in the
   * returned array, not necessarily at array index 0.
   */
  double[] array();

  int arrayOffset() throws TLcdGLReadOnlyBufferException, UnsupportedOperationException;

  ILcdGLDoubleBuffer compact();
}
