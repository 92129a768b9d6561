/*
 * Maps geodetic points to image coordinates and back through the orthorectified projection's
 * camera, using the fixed height given at construction rather than an ellipsoid. The forward path
 * still looks up terrain height for the 3D point, treating NaN as 0. The inverse path uses only
 * the fixed height.
 */
package com.luciad.projection;

import com.luciad.internal.projection.PointTransformation;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.Point3;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

class ScalePointMapper implements PointTransformation {

  final TLcdOrthorectifiedProjection projection;
  final double height;

  ScalePointMapper(TLcdOrthorectifiedProjection p, double h) {
    projection = p;
    height = h;
  }

  @Override
  public void transform(final ILcdPoint aSrcPoint2, final ILcd2DEditablePoint aDestPoint) throws TLcdOutOfBoundsException {
    // This local variable shadows the height field; the field is read as this.height below.
    double height = projection.heightModel.getHeight(aSrcPoint2);
    if (Double.isNaN(height)) {
      height = 0.0;
    }
    Point3 geoPoint = new Point3(aSrcPoint2.getX(), aSrcPoint2.getY(), height);
    projection.camera.worldToImageAtHeight(geoPoint, this.height, aDestPoint);
  }

  @Override
  public void inverseTransform(ILcdPoint aSrcPoint2, ILcd2DEditablePoint aDestPoint) throws TLcdOutOfBoundsException {
    projection.camera.imageToWorldAtHeight(aSrcPoint2, height, aDestPoint);
  }
}
