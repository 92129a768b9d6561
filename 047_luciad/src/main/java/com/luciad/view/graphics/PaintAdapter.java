/*
 * Adapts a stamp label painter to the ObjectPainter contract: measuring delegates to
 * computePinnedBounds and painting to paintPinAndAnchor. Both use the mode and label context
 * stored beforehand, so setMode and setFilter should be called before measure or paint.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import java.awt.Graphics;
import java.awt.Rectangle;

class PaintAdapter
  extends com.luciad.internal.util.ObjectPainter
{
  final AbstractStampLabelPainter controller;
  private int mode;
  private ILcdGXYContext filter;

  PaintAdapter(AbstractStampLabelPainter aStampLabelPainter)
  {
    controller = aStampLabelPainter;
  }

  PaintAdapter(AbstractStampLabelPainter aStampLabelPainter, com.luciad.internal.util.ObjectPainter aObjectPainter)
  {
    super(aObjectPainter);
    controller = aStampLabelPainter;
  }

  @SuppressWarnings("UnusedDeclaration")
  public void setFilter(ILcdGXYContext aLabelContext)
  {
    filter = aLabelContext;
  }

  public void setMode(int aMode)
  {
    mode = aMode;
  }

  @Override
  public double measure(Object objectToPaint, Graphics aGraphics, Rectangle aRectangle)
      throws com.luciad.util.TLcdNoBoundsException
  {
    // The object to paint is not consulted; the result depends only on the stored mode and filter.
    return controller.computePinnedBounds(aGraphics, mode, filter, aRectangle);
  }

  @Override
  public boolean paint(Object aLabel, Graphics aGraphics)
  {
    // A TLcdNoBoundsException is caught here, so paint returns true even when nothing was drawn.
    try {
      controller.paintPinAndAnchor(aGraphics, mode, filter);
    } catch (com.luciad.util.TLcdNoBoundsException e) {
      // Painting failures are ignored
    }
    return true;
  }
}
