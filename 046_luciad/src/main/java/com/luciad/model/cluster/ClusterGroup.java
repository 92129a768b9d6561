/*
 * Forms a tree of clusters where each group holds its own points plus child groups, and answers
 * questions about all points beneath it. The center is a point-weighted mean and the radius is the
 * farthest descendant position from that center. Both are cached lazily; every add or remove
 * clears the caches on this group and walks up through each parent, so ancestor values are
 * recomputed on next use.
 */
package com.luciad.model.cluster;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.math.geometry.GeoMath;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.util.LinkedHashSet;
import java.util.Set;

class ClusterGroup implements ILcdBounded {

  /**
   * Direct members only; points of child groups live in those children.
   */
  private final Set<ClusterElement> points = new LinkedHashSet<>();
  private final Set<ClusterGroup> clusters = new LinkedHashSet<>();

  private ClusterGroup parent;
  private ILcd2DEditablePoint center = null;
  /**
   * A negative value marks the radius as not yet computed, since a real radius is never below
   * zero.
   */
  private double radius = -1;


  public ClusterGroup() {
  }

  public void addPoint(ClusterElement aPoint) {
    points.add(aPoint);
    aPoint.setCluster(this);
    // This clears this group's cache and the cached center and radius of every ancestor.
    invalidate();
  }

  public void addCluster(ClusterGroup aCluster) {
    clusters.add(aCluster);
    // The parent link lets invalidate reach every ancestor.
    aCluster.parent = this;
    invalidate();
  }

  public void removeCluster(ClusterGroup aCluster) {
    if (clusters.remove(aCluster)) {
      aCluster.parent = null;
      invalidate();
    } else {
      // Only a direct child can be removed; a grandchild or unrelated group is refused.
      throw new IllegalArgumentException("Cluster can not be removed");
    }
  }

  public Set<ClusterElement> getPoints() {
    if (clusters.isEmpty()) {
      // With no children the live internal set is returned, so changes to it affect this group;
      // otherwise a new flattened copy is built.
      return points;
    }
    Set<ClusterElement> allPoints = new LinkedHashSet<>(getPointCount());
    collectPoints(allPoints);
    return allPoints;
  }

  private void collectPoints(Set<ClusterElement> aTarget) {
    aTarget.addAll(points);
    for (ClusterGroup cluster : clusters) {
      cluster.collectPoints(aTarget);
    }
  }

  /**
   * Counts recursively, so each call walks the whole subtree.
   */
  public int getPointCount() {
    int count = 0;
    count += points.size();
    for (ClusterGroup cluster : clusters) {
      count += cluster.getPointCount();
    }
    return count;
  }

  public ILcdPoint getCenter() {
    return ensureCenter();
  }

  @Override
  public ILcdBounds getBounds() {
    return ensureCenter().getBounds();
  }

  private ILcd2DEditablePoint ensureCenter() {
    if (center == null) {
      computeCenter();
    }
    return center;
  }

  public ClusterGroup getParent() {
    return parent;
  }

  private void invalidate() {
    center = null;
    radius = -1;
    if (parent != null) {
      parent.invalidate();
    }
  }

  private void computeCenter() {
    int count = 0;
    double sumX = 0;
    double sumY = 0;
    for (ClusterElement element : points) {
      sumX += element.getPosition().getX();
      sumY += element.getPosition().getY();
      count++;
    }
    // Each child contributes its center times its point count. Example: points (0,0) and (2,0)
    // plus a child of 2 points centered at (4,0) give (0+2+8)/4 = 2.5, y 0.
    for (ClusterGroup cluster : clusters) {
      ILcdPoint centerOfCluster = cluster.getCenter();
      int weight = cluster.getPointCount();
      sumX += centerOfCluster.getX() * weight;
      sumY += centerOfCluster.getY() * weight;
      count += weight;
    }
    // A group with no points and no children divides by zero, giving NaN coordinates.
    center = new TLcdXYPoint(sumX / count, sumY / count);
  }

  public double getRadius() {
    if (radius < 0) {
      radius = computeRadius();
    }
    return radius;
  }

  private double computeRadius() {
    // The radius is the square root of the largest squared distance, so one square root is taken
    // in total.
    ILcdPoint c = getCenter();
    double maxDistance = maxDistance(c);
    return Math.sqrt(maxDistance);
  }

  private double maxDistance(ILcdPoint center) {
    double maxFound = 0;
    for (ClusterElement element : points) {
      maxFound = Math.max(maxFound, GeoMath.squaredDistance(center, element.getPosition()));
    }
    for (ClusterGroup cluster : clusters) {
      // Children are measured against this group's center, not their own, so the radius covers
      // every descendant point.
      maxFound = Math.max(maxFound, cluster.maxDistance(center));
    }
    return maxFound;
  }
}
