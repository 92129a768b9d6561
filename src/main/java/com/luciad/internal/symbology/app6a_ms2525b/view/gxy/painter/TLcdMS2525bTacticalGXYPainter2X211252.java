/*
 * Paints a circle's outline as a dotted line, with dots sized and spaced by the style's line
 * width. drawOutline turns on antialiasing and sets the dotted stroke on aGraphics, then lets the
 * base circle painter draw the outline on that graphics.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;

/**
 * Painter for a dotted circle.
 */
class TLcdMS2525bTacticalGXYPainter2X211252 extends ALcdSymbologyCirclePainter {

  // width * strokeLengthFactor = stroke length
  private static final int strokeLengthFactor = 6;
  private static final Stroke thinStroke2 = createStroke(1);
  private static final Stroke mediumStroke = createStroke(2);
  private static final Stroke thickStroke = createStroke(3);

  /**
   * The dot is a full circle of diameter aLineWidth, repeated every width times 6 px: width 2
   * gives a 2 px dot every 12 px.
   */
  private static Stroke createStroke(int aLineWidth) {
    Shape shape = new Arc2D.Double(0, 0, aLineWidth, aLineWidth, 0, 360, Arc2D.CHORD);
    return new TLcdGXYComplexStroke(shape, shape.getBounds().getWidth() * strokeLengthFactor, new BasicStroke(0), 5);
  }

  /**
   * Widths up to 3 reuse the static strokes, and 0 or negative widths get the thin one. Larger
   * widths build a fresh stroke on each call.
   */
  @Override
  protected Stroke getStroke() {
    int line_width = getStyle().getLineWidth();
    if (line_width <= 1) return thinStroke2;
    if (line_width <= 2) return mediumStroke;
    if (line_width <= 3) return thickStroke;
    return createStroke(line_width);
  }

  @Override
  public void drawOutline(Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    ((Graphics2D) aGraphics).setStroke(getStroke());

    super.drawOutline(aGraphics, aMode, aILcdGXYContext, aPointList);
  }
}
