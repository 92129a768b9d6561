/*
 * Paints nothing, is never touched and supports no snapping. Both bounds and anchor-point queries
 * throw TLcdNoBoundsException, so SelectivePainterProvider can hand it out for elements it skips.
 */
package com.luciad.internal.fusion.client.styling;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.GXYContext;
import com.luciad.view.gxy.painter.AbstractGXYPainter;

import java.awt.Graphics;
import java.awt.Point;

/**
 * A painter that paints nothing and has no bounds.
 */
class NullPainter extends AbstractGXYPainter {

  @Override
  public void paint(Graphics aGraphics, int aOffsetX, GXYContext aGXYContext) {
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aOffsetX, GXYContext aGXYContext) {
    return false;
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aOffsetX, GXYContext aGXYContext, ILcd2DEditableBounds aShape) throws TLcdNoBoundsException {
    // Throwing tells the caller there are no bounds rather than leaving aShape as it was;
    // TiledVectorPainter.boundsSFCT catches this and moves on to the next child.
    throw new TLcdNoBoundsException();
  }

  public void anchorPointSFCT(Graphics aGraphics, int aOffsetX, GXYContext aGXYContext, Point aAnchorPoint) throws TLcdNoBoundsException {
    throw new TLcdNoBoundsException();
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, GXYContext aGXYContext) {
    return false;
  }
}
