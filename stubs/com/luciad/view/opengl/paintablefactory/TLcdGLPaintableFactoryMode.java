package com.luciad.view.opengl.paintablefactory;

/**
 * Stand-in for the old OpenGL 3D view module's paintable factory mode (not rebuilt: a renderer): whether
 * a paintable is made for the fill or the outline of an object.
 */
public enum TLcdGLPaintableFactoryMode {
  FILL,
  OUTLINE
}
