package com.luciad.view.opengl.binding;

import java.nio.Buffer;

/**
 * An {@link ILcdGLBuffer} that holds a java.nio buffer, which bindings hand to OpenGL directly.
 */
public interface ILcdGLNIOBuffer {

  /**
   * @return the java.nio buffer that holds the values of this buffer
   */
  Buffer getBuffer();
}
