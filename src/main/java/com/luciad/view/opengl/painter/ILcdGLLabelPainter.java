package com.luciad.view.opengl.painter;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Paints the label of an object of an {@link com.luciad.view.opengl.ILcdGLLayer} on an OpenGL
 * drawable.
 */
public interface ILcdGLLabelPainter {

  /**
   * Paints the label of the object in the given mode.
   */
  void paintLabel(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext);
}
