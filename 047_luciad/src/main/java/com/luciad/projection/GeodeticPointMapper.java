/*
 * Maps geodetic points to image coordinates and back through the orthorectified projection's
 * camera, using the ellipsoid given at construction. The forward direction first looks up the
 * terrain height at the source point so the camera receives a 3D point. The inverse direction
 * passes the image point straight to the camera with no height lookup.
 */
package com.luciad.projection;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.projection.PointTransformation;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.Point3;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

class GeodeticPointMapper implements PointTransformation {

  final TLcdOrthorectifiedProjection projection;
  final Ellipsoid ellipsoid;

  GeodeticPointMapper(TLcdOrthorectifiedProjection p, Ellipsoid e) {
    projection = p;
    ellipsoid = e;
  }

  @Override
  public void transform(final ILcdPoint aSrcPoint2, final ILcd2DEditablePoint aDestPoint) throws TLcdOutOfBoundsException {
    double height = projection.heightModel.getHeight(aSrcPoint2);
    // A NaN height is replaced by 0, so the point is projected at zero height instead of passing
    // NaN into the camera.
    if (Double.isNaN(height)) {
      height = 0.0;
    }
    Point3 geoPoint = new Point3(aSrcPoint2.getX(), aSrcPoint2.getY(), height);
    projection.camera.worldToImage(geoPoint, ellipsoid, aDestPoint);
  }

  @Override
  public void inverseTransform(ILcdPoint aSrcPoint2, ILcd2DEditablePoint aDestPoint) throws TLcdOutOfBoundsException {
    projection.camera.imageToWorld(aSrcPoint2, ellipsoid, aDestPoint);
  }
}
