package com.luciad.view.opengl.style;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

/**
 * Provides the style with which an object is painted.
 *
 * @param <T> the type of the styles this provider hands out
 */
public interface ILcdGLObjectStyleProvider<T extends ALcdGLObjectStyle> {

  /**
   * @return the style to paint the given object with, in the given paint and style mode
   */
  T getStyle(Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aContext);
}
