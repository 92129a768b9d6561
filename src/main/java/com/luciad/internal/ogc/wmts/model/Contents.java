/*
 * Holds layers and tile matrix sets in two lists that are created once. The getters return the
 * lists themselves, so callers fill them in place.
 */
package com.luciad.internal.ogc.wmts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents of a WMTS capabilities document: its layers and tile matrix sets.
 */
public class Contents {

  private final List<Layer> layers = new ArrayList<>();
  private final List<TileMatrixSet> tileMatrixSets = new ArrayList<>();

  public List<Layer> getLayers() {
    return layers;
  }

  public List<TileMatrixSet> getTileMatrixSets() {
    return tileMatrixSets;
  }
}
