/*
 * Float counterpart of the typed OpenGL buffers; each method narrows its return type to
 * ILcdGLFloatBuffer so that calls chain, as in buffer.put(1f).put(2f).
 */
package com.luciad.view.opengl.binding;

/**
 * A buffer of float values for OpenGL calls, with the position, limit and mark of
 * {@link ILcdGLBuffer}. It works as the java.nio buffer of the same element type, and throws
 * the TLcdGL buffer exceptions instead of the java.nio ones.
 */
public interface ILcdGLFloatBuffer extends ILcdGLBuffer {

  /**
   * As in java.nio, slice and duplicate share the values: a slice of a buffer at position 2 and
   * limit 6 holds 4 floats, and its index 0 is index 2 of this buffer.
   */
  ILcdGLFloatBuffer slice();

  ILcdGLFloatBuffer duplicate();

  ILcdGLFloatBuffer asReadOnlyBuffer();

  float get() throws TLcdGLBufferUnderflowException;

  ILcdGLFloatBuffer put(float value);

  float get(int index);

  ILcdGLFloatBuffer put(int index, float value);

  ILcdGLFloatBuffer get(float[] dst, int offset, int length);

  ILcdGLFloatBuffer get(float[] dst);

  ILcdGLFloatBuffer put(ILcdGLFloatBuffer src);

  ILcdGLFloatBuffer put(float[] src, int offset, int length);

  ILcdGLFloatBuffer put(float[] src);

  boolean hasArray();

  float[] array();

  int arrayOffset() throws TLcdGLReadOnlyBufferException, UnsupportedOperationException;

  ILcdGLFloatBuffer compact();
}
