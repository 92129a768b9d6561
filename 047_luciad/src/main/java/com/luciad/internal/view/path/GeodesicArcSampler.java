/*
 * Samples an elliptical arc on the ellipsoid of a geographic model reference. configure stores the
 * center, axes, rotation and angles and fetches the ellipsoid; computePoint then maps a parameter
 * to an angle, a radius and an azimuth, and walks that distance from the center.
 */
package com.luciad.internal.view.path;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;

final class GeodesicArcSampler implements PointSampler {
  private Point3D center;
  private double semiMajor;
  private double semiMinor;
  private double referenceAngle;
  private double startAngle;
  private double sweepAngle;
  final GeodeticStroker owner;
  private Ellipsoid ellipsoid;

  GeodesicArcSampler(GeodeticStroker aOwner) {
    super();
    owner = aOwner;
    center = new Point3D();
  }

  @Override
  public void computePoint(double aT, ILcd3DEditablePoint aPoint2D) {
    // The angle in degrees, counted anticlockwise
    double realAngle = startAngle + aT * sweepAngle;
    // Converted to an azimuth
    double azimuth = 90 - realAngle;

    double realRadius = TLcdCartesian.ellipticalDistance2D(semiMajor, semiMinor, realAngle - referenceAngle);
    ellipsoid.computeDestination(center, realRadius, azimuth, aPoint2D);
  }

  @Override
  public int getDepth() {
    return 0;
  }


  public void configure(ILcdPoint aCenter, double aSemiMajor, double aSemiMinor, double aRotationAngle, double aStartAngle, double aSweepAngle, ILcdModelReference aModelReference) {
    center.move3D(aCenter);
    semiMajor = aSemiMajor;
    semiMinor = aSemiMinor;
    referenceAngle = aRotationAngle;
    startAngle = aStartAngle;
    sweepAngle = aSweepAngle;

    // Any other kind of model reference fails this cast with a ClassCastException; until configure
    // has run, the ellipsoid is null and computePoint cannot be used.
    ellipsoid = ((GeographicModelReference) aModelReference).getGeodeticDatum().getEllipsoid();
  }

}
