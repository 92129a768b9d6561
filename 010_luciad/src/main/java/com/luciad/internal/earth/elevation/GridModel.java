/*
 * Tile set that also exposes its tile range and lower and upper coverage bounds.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.TileSet;

/**
 * Minimal grid model.
 */
public interface GridModel extends TileSet {

  TileRange getRange();

  FeatureCoverage getLowerBound();

  FeatureCoverage getUpperBound();
}
