/*
 * Moves an arc's start onto the previous curve's end and its end onto the next curve's start,
 * keeping a closed arc closed.
 */
package com.luciad.shape.connection;

import com.luciad.internal.shape.GeoPointUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutableArc2D;

/**
 * Connects ILcdCircularArc shapes.
 */
public class CircularArcConnector implements Connector {

  @Override
  public void connect(ILcdCurve aCurve1EndParameters,
                      ILcdCurve aCurve2Parameters,
                      ILcdCurve aCurve3StartParameters,
                      ILcdModelReference aDstModelReference) {
    if (aCurve2Parameters instanceof MutableArc2D) {
      MutableArc2D aCurve2 = (MutableArc2D) aCurve2Parameters;
      if (aCurve1EndParameters != null) {
        ILcdPoint aCurve1EndPoint = aCurve1EndParameters.getEndPoint();
        if (!GeoPointUtil.areSamePoint2D(aCurve2.getStartPoint(), aCurve1EndPoint)) {

          // Closure must be tested before the start moves, since afterwards start and end differ;
          // for example, start=end=(0,0) and previous end (1,1) sets both to (1,1).
          boolean closed = GeoPointUtil.areSamePoint2D(aCurve2.getStartPoint(), aCurve2.getEndPoint());

          aCurve2.setArcStart(aCurve1EndPoint.getX(), aCurve1EndPoint.getY());
          if (closed) {
            aCurve2.setArcEnd(aCurve1EndPoint.getX(), aCurve1EndPoint.getY());
          }
        }
      }

      if (aCurve3StartParameters != null) {
        ILcdPoint aCurve3StartPoint = aCurve3StartParameters.getStartPoint();
        // Closure is checked again because the block above may already have moved the start.
        if (!GeoPointUtil.areSamePoint2D(aCurve2.getEndPoint(), aCurve3StartPoint)) {

          boolean closed = GeoPointUtil.areSamePoint2D(aCurve2.getStartPoint(), aCurve2.getEndPoint());
          aCurve2.setArcEnd(aCurve3StartPoint.getX(), aCurve3StartPoint.getY());
          // When both neighbours are given, a closed arc ends with both points at the next curve's
          // start.
          if (closed) {
            aCurve2.setArcStart(aCurve3StartPoint.getX(), aCurve3StartPoint.getY());
          }
        }
      }
    } else {
      throw new IllegalArgumentException("Can only connect ILcd2DEditableCircularArcBy3Points");
    }
  }
}
