/*
 * Static helpers on point lists that the mesh code chains together: cleaning rings (removing
 * repeats and closing points), detecting and forcing closure, simplifying polylines, copying,
 * moving and transforming points, and computing centroids and unit normals. The normal helpers
 * return null instead of a zero or NaN vector, so callers must test for null. Some helpers return
 * new lists while translate and some removal cases work on or return the given list and its
 * points.
 */
package com.luciad.internal.bim.mesh3;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Normals and other helpers for polylines and polygons given as lists of points.
 */
public final class Normals {

  /**
   * Used by isClosed and removeDuplicates when no tolerance is given, so only coordinates
   * differing by at most 1e-10 count as equal.
   */
  private static final double DEFAULT_TOLERANCE = 1e-10;

  private Normals() {
  }

  /**
   * Returns the unit normal of the polygon through the given points (Newell's method, so it also
   * holds for non-planar and concave polygons), or null when the points span no area.
   */
  public static Vector3d computeNormal(List<Point3d> aPoints) {
    Vector3d normal = new Vector3d();
    int size = aPoints.size();
    // For the square (0,0,0),(1,0,0),(1,1,0),(0,1,0) only the third step adds to z, (1-0)*(1+1) =
    // 2, giving (0,0,1): a counter-clockwise ring seen from +z gets a +z normal. A repeated
    // closing point adds zero and changes nothing; an empty list gives null.
    for (int i = 0; i < size; i++) {
      Point3d current = aPoints.get(i);
      Point3d next = aPoints.get((i + 1) % size);
      normal.x += (current.y - next.y) * (current.z + next.z);
      normal.y += (current.z - next.z) * (current.x + next.x);
      normal.z += (current.x - next.x) * (current.y + next.y);
    }
    return normalizeOrNull(normal);
  }

  /**
   * Returns the unit normal of the fan of triangles from the given centre over the points, starting
   * at the given index, or null when the fan spans no area.
   */
  public static Vector3d computeNormal(List<Point3d> aPoints, Point3d aCenter, int aStartIndex) {
    Vector3d normal = new Vector3d();
    Vector3d edge1 = new Vector3d();
    Vector3d edge2 = new Vector3d();
    Vector3d cross = new Vector3d();
    // Triangles run from aStartIndex to the second-last point and do not wrap from the last point
    // back to the first.
    for (int i = aStartIndex; i < aPoints.size() - 1; i++) {
      edge1.sub(aPoints.get(i), aCenter);
      edge2.sub(aPoints.get(i + 1), aCenter);
      cross.cross(edge1, edge2);
      normal.add(cross);
    }
    return normalizeOrNull(normal);
  }

  private static Vector3d normalizeOrNull(Vector3d aVector) {
    double length = aVector.length();
    // NaN appears when a coordinate is NaN; both cases return null so no invalid vector reaches
    // the caller.
    if (length == 0 || Double.isNaN(length)) {
      return null;
    }
    aVector.scale(1.0 / length);
    return aVector;
  }

  /**
   * Returns the average of the given points.
   */
  public static Point3d centroid(List<Point3d> aPoints) {
    Point3d centroid = new Point3d();
    for (Point3d point : aPoints) {
      centroid.add(point);
    }
    // An empty list gives the origin rather than a division by zero.
    if (!aPoints.isEmpty()) {
      centroid.scale(1.0 / aPoints.size());
    }
    return centroid;
  }

  /**
   * Returns a list of copies of the given points.
   */
  public static List<Point3d> copyPoints(List<Point3d> aPoints) {
    List<Point3d> result = new ArrayList<>(aPoints.size());
    for (Point3d point : aPoints) {
      result.add(new Point3d(point));
    }
    return result;
  }

  /**
   * Returns the given points transformed by the given matrix, as new points.
   */
  public static List<Point3d> transformPoints(List<Point3d> aPoints, Matrix4d aTransform) {
    List<Point3d> result = new ArrayList<>(aPoints.size());
    for (Point3d point : aPoints) {
      Point3d transformed = new Point3d();
      aTransform.transform(point, transformed);
      result.add(transformed);
    }
    return result;
  }

  /**
   * Moves every given point by the offset, in place.
   */
  public static void translate(List<Point3d> aPoints, Vector3d aOffset) {
    // Changes the caller's point objects, so every list sharing them sees the move.
    for (Point3d point : aPoints) {
      point.add(aOffset);
    }
  }

  /**
   * Returns the points in reverse order, as a new list.
   */
  public static List<Point3d> reverse(List<Point3d> aPoints) {
    List<Point3d> result = new ArrayList<>(aPoints);
    java.util.Collections.reverse(result);
    return result;
  }

  /**
   * Returns whether the last of at least two points repeats the first (exactly, up to rounding).
   */
  public static boolean isClosed(List<Point3d> aPoints) {
    return isClosed(aPoints, DEFAULT_TOLERANCE);
  }

  /**
   * Returns whether the last of at least two points lies within the tolerance of the first, in
   * each coordinate.
   */
  public static boolean isClosed(List<Point3d> aPoints, double aTolerance) {
    return aPoints.size() >= 2 && aPoints.get(0).epsilonEquals(aPoints.get(aPoints.size() - 1), aTolerance);
  }

  /**
   * Returns the points without the last one when it repeats the first; otherwise the points as
   * given.
   */
  public static List<Point3d> removeClosingPoint(List<Point3d> aPoints) {
    // Only this branch builds a new list; otherwise the caller gets the very list it passed in.
    if (isClosed(aPoints)) {
      return new ArrayList<>(aPoints.subList(0, aPoints.size() - 1));
    }
    return aPoints;
  }

  /**
   * Returns the points without consecutive repeats.
   */
  public static List<Point3d> removeDuplicates(List<Point3d> aPoints) {
    return removeDuplicates(aPoints, DEFAULT_TOLERANCE);
  }

  private static List<Point3d> removeDuplicates(List<Point3d> aPoints, double aTolerance) {
    List<Point3d> result = new ArrayList<>(aPoints.size());
    for (Point3d point : aPoints) {
      // Each point is compared with the last kept one, not the previous input. For x values 0,
      // 0.6e-10 and 1.2e-10 the second is dropped and the third kept. The kept points are the
      // input objects, not copies.
      if (result.isEmpty() || !result.get(result.size() - 1).epsilonEquals(point, aTolerance)) {
        result.add(point);
      }
    }
    return result;
  }

  /**
   * Returns copies of the vertices of a sharp polyline, without consecutive repeats, so that every
   * segment between two of them has a length.
   */
  public static List<Point3d> toSharpVertices(List<Point3d> aVertices) {
    return copyPoints(removeDuplicates(aVertices));
  }

  /**
   * Returns the points without consecutive repeats and without points that lie within the
   * tolerance of the line through their neighbours.
   */
  public static List<Point3d> simplify(List<Point3d> aPoints, double aTolerance) {
    // Fewer than three points after removing repeats are returned unsimplified, as there is no
    // middle point to test.
    List<Point3d> points = removeDuplicates(aPoints, aTolerance);
    if (points.size() < 3) {
      return points;
    }
    List<Point3d> result = new ArrayList<>(points.size());
    result.add(points.get(0));
    for (int i = 1; i < points.size() - 1; i++) {
      Point3d previous = result.get(result.size() - 1);
      Point3d current = points.get(i);
      Point3d next = points.get(i + 1);
      // The line runs from the last kept point, so a long straight run collapses step by step:
      // (0,0,0),(1,0,0),(2,0,0) keeps only the two ends. The first and last points are always
      // kept.
      if (distanceToLine(current, previous, next) > aTolerance) {
        result.add(current);
      }
    }
    result.add(points.get(points.size() - 1));
    return result;
  }

  private static double distanceToLine(Point3d aPoint, Point3d aLineStart, Point3d aLineEnd) {
    Vector3d direction = new Vector3d();
    direction.sub(aLineEnd, aLineStart);
    Vector3d offset = new Vector3d();
    offset.sub(aPoint, aLineStart);
    double length = direction.length();
    // For a degenerate line the distance to its single point is used.
    if (length == 0) {
      return offset.length();
    }
    Vector3d cross = new Vector3d();
    cross.cross(direction, offset);
    // The cross product's length is the parallelogram area; dividing by the base gives the height,
    // which is the distance to the line.
    return cross.length() / length;
  }

  /**
   * Returns the points as a closed ring: the first point is repeated at the end when it is not
   * there yet.
   */
  public static List<Point3d> toPolygon(List<Point3d> aPoints) {
    List<Point3d> result = new ArrayList<>(aPoints);
    if (!result.isEmpty() && !isClosed(result)) {
      // A copy is appended, so moving the closing point later does not move the first one.
      result.add(new Point3d(result.get(0)));
    }
    return result;
  }
}
