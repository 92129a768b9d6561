package com.luciad.view.opengl;

import com.luciad.view.opengl.style.ILcdGLStyle;

/**
 * Stand-in for the old OpenGL 3D view module's fill style capable painter (not rebuilt: a renderer).
 */
public interface ILcdGLFillStyleCapable {

  ILcdGLStyle getFillStyle();
}
