package com.luciad.view.opengl.painter;

/**
 * Stand-in for the old OpenGL 3D view module's fill capable painter (not rebuilt: a renderer): whether
 * a painter paints the fill of its objects.
 */
public interface ILcdGLFillCapable {

  void setPaintFill(boolean aPaintFill);

  boolean isPaintFill();

  boolean isPaintFillSupported();
}
