package com.luciad.internal.view.render.capture;

import com.luciad.internal.util.BasePainter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspPaintPass;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * An abstract painter which forwards {@link #measure(Object, java.awt.Graphics, java.awt.Rectangle)} and
 * {@link #paint(Object, java.awt.Graphics)} to {@link #measureWithContext(Object, Graphics, java.awt.Rectangle, TLspPaintPass)}
 * and {@link #paintWithContext(Object, Graphics, TLspPaintPass)}, passing a TLspPaintPass context.
 * The context is set with method {@link #setContext(TLspPaintPass)} and cleared by
 * {@link #endPaint(Object, java.awt.Graphics)}.
 */
public abstract class AbstractPainter extends BasePainter {

  private TLspPaintPass context;

  /**
   * The context is kept only until endPaint, so it must be set before each measure or paint pass.
   */
  public void setContext(TLspPaintPass context) {
    this.context = context;
  }

  public final double measure(Object aLabelContent, Graphics aGraphics, Rectangle aRectangle) throws TLcdNoBoundsException {
    return measureWithContext(aLabelContent, aGraphics, aRectangle, context);
  }

  public final boolean paint(Object aLabelContent, Graphics aGraphics) {
    paintWithContext(aLabelContent, aGraphics, context);
    return true;
  }

  @Override
  public void endPaint(Object aLabelcontent, Graphics aGraphics) {
    super.endPaint(aLabelcontent, aGraphics);
    // The context is cleared so that a later paint without setContext passes null instead of a
    // stale key.
    this.context = null;
  }

  protected abstract double measureWithContext(Object anObject, Graphics aGraphics, Rectangle aRectangle, TLspPaintPass context) throws TLcdNoBoundsException;

  protected abstract void paintWithContext(Object anObject, Graphics aGraphics, TLspPaintPass context);
}
