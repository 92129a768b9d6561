/*
 * Draws one polyline segment along the x axis of the graphics, from 0 to the segment length, as a
 * dashed run of arcs. The part of the length that does not fill a whole 14-unit step is split into
 * a straight lead-in and a straight tail. Each 14-unit step between them gets one arc, and the
 * side of the arc flips from step to step. The flip state is a field, so the alternation carries
 * across drawSegment calls and restarts only when a call flags the first segment.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Paints each line segment as dashed arcs that alternate above and below the line.
 */
class TLcdMS2525bMetocGXYPainter3X31141 extends ALcdMS2525bGXYLinePolylinePainter {

  /**
   * Which side the next arc goes on; it persists between calls for the segments of one polyline.
   */
  private boolean alternate = false;

  private static final int dashSpanDiagonal = (int) (14 / Math.cos(Math.PI / 4));
  /**
   * 7 * (1 - cos 45°) ≈ 2.05 truncates to 2, shifting the 14-unit arc box left so the arc's 135°
   * end lands near x = i.
   */
  private static final int arcOffsetX = (int) (7 * (1 - Math.cos(Math.PI / 4)));
  /**
   * ≈ -11.95 truncates toward zero to -11, putting the circle centre at y = -4; the 225° to 315°
   * arc then ends near y = 1 and bulges to about y = 3.
   */
  private static final int arcUpperY = (int) (-7 * (1 + Math.sin(Math.PI / 4)));
  /**
   * ≈ -2.05 truncates to -2, putting the circle centre at y = 5; the 45° to 135° arc then ends
   * near y = 0 and bulges to about y = -2.
   */
  private static final int arcLowerY = (int) (-7 * (1 - Math.sin(Math.PI / 4)));

  public TLcdMS2525bMetocGXYPainter3X31141() {
    super(14, 14);
  }

  /**
   * lineStroke must be a BasicStroke; only its width is kept.
   */
  @Override
  public void drawSegment(Graphics aGraphics,
                          int aLineSegmentLength,
                          ILcdGXYContext aILcdGXYContext,
                          boolean aIsFirstLineSegment,
                          boolean aIsRotationInversed,
                          int aLineSegmentNumber,
                          int aNumberOfLineSegments) throws TLcdOutOfBoundsException {
    ((Graphics2D) aGraphics).setStroke(
        new BasicStroke(
            ((BasicStroke) lineStroke).getLineWidth(),
            BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_ROUND, 0,
            new float[]{4, 2}, 0)
    );
    // Colour is fixed to black; the dashed stroke set above keeps only the style's line width.
    aGraphics.setColor(Color.black);

    // A new polyline always starts with the arc bulging toward negative y.
    if (aIsFirstLineSegment) {
      alternate = false;
    }
    // Example: length 40 gives stub 12 and i = 6, so there is a straight piece 0..6, arcs at 6 and
    // 20, and a straight tail 34..40.
    final int stub = aLineSegmentLength % 14;
    int i = stub / 2;
    if (i > 0) {
      aGraphics.drawLine(0, 0, i, 0);
    }
    // Stops before an arc would pass the segment end; a segment shorter than 14 gets only straight
    // pieces.
    for (; i + 14 <= aLineSegmentLength; i += 14) {
      if (alternate) {
        aGraphics.drawArc(i - arcOffsetX, arcUpperY, 14, 14, 225, 90);
        alternate = false;
      } else {
        aGraphics.drawArc(i - arcOffsetX, arcLowerY, 14, 14, 45, 90);
        alternate = true;
      }
    }
    // Covers the rest of the stub; with a stub of 0 this line has zero length.
    aGraphics.drawLine(i, 0, aLineSegmentLength, 0);
  }
}
