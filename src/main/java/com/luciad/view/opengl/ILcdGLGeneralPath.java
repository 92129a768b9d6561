package com.luciad.view.opengl;

/**
 * A path of world points that an {@link ILcdGLPathFactory} appends shapes to, and that is painted
 * as lines or polygons with OpenGL.
 */
public interface ILcdGLGeneralPath {

  /**
   * Ends the current line: the next point that is appended starts a new line.
   */
  void breakLine();
}
