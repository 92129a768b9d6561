/*
 * Reattaches a center-point circular arc to its neighbours by refitting it: the new start or end
 * point is fixed, the other endpoint is kept, and a new center, radius, start angle and sweep are
 * derived so the arc keeps the same bulge. Geodetic model references refit on the reference's
 * ellipsoid, and any other reference, null included, uses Cartesian geometry. The previous-curve
 * fit runs first, so the next-curve fit starts from the already-moved start point.
 */
package com.luciad.shape.constraints;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geodesy.TLinEllipsoidBulgeUtil;
import com.luciad.internal.geodesy.TLinEllipsoidCircleUtil;
import com.luciad.internal.geometry.cartesian.TLinXYBulgeUtil;
import com.luciad.internal.geometry.cartesian.TLinXYCircleUtil;
import com.luciad.internal.shape.TLinPointUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByCenterPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Implementation of {@link ILcdCurveConnector} which connects all 2D variants of
 * {@link com.luciad.shape.shape2D.ILcd2DEditableCircularArcByCenterPoint circular arcs by center point} to
 * its preceding or succeeding ILcdCurve.
 *
 */
public class TLcdCircularArcByCenterPointConnector implements ILcdCurveConnector {
  @Override
  public void connect(ILcdCurve aPreviousCurve, ILcdCurve aCurveSFCT, ILcdCurve aNextCurve, ILcdModelReference aModelReference) {
    if (aCurveSFCT instanceof ILcd2DEditableCircularArcByCenterPoint) {
      ILcd2DEditableCircularArcByCenterPoint arc = (ILcd2DEditableCircularArcByCenterPoint) aCurveSFCT;
      ILcdPoint point;
      if (aPreviousCurve != null) {
        point = aPreviousCurve.getEndPoint();
        if (!TLinPointUtil.equals2D(arc.getStartPoint(), point)) {
          if (aModelReference instanceof ILcdGeodeticReference) {
            fitArcToEndpointsOnEllipsoid(arc,
                                         point,
                                         arc.getEndPoint(),
                                         ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid());
          } else {
            fitArcToEndpoints(arc, aPreviousCurve.getEndPoint(), arc.getEndPoint());
          }
        }
      }
      if (aNextCurve != null) {
        point = aNextCurve.getStartPoint();
        if (!TLinPointUtil.equals2D(arc.getEndPoint(), point)) {
          if (aModelReference instanceof ILcdGeodeticReference) {
            fitArcToEndpointsOnEllipsoid(arc,
                                         arc.getStartPoint(),
                                         point,
                                         ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid());
          } else {
            fitArcToEndpoints(arc, arc.getStartPoint(), aNextCurve.getStartPoint());
          }
        }
      }
    } else {
      throw new IllegalArgumentException("Can only connect ILcd2DEditableCircularArcByCenterPoint");
    }
  }

  /**
   * Refits in the plane in four steps: measure the bulge of the current arc from its start, end
   * and midpoint; apply that bulge to the new chord to get a new midpoint; fit a circle through
   * the three points; then derive the angles. The arc is written only at the end, so the old
   * endpoints stay valid while they are read.
   */
  private void fitArcToEndpoints(ILcd2DEditableCircularArcByCenterPoint aArc2D, ILcdPoint aStartPoint, ILcdPoint aEndPoint) {

    ILcdPoint oldStart = aArc2D.getStartPoint();
    ILcdPoint oldEnd = aArc2D.getEndPoint();
    TLcdXYZPoint oldSfct = new TLcdXYZPoint();
    // Takes the point at parameter 0.5 of the current arc, which the bulge step uses as its
    // midpoint.
    aArc2D.computePointSFCT(0.5, oldSfct);

    // Compute the bulge from the old midpoint.
    double dBulge = TLinXYBulgeUtil.computeBulgeFromMidPoint(oldStart, oldEnd, oldSfct);

    // Find the new midpoint.
    TLcdXYPoint newSfctPoint = new TLcdXYPoint();
    TLinXYBulgeUtil.computeMidPointFromBulge(aStartPoint, aEndPoint, dBulge, newSfctPoint);

    TLcdXYPoint centerPoint = new TLcdXYPoint();
    double dRadius;
    double startAngle;
    double arcAngle;

    // Find the new center point and radius.
    dRadius = TLinXYCircleUtil.findCenter(aStartPoint, newSfctPoint, aEndPoint, centerPoint);

    // The azimuth is in radians; multiplying by 180/π gives degrees, and 90 minus that gives the
    // angle stored in the arc. Example: an azimuth of π/2 gives 90 degrees and an angle of 0; an
    // azimuth of π gives 180, then -90, which the checks below lift to 270 by adding 360 once.
    startAngle = 90.0 - TLcdCartesian.forwardAzimuth2D(centerPoint, aStartPoint) * (180.0 / Math.PI);
    double sfctAngle = 90.0 - TLcdCartesian.forwardAzimuth2D(centerPoint, newSfctPoint) * (180.0 / Math.PI);
    double endAngle = 90.0 - TLcdCartesian.forwardAzimuth2D(centerPoint, aEndPoint) * (180.0 / Math.PI);

    if (startAngle < 0) {
      startAngle += 360;
    }

    if (sfctAngle < 0) {
      sfctAngle += 360;
    }

    if (endAngle < 0) {
      endAngle += 360;
    }

    // The raw difference is one of the two sweeps between start and end, and the other differs
    // from it by 360. The sweep kept is the one for which containsAngle accepts the new midpoint
    // angle, so the arc still passes through its midpoint. Example: start 10, end 100 and midpoint
    // 55 keep 90 if accepted, else 90 - 360 = -270. With start 300 and end 30 the difference is
    // -270, and +90 is tried first.
    arcAngle = endAngle - startAngle;

    if (startAngle < endAngle) {
      arcAngle = TLcdCartesian.containsAngle(startAngle, arcAngle, sfctAngle) ? arcAngle : arcAngle - 360.0;
    } else {
      arcAngle = TLcdCartesian.containsAngle(startAngle, arcAngle + 360.0, sfctAngle) ? arcAngle + 360.0 : arcAngle;
    }

    // Adjust the arc.
    aArc2D.move2D(centerPoint);
    aArc2D.setRadius(dRadius);
    aArc2D.setStartAngle(startAngle);
    aArc2D.setArcAngle(arcAngle);
  }

  /**
   * Same refit as the planar method, but the bulge, midpoint, circle and azimuths are computed on
   * the given ellipsoid with lon/lat points; the angle normalisation and sweep choice are
   * identical.
   */
  private void fitArcToEndpointsOnEllipsoid(ILcd2DEditableCircularArcByCenterPoint aArc2D,
                                            ILcdPoint aStartPoint,
                                            ILcdPoint aEndPoint,
                                            ILcdEllipsoid aEllipsoid) {

    ILcdPoint oldStart = aArc2D.getStartPoint();
    ILcdPoint oldEnd = aArc2D.getEndPoint();
    TLcdLonLatHeightPoint oldSfct = new TLcdLonLatHeightPoint();
    aArc2D.computePointSFCT(0.5, oldSfct);

    // Compute the bulge from the old midpoint.
    double dBulge = TLinEllipsoidBulgeUtil.computeBulgeFromMidPoint(oldStart, oldEnd, oldSfct, aEllipsoid);

    // Find the new midpoint.
    TLcdLonLatPoint newSfctPoint = new TLcdLonLatPoint();
    TLinEllipsoidBulgeUtil.computeMidPointFromBulge(aStartPoint, aEndPoint, dBulge, aEllipsoid, newSfctPoint);

    TLcdLonLatPoint centerPoint = new TLcdLonLatPoint();
    double dRadius;
    double startAngle;
    double arcAngle;

    // Find the new center point and radius.

    dRadius = TLinEllipsoidCircleUtil.findCenter(aStartPoint, newSfctPoint, aEndPoint, aEllipsoid, centerPoint);

    startAngle = 90.0 - aEllipsoid.forwardAzimuth2D(centerPoint, aStartPoint) * (180.0 / Math.PI);
    double sfctAngle = 90.0 - aEllipsoid.forwardAzimuth2D(centerPoint, newSfctPoint) * (180.0 / Math.PI);
    double endAngle = 90.0 - aEllipsoid.forwardAzimuth2D(centerPoint, aEndPoint) * (180.0 / Math.PI);

    if (startAngle < 0) {
      startAngle += 360;
    }

    if (sfctAngle < 0) {
      sfctAngle += 360;
    }

    if (endAngle < 0) {
      endAngle += 360;
    }

    arcAngle = endAngle - startAngle;

    if (startAngle < endAngle) {
      arcAngle = TLcdCartesian.containsAngle(startAngle, arcAngle, sfctAngle) ? arcAngle : arcAngle - 360.0;
    } else {
      arcAngle = TLcdCartesian.containsAngle(startAngle, arcAngle + 360.0, sfctAngle) ? arcAngle + 360.0 : arcAngle;
    }

    // Adjust the arc.
    aArc2D.move2D(centerPoint);
    aArc2D.setRadius(dRadius);
    aArc2D.setStartAngle(startAngle);
    aArc2D.setArcAngle(arcAngle);
  }
}
