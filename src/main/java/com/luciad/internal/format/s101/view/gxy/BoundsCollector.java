/*
 * Accumulates the union of the bounds that a sequence of painters reports, then writes it into a
 * result bounds. S101GXYPainter.boundsSFCT passes it through forEachPainter and then calls
 * applyBounds once every painter has been visited.
 */
package com.luciad.internal.format.s101.view.gxy;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.Graphics;
import java.util.function.Consumer;

final class BoundsCollector implements Consumer<ILcdGXYPainter> {
  private final Graphics graphics;
  private final int labelIndex;
  private final ILcdGXYContext context;
  private final ILcd2DEditableBounds shape;
  /**
   * Stays null until a painter reports bounds. It is a separate copy because each later boundsSFCT
   * call overwrites shape.
   */
  private ILcd2DEditableBounds unionShape;

  public BoundsCollector(Graphics aGraphics, int aLabelIndex, ILcdGXYContext aGxyContext, ILcd2DEditableBounds aShape) {
    this.graphics = aGraphics;
    this.labelIndex = aLabelIndex;
    this.context = aGxyContext;
    this.shape = aShape;
  }

  public void accumulateBounds(ILcdGXYPainter aPainter) {
    try {
      aPainter.boundsSFCT(graphics, labelIndex, context, shape);
      // Example: bounds at (0,0) of size 10x10 and then bounds at (5,5) of size 10x10 give a union
      // at (0,0) of size 15x15.
      if (unionShape == null)
        unionShape = (ILcd2DEditableBounds) shape.clone();
      else
        unionShape.setTo2DUnion(shape);
    } catch (TLcdNoBoundsException e) {
      // painters without bounds for this object are skipped
    }
  }

  public void applyBounds(ILcd2DEditableBounds aShape) throws TLcdNoBoundsException {
    if (unionShape != null) {
      aShape.move2D(unionShape.getLocation());
      aShape.setWidth(unionShape.getWidth());
      aShape.setHeight(unionShape.getHeight());
    } else {
      throw new TLcdNoBoundsException("boundsSFCT: nothing will be rendered by this painter for this object.");
    }
  }

  @Override
  public void accept(ILcdGXYPainter painter) {
    accumulateBounds(painter);
  }
}
