package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Class TLcdMS2525bTacticalGXYPainter2X3113 : MIL-STD-2525b
 * tactics graphics painting logic for polygon graphics with
 * symbols along the outline, drawn on the side given by the
 * polygon orientation.
 */
class TLcdMS2525bTacticalGXYPainter2X3113 extends ALcdMS2525bGXYLinePolygonPainter {

  /**
   * Carries the dash phase across edges, starting at 10 on the first segment.
   */
  private int dashOffset = 0;
  private int fOrientation;

  public TLcdMS2525bTacticalGXYPainter2X3113() {
    super(2, 10);
  }

  @Override
  public void paintPoints(final Graphics aGraphics,
                            final int aMode,
                            final ILcdGXYContext aILcdGXYContext,
                            final ILcdPointList aPointList) throws TLcdOutOfBoundsException {

    // Set before super.paintSegments, which calls paintSegment, so each tooth uses this polygon's
    // orientation.
    fOrientation = TLcdCartesian.orientation2D(aPointList);
    super.paintPoints(aGraphics, aMode, aILcdGXYContext, aPointList);
  }

  /**
   * Draws a segment between two points.
   * @param aGraphics           the <code>graphics</code> object to draw with.
   * @param aLineSegmentLength  the length of the segment in pixels
   * @param aILcdGXYContext     the context to paint in
   */
  @Override
  public void paintSegment(final Graphics aGraphics,
                           final int aLineSegmentLength,
                           final ILcdGXYContext aILcdGXYContext,
                           final boolean aIsFirstLineSegment,
                           final boolean aIsRotationInversed) throws TLcdOutOfBoundsException {

    Graphics2D g2d = (Graphics2D) aGraphics;
    g2d.setStroke(getStroke());

    if(aIsFirstLineSegment) {
      dashOffset = 10;
    }
    int i = 20 - dashOffset;
    if (i >= aLineSegmentLength) {
      aGraphics.drawLine(0, 0, aLineSegmentLength, 0);
      dashOffset += aLineSegmentLength;
    } else {
      aGraphics.drawLine(0, 0, i, 0);
      while (i + 14 < aLineSegmentLength) {
        // The orientation picks the side of the outline the teeth are drawn on.
        if (fOrientation == 0) {
          aGraphics.drawLine(i, 0, i + 7, -10);
          aGraphics.drawLine(i + 7, -10, i + 14, 0);
        }
        else {
          aGraphics.drawLine(i, 0, i + 7, 10);
          aGraphics.drawLine(i + 7, 10, i + 14, 0);
        }
        i += 14;
        if (i + 20 > aLineSegmentLength) {
          aGraphics.drawLine(i, 0, aLineSegmentLength, 0);
          // Records the part of the straight piece already drawn, so the pattern goes on around
          // corners.
          dashOffset = aLineSegmentLength - i;
          return;
        }
        aGraphics.drawLine(i, 0, i + 20, 0);
        i += 20;
      }
      aGraphics.drawLine(i, 0, aLineSegmentLength, 0);
      dashOffset = 20;
    }
  }
}
