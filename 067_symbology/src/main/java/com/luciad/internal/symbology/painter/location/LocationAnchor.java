/*
 * Names the relative positions along a geometry, each backed by one shared provider instance.
 */
package com.luciad.internal.symbology.painter.location;

/**
 * Central location to define common location providers.
 */
public enum LocationAnchor {
  /**
   * Fractions 0, 0.5 and 1 give the start, middle and end.
   */
  START_POSITION(new FixedRelativeLocationProvider(0)),
  MID_POSITION(new FixedRelativeLocationProvider(0.5)),
  END_POSITION(new FixedRelativeLocationProvider(1)),
  MID_OF_NORTHERN_MOST_EDGE_POSITION(new CenterOfNorthernMostEdgeLocationProvider());

  private final RelativeLocationProvider provider;

  LocationAnchor(RelativeLocationProvider provider) {
    this.provider = provider;
  }

  public RelativeLocationProvider getProvider() {
    return provider;
  }
}
