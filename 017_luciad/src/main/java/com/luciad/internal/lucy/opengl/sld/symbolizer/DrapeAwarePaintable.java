/*
 * Wraps another scale range painter and forwards both paint calls only when drawing through a
 * draping GL or when the view has no drape information. In an ordinary pass of a view that drapes,
 * nothing is painted, so the content appears only draped.
 */
package com.luciad.internal.lucy.opengl.sld.symbolizer;

import com.luciad.internal.lucy.opengl.sld.SldScaleRangePainter;
import com.luciad.internal.view.opengl.TLinGLDrapeInfoManager;
import com.luciad.internal.view.opengl.TLinGLDrapingGL;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

/**
 * Draping aware scale range paintable.
 */
class DrapeAwarePaintable extends SldScaleRangePainter {

  /**
   * The painter that does the actual drawing; this class only gates calls to it.
   */
  private final SldScaleRangePainter wrapped;

  public DrapeAwarePaintable(SldScaleRangePainter wrapped) {
    this.wrapped = wrapped;
  }

  @Override
  public void paintInternal(ILcdGLDrawable aDrawable, ILcdGLPaintMode aPaintMode, ILcdGLContext aContext, boolean aSetUpStyle) {
    // Same gate as in paintInScaleRange; the two conditions must stay identical.
    if (aDrawable.getGL() instanceof TLinGLDrapingGL || TLinGLDrapeInfoManager.getDrapeInfo(aContext.getView()) == null) {
      wrapped.paintInternal(aDrawable, aPaintMode, aContext, aSetUpStyle);
    }
  }

  @Override
  public void paintInScaleRange(ILcdGLDrawable aDrawable, ILcdGLPaintMode aPaintMode, ILcdGLContext aContext, double aMinScale, double aMaxScale, boolean aSetUpStyle) {
    if (aDrawable.getGL() instanceof TLinGLDrapingGL || TLinGLDrapeInfoManager.getDrapeInfo(aContext.getView()) == null) {
      wrapped.paintInScaleRange(aDrawable, aPaintMode, aContext, aMinScale, aMaxScale, aSetUpStyle);
    }
  }
}
