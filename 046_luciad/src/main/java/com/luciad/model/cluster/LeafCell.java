package com.luciad.model.cluster;

import com.luciad.geometry.cartesian.Distances;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ViewBounds;

import java.util.HashSet;
import java.util.Set;

/**
 * Leaf implementation of a cluster cell.
 *
 * This leaf cell manages a set of groups.
 * Similar to a container, queries are linearly handled by applying the query on each of the groups.
 *
 * A {@link ClusterGrid} can replace a leaf cell by a sub-divided {@link ClusterGrid} cell once it holds too many groups.
 * */
class LeafCell implements ClusterCell {

  private final Set<ClusterGroup> items = new HashSet<>( 10 );

  public int size() {
    return items.size();
  }

  public ClusterCell subdivide( ViewBounds aBounds, int aDepth ) {
    // A subdivided leaf always becomes a fixed 4 by 4 grid one level deeper.
    return new ClusterGrid( aDepth, items, aBounds, 4, 4 );
  }

  @Override
  public void add( ClusterGroup aGroup ) {
    items.add( aGroup );
  }

  @Override
  public boolean remove( ClusterGroup aGroup ) {
    return items.remove( aGroup );
  }

  @Override
  public ClusterGroup findNearest( ClusterGroup aGroup, double aSearchRadius, double aMaxDistance, double[] aDistance ) {
    // aMaxDistance is a squared distance; the returned distance in aDistance[0] is its square
    // root.
    double minDistanceSq = aMaxDistance;
    ClusterGroup nearestSq = null;

    ILcdPoint center = aGroup.getCenter();
    for (ClusterGroup other : items) {
      // A group is never its own neighbour; identity is checked, not equals.
      if (other == aGroup) {
        continue;
      }

      double distanceSq = Distances.distanceSquared( center, other.getCenter() );
      // With <= a tie at the limit still counts, and later equal candidates replace earlier ones.
      if (distanceSq <= minDistanceSq) {
        // Found a better neighbour
        minDistanceSq = distanceSq;
        nearestSq = other;
        if (distanceSq == 0) {
          // No point in continuing the search.
          break;
        }
      }
    }

    if (nearestSq == null) {
      return null;
    }
    else {
      aDistance[ 0 ] = Math.sqrt( minDistanceSq );
      return nearestSq;
    }
  }

  @Override
  public boolean hasNeighbourWithin( ClusterGroup aGroup, double aSearchRadius, double aMaxDistance ) {
    ILcdPoint center = aGroup.getCenter();
    for (ClusterGroup other : items) {
      if (other == aGroup) {
        continue;
      }
      double distanceSq = Distances.distanceSquared( center, other.getCenter() );
      if (distanceSq <= aMaxDistance) {
        return true;
      }
    }
    return false;
  }
}
