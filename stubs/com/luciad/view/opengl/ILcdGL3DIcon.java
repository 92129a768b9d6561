package com.luciad.view.opengl;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Stand-in for the old OpenGL 3D view module's 3D icon (not rebuilt: a renderer): a small 3D model drawn
 * in its own coordinates, with its bounds there.
 */
public interface ILcdGL3DIcon {

  void paint(ILcdGLDrawable aGLDrawable);

  ILcdBounds getBounds();
}
