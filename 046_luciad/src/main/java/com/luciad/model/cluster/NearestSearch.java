package com.luciad.model.cluster;

import java.util.function.BiConsumer;

class NearestSearch extends SpatialQuery {
  ClusterGroup nearest = null;
  private double nearestDistanceSquared = Double.MAX_VALUE; // not to be modified directly from outside this class
  double nearestDistance = Double.MAX_VALUE; // not to be modified directly from outside this class
  double distanceHolder[] = { Double.MAX_VALUE }; // passed to ClusterCell.findNearest

  public NearestSearch( double aSearchRadius, double aMaxDistance, BiConsumer<LeafCell, NearestSearch> visitor ) {
    super( aSearchRadius, aMaxDistance, visitor );
  }

  /**
   * Takes a plain distance and keeps both its square, as max distance, and itself, as search
   * radius.
   */
  public void update( ClusterGroup aNearest, double aNearestDistance ) {
    nearest = aNearest;
    nearestDistanceSquared = aNearestDistance * aNearestDistance;
    nearestDistance = aNearestDistance;
    setLimits( nearestDistanceSquared, nearestDistance );
    // A zero distance cannot be improved, so the search stops.
    if( nearestDistanceSquared == 0 ) {
      // can't be more accurate than 0, stop here
      stop();
    }
  }
}
