/*
 * Snaps the first and last points of an editable 2D point list onto the end of the preceding curve
 * and the start of the succeeding curve, moving or inserting a point as needed. Polygons count as
 * closed and are accepted only when they have no neighbour or are their own neighbour.
 */
package com.luciad.shape.constraints;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Implementation of {@link ILcdCurveConnector} which connects all 2D variants of point lists to
 * its preceding or succeeding ILcdCurve.
 *
 */
public class TLcd2DPointListConnector implements ILcdCurveConnector {

  @Override
  public void connect(ILcdCurve aPreviousCurve, ILcdCurve aCurveSFCT, ILcdCurve aNextCurve, ILcdModelReference aModelReference) {
    if (aCurveSFCT instanceof ILcdPolygon) {
      // && binds tighter than ||, so this throws when either neighbour is non-null and a different
      // curve.
      if (aPreviousCurve != null && aPreviousCurve != aCurveSFCT || aNextCurve != null && aNextCurve != aCurveSFCT) {
        throw new IllegalArgumentException("An ILcdPolygon cannot be connected to another ILcdCurve");
      } else {
        // A polygon may only be connected to itself, which needs no change.
        return;
      }
    }
    if (aCurveSFCT instanceof ILcd2DEditablePointList) {
      ILcd2DEditablePointList line = (ILcd2DEditablePointList) aCurveSFCT;
      if (aPreviousCurve != null) {
        ILcdPoint previousEndPoint = aPreviousCurve.getEndPoint();
        // An empty list gets the neighbour's point inserted rather than moved, since it has no
        // point 0 to move.
        if (line.getPointCount() == 0) {
          line.insert2DPoint(0, previousEndPoint.getX(), previousEndPoint.getY());
        } else if (!line.getPoint(0).equals(previousEndPoint)) {
          line.move2DPoint(0, previousEndPoint.getX(), previousEndPoint.getY());
        }
      }
      if (aNextCurve != null) {
        ILcdPoint nextStartPoint = aNextCurve.getStartPoint();
        if (line.getPointCount() == 0) {
          line.insert2DPoint(0, nextStartPoint.getX(), nextStartPoint.getY());
        } else if (!line.getPoint(line.getPointCount() - 1).equals(nextStartPoint)) {
          line.move2DPoint(line.getPointCount() - 1, nextStartPoint.getX(), nextStartPoint.getY());
        }
      }
    } else {
      throw new IllegalArgumentException("Can only connect ILcd2DEditablePointList");
    }
  }
}
