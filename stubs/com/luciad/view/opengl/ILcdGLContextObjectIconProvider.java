package com.luciad.view.opengl;

/**
 * Stand-in for the old OpenGL 3D view module's provider of the 3D icons of objects that may differ per
 * GL context (not rebuilt: a renderer).
 */
public interface ILcdGLContextObjectIconProvider extends ILcdGLObjectIconProvider {

  ILcdGL3DIcon get3DIcon(Object aObject, ILcdGLContext aContext);
}
