/*
 * Declares only the bookkeeping shared by all typed GL buffers; because these methods return
 * ILcdGLBuffer, a chained call needs a cast before the typed get and put methods can be reached.
 */
package com.luciad.view.opengl.binding;

/**
 * A buffer of values for OpenGL calls, with a capacity, position, limit and mark that behave as
 * those of a java.nio buffer. The typed buffers (e.g. {@link ILcdGLFloatBuffer}) add the get
 * and put methods; {@link ILcdGLBufferFactory} creates them.
 */
public interface ILcdGLBuffer {

  int capacity();

  int position();

  ILcdGLBuffer position(int newPosition);

  int limit();

  ILcdGLBuffer limit(int newLimit);

  ILcdGLBuffer mark();

  ILcdGLBuffer reset();

  ILcdGLBuffer clear();

  /**
   * Sets the limit to the position and the position to 0, which ends a write phase: putting 3
   * floats into a fresh buffer and flipping it gives position 0 and limit 3, ready for OpenGL to
   * read.
   */
  ILcdGLBuffer flip();

  ILcdGLBuffer rewind();

  /**
   * Equals limit minus position; hasRemaining is true when this is above 0.
   */
  int remaining();

  boolean hasRemaining();

  boolean isReadOnly();
}
