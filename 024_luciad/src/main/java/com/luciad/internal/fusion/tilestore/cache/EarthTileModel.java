/*
 * Tile-store model descriptor marked as an EarthModelDescriptor, used by CoverageModel for Earth
 * tile sets that do not convert to a raster.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.earth.model.EarthModelDescriptor;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.metadata.CoverageMetadata;
import com.luciad.fusion.tilestore.model.TileStoreModelDescriptor;

class EarthTileModel extends TileStoreModelDescriptor implements EarthModelDescriptor {

  EarthTileModel(String aLayerId, TileStore aTileStore, CoverageMetadata aTypeInfo) {
    super(aLayerId, aTileStore, aTypeInfo);
  }
}
