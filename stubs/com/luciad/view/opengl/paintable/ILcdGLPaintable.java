package com.luciad.view.opengl.paintable;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Stand-in for the old OpenGL 3D view module's paintable (not rebuilt: a renderer): something a GL painter
 * draws; releases what it holds on dispose.
 */
public interface ILcdGLPaintable {

  void paint(ILcdGLDrawable aGLDrawable);

  void dispose(ILcdGLDrawable aGLDrawable);
}
