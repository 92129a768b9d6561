/*
 * Names point anchors for a geometry; its one constant, CENTROID, shares a single
 * CentroidLocationProvider instance.
 */
package com.luciad.internal.symbology.painter.location;

import java.util.Objects;

public enum GeometryAnchor {
  CENTROID(new CentroidLocationProvider());

  private PointLocationProvider provider;

  GeometryAnchor(PointLocationProvider provider) {
    Objects.requireNonNull(provider);
    this.provider = provider;
  }

  public PointLocationProvider getProvider() {
    return provider;
  }
}
