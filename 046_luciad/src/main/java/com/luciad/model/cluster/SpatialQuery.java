/*
 * Carries the mutable state of one cell search: an active flag, a search radius, a maximum
 * distance compared against squared distances, and a visitor run on each leaf cell reached;
 * visitors tighten limits or stop the search.
 */
package com.luciad.model.cluster;

import java.util.function.BiConsumer;

class SpatialQuery {
  private boolean active = true;
  private double searchRadius;
  private double maxDistance;
  private final BiConsumer<LeafCell, SpatialQuery> visitor;

  public SpatialQuery( double aSearchRadius, double aMaxDistance, BiConsumer<LeafCell, ? extends SpatialQuery> visitor ) {
    searchRadius = aSearchRadius;
    maxDistance = aMaxDistance;
    this.visitor = (BiConsumer<LeafCell, SpatialQuery>) visitor;
  }

  /**
   * The first argument is squared, the second a plain radius.
   */
  public void setLimits( double aMaxDistanceSquared, double aSearchRadius ) {
    maxDistance = aMaxDistanceSquared;
    searchRadius = aSearchRadius;
  }

  public double getMaxDistance() {
    return maxDistance;
  }

  public double getSearchRadius() {
    return searchRadius;
  }

  public void stop() {
    active = false;
  }

  public boolean isActive() {
    return active;
  }

  public void visit( LeafCell aCell ) {
    visitor.accept( aCell, this );
  }
}
