package com.luciad.earth.tileset.terrain;

import com.luciad.earth.metadata.ILcdEarthAsset;
import com.luciad.earth.metadata.TLcdEarthAssetModelDescriptor;
import com.luciad.earth.model.ILcdEarthModelDecoderFactory;
import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.internal.earth.tileset.terrain.TLinEarthTerrainElevationAssetTileSet;
import com.luciad.internal.earth.tileset.util.TLinEarthLRUAssetCache;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Enumeration;

/**
 * Tile set to compute elevation based on a model that contains {@link ILcdEarthAsset} objects.
 * When the model changes, the model listener is triggered, which then updates
 * the {@link TLinEarthTerrainElevationAssetTileSet} to contain the assets from the model.
 */
public class TLcdEarthAssetTerrainElevationTileSet extends ALcdEarthTileSet {

  /**
   * Logger for this class.
   */
  static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEarthAssetTerrainElevationTileSet.class.getName());

  /**
   * The underlying tile set.
   */
  private final TLinEarthTerrainElevationAssetTileSet assetTileSet;

  /**
   * The bounds of the tile set.
   */
  private final ILcdBounds fBounds;

  /**
   * The asset model is kept so the listener can re-read its elements on every change.
   */
  private final ILcdModel model;

  /**
   * Creates a new tile set based on an ILcdModel that contains ILcdEarthAsset objects.
   *
   * @param aBounds             The bounds of this terrain elevation tile set.
   * @param aLevels             The number of zoom levels in this terrain elevation tile set.
   * @param aLevel0RowCount     The number of rows in the lowest zoom level.
   * @param aLevel0ColCount     The number of columns in the lowest zoom level.
   * @param aTileSetReference   The geographic reference used to define the internal grid structure.
   * @param aAssetModel         The model containing the assets this tile set consists of.
   */
  public TLcdEarthAssetTerrainElevationTileSet(ILcdBounds aBounds,
                                               int aLevels,
                                               long aLevel0RowCount,
                                               long aLevel0ColCount,
                                               int aGeometryTileResolution,
                                               int aImageTileResolution,
                                               ILcdGeoReference aTileSetReference,
                                               ILcdModel aAssetModel) {
    // The grid passed to the superclass matches the one given to the wrapped terrain tile set, so
    // both describe the same levels and tile counts.
    super(aLevels, aLevel0RowCount, aLevel0ColCount);
    TLcdEarthTerrainElevationTileSet terrainElevationTileSet = new TLcdEarthTerrainElevationTileSet(
        aBounds,
        null,
        aLevels,
        aLevel0RowCount,
        aLevel0ColCount,
        aGeometryTileResolution,
        aImageTileResolution,
        aTileSetReference);
    // All tile work is delegated to this asset tile set; it keeps at most 20 assets in its least
    // recently used cache.
    assetTileSet = new TLinEarthTerrainElevationAssetTileSet<>(
        terrainElevationTileSet,
        aTileSetReference,
        new TLinEarthLRUAssetCache(20),
        sLogger);

    // The bounds are read once here and then kept, so getBounds returns this value even after the
    // assets change.
    fBounds = assetTileSet.getBounds();

    this.model = aAssetModel;
  
    // The descriptor check runs after the inner tile sets are built, so a rejected model still
    // costs their construction but nothing is registered as a listener.
    if (!(model.getModelDescriptor() instanceof TLcdEarthAssetModelDescriptor)) {
       throw new IllegalArgumentException("Not an asset model [" + model + "]");
    }
        
    // Each element is cast to ILcdEarthAsset without a check, so any other element type makes the
    // constructor throw ClassCastException; assets that the tile set refuses are skipped silently.
    Enumeration<?> en = aAssetModel.elements();
    while (en.hasMoreElements()) {
      ILcdEarthAsset asset = (ILcdEarthAsset) en.nextElement();
      if (assetTileSet.canAddElement(asset)) {
        assetTileSet.addElement(asset);
      }
    }
    
    // The listener holds this tile set only through a weak reference, so the model does not keep
    // it alive; the listener removes itself on the first event after this object is collected.
    model.addModelListener(new TileSetModelListener(this));
  }

  /**
   * Sets the model decoder factory instance which should be used to turn the models, that
   * come from the asset models at a specific level of detail, into the models that should
   * really be used to produce tiles from.
   *
   * @param aModelDecoderFactory the model decoder factory instance which should be used
   * to turn the models, that come from the asset models at a specific level of detail, into
   * the models that should really be used to produce tiles from.
   */
  public void setModelDecoderFactory( ILcdEarthModelDecoderFactory aModelDecoderFactory ) {
    assetTileSet.setModelDecoderFactory( aModelDecoderFactory );
  }

 /**
   * Returns a factory instance which is used to turn the models, from the assets at a certain level of detail,
   * into the actual models that need to be used to produce tiles from.
   *
   * @return a factory instance which is used to turn the models, from the assets at a certain level
   *         of detail, into the actual models that need to be used to produce tiles from.
   */
  public ILcdEarthModelDecoderFactory getModelDecoderFactory() {
    return assetTileSet.getModelDecoderFactory();
  }
  
   /**
   * Sets the {@link ILcdModelHeightProviderFactory height provider factory} instance which should be used to turn the models, that
   * come from the asset models at a specific level of detail, into the height provider that
   * allows to retrieve height values at certain coordinates.
   *
   * @param aModelHeightProviderFactory the height provider factory instance which should be used to turn the models, that
   * come from the asset models at a specific level of detail, into the height provider that
   * allows to retrieve height values at certain coordinates.
   */
  public void setModelHeightProviderFactory(ILcdModelHeightProviderFactory aModelHeightProviderFactory) {
    assetTileSet.setModelHeightProviderFactory(aModelHeightProviderFactory);
  }

  /**
   * Returns the {@link ILcdModelHeightProviderFactory factory} instance used to create height provider instances that can be used to get the height at certain coordinates.
   *
   * @return the height provider factory instance used to create height provider instances that can be used to get the height at certain coordinates.
   */
  public ILcdModelHeightProviderFactory getModelHeightProviderFactory() {
    return assetTileSet.getModelHeightProviderFactory();
  }

  /**
   Returns the tile set used to generate the terrain that we want to retrieve the elevation for.
   @return the TerrainElevation tile set.
   */
  public TLcdEarthTerrainElevationTileSet getTerrainElevationTileSet() {
    return (TLcdEarthTerrainElevationTileSet) assetTileSet.getTerrainElevationTileSet();
  }

  /**
   * Every tile operation locks on the asset tile set, the same monitor the model listener holds
   * while it swaps the assets, so a tile is never produced from a half-rebuilt asset list.
   */
  @Override
  public void dispose() {
    synchronized (assetTileSet){
      assetTileSet.dispose();
    }
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    synchronized (assetTileSet){
      assetTileSet.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
    }
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevelOfDetail1, long aTileColumnIndex1, long aTileRowIndex1, ILcdGeoReference aGeoReference1, TLcdEarthTileFormat aTileFormat, Object aContext) throws IOException {
    synchronized (assetTileSet){
      return assetTileSet.produceTile(aCoverage, aLevelOfDetail1, aTileColumnIndex1, aTileRowIndex1, aGeoReference1, aTileFormat, aContext);
    }
  }

  @Override
  public void updateTile(ALcdEarthTile aEarthTile, TLcdEarthTileOperationMode aTileOperationMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    synchronized (assetTileSet){
      assetTileSet.updateTile(aEarthTile, aTileOperationMode,aCallback, aContext);
    }
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    synchronized (assetTileSet) {
      return assetTileSet.updateTile(aEarthTile, aContext);
    }
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aLevelOfDetail, long aTileColumnIndex, long aTileRowIndex, Object aContext) {
    synchronized (assetTileSet){
      return assetTileSet.containsTile(aCoverage, aLevelOfDetail, aTileColumnIndex, aTileRowIndex, aContext);
    }
  }

  @Override
  public void cancelTile(int aTileLevel, long aTileColumnIndex, long aTileRowIndex, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
    synchronized (assetTileSet){
      assetTileSet.cancelTile(aTileLevel, aTileColumnIndex, aTileRowIndex, aCoverage, aGeoReference, aFormat, aCallback, aContext);
    }
  }

  /**
   * The support and coverage queries below run without the lock and may see the asset list while a
   * rebuild is under way.
   */
  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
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

  /**
   * Rebuilds the asset tile set from the whole model on every change event, whatever the event
   * reports as changed.
   */
  private static class TileSetModelListener implements ILcdModelListener {

    private WeakReference<TLcdEarthAssetTerrainElevationTileSet> tileSetRef;

    public TileSetModelListener(TLcdEarthAssetTerrainElevationTileSet aAssetTerrainElevationTileSet) {
      this.tileSetRef = new WeakReference<TLcdEarthAssetTerrainElevationTileSet>(aAssetTerrainElevationTileSet);
    }

    public void modelChanged(TLcdModelChangedEvent aEvent) {
      // A null referent means the tile set was collected; the listener then detaches from the
      // model that fired the event.
      TLcdEarthAssetTerrainElevationTileSet tileset = tileSetRef.get();
      if (tileset == null) {
        aEvent.getModel().removeModelListener(this);
        return;
      }
      
      synchronized (tileset.assetTileSet) {  
        // Elements are removed from the last index down so that removing one does not shift the
        // indices still to be visited.
        for (int i = tileset.assetTileSet.getElementCount() - 1; i >= 0; i--) {
          tileset.assetTileSet.removeElement(tileset.assetTileSet.getElement(i));
        }

        // The model is re-read while the lock is held, so tile requests wait until the new asset
        // list is complete; non-asset elements throw ClassCastException here as well.
        Enumeration<?> en = tileset.model.elements();
        while (en.hasMoreElements()) {
          ILcdEarthAsset asset = (ILcdEarthAsset)en.nextElement();
          if (tileset.assetTileSet.canAddElement(asset)) {
            tileset.assetTileSet.addElement(asset);
          }
        }
      }
    }
  }
}
