/*
 * Supplies great-circle segment geometry for InterpolatedPath through TLcdSphereUtil, with no
 * ellipsoid instance needed.
 */
package com.luciad.internal.shape;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdConstant;

class StaticGeodesicSegmentStrategy implements SegmentStrategy {

  @Override
  public double bearing(ILcdPoint aStart, ILcdPoint aEnd) {
    return TLcdSphereUtil.forwardAzimuth2D(aStart, aEnd);
  }

  @Override
  public double distance(final ILcdPoint aStart, final ILcdPoint aEnd) {
    // Turns the great-circle distance into arc length by scaling it with DEG2RAD and EARTH_RADIUS,
    // so one degree yields EARTH_RADIUS times pi over 180.
    return TLcdSphereUtil.greatCircleDistance(aStart, aEnd) * TLcdConstant.EARTH_RADIUS * TLcdConstant.DEG2RAD;
  }

  @Override
  public void interpolate(ILcdPoint aStart, ILcdPoint aEnd, double aRatio, ILcd3DEditablePoint aResult) {
    TLcdSphereUtil.greatCirclePointSFCT(aStart, aEnd, aRatio, aResult);
  }

  @Override
  public boolean intersects(ILcdPoint aLineSegment1P1, ILcdPoint aLineSegment1P2, ILcdPoint aLineSegment2P1, ILcdPoint aLineSegment2P2) {
    // Passes the path segment first and the query segment second.
    return TLcdSphereUtil.intersects2DLS(aLineSegment2P1, aLineSegment2P2, aLineSegment1P1, aLineSegment1P2);
  }
}
