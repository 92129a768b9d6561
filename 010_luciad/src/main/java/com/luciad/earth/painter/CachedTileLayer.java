package com.luciad.earth.painter;

import com.luciad.earth.tile.FeatureCoverage;
import com.luciad.earth.tile.TileSet;
import com.luciad.earth.tile.TileSetCoverage;
import com.luciad.earth.tileset.async.AsyncTileSet;
import com.luciad.earth.render.RenderContext;
import com.luciad.format.raster.ParameterizedIcon;
import com.luciad.internal.earth.coverage.CoverageLookup;
import com.luciad.internal.earth.tiles.WeakTileSource;
import com.luciad.internal.earth.view.gxy.TileSetSupport;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.GXYContext;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

/**
 * Layer that paints the tiles of a tile set and keeps them in a cache. See {@link com.luciad.earth.tile.TileSet} for more
 * information about tiling.
 */
public class CachedTileLayer extends AbstractTileLayer implements StatusSource {

  /**
   * Used to warn when no supported coverage exists.
   */
  static final Logger LOG = LoggerFactory.getLogger(CachedTileLayer.class);

  static final TileValueSource zeroValueSource = new DefaultTileValueSource();
  static final TileValueSource nanValueSource = new DefaultTileValueSource();

  private ValueGridPainter cache;

  int deltaX = 50;
  int deltaY = 50;
  ParameterizedIcon parameterizedIcon;

  Point pointBuffer = new Point();

  /**
   * Creates a new tile layer
   */
  public CachedTileLayer() {
    // The super constructor gets 50, but the cache is not told about it; only later setCacheSize
    // calls are forwarded.
    super(50);
    // The cache is built with this layer passed in; clone rewires it to the copy.
    cache = new ValueGridPainter(this);
  }

  /**
   * Returns the delta-x for the layer.
   */
  public int getDeltaX() {
    return deltaX;
  }

  /**
   * Sets the delta-x for the layer
   * @param aDeltaX the delta-x for the layer
   * @see #getDeltaX
   */
  public void setDeltaX(int aDeltaX) {
    int oldValue = deltaX;
    deltaX = aDeltaX;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "deltaX", oldValue, aDeltaX));
  }

  /**
   * Returns the delta-y for the layer.
   */
  public int getDeltaY() {
    return deltaY;
  }

  /**
   * Sets the delta-y for the layer
   * @param aDeltaY the delta-y for the layer
   * @see #getDeltaY
   */
  public void setDeltaY(int aDeltaY) {
    int oldValue = deltaY;
    deltaY = aDeltaY;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "deltaY", oldValue, aDeltaY));
  }

  public ParameterizedIcon getParameterizedIcon() {
    return parameterizedIcon;
  }

  public void setParameterizedIcon(ParameterizedIcon aParameterizedIcon) {
    ParameterizedIcon oldValue = parameterizedIcon;
    parameterizedIcon = aParameterizedIcon;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "parameterizedIcon", oldValue, parameterizedIcon));
  }

  /**
   * Each setting is stored both in the layer, so events fire, and in the cache that acts on it;
   * both must be updated.
   */
  @Override
  public void setCacheSize(int aCacheSize) {
    super.setCacheSize(aCacheSize);
    cache.setCacheSize(aCacheSize);
  }

  @Override
  public void clearCache() {
    cache.clearCache();
  }

  /**
   * Clears a specific tile from the cache, if that tile is present in the cache.
   *
   * @param aTileObject the object specifying the tile.
   */
  public void evictTile(Object aTileObject) {
    cache.evictTile(aTileObject);
  }

  @Override
  public void setAsynchronousTileRequestAllowed(boolean aAsynchronousTileRequestAllowed) {
    super.setAsynchronousTileRequestAllowed(aAsynchronousTileRequestAllowed);
    cache.setAsynchronousTileRequestAllowed(aAsynchronousTileRequestAllowed);
  }

  @Override
  public void setRepaintViewWhenTileAvailable(boolean aRepaintViewWhenTileAvailable) {
    super.setRepaintViewWhenTileAvailable(aRepaintViewWhenTileAvailable);
    cache.setRepaintViewWhenTileAvailable(aRepaintViewWhenTileAvailable);
  }

  /**
   * Registers a view with the cache.
   *
   * @param aView the view to register
   */
  public void addTileListener(ILcdGXYView aView) {
    cache.addTileListener(aView);
  }

  /**
   * Registers a view with the cache for the given object.
   *
   * @param aObject  the object to listen to.
   * @param aView the view for which repaint can be initiated
   */
  public void addTileListenerFor(Object aObject, ILcdGXYView aView) {
    cache.addTileListenerFor(aObject, aView);
  }

  /**
   * @see #setAutoIncreaseCacheSize(boolean)
   */
  public boolean isAutoIncreaseCacheSize() {
    return cache.isAutoIncreaseCacheSize();
  }

  /**
   * Sets whether the cache can automatically increase its size.
   *
   * @param aAutoIncreaseCacheSize if true, the cache can automatically increase its size.
   */
  public void setAutoIncreaseCacheSize(boolean aAutoIncreaseCacheSize) {
    // The old value is read from the cache before the change so the event carries the right pair.
    boolean oldValue = isAutoIncreaseCacheSize();
    cache.setAutoIncreaseCacheSize(aAutoIncreaseCacheSize);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "autoIncreaseCacheSize", oldValue, aAutoIncreaseCacheSize));
  }

  /**
   * @return true if soft caching is enabled.
   *
   * @see #setSoftCachingEnabled(boolean)
   */
  public boolean isSoftCachingEnabled() {
    return cache.isSoftCachingEnabled();
  }

  /**
   * Sets whether the cache performs soft caching.
   *
   * @param aSoftCachingEnabled if <code>true</code>, soft caching is enabled.
   *
   * @see #setUpdateInterval(long)
   */
  public void setSoftCachingEnabled(boolean aSoftCachingEnabled) {
    boolean oldValue = isSoftCachingEnabled();
    cache.setSoftCachingEnabled(aSoftCachingEnabled);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "softCachingEnabled", oldValue, aSoftCachingEnabled));
  }

  /**
   * Sets the interval at which tiles may update themselves.
   *
   * @param aInterval interval in ms to update the tile.
   *
   * @see #setSoftCachingEnabled(boolean)
   */
  public void setUpdateInterval(long aInterval) {
    // The old value comes from the cache, since this layer does not keep the interval itself.
    long oldValue = getUpdateInterval();
    cache.setUpdateInterval(aInterval);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "updateInterval", oldValue, aInterval));
  }

  /**
   * Returns the update interval.
   *
   * @see #setUpdateInterval(long)
   */
  public long getUpdateInterval() {
    return cache.getUpdateInterval();
  }

  /**
   * Returns whether outdated tiles are allowed to be painted.
   *
   * @see #setAllowOutdatedTiles(boolean)
   */
  public boolean isAllowOutdatedTiles() {
    return cache.isAllowOutdatedTiles();
  }

  /**
   * Sets whether outdated tiles are allowed to be painted.
   *
   * @param aAllowOutdatedTiles if <code>true</code>, outdated tiles are allowed to be painted.
   */
  public void setAllowOutdatedTiles(boolean aAllowOutdatedTiles) {
    boolean oldAllowOutdatedTiles = isAllowOutdatedTiles();
    cache.setAllowOutdatedTiles(aAllowOutdatedTiles);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "allowOutdatedTiles", oldAllowOutdatedTiles, aAllowOutdatedTiles));
  }

  @Override
  public void setExceptionHandler(ILcdExceptionHandler aExceptionHandler) {
    super.setExceptionHandler(aExceptionHandler);
    cache.setExceptionHandler(aExceptionHandler);
  }

  /**
   * Returns the current status of the given tile
   *
   * @param aObject the tile
   *
   * @return the status of the tile
   */
  public RenderContext getTileStatus(Object aObject) {
    return cache.getTileStatus(aObject);
  }

  /**
   * Wrapped tile sets are cached per object, so repeated setObject calls reuse one wrapper instead
   * of wrapping again.
   */
  @Override
  protected TileSet toTileSet(Object aTileObject) {
    TileSet tileSet = cache.getTileSet(aTileObject);
    if (tileSet == null) {
      tileSet = super.toTileSet(aTileObject);
      // The raw set goes through WeakTileSource, then wrapTileSet, then wrapMultiValued, so the
      // async wrapper is outermost.
      tileSet = wrapMultiValued(aTileObject, wrapTileSet(aTileObject, new WeakTileSource(tileSet, false)));
      cache.putTileSet(aTileObject, tileSet);
      // Read back from the cache so the returned instance is the one the cache holds.
      tileSet = cache.getTileSet(aTileObject);
    }
    return tileSet;
  }

  protected TileSet wrapTileSet(Object aTileObject, TileSet aTileSet) {
    return aTileSet;
  }

  /**
   * Tile sets that TileSetSupport does not handle are wrapped in an AsyncTileSet.
   */
  protected TileSet wrapMultiValued(Object aTileObject, TileSet aTileSet) {
    if (TileSetSupport.isSupported(aTileSet)) {
      return aTileSet;
    }
    return new AsyncTileSet(aTileSet, "2D multi-valued raster");
  }

  /**
   * Takes the first supported coverage in index order; returns null with a warning when none
   * match.
   */
  @Override
  protected TileSetCoverage createCoverage(TileSet aTileSet) {
    TileSetCoverage result = null;
    for (int i = 0; i < aTileSet.getTileSetCoverageCount() && result == null; i++) {
      if (isCoverageSupported(aTileSet.getTileSetCoverage(i))) {
        result = aTileSet.getTileSetCoverage(i);
      }
    }
    if (result == null) {
      LOG.warn("No valid coverage found in tile set.");
    }
    return result;
  }

  protected boolean isCoverageSupported(TileSetCoverage aTileSetCoverage) {
    if (aTileSetCoverage instanceof FeatureCoverage && getTileSet().isFormatSupported(aTileSetCoverage, CoverageLookup.PARAMETER_GRID)) {
      return true;
    }
    return false;
  }

  @Override
  public void paint(Graphics aGraphics, int aLayer, GXYContext aContext) {
    // reset runs in finally so per-paint state is cleared even when painting throws.
    try {
      cache.paint(getObject(), getTileSet(), getCoverage(), CoverageLookup.PARAMETER_GRID, aGraphics, aLayer, aContext);
    }
    finally {
      cache.reset();
    }
  }

  @Override
  public Object clone() {
    try {
      // The cache is cloned and pointed at the new layer; without this, both layers would share
      // one cache and settings.
      CachedTileLayer result = (CachedTileLayer) super.clone();
      result.cache = (ValueGridPainter) cache.clone();
      result.cache.settings = result;
      result.cache.registerLayer(result);
      return result;
    }
    catch (CloneNotSupportedException e) {
      // Wrapped as unchecked because clone() in this class declares no checked exceptions.
      throw new RuntimeException(e);
    }
  }

  private FeatureCoverage getRasterTileSet() {
    return (FeatureCoverage) getCoverage();
  }

  public void addStatusListener(StatusListener aStatusListener) {
    cache.addStatusListener(aStatusListener);
  }

  public void removeStatusListener(StatusListener aStatusListener) {
    cache.removeStatusListener(aStatusListener);
  }
}
