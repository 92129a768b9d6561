package com.luciad.view.opengl.style;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

/**
 * A style that is the same for every object it paints: as its own
 * {@link ILcdGLObjectStyleProvider}, it hands out itself.
 */
public abstract class ALcdGLObjectStyle implements ILcdGLStyle, ILcdGLObjectStyleProvider<ALcdGLObjectStyle> {

  @Override
  public ALcdGLObjectStyle getStyle(Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode,
                                    ILcdGLContext aContext) {
    return this;
  }
}
