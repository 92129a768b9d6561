/*
 * Tile set coverage tied to a CoverageTileProducer that passes name, tiling, resolved format,
 * reference and tile pixel size straight to the abstract base.
 */
package com.luciad.internal.fusion.client.tilecache;

import com.luciad.earth.tileset.TileFormat;
import com.luciad.earth.tileset.Tiling;
import com.luciad.internal.earth.tiles.coverage.AbstractTileSetCoverage;
import com.luciad.reference.ILcdGeoReference;

class CoverageTileSet extends AbstractTileSetCoverage {

   public CoverageTileSet( CoverageTileProducer tileProducer, String aName, Tiling aTiling,
                           TileFormat resolvedFormat, ILcdGeoReference resolvedReference, int tileWidth, int tileHeight ) {
      super( tileProducer, aName, aTiling, resolvedFormat, resolvedReference, tileWidth, tileHeight );
   }
}
