package com.luciad.model.cluster;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.Point2;
import com.luciad.shape.ILcdBounds;

/**
 * One clustered item. The position drives the clustering, the coordinates feed the medoid search,
 * and the anchor is what a cluster reports as its center.
 */
class ClusterElement implements ILcdBounded {

  /**
   * Used in the clustering algorithm.
   */
  private final Point2 position;
  private final Point2 coordinates;
  private final Point2 anchor;

  /**
   * True if the position of this element is normalized, i.e., when the position z value is between 0 and 1.
   */
  private final boolean normalized;
  private final Object userObject;
  private ClusterGroup cluster;


  ClusterElement(Point2 aPosition, Point2 aCoordinates, Point2 aAnchor, Object aUserObject) {
    position = aPosition;
    coordinates = aCoordinates;
    this.userObject = aUserObject;
    this.anchor = aAnchor;
    // Computed once from the position's z. Both 0 and 1 count as normalized.
    this.normalized = this.position.getZ() >= 0 && this.position.getZ() <= 1.0d;
  }

  public Point2 getPosition() {
    return position;
  }

  public Point2 getCoordinates() {
    return coordinates;
  }

  public Point2 getAnchor() {
    return anchor;
  }

  public Object getUserObject() {
    return userObject;
  }

  ClusterGroup getCluster() {
    return cluster;
  }

  void setCluster(ClusterGroup aCluster) {
    cluster = aCluster;
  }

  boolean isNormalized() {
    return normalized;
  }

  @Override
  public ILcdBounds getBounds() {
    return position.getBounds();
  }
}
