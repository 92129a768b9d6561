/*
 * Wraps another scale range painter and forwards both paint calls unless the drawable's GL is a
 * draping GL, so the wrapped content is left out of draping passes and drawn only in ordinary
 * ones.
 */
package com.luciad.internal.lucy.opengl.sld.symbolizer;

import com.luciad.internal.lucy.opengl.sld.SldScaleRangePainter;
import com.luciad.internal.view.opengl.TLinGLDrapingGL;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

/**
 * Non-draping scale range paintable
 */
class NonDrapePaintable extends SldScaleRangePainter {

  private final SldScaleRangePainter wrapped;

  public NonDrapePaintable(SldScaleRangePainter wrapped) {
    this.wrapped = wrapped;
  }

  @Override
  public void paintInternal(ILcdGLDrawable aDrawable, ILcdGLPaintMode aPaintMode, ILcdGLContext aContext, boolean aSetUpStyle) {
    // Only the GL instance is checked; the view's drape information is not consulted, unlike
    // DrapeAwarePaintable.
    if (!(aDrawable.getGL() instanceof TLinGLDrapingGL)) {
      wrapped.paintInternal(aDrawable, aPaintMode, aContext, aSetUpStyle);
    }
  }

  @Override
  public void paintInScaleRange(ILcdGLDrawable aDrawable, ILcdGLPaintMode aPaintMode, ILcdGLContext aContext, double aMinScale, double aMaxScale, boolean aSetUpStyle) {
    if (!(aDrawable.getGL() instanceof TLinGLDrapingGL)) {
      wrapped.paintInScaleRange(aDrawable, aPaintMode, aContext, aMinScale, aMaxScale, aSetUpStyle);
    }
  }
}
