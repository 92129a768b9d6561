package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geodesy.LineIntersectionUtil;
import com.luciad.geodesy.SphereUtil;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.arc.SphericalEllipseOverlap;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * class with methods for intersecting the sectors of a circle with any shape
 */
class SectorIntersector {

  // relation codes: 1 overlaps, 17 contains, 33 within, 65 intersects
  public static boolean relate(ILcdPoint form1A, ILcdPoint form1B, ILcdArcBand sector, double r, ILcd2DEditablePoint[] scratch, int spatialRelation) {
    // Codes: 1 overlaps, 17 contains, 33 within, 65 intersects.
    switch (spatialRelation) {
      case 65:
        return intersectSector(form1A, form1B, false, sector, r, scratch, null, true);
      case 1:
        // first handle the containing case, then handle intersections
        return sector.contains2D(form1A)
               || sector.contains2D(form1B)
               || relate(form1A, form1B, sector, r, scratch, 65);
      case 33:
        // Both endpoints inside and no crossing of any sector edge means the segment lies within.
        return sector.contains2D(form1A)
               && sector.contains2D(form1B)
               && !relate(form1A, form1B, sector, r, scratch, 65);
      case 17:
        // A sector is never reported to contain a segment.
        return false;
    }
    return false;
  }


  /**
   * Intersects a sector (arc - ellipse) with any shape (line, lineString - of 2 points- -> polygon)
   *
   * @param form1A      the first shape's coordinate (endpoint for lines)
   * @param form1B      the first shape's 2nd coordinate (only used for line (segments)
   * @param sector      the sector's geometry (center, both radii, start angle and the angle range)
   * @param earthRadius the very earth's radius for converting degree - meter
   * @param scratch     computational buffers
   * @param destPoints  the target point buffer
   * @param stopAtFirst if true, it stops at the first intersection
   * @return whether or not there was at least one intersection point. This does not take into account whether the
   * shape was contained in the sector or not.
   */
  static boolean intersectSector(ILcdPoint form1A, ILcdPoint form1B, boolean form1IsLine,
                                 ILcdArcBand sector, double earthRadius,
                                 ILcd2DEditablePoint[] scratch, PointBuffer destPoints, boolean stopAtFirst) {
    // Outer radius in degrees of arc, used below to place the outer ends of the straight edges.
    double rq = sector.getMaxRadius() * (57.29577951308232 / earthRadius);
    boolean intersection;
    // first handle the two radius boundaries
    // we consider this sector, scaled to the full shape (note that we can intersect with small circle segments and we don't care)
    for (int j = 0; j < 2; j++) {
      // handle the inner boundary, first
      if (j == 0) {
        // The inner and outer arcs are checked as circles with zero rotation, only on the part
        // inside the sector's angle range.
        intersection = form1IsLine ?
                       SphericalEllipseOverlap.sphericalEllipseIntersects(form1A, form1B, sector.getCenter(), sector.getMinRadius(), sector.getMinRadius(), 0,
                                                                          sector.getStartAngle(), sector.getArcAngle(), ArcHelper
                                                                              .toAngularRadius(earthRadius), 1e-6, 5, scratch[0],
                                                                          scratch[1], destPoints, stopAtFirst)
                       :
                       EllipseBoundaryIntersector.intersectBoundaries(form1A, form1B, sector.getCenter(), sector.getMinRadius(), sector.getMinRadius(), 0,
                                                                      sector.getStartAngle(), sector.getArcAngle(), earthRadius,
                                                                      1e-6, 5, scratch[0], scratch[1], destPoints, stopAtFirst);
      } else {
        intersection = form1IsLine ?
                       SphericalEllipseOverlap.sphericalEllipseIntersects(form1A, form1B, sector.getCenter(), sector.getMaxRadius(), sector.getMaxRadius(), 0,
                                                                          sector.getStartAngle(), sector.getArcAngle(), ArcHelper
                                                                              .toAngularRadius(earthRadius), 1e-6, 5, scratch[0],
                                                                          scratch[1], destPoints, stopAtFirst)
                       :
                       EllipseBoundaryIntersector.intersectBoundaries(form1A, form1B, sector.getCenter(), sector.getMaxRadius(), sector.getMaxRadius(), 0,
                                                                      sector.getStartAngle(), sector.getArcAngle(), earthRadius,
                                                                      1e-6, 5, scratch[0], scratch[1], destPoints, stopAtFirst);
      }
      // Without stopAtFirst both arcs and both straight edges are checked so every crossing is
      // gathered.
      if (intersection && stopAtFirst) {
        return true;
      }
    }
    // find the edge-points
    double rb = sector.getMinRadius() * (57.29577951308232 / earthRadius);
    // Start angle turned into an azimuth from north; scratch[0] and scratch[1] are the outer and
    // inner ends of the first straight edge.
    double a = 90 - sector.getStartAngle();
    TLcdSphereUtil.greatCirclePointSFCT(sector.getCenter(), rq, a, scratch[0]);
    TLcdSphereUtil.greatCirclePointSFCT(sector.getCenter(), rb, a, scratch[1]);
    // check the SEGMENTS for intersections with the boundaries (exclude the circle radiuses as we've already caught them)
    intersection = form1IsLine ?
                   LineIntersectionUtil.intersects(scratch[0], scratch[1], form1A, form1B)
                   : TLcdSphereUtil.intersects2DLS(form1A, form1B, scratch[0], scratch[1]);
    if (intersection) {
      if (stopAtFirst) {
        return true;
      }
      // calculate the intersection itself to add it
      if (form1IsLine) {
        // intersectionPoints writes into the array passed, so scratch[2] gets the point.
        LineIntersectionUtil.intersectionPoints(scratch[0], scratch[1], form1A, form1B, new
            ILcd2DEditablePoint[]{scratch[2]});
      } else {
        SphereUtil.segmentIntersection(form1A, form1B, scratch[0], scratch[1], scratch[2]);
      }
      ArcHelper.addPoint(scratch[2], destPoints);
    }
    // The second straight edge lies at start plus arc angle.
    a = 90 - sector.getStartAngle() - sector.getArcAngle();
    TLcdSphereUtil.greatCirclePointSFCT(sector.getCenter(), rq, a, scratch[0]);
    TLcdSphereUtil.greatCirclePointSFCT(sector.getCenter(), rb, a, scratch[1]);
    // check the SEGMENTS for intersections with the boundaries (exclude the circle radiuses as we've already caught them)
    intersection = form1IsLine ?
                   LineIntersectionUtil.intersects(scratch[0], scratch[1], form1A, form1B)
                   : TLcdSphereUtil.intersects2DLS(form1A, form1B, scratch[0], scratch[1]);
    if (intersection) {
      if (stopAtFirst) {
        return true;
      }
      // calculate the intersection itself to add it
      if (form1IsLine) {
        LineIntersectionUtil.intersectionPoints(scratch[0], scratch[1], form1A, form1B, new
            ILcd2DEditablePoint[]{scratch[2]});
      } else {
        SphereUtil.segmentIntersection(form1A, form1B, scratch[0], scratch[1], scratch[2]);
      }
      ArcHelper.addPoint(scratch[2], destPoints);
    }

    // With a null buffer the result is false even when crossings exist, so a caller that only
    // wants true or false must pass stopAtFirst true.
    return destPoints != null && destPoints.getPointCount() > 0;
  }

}
