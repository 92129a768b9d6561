/*
 * Picks a cluster center as the anchor of the medoid, the member whose coordinates lie nearest the
 * mean of all members' coordinates. Two members are a special case decided by comparing X, then Y,
 * then Z, so the result never depends on a tie in distance.
 */
package com.luciad.model.cluster;

import com.luciad.math.geometry.GeoMath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

class DefaultClusterer extends AbstractClusterer {

  @Override
  public ILcdPoint computeCenter(Set<ClusterElement> members) {
    // Use medoid.
    return findMedoid(members).getAnchor();
  }

  /**
   * Finds the element of the specified collection whose coordinates are closest to the average of
   * all their coordinates. For exactly two elements, the one with the largest coordinates is returned.
   *
   * @param aElements The input elements.
   * @return The medoid element.
   */
  static ClusterElement findMedoid(Collection<ClusterElement> aElements) {
    // With two elements both lie at the same distance from their mean, so a fixed ordering breaks
    // the tie.
    if (aElements.size() == 2) {
      return pickBetweenTwo(aElements);
    }

    double sumX = 0;
    double sumY = 0;
    double sumZ = 0;
    for (ClusterElement aPoint : aElements) {
      sumX += aPoint.getCoordinates().getX();
      sumY += aPoint.getCoordinates().getY();
      sumZ += aPoint.getCoordinates().getZ();
    }

    int count = aElements.size();
    // Example: members at x 0, 1 and 5 average to x 2, at distances 2, 1 and 3, so the member at x
    // 1 is chosen.
    TLcdXYZPoint center = new TLcdXYZPoint(sumX / count, sumY / count, sumZ / count);

    ClusterElement medoid = null;
    double minDistance = Double.MAX_VALUE;
    for (ClusterElement element : aElements) {
      double distance;
      distance = GeoMath.distance3D(element.getCoordinates(), center);
      // Strict comparison keeps the first element in iteration order when distances tie; for an
      // empty collection the mean is NaN, no distance passes and null is returned.
      if (distance < minDistance) {
        minDistance = distance;
        medoid = element;
      }
    }
    return medoid;
  }

  private static ClusterElement pickBetweenTwo(Collection<ClusterElement> aElements) {
    Iterator<ClusterElement> iterator = aElements.iterator();
    ClusterElement e1 = iterator.next();
    ClusterElement e2 = iterator.next();

    // Example: (1,2,0) and (1,3,0) tie on X, and Y 2 < 3 selects the second; full equality selects
    // the first.
    if (e1.getCoordinates().getX() < e2.getCoordinates().getX()) {
      return e2;
    } else if (e1.getCoordinates().getX() == e2.getCoordinates().getX()) {
      if (e1.getCoordinates().getY() < e2.getCoordinates().getY()) {
        return e2;
      } else if (e1.getCoordinates().getY() == e2.getCoordinates().getY()) {
        if (e1.getCoordinates().getZ() < e2.getCoordinates().getZ()) {
          return e2;
        } else {
          return e1;
        }
      } else {
        return e1;
      }
    }
    return e1;
  }
}
