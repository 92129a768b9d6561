/*
 * Reattaches a three-point circular arc to its neighbours by moving its start point to the
 * previous curve's end and its end point to the next curve's start, comparing 2D coordinates only.
 * Points that coincide with the moved end are dragged along, so a collapsed arc stays collapsed.
 */
package com.luciad.shape.constraints;

import com.luciad.internal.shape.TLinPointUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcBy3Points;

/**
 * Implementation of {@link ILcdCurveConnector} which connects all 2D variants of
 * {@link com.luciad.shape.shape2D.ILcd2DEditableCircularArcBy3Points circular arcs by three points} to
 * its preceding or succeeding ILcdCurve.
 *
 */
public class TLcdCircularArcBy3PointsConnector implements ILcdCurveConnector {
  @Override
  public void connect(ILcdCurve aPreviousCurve, ILcdCurve aCurveSFCT, ILcdCurve aNextCurve, ILcdModelReference aModelReference) {
    if (aCurveSFCT instanceof ILcd2DEditableCircularArcBy3Points) {
      ILcd2DEditableCircularArcBy3Points arc = (ILcd2DEditableCircularArcBy3Points) aCurveSFCT;
      ILcdPoint point;
      if (aPreviousCurve != null) {
        point = aPreviousCurve.getEndPoint();
        if (!TLinPointUtil.equals2D(arc.getStartPoint(), point)) {
          // Both flags are read before the start moves, because afterwards the start no longer
          // equals the other points. The end point follows only when all three points coincide.
          boolean bMoveIntermediatePoint = TLinPointUtil.equals2D(arc.getStartPoint(), arc.getIntermediatePoint());
          boolean bMoveEndPoint = bMoveIntermediatePoint && TLinPointUtil.equals2D(arc.getStartPoint(), arc.getEndPoint());
          arc.moveStartPoint2D(point.getX(), point.getY());
          if (bMoveIntermediatePoint) {
            arc.moveIntermediatePoint2D(point.getX(), point.getY());
          }
          if (bMoveEndPoint) {
            arc.moveEndPoint2D(point.getX(), point.getY());
          }
        }
      }
      if (aNextCurve != null) {
        point = aNextCurve.getStartPoint();
        if (!TLinPointUtil.equals2D(arc.getEndPoint(), point)) {
          // Mirror of the start case: the intermediate point follows when it sits on the end, and
          // the start follows too when start, intermediate and end all coincide.
          boolean bMoveIntermediatePoint = TLinPointUtil.equals2D(arc.getEndPoint(), arc.getIntermediatePoint());
          boolean bMoveStartPoint = bMoveIntermediatePoint && TLinPointUtil.equals2D(arc.getStartPoint(), arc.getEndPoint());
          arc.moveEndPoint2D(point.getX(), point.getY());
          if (bMoveIntermediatePoint) {
            arc.moveIntermediatePoint2D(point.getX(), point.getY());
          }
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
