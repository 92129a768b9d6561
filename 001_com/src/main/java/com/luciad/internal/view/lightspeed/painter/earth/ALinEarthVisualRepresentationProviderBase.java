package com.luciad.internal.view.lightspeed.painter.earth;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.earth.tileset.raster.TLinEarthMosaicTileSet;
import com.luciad.internal.earth.tileset.util.TLinEarthNoDisposeTileSetWrapper;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.internal.view.lightspeed.painter.raster.ILinRasterVisualRepresentation;
import com.luciad.internal.view.lightspeed.painter.raster.ILinRasterVisualRepresentationProvider;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterStyleInfo;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;
import com.luciad.util.collections.ILcdMultiKeyCache;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainSupport;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public abstract class ALinEarthVisualRepresentationProviderBase implements ILinRasterVisualRepresentationProvider {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ILspTerrainSupport.class);

  /**
   * This property controls whether adaptive LOD is used in 3-D.
   * <p>
   * System property: {@code com.luciad.view.lightspeed.earth.adaptive3DLod}.
   * Default is {@code true}.
   * <p>
   * If this property is not specified, adaptive LOD is only used when the {@link #clipRegionSizeProperty} is not specified either.
   */
  private static final TLinSystemProperty<Boolean> adaptive3DLodProperty = TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.earth.adaptive3DLod", true, sLogger);

  /**
   * This property controls the clip region size used by LuciadLightSpeed's earth visual representation providers.
   * <p>
   * Setting a fixed clip region size means that, unless {@link #adaptive3DLodProperty} is specified,
   * {@link TLinEarthDefaultTileSelectionAlgorithm} is used in 3-D, and adaptive LOD is disabled.
   * <p>
   * System property: {@code com.luciad.view.lightspeed.terrain.clipRegionSize}.
   * <p>
   * Default is {@code 8}.
   */
  private static final TLinSystemProperty<Integer> clipRegionSizeProperty = TLinSystemProperty.getInt("com.luciad.view.lightspeed.terrain.clipRegionSize", 8, sLogger);

  /**
   * This property controls whether the distance-based level of detail algorithm is used by LuciadLightSpeed's earth visual representation
   * providers.
   * <p>
   * System property: {@code com.luciad.view.lightspeed.earth.distanceBasedLod}.
   * <p>
   * Default is {@code true}.
   */
  private static final TLinSystemProperty<Boolean> distanceBasedLodProperty = TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.earth.distanceBasedLod", true, sLogger);

  /**
   * Sets the fixed clip region size on the given visual representation provider if the {@link #clipRegionSizeProperty} is specified.
   * Logs an {@code info} message.
   */
  public static void useCustomClipRegionSize(ALinEarthVisualRepresentationProviderBase aVrepProvider, ILcdLogger aLogger, String aSource) {
    // The custom size is applied only if the property was set, so the configured default of 8 is
    // not overwritten otherwise.
    if (!clipRegionSizeProperty.isDefault()) {
      aVrepProvider.setClipRegionSize(clipRegionSizeProperty.getValue());
      aLogger.info("Using custom clip region size " + clipRegionSizeProperty.getValue() + " for " + aSource);
    }
  }

  /**
   * Returns whether adaptive LOD should be used in 3-D.
   * Unless set explicitly, this is the case when no custom clip region size is specified.
   */
  public static boolean isAdaptive3DLod() {
    // When the adaptive property is not set explicitly, a custom clip region size turns adaptive
    // LOD off.
    boolean defaultUseAdaptive3DLod = clipRegionSizeProperty.isDefault();
    return adaptive3DLodProperty.isDefault() ? defaultUseAdaptive3DLod : adaptive3DLodProperty.getValue();
  }

  /**
   * Returns whether the distance-based level of detail algorithm must be used by LuciadLightSpeed's earth visual representation providers.
   */
  public static boolean isDistanceBasedLod() {
    return distanceBasedLodProperty.getValue();
  }

  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * The default clip region size of 8 matches the default of the clip region size property.
   */
  private BaseConfig baseConfig = new BaseConfig(8, false, TLinEarthDefaultTileSelectionAlgorithm.ClipCenterMode.ADAPTIVE, TLinEarthDefaultTileSelectionAlgorithm.ClipLevelMode.PIXEL_DENSITY);
  private ILinEarthTilePainter tilePainter;
  public static final TLinIdentityString TILE_CHANGE_LISTENER_KEY = new TLinIdentityString("TileChangeListener");

  protected ALinEarthVisualRepresentationProviderBase() {
  }

  /**
   * Configuration of this painter.
   *
   * @return the current clipmap configuration
   */
  public BaseConfig getBaseConfig() {
    return baseConfig;
  }

  /**
   * Sets the clip region size that should be used for painting the data.
   *
   * @param aClipRegionSize the clip region size
   */
  public void setClipRegionSize(int aClipRegionSize) {
    int oldValue = baseConfig.getClipRegionSize();
    // The config is immutable and replaced as a whole, so a visual representation holding the old
    // instance keeps a consistent set of values until it is updated.
    baseConfig = new BaseConfig(aClipRegionSize, baseConfig.isOnTerrain(), baseConfig.getClipCenterMode(), baseConfig.getClipLevelMode());
    firePropertyChange("clipRegionSize", oldValue, aClipRegionSize);
  }

  /**
   * Sets whether the data is painted on terrain or not.
   *
   * @param aOnTerrain <code>true</code> when the data is painted on terrain.
   */
  public void setOnTerrain(boolean aOnTerrain) {
    boolean oldValue = baseConfig.isOnTerrain();
    baseConfig = new BaseConfig(baseConfig.getClipRegionSize(), aOnTerrain, baseConfig.getClipCenterMode(), baseConfig.getClipLevelMode());
    firePropertyChange("onTerrain", oldValue, aOnTerrain);
  }

  public boolean canCreate(TLinRasterStyleInfo aRasterStyleInfo, TLspContext aContext) {
    return isTileSet(aRasterStyleInfo.getImageGeometry());
  }

  private final WeakHashMap<Object, Boolean> tileSetCache = new WeakHashMap<Object, Boolean>();

  /**
   * Checks whether the given image is a tile set or not.
   *
   * @param aGeometry the image
   * @return <code>true</code> if the given object is a tile set
   */
  public boolean isTileSet(Object aGeometry) {

    // Any object with more than maxLevel0Tiles level-0 tiles is not considered to be a tile set.
    int maxLevel0Tiles = 100;

    ALcdImage image = ALcdImage.fromDomainObject(aGeometry);
    if (aGeometry instanceof ILcdEarthTileSet) {
      ILcdEarthTileSet ts = (ILcdEarthTileSet) aGeometry;
      // The row and column counts are multiplied as ints, so very large counts can overflow.
      return ts.getTileRowCount(0) * ts.getTileColumnCount(0) <= maxLevel0Tiles;
    } else if (image instanceof ALcdMultilevelImageMosaic) {
      // The result for a mosaic is cached by weak key, so the possibly expensive check runs once
      // per image and the entry goes away with the image.
      Boolean isTileSet = tileSetCache.get(image);
      if (isTileSet == null) {
        isTileSet = TLinEarthMosaicTileSet.isTileSet((ALcdMultilevelImageMosaic) image, maxLevel0Tiles, 512);
        tileSetCache.put(image, isTileSet);
      }
      // The identity compare relies on the cached value being the canonical Boolean.TRUE.
      return isTileSet == Boolean.TRUE;
    }

    return false;

  }

  public boolean canUpdate(ILinRasterVisualRepresentation aVrep) {
    return aVrep instanceof ALinEarthVisualRepresentationBase;
  }

  @Override
  public ILinRasterVisualRepresentation create(ILcdGLDrawable aGLDrawable,
                                               TLinRasterStyleInfo aRasterStyleInfo,
                                               TLspContext aContext,
                                               ILinMemoryLimitedCache aCache) {
    TLinEarthTiledClipMap clipMap = createClipmap(aGLDrawable, aRasterStyleInfo, aContext, aCache);
    // The relay is created if missing so that later fireTilesChanged calls for this domain object
    // and view reach the new clipmap.
    clipMap.setTilesChangeListener(getTilesChangeListener(aRasterStyleInfo.getDomainObject(), aContext.getView(), true));
    ILinRasterVisualRepresentation vrep = createVisualRepresentation(aRasterStyleInfo, clipMap, aContext);
    // The style is applied after construction so a new visual representation goes through the same
    // path as a style change.
    updateStyle(vrep, aRasterStyleInfo, false, aContext);
    return vrep;
  }

  protected abstract ILinRasterVisualRepresentation createVisualRepresentation(TLinRasterStyleInfo aStyleInfo, TLinEarthTiledClipMap aClipMap, TLspContext aContext);

  @Override
  public boolean update(ILinRasterVisualRepresentation aVrep, TLspContext aContext) {
    // This cast assumes canUpdate accepted the representation; any other type throws
    // ClassCastException.
    return ((ALinEarthVisualRepresentationBase) aVrep).update(getBaseConfig(), aContext);
  }

  protected ILinEarthTileSelectionAlgorithm createTileSelectionAlgorithm(TLspContext aContext) {
    ILinEarthTileSelectionAlgorithm algorithm;
    // Only the 2-D transformation selects the 2-D algorithm; every other transformation falls into
    // the 3-D branches, matching the checks in the visual representation.
    if (aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D) {
      algorithm = new Tile2DSelectionAlgorithm();
    } else if (isAdaptive3DLod() && AdaptiveTileSelectionAlgorithm.isSupported(aContext)) {
      algorithm = new AdaptiveTileSelectionAlgorithm(isDistanceBasedLod());
    } else {
      algorithm = new TLinEarthDefaultTileSelectionAlgorithm();
    }
    return algorithm;
  }

  /**
   * Adds a tile set change listener.
   *
   * @param aObject         For which object to listen for changes
   * @param aView           The view where the object is registered
   * @param aChangeListener The new listener that will receive the events that are thrown.
   */
  public void addTilesChangeListener(Object aObject, ILspView aView, ILcdChangeListener aChangeListener) {
    getTilesChangeListener(aObject, aView, true).addChangeListener(aChangeListener);
  }

  /**
   * Removes a tile set change listener.
   *
   * @param aObject         For which object to listen for changes
   * @param aView           The view where the object is registered
   * @param aChangeListener The listener that will no longer receive events.
   */
  public void removeTilesChangeListener(Object aObject, ILspView aView, ILcdChangeListener aChangeListener) {
    // Removing never creates a relay, so removing from an object without listeners does nothing.
    TilesChangeRelay listener = getTilesChangeListener(aObject, aView, false);
    if (listener != null) {
      listener.removeChangeListener(aChangeListener);
    }
  }

  /**
   * Fires a tile change event for the given object.
   *
   * @param aDomainObject The object for which the change has occurred.
   * @param aView         The view where the object is registered
   */
  public void fireTilesChanged(Object aDomainObject, ILspView aView) {
    // Firing without a registered relay is a no-op.
    TilesChangeRelay listener = getTilesChangeListener(aDomainObject, aView, false);
    if (listener != null) {
      listener.stateChanged(new TLcdChangeEvent(this));
    }
  }

  /**
   * Returns, or retrieves (and creates) a tiles change listener for the given "object".
   */
  private TilesChangeRelay getTilesChangeListener(Object aObject, ILspView aView, boolean aCreateIfMissing) {
    ILcdMultiKeyCache cache = aView.getServices().getMultiKeyCache();
    // The lookup and insert are guarded by one shared static key object, so two threads cannot
    // create competing relays for the same key; this lock is shared across all providers and
    // views.
    synchronized (TILE_CHANGE_LISTENER_KEY) {
      // The provider is part of the key, so different providers listening to the same object in
      // one view get separate relays.
      Object[] key = new Object[]{this, TILE_CHANGE_LISTENER_KEY, aObject};
      TilesChangeRelay compositeListener = (TilesChangeRelay) cache.get(key);
      if (compositeListener == null && aCreateIfMissing) {
        compositeListener = new TilesChangeRelay(this);
        cache.put(key, compositeListener);
      }
      return compositeListener;
    }
  }

  protected final ILcdEarthTileSet getTileSet(Object aObject, TLspContext aContext) {
    ILcdEarthTileSet tileSet;
    if (aObject instanceof ILcdEarthTileSet) {
      tileSet = (ILcdEarthTileSet) aObject;
    } else {
      // Any object that is not a tile set is cast to a multilevel mosaic, so other types throw
      // ClassCastException; canCreate is expected to have filtered them.
      tileSet = new TLinEarthMosaicTileSet((ALcdMultilevelImageMosaic) aObject);
    }

    // Reject tile sets without levels, without bounds or without level-0 rows or columns.

    int levelCount = tileSet.getLevelCount();
    if (levelCount <= 0) {
      throw new IllegalArgumentException("Invalid tile set " + aObject + ": level count is " + levelCount);
    }

    if (tileSet.getBounds() == null) {
      throw new IllegalArgumentException("Invalid tile set " + aObject + ": bounds is null");
    }

    long level0Rows = tileSet.getTileRowCount(0);
    if (level0Rows <= 0) {
      throw new IllegalArgumentException("Invalid tile set " + aObject + ": level 0 row count is " + level0Rows);
    }


    long level0Cols = tileSet.getTileColumnCount(0);
    if (level0Cols <= 0) {
      throw new IllegalArgumentException("Invalid tile set " + aObject + ": level 0 column count is " + level0Cols);
    }

    // The tile set is wrapped so that disposing the wrapper does not dispose a tile set owned by
    // the model.
    return new TLinEarthNoDisposeTileSetWrapper(tileSet);
  }

  protected abstract TLinEarthTiledClipMap createClipmap(ILcdGLDrawable aGLDrawable,
                                                         TLinRasterStyleInfo aStyleInfo,
                                                         TLspContext aContext,
                                                         ILinMemoryLimitedCache aCache);

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    // This throws NullPointerException until a tile painter has been set.
    return tilePainter.getRequiredOpenGLProfile();
  }

  protected ILinEarthTilePainter getTilePainter() {
    return tilePainter;
  }

  protected void setTilePainter(ILinEarthTilePainter aTilePainter) {
    ILinEarthTilePainter oldValue = tilePainter;
    tilePainter = aTilePainter;
    firePropertyChange("tilePainter", oldValue, tilePainter);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }

  private static class TilesChangeRelay extends TLcdChangeSupport implements ILcdChangeListener {
    private WeakReference<ALinEarthVisualRepresentationProviderBase> provider;

    public TilesChangeRelay(ALinEarthVisualRepresentationProviderBase aPainter) {
      // The relay holds the provider weakly so the view's cache does not keep the provider alive.
      provider = new WeakReference<ALinEarthVisualRepresentationProviderBase>(aPainter);
    }

    @Override
    public void stateChanged(TLcdChangeEvent aChangeEvent) {
      ALinEarthVisualRepresentationProviderBase vrepProvider = provider.get();
      // Once the provider is collected, events are dropped instead of being forwarded with a null
      // source.
      if (vrepProvider == null) {
        return;
      }
      // Forwarded events carry the provider as source, not the original sender.
      fireChangeEvent(new TLcdChangeEvent(vrepProvider));
    }
  }

  public static class BaseConfig {
    private final int clipRegionSize;
    private final boolean onTerrain;
    private final TLinEarthDefaultTileSelectionAlgorithm.ClipCenterMode clipCenterMode;
    private final TLinEarthDefaultTileSelectionAlgorithm.ClipLevelMode clipLevelMode;

    public BaseConfig(int aClipRegionSize, boolean aOnTerrain, TLinEarthDefaultTileSelectionAlgorithm.ClipCenterMode aClipCenterMode, TLinEarthDefaultTileSelectionAlgorithm.ClipLevelMode aClipLevelMode) {
      clipRegionSize = aClipRegionSize;
      onTerrain = aOnTerrain;
      clipCenterMode = aClipCenterMode;
      clipLevelMode = aClipLevelMode;
    }

    public int getClipRegionSize() {
      return clipRegionSize;
    }

    public boolean isOnTerrain() {
      return onTerrain;
    }

    public TLinEarthDefaultTileSelectionAlgorithm.ClipCenterMode getClipCenterMode() {
      return clipCenterMode;
    }

    public TLinEarthDefaultTileSelectionAlgorithm.ClipLevelMode getClipLevelMode() {
      return clipLevelMode;
    }
  }
}
