package com.luciad.internal.view.lightspeed.painter.earth;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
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

/**
 * Provider implementation for ALinEarthVisualRepresentation.
 */
public abstract class ALinEarthVisualRepresentationProviderBase implements ILinRasterVisualRepresentationProvider {

  /**
   * The logger is taken from the terrain support class, so property warnings and clip region
   * messages are logged under that category.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ILspTerrainSupport.class);

  private static final int defaultClipRegionSize = 8;

  /**
   * Read once when the class is loaded; setAdaptive3dLod changes it for every provider in the
   * process, not for one instance.
   */
  private static final TLinSystemProperty<Boolean> adaptive3DLodProperty = TLinSystemProperty.getBoolean( "com.luciad.view.lightspeed.earth.adaptive3DLod", true, sLogger );

  /**
   * If set, override the default clip region size of 8.
   *
   * @see #useCustomClipRegionSize(ALinEarthVisualRepresentationProviderBase, ILcdLogger, String)
   */
  private static final TLinSystemProperty<Integer> clipRegionSizeProperty = TLinSystemProperty.getInt( "com.luciad.view.lightspeed.terrain.clipRegionSize", defaultClipRegionSize, sLogger );

  /**
   * Shared by all providers like the adaptive flag, and only read when a context-aware selection
   * algorithm is created.
   */
  private static final TLinSystemProperty<Boolean> distanceBasedLodProperty = TLinSystemProperty.getBoolean( "com.luciad.view.lightspeed.earth.distanceBasedLod", true, sLogger );

  /**
   * See {@link #clipRegionSizeProperty}
   *
   * @param aVrepProvider the vrep provider to configure
   * @param aLogger       the logger in which an entry is made in case the system property is defined
   * @param aSource       information on where to configure the setting, to make debugging easier
   */
  public static void useCustomClipRegionSize(ALinEarthVisualRepresentationProviderBase aVrepProvider, ILcdLogger aLogger, String aSource) {
    // Only an explicitly set property overrides the size, so a provider's own earlier
    // setClipRegionSize call survives when the property is left unset.
    if (!clipRegionSizeProperty.isDefault()) {
      aVrepProvider.setClipRegionSize(clipRegionSizeProperty.getValue());
      aLogger.info( "Using custom clip region size " + clipRegionSizeProperty.getValue() + " for " + aSource );
    }
  }

  public static void setAdaptive3dLod(boolean aEnabled) {
    adaptive3DLodProperty.setValue(aEnabled);
  }

  public static boolean isAdaptive3DLod() {
    // When the adaptive flag is not set explicitly, adaptive LOD follows the clip region property:
    // a custom clip region size turns it off, since that size only matters to the default
    // clip-based algorithm.
    final boolean defaultUseAdaptive3DLod = (clipRegionSizeProperty.isDefault());
    return adaptive3DLodProperty.isDefault() ? defaultUseAdaptive3DLod : adaptive3DLodProperty.getValue();
  }

  public static void setDistanceBasedLod(boolean aEnabled) {
    distanceBasedLodProperty.setValue(aEnabled);
  }

  public static boolean isDistanceBasedLod() {
    return distanceBasedLodProperty.getValue();
  }

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * Replaced whole by every setter and never mutated, so a config already passed to update keeps
   * consistent values while a setter runs.
   */
  private BaseConfig baseConfig = new BaseConfig(defaultClipRegionSize,
                                                 false,
                                                 TLinEarthDefaultTileSelectionAlgorithm.ClipCenterMode.ADAPTIVE,
                                                 TLinEarthDefaultTileSelectionAlgorithm.ClipLevelMode.PIXEL_DENSITY);
  private ILinEarthTilePainter tilePainter;

  protected ALinEarthVisualRepresentationProviderBase() {
  }

  public BaseConfig getBaseConfig() {
    return baseConfig;
  }

  public void setClipCenterMode(TLinEarthDefaultTileSelectionAlgorithm.ClipCenterMode aClipCenterMode) {
    TLinEarthDefaultTileSelectionAlgorithm.ClipCenterMode oldValue = baseConfig.getClipCenterMode();
    // The other three fields are copied from the current config so that only the clip center mode
    // changes.
    baseConfig = new BaseConfig(baseConfig.getClipRegionSize(), baseConfig.isOnTerrain(), aClipCenterMode, baseConfig.getClipLevelMode());
    firePropertyChange("clipCenterMode", oldValue, aClipCenterMode);
  }

  public void setClipLevelMode(TLinEarthDefaultTileSelectionAlgorithm.ClipLevelMode aClipLevelMode) {
    TLinEarthDefaultTileSelectionAlgorithm.ClipLevelMode oldValue = baseConfig.getClipLevelMode();
    baseConfig = new BaseConfig(baseConfig.getClipRegionSize(), baseConfig.isOnTerrain(), baseConfig.getClipCenterMode(), aClipLevelMode);
    firePropertyChange("clipLevelMode", oldValue, aClipLevelMode);
  }

  public void setClipRegionSize(int aClipRegionSize) {
    int oldValue = baseConfig.getClipRegionSize();
    baseConfig = new BaseConfig(aClipRegionSize, baseConfig.isOnTerrain(), baseConfig.getClipCenterMode(), baseConfig.getClipLevelMode());
    firePropertyChange("clipRegionSize", oldValue, aClipRegionSize);
  }

  public void setOnTerrain(boolean aOnTerrain) {
    boolean oldValue = baseConfig.isOnTerrain();
    baseConfig = new BaseConfig(baseConfig.getClipRegionSize(), aOnTerrain, baseConfig.getClipCenterMode(), baseConfig.getClipLevelMode());
    firePropertyChange("onTerrain", oldValue, aOnTerrain);
  }

  @Override
  public boolean canCreate(TLinRasterStyleInfo aRasterStyleInfo, TLspContext aContext) {
    return isTileSet(aRasterStyleInfo.getImageGeometry());
  }

  private final WeakHashMap<Object, Boolean> tileSetCache = new WeakHashMap<>();

  public boolean isTileSet(Object aGeometry) {
    // A level 0 grid of more than 100 tiles, for example 20 by 10, is not treated as a tile set by
    // this provider.
    int maxLevel0Tiles = 100;
    ALcdImage image = ALcdImage.fromDomainObject(aGeometry);
    if (aGeometry instanceof ILcdEarthTileSet) {
      ILcdEarthTileSet ts = (ILcdEarthTileSet) aGeometry;
      // Row and column counts are multiplied as longs, so large level 0 grids do not overflow
      // before the comparison.
      return ts.getTileRowCount(0) * ts.getTileColumnCount(0) <= maxLevel0Tiles;
    } else if (image instanceof ALcdMultilevelImageMosaic) {
      // The result is cached per image because the mosaic check is done on every canCreate call;
      // weak keys let discarded images drop out.
      Boolean isTileSet = tileSetCache.get(image);
      if (isTileSet == null) {
        isTileSet = TLinEarthMosaicTileSet.isTileSet((ALcdMultilevelImageMosaic) image, maxLevel0Tiles, 512);
        tileSetCache.put(image, isTileSet);
      }
      // Compares against the canonical Boolean.TRUE, which holds because the map only stores
      // autoboxed values.
      return isTileSet == Boolean.TRUE;
    } else {
      return false;
    }
  }

  @Override
  public boolean canUpdate(ILinRasterVisualRepresentation aVrep) {
    return aVrep instanceof ALinEarthVisualRepresentationBase;
  }

  @Override
  public ILinRasterVisualRepresentation create(ILcdGLDrawable aGLDrawable, TLinRasterStyleInfo aRasterStyleInfo, TLspContext aContext, ILinMemoryLimitedCache aCache) {
    // Create clip map
    TLinEarthTiledClipMap clipMap = createClipmap(aGLDrawable, aRasterStyleInfo, aContext, aCache);

    // Add a TilesChangeListener to the clip map so that it can notify the vrep provider of tile updates.
    // The vrep provider can also update the tiles in the clip map.
    clipMap.setTilesChangeListener(getTilesChangeListener(aRasterStyleInfo.getDomainObject(), aContext.getView(), true));

    // Create the VRep, using the style specified when the vrep was created
    ILinRasterVisualRepresentation vrep = createVisualRepresentation(aRasterStyleInfo, clipMap, aContext);
    // The style is applied right after creation so the first paint does not use an unstyled
    // representation.
    updateStyle(vrep, aRasterStyleInfo, false, aContext);
    return vrep;
  }

  protected abstract ILinRasterVisualRepresentation createVisualRepresentation(TLinRasterStyleInfo aRasterStyleInfo, TLinEarthTiledClipMap aClipMap, TLspContext aContext);

  @Override
  public boolean update(ILinRasterVisualRepresentation aVrep, TLspContext aContext) {
    // Only valid for representations accepted by canUpdate; any other type fails with a
    // ClassCastException.
    return ((ALinEarthVisualRepresentationBase) aVrep).update(getBaseConfig(), aContext);
  }

  protected ILinEarthTileSelectionAlgorithm createTileSelectionAlgorithm(TLspContext aContext) {
    ILinEarthTileSelectionAlgorithm algorithm;
    // A 2D world transformation always gets the 2D algorithm, whatever the LOD flags say.
    if (aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D) {
      algorithm = new TileSelectionAlgorithm2D();
    } else if (isAdaptive3DLod() && ContextAwareTileSelectionAlgorithm.supports(aContext)) {
      algorithm = new ContextAwareTileSelectionAlgorithm(isDistanceBasedLod());
    } else {
      algorithm = new TLinEarthDefaultTileSelectionAlgorithm();
    }
    return algorithm;
  }

  /**
   * The key used to store the tile change listener in the view's multi-key cache.
   */
  public static final TLinIdentityString TILE_CHANGE_LISTENER_KEY = new TLinIdentityString( "TileChangeListener" );

  /**
   * Adds the given change listener to the tile change listener that is associated with the given
   * domain object in this painter. Adds a composite tile change listener, if necessary.
   * @param aObject a domain object
   * @param aChangeListener the change listener to add
   */
  public void addTilesChangeListener( Object aObject,ILspView aView, ILcdChangeListener aChangeListener ) {
    getTilesChangeListener(aObject,aView, true).addChangeListener(aChangeListener);
  }

  /**
   * Removes the given change listener from the tile change listener that is associated with the
   * given domain object in this painter.
   * @param aObject a domain object
   * @param aChangeListener the change listener to remove
   */
  public void removeTilesChangeListener( Object aObject, ILspView aView,ILcdChangeListener aChangeListener ) {
    TilesChangeListener listener = getTilesChangeListener(aObject, aView,false);
    if ( listener != null ) {
      listener.removeChangeListener( aChangeListener );
    }
  }

  /**
   * Fires a change event to the change listeners that are associated with the given domain object
   * in this painter.
   * @param aDomainObject the domain object for whose change listener a change event must be fired.
   */
  public void fireTilesChanged( Object aDomainObject, ILspView aView) {
    TilesChangeListener listener = getTilesChangeListener(aDomainObject, aView,false);
    if ( listener != null ) {
      listener.stateChanged( new TLcdChangeEvent( this ) );
    }
  }

  /**
   * Finds or creates the composite tile change listener that is associated with the given domain
   * object in this painter.
   * @param aObject a domain object
   * @param aCreateIfMissing if <code>true</code>, then a new tile change listener is created if
   *                         the cache does not contain one
   * @return the tile change listener
   */
  private TilesChangeListener getTilesChangeListener( Object aObject, ILspView aView, boolean aCreateIfMissing ) {
    ILcdMultiKeyCache cache = aView.getServices().getMultiKeyCache();
    // The lock is the shared static key, so lookup and insert are atomic across all providers and
    // views, and two callers never create separate listeners for one object.
    synchronized ( TILE_CHANGE_LISTENER_KEY ) {
      // The key includes this provider, so two providers painting the same domain object in one
      // view keep separate listeners.
      Object[] key = new Object[] { ALinEarthVisualRepresentationProviderBase.this, TILE_CHANGE_LISTENER_KEY, aObject };
      TilesChangeListener compositeListener = (TilesChangeListener) cache.get( key );
      if ( compositeListener == null && aCreateIfMissing ) {
        // Every cache miss with aCreateIfMissing set creates and stores a new listener; remove and
        // fire pass false so they never create one.
        compositeListener = new TilesChangeListener( this );
        cache.put( key, compositeListener );
      }
      return compositeListener;
    }
  }

  /**
   * Return a tile set for the given object. If the object is itself a tile set, then
   * that tile set is used. Otherwise a mosaic tile set is created that wraps the object.
   * The result is wrapped so that it is not disposed.
   * @param aObject the object that represents a tile set or mosaic
   * @param aContext
   * @return the tile set for the given object
   */
  protected final ILcdEarthTileSet getTileSet( Object aObject, TLspContext aContext ) {
    ILcdEarthTileSet tileSet;
    if ( aObject instanceof ILcdEarthTileSet ) {
      tileSet = (ILcdEarthTileSet) aObject;
    } else {
      // Anything that is not a tile set must be a multilevel mosaic, otherwise this cast throws
      // ClassCastException.
      tileSet = new TLinEarthMosaicTileSet( (ALcdMultilevelImageMosaic) aObject );
    }

    // sanity checks
    int levelCount = tileSet.getLevelCount();
    // The checks run before wrapping so an invalid tile set fails here with its object named, not
    // later during painting.
    if ( levelCount <= 0 ) {
      throw new IllegalArgumentException( "Invalid tile set "+aObject+": level count is "+levelCount );
    }
    if ( tileSet.getBounds() == null ) {
      throw new IllegalArgumentException( "Invalid tile set "+aObject+": bounds is null" );
    }
    long level0Rows = tileSet.getTileRowCount( 0 );
    if ( level0Rows <= 0 ) {
      throw new IllegalArgumentException( "Invalid tile set "+aObject+": level 0 row count is "+level0Rows );
    }
    long level0Cols = tileSet.getTileColumnCount( 0 );
    if ( level0Cols <= 0 ) {
      throw new IllegalArgumentException( "Invalid tile set "+aObject+": level 0 column count is "+level0Cols );
    }
    // The wrapper keeps the clip map from disposing a tile set that the model still owns.
    return new TLinEarthNoDisposeTileSetWrapper( tileSet );
  }

  protected abstract ILcdEarthTileSetCoverage chooseTileSetCoverage(ILcdEarthTileSet aTileSet);

  protected abstract TLinEarthTiledClipMap createClipmap(ILcdGLDrawable aGLDrawable, TLinRasterStyleInfo aRasterStyleInfo, TLspContext aContext, ILinMemoryLimitedCache aCache);

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    // Throws NullPointerException if no tile painter has been set before this is called.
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
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    fPropertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   * Composite tile change listener in which tile change listeners can be registered for a domain
   * object.
   *
   * @see ALinEarthVisualRepresentationProviderBase#addTilesChangeListener
   * @see ALinEarthVisualRepresentationProviderBase#removeTilesChangeListener
   * @see ALinEarthVisualRepresentationProviderBase#fireTilesChanged
   */
  private static class TilesChangeListener extends TLcdChangeSupport implements ILcdChangeListener {

    /**
     * Held weakly because the listener is stored in the view's cache, which could otherwise keep
     * the provider alive.
     */
    private WeakReference<ALinEarthVisualRepresentationProviderBase> provider;

    public TilesChangeListener( ALinEarthVisualRepresentationProviderBase aPainter ) {
      provider = new WeakReference<ALinEarthVisualRepresentationProviderBase>( aPainter );
    }

    @Override
    public void stateChanged(TLcdChangeEvent aChangeEvent) {
      ALinEarthVisualRepresentationProviderBase vrepProvider = provider.get();
      // Once the provider is collected, events are dropped silently instead of being forwarded.
      if (vrepProvider == null) {
        return;
      }
      // Listeners receive the provider as the event source, not the original source.
      fireChangeEvent(new TLcdChangeEvent( vrepProvider ));
    }
  }

  /**
   * Immutable snapshot of the clip settings; each setter on the provider builds a new instance.
   */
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
