package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;

/**
 * Adds an inner line, from 15% to 85% of each segment, to the side lines of the super class.
 */
class TLcdAPP6ATacticalGXYPainter2X21221 extends TLcdAPP6ATacticalGXYPainter2X21223 {


  @Override
  public void paintLine(Graphics aGraphics, int aStatus, ILcdPointList aPointList, double aDenominator, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException {
    // Draw the side lines
    super.paintLine(aGraphics, aStatus, aPointList, aDenominator, aGXYContext);

    // The side lines from the super class are already drawn; with fewer than two points there is
    // no segment for an inner line.
    if (aPointList.getPointCount() < 2) {
      return;
    }

    // Draw inner line segment for each pair of consecutive points
    for (int i = 0; i < aPointList.getPointCount() - 1; i++) {
      ILcdPoint p1 = aPointList.getPoint(i);
      ILcdPoint p2 = aPointList.getPoint(i + 1);

      drawInnerSegment(aGraphics, aGXYContext, p1, p2);
    }
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aTouchRadius, ILcdGXYContext aGXYContext) {
    // Test for touch in the super class
    boolean touched = super.isTouched(aGraphics, aTouchRadius, aGXYContext);
    // Test for touch of inner line segments, if needed
    if (!touched) {
      ILcdGXYPen p = aGXYContext.getGXYPen();

      // Reads the points from the painted object rather than from a paint argument, so the touch
      // test runs against the same points paint used.
      ILcdPointList points = TLinSymbologyPainterUtility.getPointList(getObject());
      // Retrieve transformations for isLineTouched method
      ILcdModelXYWorldTransformation mxyw2d = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vw2d = aGXYContext.getGXYViewXYWorldTransformation();

      // Test touch of inner line segment
      for (int i = 0; i < points.getPointCount() - 1; i++) {
        ILcdPoint p1 = points.getPoint(i);
        ILcdPoint p2 = points.getPoint(i + 1);
        // Uses the same 15% and 85% fractions as drawInnerSegment, so the touch area matches the
        // drawn inner line. Change them in both places together.
        ILcdPoint m1 = interpolateGreatCircle(p1, p2, 0.15);
        ILcdPoint m2 = interpolateGreatCircle(p1, p2, 0.85);

        // And finally test whether it was touched.
        if (p.isLineTouched(m1, m2, aGXYContext.getX(), aGXYContext.getY(), false, 2, mxyw2d, vw2d)) {
          touched = true;
          break;
        }
      }
    }
    return touched;
  }

  /**
   * A segment that falls outside the projection is skipped quietly, so the other segments are
   * still drawn.
   */
  private void drawInnerSegment(Graphics aGraphics, ILcdGXYContext aGXYContext, ILcdPoint aPointOne, ILcdPoint aPointTwo) {
    ILcdPoint m1 = interpolateGreatCircle(aPointOne, aPointTwo, 0.15);
    ILcdPoint m2 = interpolateGreatCircle(aPointOne, aPointTwo, 0.85);

    ILcdGXYPen gxyPen = aGXYContext.getGXYPen();
    try {
      // Draw inner segment
      gxyPen.drawLine(m1, m2,
                      aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(), aGraphics);
    } catch (TLcdOutOfBoundsException e) {
      // Ignore
    }
  }

  /**
   * Interpolates along the great circle between the points rather than in a straight line. For
   * example, 0.15 gives the point 15% of the way from aPointOne.
   */
  private ILcdPoint interpolateGreatCircle(ILcdPoint aPointOne, ILcdPoint aPointTwo, double aFractionTwo) {
    TLcdLonLatPoint result = new TLcdLonLatPoint();
    TLcdSphereUtil.greatCirclePointSFCT(aPointOne, aPointTwo, aFractionTwo, result);
    return result;
  }

}
