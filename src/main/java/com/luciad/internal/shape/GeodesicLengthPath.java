package com.luciad.internal.shape;

import com.luciad.internal.geodesy.TLinEllipsoidLinearInterpolationUtil;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPointList;

/**
 * A linear path whose getLength2D is measured with TLinEllipsoidLinearInterpolationUtil on the ellipsoid instead of by
 * scaling the summed segment distances.
 */
class GeodesicLengthPath extends InterpolatedPath {

  final Ellipsoid geodesy;
  final ILcdPointList shape2;
  final boolean interpolateZ2;

  GeodesicLengthPath(ILcdPointList aShape, SegmentStrategy aStrategy, String aInterpolation, boolean aClosed, boolean aInterpolateZ, Ellipsoid aEllipsoid, ILcdPointList aEllipseShape, boolean aInterpolateZ2) {
    super(aShape, aStrategy, aInterpolation, aClosed, aInterpolateZ);
    geodesy = aEllipsoid;
    shape2 = aEllipseShape;
    interpolateZ2 = aInterpolateZ2;
  }

  @Override
  public double getLength2D(double aSFCTStartPosition, double aSFCTEndPosition) {
    return TLinEllipsoidLinearInterpolationUtil.getLength2D(aSFCTStartPosition, aSFCTEndPosition, geodesy, shape2, interpolateZ2);
  }
}
