package com.luciad.view.opengl;

/**
 * Stand-in for the old OpenGL 3D view module's provider of the 3D icons of objects (not rebuilt: a
 * renderer).
 */
public interface ILcdGLObjectIconProvider {

  boolean canGet3DIcon(Object aObject);

  ILcdGL3DIcon get3DIcon(Object aObject);
}
