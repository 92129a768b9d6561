package com.luciad.earth.tileset.raster;

import com.luciad.earth.metadata.ILcdEarthAsset;
import com.luciad.earth.metadata.TLcdEarthAssetModelDescriptor;
import com.luciad.earth.model.ILcdEarthModelDecoderFactory;
import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.internal.earth.tileset.raster.TLinEarthGXYViewAssetTileSet;
import com.luciad.internal.earth.tileset.util.TLinEarthLRUAssetCache;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Enumeration;

/**
 * A tile set that delegates to a {@link com.luciad.earth.tileset.raster.TLcdEarthGXYViewTileSet} showing the
 * {@link com.luciad.earth.metadata.ILcdEarthAsset} elements contained in a given {@link ILcdModel}.
 *
 * @see com.luciad.internal.earth.tileset.raster.TLinEarthGXYViewAssetTileSet
 */
public class TLcdEarthAssetGXYViewTileSet extends ALcdEarthTileSet{

  static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEarthAssetGXYViewTileSet.class);

  private final TLinEarthGXYViewAssetTileSet assetTileSet;
  private final ILcdBounds fBounds;
  private final ILcdModel assetModel;

  /**
   * Creates a new asset tile set.
   *
   * @param aBounds         the valid bounds of this raster
   * @param aLevels         the number of levels this raster contains.
   * @param aLevel0RowCount the number of rows in the lowest resolution level
   * @param aLevel0ColCount the number of columns in the lowest resolution level.
   * @param aImageTileWidth  the width of an image tile
   * @param aImageTileHeight the height of an image tile
   * @param aTileSetReference the GeoReference of the tile set
   * @param aAssetModel     the ILcdModel containing {@link com.luciad.earth.metadata.ILcdEarthAsset} elements
   * @param aLayerFactory   the {@link com.luciad.view.gxy.ILcdGXYLayerFactory} used to create GXY layers from the assets
   * @throws IllegalArgumentException when the model does not have a TLcdEarthAssetModelDescriptor
   */
  public TLcdEarthAssetGXYViewTileSet(ILcdBounds aBounds, int aLevels, long aLevel0RowCount, long aLevel0ColCount, int aImageTileWidth, int aImageTileHeight, ILcdGeoReference aTileSetReference, ILcdModel aAssetModel, ILcdGXYLayerFactory aLayerFactory) {
    super(aLevels, aLevel0RowCount, aLevel0ColCount);
    TLcdEarthGXYViewTileSet gxyViewTileSet = new TLcdEarthGXYViewTileSet(aBounds, aLevels, aLevel0RowCount, aLevel0ColCount, aImageTileWidth, aImageTileHeight, aTileSetReference);
    // An LRU cache of 20 assets backs the delegate. Every other mutating call below is
    // synchronized on assetTileSet.
    this.assetTileSet = new TLinEarthGXYViewAssetTileSet<>(gxyViewTileSet, aLayerFactory, aTileSetReference, new TLinEarthLRUAssetCache<>(20), sLogger);
    // The bounds come from the delegate; aBounds is only handed to the GXY view tile set.
    this.fBounds = assetTileSet.getBounds();

    this.assetModel = aAssetModel;

    // Checked after assetTileSet is built, so a non-asset model still pays for creating the
    // delegate before this throws.
    if (!(aAssetModel.getModelDescriptor() instanceof TLcdEarthAssetModelDescriptor)) {
      throw new IllegalArgumentException("Not an asset model ["+aAssetModel+"]");
    }

    // Add all suitable elements from the model to the rasters at hand
    Enumeration en = aAssetModel.elements();
    while (en.hasMoreElements()) {
      // This cast relies on the descriptor check above; a non-asset element throws
      // ClassCastException.
      ILcdEarthAsset asset = (ILcdEarthAsset) en.nextElement();
      if (assetTileSet.canAddElement(asset)) {
        assetTileSet.addElement(asset);
      }
    }

    // Add a listener that will detect model changes
    aAssetModel.addModelListener(new WeakModelListener(this));
  }

  /**
   * Creates a new asset tile set - this constructor uses the same image tile resolution for rows and columns
   *
   * @param aBounds         the valid bounds of this raster
   * @param aLevels         the number of levels this raster contains.
   * @param aLevel0RowCount the number of rows in the lowest resolution level
   * @param aLevel0ColCount the number of columns in the lowest resolution level.
   * @param aImageTileResolution the width and height of an image tile
   * @param aTileSetReference the GeoReference of the tile set
   * @param aAssetModel     the ILcdModel containing {@link com.luciad.earth.metadata.ILcdEarthAsset} elements
   * @param aLayerFactory   the {@link com.luciad.view.gxy.ILcdGXYLayerFactory} used to create GXY layers from the assets
   */
  public TLcdEarthAssetGXYViewTileSet(ILcdBounds aBounds, int aLevels, long aLevel0RowCount, long aLevel0ColCount, int aImageTileResolution, ILcdGeoReference aTileSetReference, ILcdModel aAssetModel, ILcdGXYLayerFactory aLayerFactory) {
    // Uses the same value for the image tile width and height.
    this(aBounds, aLevels, aLevel0RowCount, aLevel0ColCount, aImageTileResolution, aImageTileResolution, aTileSetReference, aAssetModel, aLayerFactory);
  }

  /**
   * Sets the model decoder factory used to decode models from assets.
   *
   * @param aModelDecoderFactory   the model decoder to use
   *
   * @see com.luciad.internal.earth.tileset.raster.TLinEarthGXYViewAssetTileSet
   */
  public void setModelDecoderFactory(ILcdEarthModelDecoderFactory aModelDecoderFactory) {
    assetTileSet.setModelDecoderFactory(aModelDecoderFactory);
  }

  /**
   * Returns the model decoder factory used to decode models from assets.
   */
  public ILcdEarthModelDecoderFactory getModelDecoderFactory() {
    return assetTileSet.getModelDecoderFactory();
  }

  /**
   * Returns the layer factory used to create layers from the {@link com.luciad.earth.metadata.ILcdEarthAsset} elements.
   */
  public ILcdGXYLayerFactory getGXYLayerFactory() {
    return assetTileSet.getGXYLayerFactory();
  }

  /**
   * Returns the underlying {@link com.luciad.earth.tileset.raster.TLcdEarthGXYViewTileSet}.
   */
  public TLcdEarthGXYViewTileSet getGXYViewTileSet() {
    return assetTileSet.getGXYViewTileSet();
  }

  @Override
  public void dispose() {
    // Holds the same lock as tile production and model updates, so disposal never runs partway
    // through those.
    synchronized (assetTileSet) {
      assetTileSet.dispose();
    }
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    synchronized (assetTileSet) {
      assetTileSet.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
    }
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    synchronized (assetTileSet) {
      return assetTileSet.produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext);
    }
  }

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    synchronized (assetTileSet) {
      assetTileSet.updateTile(aTile, aMode, aCallback, aContext);
    }
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    synchronized (assetTileSet) {
      return assetTileSet.updateTile(aEarthTile, aContext);
    }
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext) {
    synchronized (assetTileSet) {
      return assetTileSet.containsTile(aCoverage, aLevel, aX, aY, aContext);
    }
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
    synchronized (assetTileSet) {
      assetTileSet.cancelTile(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext);
    }
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    // These read-only queries take no lock.
    return assetTileSet.isGeoReferenceSupported(aCoverage, aGeoReference);
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat) {
    return assetTileSet.isFormatSupported(aCoverage, aFormat);
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(String aCoverageName) {
    return assetTileSet.getTileSetCoverage(aCoverageName);
  }

  @Override
  public boolean containsTileSetCoverage(String aCoverageName) {
    return assetTileSet.containsTileSetCoverage(aCoverageName);
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    return assetTileSet.getTileSetCoverage(aIndex);
  }

  @Override
  public int getTileSetCoverageCount() {
    return assetTileSet.getTileSetCoverageCount();
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  private static class WeakModelListener implements ILcdModelListener {

    /**
     * Held weakly so the model's listener list alone does not keep the tile set from being
     * collected.
     */
    private WeakReference<TLcdEarthAssetGXYViewTileSet> tileSetRef;

    public WeakModelListener(TLcdEarthAssetGXYViewTileSet aAssetGXYViewTileSet) {
      tileSetRef = new WeakReference<TLcdEarthAssetGXYViewTileSet>(aAssetGXYViewTileSet);
    }

    public void modelChanged(TLcdModelChangedEvent aEvent) {
      TLcdEarthAssetGXYViewTileSet tileset = tileSetRef.get();
      if (tileset == null) {
        // If tileset was collected, but listener was not: silently remove listener
        aEvent.getModel().removeModelListener(this);
        return;
      }

      synchronized (tileset.assetTileSet) {
        // Remove all elements, and re-add all suitable elements of the model.
        for (int i = tileset.assetTileSet.getElementCount() - 1; i >= 0; i--) {
          tileset.assetTileSet.removeElement(tileset.assetTileSet.getElement(i));
        }

        // Rebuilds the whole element set from the model on every change, whatever the event type.
        Enumeration en = tileset.assetModel.elements();
        while (en.hasMoreElements()) {
          ILcdEarthAsset asset = (ILcdEarthAsset) en.nextElement();
          if (tileset.assetTileSet.canAddElement(asset)) {
            tileset.assetTileSet.addElement(asset);
          }
        }
      }
    }
  }
}
