/*
 * Char-typed buffer whose duplicates and views share the element storage but keep their own
 * position, limit and mark. A bulk put between two buffers copies the source's remaining elements
 * and advances both positions.
 */
package com.luciad.view.opengl.binding;

/**
 * A buffer of char values for OpenGL calls, with the position, limit and mark of
 * {@link ILcdGLBuffer}. It works as the java.nio buffer of the same element type, and throws
 * the TLcdGL buffer exceptions instead of the java.nio ones.
 */
public interface ILcdGLCharBuffer extends ILcdGLBuffer {

  ILcdGLCharBuffer slice();

  /**
   * Shares all content from index 0 with the same capacity, unlike slice; the position, limit and
   * mark start equal but change independently afterwards.
   */
  ILcdGLCharBuffer duplicate();

  /**
   * The view shares the content, so writes through the original are still visible, but puts
   * through the view throw TLcdGLReadOnlyBufferException.
   */
  ILcdGLCharBuffer asReadOnlyBuffer();

  char get() throws TLcdGLBufferUnderflowException;

  ILcdGLCharBuffer put(char value);

  char get(int index);

  ILcdGLCharBuffer put(int index, char value);

  ILcdGLCharBuffer get(char[] dst, int offset, int length);

  ILcdGLCharBuffer get(char[] dst);

  /**
   * Copies src.remaining() elements; if there is less room than that between this buffer's
   * position and limit, nothing fits and the put fails.
   */
  ILcdGLCharBuffer put(ILcdGLCharBuffer src);

  ILcdGLCharBuffer put(char[] src, int offset, int length);

  ILcdGLCharBuffer put(char[] src);

  boolean hasArray();

  char[] array();

  int arrayOffset() throws TLcdGLReadOnlyBufferException, UnsupportedOperationException;

  ILcdGLCharBuffer compact();
}
