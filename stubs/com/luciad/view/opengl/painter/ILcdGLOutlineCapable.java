package com.luciad.view.opengl.painter;

/**
 * Stand-in for the old OpenGL 3D view module's outline capable painter (not rebuilt: a renderer): whether
 * a painter paints the outline of its objects.
 */
public interface ILcdGLOutlineCapable {

  void setPaintOutline(boolean aPaintOutline);

  boolean isPaintOutline();

  boolean isPaintOutlineSupported();
}
