/*
 * Raster tile-store model descriptor that also implements EarthModelDescriptor; CoverageModel uses
 * it for Earth tile sets that convert to rasters.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.earth.model.EarthModelDescriptor;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.metadata.CoverageMetadata;

class EarthRasterTileModel extends RasterTileModel implements EarthModelDescriptor {
   EarthRasterTileModel(String aLayerId, TileStore aTileStore, CoverageMetadata aTypeInfo) {
      super(aLayerId, aTileStore, aTypeInfo);
   }
}
