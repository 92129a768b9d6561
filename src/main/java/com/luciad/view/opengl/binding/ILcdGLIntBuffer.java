/*
 * Int counterpart of the typed OpenGL buffers, with the same chained return types and the same
 * split between relative and absolute access.
 */
package com.luciad.view.opengl.binding;

/**
 * A buffer of int values for OpenGL calls, with the position, limit and mark of
 * {@link ILcdGLBuffer}. It works as the java.nio buffer of the same element type, and throws
 * the TLcdGL buffer exceptions instead of the java.nio ones.
 */
public interface ILcdGLIntBuffer extends ILcdGLBuffer {

  ILcdGLIntBuffer slice();

  ILcdGLIntBuffer duplicate();

  ILcdGLIntBuffer asReadOnlyBuffer();

  int get() throws TLcdGLBufferUnderflowException;

  ILcdGLIntBuffer put(int value);

  /**
   * Absolute access leaves the position alone, unlike get() and put(int), which move it on by one;
   * an index at or past the limit is out of range.
   */
  int get(int index);

  ILcdGLIntBuffer put(int index, int value);

  ILcdGLIntBuffer get(int[] dst, int offset, int length);

  ILcdGLIntBuffer get(int[] dst);

  ILcdGLIntBuffer put(ILcdGLIntBuffer src);

  ILcdGLIntBuffer put(int[] src, int offset, int length);

  ILcdGLIntBuffer put(int[] src);

  boolean hasArray();

  int[] array();

  int arrayOffset() throws TLcdGLReadOnlyBufferException, UnsupportedOperationException;

  ILcdGLIntBuffer compact();
}
