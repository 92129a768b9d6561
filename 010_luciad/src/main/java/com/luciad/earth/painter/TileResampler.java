/*
 * Resamples TileValueSource tiles for the value-grid painter through one shared instance. Each
 * resampled tile is an OffsetTileValueSource window onto its source tile.
 */
package com.luciad.earth.painter;

import com.luciad.request.RequestOptions;
import com.luciad.internal.view.gxy.painter.tiled.cache.AbstractTileResampler;

/**
 * Resamples value tiles for {@link ValueGridPainter}.
 */
class TileResampler extends AbstractTileResampler<TileValueSource> {

  private static final TileResampler INSTANCE = new TileResampler();

  public static TileValueSource resample( long aSrcTileSourceID, long aSrcTileID, TileValueSource aSrc, int aDestLevel, long aDestTileSourceID, long aDestTileID ) {
    // Passes the full source width and height with default request options; aSrc must not be null.
    return INSTANCE.resampleTile( aSrc, aSrcTileSourceID, aSrcTileID, aSrc.getWidth(), aSrc.getHeight(), aDestLevel, aDestTileSourceID, aDestTileID, RequestOptions.DEFAULT_OPTIONS );
  }

  private TileResampler() {
    super( false );
  }

  protected TileValueSource createTile( int x, int y, int width, int height, TileValueSource pTileSource ) {
    // Exposes the width-by-height region of the source tile at offset (x, y).
    return new OffsetTileValueSource( x, y, width, height, pTileSource );
  }

  protected TileValueSource rejectTile( TileValueSource pTile, int pTileWidth, int pTileHeight, double pStartX, double pStartY, double pEndX, double pEndY ) {
    throw new UnsupportedOperationException();
  }
}
