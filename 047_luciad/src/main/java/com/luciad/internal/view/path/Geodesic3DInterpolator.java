/*
 * Samples points in 3D between two endpoints: positions follow the geodesic on the ellipsoid of
 * the geographic model reference, while height is interpolated linearly between the endpoint z
 * values. setEndpoints stores the endpoints and the ellipsoid and marks the cached distance and
 * azimuth stale. The first intermediate computePoint call then recomputes them. getDepth chooses a
 * subdivision depth from the endpoints' angular separation.
 */
package com.luciad.internal.view.path;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.geodesy.Geodesics;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.MutablePoint3D;

final class Geodesic3DInterpolator implements PointSampler {

  private MutablePoint3D startPoint;
  private MutablePoint3D endPoint;
  final DtedModel owner;
  private Ellipsoid ellipsoid;
  private boolean distanceReady;
  private double distance;
  private double azimuth;
  private double[] geodesicResult;

  Geodesic3DInterpolator(DtedModel model) {
    this.owner = model;
    this.startPoint = new MutablePoint3D();
    this.endPoint = new MutablePoint3D();
    this.distanceReady = false;
    this.geodesicResult = new double[2];
  }

  @Override
  public void computePoint(double v, ILcd3DEditablePoint ed) {
    // At fractions 0 and 1 the stored endpoints are copied together with their z, which skips the
    // geodesic computation.
    if (v == 0.0D) {
      ed.move3D(this.startPoint);
    } else if (v == 1.0D) {
      ed.move3D(this.endPoint);
    } else {
      // Distance and azimuth are computed lazily, once per pair of endpoints
      if (!this.distanceReady) {
        Geodesics.computeGeodesicDistanceAndAzimuth(this.startPoint, this.endPoint, this.ellipsoid, this.geodesicResult);
        this.distance = this.geodesicResult[0];
        this.azimuth = this.geodesicResult[1] * 57.29577951308232D;
        this.distanceReady = true;
      }

      this.ellipsoid.computeDestination(this.startPoint, v * this.distance, this.azimuth, ed);
      // Overwrites the height from computeDestination: with start z 100, end z 300 and v 0.25, z
      // becomes 100 + 0.25 * 200 = 150.
      double z = this.startPoint.getZ() + v * (this.endPoint.getZ() - this.startPoint.getZ());
      ed.move3D(ed.getX(), ed.getY(), z);
    }
  }

  @Override
  public int getDepth() {
    double maxAngle = GeodesyUtil.angularSeparation(this.startPoint, this.endPoint);
    // Below 0.45 gives -1, below 45 gives 0, below 90 gives 1, and anything else gives 2.
    if (maxAngle < 0.45D) {
      return -1;
    } else if (maxAngle < 45.0D) {
      return 0;
    } else {
      return (maxAngle < 90.0D) ? 1 : 2;
    }
  }

  public void setEndpoints(ILcdPoint start, ILcdPoint end, ILcdModelReference modelReference) {
    this.startPoint.move3D(start);
    this.endPoint.move3D(end);
    this.ellipsoid = ((GeographicModelReference) modelReference).getGeodeticDatum().getEllipsoid();
    // Clearing the flag makes the next intermediate point recompute distance and azimuth for the
    // new pair.
    this.distanceReady = false;
  }
}
