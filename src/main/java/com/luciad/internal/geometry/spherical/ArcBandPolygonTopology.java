/*
 * Tests relations between a polygon (first shape) and an arc band (second shape) on a sphere of a
 * set radius, and gathers where polygon edges meet the band. Both public methods first reject
 * shapes whose bounds don't overlap, then cast the arguments, so other shape types throw
 * ClassCastException. checkTopology tests the band's four corners against the polygon and the
 * polygon's vertices against the band. Edge crossing is left to SphericalArcBandIntersector, and
 * codes 1, 33 and 17 each reuse the result for code 65. The radius and the scratch points are
 * instance state that every call shares.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

class ArcBandPolygonTopology extends ALin2DBasicBinaryTopology {

  /**
   * Scratch buffer passed to SphericalArcBandIntersector on every edge test. Each test overwrites
   * it, so it holds nothing between calls.
   */
  private TLcdLonLatPoint[] scratchPoints = {
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint()
  };

  /**
   * Sphere radius, in the same unit as the arc band radii. It converts those radii to degrees and
   * is passed on to the intersector.
   */
  private double radius = 1.0;

  ArcBandPolygonTopology(double aRadius) {
    radius = aRadius;
  }

  public void setRadius(double aRadius) {
    radius = aRadius;
  }

  public double getRadius() {
    return radius;
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // check bounds
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aS1;
    ILcdArcBand arcband = (ILcdArcBand) aS2;
    int npoints = polygon.getPointCount();

    // compute the corners of the arc band and check whether they lie in the polygon
    TLcdXYPoint point = new TLcdXYPoint();
    arcband.corner2DEditablePointSFCT(3, point);

    // Converts a distance on the sphere to degrees of arc as distance / radius * 180 / π. For
    // example, radius 6371000 and distance 111195 give about 1.0 degree.
    double dist2degrees = 180.0 / Math.PI / getRadius();
    double min_radius_degrees = arcband.getMinRadius() * dist2degrees;
    double max_radius_degrees = arcband.getMaxRadius() * dist2degrees;

    // The azimuth is 90 minus the band's angle, so start angle 0 gives azimuth 90 and start angle
    // 90 gives azimuth 0.
    double azim = 90.0 - arcband.getStartAngle();
    TLcdSphereUtil.greatCirclePointSFCT(arcband.getCenter(), min_radius_degrees, azim, point);
    boolean cp1 = polygon.contains2D(point);

    TLcdSphereUtil.greatCirclePointSFCT(arcband.getCenter(), max_radius_degrees, azim, point);
    boolean cp2 = polygon.contains2D(point);

    // Azimuth of the band's end edge. For example, start 30 and arc 60 give 90 - 30 - 60 = 0.
    azim = 90.0 - arcband.getStartAngle() - arcband.getArcAngle();
    TLcdSphereUtil.greatCirclePointSFCT(arcband.getCenter(), min_radius_degrees, azim, point);
    boolean cp3 = polygon.contains2D(point);

    TLcdSphereUtil.greatCirclePointSFCT(arcband.getCenter(), max_radius_degrees, azim, point);
    boolean cp4 = polygon.contains2D(point);

    boolean cp_and = (cp1 && cp2 && cp3 && cp4);
    boolean cp_or = (cp1 || cp2 || cp3 || cp4);

    int i;

    // Codes other than 1, 33, 17 and 65 fall to the default and yield false.
    switch (aRel) {
    case 1: {
      boolean interact = cp_or;
      i = 0;
      while (i < npoints && !interact) {
        interact = (arcband.contains2D(polygon.getPoint(i)));
        i++;
      }
      // True if any corner lies in the polygon or any vertex lies in the band. Otherwise it falls
      // back to the edge-crossing test of code 65.
      return interact || checkTopology(aS1, aS2, 65);
    }
    case 33: {
      boolean containby = true;
      i = 0;
      while (i < npoints && containby) {
        containby = (arcband.contains2D(polygon.getPoint(i)));
        i++;
      }
      // Every polygon vertex must lie in the band, and no corner mix or edge crossing may be
      // found. An empty polygon passes the vertex loop.
      return containby && !checkTopology(aS1, aS2, 65);
    }
    case 17: {
      return cp_and && !checkTopology(aS1, aS2, 65);
    }
    case 65: {
      // The band is connected, so corners that are partly inside and partly outside the polygon
      // already mean the polygon's boundary passes through it.
      boolean intersects = (!cp_and && cp_or);

      if (intersects) {
        return true;
      }

      // closing segment from the last point back to the first
      if (npoints > 0) {
        // The closing edge from the last vertex to the first is tested separately because the loop
        // below starts at index 1. The guard avoids index -1 when the polygon has no points.
        intersects = (SphericalArcBandIntersector.intersectsArcBand(polygon.getPoint(npoints - 1),
                                                                    polygon.getPoint(0),
                                                                    arcband,
                                                                    getRadius(),
                                                                    scratchPoints, aRel));
      }

      // The loop stops at the first edge that meets the band.
      for (i = 1; !intersects && i < npoints; i++) {
        intersects = (SphericalArcBandIntersector.intersectsArcBand(polygon.getPoint(i - 1),
                                                                    polygon.getPoint(i),
                                                                    arcband,
                                                                    getRadius(),
                                                                    scratchPoints, aRel));
      }
      return intersects;
    }
    default: {
      return false;
    }
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly)
      throws IllegalArgumentException {
    // Check bounds
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdPolygon polyline = (ILcdPolygon) aS1;
    ILcdArcBand arc = (ILcdArcBand) aS2;

    int point_count = polyline.getPointCount();

    // Chooses whether edges are treated as rhumb lines instead of great circles.
    boolean isRhumbline = GeoBufferConverter.isRhumbLine(aS1);

    for (int i = 0; i < point_count; i++) {
      // The modulo makes the last edge close back to vertex 0. With a single point, the edge runs
      // from that point to itself.
      boolean is = SphericalArcBandIntersector.intersectsArcBandSegment(polyline.getPoint(i),
                                                                        polyline.getPoint((i + 1) % point_count),
                                                                        isRhumbline,
                                                                        arc,
                                                                        getRadius(),
                                                                        scratchPoints,
                                                                        aPointListSFCT,
                                                                        aIntersectionTestOnly);
      if (is && aIntersectionTestOnly) {
        return true;
      }
    }
    // In collecting mode the result depends only on whether the list received points. A null list
    // gives false even when an edge intersects.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }
}
