package com.luciad.view.opengl.paintable;

import com.luciad.shape.ILcdPoint;

/**
 * Stand-in for the old OpenGL 3D view module's local origin paintable (not rebuilt: a renderer): a
 * paintable whose vertices may be given relative to a local origin in world coordinates.
 */
public interface ILcdGLLocalOriginPaintable extends ILcdGLPaintable {

  boolean isUseLocalOrigin();

  ILcdPoint getLocalOrigin();

  void setLocalOrigin(ILcdPoint aNewOrigin);
}
