/*
 * Tests relations between a polyline (first shape) and an arc band (second) and collects their
 * crossing points on a sphere whose radius defaults to 1.0. Both entry points return false when
 * the bounds do not overlap, then walk the polyline segment by segment and delegate to
 * SphericalArcBandIntersector. checkTopology combines vertex containment with the intersection
 * relation 65, which it gets by calling itself, while lineIntersectionSFCT also tells the
 * intersector whether the polyline uses rhumblines.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

class PolylineArcBandTopology
    extends ALin2DBasicBinaryTopology {

  /**
   * Construct the spherical polyline arc band intersector to operate on spheres with the specified radius.
   *
   * @param radius  the radius of the sphere to do intersections on.
   */
  PolylineArcBandTopology( double radius) {
    this.radius = radius;
  }

  /**
   * Set the radius of the sphere to compute intersections on
   */
  public void setRadius(double radius) {
    this.radius = radius;
  }

  /**
   * Get the radius of the performed intersections
   */
  public double getRadius() {
    return radius;
  }

  /**
   * Three points passed as working storage to every intersector call, so concurrent calls on one
   * instance would share them.
   */
  private TLcdLonLatPoint[] resultPoints = {
    new TLcdLonLatPoint(),
    new TLcdLonLatPoint(),
    new TLcdLonLatPoint()
  };

  // Private data...
  private double radius = 1.0;


  @Override
  public boolean checkTopology(ILcdShape s1, ILcdShape s2, int relation) {
    if (!BoundsTopology.boundsOverlap(s1, s2)) {
      return false;
    }

    ILcdPolyline polyline = (ILcdPolyline)s1;
    ILcdArcBand  arcband = (ILcdArcBand)s2;
    int npoints = polyline.getPointCount();
    int i;

    switch (relation) {
      case 1: // overlap
        boolean interact = false;
        for (i = 0; !interact && i < npoints; i++) {
          interact = arcband.contains2D( polyline.getPoint(i));
        }
        // When no vertex lies in the band, the segment crossing test still catches a segment that
        // passes through the band with both ends outside.
        return interact || checkTopology(s1, s2, 65);

      case 17: // contain
        return false;

      case 33: // contained by
        boolean containby = true;
        for (i = 0; i < npoints && containby; i++) {
          containby = arcband.contains2D(polyline.getPoint(i));
        }
        // Every vertex must lie in the band and no segment may cross its boundary; with no
        // vertices both loops are skipped and the result rests on the bounds check alone.
        return containby && !checkTopology(s1, s2, 65);

      case 65: // intersection
        boolean intersects = false;

        // A polyline with n points has n-1 segments, so a single-point polyline never intersects.
        for(i = 0; !intersects && i < npoints-1; i++) {
          intersects =  SphericalArcBandIntersector.intersectsArcBand(
              polyline.getPoint(i), polyline.getPoint(i+1),
              arcband, getRadius(), resultPoints,
              65);
        }

        return intersects;
    }

    // Reached only for relations other than 1, 17, 33 and 65.
    return false;
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape s1,
                                      ILcdShape s2,
                                      ILinPointList resultPoints,
                                      boolean single) throws IllegalArgumentException{

    if ( !BoundsTopology.boundsOverlap(s1, s2) ) {return false;}

    ILcdPolyline polyline = (ILcdPolyline) s1;
    ILcdArcBand arc = (ILcdArcBand) s2;

    int point_count = polyline.getPointCount();
    // Decides whether each segment is handled as a rhumbline or as a geodesic by the intersector.
    boolean isRhumbline = GeoBufferConverter.isRhumbLine(s1);

    for (int i=0; i < point_count-1; i++) {
      boolean is = SphericalArcBandIntersector.intersectsArcBandSegment(
          polyline.getPoint(i), polyline.getPoint(i+1),
          isRhumbline, arc, getRadius(), this.resultPoints, resultPoints, single);
      // In single mode the first segment with a hit ends the walk; otherwise every segment is
      // processed.
      if ( is && single ) {
        return true;
      }
    }

    // The result reflects the whole list, so points already in it before the call also make this
    // true, and a null list gives false.
    return (resultPoints != null && resultPoints.getPointCount() > 0);
  }

}
