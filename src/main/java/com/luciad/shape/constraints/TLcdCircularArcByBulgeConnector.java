/*
 * Reattaches a bulge-defined circular arc by moving its start point to the previous curve's end
 * and its end point to the next curve's start, comparing 2D coordinates only. The bulge itself is
 * left unchanged.
 */
package com.luciad.shape.constraints;

import com.luciad.internal.shape.TLinPointUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByBulge;

/**
 * Implementation of {@link ILcdCurveConnector} which connects all 2D variants of
 * {@link com.luciad.shape.shape2D.ILcd2DEditableCircularArcByBulge circular arcs by bulge} to
 * its preceding or succeeding ILcdCurve.
 *
 */
public class TLcdCircularArcByBulgeConnector implements ILcdCurveConnector {

  @Override
  public void connect(ILcdCurve aPreviousCurve,
                      ILcdCurve aCurveSFCT,
                      ILcdCurve aNextCurve,
                      ILcdModelReference aModelReference) {
    if (aCurveSFCT instanceof ILcd2DEditableCircularArcByBulge) {
      ILcd2DEditableCircularArcByBulge arc = (ILcd2DEditableCircularArcByBulge) aCurveSFCT;
      ILcdPoint point;
      if (aPreviousCurve != null) {
        point = aPreviousCurve.getEndPoint();
        if (!TLinPointUtil.equals2D(arc.getStartPoint(), point)) {
          // Read before moving: when start and end already coincide, the end moves with the start
          // so the zero-length chord stays zero-length.
          boolean bMoveEndPoint = TLinPointUtil.equals2D(arc.getStartPoint(), arc.getEndPoint());
          arc.moveStartPoint2D(point.getX(), point.getY());
          if (bMoveEndPoint) {
            arc.moveEndPoint2D(point.getX(), point.getY());
          }
        }
      }
      // Runs after the start fix, so for a collapsed arc the next curve's start point is where
      // both ends finish.
      if (aNextCurve != null) {
        point = aNextCurve.getStartPoint();
        if (!TLinPointUtil.equals2D(arc.getEndPoint(), point)) {
          // Same rule from the other side: a coincident start follows the moved end.
          boolean bMoveStartPoint = TLinPointUtil.equals2D(arc.getStartPoint(), arc.getEndPoint());
          arc.moveEndPoint2D(point.getX(), point.getY());
          if (bMoveStartPoint) {
            arc.moveStartPoint2D(point.getX(), point.getY());
          }
        }
      }
    } else {
      throw new IllegalArgumentException("Can only connect ILcd2DEditableCircularArcBy3Points");
    }
  }
}
