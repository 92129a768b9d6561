package com.luciad.shape.connection;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;

/**
 * Connector for ILcdCurve (linear)
 *
 */
public class PointListConnector implements Connector {

  /**
   * Make the start point and end point of the mid curve align to any connected curves.
   *
   * If start or end curves are set, then the start/end points of the mid curve
   * will automatically connect to those.
   *
   * @param aCurve1EndParameters       ParameterTables that provides the "end point" of a previous curve to which this curve will connect
   * @param aCurve2Parameters          The connectible curve itself
   * @param aCurve3StartParameters     ParameterTables that provides the "start point" of a later curve to which this curve will connect
   */
  @Override
  public void connect( ILcdCurve aCurve1EndParameters,
                       ILcdCurve aCurve2Parameters,
                       ILcdCurve aCurve3StartParameters,
                       ILcdModelReference aDstModelReference) {
    // This test comes before the MutablePointSequence2D branch, so an ArcShape is handled here
    // even if it is also a point sequence.
    if (aCurve2Parameters instanceof ILcdPolygon) {
      // A side counts as unconnected when it is null or the curve itself; any other neighbour on
      // either side is rejected.
      if ((aCurve1EndParameters == null || aCurve1EndParameters == aCurve2Parameters) && (aCurve3StartParameters == null || aCurve3StartParameters == aCurve2Parameters)) {
        // A polygon can only be connected to itself, which needs no change
        return;
      } else {
        throw new IllegalArgumentException("An ILcdPolygon cannot be connected to another ILcdCurve");
      }
    } else if (aCurve2Parameters instanceof MutablePointSequence2D) {
      MutablePointSequence2D toPointList = (MutablePointSequence2D) aCurve2Parameters;
      if (aCurve1EndParameters != null) {
        ILcdPoint startPoint = aCurve1EndParameters.getEndPoint();
        // An empty list gets the neighbour's end point inserted as its only point.
        if (toPointList.getPointCount() == 0) {
          toPointList.insert2DPoint(0, startPoint.getX(), startPoint.getY());
        } else {
          ILcdPoint p = toPointList.getPoint( 0 );
          // When the first point already matches, move2DPoint is not called.
          if (!p.equals(startPoint)) {
            toPointList.move2DPoint(0, startPoint.getX(), startPoint.getY());
          }
        }
      }
      if (aCurve3StartParameters != null) {
        ILcdPoint endPoint = aCurve3StartParameters.getStartPoint();
        if (toPointList.getPointCount() == 0) {
          toPointList.insert2DPoint(0, endPoint.getX(), endPoint.getY());
        } else {
          // With a single point, first and last share index 0, so this move overrides the start
          // connection made above.
          ILcdPoint p = toPointList.getPoint( toPointList.getPointCount() - 1 );
          if (!p.equals(endPoint)) {
            toPointList.move2DPoint(toPointList.getPointCount() - 1, endPoint.getX(), endPoint.getY());
          }
        }
      }
    } else {
      throw new IllegalArgumentException("Can only connect ILcd2DEditablePointList");
    }
  }
}
