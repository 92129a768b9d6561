/*
 * Bundles one coverage's list position, its tile set, its tile store and two codecs, and picks
 * which codec can serve a requested tile format.
 */
package com.luciad.internal.fusion.client.tilecache;

import com.luciad.earth.codec.tile.TileCodec;
import com.luciad.earth.tileset.TileFormat;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.fusion.tilestore.TileChannelStore;
import com.luciad.internal.earth.repository.codec.DefaultTileCodec;
import com.luciad.internal.earth.support.FormatSupport;

final class CoverageEntry {

   public final int index;
   public final TileSetCoverage tileSetCoverage;
   public final TileChannelStore coverage;
   public final TileCodec codec;
   public final TileCodec defaultCodec;

   public CoverageEntry( int aIndex, TileSetCoverage aTileSetCoverage, TileCodec aCodec, TileChannelStore cov ) {
      index = aIndex;
      tileSetCoverage = aTileSetCoverage;
      codec = aCodec;
      defaultCodec = new DefaultTileCodec( cov.getCoverage().getFormat() );
      coverage = cov;
   }

   /**
    * The configured codec is tried first, then the fallback built from the store's format name;
    * null means neither supports the format, and callers then reject the request.
    */
   public TileCodec findCodec( TileFormat aFormat ) {
      if ( FormatSupport.supports( codec, aFormat ) ) {
         return codec;
      }
      else if ( FormatSupport.supports( defaultCodec, aFormat ) ) {
         return defaultCodec;
      }
      else {
         return null;
      }
   }
}
