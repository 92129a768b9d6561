package com.luciad.shape.connection;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.circle.CircleGeometry;
import com.luciad.internal.circle.GeodesicArcs;
import com.luciad.internal.f.intersect.CircleArcs;
import com.luciad.internal.f.intersect.SegmentSides;
import com.luciad.internal.shape.GeoPointUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.GeodesicPoint3D;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.MutableRing2D;

/**
 * Connector for on ILcdCircularArcByCenterPoint
 */
public class ArcByCenterPointConnector implements Connector {

  /**
   * {@inheritDoc}
   * Connects aCurve2 with its neighbour curves in a continuous fashion:
   * the end of aCurve1 shape coincides with the start of aCurve2,
   * the end of aCurve2 shape coincides with the start of aCurve3.
   */
  @Override
  public void connect( ILcdCurve aCurve1EndParameters,
                       ILcdCurve aCurve2Parameters,
                       ILcdCurve aCurve3StartParameters,
                       ILcdModelReference aDstModelReference) {
    if (aCurve2Parameters instanceof MutableRing2D) {
      MutableRing2D aArcByCenterPoint = (MutableRing2D) aCurve2Parameters;
      if (aCurve1EndParameters != null) {
        ILcdPoint aCurve1EndPoint = aCurve1EndParameters.getEndPoint();
        if (!GeoPointUtil.areSamePoint2D(aArcByCenterPoint.getStartPoint(), aCurve1EndPoint)) {
          // Geographic references use the ellipsoid of their datum; every other reference goes
          // through adjustArcSpherical with 2D helpers.
          if (aDstModelReference instanceof GeographicModelReference) {
            GeographicModelReference geoRef = (GeographicModelReference) aDstModelReference;
            // The new start is the previous curve's end; the current end is passed so it stays in
            // place.
            adjustArcGeodetic(aArcByCenterPoint, aCurve1EndPoint, aArcByCenterPoint.getEndPoint(), geoRef.getGeodeticDatum().getEllipsoid());
          } else {
            adjustArcSpherical(aArcByCenterPoint, aCurve1EndParameters.getEndPoint(), aArcByCenterPoint.getEndPoint());
          }
        }
      }

      if (aCurve3StartParameters != null) {
        ILcdPoint aCurve3StartPoint = aCurve3StartParameters.getStartPoint();
        if (!GeoPointUtil.areSamePoint2D(aArcByCenterPoint.getEndPoint(), aCurve3StartPoint)) {
          if (aDstModelReference instanceof GeographicModelReference) {
            GeographicModelReference geoRef = (GeographicModelReference) aDstModelReference;
            // The start is kept, including any move made just above; only the end goes to the next
            // curve's start.
            adjustArcGeodetic(aArcByCenterPoint, aArcByCenterPoint.getStartPoint(), aCurve3StartPoint, geoRef.getGeodeticDatum().getEllipsoid());
          } else {
            adjustArcSpherical(aArcByCenterPoint, aArcByCenterPoint.getStartPoint(), aCurve3StartParameters.getStartPoint());
          }
        }
      }
    } else {
      throw new IllegalArgumentException("Can only connect ILcd2DEditableCircularArcByCenterPoint");
    }
  }

  /*
   * Rebuilds the arc in the plane as the circle through the new start point,
   * a midpoint offset like the current one, and the new end point.
   */
  private void adjustArcSpherical(MutableRing2D aArcByCenterPoint, ILcdPoint aCurve1EndPoint, ILcdPoint aCurve3StartPoint) {
    // The old endpoints are read before move2D and the setters change the arc; the offset is
    // measured against this old chord.
    ILcdPoint from = aArcByCenterPoint.getStartPoint();
    ILcdPoint to = aArcByCenterPoint.getEndPoint();

    Point3D sampleMid = new Point3D();
    // Parameter 0.5 samples the point halfway along the current arc.
    aArcByCenterPoint.computePointSFCT(0.5, sampleMid);

    // Calculate the signed offset of the midpoint
    double offset = SegmentSides.signedSagitta(from, to, sampleMid);

    // Calculate the midpoint to use for moving the center point
    MutablePoint2D midPoint = new MutablePoint2D();
    // The same signed offset is applied perpendicular to the new chord, so the new arc bulges to
    // the same side by the same amount.
    SegmentSides.moveMidpointPerpendicular(aCurve1EndPoint, aCurve3StartPoint, offset, midPoint);

    // Compute the resulting circle
    MutablePoint2D center = new MutablePoint2D();
    // The circle through the new start, the shifted midpoint and the new end gives the center and
    // radius.
    double radius = CircleArcs.arcThroughPoints(aCurve1EndPoint, midPoint, aCurve3StartPoint, center);

    // Compute angles and sweep parameters
    double fromAngle = 90. - TLcdCartesian.forwardAzimuth2D(center, aCurve1EndPoint) * (180. / Math.PI);
    double midAngle = 90. - TLcdCartesian.forwardAzimuth2D(center, midPoint) * (180. / Math.PI);
    double toAngle = 90. - TLcdCartesian.forwardAzimuth2D(center, aCurve3StartPoint) * (180. / Math.PI);

    // Make sure to use the correct angle range
    if (fromAngle < 0) {
      // One wrap is enough here; an azimuth of pi gives -90, stored as 270.
      fromAngle += 360.;
    }
    if (midAngle < 0) {
      midAngle += 360.;
    }
    if (toAngle < 0) {
      toAngle += 360;
    }

    // Figure out the sweep angle
    double sweep = toAngle - fromAngle;
    // Example: from 10 and to 100 give sweep 90; a mid angle of 200 is off that arc, so the sweep
    // becomes -270.
    double sweepFixed = sweep;
    if (fromAngle < toAngle) {
      // Sweep the other way around when the mid angle is not on the arc
      if (!TLcdCartesian.containsAngle(fromAngle, sweep, midAngle)) {
        sweepFixed -= 360.;
      }
    } else {
      // Wrap the sweep around when the mid angle lies on the wrapped arc
      if (TLcdCartesian.containsAngle(fromAngle, sweep + 360., midAngle)) {
        sweepFixed += 360.;
      }
    }

    // Apply the parameters
    aArcByCenterPoint.move2D(center);
    aArcByCenterPoint.setRadius(radius);
    // setPivotX takes the start angle and setPivotY the signed sweep, both in degrees.
    aArcByCenterPoint.setPivotX(fromAngle);
    aArcByCenterPoint.setPivotY(sweepFixed);
  }

  /*
   * Rebuilds the arc on the ellipsoid as the circle through the new start point,
   * a midpoint offset like the current one, and the new end point.
   */
  private void adjustArcGeodetic(MutableRing2D aArcByCenterPoint, ILcdPoint aCurve1EndPoint, ILcdPoint aCurve3StartPoint, Ellipsoid aEllipsoid) {
    // Same steps as adjustArcSpherical, but the offset, midpoint, circle and azimuths are all
    // computed on aEllipsoid.
    ILcdPoint from = aArcByCenterPoint.getStartPoint();
    ILcdPoint to = aArcByCenterPoint.getEndPoint();

    // Find a sample point on the existing curve
    GeodesicPoint3D sampleMid = new GeodesicPoint3D();
    aArcByCenterPoint.computePointSFCT(0.5, sampleMid);

    // Calculate the signed offset of the midpoint
    double offset = GeodesicArcs.signedOffsetToPoint(from, to, sampleMid, aEllipsoid);

    // Calculate the midpoint to use for moving the center point
    GeodesicPoint midPoint = new GeodesicPoint();
    GeodesicArcs.placeOffsetFromMidpoint(aCurve1EndPoint, aCurve3StartPoint, offset, aEllipsoid, midPoint);

    // Compute the resulting circle
    GeodesicPoint center = new GeodesicPoint();
    double radius = CircleGeometry.findCircleRadius(aCurve1EndPoint, midPoint, aCurve3StartPoint, aEllipsoid, center);

    // Compute angles and sweep parameters
    double fromAngle = 90. - aEllipsoid.forwardAzimuth2D( center, aCurve1EndPoint ) * (180. / Math.PI);
    double midAngle = 90. - aEllipsoid.forwardAzimuth2D( center, midPoint ) * (180. / Math.PI);
    double toAngle = 90. - aEllipsoid.forwardAzimuth2D( center, aCurve3StartPoint ) * (180. / Math.PI);

    // Make sure to use the correct angle range
    if (fromAngle < 0) {
      fromAngle += 360.;
    }
    if (midAngle < 0) {
      midAngle += 360.;
    }
    if (toAngle < 0) {
      toAngle += 360;
    }

    // Figure out the sweep angle
    double sweep = toAngle - fromAngle;
    double sweepFixed = sweep;
    if (fromAngle < toAngle) {
      // Sweep the other way around when the mid angle is not on the arc
      if (!TLcdCartesian.containsAngle(fromAngle, sweep, midAngle)) {
        sweepFixed -= 360.;
      }
    } else {
      // Wrap the sweep around when the mid angle lies on the wrapped arc
      if (TLcdCartesian.containsAngle(fromAngle, sweep + 360., midAngle)) {
        sweepFixed += 360.;
      }
    }

    // Apply the parameters
    aArcByCenterPoint.move2D(center);
    aArcByCenterPoint.setRadius(radius);
    aArcByCenterPoint.setPivotX(fromAngle);
    aArcByCenterPoint.setPivotY(sweepFixed);
  }

}
