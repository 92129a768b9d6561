package com.luciad.model.cluster;

import com.luciad.shape.Bounded;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ViewBounds;

/**
 * One clustered item. The position drives the clustering, the coordinates feed the medoid search,
 * and the anchor is what a cluster reports as its center.
 */
class ClusterElement implements Bounded {

  /**
   * Used in the clustering algorithm.
   */
  private final ILcdPoint position;
  private final ILcdPoint coordinates;
  private final ILcdPoint anchor;

  /**
   * True if the position of this element is normalized, i.e., when the position z value is between 0 and 1.
   */
  private final boolean normalized;
  private final Object userObject;
  private ClusterGroup cluster;


  ClusterElement(ILcdPoint aPosition, ILcdPoint aCoordinates, ILcdPoint aAnchor, Object aUserObject) {
    position = aPosition;
    coordinates = aCoordinates;
    this.userObject = aUserObject;
    this.anchor = aAnchor;
    // Computed once from the position's z. Both 0 and 1 count as normalized.
    this.normalized = this.position.getZ() >= 0 && this.position.getZ() <= 1.0d;
  }

  public ILcdPoint getPosition() {
    return position;
  }

  public ILcdPoint getCoordinates() {
    return coordinates;
  }

  public ILcdPoint getAnchor() {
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
  public ViewBounds getBounds() {
    return position.getBounds();
  }
}
