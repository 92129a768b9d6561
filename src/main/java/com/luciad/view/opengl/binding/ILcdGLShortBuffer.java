/*
 * Short counterpart of the typed OpenGL buffers, with the same chained return types.
 */
package com.luciad.view.opengl.binding;

/**
 * A buffer of short values for OpenGL calls, with the position, limit and mark of
 * {@link ILcdGLBuffer}. It works as the java.nio buffer of the same element type, and throws
 * the TLcdGL buffer exceptions instead of the java.nio ones.
 */
public interface ILcdGLShortBuffer extends ILcdGLBuffer {

  ILcdGLShortBuffer slice();

  ILcdGLShortBuffer duplicate();

  ILcdGLShortBuffer asReadOnlyBuffer();

  short get() throws TLcdGLBufferUnderflowException;

  ILcdGLShortBuffer put(short b);

  short get(int index);

  ILcdGLShortBuffer put(int index, short b);

  ILcdGLShortBuffer get(short[] dst, int offset, int length);

  ILcdGLShortBuffer get(short[] dst);

  ILcdGLShortBuffer put(ILcdGLShortBuffer src);

  ILcdGLShortBuffer put(short[] src, int offset, int length);

  ILcdGLShortBuffer put(short[] src);

  boolean hasArray();

  short[] array();

  int arrayOffset() throws TLcdGLReadOnlyBufferException, UnsupportedOperationException;

  /**
   * As in java.nio, compact moves the values between position and limit to the start: at position
   * 3 and limit 10 the 7 values go to indices 0 to 6, the position becomes 7 and the limit becomes
   * the capacity.
   */
  ILcdGLShortBuffer compact();
}
