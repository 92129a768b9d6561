/*
 * Wraps a scale-range painter so that it draws only during the transparent pass, forwarding both
 * paint entry points with their arguments unchanged and doing nothing on the other pass.
 */
package com.luciad.internal.lucy.opengl.sld.symbolizer;

import com.luciad.internal.lucy.opengl.sld.SldScaleRangePainter;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

/**
 * Wraps another <code>SldScaleRangePainter</code> and only paints the wrapped painter if
 * the transparent pass is true.
 */
class TransparentOnlyPaintable extends SldScaleRangePainter {

  private final SldScaleRangePainter wrappedPaintable;

  public TransparentOnlyPaintable(SldScaleRangePainter aWrappedPaintable) {
    wrappedPaintable = aWrappedPaintable;
  }

  @Override
  public void paintInternal(ILcdGLDrawable aGLDrawable, ILcdGLPaintMode aGL, ILcdGLContext aGLContext, boolean aTransparent) {
    // When the flag is false nothing is drawn, so the wrapped content is painted once, in the
    // transparent pass only.
    if (aTransparent) {
      wrappedPaintable.paintInternal(aGLDrawable, aGL, aGLContext, aTransparent);
    }
  }

  @Override
  public void paintInScaleRange(ILcdGLDrawable aGLDrawable, ILcdGLPaintMode aGL, ILcdGLContext aGLContext, double aMinDistance, double aMaxDistance, boolean aTransparent) {
    // Uses the same gate as paintInternal; the distances pass through untouched.
    if (aTransparent) {
      wrappedPaintable.paintInScaleRange(aGLDrawable, aGL, aGLContext, aMinDistance, aMaxDistance, aTransparent);
    }
  }
}
