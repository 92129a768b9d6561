/*
 * Decides spatial relations between two arc bands on a sphere of the given radius, and collects
 * the points where their boundaries cross. relate picks a test by codeMask. Interaction and
 * containment are judged by sampling each band's four corner points (inner and outer radius at
 * both radial edges) against the other band. Both containment cases and the interaction fallback
 * call relate with 65, which runs relateAndCollect in early-exit mode. relateAndCollect tests the
 * first band's two radial edges and its outer and inner arcs against the second band, reusing the
 * instance's scratch points on every call.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.GeodesyUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

class CircleRelation2 extends IntersectionOperator {

  /**
   * Scratch points overwritten by each relateAndCollect call; samplePoint1 and samplePoint2 hold
   * the inner and outer end of the radial edge being tested.
   */
  private GeodesicPoint samplePoint1 = new GeodesicPoint();
  private GeodesicPoint samplePoint2 = new GeodesicPoint();
  /**
   * Four-point work area handed to SectorIntersector and intersectsAngularRange;
   * intersectsAngularRange reads and writes indexes 0 to 3, so it must keep at least four entries.
   */
  private GeodesicPoint[] sampleBuffer = {
    new GeodesicPoint(), new GeodesicPoint(),
    new GeodesicPoint(), new GeodesicPoint()
  };

  /**
   * Radius of the sphere, in the units of the band radii; every conversion between those radii and
   * degrees multiplies or divides by it.
   */
  private double radius = 1.0;

  CircleRelation2(double radius) {
    this.radius = radius;
  }

  public void setRadius(double radius) {
    this.radius = radius;
  }

  public double getRadius() {
    return radius;
  }

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int codeMask) {
    // When the bounding boxes miss, no relation can hold, so every mask is answered false.
    if (!RectangleRelation.boundsIntersect(shape1, shape2)) {
      return false;
    }

    // Both shapes must be arc bands; any other shape throws ClassCastException here.
    ILcdArcBand circle = (ILcdArcBand) shape1;
    ILcdArcBand other = (ILcdArcBand) shape2;

    double outer0 = circle.getMaxRadius();
    double outer1 = other.getMaxRadius();

    // Centre separation as a length: the angular distance times the degrees-to-radians factor
    // times the sphere radius, so it compares directly with the band radii.
    double dist = GeodesyUtil.angularDistance(circle.getCenter(), other.getCenter()) * (0.017453292519943295 * getRadius());

    // quick rejection: the outer radii cannot reach each other
    if (dist > (outer0 + outer1)) {
      return false;
    }

    // radii converted to degrees
    double radInv = 57.29577951308232 / getRadius();
    // Worked example: with a sphere radius of 6,371,000 and a band radius of 111,195, the band
    // radius becomes about 1.0 degree.
    double clat0 = circle.getMinRadius() * radInv;
    double clat1 = circle.getMaxRadius() * radInv;

    // Corner points: c0 is the start edge and c1 the end edge; lat0 is the inner radius and lat1
    // the outer radius. Each case overwrites them.
    GeodesicPoint c0lat0 = new GeodesicPoint();
    GeodesicPoint c0lat1 = new GeodesicPoint();
    GeodesicPoint c1lat0 = new GeodesicPoint();
    GeodesicPoint c1lat1 = new GeodesicPoint();

    switch (codeMask) {
    case 1: // shapes interact
      {
        // pointAtDistance is given 90 minus the angle as its direction. A start angle of 30 and an
        // arc of 60 give 60 for the start edge and 0 for the end edge.
        double lat = 90 - circle.getStartAngle();
        GeodesyUtil.pointAtDistance(circle.getCenter(), clat0, lat, c0lat0);
        GeodesyUtil.pointAtDistance(circle.getCenter(), clat1, lat, c0lat1);

        lat = 90 - circle.getStartAngle() - circle.getArcAngle();
        GeodesyUtil.pointAtDistance(circle.getCenter(), clat0, lat, c1lat0);
        GeodesyUtil.pointAtDistance(circle.getCenter(), clat1, lat, c1lat1);

        boolean sample0 = other.contains2D(c0lat0) ||
                          other.contains2D(c0lat1);


        boolean sample1 = other.contains2D(c1lat0) ||
                          other.contains2D(c1lat1);


        // No corner of the first band lies in the second, so the roles swap and the second band's
        // corners are tested against the first.
        if (!sample0 && !sample1) {
          clat0 = other.getMinRadius() * radInv;
          clat1 = other.getMaxRadius() * radInv;

          lat = 90 - other.getStartAngle();
          GeodesyUtil.pointAtDistance(other.getCenter(), clat0, lat, c0lat0);
          GeodesyUtil.pointAtDistance(other.getCenter(), clat1, lat, c0lat1);

          lat = 90 - other.getStartAngle() - other.getArcAngle();
          GeodesyUtil.pointAtDistance(other.getCenter(), clat0, lat, c1lat0);
          GeodesyUtil.pointAtDistance(other.getCenter(), clat1, lat, c1lat1);

          sample0 = circle.contains2D(c0lat0) ||
                    circle.contains2D(c0lat1);

          sample1 = circle.contains2D(c1lat0) ||
                    circle.contains2D(c1lat1);

          if (!sample0 && !sample1) {
            // No corner of either band lies in the other, so only a boundary crossing can still
            // make them interact.
            return relate(shape1, shape2, 65);
          }

        }
      }
      return true;

    case 17: // second shape inside the first
      {
        // The second band's corners are measured in its own radii, replacing the first band's
        // values computed above.
        clat0 = other.getMinRadius() * radInv;
        clat1 = other.getMaxRadius() * radInv;

        double lat = 90 - other.getStartAngle();
        GeodesyUtil.pointAtDistance(other.getCenter(), clat0, lat, c0lat0);
        GeodesyUtil.pointAtDistance(other.getCenter(), clat1, lat, c0lat1);

        lat = 90 - other.getStartAngle() - other.getArcAngle();
        GeodesyUtil.pointAtDistance(other.getCenter(), clat0, lat, c1lat0);
        GeodesyUtil.pointAtDistance(other.getCenter(), clat1, lat, c1lat1);

        boolean sample0 = circle.contains2D(c0lat0) &&
                          circle.contains2D(c0lat1);

        boolean sample1 = circle.contains2D(c1lat0) &&
                          circle.contains2D(c1lat1);

        // All four corners inside is not enough, since an edge may still leave the first band; a
        // boundary crossing rules containment out.
        return sample0 && sample1 && !relate(shape1, shape2, 65);
      }

    case 33: // first shape inside the second
      {
        // clat0 and clat1 still hold the first band's radii in degrees from before the switch.
        double lat = 90 - circle.getStartAngle();
        GeodesyUtil.pointAtDistance(circle.getCenter(), clat0, lat, c0lat0);
        GeodesyUtil.pointAtDistance(circle.getCenter(), clat1, lat, c0lat1);

        lat = 90 - circle.getStartAngle() - circle.getArcAngle();
        GeodesyUtil.pointAtDistance(circle.getCenter(), clat0, lat, c1lat0);
        GeodesyUtil.pointAtDistance(circle.getCenter(), clat1, lat, c1lat1);

        boolean sample0 = other.contains2D(c0lat0) &&
                          other.contains2D(c0lat1);

        boolean sample1 = other.contains2D(c1lat0) &&
                          other.contains2D(c1lat1);

        return sample0 && sample1 && !relate(shape1, shape2, 65);
      }

    case 65: // boundaries cross
      // A null output with early exit turns the crossing search into a yes/no test.
      return relateAndCollect(shape1, shape2, null, true);
    }

    // Any other mask value is answered false.
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer output, boolean earlyExit) {
    ILcdArcBand circle = (ILcdArcBand) shape1;
    ILcdArcBand other = (ILcdArcBand) shape2;

    double outer0 = circle.getMaxRadius();
    double outer1 = other.getMaxRadius();

    double dist = GeodesyUtil.angularDistance(circle.getCenter(), other.getCenter()) * (0.017453292519943295 * getRadius());

    // quick rejection: the outer radii cannot reach each other
    if (dist > (outer0 + outer1)) {
      return false;
    }

    // radii converted to degrees
    double radInv = 57.29577951308232 / getRadius();
    double clat0 = circle.getMinRadius() * radInv;
    double clat1 = circle.getMaxRadius() * radInv;

    // Start radial edge, as a segment from the inner to the outer radius, tested against the
    // second band.
    double lat = 90 - circle.getStartAngle();
    GeodesyUtil.pointAtDistance(circle.getCenter(), clat0, lat, samplePoint1);
    GeodesyUtil.pointAtDistance(circle.getCenter(), clat1, lat, samplePoint2);

    if (SectorIntersector.intersectSector(samplePoint1, samplePoint2, false,
                                          other, getRadius(), sampleBuffer, output, earlyExit)) {

      // With earlyExit the first hit decides; otherwise the search continues so that every
      // crossing lands in output.
      if (earlyExit) {
        return true;
      }
    }
    // End radial edge of the first band, overwriting the same two scratch points.
    lat = 90 - circle.getStartAngle() - circle.getArcAngle();
    GeodesyUtil.pointAtDistance(circle.getCenter(), clat0, lat, samplePoint1);
    GeodesyUtil.pointAtDistance(circle.getCenter(), clat1, lat, samplePoint2);

    if (SectorIntersector.intersectSector(samplePoint1, samplePoint2, false,
                                          other, getRadius(), sampleBuffer, output, earlyExit)) {

      if (earlyExit) {
        return true;
      }
    }

    // The first band's outer arc, passed as centre, max radius, start angle and arc angle, is
    // tested against the second band's edges and arcs; the two literals are the tolerance and the
    // maximum step in degrees.
    if (PolylineRelation.intersectsAngularRange(other, circle.getCenter(), circle.getMaxRadius(), circle.getStartAngle(), circle.getArcAngle(),
                                                getRadius(), 1.0e-6, 5.0, samplePoint1, samplePoint2, sampleBuffer, output, earlyExit)) {
      if (earlyExit) {
        return true;
      }
    }

    // Same test for the inner arc at the min radius.
    if (PolylineRelation.intersectsAngularRange(other, circle.getCenter(), circle.getMinRadius(), circle.getStartAngle(), circle.getArcAngle(),
                                                getRadius(), 1.0e-6, 5.0, samplePoint1, samplePoint2, sampleBuffer, output, earlyExit)) {
      if (earlyExit) {
        return true;
      }
    }

    // Reached only without an early hit: true when collected points exist, so a null output gives
    // false.
    return output != null && output.getPointCount() > 0;
  }

}
