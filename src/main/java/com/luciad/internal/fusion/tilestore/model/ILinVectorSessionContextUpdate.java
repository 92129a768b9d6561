package com.luciad.internal.fusion.tilestore.model;

import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.internal.earth.util.TLinTileGrid;

public interface ILinVectorSessionContextUpdate {

  /**
   * Returns the desired tiles based on the metadata and tile grid provided.
   *
   * @return the desired tiles based on the metadata and tile grid provided.
   */
  ILinTiles getTiles(TLfnVectorCoverageMetadata aMetada, TLinTileGrid aTileGrid);

  /**
   * Returns true if the given geometry still overlaps.
   *
   * @param aFeatureGeometry the feature geometry to check.
   * @return true if the given geometry overlaps, false if not.
   */
  boolean overlaps(ILinFeatureGeometry aFeatureGeometry);

}
