package com.luciad.internal.view.tilecache;

import com.luciad.datamodel.DomainObject;
import com.luciad.datamodel.TiledObject2D;
import com.luciad.earth.tileset.TileGrid;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.earth.tileset.adapter.Tile2DTileSetAdapter;
import com.luciad.internal.earth.tileset.wrap.WrappedTileSet;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.style.StyleMapper;
import com.luciad.internal.view.layer.tiled.style.GeometryPainter;
import com.luciad.internal.view.layer.style.StyledDomainObject;
import com.luciad.internal.view.layer.style.TileStyleSource;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.cache.KeyedCache;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.display.DisplayState;
import com.luciad.view.lightspeed.transform.ViewProjections;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.WeakHashMap;

/**
 * Base class for tiled layer painters.
 */
public abstract class AbstractTilePainter implements GeometryPainter {

  /**
   * Class-wide logger, also passed to the config options below so they can log about their values.
   */
  private static final Logger logger = LoggerFactory.getLogger(DisplayState.class);

  private static final int defaultClipRegionSize = 8;
  private static final TLinSystemProperty<Boolean> adaptive3DLodSetting =
      TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.earth.adaptive3DLod", true, logger);
  private static final TLinSystemProperty<Integer> clipRegionSizeSetting =
      TLinSystemProperty.getInt("com.luciad.view.lightspeed.terrain.clipRegionSize", defaultClipRegionSize, logger);
  private static final TLinSystemProperty<Boolean> distanceBasedLodSetting =
      TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.earth.distanceBasedLod", true, logger);

  /**
   * Applies the clip region size only when its config option was changed from the default;
   * otherwise the painter keeps its own size.
   */
  public static void applyClipRegionSize(AbstractTilePainter painter, Logger log, String description) {
    if (!clipRegionSizeSetting.isDefault()) {
      painter.setClipRegionSize(clipRegionSizeSetting.getValue());
      log.info("Using custom clip region size " + clipRegionSizeSetting.getValue() + " for " + description);
    }
  }

  /**
   * Enforces whether or not a 3D tiled layer should use adaptive level-of-detail methods or not.
   *
   * @param enable {@code true} to enforce adaptive level-of-detail,
   *               {@code false} to enforce default level-of-detail.
   */
  public static void setAdaptive3DLod(boolean enable) {
    adaptive3DLodSetting.setValue(enable);
  }

  /**
   * Returns the LOD strategy for 3D tiled layers to use
   *
   * @return {@code true} for adaptive LOD, {@code false} for base LOD
   */
  public static boolean isAdaptive3DLod() {
    // With no explicit adaptive setting, adaptive LOD is on only while the clip region size is
    // still the default; an explicit setting always wins.
    boolean enabled = clipRegionSizeSetting.isDefault();
    return adaptive3DLodSetting.isDefault() ? enabled : adaptive3DLodSetting.getValue();
  }

  /**
   * Enforces whether or not a 3D tiled layer should use distance-based or pixel density-based
   * level-of-detail methods.
   *
   * @param enable {@code true} to enforce distance-based level-of-detail,
   *               {@code false} to enforce pixel density-based level-of-detail.
   */
  public static void setDistanceBasedLod(boolean enable) {
    distanceBasedLodSetting.setValue(enable);
  }

  /**
   * Returns the LOD strategy for 3D tiled layers to use
   *
   * @return {@code true} for distance-based LOD, {@code false} for pixel density-based LOD
   */
  public static boolean isDistanceBasedLod() {
    // Defaults to true, so distance-based LOD is used unless it is turned off.
    return distanceBasedLodSetting.getValue();
  }

  /**
   * Listeners are notified by the clip setters and by setTilePainter.
   */
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  private ClipSettings clipSettings;
  private TileRenderer tilePainter;

  /**
   * Shared by all painters: it is both the monitor for listener lookup and part of every cache
   * key.
   */
  public static final TLinIdentityString tileChangeLock = new TLinIdentityString("TileChangeListener");

  protected AbstractTilePainter() {
    // Defaults are region size 8, not on terrain, ADAPTIVE center and PIXEL_DENSITY level mode.
    clipSettings = new ClipSettings(defaultClipRegionSize, false, ClipCenterMode.ADAPTIVE, ClipLevelMode.PIXEL_DENSITY);
  }

  /**
   * ClipSettings is immutable, so a returned instance stays a consistent snapshot after later
   * setter calls.
   */
  public ClipSettings getClipSettings() {
    return clipSettings;
  }

  /**
   * Each clip setter builds a new ClipSettings holding the three other values, then fires a
   * property change. PropertyChangeSupport fires nothing when old and new values are equal.
   */
  public void setClipCenterMode(ClipCenterMode clipCenterMode) {
    ClipCenterMode oldValue = this.clipSettings.getClipCenterMode();
    this.clipSettings = new ClipSettings(this.clipSettings.getClipRegionSize(), this.clipSettings.isOnTerrain(), clipCenterMode, this.clipSettings.getClipLevelMode());
    firePropertyChange("clipCenterMode", oldValue, clipCenterMode);
  }

  public void setClipLevelMode(ClipLevelMode clipLevelMode) {
    ClipLevelMode oldValue = this.clipSettings.getClipLevelMode();
    this.clipSettings = new ClipSettings(this.clipSettings.getClipRegionSize(), this.clipSettings.isOnTerrain(), this.clipSettings.getClipCenterMode(), clipLevelMode);
    firePropertyChange("clipLevelMode", oldValue, clipLevelMode);
  }

  public void setClipRegionSize(int clipRegionSize) {
    int oldValue = this.clipSettings.getClipRegionSize();
    this.clipSettings = new ClipSettings(clipRegionSize, this.clipSettings.isOnTerrain(), this.clipSettings.getClipCenterMode(), this.clipSettings.getClipLevelMode());
    firePropertyChange("clipRegionSize", oldValue, clipRegionSize);
  }

  public void setOnTerrain(boolean onTerrain) {
    boolean oldValue = this.clipSettings.isOnTerrain();
    this.clipSettings = new ClipSettings(this.clipSettings.getClipRegionSize(), onTerrain, this.clipSettings.getClipCenterMode(), this.clipSettings.getClipLevelMode());
    firePropertyChange("onTerrain", oldValue, onTerrain);
  }

  @Override
  public boolean canProcessDirtyObject(StyledDomainObject dirtyDomainObject, TLspContext ref) {
    // Only tile sets small enough for isSmallTileSet can be processed as dirty objects.
    return AbstractTilePainter.this.isSmallTileSet(dirtyDomainObject.getWrappedGeometry());
  }

  /**
   * Weak keys let entries vanish once a tiled object is no longer referenced; there is no other
   * invalidation, so a cached answer is never recomputed.
   */
  private final WeakHashMap<Object, Boolean> visibilityCache = new WeakHashMap<>();

  /**
   * Returns whether the given domain object is a tile set with at most 100 tiles on level 0,
   * or a tiled object that is small enough. The result for tiled objects is cached per object.
   *
   * @param domainObject The domain object to check.
   * @return {@code true} if the domain object has few enough tiles.
   */
  public boolean isSmallTileSet(Object domainObject) {
    // Example: a level 0 grid of 10 by 10 tiles (100) is small, 10 by 11 (110) is not.
    final int limit = 100;

    DomainObject d = DomainObject.from(domainObject);

    // Tile sets are checked on the raw argument and never cached. Tiled objects are checked on the
    // DomainObject view and cached per object.
    if (domainObject instanceof ILcdEarthTileSet) {
      ILcdEarthTileSet tileSet = (ILcdEarthTileSet) domainObject;
      return tileSet.getTileRowCount(0) * tileSet.getTileColumnCount(0) <= limit;
    } else if (d instanceof TiledObject2D) {
      Boolean value = visibilityCache.get(d);
      if (value == null) {
        value = Tile2DTileSetAdapter.hasFewTiles((TiledObject2D) d, limit, 512);
        visibilityCache.put(d, value);
      }
      return value == Boolean.TRUE;
    }

    // Anything that is neither a tile set nor a tiled object counts as not small.
    return false;
  }


  @Override
  public boolean canUpdate(TileStyleSource geos) {
    return geos instanceof PaintableTile;
  }

  @Override
  public TileStyleSource create(ILcdGLDrawable paintContext, StyledDomainObject dirtyDomainObject, TLspContext ref, StyleMapper styleMapper) {
    // The collector listener is set before the tile is created, so the tile is built on a model
    // that already notifies tile change listeners.
    TileLayerModel model = createTileModel(paintContext, dirtyDomainObject, ref, styleMapper);
    model.setCollectorListener(getTileListener(dirtyDomainObject.getDomainObject(), ref.getView(), true));

    TileStyleSource tile = createTile(dirtyDomainObject, model, ref);
    initialize(tile, dirtyDomainObject, false, ref);
    return tile;
  }

  protected abstract TileStyleSource createTile(StyledDomainObject dirtyDomainObject, TileLayerModel model, TLspContext ref);

  @Override
  public boolean update(TileStyleSource geos, TLspContext ref) {
    // Precondition: canUpdate returned true, so the cast to PaintableTile holds.
    return ((PaintableTile) geos).updateStyle(getClipSettings(), ref);
  }

  /**
   * Order matters: a ViewProjections transformation always gets resolution-based selection, even
   * when adaptive LOD is on.
   */
  protected LodStrategy createLodStrategy(TLspContext ref) {
    LodStrategy result;
    if (ref.getViewXYZWorldTransformation() instanceof ViewProjections) {
      result = new ResolutionTileSelector();
    } else if (isAdaptive3DLod() && CompositeTileSelector.isGeographic(ref)) {
      result = new CompositeTileSelector(isDistanceBasedLod());
    } else {
      result = new BaseTileSelector();
    }
    return result;
  }

  /**
   * Adds a listener for tile changes of the given domain object in the given view.
   *
   * @param geo the domain object.
   * @param view the view associated with the domain object.
   * @param listener the listener to add.
   */
  public void addTileChangeListener(Object geo, ILspView view, ILcdChangeListener listener) {
    getTileListener(geo, view, true).addChangeListener(listener);
  }

  /**
   * Removes a tile change listener, if present. Returns
   * silently if listener is not present.
   *
   * @param geo the domain object.
   * @param view the view associated with the domain object.
   * @param listener the listener to remove.
   */
  public void removeTileChangeListener(Object geo, ILspView view, ILcdChangeListener listener) {
    PainterChangeListener painterListener = getTileListener(geo, view, false);
    if (painterListener != null) {
      painterListener.removeChangeListener(listener);
    }
  }

  /**
   * Notifies all {@link ChangeListener}s registered for the domain object in the given view
   * that its tiles have changed.
   *
   * @param geo the domain object.
   * @param view the view associated with the domain object.
   */
  public void notifyTileChanged(Object geo, ILspView view) {
    PainterChangeListener painterListener = getTileListener(geo, view, false);
    if (painterListener != null) {
      painterListener.stateChanged(new TLcdChangeEvent(this));
    }
  }

  /**
   * With create false this only looks up and returns null when no listener exists. The get and put
   * run under one shared lock, so two threads cannot both create a listener for the same painter
   * and object in a view's cache.
   */
  private PainterChangeListener getTileListener(Object geo, ILspView view, boolean create) {
    KeyedCache cache = view.getServices().getCache();
    synchronized (tileChangeLock) {
      Object[] keys = new Object[]{this, tileChangeLock, geo};
      PainterChangeListener painterListener = (PainterChangeListener) cache.get(keys);
      if (painterListener == null && create) {
        painterListener = new PainterChangeListener(this);
        cache.put(keys, painterListener);
      }
      return painterListener;
    }
  }

  /**
   * Precondition: geometry is a TileSet or a TiledObject2D; other types fail the cast. The result
   * is always wrapped, even when the input already is a TileSet.
   */
  protected final ILcdEarthTileSet asTileSet(Object geometry, TLspContext ref) {
    ILcdEarthTileSet tileSet;
    if (geometry instanceof ILcdEarthTileSet) {
      tileSet = (ILcdEarthTileSet) geometry;
    } else {
      tileSet = new Tile2DTileSetAdapter((TiledObject2D) geometry);
    }
    // Rejects tile sets without levels, bounds, or a non-empty level 0 grid.
    int levelCount = tileSet.getLevelCount();
    if (levelCount <= 0) {
      throw new IllegalArgumentException("Invalid tile set " + geometry + ": level count is " + levelCount);
    }
    if (tileSet.getBounds() == null) {
      throw new IllegalArgumentException("Invalid tile set " + geometry + ": bounds is null");
    }
    long rows = tileSet.getTileRowCount(0);
    if (rows <= 0) {
      throw new IllegalArgumentException("Invalid tile set " + geometry + ": level 0 row count is " + rows);
    }
    long columns = tileSet.getTileColumnCount(0);
    if (columns <= 0) {
      throw new IllegalArgumentException("Invalid tile set " + geometry + ": level 0 column count is " + columns);
    }

    return new WrappedTileSet(tileSet);
  }

  protected abstract TileGrid createTileGrid(ILcdEarthTileSet tileSet);

  protected abstract TileLayerModel createTileModel(ILcdGLDrawable paintContext, StyledDomainObject dirtyDomainObject, TLspContext ref, StyleMapper styleMapper);

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    // Requires setTilePainter to have been called first; the field starts out null.
    return tilePainter.getRequiredOpenGLProfile();
  }

  protected TileRenderer getTilePainter() {
    return tilePainter;
  }

  protected void setTilePainter(TileRenderer tilePainter) {
    TileRenderer oldValue = this.tilePainter;
    this.tilePainter = tilePainter;
    firePropertyChange("tilePainter", oldValue, this.tilePainter);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    propertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    propertyChangeSupport.removePropertyChangeListener(propertyChangeListener);
  }

  protected void firePropertyChange(String property, Object oldValue, Object newValue) {
    propertyChangeSupport.firePropertyChange(property, oldValue, newValue);
  }

}
