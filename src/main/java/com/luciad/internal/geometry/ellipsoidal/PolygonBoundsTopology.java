/*
 * Decides topological relations between a polygon and lon/lat bounds on an ellipsoid, and finds
 * where polygon edges meet the four sides of the bounds. checkTopology reads the bounds corners
 * and combines corner-in-polygon and vertex-in-bounds tests with a crossing test. The crossing
 * test is lineIntersectionSFCT in test-only mode, which delegates to the static
 * intersectsBoundsEdges. That method treats the left and right sides as meridian arcs and the
 * lower and upper sides as parallel arcs, and tests each segment of a point list against all four.
 * Because aIsPolygon chooses whether the closing edge is included, it can also handle an open
 * point list.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;

class PolygonBoundsTopology
  extends ALin2DEllipsoidalBinaryTopology {
  /**
   * Constructs a new PolygonBoundsTopology with default relative tolerance and absolute tolerance.
   *
   * @param aEllipsoid the ellipsoid used to approximate the handled shapes.
   */
  public PolygonBoundsTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  /**
   * Constructs a new PolygonBoundsTopology to determine topology between polygons and bounds.
   *
   * @param aEllipsoid         the ellipsoid used to approximate the handled shapes.
   * @param aRelativeTolerance the relative tolerance to use for all topology operations.
   * @param aAbsoluteTolerance the absolute tolerance to use for all topology operations.
   */
  public PolygonBoundsTopology(ILcdEllipsoid aEllipsoid, double aRelativeTolerance,
                                     double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    ILcdPolygon polygon = (ILcdPolygon) aS1;
    int npoints = polygon.getPointCount();
    // An empty polygon relates to nothing. Without this return, the contained-by case would run
    // its vertex loop zero times, keep inside true, find no crossing over zero segments, and
    // report true.
    if (npoints <= 0) {
        return false;
    }
    ILcdBounds bounds = (ILcdBounds) aS2;
    // Location is the corner at the lowest longitude and latitude (x is longitude, y latitude).
    // The four corners are therefore (bx, by), (bx+bw, by), (bx, by+bh) and (bx+bw, by+bh).
    double bx = bounds.getLocation().getX();
    double by = bounds.getLocation().getY();
    double bw = bounds.getWidth();
    double bh = bounds.getHeight();
    switch (aRel) {
    case 1: { // intersects
      boolean overlaps = false;
      // Stops at the first polygon vertex found inside the bounds.
      for (int i = 0; !overlaps && i < npoints; i++) {
        overlaps = bounds.contains2D(polygon.getPoint(i));
      }
      // No vertex is inside, but the bounds may still lie within the polygon, which shows as a
      // bounds corner inside it.
      overlaps = overlaps || polygon.contains2D(bx, by);
      overlaps = overlaps || polygon.contains2D(bx + bw, by);
      overlaps = overlaps || polygon.contains2D(bx, by + bh);
      overlaps = overlaps || polygon.contains2D(bx + bw, by + bh);
      // Catches overlaps where every vertex and every corner lies outside the other shape, for
      // example a long thin polygon laid straight across the middle of the bounds.
      overlaps = overlaps || checkTopology(aS1, aS2, 65);
      return overlaps;
    }
    case 17: { // contains
      // All four corners must be inside and no edge may cross. Corners alone are not enough,
      // because a concave polygon can hold every corner while one of its edges cuts into the
      // bounds.
      boolean contain = polygon.contains2D(bx, by);
      contain = contain && polygon.contains2D(bx + bw, by);
      contain = contain && polygon.contains2D(bx, by + bh);
      contain = contain && polygon.contains2D(bx + bw, by + bh);
      contain = contain && !checkTopology(aS1, aS2, 65);
      return contain;
    }
    case 33: { // contained by
      // Every polygon vertex must be inside the bounds, and then no polygon edge may cross a
      // bounds side.
      boolean inside = true;
      for (int i = 0; inside && i < npoints; i++) {
	inside = bounds.contains2D(polygon.getPoint(i));
      }
      return inside && !checkTopology(aS1, aS2, 65);
    }
    case 65: { // crosses
      // Crossing means any polygon edge meets any side of the bounds.
      return lineIntersectionSFCT(aS1, aS2, null, true);
    }
    default:
      return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2,
				      ILinPointList aPointListSFCT,
				      boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    ILcdPolygon polygon = (ILcdPolygon) aS1;
    ILcdBounds bounds = (ILcdBounds) aS2;
    // The polygon flag is true so the closing edge from the last point to the first is tested. The
    // rhumb-line flag comes from the polygon's own line type.
    return intersectsBoundsEdges(polygon, bounds, true,
				  getEllipsoid(),
				  getAbsoluteTolerance(),
				  getRelativeTolerance(),
				  aIntersectionTestOnly,
				  aPointListSFCT,
                                  EllipsoidalShapeUtil.isRhumbline(polygon));
  }

  /**
   * Returns whether any segment of aPointList meets any of the four sides of aBounds, adding found
   * points to aPointListSFCT when one is given. With aIntersectionTestOnly the first hit returns
   * at once; otherwise every segment is tested against every side so that all intersections are
   * collected.
   */
  static boolean intersectsBoundsEdges(ILcdPointList aPointList, ILcdBounds aBounds, boolean aIsPolygon,
                                             ILcdEllipsoid aEllipsoid,
				             double aAbsoluteTolerance,
				             double aRelativeTolerance,
                                             boolean aIntersectionTestOnly,
                                             ILinPointList aPointListSFCT,
                                             boolean aIsRhumb) {
    ILcdPoint bounds_location = aBounds.getLocation();
    double bounds_lat = bounds_location.getY();
    double bounds_lon = bounds_location.getX();
    double bounds_width = aBounds.getWidth();
    double bounds_height = aBounds.getHeight();

    boolean intersects = false;
    int pointCount = aPointList.getPointCount();
    // A polygon has as many edges as points because the last point joins the first, while an open
    // list has one fewer. For example, 5 points give 5 polygon edges or 4 polyline segments.
    int segment_count = pointCount - (aIsPolygon ? 0 : 1);

    for (int i = 0; i < segment_count; i++) {
      ILcdPoint p1 = aPointList.getPoint(i);
      // The modulo only wraps on the closing polygon edge; for an open list i + 1 always stays
      // below pointCount.
      ILcdPoint p2 = aPointList.getPoint((i + 1) % pointCount);

      //left side
      boolean intersects1 = aIsRhumb ?
        EllipsoidalArcIntersector.intersectsMeridianArc(p1, p2, bounds_lon, bounds_lat,
                                              bounds_height, aEllipsoid,
                                              aAbsoluteTolerance,
                                              aRelativeTolerance,
                                              aPointListSFCT,
                                              aIntersectionTestOnly) :
        EllipsoidalArcIntersector.intersectsMeridianArc(p1, p2, bounds_lon, bounds_lat,
                                                      bounds_height, aEllipsoid,
                                                      aAbsoluteTolerance,
                                                      aRelativeTolerance,
                                                      aPointListSFCT,
                                                      aIntersectionTestOnly);
      // In test-only mode the first side that is hit ends the whole search.
      if (intersects1 && aIntersectionTestOnly) {
	return true;
      }

      //right side
      boolean intersects2 = aIsRhumb ?
        EllipsoidalArcIntersector.intersectsMeridianArc(p1, p2,
                                              bounds_lon + bounds_width, bounds_lat,
                                              bounds_height, aEllipsoid,
                                              aAbsoluteTolerance,
                                              aRelativeTolerance,
                                              aPointListSFCT,
                                              aIntersectionTestOnly) :
        EllipsoidalArcIntersector.intersectsMeridianArc(p1, p2, bounds_lon + bounds_width, bounds_lat,
                                                      bounds_height, aEllipsoid,
                                                      aAbsoluteTolerance,
                                                      aRelativeTolerance,
                                                      aPointListSFCT,
                                                      aIntersectionTestOnly);
      if (intersects2 && aIntersectionTestOnly) {
	return true;
      }

      //lower side
      boolean intersects3 = aIsRhumb ?
        EllipsoidalArcIntersector.intersectsParallelArc(p1, p2, bounds_lat, bounds_lon,
                                              bounds_width, aEllipsoid,
                                              aAbsoluteTolerance,
                                              aRelativeTolerance,
                                              aPointListSFCT,
                                              aIntersectionTestOnly) :
        EllipsoidalArcIntersector.intersectsParallelArc(p1, p2, bounds_lat, bounds_lon,
                                                      bounds_width, aEllipsoid,
                                                      aAbsoluteTolerance,
                                                      aRelativeTolerance,
                                                      aPointListSFCT,
                                                      aIntersectionTestOnly);
      if (intersects3 && aIntersectionTestOnly) {
	return true;
      }

      //upper side
      boolean intersects4 = aIsRhumb ?
        EllipsoidalArcIntersector.intersectsParallelArc(p1, p2, bounds_lat + bounds_height, bounds_lon,
                                              bounds_width, aEllipsoid,
                                              aAbsoluteTolerance,
                                              aRelativeTolerance,
                                              aPointListSFCT,
                                              aIntersectionTestOnly) :
        EllipsoidalArcIntersector.intersectsParallelArc(p1, p2, bounds_lat + bounds_height, bounds_lon,
                                                      bounds_width, aEllipsoid,
                                                      aAbsoluteTolerance,
                                                      aRelativeTolerance,
                                                      aPointListSFCT,
                                                      aIntersectionTestOnly);
      if (intersects4 && aIntersectionTestOnly) {
	return true;
      }

      // The flag accumulates over all segments so that a hit on an early segment is kept when
      // later segments miss. It only decides the result when collecting, since test-only calls
      // return at their first hit.
      intersects = intersects || intersects1 || intersects2 || intersects3 || intersects4;
    }
    // False when the list has too few points to form a single segment.
    return intersects;
  }
}
