/*
 * Interpolates between two 3D points along an ellipsoid geodesic through Geodesics, with height
 * blended linearly, and classifies the segment by the angle between its endpoints. A setter must
 * run first: it copies the endpoints, then updateGeodesy caches the ellipsoid and distance.
 * interpolate relies on those cached values, whereas getType recomputes the angle from the current
 * endpoints on every call.
 */
package com.luciad.internal.lightspeed.view.tessellation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.geodesy.Geodesics;
import com.luciad.math.geometry.GeoMath;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.PointSequence;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.movable.Point3D;

final class TypedGeodesicSegment implements EdgeSegment {

  private ILcdEllipsoid ellipsoid;
  private Point3D start = new Point3D();
  private Point3D end = new Point3D();
  private double length;

  static private final double LENGTH_EPSILON = 0.0001;

  @Override
  public void interpolate(double t, ILcd3DEditablePoint result) {
    // When t is exactly 1 or 0, the stored endpoint is returned unchanged, with no rounding.
    if (t == 1) {
      result.move3D(end);
    }
    else if (t == 0) {
      result.move3D(start);
    }
    else if (this.length < LENGTH_EPSILON) {
      // Below LENGTH_EPSILON, a straight blend in x, y and z replaces the geodesic.
      result.move3D(start.getX() + t * (end.getX() - start.getX()), start.getY() + t * (end.getY() - start.getY()), start.getZ() + t * (end.getZ() - start.getZ()));
    }
    else {
      Geodesics.interpolateGeodesic(ellipsoid, start, end, t, result);
      // The geodesic gives x and y only, and z is set linearly: heights 10 to 30 at t 0.5 give 20.
      double zinterpolated = start.getZ() + t * (end.getZ() - start.getZ());
      result.move3D(result.getX(), result.getY(), zinterpolated);
    }
  }

  @Override
  public int getType() {
    // The angle falls into buckets: below 0.45 gives -1, below 45 gives 0, below 90 gives 1, and
    // anything else gives 2. For example, 60 yields 1 and 120 yields 2.
    double arc = GeodesyUtil.angle(start, end);
    if (arc < .45) {
      return -1;
    }
    if (arc < 45.) {
      return 0;
    }
    else if (arc < 90) {
      return 1;
    }
    else {
      return 2;
    }
  }

  public void setPoints(ILcdPoint start, ILcdPoint end, ILcdModelReference reference) {
    AbstractShapeTessellator.checkFinite(start);
    AbstractShapeTessellator.checkFinite(end);
    this.start.move3D(start);
    this.end.move3D(end);
    updateGeodesy(reference);
  }

  public void setPointsFromShape(PointSequence shape, int part, int index, ILcdModelReference reference) {
    // The start and end objects swap before being refilled, so an object returned earlier by
    // getStartPoint becomes the end. The first int selects the start point and the second the end
    // point.
    Point3D tmp = end;
    this.end = start;
    this.start = tmp;
    shape.getPointSFCT(part, this.start);
    shape.getPointSFCT(index, this.end);
    AbstractShapeTessellator.checkFinite(start);
    AbstractShapeTessellator.checkFinite(end);
    updateGeodesy(reference);
  }

  private void updateGeodesy(ILcdModelReference reference) {
    // The reference must be an ILcdGeodeticReference, or the cast throws ClassCastException.
    ellipsoid = ((ILcdGeodeticReference) reference).getGeodeticDatum().getEllipsoid();
    length = GeoMath.distance(start, end);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return start;
  }

  @Override
  public ILcdPoint getEndPoint() {
    return end;
  }

}
