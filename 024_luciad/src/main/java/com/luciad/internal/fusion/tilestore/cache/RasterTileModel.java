/*
 * Tile-store model descriptor marked as a RasterModelDescriptor, used by CoverageModel when no
 * coverage descriptor is wanted, and extended by EarthRasterTileModel.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.metadata.CoverageMetadata;
import com.luciad.fusion.tilestore.model.TileStoreModelDescriptor;
import com.luciad.raster.RasterModelDescriptor;

class RasterTileModel extends TileStoreModelDescriptor implements RasterModelDescriptor {
   RasterTileModel(String aLayerId, TileStore aTileStore, CoverageMetadata aTypeInfo) {
      super(aLayerId, aTileStore, aTypeInfo);
   }
}
