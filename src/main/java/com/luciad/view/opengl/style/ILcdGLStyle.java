package com.luciad.view.opengl.style;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

/**
 * A style sets up the OpenGL state (colors, line widths, textures, ...) before an object is painted,
 * and restores it afterwards. Each call of {@link #setUp} is followed by a call of
 * {@link #cleanUp} with the same arguments.
 */
public interface ILcdGLStyle {

  /**
   * Sets up the OpenGL state of the given drawable to paint the given object.
   */
  void setUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode,
             ILcdGLContext aContext);

  /**
   * Restores the OpenGL state that {@link #setUp} changed.
   */
  void cleanUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode,
               ILcdGLContext aContext);
}
