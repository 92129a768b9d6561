/*
 * Samples points along the ellipsoidal geodesic between two endpoints, in 2D only. setEndpoints
 * must run first: it stores the endpoints, takes the ellipsoid from the geographic model
 * reference, and computes the distance and azimuth once. computePoint then reuses them for every
 * fraction v, and getDepth picks a subdivision depth from the endpoints' angular separation.
 */
package com.luciad.internal.view.path;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.MutablePoint3D;

final class Geodesic2DInterpolator implements PointSampler {

  private MutablePoint3D startPoint;
  private MutablePoint3D endPoint;
  final DtedModel owner;
  private Ellipsoid ellipsoid;
  private double distance;
  private double azimuth;

  Geodesic2DInterpolator(DtedModel model) {
    this.owner = model;
    this.startPoint = new MutablePoint3D();
    this.endPoint = new MutablePoint3D();
  }

  @Override
  public void computePoint(double v, ILcd3DEditablePoint ed) {

    // Fractions 0 and 1 copy the stored endpoints exactly, so the sampled ends carry no geodesic
    // rounding; only x and y are written.
    if (v == 0.0D) {
      ed.move2D(this.startPoint);
    } else if (v == 1.0D) {
      ed.move2D(this.endPoint);
    } else {
      this.ellipsoid.computeDestination2D(this.startPoint, v * this.distance, this.azimuth, ed);
    }
  }

  @Override
  public int getDepth() {
    // Thresholds 0.45, 45 and 90 map the separation to -1, 0, 1 or 2; for example, a separation of
    // 60 gives 1.
    double maxAngle = GeodesyUtil.angularSeparation(this.startPoint, this.endPoint);
    if (maxAngle < 0.45D) {
      return -1;
    } else if (maxAngle < 45.0D) {
      return 0;
    } else {
      return (maxAngle < 90.0D) ? 1 : 2;
    }
  }

  public void setEndpoints(ILcdPoint start, ILcdPoint end, ILcdModelReference modelReference) {
    this.startPoint.move2D(start);
    this.endPoint.move2D(end);
    this.ellipsoid = ((GeographicModelReference) modelReference).getGeodeticDatum().getEllipsoid();
    this.distance = this.ellipsoid.computeDistance(this.startPoint, this.endPoint);
    this.azimuth = this.ellipsoid.computeAzimuth(this.startPoint, this.endPoint);
  }
}
