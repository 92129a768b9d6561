/*
 * Adapts the generic tile cache to raster tiles on behalf of one RasterTilePainter, copying the
 * owner's cache settings once at construction. To paint, the visible tile grid is copied into a
 * row-by-column array, wrapped as a DefaultTileGrid and handed to the owner's RasterPainter for
 * one call. Tile data is converted through the owner's toRasterFormat. Tile cost is routed to the
 * owner, whose default implementation calls back getTileWeight for the base cost.
 */
package com.luciad.earth.painter;

import com.luciad.request.RequestOptions;
import com.luciad.earth.tileset.Tile;
import com.luciad.format.raster.RasterSource;
import com.luciad.internal.earth.view.gxy.AbstractTileCache;
import com.luciad.internal.view.gxy.painter.tiled.cache.DefaultTileGrid;
import com.luciad.internal.view.gxy.painter.tiled.cache.RasterTileResampler;
import com.luciad.internal.view.gxy.painter.tiled.cache.SourceTile;
import com.luciad.internal.view.gxy.painter.tiled.cache.TileGrid;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.gxy.GXYContext;

import java.awt.Graphics;

class RasterTileCache extends AbstractTileCache<RasterSource> {

  /**
   * Not final because a cloned painter repoints its cloned cache at itself here.
   */
  RasterTilePainter owner;

  public RasterTileCache( RasterTilePainter owner ) {
    super( RasterTilePainter.LOG );
    this.owner = owner;
    setLayer( owner );

    setCacheSize( owner.getCacheSize() );
    setAsynchronousTileRequestAllowed( owner.isAsynchronousTileRequestAllowed() );
    setRepaintViewWhenTileAvailable( owner.isRepaintViewWhenTileAvailable() );
    setExceptionHandler( owner.getExceptionHandler() );
  }

  protected void paintTiles( Graphics g, int aTraverseLevel, GXYContext aContext, TileGrid<RasterSource> aCoverage ) {
    ILcdBounds bounds = aCoverage.getBounds();

    // Indexed [row][column], matching the getTileAt( row, column ) calls that fill it.
    RasterSource[][] tileSources = new RasterSource[ aCoverage.getTileRowCount() ][ aCoverage.getTileColumnCount() ];
    for ( int i = 0; i < tileSources.length; i++ ) {
      for ( int j = 0; j < tileSources[ i ].length; j++ ) {
        tileSources[ i ][ j ] = aCoverage.getTileAt( i, j );
      }
    }

    // The fill value for grid cells is the default raster's sample at pixel (0, 0).
    int defaultValue = getDefaultRaster().retrieveValue( 0, 0 );

    DefaultTileGrid tiles = new DefaultTileGrid( bounds, tileSources, defaultValue, aCoverage, RequestOptions.DEFAULT_OPTIONS );

    // The grid is set only for this paint call and reset to null right after it.
    owner.painter.setObject( tiles );
    owner.painter.paint( g, aTraverseLevel, aContext );
    owner.painter.setObject( null );
  }

  protected RasterSource createResampledTile( long aTileSourceID, long aSrcTileID, RasterSource aSrc, int aDestLevel, long aDestTileSourceID, long aDestTileID, RequestOptions hints ) {
    return RasterTileResampler.resampleRaster( aSrc, aTileSourceID, aSrcTileID, aDestLevel, aDestTileSourceID, aDestTileID, hints );
  }

  protected RasterSource combineTilesByBounds( RasterSource aSrce1, @SuppressWarnings( { "UnusedDeclaration" } ) ILcdBounds aBounds1, @SuppressWarnings( { "UnusedDeclaration" } ) ILcdBounds aBounds2, @SuppressWarnings( { "UnusedDeclaration" } ) RequestOptions requestOptions ) {
    throw new UnsupportedOperationException();
  }

  protected RasterSource combineFourTiles( RasterSource srce1, RasterSource srce2, RasterSource srce3, RasterSource srce4 ) {
    return null;
  }

  protected RasterSource getDefaultRaster() {
    return owner.getDefaultRaster();
  }

  protected RasterSource getEmptyRaster() {
    return RasterTilePainter.errorRaster;
  }

  protected void setMaxLevel( int aI ) {
    owner.setCacheSize( aI );
  }

  protected RasterSource createTileFromSource( SourceTile aSourceTile ) {
    // Source tiles must wrap a Tile; any other object fails this cast with a ClassCastException.
    return owner.toRasterFormat( ( Tile ) aSourceTile.getTile() );
  }

  /**
   * Routing the cost through the owner lets a painter subclass change it.
   */
  @Override
  protected int paintTileCost( Graphics aG, int aTraverseLevel, GXYContext aContext, ILcdBounds aTileBounds ) {
    return owner.paintTileCost( aG, aTraverseLevel, aContext, aTileBounds );
  }

  /**
   * Calls the base cost directly, bypassing the override above; the owner's default paintTileCost
   * calls this method, so going through the override here would recurse without end.
   */
  public int getTileWeight( Graphics aG, int aTraverseLevel, GXYContext aContext, ILcdBounds aTileBounds ) {
    return super.paintTileCost( aG, aTraverseLevel, aContext, aTileBounds );
  }

  protected Object toTileObject( SourceTile sourceTile ) {
    return createTileFromSource( sourceTile );
  }

  /**
   * Failed requests yield the shared errorRaster, while empty cells yield the owner's default
   * raster.
   */
  protected Object getErrorTileObject() {
    return getEmptyRaster();
  }

  protected Object getEmptyTileObject() {
    return getDefaultRaster();
  }

}
