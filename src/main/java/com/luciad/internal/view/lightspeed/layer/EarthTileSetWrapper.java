/*
 * Wraps a view-backed earth tile set so that its layer list can be replaced from any thread while
 * tiles are produced. setLayers only records the new list under a private lock. The next
 * containsTile, produceTile or updateTile call, each synchronized on the wrapper, first rebuilds
 * the delegate's layers and then forwards. The remaining getters and setters pass straight to the
 * delegate without taking either lock.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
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

/*
* Wrapper class for {@link TLcdEarthGXYViewTileSet} whose layers are replaced lazily, right before tiles are accessed.
*/
public class EarthTileSetWrapper extends ALcdEarthTileSetWrapper {

  /**
   * True from setLayers until the next tile access has copied fLayers into the delegate; if
   * setLayers runs twice before that, only the second list is applied.
   */
  private boolean layersDirty = false;
  /**
   * Guards layersDirty and fLayers apart from the wrapper's own monitor, so setLayers only waits
   * while a rebuild is in progress, not for a whole tile to be produced.
   */
  private Object layersLock = new Object();
  private List<ILcdGXYLayer> fLayers;

  public EarthTileSetWrapper(TLcdEarthGXYViewTileSet aDelegateTileSet) {
    super(aDelegateTileSet);
  }

  @Override
  public synchronized boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext) {
    applyPendingLayers();
    return getGXYDelegate().containsTile(aCoverage, aLevel, aX, aY, aContext);
  }

  public Color getBackgroundColor() {
    return getGXYDelegate().getBackgroundColor();
  }

  public TLcdEarthGXYViewTileSet getGXYDelegate() {
    // Must call the super version: calling the overridden getDelegateTileSet here would recurse
    // forever, because that override calls this method.
    return (TLcdEarthGXYViewTileSet) super.getDelegateTileSet();
  }

  public ILcdEarthRasterTileSetCoverage getImageCoverage() {
    return getGXYDelegate().getImageCoverage();
  }

  public int getImageType() {
    return getGXYDelegate().getImageType();
  }

  public int getOverSamplingFactor() {
    return getGXYDelegate().getOverSamplingFactor();
  }

  @Override
  public synchronized ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
    // Reuses the callback overload in FORCE_SYNCHRONOUS mode, so pending layers are applied the
    // same way; Java monitors are reentrant, so nesting the two synchronized calls on one thread
    // does not block.
    produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, aContext);

    return callback.getTileAndHandleAsIOException();
  }

  @Override
  public synchronized void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    applyPendingLayers();
    getGXYDelegate().produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
  }

  public void setBackgroundColor(Color aColor) {
    getGXYDelegate().setBackgroundColor(aColor);
  }


  public void setImageType(int aImageType) {
    getGXYDelegate().setImageType(aImageType);
  }

  public void setOverSamplingFactor(int aOverSamplingFactor) {
    getGXYDelegate().setOverSamplingFactor(aOverSamplingFactor);
  }

  @Override
  public synchronized ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
    updateTile(aEarthTile, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, aContext);

    return callback.getTileAndHandleAsIOException();
  }

  @Override
  public synchronized void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    applyPendingLayers();
    getGXYDelegate().updateTile(aTile, aMode, aCallback, aContext);
  }


  /**
   * Stores the list as given, without copying, and does not touch the delegate until the next tile
   * access.
   */
  public void setLayers(List<ILcdGXYLayer> aLayers) {
    synchronized (layersLock) {
      layersDirty = true;
      fLayers = aLayers;
    }
  }

  /**
   * Replaces the layers of the delegate with the layers last passed to {@link #setLayers(List)}, if any.
   */
  private void applyPendingLayers() {
    synchronized (layersLock) {
      if (layersDirty) {
        TLcdEarthGXYViewTileSet delegate = getGXYDelegate();
        delegate.removeAllLayers();
        // The delegate is emptied and then refilled in the list's order.
        for (ILcdGXYLayer layer : fLayers) {
          delegate.addGXYLayer(layer);
        }
        layersDirty = false;
      }
    }
  }

  @Override
  public ILcdEarthTileSet getDelegateTileSet() {
    return getGXYDelegate();
  }

}
