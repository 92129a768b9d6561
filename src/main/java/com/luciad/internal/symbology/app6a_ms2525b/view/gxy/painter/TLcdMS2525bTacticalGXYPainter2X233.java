/*
 * Draws each segment in coordinates where it runs from the origin along the positive x axis for
 * aLength units, choosing one of three forms by length. Segments longer than 45 get two chevrons 5
 * units apart followed by an S-shaped wave. Segments longer than 5 get a line with a small
 * chevron, and shorter ones get a plain line.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.CubicCurve2D;

/**
 * 2.X.2.3.3
 */
class TLcdMS2525bTacticalGXYPainter2X233 extends ALcdMS2525bGXYLineIPainter {

  /**
   * Together these give the points (30, -25), (0, 0) and (30, 25): a chevron with its tip at the
   * origin that opens toward positive x.
   */
  private static final int[] X_OFFSETS = new int[]{30, 0, 30};
  private static final int[] Y_OFFSETS = new int[]{-25, 0, 25};

  public TLcdMS2525bTacticalGXYPainter2X233() {
    super(20);
  }

  @Override
  public void drawSegment(Graphics aGraphics, int aLength, ILcdGXYContext aContext, boolean aFirstSegment, boolean revert, double aAngle, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation) throws TLcdOutOfBoundsException {
    // Example with length 50: chevrons at x 0 and 5, then a wave from the shifted origin to x 45,
    // which is 50 in segment coordinates, with control points at x 22.5 and y +20 and -20.
    if (aLength > 45) {
      // arrow head drawn twice, the second time shifted, followed by a wave
      ((Graphics2D) aGraphics).setStroke(lineStroke);
      aGraphics.drawPolyline(X_OFFSETS, Y_OFFSETS, 3);
      // The translation is not undone here, so the second chevron and the curve are both drawn
      // relative to the shifted origin; using aLength - 5 makes the wave end at the segment's end.
      aGraphics.translate(5, 0);
      ((Graphics2D) aGraphics).setStroke(lineStroke);
      aGraphics.drawPolyline(X_OFFSETS, Y_OFFSETS, 3);
      // The wave uses getStroke() rather than lineStroke.
      CubicCurve2D.Float curve = new CubicCurve2D.Float(0, 0, (aLength - 5) / 2f, 20, (aLength - 5) / 2f, -20, aLength - 5, 0);
      ((Graphics2D) aGraphics).setStroke(getStroke());
      ((Graphics2D) aGraphics).draw(curve);
    } else if (aLength > 5) {
      // For lengths 6 to 45 the chevron arms are only 5 units long in each direction.
      aGraphics.drawLine(0, 0, aLength, 0);
      aGraphics.drawLine(0, 0, 5, -5);
      aGraphics.drawLine(0, 0, 5, 5);
    } else {
      // Lengths of 5 or less, including zero and negative values, get only the straight line.
      aGraphics.drawLine(0, 0, aLength, 0);
    }
  }

}
