/*
 * Interpolates between two 3D points along an ellipsoid geodesic, with height varied linearly, and
 * exposes the stored points as the start and end. One of the setters must run first. Both fill the
 * endpoints and then call updateGeodesy, which caches the ellipsoid and the distance that
 * interpolate uses to choose between geodesic and straight blending.
 */
package com.luciad.internal.lightspeed.view.tessellation;

import com.luciad.math.geometry.GeoMath;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.PointSequence;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.movable.Point3D;

final class GeodesicSegment implements EdgeSegment {

  private ILcdEllipsoid ellipsoid;
  private Point3D start = new Point3D();
  private Point3D end = new Point3D();
  private double length;

  static private final double LENGTH_EPSILON = 0.0001;

  @Override
  public void interpolate(double t, ILcd3DEditablePoint result) {
    // When t is exactly 1 or 0, the stored endpoint is copied as-is, so no interpolation rounding
    // enters.
    if (t == 1) {
      result.move3D(end);
    }
    else if (t == 0) {
      result.move3D(start);
    }
    else if (this.length < LENGTH_EPSILON) {
      // A distance below LENGTH_EPSILON skips the geodesic and blends x, y and z in a straight
      // line.
      result.move3D(start.getX() + t * (end.getX() - start.getX()), start.getY() + t * (end.getY() - start.getY()), start.getZ() + t * (end.getZ() - start.getZ()));
    }
    else {
      ellipsoid.interpolateGeodesic(start, end, t, result);
      // The geodesic call sets x and y, and z is then overwritten linearly: heights 0 to 100 at t
      // 0.25 give 25.
      double zinterpolated = start.getZ() + t * (end.getZ() - start.getZ());
      result.move3D(result.getX(), result.getY(), zinterpolated);
    }
  }

  @Override
  public int getType() {
    return 0;
  }

  public void setPoints(ILcdPoint start, ILcdPoint end, ILcdModelReference reference) {
    AbstractShapeTessellator.checkFinite(start);
    AbstractShapeTessellator.checkFinite(end);
    this.start.move3D(start);
    this.end.move3D(end);
    updateGeodesy(reference);
  }

  public void setPointsFromShape(PointSequence shape, int part, int index, ILcdModelReference reference) {
    // The start and end objects trade places before both are refilled, so a point returned earlier
    // by getEndPoint is now the start. The first int picks the start point and the second the end
    // point, and both are checked only after they are read.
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
    // A non-geodetic reference makes this cast throw ClassCastException.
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
