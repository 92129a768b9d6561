/*
 * Tests and clips world geometry against a frustum of six planes, each stored as four
 * coefficients, and builds frustums from pixel rectangles. Every test computes a*x + b*y + c*z + d
 * per plane and counts values up to INSIDE_TOLERANCE as inside, so bounds, points, polygons and
 * segments share one idea of inside. Points, polygons and segments are clipped plane by plane, in
 * the order getPlanes returns the planes. The getFrustum methods and getClip turn a view
 * rectangle, optionally grown by a margin, into a frustum through FrustumCache or FrustumFactory.
 */
package com.luciad.internal.view.lightspeed.geometry;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.geometry.TLspFrustum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Internal class. Not to be used by clients.
 * <p>
 * Static helpers that test and clip world geometry against a {@link TLspFrustum}. A frustum has six
 * planes {@code a*x + b*y + c*z + d}; a point is inside a plane when that value is not positive (up to
 * a small tolerance, so that points computed on a plane stay inside despite rounding).
 */
public final class TLinFrustumUtil {

  /**
   * Points up to this far outside a plane (in plane equation units) still count as inside.
   */
  private static final double INSIDE_TOLERANCE = 1E-4;

  /**
   * Private, so the class is used only through its static methods.
   */
  private TLinFrustumUtil() {
  }

  /**
   * Returns whether the given world bounds lie completely inside the frustum: all eight corners
   * of the bounds are inside all six planes.
   *
   * @param aFrustum the frustum
   * @param aBounds  the bounds, in world coordinates
   * @return true if no part of the bounds lies outside the frustum
   */
  public static boolean isBoundsCompletelyVisible(TLspFrustum aFrustum, ILcdBounds aBounds) {
    double[][] planes = aFrustum.getPlanes();
    ILcdPoint location = aBounds.getLocation();
    // These are the minimum and maximum on each axis, and the nested loops visit all 2 x 2 x 2 = 8
    // corners. Each plane bounds a half-space, so a box whose corners are all inside lies wholly
    // inside.
    double[] xs = {location.getX(), location.getX() + aBounds.getWidth()};
    double[] ys = {location.getY(), location.getY() + aBounds.getHeight()};
    double[] zs = {location.getZ(), location.getZ() + aBounds.getDepth()};
    for (double x : xs) {
      for (double y : ys) {
        for (double z : zs) {
          if (!isInside(planes, x, y, z)) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Reduces the given world bounds to the part that can lie inside the frustum: the overlap of the
   * bounds with the bounds of the frustum.
   *
   * @param aFrustum the frustum
   * @param aBounds  the bounds, in world coordinates
   * @return the reduced bounds, or {@code null} when the bounds lie completely outside the frustum
   */
  public static ILcdBounds reduceBounds(TLspFrustum aFrustum, ILcdBounds aBounds) {
    // The frustum's own visibility test rejects the bounds first. The overlap below uses the
    // frustum's axis-aligned bounds, not its planes, so the result can include parts outside the
    // slanted planes.
    if (!aFrustum.isBoundsVisible(aBounds)) {
      return null;
    }
    ILcdBounds frustumBounds = aFrustum.getBounds();
    // On each axis the overlap runs from the larger minimum to the smaller maximum; e.g. x 0..10
    // against 5..20 gives 5..10, width 5.
    double minX = Math.max(aBounds.getLocation().getX(), frustumBounds.getLocation().getX());
    double minY = Math.max(aBounds.getLocation().getY(), frustumBounds.getLocation().getY());
    double minZ = Math.max(aBounds.getLocation().getZ(), frustumBounds.getLocation().getZ());
    double maxX = Math.min(aBounds.getLocation().getX() + aBounds.getWidth(), frustumBounds.getLocation().getX() + frustumBounds.getWidth());
    double maxY = Math.min(aBounds.getLocation().getY() + aBounds.getHeight(), frustumBounds.getLocation().getY() + frustumBounds.getHeight());
    double maxZ = Math.min(aBounds.getLocation().getZ() + aBounds.getDepth(), frustumBounds.getLocation().getZ() + frustumBounds.getDepth());
    // An empty overlap on any axis gives null. Boxes that only touch, with maximum equal to
    // minimum, give bounds of zero size on that axis.
    if (maxX < minX || maxY < minY || maxZ < minZ) {
      return null;
    }
    return new TLcdXYZBounds(minX, minY, minZ, maxX - minX, maxY - minY, maxZ - minZ);
  }

  /**
   * Moves the given world point into the frustum: for each plane, in order, that the point lies
   * outside of, the point is projected onto that plane. A point inside the frustum is returned as
   * a copy at the same location.
   *
   * @param aFrustum the frustum
   * @param aPoint   the point, in world coordinates
   * @return a new point inside (or on the boundary of) the frustum
   */
  public static ILcdPoint clipPointToFrustum(TLspFrustum aFrustum, ILcdPoint aPoint) {
    double[][] planes = aFrustum.getPlanes();
    double x = aPoint.getX();
    double y = aPoint.getY();
    double z = aPoint.getZ();
    for (double[] plane : planes) {
      double value = plane[0] * x + plane[1] * y + plane[2] * z + plane[3];
      // Only planes the point lies outside of move it: it moves along the plane normal by the
      // plane value divided by the squared normal length. E.g. plane (1, 0, 0, -10), meaning x at
      // most 10, and x = 15: value 5, squared length 1, t = 5, so x becomes 10. Each plane works
      // on the point as already moved by the earlier planes.
      if (value > INSIDE_TOLERANCE) {
        double normalLengthSquared = plane[0] * plane[0] + plane[1] * plane[1] + plane[2] * plane[2];
        // A plane whose normal is all zero is skipped, so there is no division by zero.
        if (normalLengthSquared > 0) {
          double t = value / normalLengthSquared;
          x -= t * plane[0];
          y -= t * plane[1];
          z -= t * plane[2];
        }
      }
    }
    // A new point is returned every time, never the input point.
    ILcd3DEditablePoint result = new TLcdXYZPoint();
    result.move3D(x, y, z);
    return result;
  }

  /**
   * Returns a frustum that contains the frustums of both eyes of a stereo view. For each of the six
   * planes, it takes the plane of the eye whose plane the other eye's frustum lies inside of (the
   * outer one); when neither holds the other completely, the left eye's plane is kept.
   *
   * @param aLeftFrustum  the frustum of the left eye
   * @param aRightFrustum the frustum of the right eye
   * @return the combined frustum
   */
  public static TLspFrustum getStereoFrustum(TLspFrustum aLeftFrustum, TLspFrustum aRightFrustum) {
    double[][] leftPlanes = aLeftFrustum.getPlanes();
    double[][] rightPlanes = aRightFrustum.getPlanes();
    List<ILcdPoint> leftCorners = aLeftFrustum.getCorners();
    List<ILcdPoint> rightCorners = aRightFrustum.getCorners();
    double[][] planes = new double[6][];
    for (int i = 0; i < 6; i++) {
      // The right eye's plane is used only when the left plane cuts off part of the right frustum
      // and the right plane holds every corner of the left frustum. In every other case, including
      // equal planes, the left plane is kept.
      if (!allInside(leftPlanes[i], rightCorners) && allInside(rightPlanes[i], leftCorners)) {
        // Rows are cloned, so the new frustum shares no arrays with the eye frustums.
        planes[i] = rightPlanes[i].clone();
      } else {
        planes[i] = leftPlanes[i].clone();
      }
    }
    return FrustumFactory.createFrustum(planes);
  }

  /**
   * Clips the given world polygon to the frustum, plane by plane: of each edge, the part inside
   * the plane is kept, and where an edge crosses the plane the crossing point is added. A frustum is
   * convex, so the clipped polygon is one polygon.
   *
   * @param aFrustum the frustum
   * @param aPolygon the points of the polygon, in world coordinates
   * @return the clipped polygons: a list holding the clipped polygon, or an empty list when no part
   *         of the polygon lies inside the frustum
   */
  public static List<List<ILcdPoint>> clipPolygonToFrustum(TLspFrustum aFrustum, List<? extends ILcdPoint> aPolygon) {
    // Works on a copy, so the caller's list is never changed; the copy is replaced by the clipped
    // list after each plane.
    List<ILcdPoint> polygon = new ArrayList<ILcdPoint>(aPolygon);
    for (double[] plane : aFrustum.getPlanes()) {
      // Once a plane removes every point, the remaining planes are not tried.
      if (polygon.isEmpty()) {
        break;
      }
      List<ILcdPoint> clipped = new ArrayList<ILcdPoint>(polygon.size() + 1);
      // Starting from the last point makes the first edge the closing edge, from the last point
      // back to the first.
      ILcdPoint previous = polygon.get(polygon.size() - 1);
      double previousValue = planeValue(plane, previous);
      for (ILcdPoint current : polygon) {
        double currentValue = planeValue(plane, current);
        boolean currentInside = currentValue <= INSIDE_TOLERANCE;
        boolean previousInside = previousValue <= INSIDE_TOLERANCE;
        // An edge that crosses the plane gets its crossing point in either direction, and an
        // inside point is added after it. E.g. previousValue -2 and currentValue 2 give t = 0.5,
        // the midpoint. The denominator is never zero, because one value is at most
        // INSIDE_TOLERANCE and the other is above it.
        if (currentInside != previousInside) {
          double t = previousValue / (previousValue - currentValue);
          ILcd3DEditablePoint crossing = new TLcdXYZPoint();
          crossing.move3D(previous.getX() + t * (current.getX() - previous.getX()),
                          previous.getY() + t * (current.getY() - previous.getY()),
                          previous.getZ() + t * (current.getZ() - previous.getZ()));
          clipped.add(crossing);
        }
        if (currentInside) {
          clipped.add(current);
        }
        previous = current;
        previousValue = currentValue;
      }
      polygon = clipped;
    }
    if (polygon.isEmpty()) {
      return Collections.emptyList();
    }
    List<List<ILcdPoint>> result = new ArrayList<List<ILcdPoint>>(1);
    result.add(polygon);
    return result;
  }

  /**
   * The signed plane value: at most INSIDE_TOLERANCE inside, above it outside.
   */
  private static double planeValue(double[] aPlane, ILcdPoint aPoint) {
    return aPlane[0] * aPoint.getX() + aPlane[1] * aPoint.getY() + aPlane[2] * aPoint.getZ() + aPlane[3];
  }

  /**
   * Returns true for an empty list.
   */
  private static boolean allInside(double[] aPlane, List<ILcdPoint> aPoints) {
    for (ILcdPoint point : aPoints) {
      if (aPlane[0] * point.getX() + aPlane[1] * point.getY() + aPlane[2] * point.getZ() + aPlane[3] > INSIDE_TOLERANCE) {
        return false;
      }
    }
    return true;
  }

  /**
   * Stops at the first plane the point lies outside of.
   */
  private static boolean isInside(double[][] aPlanes, double aX, double aY, double aZ) {
    for (double[] plane : aPlanes) {
      if (plane[0] * aX + plane[1] * aY + plane[2] * aZ + plane[3] > INSIDE_TOLERANCE) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns the frustum of the part of the context's view inside the given rectangle of view
   * pixels. For labels painted in view coordinates it is the box over that rectangle in view
   * coordinates (unbounded in depth); otherwise it is the world frustum of that rectangle.
   *
   * @param aContext     the context whose view is painted
   * @param aPaintInView whether the points tested against the frustum are view coordinates
   * @param aClipBounds  the rectangle of the view, in view pixels
   */
  public static TLspFrustum getFrustum(com.luciad.view.lightspeed.TLspContext aContext, boolean aPaintInView, java.awt.Rectangle aClipBounds) {
    // World frustums come from FrustumCache; only the view-coordinate box is built here.
    if (!aPaintInView) {
      return FrustumCache.getFrustum(aClipBounds, aContext.getViewXYZWorldTransformation());
    }
    // The planes are in view pixels. -x + minX at most 0 means x is at least minX, and x - maxX at
    // most 0 means x is at most maxX; y works the same way. The depth planes -z - Double.MAX_VALUE
    // and z - Double.MAX_VALUE hold every finite z, so depth never clips. E.g. clip (10, 20, 100,
    // 50) keeps x in 10..110 and y in 20..70.
    double[][] planes = new double[][]{
        {-1, 0, 0, aClipBounds.getMinX()},
        {1, 0, 0, -aClipBounds.getMaxX()},
        {0, -1, 0, aClipBounds.getMinY()},
        {0, 1, 0, -aClipBounds.getMaxY()},
        {0, 0, -1, -Double.MAX_VALUE},
        {0, 0, 1, -Double.MAX_VALUE}
    };
    return FrustumFactory.createFrustum(planes);
  }

  /**
   * Returns the world frustum of the given rectangle of view pixels.
   *
   * @param aClipBounds the rectangle of the view, in view pixels
   * @param aViewXYZWorldTransformation the view-world transformation of the view
   */
  public static TLspFrustum getFrustum(java.awt.Rectangle aClipBounds, com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation aViewXYZWorldTransformation) {
    // Uses the same FrustumCache as the world branch of the overload above.
    return FrustumCache.getFrustum(aClipBounds, aViewXYZWorldTransformation);
  }

  /**
   * Returns the rectangle of view pixels that is painted (the transformation's clip, or else the
   * whole view), grown on each side by the given fraction of its width and height.
   *
   * @param aViewXYZWorldTransformation the view-world transformation of the view
   * @param aRelativeMargin the margin on each side, as a fraction of the width and height
   */
  public static java.awt.Rectangle getClip(com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation aViewXYZWorldTransformation, double aRelativeMargin) {
    java.awt.geom.Rectangle2D clip = aViewXYZWorldTransformation.getClip();
    // Without a clip, the whole view is used, starting at pixel 0, 0.
    double x = clip != null ? clip.getX() : 0;
    double y = clip != null ? clip.getY() : 0;
    double width = clip != null ? clip.getWidth() : aViewXYZWorldTransformation.getWidth();
    double height = clip != null ? clip.getHeight() : aViewXYZWorldTransformation.getHeight();
    double marginX = width * aRelativeMargin;
    double marginY = height * aRelativeMargin;
    // Floor on the minimum and ceiling on the maximum round outward to whole pixels. E.g. no clip,
    // an 800 x 600 view and margin 0.1 give margins 80 and 60, so the rectangle runs from -80, -60
    // to 880, 660 and is 960 x 720.
    int minX = (int) Math.floor(x - marginX);
    int minY = (int) Math.floor(y - marginY);
    int maxX = (int) Math.ceil(x + width + marginX);
    int maxY = (int) Math.ceil(y + height + marginY);
    return new java.awt.Rectangle(minX, minY, maxX - minX, maxY - minY);
  }

  /**
   * Returns the point where the segment from the first point to the second point leaves the
   * frustum, or {@code null} when the second point lies inside the frustum.
   *
   * @param aFrustum           the frustum
   * @param aPoint1            the first point of the segment
   * @param aPoint2            the second point of the segment
   * @param aFirstPointInside  when true, the first point must lie inside the frustum, else the
   *                           result is {@code null}; when false, only the planes the first point
   *                           lies inside of are considered
   */
  public static TLcdXYZPoint getSingleIntersection(TLspFrustum aFrustum, ILcdPoint aPoint1, ILcdPoint aPoint2, boolean aFirstPointInside) {
    double[][] planes = aFrustum.getPlanes();
    if (aFirstPointInside && !isInside(planes, aPoint1.getX(), aPoint1.getY(), aPoint1.getZ())) {
      return null;
    }
    double exitParameter = Double.POSITIVE_INFINITY;
    for (double[] plane : planes) {
      double value1 = plane[0] * aPoint1.getX() + plane[1] * aPoint1.getY() + plane[2] * aPoint1.getZ() + plane[3];
      double value2 = plane[0] * aPoint2.getX() + plane[1] * aPoint2.getY() + plane[2] * aPoint2.getZ() + plane[3];
      // Only planes the segment leaves count: the first point is inside and the second outside.
      // Planes the first point is outside of are skipped. The smallest parameter over these planes
      // is where the segment first exits; e.g. value1 -3 and value2 1 give t = 3 / 4 = 0.75.
      if (value1 <= INSIDE_TOLERANCE && value2 > INSIDE_TOLERANCE) {
        // A first point in the band from 0 up to INSIDE_TOLERANCE lies on the plane, so the exit
        // is the first point itself, at t = 0.
        double t = value1 >= 0 ? 0 : value1 / (value1 - value2);
        exitParameter = Math.min(exitParameter, t);
      }
    }
    // No plane was left, so the second point is inside every plane that the first point is inside
    // of.
    if (exitParameter == Double.POSITIVE_INFINITY) {
      return null;
    }
    return new TLcdXYZPoint(aPoint1.getX() + exitParameter * (aPoint2.getX() - aPoint1.getX()),
                            aPoint1.getY() + exitParameter * (aPoint2.getY() - aPoint1.getY()),
                            aPoint1.getZ() + exitParameter * (aPoint2.getZ() - aPoint1.getZ()));
  }

  /**
   * Clips the segment between two points that both lie outside the frustum to the frustum.
   *
   * @param aFrustum      the frustum
   * @param aPoint1       the first point of the segment
   * @param aPoint2       the second point of the segment
   * @param aEntrySFCT    receives the point where the segment enters the frustum
   * @param aExitSFCT     receives the point where the segment leaves the frustum
   * @return {@code true} if the segment crosses the frustum (both points are then set), {@code false} otherwise
   */
  public static boolean getIntersectionsPointsOutside(TLspFrustum aFrustum, ILcdPoint aPoint1, ILcdPoint aPoint2,
                                                      ILcd3DEditablePoint aEntrySFCT, ILcd3DEditablePoint aExitSFCT) {
    // A parametric clip from t = 0 at the first point to t = 1 at the second; each plane can only
    // raise the entry parameter or lower the exit parameter.
    double entryParameter = 0;
    double exitParameter = 1;
    for (double[] plane : aFrustum.getPlanes()) {
      double value1 = plane[0] * aPoint1.getX() + plane[1] * aPoint1.getY() + plane[2] * aPoint1.getZ() + plane[3];
      double value2 = plane[0] * aPoint2.getX() + plane[1] * aPoint2.getY() + plane[2] * aPoint2.getZ() + plane[3];
      boolean inside1 = value1 <= INSIDE_TOLERANCE;
      boolean inside2 = value2 <= INSIDE_TOLERANCE;
      // Both points outside one plane put the whole segment outside, since the plane value changes
      // linearly along the segment.
      if (!inside1 && !inside2) {
        return false;
      } else if (!inside1) {
        // The segment enters this plane at value1 / (value1 - value2); e.g. value1 4 and value2 -4
        // give 0.5.
        entryParameter = Math.max(entryParameter, value1 / (value1 - value2));
      } else if (!inside2) {
        exitParameter = Math.min(exitParameter, value1 / (value1 - value2));
      }
    }
    // An entry after the exit means the segment passes beside the frustum. A segment inside every
    // plane keeps 0 and 1 and gets its own end points back.
    if (entryParameter > exitParameter) {
      return false;
    }
    double dx = aPoint2.getX() - aPoint1.getX();
    double dy = aPoint2.getY() - aPoint1.getY();
    double dz = aPoint2.getZ() - aPoint1.getZ();
    // The output points are written only when true is returned.
    aEntrySFCT.move3D(aPoint1.getX() + entryParameter * dx, aPoint1.getY() + entryParameter * dy, aPoint1.getZ() + entryParameter * dz);
    aExitSFCT.move3D(aPoint1.getX() + exitParameter * dx, aPoint1.getY() + exitParameter * dy, aPoint1.getZ() + exitParameter * dz);
    return true;
  }
}
