package com.luciad.internal.format.e57.panoramics.grouping;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.KeyValuePair;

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
  private final Collection<ILcdPoint> points = new HashSet<>(8);
  private final TLcdXYZBounds bounds = new TLcdXYZBounds();

  private Chain() {
    // only allow instantiation via the factories
  }

  public static Chain ofPoint(ILcdPoint point) {
    Chain chain = new Chain();
    chain.addPoint(point);
    return chain;
  }

  public static Chain ofPoints(Collection<ILcdPoint> points) {
    // An empty chain would have undefined bounds and no nearest point, so it is refused.
    if (points.isEmpty()) {
      throw new IllegalArgumentException("at least 1 point is required");
    }

    Chain chain = new Chain();
    chain.addPoints(points);
    return chain;
  }

  public static Chain merge(ILcdPoint point, Collection<Chain> chains) {
    if (chains.isEmpty()) {
      throw new IllegalArgumentException("at least 1 chain is required");
    }

    // The bridging point is added first, and the points of every merged chain follow it.
    Chain mergedChain = ofPoint(point);
    chains.forEach(otherChain -> mergedChain.addPoints(otherChain.points));
    return mergedChain;
  }

  public void addPoint(ILcdPoint point) {
    points.add(point);
    extendBounds(point);
  }

  public void addPoints(Collection<ILcdPoint> pointsToAdd) {
    points.addAll(pointsToAdd);
    pointsToAdd.forEach(this::extendBounds);
  }

  private void extendBounds(ILcdPoint point) {
    bounds.setToIncludePoint3D(point);
  }

  public int getPointCount() {
    return points.size();
  }

  public double getLength() {
    // The length is the diagonal of the bounding box, not the summed distance between points.
    return TLcdCartesian.distance3D(bounds.getLocation().getX(), bounds.getLocation().getY(), bounds.getLocation().getZ(),
                                        (bounds.getLocation().getX() + bounds.getWidth()), (bounds.getLocation().getY() + bounds.getHeight()), (bounds.getLocation().getZ() + bounds.getDepth()));
  }

  /**
   * Checks whether this chain contains the given point.
   *
   * @param point The point to look for
   *
   * @return <code>true</code> when the exact point is present in this chain.<br>
   * <code>false</code> otherwise. The point may be present in another chain.
   */
  public boolean containsPoint(ILcdPoint point) {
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
  public boolean isNear(ILcdPoint point, double distance) {
    // The bounding-sphere shortcut applies only above three points; for small chains, checking
    // every point directly is cheaper.
    if (getPointCount() > 3) {
      ILcdPoint center = getCenter();
      // The radius is half the box diagonal. A point farther than radius plus distance from the
      // center cannot be within distance of any member.
      double boundaryRadius = TLcdCartesian.distance3D(center.getX(), center.getY(), center.getZ(),
                                                           bounds.getLocation().getX(), bounds.getLocation().getY(), bounds.getLocation().getZ());
      if (TLcdCartesian.distance3D(center, point) > boundaryRadius + distance) {
        // outside of the boundary of this chain plus a margin: too far away
        return false;
      }
    }

    // Linking requires the point to be within distance of some single member, not of the center.
    return points.stream().anyMatch(p -> isWithinDistance(p, point, distance));
  }

  public KeyValuePair<Chain, Collection<ILcdPoint>> split(ILcdPoint centerPoint, double tolerance) {
    // Points within the tolerance of the center form the new chain, and the rest are returned to
    // be split again.
    Map<Boolean, List<ILcdPoint>> pointsMap = points
        .stream()
        .collect(Collectors.partitioningBy(point -> isWithinDistance(point, centerPoint, tolerance)));
    // The center point is itself a member, so the matching side is never empty and ofPoints does
    // not throw.
    return new KeyValuePair<>(ofPoints(pointsMap.get(true)), pointsMap.get(false));
  }

  public ILcdPoint getPointNearestMinCorner() {
    // the minimum corner of the bounds is not necessarily one of the points in the collection
    TLcdXYZPoint minCorner = new TLcdXYZPoint(bounds.getLocation().getX(), bounds.getLocation().getY(), bounds.getLocation().getZ());
    ToDoubleFunction<ILcdPoint> distance = p -> TLcdCartesian.distance3D(minCorner, p);
    // The corner fallback applies only to an empty chain, which the factories never produce.
    return points.stream().min(Comparator.comparingDouble(distance)).orElse(minCorner);
  }

  @SuppressWarnings("unused")
  public ILcdPoint getPointNearestCenter() {
    ILcdPoint center = getCenter();
    ToDoubleFunction<ILcdPoint> distance = p -> TLcdCartesian.distance3D(center, p);
    return points.stream().min(Comparator.comparingDouble(distance)).orElse(center);
  }

  public ILcdPoint getCenter() {
    return new TLcdXYZPoint(bounds.getLocation().getX() + bounds.getWidth() / 2,
                            bounds.getLocation().getY() + bounds.getHeight() / 2,
                            bounds.getLocation().getZ() + bounds.getDepth() / 2);
  }

  private static boolean isWithinDistance(ILcdPoint o1, ILcdPoint o2, double distance) {
    // The limit is inclusive: a point exactly at the tolerance still counts as near.
    return TLcdCartesian.distance3D(o1, o2) <= distance;
  }

  @Override
  public String toString() {
    return "Chain{" +
        "pointCount=" + getPointCount() +
        ", length=" + getLength() +
        '}';
  }
}
