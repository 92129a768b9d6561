/*
 * Adapts a LayerRenderingTileSet into a tile set whose list of rendered GXY layers can be replaced
 * from any thread at any time. setLayers only records the new list and raises a pending flag under
 * layersLock. The swap into the delegate happens at the start of the next containsTile,
 * produceTile or updateTile call. Those calls run synchronized on this object, so the layer list
 * never changes in the middle of one of them. The remaining getters and setters pass straight to
 * the delegate without that synchronization and without applying pending layers.
 */
package com.luciad.internal.view.grouping;

import com.luciad.earth.tileset.ImageSourceProvider;
import com.luciad.earth.tileset.TileCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TileEntryCallback;
import com.luciad.earth.tileset.TileRequestType;
import com.luciad.earth.tileset.TileScheme;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.access.DefaultQueryAccessor;
import com.luciad.earth.tileset.layer.LayerRenderingTileSet;
import com.luciad.internal.earth.tileset.TileEntryCollector;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

/**
 * Tile set that forwards to a {@link LayerRenderingTileSet}. Layers set with
 * {@link #setLayers(List)} are applied to the delegate before the next tile is used.
 */
public class LayerTileSet extends DefaultQueryAccessor {
  /**
   * True between a setLayers call and the next time applyPendingLayers rebuilds the delegate's
   * layers; guarded by layersLock.
   */
  private boolean layersPending = false;
  /**
   * Guards layersPending and fLayers. It is separate from this object's monitor, so setLayers
   * never waits for a running tile call, only for a layer rebuild that is in progress.
   */
  private Object layersLock = new Object();
  /**
   * The list reference is stored as given, so changes made to that list before it is applied are
   * seen by the rebuild.
   */
  private List<ILcdGXYLayer> fLayers;

  public LayerTileSet(LayerRenderingTileSet aTiledModel) {
    super(aTiledModel);
  }

  @Override
  public synchronized boolean containsTile(TileCoverage aQuadPrefix, int aLevel, long aPositionWithinRenderedLayer, long aLevelRowCount, Object aTargetRenderingDetails) {
    applyPendingLayers();
    return getTypedDelegate().containsTile(aQuadPrefix, aLevel, aPositionWithinRenderedLayer, aLevelRowCount, aTargetRenderingDetails);
  }

  public Color getBackgroundColor() {
    return getTypedDelegate().getBackgroundColor();
  }

  public LayerRenderingTileSet getTypedDelegate() {
    return (LayerRenderingTileSet) super.getDelegateTileSet();
  }

  public TileScheme getTileScheme() {
    return getTypedDelegate().getTileScheme();
  }

  public int getMaxLevel() {
    return getTypedDelegate().getMaxLevel();
  }

  public int getMinLevel() {
    return getTypedDelegate().getMinLevel();
  }

  @Override
  public synchronized TLcdEarthTile produceTile(TileCoverage aQuadPrefix, int aLevel, long aPositionWithinRenderedLayer, long aLevelRowCount, ILcdGeoReference aReferenceProvider, ImageSourceProvider aImageSourceProvider, Object aTargetRenderingDetails) throws IOException {
    TileEntryCollector tileEntryCollector = new TileEntryCollector();
    // Calls the callback overload with a SYNCHRONOUS request type and returns the tile the
    // collector received; reentering that synchronized overload on the same thread does not block.
    produceTile(aQuadPrefix, aLevel, aPositionWithinRenderedLayer, aLevelRowCount, aReferenceProvider, aImageSourceProvider, TileRequestType.SYNCHRONOUS, tileEntryCollector, aTargetRenderingDetails);
    return tileEntryCollector.getTileEntry();
  }

  @Override
  public synchronized void produceTile(TileCoverage aQuadPrefix, int aLevel, long aPositionWithinRenderedLayer, long aLevelRowCount, ILcdGeoReference aReferenceProvider, ImageSourceProvider aImageSourceProvider, TileRequestType aTileRequestType, TileEntryCallback aTileEntryCollector, Object aTargetRenderingDetails) {
    applyPendingLayers();
    getTypedDelegate().produceTile(aQuadPrefix, aLevel, aPositionWithinRenderedLayer, aLevelRowCount, aReferenceProvider, aImageSourceProvider, aTileRequestType, aTileEntryCollector, aTargetRenderingDetails);
  }

  public void setBackgroundColor(Color aBackgroundColor) {
    getTypedDelegate().setBackgroundColor(aBackgroundColor);
  }

  public void setMinLevel(int aMinimumLevel) {
    getTypedDelegate().setMinLevel(aMinimumLevel);
  }

  public void setMaxLevel(int aMaximumLevel) {
    getTypedDelegate().setMaxLevel(aMaximumLevel);
  }

  @Override
  public synchronized TLcdEarthTile updateTile(TLcdEarthTile aTileEntry, Object aTargetRenderingDetails) throws IOException {
    TileEntryCollector tileEntryCollector = new TileEntryCollector();
    // Same pattern as produceTile: a SYNCHRONOUS update into a collector whose entry is returned.
    updateTile(aTileEntry, TileRequestType.SYNCHRONOUS, tileEntryCollector, aTargetRenderingDetails);
    return tileEntryCollector.getTileEntry();
  }

  @Override
  public synchronized void updateTile(TLcdEarthTile aTileEntry, TileRequestType aTileRequestType, TileEntryCallback aTileEntryCollector, Object aTargetRenderingDetails) {
    applyPendingLayers();
    getTypedDelegate().updateTile(aTileEntry, aTileRequestType, aTileEntryCollector, aTargetRenderingDetails);
  }

  public void setLayers(List<ILcdGXYLayer> aLayers) {
    synchronized (layersLock) {
      layersPending = true;
      fLayers = aLayers;
    }
  }

  private void applyPendingLayers() {
    synchronized (layersLock) {
      if (layersPending) {
        LayerRenderingTileSet delegate = getTypedDelegate();
        // The delegate's layers are cleared first and then added in list order, so the result
        // matches only the latest list. For example, calling setLayers with [A, B] and then with
        // [B] before any tile call leaves only B.
        delegate.removeAllLayers();
        for (ILcdGXYLayer layer : fLayers) {
          delegate.addLayer(layer);
        }
        // Cleared only after the rebuild, so later tile calls skip the rebuild until setLayers is
        // called again.
        layersPending = false;
      }
    }
  }

  @Override
  public ILcdEarthTileSet getDelegateTileSet() {
    // getTypedDelegate calls the superclass getter, so this override does not recurse.
    return getTypedDelegate();
  }
}
