/*
 * Forwards tile production and update to a wrapped GXY-view tile set, first bringing that
 * delegate's layer list in line with a locally held list whenever a resync is flagged. The
 * blocking produceTile and updateTile overloads run the callback-based ones in forced synchronous
 * mode and return the tile from the callback. All four tile methods are synchronized on the
 * wrapper, so only one of them runs at a time, and the resync itself also holds syncLock. The
 * colour, image type and oversampling setters go straight to the delegate without that lock.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.raster.TLcdEarthGXYViewTileSet;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;
import com.luciad.internal.earth.tileset.TLinSimpleTileSetCallback;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

/**
 * Wraps a {@link TLcdEarthGXYViewTileSet}, synchronizing its layers before tiles are produced or updated.
 */
public class GXYViewTileSetWrapper extends ALcdEarthTileSetWrapper {
  /**
   * When true, the next tile call replaces the delegate's layers with fLayers and clears the flag.
   */
  private boolean needsLayerSync = false;
  private Object syncLock = new Object();
  private List<ILcdGXYLayer> fLayers;

  public GXYViewTileSetWrapper( TLcdEarthGXYViewTileSet aDelegateTileSet ) {
    super( aDelegateTileSet );
  }

  /**
   * The constructor takes a TLcdEarthGXYViewTileSet as delegate, so this cast expects that type
   * back from the superclass.
   */
  public TLcdEarthGXYViewTileSet getGXYViewDelegate() {
    return (TLcdEarthGXYViewTileSet) super.getDelegateTileSet();
  }

  @Override
  public synchronized ALcdEarthTile produceTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext ) throws IOException {
    // Runs the callback overload in FORCE_SYNCHRONOUS mode and reads the outcome from the simple
    // callback, whose failures surface as IOException.
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
    produceTile( aCoverage, aLevel, aX, aY, aGeoReference, aFormat, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, aContext );
    return callback.getTileAndHandleAsIOException();
  }

  @Override
  public synchronized void produceTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext ) {
    // Layers are synced before each tile request, so the delegate works with the latest layer
    // list.
    syncLayers();
    getGXYViewDelegate().produceTile( aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext );
  }

  public void setBackgroundColor( Color aColor ) {
    getGXYViewDelegate().setBackgroundColor( aColor );
  }

  public void setImageType( int aImageType ) {
    getGXYViewDelegate().setImageType( aImageType );
  }

  public void setOverSamplingFactor( int aOverSamplingFactor ) {
    getGXYViewDelegate().setOverSamplingFactor( aOverSamplingFactor );
  }

  @Override
  public synchronized ALcdEarthTile updateTile( ALcdEarthTile aEarthTile, Object aContext ) throws IOException {
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
    updateTile( aEarthTile, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, aContext );
    return callback.getTileAndHandleAsIOException();
  }

  @Override
  public synchronized void updateTile( ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext ) {
    syncLayers();
    getGXYViewDelegate().updateTile( aTile, aMode, aCallback, aContext );
  }

  @Override
  public ILcdEarthTileSet getDelegateTileSet() {
    return getGXYViewDelegate();
  }

  private void syncLayers() {
    synchronized ( syncLock ) {
      if ( needsLayerSync ) {
        TLcdEarthGXYViewTileSet delegate = getGXYViewDelegate();
        // The delegate's layers are cleared and re-added in fLayers order rather than compared, so
        // any layer the delegate held outside that list is dropped.
        delegate.removeAllLayers();
        for ( ILcdGXYLayer layer : fLayers ) {
          delegate.addGXYLayer( layer );
        }
        needsLayerSync = false;
      }
    }
  }
}
