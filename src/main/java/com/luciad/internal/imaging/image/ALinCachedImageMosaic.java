/*
 * Mosaic whose tile lookups go through TLinImageCacheSupport. getTile asks the cache support for
 * the tile at this mosaic's multilevel mosaic, level and indices, passing itself as the fetcher.
 * When the cache support fetches, fetchTile delegates to the subclass's getTileImpl.
 */
package com.luciad.internal.imaging.image;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.internal.imaging.cache.TLinImageCacheSupport;

public abstract class ALinCachedImageMosaic extends ALinImageMosaic implements TLinImageCacheSupport.MosaicTileFetcher {

  private final TLinImageCacheSupport cacheSupport = new TLinImageCacheSupport();

  protected ALinCachedImageMosaic( ALcdImageMosaic.Configuration aConfig ) {
    super( aConfig );
  }

  protected ALinCachedImageMosaic( ALcdImageMosaic.Configuration aConfig, ALinMultilevelImageMosaic aMultilevelImageMosaic, int aLevel ) {
    super( aConfig, aMultilevelImageMosaic, aLevel );
  }

  @Override
  public final ALcdBasicImage getTile( long aTileX, long aTileY ) {
    ALcdBasicImage tile = cacheSupport.getMosaicTile( getMultilevelImageMosaic(), getLevel(), aTileX, aTileY, this );
    return tile == TLinImageCacheSupport.MISSING_MOSAIC_TILE ? null : tile;
  }

  @Override
  public final ALcdBasicImage fetchTile( int aLevel, long aTileX, long aTileY ) {
    ALcdBasicImage tile = getTileImpl( aTileX, aTileY );
    // A missing tile moves through the cache as the MISSING_MOSAIC_TILE sentinel instead of null,
    // and getTile maps that sentinel back to null for callers.
    return tile != null ? tile : TLinImageCacheSupport.MISSING_MOSAIC_TILE;
  }

  protected abstract ALcdBasicImage getTileImpl( long aTileX, long aTileY );
}
