package com.luciad.internal.format.e57.panoramics.grouping;

import com.luciad.geometry.cartesian.CartesianDistance;
import com.luciad.shape.Point3D;
import com.luciad.shape.shape3d.Box3D;
import com.luciad.shape.shape3d.XYZPoint;
import com.luciad.util.Pair;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

public final class Chain {

  /**
   * Points are kept as a set, so a duplicate point is stored once while the bounds still include
   * it.
   */
  private final Collection<Point3D> points = new HashSet<>(8);
  private final Box3D bounds = new Box3D();

  private Chain() {
    // only allow instantiation via the factories
  }

  public static Chain ofPoint(Point3D point) {
    Chain chain = new Chain();
    chain.addPoint(point);
    return chain;
  }

  public static Chain ofPoints(Collection<Point3D> points) {
    // An empty chain would have undefined bounds and no nearest point, so it is refused.
    if (points.isEmpty()) {
      throw new IllegalArgumentException("at least 1 point is required");
    }

    Chain chain = new Chain();
    chain.addPoints(points);
    return chain;
  }

  public static Chain merge(Point3D point, Collection<Chain> chains) {
    if (chains.isEmpty()) {
      throw new IllegalArgumentException("at least 1 chain is required");
    }

    // The bridging point is added first, and the points of every merged chain follow it.
    Chain mergedChain = ofPoint(point);
    chains.forEach(otherChain -> mergedChain.addPoints(otherChain.points));
    return mergedChain;
  }

  public void addPoint(Point3D point) {
    points.add(point);
    extendBounds(point);
  }

  public void addPoints(Collection<Point3D> pointsToAdd) {
    points.addAll(pointsToAdd);
    pointsToAdd.forEach(this::extendBounds);
  }

  private void extendBounds(Point3D point) {
    bounds.include(point);
  }

  public int getPointCount() {
    return points.size();
  }

  public double getLength() {
    // The length is the diagonal of the bounding box, not the summed distance between points.
    return CartesianDistance.distance3D(bounds.getMinX(), bounds.getMinY(), bounds.getMinZ(),
                                        bounds.getMaxX(), bounds.getMaxY(), bounds.getMaxZ());
  }

  /**
   * Checks whether this chain contains the given point.
   *
   * @param point The point to look for
   *
   * @return <code>true</code> when the exact point is present in this chain.<br>
   * <code>false</code> otherwise. The point may be present in another chain.
   */
  public boolean containsPoint(Point3D point) {
    return points.contains(point);
  }

  /**
   * Check whether the given point is at at most the given distance to a point in this chain.
   *
   * @param point    The point to test the distance to.
   * @param distance The maximum distance to check for.
   *
   * @return <code>true</code> when a point in this chain is within the set distance
   * <br>
   * <code>false</code> otherwise
   */
  public boolean isNear(Point3D point, double distance) {
    // The bounding-sphere shortcut applies only above three points; for small chains, checking
    // every point directly is cheaper.
    if (getPointCount() > 3) {
      Point3D center = bounds.getCenter();
      // The radius is half the box diagonal. A point farther than radius plus distance from the
      // center cannot be within distance of any member.
      double boundaryRadius = CartesianDistance.distance3D(center.getX(), center.getY(), center.getZ(),
                                                           bounds.getMinX(), bounds.getMinY(), bounds.getMinZ());
      if (CartesianDistance.distance(center, point) > boundaryRadius + distance) {
        // outside of the boundary of this chain plus a margin: too far away
        return false;
      }
    }

    // Linking requires the point to be within distance of some single member, not of the center.
    return points.stream().anyMatch(p -> isWithinDistance(p, point, distance));
  }

  public Pair<Chain, Collection<Point3D>> split(Point3D centerPoint, double tolerance) {
    // Points within the tolerance of the center form the new chain, and the rest are returned to
    // be split again.
    Map<Boolean, List<Point3D>> pointsMap = points
        .stream()
        .collect(Collectors.partitioningBy(point -> isWithinDistance(point, centerPoint, tolerance)));
    // The center point is itself a member, so the matching side is never empty and ofPoints does
    // not throw.
    return new Pair<>(ofPoints(pointsMap.get(true)), pointsMap.get(false));
  }

  public Point3D getPointNearestMinCorner() {
    // the minimum corner of the bounds is not necessarily one of the points in the collection
    XYZPoint minCorner = new XYZPoint(bounds.getMinX(), bounds.getMinY(), bounds.getMinZ());
    ToDoubleFunction<Point3D> distance = p -> CartesianDistance.distance(minCorner, p);
    // The corner fallback applies only to an empty chain, which the factories never produce.
    return points.stream().min(Comparator.comparingDouble(distance)).orElse(minCorner);
  }

  @SuppressWarnings("unused")
  public Point3D getPointNearestCenter() {
    Point3D center = getCenter();
    ToDoubleFunction<Point3D> distance = p -> CartesianDistance.distance(center, p);
    return points.stream().min(Comparator.comparingDouble(distance)).orElse(center);
  }

  public Point3D getCenter() {
    return bounds.getCenter();
  }

  private static boolean isWithinDistance(Point3D o1, Point3D o2, double distance) {
    // The limit is inclusive: a point exactly at the tolerance still counts as near.
    return CartesianDistance.distance(o1, o2) <= distance;
  }

  @Override
  public String toString() {
    return "Chain{" +
        "pointCount=" + getPointCount() +
        ", length=" + getLength() +
        '}';
  }
}
