package com.luciad.internal.geometry2.util.topology;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;

/**
 * @exclude
 *
 * Implementation of advanced topology functions using an {@link com.luciad.geodesy.ILcdEllipsoid}.
 */
public class TLinEllipsoidalAdvancedBinaryTopologyUtil extends ALinAdvancedBinaryTopologyUtil implements ILinAdvancedBinaryTopologyUtil {

  private ILcdEllipsoid fEllipsoid;

  /**
   * Creates a new instance.
   * @param aEllipsoid The ellipsoid to perform calculations with.
   * @param aTolerance The tolerance of this instance.
   */
  public TLinEllipsoidalAdvancedBinaryTopologyUtil(ILcdEllipsoid aEllipsoid, double aTolerance) {
    super(aTolerance);
    fEllipsoid = aEllipsoid;
  }

  @Override
  public boolean inside(ILcdPoint aPoint, ILcdPolygon aPolygon) {
    if (!aPoint.getBounds().interacts2D(aPolygon.getBounds())) {
      return false;
    }

    //
    // Count how many times a vertical ray starting at aPoint
    // intersects the polygon.
    //
    int npoints = aPolygon.getPointCount();

    // remember the ray starting point
    double x = aPoint.getX();
    double y = aPoint.getY();

    // From now on, do NOT use the ILcdPoint aPoint, but use the
    // floating point variables.

    int hits = 0;
    double left_x = 0;

    // Find a polygon point whose x differs from the x of the ray
    int i;
    // Looks for a starting vertex whose x differs from the ray's x, so the walk does not begin on
    // a vertex the ray touches.
    for (i = 0; i < npoints && aPolygon.getPoint(i).getX() == x; i++) {
    }

    // Every vertex has the ray's x, so the walk starts at vertex 0.
    if (i >= npoints) {
      i = 0;
    }

    ILcdPoint left_locationD2D = aPolygon.getPoint(i);
    ILcdBounds bounds = aPolygon.getBounds();
    double polygon_center = (bounds.getLocation().getY() + bounds.getHeight() / 2);
    // The ray goes north when the middle latitude of the bounds is south of the equator, and south
    // otherwise.
    boolean stand_ray_towards_north = polygon_center < 0;
    // walk all the edges of the polygon
    for (int n = 0; n < npoints; n++) {
      // The modulo wraps around, so all npoints edges are visited starting from i.
      int j = (i + 1) % npoints;
      ILcdPoint right_locationD2D = aPolygon.getPoint(j);
      double delta_x = right_locationD2D.getX() - left_locationD2D.getX();
      // Skip edges without X change or with an X change of 180 degrees
      if (delta_x != 0 && delta_x != 180 && delta_x != -180) {

        //evaluate vertex cases
        double EPSILON = 1E-15;
        boolean is_vertex_touched = false;
        // The ray passes through the edge's end vertex; the x of the edge's start is kept in
        // left_x for the check at the next vertex.
        if (Math.abs(right_locationD2D.getX() - x) < EPSILON) {
          double p1y = right_locationD2D.getY();
          //indicate if vertex lies on the same side of the point as the ray direction
          boolean is_same_direction_vertex = (p1y >= y) == stand_ray_towards_north;
          if (is_same_direction_vertex) {
            left_x = left_locationD2D.getX();
            is_vertex_touched = true;
          }
        }

        if (Math.abs(left_locationD2D.getX() - x) < EPSILON) {
          double p1y = left_locationD2D.getY();
          //indicate if vertex lies on the same side of the point as the ray direction
          boolean is_same_direction_vertex = (p1y >= y) == stand_ray_towards_north;
          //remove hit if the neighbouring vertices are both on the same side of
          //the ray. This means that the ray just touches the vertex, but doesn't cross the polygon
          if (is_same_direction_vertex && left_x > x != right_locationD2D.getX() > x) {
            hits--;
          }
          is_vertex_touched = true;
        }

        // Edges that touch the ray at a vertex skip the azimuth test.
        if (is_vertex_touched) {
          i = j;
          left_locationD2D = aPolygon.getPoint(i);
          continue;
        }

        boolean intersects =
                intersectsRay(
                        fEllipsoid,
                        left_locationD2D,
                        right_locationD2D,
                        x,
                        y,
                        stand_ray_towards_north);

        if (intersects) {
          hits++;
        }
      }
      i = j;
      left_locationD2D = aPolygon.getPoint(i);
    }
    // the point is inside the area if the number of hits is odd:
    return hits % 2 != 0;
  }

  /**
   * Checks whether the edge from aP1 to aP2 crosses the ray starting at the given point.
   */
  private boolean intersectsRay(ILcdEllipsoid aEllipsoid,
                                ILcdPoint aP1,
                                ILcdPoint aP2,
                                double aLonP,
                                double aLatP,
                                boolean aNorthRay) {
    double lon1 = TLcdCartesian.normalizeAngle(aP1.getX());
    double lon2 = TLcdCartesian.normalizeAngle(aP2.getX());
    if (!isAngleBetween(lon1, lon2, aLonP)) {
      // The edge does not span the longitude of the ray
      return false;
    }

    // Order the edge points so that aP1 is the western one
    boolean is_edge_bigger_than_180 = Math.abs(lon2 - lon1) > 180;
    // For example, lon1=170 and lon2=-170 span more than 180 and lon1 > lon2, so no swap happens
    // and the first point stays the western one across the antimeridian.
    boolean need_swap = is_edge_bigger_than_180 != lon1 > lon2;
    if (need_swap) {
      ILcdPoint spare = aP1;
      aP1 = aP2;
      aP2 = spare;
    }

    // compute azimuth angle (in degrees) from the 1st poly point to the 2nd poly point
    double azimuthP1ToP2 = aEllipsoid.forwardAzimuth2D(aP1, aP2) * 57.29577951308232;

    // compute azimuth angle (in degrees) from the 1st poly point to the lat-lon point
    double azimuthP1ToP =
            aEllipsoid.forwardAzimuth2D(
                    aP1.getX(),
                    aP1.getY(),
                    aLonP,
                    aLatP) * 57.29577951308232;

    // For a north ray, the edge crosses when its azimuth is no greater than the azimuth toward the
    // point.
    if (aNorthRay) {
      return azimuthP1ToP2 <= azimuthP1ToP;
    } else {
      return azimuthP1ToP2 >= azimuthP1ToP;
    }
  }

  /**
   * Checks whether aAngle lies within the smaller of the two arcs between aAngle1 and aAngle2.
   */
  private static boolean isAngleBetween(double aAngle1, double aAngle2, double aAngle) {
    double min_angle = Math.min(aAngle1, aAngle2);
    double max_angle = Math.max(aAngle1, aAngle2);

    // For example, 10 and 350 with angle 0 span 340, which is 180 or more, so 0 lies outside
    // [10,350) and is therefore between.
    if (aAngle == min_angle || aAngle == max_angle) {
      // An angle equal to one of the bounds counts as between.
      return true;
    }

    boolean is_between = (aAngle >= min_angle && aAngle < max_angle);

    if (max_angle - min_angle < 180) {
      return is_between;
    }
    // The arc is 180 degrees or more, so the complement interval must be considered
    return !is_between;
  }
}
