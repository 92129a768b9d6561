package com.luciad.shape.connection;

import com.luciad.internal.shape.GeoPointUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutableQuadrilateral2D;

/**
 * Connects ILcdCircularArcBy3Points objects.
 */
public class ArcBy3PointsConnector implements Connector {
  /**
   * {@inheritDoc}
   * Connects the given aCurve2 as well as possible. The aCurve2 start point
   * will be the same as the aCurve1 end point, and the aCurve2 end point will
   * be the same as the aCurve3 start point. A midpoint that coincided with the
   * moved point moves along with it, and a closed arc stays closed.
   */
  @Override
  public void connect(ILcdCurve aCurve1EndParameters, ILcdCurve aCurve2Parameters, ILcdCurve aCurve3StartParameters,
                      ILcdModelReference aDstModelReference) {
    if (aCurve2Parameters instanceof MutableQuadrilateral2D) {
      MutableQuadrilateral2D aCurve2 = (MutableQuadrilateral2D) aCurve2Parameters;
      if (aCurve1EndParameters != null) {
        ILcdPoint aCurve1EndPoint = aCurve1EndParameters.getEndPoint();
        if (!GeoPointUtil.areSamePoint2D(aCurve2.getStartPoint(), aCurve1EndPoint)) {

          // Both flags are read before moving, because after setMinCorner the old start position
          // can no longer be compared.
          boolean startPointSameAsMidPoint = GeoPointUtil.areSamePoint2D(aCurve2.getStartPoint(), aCurve2.getIntermediatePoint());
          boolean circle = GeoPointUtil.areSamePoint2D(aCurve2.getStartPoint(), aCurve2.getEndPoint());


          // Only the start moves; the midpoint follows only if it coincided with the old start,
          // and the end follows only if it coincided with the old start (a closed arc).
          aCurve2.setMinCorner(aCurve1EndPoint.getX(), aCurve1EndPoint.getY());
          if (startPointSameAsMidPoint) {
            aCurve2.setLowerLeft(aCurve1EndPoint.getX(), aCurve1EndPoint.getY());
          }
          if (circle) {
            aCurve2.setMaxCorner(aCurve1EndPoint.getX(), aCurve1EndPoint.getY());
          }

        }
      }
      if (aCurve3StartParameters != null) {
        ILcdPoint aCurve3StartPoint = aCurve3StartParameters.getStartPoint();
        // This compares against the start as already adjusted above.
        if (!GeoPointUtil.areSamePoint2D(aCurve2.getEndPoint(), aCurve3StartPoint)) {

          boolean endPointSameAsMidPoint = GeoPointUtil.areSamePoint2D(aCurve2.getEndPoint(), aCurve2.getIntermediatePoint());
          // The circle check uses the start as already moved above, so a circle moved at the start
          // is still recognised here.
          boolean circle = GeoPointUtil.areSamePoint2D(aCurve2.getStartPoint(), aCurve2.getEndPoint());

          // Mirrors the start side: the midpoint follows only when it equalled the old end, and
          // the start follows only for a circle.
          aCurve2.setMaxCorner(aCurve3StartPoint.getX(), aCurve3StartPoint.getY());

          if (endPointSameAsMidPoint) {
            aCurve2.setLowerLeft(aCurve3StartPoint.getX(), aCurve3StartPoint.getY());
          }
          if (circle) {
            aCurve2.setMinCorner(aCurve3StartPoint.getX(), aCurve3StartPoint.getY());
          }

        }
      }
    } else {
      throw new IllegalArgumentException("Can only connect ILcd2DEditableCircularArcBy3Points");
    }
  }
}
