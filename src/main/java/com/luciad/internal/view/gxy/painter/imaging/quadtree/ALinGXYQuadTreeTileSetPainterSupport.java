package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.util.TLinLRUCache;
import com.luciad.internal.util.TLinPointAndBoundsUtil;
import com.luciad.internal.util.TLinPrintUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdGXYHatchedFillStyle;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

public abstract class ALinGXYQuadTreeTileSetPainterSupport<T> implements Cloneable {

  // Concurrency
  // (a) The object cache map is protected by the cache lock.
  // (b) Data shared between painting and tile callback threads is protected by the
  //     lock of the paint cache.
  // (c) Paint-private fields are not protected.
  // (d) The status fields are protected by the status lock.
  private Object cacheLock = new Object();
  private ILcdLogger fLogger;

  // The tile cache size. This includes tiles that we are currently working on. A higher
  // cache size reduces the need to reload tiles but consumes more memory.
  private int cacheSize = 1;
  /**
   * Default is false.
   *
   * @see #isRepaintViewWhenTileAvailable()
   */
  private boolean repaintViewWhenTileAvailable;
  private boolean asynchronousTileRequestAllowed;
  private ILcdExceptionHandler exceptionHandler;
  private boolean cacheWarningIssued;
  private boolean softCachingEnabled = false;
  private boolean autoIncreaseCacheSize = true;
  /**
   * The age in milliseconds after which a cached tile is re-requested. Long.MAX_VALUE disables
   * expiry by age.
   */
  private long updateInterval = 60 * 1000L;
  /**
   * Whether to reuse raster tiles that have expired.
   * True by default.
   */
  private boolean allowOutdatedTiles = true;
  /**
   * Whether the view raster cache is kept in the paint cache between paints.
   */
  private boolean viewRasterCacheEnabled = false;

  // cacheLock
  /**
   * Hash tables for storing the tile sets and paint caches.
   */
  private TLcdWeakIdentityHashMap<Object, TileSetCache<T>> objectCaches = new TLcdWeakIdentityHashMap<Object, TileSetCache<T>>();

  // paint-private
  private Object paintedObject;
  /**
   * Set at the start of paint and cleared by reset; these fields only hold meaningful values
   * during paint.
   */
  private ILinQuadTreeTileSet tileSet;
  private TileSetCache<T> objectCache;
  private PaintCache<T> paintCache;
  private WeakReference<PaintCache<T>> paintCacheRef;
  private long paintTime;
  /**
   * Requests reach the painter through this weak reference; a clone gets its own.
   */
  private WeakReference<ALinGXYQuadTreeTileSetPainterSupport<T>> selfRef = new WeakReference<ALinGXYQuadTreeTileSetPainterSupport<T>>(this);

  // paint-private
  /**
   * Used in paint.
   */
  private TileKey tileKey = new TileKey();

  /**
   * The quality range is [0,1].
   * A value of 0.0 will force the map to show the coarsest tile set
   * level at all times. If the quality is 1, the maximum level
   * will be selected so that the pixel density is at least as high as the
   * pixel density of the raster (ignoring image resampling effects).
   * The default is 1.
   */
  private double quality = 1.0;

  /**
   * The level switch factor range is [0,inf[.
   * A higher factor means higher levels are selected, which may result in
   * higher resolution.
   * A value of 0.0 forces level 0 to be used at all times.
   * The default is 1.0.
   */
  private double levelSwitchFactor = 1.0;
  /**
   * When set, chooseTileSetLevel uses these scales instead of pixel density, and levelSwitchFactor
   * has no effect.
   */
  private double[] levelScales;

  /**
   * Both factors are compared against the needed pixel density in chooseTileSetLevel; with a stop
   * factor of 0, painting never stops for being too far zoomed in.
   */
  private double fStartResolutionFactor = 100.;
  private double fStopResolutionFactor = 0.;
  private double minScale = 0.0;
  private double maxScale = Double.POSITIVE_INFINITY;

  /**
   * Whether the bounds are painted when no tiles are painted.
   */
  private boolean paintBoundsOutline = true;
  private boolean paintBoundsFill = true;

  /**
   * Whether tiles of a regular quad tree are requested even when none of the sub tiles
   * at the next level are unavailable.
   */
  private boolean requestWithoutParentTiles = true;

  /**
   * Whether an object keeps its paint cache from one paint to the next. When false, every paint
   * starts from a new paint cache.
   */
  private boolean usePaintCache = true;
  private TLcdGXYBoundsPainter boundsPainter;

  private Object statusSource;
  private Object statusLock = new Object();
  // statusLock
  private Map<ILcdGXYView, Map<Object, Integer>> pendingTileCounts = new WeakHashMap<ILcdGXYView, Map<Object, Integer>>();
  private TLcdStatusEventSupport fStatusEventSupport;
  // statusLock
  private TLcdStatusEvent.Progress progressEvent;

  /**
   * When true, chooseTileSetLevel returns its level even where the start or stop factor would skip
   * painting.
   */
  private boolean fForcePainting = false;

  /**
   * Create a new painter support object.
   *
   * @param aLogger the logger to be used
   */
  protected ALinGXYQuadTreeTileSetPainterSupport( ILcdLogger aLogger ) {
    softCachingEnabled = false;
    autoIncreaseCacheSize = true;
    fLogger = aLogger;

    boundsPainter = new TLcdGXYBoundsPainter();
    setPaintBoundsOutline( true );
    setPaintBoundsFill( true );
    setBoundsLineStyle( new TLcdGXYPainterColorStyle( Color.RED ) );
    setBoundsFillStyle( new TLcdGXYHatchedFillStyle( EnumSet.of( TLcdGXYHatchedFillStyle.Pattern.SLASH ), Color.RED ) );
  }

  public void initStatusEventSource( Object aStatusSource ) {
    statusSource = aStatusSource;
  }

  /**
   * Set the number of raster tiles that can be held in memory at any time.
   * If this limit would be exceeded by the optimal raster and the cache size is not
   * increased automatically, a lower resolution raster will be used. The default
   * cache size is 1, and should be increased depending on memory availability.
   *
   * @param aCacheSize the maximum number of tiles to put in memory
   */
  public void setCacheSize( int aCacheSize ) {
    cacheSize = aCacheSize;

    resizePaintCaches();
  }

  /**
   * Gets the number of raster tiles that can be held in memory at any time.
   *
   * @return the maximum number of tiles to put in memory
   * @see #setCacheSize(int)
   */
  public int getCacheSize() {
    return cacheSize;
  }

  /**
   * Specifies whether or not painting is performed once a tile of this tile set is
   * available.
   *
   * @return whether or not painting is performed once a tile of this tile set is available
   */
  public boolean isRepaintViewWhenTileAvailable() {
    return repaintViewWhenTileAvailable;
  }

  /**
   * Specifies whether or not repainting the global canvas should be performed once a tile
   * of this tile set is available. Set this to false if this
   * tile set is drawn on top of other painters, for example, on top of a raster image.
   * When drawing on top of other painters, the other painters should be responsible for
   * repainting when they are ready.
   *
   * @param aRepaintViewWhenTileAvailable whether or not painting is performed once a tile of this tile set is available
   */
  public void setRepaintViewWhenTileAvailable( boolean aRepaintViewWhenTileAvailable ) {
    repaintViewWhenTileAvailable = aRepaintViewWhenTileAvailable;
  }

  /**
   * Specifies whether or not this tile set can perform asynchronous requests for tiles.
   * For more info, please see {@link #setAsynchronousTileRequestAllowed}.
   *
   * @return whether asynchronous tiles requests are allowed or not
   */
  public boolean isAsynchronousTileRequestAllowed() {
    return asynchronousTileRequestAllowed;
  }

  /**
   * Specifies whether or not this tile set can perform asynchronous requests for tiles.
   * If asynchronous tile requests are allowed, tile requests are performed asynchronously
   * unless printing or the view does not allow asynchronous painting.
   *
   * @param aAsynchronousTileRequestAllowed asynchronous tile request setting
   */
  public void setAsynchronousTileRequestAllowed( boolean aAsynchronousTileRequestAllowed ) {
    asynchronousTileRequestAllowed = aAsynchronousTileRequestAllowed;
  }

  /**
   * Returns the exception handler for this painter support.
   *
   * @return the exception handler
   */
  public ILcdExceptionHandler getExceptionHandler() {
    return exceptionHandler;
  }

  /**
   * Resize all the paint caches.
   */
  private void resizePaintCaches() {
    synchronized( cacheLock ) {
      for( Map.Entry<Object, TileSetCache<T>> entry : objectCaches.entrySet() ) {
        TileSetCache<T> cache = entry.getValue();
        PaintCache<T> oldPaintCache = cache.getPaintCache();
        if ( oldPaintCache == null ) {
          // Not painted yet: the paint cache will be created with the new size
          continue;
        }
        // The new cache takes over the old one's requests and tiles, so disposing the old one
        // afterwards only releases its remaining structures.
        PaintCache<T> newPaintCache = new PaintCache<T>( oldPaintCache, getCacheSize() );

        // Dispose of requests for old paint cache.
        oldPaintCache.disposeRequests( cache.getTileSet() );
        cache.setPaintCache( newPaintCache );
      }
    }
  }

  /**
   * Clears the caches of all objects and disposes of their tile sets.
   */
  public void clearCache() {
    List<TileSetCache<T>> cachesToDispose;
    synchronized( cacheLock ) {
      cachesToDispose = new ArrayList<TileSetCache<T>>( objectCaches.values() );
      objectCaches.clear();
    }
    // Disposal runs outside the cache lock; it cancels requests and disposes the tile sets.
    for( TileSetCache<T> objectCache : cachesToDispose ) {
      objectCache.dispose();
    }
  }
    
  /**
   * Clears the cache of the given object and disposes of its tile set.
   */
  public void clearCache( Object aObject ) {
    TileSetCache<T> cacheToDispose;
    synchronized( cacheLock ) {
      cacheToDispose = objectCaches.remove( aObject );
    }
    // As in clearCache(), disposal runs outside the cache lock.
    if( cacheToDispose != null ) {
      cacheToDispose.dispose();
    }
  }

  private TileSetCache<T> getObjectCache( Object aObject ) {
    synchronized( cacheLock ) {
      return objectCaches.get( aObject );
    }
  }

  private TileSetCache<T> getOrCreateObjectCache( Object aObject, ILinQuadTreeTileSet aTileSet ) {
    synchronized( cacheLock ) {
      TileSetCache<T> cache = objectCaches.get( aObject );
      // Another tile set instance for the same object replaces its cache with a new, empty one.
      // The nested setTileSet call re-enters the cache lock, which Java monitors allow.
      if( cache == null || cache.tileSet != aTileSet ) {
        setTileSet( aObject, aTileSet );
        cache = objectCaches.get( aObject );
      }
      return cache;
    }
  }

  /**
   * In this implementation, the cache will auto-increase its size
   * by default when the cache size is not enough to cache all visible tiles.
   * The cache can still be resized and the auto-size increase can
   * be turned off.
   * If the cache size is not sufficient, a lower resolution will
   * be used.
   *
   * @param aAutoIncreaseCacheSize whether or not the cache is allowed to auto-increase its size
   */
  public void setAutoIncreaseCacheSize( boolean aAutoIncreaseCacheSize ) {
    autoIncreaseCacheSize = aAutoIncreaseCacheSize;
  }

  /**
   * Returns whether the cache automatically increases its size when it is too small for the visible
   * tiles.
   *
   * @see #setAutoIncreaseCacheSize(boolean)
   */
  public boolean isAutoIncreaseCacheSize() {
    return autoIncreaseCacheSize;
  }

  /**
   * Sets whether tiles of a regular quad tree are requested at a level even when the tiles of the
   * next level cover them. When false, such a (parent) tile is only requested when one of its sub
   * tiles is unavailable. The default is true.
   *
   * @param aParentTileRequestAllowed whether parent tiles are always requested
   */
  public void setParentTileRequestAllowed( boolean aParentTileRequestAllowed ) {
    requestWithoutParentTiles = aParentTileRequestAllowed;
  }

  /**
   * @see #setParentTileRequestAllowed(boolean)
   */
  public boolean isParentTileRequestAllowed() {
    return requestWithoutParentTiles;
  }

  /**
   * Sets whether an object keeps its paint cache (its requested and retrieved tiles) from one
   * paint to the next. The default is true.
   *
   * @param aUsePaintCache whether to keep the paint cache between paints
   */
  public void setUsePaintCache( boolean aUsePaintCache ) {
    usePaintCache = aUsePaintCache;
  }

  /**
   * @see #setUsePaintCache(boolean)
   */
  public boolean isUsePaintCache() {
    return usePaintCache;
  }

  /**
   * Lets the tiles held by the caches of all objects no longer be hard-referenced, so that the
   * garbage collector may reclaim them.
   */
  public void unlockCache() {
    List<TileSetCache<T>> caches;
    synchronized( cacheLock ) {
      caches = new ArrayList<TileSetCache<T>>( objectCaches.values() );
    }
    for( TileSetCache<T> objectCache : caches ) {
      unlockCache( objectCache );
    }
  }

  /**
   * Lets the tiles held by the cache of the given object no longer be hard-referenced.
   */
  public void unlockCache( Object aObject ) {
    TileSetCache<T> objectCache = getObjectCache( aObject );
    if( objectCache != null ) {
      unlockCache( objectCache );
    }
  }

  private static <T> void unlockCache( TileSetCache<T> aObjectCache ) {
    PaintCache<T> paintCache = aObjectCache.getPaintCache();
    if( paintCache != null ) {
      paintCache.deactivateTileCache();
    }
  }

  /**
   * Makes the tile sets of all objects update their tiles, and invalidates the given view so that
   * it is painted with the updated tiles.
   */
  public void updateTiles( ILcdGXYView aGXYView ) {
    List<TileSetCache<T>> caches;
    synchronized( cacheLock ) {
      caches = new ArrayList<TileSetCache<T>>( objectCaches.values() );
    }
    for( TileSetCache<T> objectCache : caches ) {
      updateTileSetTiles( objectCache.getTileSet() );
    }
    aGXYView.invalidate( aGXYView.isAutoUpdate(), this, "Raster tiles updated." );
  }

  /**
   * Makes the tile set of the given object update its tiles, and invalidates the given view so that
   * it is painted with the updated tiles.
   */
  public void updateTiles( Object aObject, ILcdGXYView aGXYView ) {
    TileSetCache<T> objectCache = getObjectCache( aObject );
    if( objectCache != null ) {
      updateTileSetTiles( objectCache.getTileSet() );
      aGXYView.invalidate( aGXYView.isAutoUpdate(), this, "Raster tiles updated." );
    }
  }

  /**
   * Updates the tiles of the given tile set. This implementation drops the tiles that the paint
   * caches of the tile set hold, so that they are requested again on the next paint; subclasses
   * whose tile sets refresh their own tiles override it.
   *
   * @param aTileSet the tile set
   */
  protected void updateTileSetTiles( ILinQuadTreeTileSet aTileSet ) {
    List<TileSetCache<T>> caches;
    synchronized( cacheLock ) {
      caches = new ArrayList<TileSetCache<T>>( objectCaches.values() );
    }
    for( TileSetCache<T> objectCache : caches ) {
      if( objectCache.getTileSet() == aTileSet ) {
        PaintCache<T> paintCache = objectCache.getPaintCache();
        if( paintCache != null ) {
          paintCache.disposeRequests( aTileSet );
          objectCache.setPaintCache( null );
        }
      }
    }
  }

  /**
   * Return whether soft registering of the tile cache is enabled.
   *
   * @return True if soft caching is enabled.
   * @see #setSoftCachingEnabled(boolean)
   */
  public boolean isSoftCachingEnabled() {
    return softCachingEnabled;
  }

  /**
   * Sets whether soft caching of the tile cache is enabled.
   * The paint caches are recreated.
   *
   * @param aSoftCachingEnabled whether soft caching of the tile cache is enabled
   */
  public void setSoftCachingEnabled( boolean aSoftCachingEnabled ) {
    softCachingEnabled = aSoftCachingEnabled;

    resizePaintCaches();
  }

  /**
   * Specifies an update interval for inspecting newer tiles. The default interval
   * is 60 seconds.
   *
   * @param aTime the time interval in milliseconds
   */
  public void setUpdateInterval( long aTime ) {
    synchronized( cacheLock ) {
      updateInterval = aTime;
      for( TileSetCache objectCache : objectCaches.values() ) {
        updateTileSet( objectCache.getTileSet() );
      }
    }
  }

  /**
   * Gets the update interval for updating tiles.
   *
   * @return the update interval in milliseconds
   */
  public long getUpdateInterval() {
    return updateInterval;
  }

  /**
   * Return whether to reuse raster tiles that have expired.
   *
   * @return True if tiles can be reused once expired.
   * @see #setAllowOutdatedTiles(boolean)
   */
  public boolean isAllowOutdatedTiles() {
    return allowOutdatedTiles;
  }

  /**
   * Set whether to reuse raster tiles that have expired.
   * When true, a tile that fails to load with an error keeps showing
   * its previously cached version (may result in stale data).
   * When false, the tile is shown as unavailable.
   * The default is True.
   *
   * @param aAllowOutdatedTiles whether or not reuse of expired raster tiles is allowed
   */
  public void setAllowOutdatedTiles( boolean aAllowOutdatedTiles ) {
    synchronized( cacheLock ) {
      allowOutdatedTiles = aAllowOutdatedTiles;
      for( TileSetCache objectCache : objectCaches.values() ) {
        updateTileSet( objectCache.getTileSet() );
      }
    }
  }

  /**
   * Return the quality setting for raster sampling.
   *
   * @return quality
   */
  public double getQuality() {
    return quality;
  }

  /**
   * Set the quality for raster sampling.
   * This scales the pixel density used to choose the tile set level.
   * A higher quality means that higher resolution raster tiles may be picked.
   *
   * @param aQuality quality
   */
  public void setQuality( double aQuality ) {
    // NaN needs its own check because comparisons with NaN are false and would pass the range
    // test.
    if( !Double.isNaN( aQuality ) && !Double.isInfinite( aQuality ) && !( aQuality < 0 || aQuality > 1 ) ) {
      quality = aQuality;
    } else {
      throw new IllegalArgumentException( "Quality should be in [0,1]" );
    }
  }

  /**
   * Specify a bias for selecting higher resolution raster tiles.
   * Only applies when the special fixed LOD array is not used.
   *
   * @param aLevelSwitchFactor factor >=0
   */
  public void setLevelSwitchFactor( double aLevelSwitchFactor ) {
    levelSwitchFactor = aLevelSwitchFactor;
  }

  /**
   * Sets a handler for exceptions that occur during tile loading.
   *
   * @param aExceptionHandler a handler to handle exceptions that occur
   */
  public void setExceptionHandler( ILcdExceptionHandler aExceptionHandler ) {
    synchronized( cacheLock ) {
      exceptionHandler = aExceptionHandler;
      for( TileSetCache objectCache : objectCaches.values() ) {
        updateTileSet( objectCache.getTileSet() );
      }
    }
  }

  /**
   * Sets the resolution factor at which the painter should start painting.
   * This paint source will paint as soon as its resolution is better than this factor times the resolution
   * of the screen.
   *
   * @param aStartResolutionFactor The resolution factor at which to start painting.
   */
  public void setStartResolutionFactor( double aStartResolutionFactor ) {
    fStartResolutionFactor = aStartResolutionFactor;
  }

  /**
   * Sets the resolution factor at which the painter should stop painting: nothing is painted when
   * the resolution of the finest level is worse than this factor times the resolution of the
   * screen. The default 0 never stops painting.
   *
   * @param aStopResolutionFactor The resolution factor at which to stop painting.
   */
  public void setStopResolutionFactor( double aStopResolutionFactor ) {
    fStopResolutionFactor = aStopResolutionFactor;
  }

  /**
   * Sets the minimum view scale at which tiles are painted.
   *
   * @param aStartScale the minimum scale; 0 paints at every scale below the stop scale.
   */
  public void setStartScale( double aStartScale ) {
    minScale = aStartScale;
  }

  /**
   * Sets the view scale from which on tiles are no longer painted.
   *
   * @param aStopScale the maximum scale (exclusive); infinity paints at every scale above the start scale.
   */
  public void setStopScale( double aStopScale ) {
    maxScale = aStopScale;
  }

  /**
   * Sets fixed view scales at which to switch levels: entry i is the largest scale at which level i
   * is used. Null selects the levels by pixel density instead.
   *
   * @param aLevelSwitchScales ascending scales, or null.
   */
  public void setLevelSwitchScales( double[] aLevelSwitchScales ) {
    levelScales = aLevelSwitchScales;
  }

  /**
   * The resolution factor at which the painter should start painting.
   * This paint source will paint as soon as its resolution is better than this factor times the resolution
   * of the screen.
   *
   * @return The resolution factor at which to start painting.
   */
  public double getStartResolutionFactor () {
    return fStartResolutionFactor;
  }

  /**
   * Set whether the bounds should be outlined when no tiles are painted.
   *
   * @param aPaint true if the bounds should be painted.
   */
  public void setPaintBoundsOutline( boolean aPaint ) {
    paintBoundsOutline = aPaint;
    updateBoundsPainterMode();
  }

  /**
   * Set whether the bounds should be filled when no tiles are painted.
   *
   * @param aPaint true if the bounds should be painted.
   */
  public void setPaintBoundsFill( boolean aPaint ) {
    paintBoundsFill = aPaint;
    updateBoundsPainterMode();
  }

  /**
   * Returns whether the bounds are outlined when no tiles are painted.
   *
   * @return whether the bounds are outlined when no tiles are painted
   * @see #setPaintBoundsOutline
   */
  public boolean isPaintBoundsOutline() {
    return paintBoundsOutline;
  }

  /**
   * Returns whether the bounds are filled when no tiles are painted.
   *
   * @return whether the bounds are filled when no tiles are painted
   * @see #setPaintBoundsFill
   */
  public boolean isPaintBoundsFill() {
    return paintBoundsFill;
  }

  /**
   * Based on the values of {@link #setPaintBoundsOutline(boolean)},
   * {@link #setPaintBoundsFill(boolean)}, sets the painter mode of {@link #boundsPainter}.
   */
  private void updateBoundsPainterMode() {
    boolean paintBoundsOutline = isPaintBoundsOutline();
    boolean paintBoundsFill = isPaintBoundsFill();
    int painterMode;
    if ( paintBoundsFill && paintBoundsOutline ) {
      painterMode = 2; // outline and fill
    } else if ( paintBoundsFill ) {
      painterMode = 1; // fill
    } else if ( paintBoundsOutline ) {
      painterMode = 0; // outline
    } else {
      // With both flags off, paintBounds paints nothing, so the mode chosen here has no effect.
      painterMode = 2; // outline and fill
    }
    boundsPainter.setMode( painterMode );
    boundsPainter.setSelectionMode( painterMode );
  }

  /**
   * Sets the outlining style of the tiles.
   *
   * @param aLineStyle the style to use for the outline of the tiles
   */
  public void setBoundsLineStyle( ILcdGXYPainterStyle aLineStyle ) {
    boundsPainter.setLineStyle( aLineStyle );
  }

  /**
   * Sets the filling style of the tiles.
   *
   * @param aFillStyle the style to use for the filling of the tiles
   */
  public void setBoundsFillStyle( ILcdGXYPainterStyle aFillStyle ) {
    boundsPainter.setFillStyle( aFillStyle );
  }

  /**
   * Returns the outline style of the tiles.
   *
   * @return the style for the outline of the tiles
   */
  public ILcdGXYPainterStyle getBoundsLineStyle() {
    return boundsPainter.getLineStyle();
  }

  /**
   * Returns the filling style of the tiles.
   *
   * @return the style for the filling of the tiles
   */
  public ILcdGXYPainterStyle getBoundsFillStyle() {
    return boundsPainter.getFillStyle();
  }

  /**
   * Update a tile set, called when the tile set is first created / initialized, and
   * again when the cache settings change.
   * This method does nothing by default, it is intended for subclassing.
   * <p/>
   * Implementors/subclasses can use this to set the exception handler and
   * transformation<br>
   *
   * @param aTileSet a tile set
   */
  protected void updateTileSet( ILinQuadTreeTileSet aTileSet ) {
  }

  /**
   * Return the tile context for the given object.
   *
   * @param aObject An object.
   * @return The tile context, or null if no context exists yet for this object.
   */
  public TLinQuadTreeTileContext getTileContext( Object aObject ) {
    TileSetCache<T> objectCache = getObjectCache( aObject );
    if ( objectCache == null ) {
      return null;
    }
    return objectCache.createTileContext();
  }

  /**
   * Return the tile set associated with the given object.
   *
   * @param aObject An object.
   * @return The tile set, or null if no set exists yet for this object.
   */
  public ILinQuadTreeTileSet getTileSet( Object aObject ) {
    TileSetCache<T> objectCache = getObjectCache( aObject );
    return objectCache != null ? objectCache.tileSet : null;
  }

  /**
   * Establishes a relation between the given object and tile set.
   * This replaces the cache of the given object by a new, empty cache.
   *
   * @param aObject   the object that is to be associated with the TileSet.
   * @param aTileSet the TileSet to be associated with the object.
   * @see ILinQuadTreeTileSet#dispose()
   */
  public void setTileSet( Object aObject, ILinQuadTreeTileSet aTileSet ) {
    synchronized( cacheLock ) {
      TileSetCache<T> objectCache = new TileSetCache<T>( aTileSet, aObject );
      updateTileSet( objectCache.getTileSet() );
      objectCaches.put( aObject, objectCache );
    }
  }

  /**
   * Return the paint cache for the given tile set cache,
   * creating a new one if it doesn't exist yet.
   *
   * @param aObjectCache The object tile set cache.
   * @param aContext     A context for use in creating a new paint cache.
   * @return The paint cache of the given tile set cache.
   */
  private PaintCache<T> getOrCreatePaintCache( TileSetCache<T> aObjectCache, ILcdGXYContext aContext ) {
    PaintCache<T> paintCache = aObjectCache.getPaintCache();
    if ( paintCache == null || !usePaintCache ) {
      // These bounds values are computed once and kept for the lifetime of the paint cache.
      ILcdModelReference tileSetReference = aContext.getModelXYWorldTransformation().getModelReference();
      ILcdBounds tileSetBounds = aObjectCache.tileSet.getBounds();

      // Create and register a new paint cache
      PaintCache<T> newPaintCache = new PaintCache<T>(
          aObjectCache.objectRef,
          new WeakReference<ILcdGXYView>( aContext.getGXYView() ),
          getCacheSize(),
          new TLinQuadTreeTileRange[aObjectCache.tileSet.getLevelCount()],
          new boolean[aObjectCache.tileSet.getLevelCount()],
          TLinPointAndBoundsUtil.getCompatible2DBounds( tileSetBounds, tileSetReference ),
          TLinPointAndBoundsUtil.isClosedHorizontally( tileSetReference, tileSetBounds ),
          aObjectCache.tileSet.getTileRowCount( 0 ),
          aObjectCache.tileSet.getTileColumnCount( 0 ) );
      if ( paintCache != null ) {
        // Dispose of requests for old paint cache.
        paintCache.disposeRequests( aObjectCache.getTileSet() );
      }
      paintCache = newPaintCache;
      aObjectCache.setPaintCache( paintCache );
    }
    return paintCache;
  }


  /**
   * Paint the raster using the tile set associated with the given object.
   * The painted tiles are taken from the appropriate cache if the
   * tiles are still valid, and requested from the tile set if they were never loaded
   * or are out of date. Missing tiles are replaced by fallback tiles of lower levels.
   * The tiles are painted with the {@link #paintTiles} method.
   *
   * @param aObject   An object.
   * @param aTileSet A tile set.
   * @param aGraphics the graphics to paint on
   * @param aMode     the paint mode
   * @param aContext  the paint context
   */
  public void paint( Object aObject, ILinQuadTreeTileSet aTileSet, Graphics aGraphics, int aMode, ILcdGXYContext aContext ) {
    updateProgress( aContext.getGXYView(), aObject );

    // Clears the paint-private state of the previous paint before any of it is set again.
    reset();
    paintedObject = aObject;
    tileSet = aTileSet;
    objectCache = getOrCreateObjectCache( aObject, aTileSet );
    paintTime = System.currentTimeMillis();

    // Keep strong reference to paint cache so it will not be GC'd
    paintCache = getOrCreatePaintCache( objectCache, aContext );

    // Other objects will use a weak reference to the paint cache to avoid being bound to it too long
    paintCacheRef = new WeakReference<PaintCache<T>>( paintCache );

    // Activate the tile cache for the paint cache. Until the next paint operation, there will be a strong
    // reference to the previous tile cache map, so it will not be GC'd. We use softref here to avoid holding onto
    // a tile cache map for too long.
    paintCache.activateTileCache();
    final ILcdGXYView view = aContext.getGXYView();

    // Determine the tiles needed at each level.
    DesiredTiles<T> desiredTiles = computeDesiredTiles( aGraphics, aMode, aContext, tileSet, paintCache.tileSetBounds );
    // When the view cannot be transformed to the model, all requests and cached tiles are dropped
    // and nothing is painted.
    if ( desiredTiles == null ) {
      resetPaintCache();
      return;
    }

    int maxLevel = desiredTiles.getMaxLevel();
    // When no level is suitable, requests and cached tiles are dropped and only the bounds are
    // painted, if enabled.
    if ( maxLevel < 0 ) {
      resetPaintCache();
      paintBounds( tileSet.getBounds(), aGraphics, aMode, aContext );
      return;
    }
    TLinQuadTreeGXYViewRaster<T>[] rasters = desiredTiles.getRasters();
    // The ranges are published before any request is made, so tiles delivered synchronously from
    // within requestRasterTiles pass isTileInRange.
    synchronized( paintCache.lock ) {
      paintCache.setRasters( rasters );
    }

    // Requests not for visible tiles at the chosen level are cancelled. Cached tiles above that
    // level, or outside their level's raster, are dropped.
    cancelStaleRequests( rasters, maxLevel );

    removeStaleCachedTiles( rasters, maxLevel );

    // This first pass fills every level from the cache without requesting. The request pass can
    // then use the statuses of the next level to decide on fallbacks. Expired entries stay empty
    // here and are handled by requestTile.
    for ( int i = maxLevel; i >= 0; i-- ) {
      TLinQuadTreeGXYViewRaster<T> raster = rasters[i];
      int level = raster.getQuadTreeLevel();
      int width = raster.getTileColumnCount();
      int height = raster.getTileRowCount();
      for ( int y = 0; y < height; y++ ) {
        for ( int x = 0; x < width; x++ ) {
          long tileX = raster.rasterToTileX( x );
          long tileY = raster.rasterToTileY( y );
          CachedTile2<T> cachedTile = getCachedTile( level, tileX, tileY );
          if ( cachedTile != null && !cachedTile.isExpired( paintTime, updateInterval ) ) {
            T rasterTile = cachedTile.getRasterTile();
            // The unavailable tile is a marker, compared by identity.
            if ( rasterTile == getUnavailableTile() ) {
              raster.setTile( y, x, null, null, TLinQuadTreeGXYViewRaster.TileStatus.UNAVAILABLE );
            } else if ( rasterTile != null ) {
              raster.setTile( y, x, cachedTile.getTile(), rasterTile, TLinQuadTreeGXYViewRaster.TileStatus.AVAILABLE );
            }
          }
        }
      }
    }

    // With null, tile callbacks never invalidate the view.
    WeakReference<ILcdGXYView> gxyViewToRepaint = isRepaintViewWhenTileAvailable() ?
                                                  new WeakReference<ILcdGXYView>( view ) :
                                                  null;
    int totNumTiles = 0;
    int totNumTilesRequested = 0;

    boolean asynchronousTileRequestAllowed = canRequestAsynchronously( aGraphics, aContext.getGXYView() );

    // Levels are requested from the highest down. A level whose tiles are all available or covered
    // by fallbacks ends the descent, so coarser levels are not requested.
    for ( int i = maxLevel; i >= 0; i-- ) {
      TLinQuadTreeGXYViewRaster<T> raster = rasters[i];
      TLinQuadTreeGXYViewRaster<T> nextRaster = i < maxLevel ? rasters[i + 1] : null;

      // Request the missing tiles of this level.
      requestRasterTiles( raster, nextRaster, gxyViewToRepaint, asynchronousTileRequestAllowed );

      int numTiles = raster.getTotalTileCount();
      totNumTiles += numTiles;
      totNumTilesRequested += raster.getNewRequestTileCount();
      if ( raster.getAvailableTileCount() + raster.getFallbackTileCount() == numTiles ) {
        // Don't go to lower levels if tiles can be painted
        break;
      }
    }

    // The rasters are published again now that availability is known, so setRasters recomputes
    // which levels may trigger a repaint.
    synchronized( paintCache.lock ) {
      paintCache.setRasters( rasters );
    }

    // In a regular quad tree, skip the highest levels without any available tiles
    boolean isQuadTree = tileSet.isQuadTreeTileSetWithSameBounds();
    // In a regular quad tree, the painted level is the highest one with at least one real tile,
    // and fallbacks cover the rest. If no level has one, nothing is painted in this pass.
    while ( maxLevel >= 0 && rasters[maxLevel].getAvailableTileCount() == 0 && isQuadTree ) {
      maxLevel--;
    }

    if( maxLevel < 0 ) {
      return;
    } else {
      TLinQuadTreeGXYViewRaster<T> maxLevelRaster = rasters[maxLevel];
      int numTiles = maxLevelRaster.getAvailableTileCount() + maxLevelRaster.getFallbackTileCount();
      fillFallbackTiles( maxLevel, rasters );
      // Painting is skipped if the thread was interrupted while fallbacks were being computed.
      if( Thread.currentThread().isInterrupted() ) {
        return;
      }
      paintCache.updateLastPaintedTiles( maxLevelRaster );
      if ( viewRasterCacheEnabled) {
        paintCache.rasterCache = maxLevelRaster.initCache( paintCache.rasterCache );
      }
      paintTiles( aGraphics, aMode, aContext, maxLevelRaster );
    }

    updateProgress( aContext.getGXYView(), paintedObject );
  }

  private boolean canRequestAsynchronously( Graphics aGraphics, ILcdGXYView aGXYView ) {
    // While printing, requests are always synchronous.
    return isAsynchronousTileRequestAllowed() &&
           !TLinPrintUtil.isPrintGraphics( aGraphics ) &&
           aGXYView.isAsynchronousAllowed();
  }

  /**
   * Returns the tiles of the given tile set that painting the object in the given context would
   * use: the tiles at the chosen level that overlap the view. The object's caches are left as they
   * are, and no tile is requested.
   *
   * @param aObject   the object the tile set belongs to
   * @param aTileSet  the tile set
   * @param aGraphics the graphics that would be painted on
   * @param aMode     the paint mode
   * @param aContext  the paint context
   * @return the identifiers of the desired tiles; empty when nothing would be painted
   */
  public Collection<TLinQuadTreeTileID> getDesiredTiles( Object aObject, ILinQuadTreeTileSet aTileSet, Graphics aGraphics, int aMode, ILcdGXYContext aContext ) {
    ILcdModelReference tileSetReference = aContext.getModelXYWorldTransformation().getModelReference();
    ILcdBounds tileSetBounds = TLinPointAndBoundsUtil.getCompatible2DBounds( aTileSet.getBounds(), tileSetReference );
    // The level choice reads the tile set field, as during paint; the painted tile set and object
    // cache are restored afterwards.
    ILinQuadTreeTileSet paintedTileSet = tileSet;
    TileSetCache<T> paintedObjectCache = objectCache;
    tileSet = aTileSet;
    objectCache = null;
    DesiredTiles<T> desiredTiles;
    try {
      desiredTiles = computeDesiredTiles( aGraphics, aMode, aContext, aTileSet, tileSetBounds );
    } finally {
      tileSet = paintedTileSet;
      objectCache = paintedObjectCache;
    }
    if ( desiredTiles == null || desiredTiles.getMaxLevel() < 0 || desiredTiles.getRasters()[desiredTiles.getMaxLevel()] == null ) {
      return Collections.emptyList();
    }
    TLinQuadTreeGXYViewRaster<T> raster = desiredTiles.getRasters()[desiredTiles.getMaxLevel()];
    List<TLinQuadTreeTileID> tiles = new ArrayList<TLinQuadTreeTileID>( raster.getTileRowCount() * raster.getTileColumnCount() );
    for ( int row = 0; row < raster.getTileRowCount(); row++ ) {
      for ( int col = 0; col < raster.getTileColumnCount(); col++ ) {
        tiles.add( new TLinQuadTreeTileID( raster.getQuadTreeLevel(), raster.rasterToTileX( col ), raster.rasterToTileY( row ) ) );
      }
    }
    return tiles;
  }

  /**
   * With no rasters and level -1, every request is cancelled and every cached tile removed. The
   * level checks fail before the null raster array is indexed.
   */
  private void resetPaintCache() {
    paintCache.updateLastPaintedTiles( null );
    cancelStaleRequestsIn( paintCache, tileSet, null, -1 );
    removeStaleCachedTilesIn( paintCache, null, -1 );
  }

  private void paintBounds( ILcdBounds aBounds, Graphics aGraphics, int aRenderMode, ILcdGXYContext aContext ) {
    if ( isPaintBoundsOutline() || isPaintBoundsFill() ) {
      try {
        boundsPainter.setObject( aBounds );
        boundsPainter.paint( aGraphics, aRenderMode, aContext );
      } finally {
        // The painter drops its reference to the bounds after each paint.
        boundsPainter.setObject( null );
      }
    }
  }

  private DesiredTiles<T> computeDesiredTiles( Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILinQuadTreeTileSet aTileSet, ILcdBounds aTileSetBounds ) {
    final ILcdGXYView view = aContext.getGXYView();
    ILcdGXYViewXYWorldTransformation transformation = view.getGXYViewXYWorldTransformation();

    Rectangle viewBounds = new Rectangle( view.getWidth(), view.getHeight() );
    ILcd2DEditableBounds viewWorldBounds = new TLcdXYBounds();
    transformation.viewAWTBounds2worldSFCT( viewBounds, viewWorldBounds );

    // The clone of the tile set bounds serves as editable bounds to receive the view bounds in
    // model coordinates.
    ILcd3DEditableBounds viewModelBounds = aTileSetBounds.cloneAs3DEditableBounds();
    try {
      aContext.getModelXYWorldTransformation().worldBounds2modelSFCT( viewWorldBounds, viewModelBounds );
    } catch (TLcdOutOfBoundsException e) {
      if ( fLogger.isDebugEnabled() ) {
        fLogger.debug( "Could not transform view bounds to model coordinates", e );
      }
      return null;
    }

    int maxLevel = chooseTileSetLevel( aGraphics, aMode, aContext, viewModelBounds );
    if ( maxLevel < 0 ) {
      return new DesiredTiles<T>( -1, null );
    }

    // There is one raster slot per level up to the chosen level. computeRasterLevels may return a
    // lower level, which leaves the higher slots null.
    TLinQuadTreeGXYViewRaster<T>[] rasters = new TLinQuadTreeGXYViewRaster[maxLevel + 1];
    maxLevel = computeRasterLevels( rasters, aTileSet, viewModelBounds, aContext.getModelXYWorldTransformation().getModelReference(), aTileSetBounds );

    return new DesiredTiles<T>( maxLevel, rasters );
  }

  public void reset() {
    paintedObject = null;
    tileSet = null;
    objectCache = null;
    paintCache = null;
    paintCacheRef = null;
    paintTime = -1;
  }

  /**
   * Paints the tiles of the given raster.
   * This method is called at the end of the {@link #paint} method, once the
   * available and fallback tiles of the raster have been determined.
   *
   * @param aGraphics    a Graphics object, potentially a Graphics 2D object or
   *                     a special printing object, that should be used in paint operations.
   * @param aMode        a mode defining what kind of rendering is being performed.
   * @param aContext     the context to be painted. It encapsulates the
   *                     context in which the painting is performed.
   * @param aMaxLevelRaster the raster of the maximum level for which tiles should be painted
   * @see #paint paint
   */
  protected abstract void paintTiles( Graphics aGraphics, int aMode, ILcdGXYContext aContext, TLinQuadTreeGXYViewRaster<T> aMaxLevelRaster );

  /**
   * Estimates the maximum tile set level whose pixel density is high
   * enough for the given world bounds and graphics context, created
   * using the given graphics configuration, resolution, and quality.
   * Return -1 in case the resolution is too low / too high.
   *
   * @param aGraphics    a Graphics object, potentially a Graphics 2D object or
   *                     a special printing object, that should be used in paint operations.
   * @param aMode        a mode defining what kind of rendering is being performed.
   * @param aContext     the context to be painted. It encapsulates the
   *                     context in which the painting is performed.
   * @param aViewModelBounds the model bounds of the view
   * @return the maximum level whose pixel density is high enough, or -1 if
   *         no such level can be found.
   */
  protected int chooseTileSetLevel( Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcdBounds aViewModelBounds ) {
    // Painting only happens for view scales in [minScale, maxScale). The defaults, 0 and infinity,
    // accept every finite non-negative scale.
    double scale = aContext.getGXYView().getScale();
    if ( scale < minScale ) {
      return -1;
    }
    if ( scale >= maxScale ) {
      return -1;
    }

    if ( levelScales != null ) {
      // Use fixed level scales

      // Don't go higher level than the maximum level.
      int maxLevel = tileSet.getLevelCount() - 1;

      // Entry i is the upper scale bound for level i: the first entry at least the view scale
      // picks the level, capped at the last tile set level. Example: level scales {1e-5, 1e-4,
      // 1e-3} and view scale 5e-5 give level 1. A view scale above 1e-3 gives level 3 if the tile
      // set has that many levels.
      for ( int i = 0; i < levelScales.length; i++ ) {
        if ( levelScales[i] >= scale ) {
          return Math.min( i, maxLevel );
        }
      }

      return Math.min( levelScales.length, maxLevel );
    } else {
      // Use pixel density of tile set level

      double pd = choosePixelDensity( aGraphics, aMode, aContext, aViewModelBounds );
      if ( Double.isNaN( pd ) ) {
        return -1;
      }

      // Find the first level with a pixel density that is high enough.
      double maxLevelPd = pd * 0.99;
      int maxLevel = 0;
      while ( maxLevel < tileSet.getLevelCount() - 1 && tileSet.getPixelDensity( maxLevel ) < maxLevelPd * levelSwitchFactor ) {
        maxLevel++;
      }

      // Even level 0 is denser than the view needs by more than the start factor, so the view is
      // too far zoomed out. Nothing is painted unless painting is forced. With the default factor
      // of 100, this happens when level 0 exceeds roughly 100 times the needed density.
      if ( maxLevel == 0 && tileSet.getPixelDensity( maxLevel ) * 0.99 > pd * fStartResolutionFactor ) {
        if ( fForcePainting ) {
          return maxLevel;
        } else {
          return -1;
        }
      }
      // The selected level exceeds the needed density by more than the start factor, so the
      // coarser level below it is used.
      if ( maxLevel > 0 && tileSet.getPixelDensity( maxLevel ) * 0.99 > pd * fStartResolutionFactor ) {
        return maxLevel - 1;
      }
      // The chosen level falls short of the needed density by more than the stop factor, so the
      // view is too far zoomed in. The default factor 0 never triggers this for positive
      // densities.
      if (tileSet.getPixelDensity( maxLevel ) < pd * fStopResolutionFactor) {
        if ( fForcePainting ) {
          return maxLevel;
        } else {
          return -1;
        }
      }
      return maxLevel;
    }
  }

  /**
   * Computes the pixel density of the raster to be painted.
   * The return value does not have to be an integer value; it can also
   * be a non-integer value.
   * Return Double.NaN in case of error.
   *
   * @param aGraphics    a Graphics object, potentially a Graphics 2D object or
   *                     a special printing object, that should be used in paint operations.
   * @param aMode        a mode defining what kind of rendering is being performed.
   * @param aContext     the context to be painted. It encapsulates the
   *                     context in which the painting is performed.
   * @param aViewModelBounds the model bounds of the view
   */
  protected double choosePixelDensity( Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcdBounds aViewModelBounds ) {
    double pd = Double.NaN;
    try {
      // Only the visible part of the tile set is measured. If the bounds are missing, pd stays
      // NaN, the product below stays NaN, and chooseTileSetLevel returns -1.
      ILcdBounds tileSetBounds = tileSet.getBounds();
      ILcd2DEditableBounds clippedTileSetBounds = tileSetBounds.cloneAs2DEditableBounds();
      clippedTileSetBounds.setTo2DIntersection( aViewModelBounds );

      pd = idealPixelDensity( clippedTileSetBounds, aContext, aGraphics );
    } catch (TLcdNoBoundsException e) {
      if ( fLogger.isDebugEnabled() ) {
        fLogger.debug( "Could not compute pixel density", e );
      }
    }

    return pd * quality;
  }

  /**
   * Compute the pixel density of the image to be painted if it were
   * to have the given bounds in model space.
   * The scaling of the target graphics is taken into account.
   *
   * @param aDomainModelBounds the part of the tile set bounds to get the pixel density for, in model space
   * @param aGraphics       The graphics object which is used in the current drawing pass
   * @return The pixel density
   */
  private static double idealPixelDensity( ILcdBounds aDomainModelBounds, ILcdGXYContext aGXYContext, Graphics aGraphics ) throws TLcdNoBoundsException {
    // The result is the squared scale times the world-to-model area ratio, in view pixels per
    // square model unit. Example: scale 2 and model bounds 10 by 10 mapping to world bounds 20 by
    // 20 give 4 * 400 / 100 = 16.
    double scale = aGXYContext.getGXYView().getScale();
    double squaredScale = scale * scale;

    // Correct for scaling in the target graphics coordinate system
    if ( aGraphics != null ) {
      // A Graphics2D scaled by 2 in both directions multiplies the density by its determinant, 4.
      squaredScale *= getTransformDeterminant( aGraphics );
    }

    // Compute scale from model to world
    ILcd2DEditableBounds worldBounds = new TLcdXYBounds();
    aGXYContext.getModelXYWorldTransformation().modelBounds2worldSFCT( aDomainModelBounds, worldBounds );
    return squaredScale * ( worldBounds.getWidth() * worldBounds.getHeight() ) / ( aDomainModelBounds.getWidth() * aDomainModelBounds.getHeight() );
  }

  private static double getTransformDeterminant( Graphics aGraphics ) {
    try {
      Graphics2D g2d = (Graphics2D) aGraphics;

      AffineTransform transform = g2d.getTransform();
      // The absolute determinant is the area scale of the graphics transform. Graphics that are
      // not a Graphics2D count as unscaled.
      return Math.abs( transform.getScaleX() * transform.getScaleY() -
                       transform.getShearX() * transform.getShearY() );
    } catch (ClassCastException ex) {
      return 1.0;
    }
  }

  private void fillFallbackTiles( int aLevel, TLinQuadTreeGXYViewRaster<T>[] aRasters ) {
    T emptyTile = getEmptyTile();
    TLinQuadTreeTile[] sourceTileDst = new TLinQuadTreeTile[1];

    TLinQuadTreeGXYViewRaster<T> raster = aRasters[aLevel];

    for ( int y = 0; y < raster.getTileRowCount(); y++ ) {
      for ( int x = 0; x < raster.getTileColumnCount(); x++ ) {
        T tile = raster.retrieveTile( y, x );
        if ( tile == null ) {
          long tileX = raster.rasterToTileX( x );
          long tileY = raster.rasterToTileY( y );

          boolean regularQuadTree = tileSet.isQuadTreeTileSetWithSameBounds();

          // Fallbacks are searched from the next lower level down to level 0; the first level that
          // yields a tile is used.
          for ( int fbLevel = aLevel - 1; fbLevel >= 0 && tile == null; fbLevel-- ) {
            // If the tile set is not a regular quad tree, the fallbacks may have different bounds.
            if ( !regularQuadTree ) {
              tile = combineParentTiles( raster, aRasters[fbLevel], aLevel, tileX, tileY, sourceTileDst );
            } else {
              tile = getSubTileFromRaster( aRasters[fbLevel], aLevel, tileX, tileY, sourceTileDst );
            }
          }

          // Provide empty tile so it won't be attempted again
          if ( tile == null ) {
            // A null source tile keeps this position out of the last painted tiles.
            tile = emptyTile;
            sourceTileDst[0] = null;
          }

          raster.setTile( y, x, sourceTileDst[0], tile, TLinQuadTreeGXYViewRaster.TileStatus.AVAILABLE_FALLBACK );
        } // if tile at current level is null

      }
    }
  }

  /**
   * Return a tile object for a tile at the given level and position
   * using the given raster as a fallback (of a lower resolution).
   * The fallback raster is assumed to have the same bounds as the
   * tile set.
   *
   * @param aRaster The fallback raster.
   * @param aLevel The tile level to produce.
   * @param aTileX the tile x coordinate
   * @param aTileY the tile y coordinate
   * @param aSourceTileDst A destination array of size 1, to receive the source tile used in creating the tile, if any.
   * @return A tile object, or null.
   */
  private T getSubTileFromRaster( TLinQuadTreeGXYViewRaster<T> aRaster, int aLevel, long aTileX, long aTileY, TLinQuadTreeTile[] aSourceTileDst ) {
    int levelDelta = aLevel - aRaster.getQuadTreeLevel();
    // The arithmetic shift maps a tile to its ancestor levelDelta levels up. Example: tile (13, 6)
    // at level 5 with a level 3 raster gives delta 2 and ancestor (3, 1).
    long superTileX = aTileX >> levelDelta;
    long superTileY = aTileY >> levelDelta;
    int rasterX = aRaster.tileToRasterX( superTileX );
    int rasterY = aRaster.tileToRasterY( superTileY );
    T tile = aRaster.retrieveTile( rasterY, rasterX );
    if ( tile != null ) {
      aSourceTileDst[0] = aRaster.retrieveSourceTile( rasterY, rasterX );
      // The sampling mode is taken from the parent level, whose image is resampled.
      return newSubTile( superTileX, superTileY, tile, levelDelta, aTileX, aTileY, tileSet.getSamplingMode( aRaster.getQuadTreeLevel() ) );
    } else {
      return null;
    }
  }

  /**
   * Return a tile object for a level-aLevel raster tile which is not part of a quad
   * tree tileset.
   * The tile is extracted from the given parent raster if possible; otherwise
   * its parts are combined.
   *
   * @param aRaster       The raster containing the tiles in question.
   * @param aParentRaster The raster containing the parent tiles.
   * @param aLevel  The tile level.
   * @param aTileX the tile x coordinate
   * @param aTileY the tile y coordinate
   * @param aSourceTileDst A destination array of size 1, to receive the source tile used in creating the tile, if any.
   * @return A tile object, or null.
   */
  private T combineParentTiles( TLinQuadTreeGXYViewRaster<T> aRaster, TLinQuadTreeGXYViewRaster<T> aParentRaster, int aLevel, long aTileX, long aTileY, TLinQuadTreeTile[] aSourceTileDst ) {
    ILcd2DEditableBounds tileBounds = tileSet.getBounds( aLevel ).cloneAs2DEditableBounds();
    setTileBounds( aTileX, aTileY, aLevel, aRaster, tileBounds );

    int parentLevel = aParentRaster.getQuadTreeLevel();
    ILcd2DEditableBounds parentTileBounds = tileSet.getBounds( parentLevel ).cloneAs2DEditableBounds();

    int rasterX = 0;
    int rasterY = 0;
    boolean found = false;
    T tile = null;

    // First, see if the tile lies within a single parent tile
    for ( int j = 0; j < aParentRaster.getTileRowCount() && !found; j++ ) {
      for ( int i = 0; i < aParentRaster.getTileColumnCount() && !found; i++ ) {
        setTileBounds( aParentRaster.rasterToTileX( i ), aParentRaster.rasterToTileY( j ), parentLevel, aParentRaster, parentTileBounds );
        // A containing parent without a tile ends the search: found is set, the 2x2 pass is
        // skipped, and null is returned.
        if ( parentTileBounds.contains2D( tileBounds ) ) {
          tile = aParentRaster.retrieveTile( j, i );
          found = true;
          rasterX = i;
          rasterY = j;
          break;
        }
      }
    }

    // If not, combine four sub tiles
    for ( int j = 0; j < aParentRaster.getTileRowCount() && !found; j++ ) {
      for ( int i = 0; i < aParentRaster.getTileColumnCount() && !found; i++ ) {
        setTileBounds( aParentRaster.rasterToTileX( i ), aParentRaster.rasterToTileY( j ), parentLevel, aParentRaster, parentTileBounds );
        // Each parent that touches the tile is tried in turn as the top left of a 2x2 block. The
        // scan continues when the block does not contain the tile.
        if ( parentTileBounds.interacts2D( tileBounds ) ) {
          // Extend the bounds to cover the neighbouring tiles to the right and below.
          boolean edgeRight = true;
          // In the last column or row there is no neighbour. The block then stays one tile wide or
          // high, and combineTile receives null for the missing parts.
          if ( i != aParentRaster.getTileColumnCount() - 1 ) {
            parentTileBounds.setWidth( 2. * aParentRaster.getTileWidth() );
            edgeRight = false;
          }
          boolean edgeBottom = true;
          if ( j != aParentRaster.getTileRowCount() - 1 ) {
            parentTileBounds.translate2D( 0, -aParentRaster.getTileHeight() );
            parentTileBounds.setHeight( 2. * aParentRaster.getTileHeight() );
            edgeBottom = false;
          }

          if ( parentTileBounds.contains2D( tileBounds ) ) {
            T topLeft = aParentRaster.retrieveTile( j, i );
            if ( topLeft == null ) {
              // Every parent the block needs must have a tile; otherwise this level gives no
              // fallback.
              return null; // Couldn't produce fallback
            }
            T topRight = null;
            if ( !edgeRight ) {
              topRight = aParentRaster.retrieveTile( j, i + 1 );
              if ( topRight == null ) {
                return null; // Couldn't produce fallback
              }
            }
            T bottomLeft = null;
            if ( !edgeBottom ) {
              bottomLeft = aParentRaster.retrieveTile( j + 1, i );
              if ( bottomLeft == null ) {
                return null; // Couldn't produce fallback
              }
            }
            T bottomRight = null;
            if ( !edgeBottom && !edgeRight ) {
              bottomRight = aParentRaster.retrieveTile( j + 1, i + 1 );
              if ( bottomRight == null ) {
                return null; // Couldn't produce fallback
              }
            }
            tile = combineTile( topLeft, topRight, bottomLeft, bottomRight );

            // The top left tile is used as the source tile
            rasterX = i;
            rasterY = j;
            found = true;
            break;
          }
        }
      }
    }

    // parentTileBounds still holds the matched parent or extended block here, and newSubTile uses
    // it to cut out the child area.
    if ( tile != null ) {
      aSourceTileDst[0] = aParentRaster.retrieveSourceTile( rasterY, rasterX );
      return newSubTile( tile, parentTileBounds, tileBounds, tileSet.getSamplingMode( parentLevel ) );
    } else {
      return null;
    }
  }

  /**
   * Create a tile by combining four sub tiles.
   * The upperLeft tile is mandatory, the other tiles may be null.
   * This method is used for tile sets where a single fallback tile
   * does not cover the child tile.
   *
   * @param upperLeft  the upper left sub tile
   * @param upperRight the upper right sub tile
   * @param lowerLeft  the lower left sub tile
   * @param lowerRight the lower right sub tile
   * @return A composite tile.
   */
  protected abstract T combineTile( T upperLeft, T upperRight, T lowerLeft, T lowerRight );

  /**
   * Set the given bounds to the bounds of the given tile.
   *
   * @param aTileX the tile x coordinate
   * @param aTileY the tile y coordinate
   * @param aLevel the tile level
   * @param aRaster the raster providing the tile size
   * @param aBoundsSCFT the bounds to set
   */
  private void setTileBounds( long aTileX, long aTileY, int aLevel, TLinQuadTreeGXYViewRaster<T> aRaster, ILcd2DEditableBounds aBoundsSCFT ) {
    // Tile (x, y) starts at the level origin plus x tile widths and y tile heights. Example:
    // origin (-180, -90) with tiles 45 wide and high puts tile (2, 1) at x -90 to -45 and y -45 to
    // 0.
    ILcdPoint location = tileSet.getBounds( aLevel ).getLocation();
    aBoundsSCFT.setWidth( aRaster.getTileWidth() );
    aBoundsSCFT.setHeight( aRaster.getTileHeight() );
    aBoundsSCFT.move2D( location.getX() + aTileX * aRaster.getTileWidth(),
                        location.getY() + aTileY * aRaster.getTileHeight() );
  }

  /**
   * Return a child tile object, taken from the part of the parent
   * tile given by the tile bounds.
   *
   * @param aParentTile the parent tile
   * @param aParentTileBounds the bounds of the parent tile
   * @param aTileBounds the bounds of the child tile
   * @param aSamplingMode the sampling mode
   * @return A new tile.
   */
  protected abstract T newSubTile( T aParentTile, ILcdBounds aParentTileBounds, ILcdBounds aTileBounds, ELcdImageSamplingMode aSamplingMode );

  /**
   * Return a child tile object for use in {@link #getSubTileFromRaster}, which
   * generates a child tile image from parent-relative coordinates.
   *
   * @param aSuperTileX the x coordinate of the parent tile
   * @param aSuperTileY the y coordinate of the parent tile
   * @param aTile the parent tile
   * @param aSuperLevel the number of levels between the parent and the child tile
   * @param aTileX the x coordinate of the child tile
   * @param aTileY the y coordinate of the child tile
   * @param aSamplingMode the sampling mode
   * @return A new tile.
   */
  protected abstract T newSubTile( long aSuperTileX, long aSuperTileY, T aTile, int aSuperLevel, long aTileX, long aTileY, ELcdImageSamplingMode aSamplingMode );

  /**
   * Return the range of ideal tiles needed to paint the tiles that overlap the given view bounds.
   *
   * @param aLevel   The level.
   * @param aTileRowCount the number of tile rows
   * @param aTileColumnCount the number of tile columns
   * @param aTileSetBounds the tile set bounds
   * @param aTileSetWrapsAroundHorizontally
   *                 Whether the tileset wraps around horizontally.
   * @param aTileSetClosedHorizontally whether the tileset is closed horizontally
   * @param aViewModelBounds the view bounds in model coordinates
   * @param aTileRange Range to store the results in.
   * @return Whether a range of tiles was successfully calculated. Returns false if, for example,
   *         the view bounds lie horizontally outside the bounds of the tile set.
   */
  public static boolean getDesiredTiles( int aLevel,
                                         long aTileRowCount,
                                         long aTileColumnCount,
                                         ILcdBounds aTileSetBounds,
                                         boolean aTileSetWrapsAroundHorizontally,
                                         boolean aTileSetClosedHorizontally,
                                         ILcdBounds aViewModelBounds,
                                         TLinMutableTileRange aTileRange ) {

    // Tile sizes in model units for this level. Example: a tile set 360 wide with 8 columns gives
    // colW = 45.
    double colW = aTileSetBounds.getWidth() / aTileColumnCount;
    double rowH = aTileSetBounds.getHeight() / aTileRowCount;

    // The best approach here would be to decompose the +-360, 0 bounds into rectangular
    // parts for each irregular part of the view bounds.  And then to recompose the
    // result for the split parts.
    double relX0, relX1;
    // For a wrapping tile set, both x ranges are normalized into longitudes. The view is then
    // measured from the tile set origin, or from the copy of the tile set shifted by -360. Each
    // branch below handles one way the view can overlap the tile set or that shifted copy.
    if ( aTileSetWrapsAroundHorizontally ) {
      double vX0 = TLcdLonLatCoord.normalizeLon( aViewModelBounds.getLocation().getX() );
      double vX1 = vX0 + aViewModelBounds.getWidth();

      double tsX0 = TLcdLonLatCoord.normalizeLon( aTileSetBounds.getLocation().getX() );
      double tsX1 = tsX0 + aTileSetBounds.getWidth();

      // The view lies entirely in the unshifted tile set, between its start and 180.
      if ( vX0 >= tsX0 && vX1 <= 180 ) {
        relX0 = vX0 - tsX0;
        relX1 = vX1 - tsX0;
      } else if ( vX0 >= -180 && vX1 <= tsX1 - 360 ) {
        relX0 = vX0 - ( tsX0 - 360 );
        relX1 = vX1 - ( tsX0 - 360 );
      } else if ( vX0 < tsX0 && vX0 >= tsX1 - 360 && vX1 > tsX0 && vX1 <= 180 ) {
        relX0 = 0;
        relX1 = vX1 - tsX0;
      } else if ( vX0 >= -180 && vX0 < tsX1 - 360 && vX1 >= tsX1 - 360 && vX1 < tsX0 ) {
        relX0 = vX0 - ( tsX0 - 360 );
        relX1 = aTileSetBounds.getWidth();
      } else if ( vX0 >= tsX1 - 360 && vX1 < tsX0 ) {
        return false; // Bounds outside of horizontal range
      } else {
        // The tile set should be 360 wide, otherwise no tiles can be determined.
        if ( aTileSetBounds.getWidth() != 360 ) {
          return false; // Tile set not 360 wide
        } else if ( aViewModelBounds.getWidth() == 360 ) {
          // This should be painted fully. Select the range 0 to 360 (tile range included in this range)
          relX0 = 0;
          relX1 = 360;
        } else {
          // The viewbounds are not within +-180, but including 180 while wrapping.
          relX0 = vX0 - ( tsX0 - 360 );
          relX1 = vX1 - ( tsX0 - 360 );
        }
      }
    } else {
      relX0 = aViewModelBounds.getLocation().getX() - aTileSetBounds.getLocation().getX();
      relX1 = relX0 + aViewModelBounds.getWidth();
    }

    // The vertical range is not affected by wrapping around.
    double relY0 = aViewModelBounds.getLocation().getY() - aTileSetBounds.getLocation().getY();
    double relY1 = relY0 + aViewModelBounds.getHeight();

    double tx0 = relX0 / colW;
    double tx1 = relX1 / colW;
    double ty0 = relY0 / rowH;
    double ty1 = relY1 / rowH;

    // Example: take the closed 8-column level above, starting at -180, and a view from 170 to 200.
    // Then relX0 = 710 and relX1 = 740 give tx0 = 15.8 and tx1 = 16.4, so tileX0 = 15 - 8 = 7 and
    // tileX1 = 17 - 8 = 9. The width is 2: column 7, and column 8, which is column 0 taken once
    // around.
    long tileX0 = (long) Math.floor( tx0 );
    // If the tile set is closed horizontally, wrap the tile index into
    // the range of aTileColumnCount, otherwise clamp it
    if ( aTileSetClosedHorizontally ) {
      // Only a single wrap is applied. The end index may exceed the column count;
      // PaintCache.isTileInRange matches tiles beyond it by adding the column count.
      if ( tileX0 < 0 ) {
        tileX0 += aTileColumnCount;
      }
      if ( tileX0 >= aTileColumnCount ) {
        tileX0 -= aTileColumnCount;
      }
    } else {
      // For an open tile set, indices are clamped into [0, column count]. A view fully left or
      // right of the tile set therefore collapses to width 0, which computeRasterLevels treats as
      // no intersection. Example: a tile set at x 0 with 4 columns of 25 and a view from 30 to 80
      // give tx0 = 1.2 and tx1 = 3.2, so columns 1 up to 4 and w = 3.
      tileX0 = Math.min( Math.max( 0, tileX0 ), aTileColumnCount );
    }

    long tileX1 = (long) Math.ceil( tx1 );
    // If the tile set is closed horizontally, wrap the tile index into
    // the range of aTileColumnCount, otherwise clamp it
    if ( aTileSetClosedHorizontally ) {
      // The end index is exclusive, so 0 wraps to the column count rather than staying 0.
      if ( tileX1 <= 0 ) {
        tileX1 += aTileColumnCount;
      }
      if ( tileX1 > aTileColumnCount ) {
        tileX1 -= aTileColumnCount;
      }
    } else {
      tileX1 = Math.min( Math.max( 0, tileX1 ), aTileColumnCount );
    }

    // Rows never wrap; they are clamped like the columns of an open tile set.
    long tileY0 = Math.min( Math.max( 0, (long) Math.floor( ty0 ) ), aTileRowCount );
    long tileY1 = Math.min( Math.max( 0, (long) Math.ceil( ty1 ) ), aTileRowCount );
    long w = tileX1 - tileX0;
    long h = tileY1 - tileY0;
    if ( aTileSetClosedHorizontally ) {
      // If the range wraps around the horizontal model range, the width
      // runs from x0 to the end and continues from the start up to x1
      if ( w <= 0 ) {
        // After wrapping, the end can lie before the start. Example: tileX0 = 7 and tileX1 = 1 on
        // 8 columns give w = 8 - 7 + 1 = 2, covering columns 7 and 0.
        w = (int) ( aTileColumnCount - tileX0 + tileX1 );
      }
    }
    aTileRange.setLevel( aLevel );
    aTileRange.set( tileX0, tileY0, w, h );
    return true;
  }

  /**
   * Estimate the visible tiles extent rasters for
   * each tile set level. Starting from the highest level, find
   * the highest level whose raster fits the cache. Starting from the
   * found level, traverse the levels downwards to estimate each level's
   * raster extents.
   * Returns the highest level for which a tile raster could be computed,
   * which may be less than the ideal painting level due to memory
   * constraints.
   *
   * @param aChangeableRasters changeable array of rasters.
   *                           This array is filled up with the calculated raster
   *                           for each level of the tile set.
   * @param aTileSet          the tile set to be painted.
   * @param aViewModelBounds   the bounds of the view in model coordinates
   * @param aModelReference    the model reference of the tile set
   * @param aTileSetBounds     the tile set bounds
   * @return the highest resolution raster level that was found, or -1
   */
  private int computeRasterLevels( TLinQuadTreeGXYViewRaster<T>[] aChangeableRasters, ILinQuadTreeTileSet aTileSet, ILcdBounds aViewModelBounds, ILcdModelReference aModelReference, ILcdBounds aTileSetBounds ) {
    int maxLevel;

    // Find highest feasible tileset level
    for ( maxLevel = aChangeableRasters.length - 1; maxLevel >= 0; maxLevel-- ) {
      TLinMutableTileRange tileRange = new TLinMutableTileRange();

      long rows = tileSet.getTileRowCount( maxLevel );
      long cols = tileSet.getTileColumnCount( maxLevel );
      ILcdBounds levelTilesetBounds = tileSet.getBounds( maxLevel );
      boolean wrapAroundHorizontally = TLinPointAndBoundsUtil.isWrapAroundHorizontally( aModelReference, levelTilesetBounds );
      boolean closedHorizontally = TLinPointAndBoundsUtil.isClosedHorizontally( aModelReference, levelTilesetBounds );

      if ( !getDesiredTiles(
          maxLevel,
          rows,
          cols,
          levelTilesetBounds,
          wrapAroundHorizontally,
          closedHorizontally,
          aViewModelBounds,
          tileRange ) ) {
        return -1; // Intersection with the model bounds failed
      }

      long tileX0 = tileRange.getTileX();
      long tileY0 = tileRange.getTileY();
      int w = (int) tileRange.getWidth();
      int h = (int) tileRange.getHeight();
      if ( w == 0 || h == 0 ) {
        return -1; // Intersection with the model bounds failed
      }

      double colW = levelTilesetBounds.getWidth() / cols;
      double rowH = levelTilesetBounds.getHeight() / rows;

      // The 4/3 factor bounds the tiles of all lower levels of a quad tree (1 + 1/4 + 1/16 + ... =
      // 4/3). Example: a 6 by 4 raster needs 24 * 4 / 3 = 32 cache entries. With auto-increase,
      // the first level tried, the highest one, is always accepted.
      if ( autoIncreaseCacheSize || w * h * 4 / 3 <= getCacheSize() ) {
        aChangeableRasters[maxLevel] = new TLinQuadTreeGXYViewRaster<T>(
            maxLevel, tileX0, tileY0, cols, w, h, colW, rowH, levelTilesetBounds );
        break;
      }
    }

    if ( maxLevel < 0 ) {
      // Too big raster on lowest level
      return -1;
    }

    int maxNumTilesNeeded = aChangeableRasters[maxLevel].getTotalTileCount();
    if ( tileSet.isQuadTreeTileSetWithSameBounds() ) {
      // This is a regular quad tree tileset with the same bounds at each level
      for ( int level = maxLevel - 1; level >= 0; level-- ) {
        TLinQuadTreeGXYViewRaster nextLevel = aChangeableRasters[level + 1];

        // In a regular quad tree, the parent range halves the child start and rounds the exclusive
        // child end up. Example: children 5 to 8 (start 5, 4 columns) give parents from 2 up to (5
        // + 4 + 1) / 2 = 5. That is w = 3 parents, covering children 4 to 9.
        long tileX0 = nextLevel.getStartQuadTreeTileX() / 2;
        long tileY0 = nextLevel.getStartQuadTreeTileY() / 2;
        long tileX1 = ( nextLevel.getStartQuadTreeTileX() + nextLevel.getTileColumnCount() + 1 ) / 2;
        long tileY1 = ( nextLevel.getStartQuadTreeTileY() + nextLevel.getTileRowCount() + 1 ) / 2;

        int w = (int) ( tileX1 - tileX0 );
        int h = (int) ( tileY1 - tileY0 );
        // Parent tiles are twice the child size in both directions.
        double tileW = nextLevel.getTileWidth() * 2;
        double tileH = nextLevel.getTileHeight() * 2;

        long cols = aTileSet.getTileColumnCount( level );
        // Regular quad tree levels share their bounds, so the full tile set bounds are passed for
        // every level.
        aChangeableRasters[level] = new TLinQuadTreeGXYViewRaster<T>( level, tileX0, tileY0, cols, w, h, tileW, tileH, aTileSetBounds );

        maxNumTilesNeeded += aChangeableRasters[level].getTotalTileCount();
      }
    } else {
      // In an irregular tile set, each lower level is sized to cover the union of all rasters
      // above it. This lets fallbacks be looked up for every area of a higher level.
      ILcd2DEditableBounds minimalBounds = aChangeableRasters[maxLevel].getBounds().cloneAs2DEditableBounds();

      for ( int level = maxLevel - 1; level >= 0; level-- ) {
        // Determine the range covering the rasters of the higher levels
        TLinMutableTileRange tileRange = new TLinMutableTileRange();

        long rows = tileSet.getTileRowCount( level );
        long cols = tileSet.getTileColumnCount( level );
        ILcdBounds levelTilesetBounds = tileSet.getBounds( level );
        boolean wrapAroundHorizontally = TLinPointAndBoundsUtil.isWrapAroundHorizontally( aModelReference, levelTilesetBounds );
        boolean closedHorizontally = TLinPointAndBoundsUtil.isClosedHorizontally( aModelReference, levelTilesetBounds );

        if ( !getDesiredTiles(
                   level,
                   rows,
                   cols,
                   levelTilesetBounds,
                   wrapAroundHorizontally,
                   closedHorizontally,
                   minimalBounds,
                   tileRange ) ) {
          return -1;
        }

        long tileX0 = tileRange.getTileX();
        long tileY0 = tileRange.getTileY();
        int w = (int) tileRange.getWidth();
        int h = (int) tileRange.getHeight();
        double colW = levelTilesetBounds.getWidth() / cols;
        double rowH = levelTilesetBounds.getHeight() / rows;

        aChangeableRasters[level] = new TLinQuadTreeGXYViewRaster<T>( level, tileX0, tileY0, cols, w, h, colW, rowH, levelTilesetBounds );
        maxNumTilesNeeded += aChangeableRasters[level].getTotalTileCount();

        minimalBounds.setTo2DUnion( aChangeableRasters[level].getBounds() );
      }
    }
    
    if ( maxNumTilesNeeded > getCacheSize() ) {
      // Outside a paint there is no object cache, and an auto-growing cache is left as it is.
      if ( autoIncreaseCacheSize && objectCache != null ) {
        // The cache grows to at least what is needed, and by at least half. Example: size 100 with
        // 120 needed becomes 150; size 1 with 40 needed becomes 40.
        updateCacheSize( Math.max( maxNumTilesNeeded, (int) Math.round( getCacheSize() * 1.5 ) ) );

        // The paint cache may have been replaced when the cache size changed
        paintCache = objectCache.getPaintCache();
        paintCacheRef = new WeakReference<PaintCache<T>>( paintCache );

        if ( fLogger.isTraceEnabled() ) {
          fLogger.trace( "Increased cache size to " + getCacheSize() + " tiles" );
        }
      } else if ( !autoIncreaseCacheSize ) {
        if ( !cacheWarningIssued ) {
          fLogger.warn( "Cache too small for optimal pixel density (size=" + getCacheSize() + ", needed=" + maxNumTilesNeeded + "). Will not warn again." );
          cacheWarningIssued = true;
        }
        // Drop the highest levels until the rasters fit into the cache
        while ( maxNumTilesNeeded > getCacheSize() && maxLevel >= 0 ) {
          maxNumTilesNeeded -= aChangeableRasters[maxLevel].getTotalTileCount();
          aChangeableRasters[maxLevel] = null;
          maxLevel--;
        }
      }
    }

    return maxLevel;
  }

  /**
   * Called when more tiles are needed than the cache size allows.
   *
   * @param aCacheSize the new cache size.
   */
  protected abstract void updateCacheSize( int aCacheSize );

  /**
   * Request all the tiles corresponding to the given level.
   *
   * @param aRaster               The raster of tiles at the given level.
   * @param aNextRaster           The raster of tiles at the next level (with higher resolution), if any.
   * @param aViewToRepaint        The view to repaint when the tiles load, if any.
   * @param aAsyncRequestsAllowed whether the tiles may be requested asynchronously
   */
  private void requestRasterTiles( TLinQuadTreeGXYViewRaster<T> aRaster, TLinQuadTreeGXYViewRaster aNextRaster, WeakReference<ILcdGXYView> aViewToRepaint, boolean aAsyncRequestsAllowed ) {
    int width = aRaster.getTileColumnCount();
    int height = aRaster.getTileRowCount();

    // Start with the one, two or four tiles in the center.
    int dx = Math.min( width, width % 2 == 0 ? 2 : 1 );
    int dy = Math.min( height, height % 2 == 0 ? 2 : 1 );
    int x0 = width / 2 - dx / 2, y0 = height / 2 - dy / 2;

    // Loop, creating larger and larger spiral rings around the given set
    // of initial tiles, until we have just about hit the four borders
    // of the whole tile space.
    do {

      // Top row
      for ( int x = x0; x < x0 + dx; x++ ) {
        int y = y0;
        if ( x < 0 || x >= width || y < 0 || y >= height ) {
          continue;
        }
        requestRasterTile( x, y, aRaster, aNextRaster, aViewToRepaint, aAsyncRequestsAllowed );
      }

      // Right column
      for ( int y = y0 + 1; y < y0 + dy; y++ ) {
        int x = x0 + dx - 1;
        if ( x < 0 || x >= width || y < 0 || y >= height ) {
          continue;
        }
        requestRasterTile( x, y, aRaster, aNextRaster, aViewToRepaint, aAsyncRequestsAllowed );
      }

      // Bottom row
      for ( int x = x0 + dx - 2; x >= x0; x-- ) {
        int y = y0 + dy - 1;
        // When the ring is one row high, the top row has already covered it.
        if ( x < 0 || x >= width || y < 0 || y >= height || dy <= 1 ) {
          continue;
        }
        requestRasterTile( x, y, aRaster, aNextRaster, aViewToRepaint, aAsyncRequestsAllowed );
      }

      // Left column
      for ( int y = y0 + dy - 2; y >= y0 + 1; y-- ) {
        int x = x0;
        if ( x < 0 || x >= width || y < 0 || y >= height ) {
          continue;
        }

        requestRasterTile( x, y, aRaster, aNextRaster, aViewToRepaint, aAsyncRequestsAllowed );
      }

      // Expand for next ring
      x0--;
      y0--;
      dx += 2;
      dy += 2;
    }
    while ( dx <= width || dy <= height || x0 >= 0 || y0 >= 0 );
  }

  /**
   * Request the tile at the given position, unless it already has a status.
   * In a regular quad tree, a tile whose sub tiles are all present is marked
   * as a fallback instead.
   *
   * @param aRasterX          the raster position
   * @param aRasterY          the raster position
   * @param aRaster           The raster of tiles at the given level.
   * @param aNextRaster       The raster of tiles at the next level (with higher resolution), if any.
   * @param aViewRef          If not null, the view to repaint (weak reference) when the tiles load.
   * @param aAsynchronousTileRequestAllowed
   *                          whether the request can be performed asynchronously.
   */
  private void requestRasterTile( int aRasterX, int aRasterY, TLinQuadTreeGXYViewRaster<T> aRaster, TLinQuadTreeGXYViewRaster aNextRaster, WeakReference<ILcdGXYView> aViewRef, boolean aAsynchronousTileRequestAllowed ) {
    // Tiles that already have a status, from the cache pass in paint or an earlier request in this
    // paint, are left alone.
    int level = aRaster.getQuadTreeLevel();
    final long aX = aRaster.rasterToTileX( aRasterX );
    final long aY = aRaster.rasterToTileY( aRasterY );

    // Check if we have a usable tile or need to request a new one
    if ( aRaster.retrieveTileStatus( aRasterY, aRasterX ) == null ) {

      // The children are (2x, 2y) to (2x+1, 2y+1) in next-level tile coordinates. In a regular
      // quad tree, a tile whose children are all present becomes a fallback without a tile and is
      // not requested.
      if ( aNextRaster != null && areSubTilesPresent( aNextRaster, aX * 2, aY * 2 ) ) {
        if ( tileSet.isQuadTreeTileSetWithSameBounds() ) {
          // We have sub tiles, so just use them as fallback
          aRaster.setTile( aRasterY, aRasterX, null, null, TLinQuadTreeGXYViewRaster.TileStatus.AVAILABLE_FALLBACK );
          return;
        }
      }

      // Otherwise the tile is requested, unless requestWithoutParentTiles is off, the tile set is
      // a regular quad tree with a next level, and none of the children are unavailable.
      if ( requestWithoutParentTiles || !tileSet.isQuadTreeTileSetWithSameBounds() ||
           aNextRaster == null || hasUnavailableSubTiles( aNextRaster, aX * 2, aY * 2 ) ) {

        requestTile( level, aX, aY, aViewRef, aRaster, aRasterX, aRasterY, aAsynchronousTileRequestAllowed );
      }
    }
  }

  /**
   * Check whether the specified tiles of the next raster are all available.
   * WARNING: High level raster tile coordinates (aX0, aY0) relate to the tileset of the low level rasters,
   * i.e. these raster tile coordinates might exist in the next raster.
   *
   * @param aRaster a raster with a higher resolution than this one
   * @param aX0 top-left x coordinate in the tile coordinate system of this raster
   * @param aY0 top-left y coordinate in the tile coordinate system of this raster
   * @return {@code true} if all subtiles are already available or if the next raster
   *         doesn't contain the specified tiles, {@code false} otherwise
   */
  private boolean areSubTilesPresent( TLinQuadTreeGXYViewRaster aRaster, long aX0, long aY0 ) {
    long aX1 = aX0 + 1;
    long aY1 = aY0 + 1;

    final int nextRasterX0 = aRaster.tileToRasterX( aX0 );
    final int nextRasterX1 = aRaster.tileToRasterX( aX1 );
    final int nextRasterY0 = aRaster.tileToRasterY( aY0 );
    final int nextRasterY1 = aRaster.tileToRasterY( aY1 );

    // Children outside the next raster do not count against presence, so a tile whose children all
    // fall outside counts as covered.
    if ( aRaster.containsTile( nextRasterY0, nextRasterX0 ) && !aRaster.hasTile( nextRasterY0, nextRasterX0 ) ) {
      return false;
    }

    if ( aRaster.containsTile( nextRasterY0, nextRasterX1 ) && !aRaster.hasTile( nextRasterY0, nextRasterX1 ) ) {
      return false;
    }

    if ( aRaster.containsTile( nextRasterY1, nextRasterX0 ) && !aRaster.hasTile( nextRasterY1, nextRasterX0 ) ) {
      return false;
    }

    if ( aRaster.containsTile( nextRasterY1, nextRasterX1 ) && !aRaster.hasTile( nextRasterY1, nextRasterX1 ) ) {
      return false;
    }
    return true;
  }

  /**
   * Check whether any tiles of the next raster are in the specified tile area have a status of
   * UNAVAILABLE.
   * WARNING: aX0 and aY0 are not at the same tile level as the raster
   *
   * @param aRaster the raster of the next level
   * @param aX0     topleft x coordinate in the tile coordinate system of this raster
   * @param aY0     topleft y coordinate in the tile coordinate system of this raster
   * @return True if any sub tiles are unavailable, false otherwise.
   */
  private boolean hasUnavailableSubTiles( TLinQuadTreeGXYViewRaster aRaster,
                                                                       long aX0,
                                                                       long aY0 ) {
    return hasSubTilesWithStatus( aRaster, aX0, aY0, TLinQuadTreeGXYViewRaster.TileStatus.UNAVAILABLE );
  }

  /**
   * Check whether any tiles of the next raster are in the specified tile area have one of the given statuses.
   * WARNING: aX0 and aY0 are not at the same tile level as the raster
   *
   * @param aRaster the raster of the next level
   * @param aX0     topleft x coordinate in the tile coordinate system of this raster
   * @param aY0     topleft y coordinate in the tile coordinate system of this raster
   * @param aTileStatuses Tile statuses to check.
   * @return True if any tiles match the given statuses, false otherwise.
   */
  private boolean hasSubTilesWithStatus( TLinQuadTreeGXYViewRaster aRaster,
                                         long aX0,
                                         long aY0,
                                         TLinQuadTreeGXYViewRaster.TileStatus... aTileStatuses ) {
    long aX1 = aX0 + 1;
    long aY1 = aY0 + 1;

    final int nextRasterX0 = aRaster.tileToRasterX( aX0 );
    final int nextRasterX1 = aRaster.tileToRasterX( aX1 );
    final int nextRasterY0 = aRaster.tileToRasterY( aY0 );
    final int nextRasterY1 = aRaster.tileToRasterY( aY1 );

    // Children outside the next raster are ignored.
    if ( aRaster.containsTile( nextRasterY0, nextRasterX0 ) ) {
      if ( aRaster.hasTileStatus( nextRasterY0, nextRasterX0, aTileStatuses ) ) {
        return true;
      }
    }

    if ( aRaster.containsTile( nextRasterY0, nextRasterX1 ) ) {
      if ( aRaster.hasTileStatus( nextRasterY0, nextRasterX1, aTileStatuses ) ) {
        return true;
      }
    }

    if ( aRaster.containsTile( nextRasterY1, nextRasterX0 ) ) {
      if ( aRaster.hasTileStatus( nextRasterY1, nextRasterX0, aTileStatuses ) ) {
        return true;
      }
    }

    if ( aRaster.containsTile( nextRasterY1, nextRasterX1 ) ) {
      if ( aRaster.hasTileStatus( nextRasterY1, nextRasterX1, aTileStatuses ) ) {
        return true;
      }
    }

    return false;
  }

  /**
   * Cancel all tile requests except those for tiles at aMaxLevel within the range of its raster.
   *
   * @param aChangeableRasters the rasters per level
   * @param aMaxLevel the maximum level
   * @see #cancelStaleRequestsIn(PaintCache , ILinQuadTreeTileSet , TLinQuadTreeGXYViewRaster[] , int)
   */
  private void cancelStaleRequests( TLinQuadTreeGXYViewRaster<T>[] aChangeableRasters, int aMaxLevel ) {
    cancelStaleRequestsIn( paintCache, tileSet, aChangeableRasters, aMaxLevel );
  }

  /**
   * Cancel all tile requests except those for tiles at aMaxLevel within the range of its raster.
   *
   * @param aPaintCache the paint cache holding the requests
   * @param aTileSet the tile set to cancel the requests on
   * @param aChangeableRasters the rasters per level
   * @param aMaxLevel the maximum level
   */
  private void cancelStaleRequestsIn( PaintCache<T> aPaintCache, ILinQuadTreeTileSet aTileSet, TLinQuadTreeGXYViewRaster<T>[] aChangeableRasters, int aMaxLevel ) {
    List<TileRequest> requestsToCancel = new ArrayList<TileRequest>();
    synchronized( aPaintCache.lock ) {
      aPaintCache.requests.size();
      for ( Iterator<Map.Entry<TileKey, TileRequest<T>>> it = aPaintCache.requests.entrySet().iterator(); it.hasNext(); ) {
        Map.Entry<TileKey, TileRequest<T>> entry = it.next();
        TileKey key = entry.getKey();
        // Keep requests at the maximum level which are in range of its raster
        if ( key.level == aMaxLevel && aChangeableRasters[key.level].containsQuadTreeTile( key.fTileX, key.fTileY ) ) {
          continue;
        }
        it.remove();
        requestsToCancel.add( entry.getValue() );
      }
    }
    for ( TileRequest request : requestsToCancel ) {
      // Cancelled outside the lock, since the callbacks take it.
      aTileSet.cancelTile( request.key.level, request.key.fTileX, request.key.fTileY, request );
    }
  }

  /**
   * Remove any tiles in the cache for levels higher than aMaxLevel or outside the range for their level.
   *
   * @param aChangeableRasters the rasters per level
   * @param aMaxLevel the maximum level
   * @see #removeStaleCachedTilesIn(PaintCache , TLinQuadTreeGXYViewRaster[] , double)
   */
  private void removeStaleCachedTiles( TLinQuadTreeGXYViewRaster<T>[] aChangeableRasters, double aMaxLevel ) {
    removeStaleCachedTilesIn( paintCache, aChangeableRasters, aMaxLevel );
  }

  /**
   * Remove any tiles in the cache for levels higher than aMaxLevel or outside the range for their level.
   *
   * @param aPaintCache the paint cache holding the tiles
   * @param aChangeableRasters the rasters per level
   * @param aMaxLevel the maximum level
   */
  private void removeStaleCachedTilesIn( PaintCache<T> aPaintCache, TLinQuadTreeGXYViewRaster<T>[] aChangeableRasters, double aMaxLevel ) {
    int numRemovedEntries = 0;
    synchronized( aPaintCache.lock ) {
      aPaintCache.getTileCache().size();
      for ( Iterator<Map.Entry<TileKey, CachedTile2<T>>> it = aPaintCache.getTileCache().entrySet().iterator(); it.hasNext(); ) {
        Map.Entry<TileKey, CachedTile2<T>> entry = it.next();
        TileKey key = entry.getKey();
        // Tiles at or below the painted level survive only inside their level's raster.
        if ( key.level <= aMaxLevel && aChangeableRasters[key.level].containsQuadTreeTile( key.fTileX, key.fTileY ) ) {
          continue;
        }
        it.remove();
        numRemovedEntries++;
      }
    }
  }

  /**
   * Request the tile if it is not cached yet or if the cached tile is outdated.
   * A cached tile is set in the raster right away.
   *
   * @param aLevel the tile level
   * @param aTileX the tile x coordinate
   * @param aTileY the tile y coordinate
   * @param aGXYViewRef           the view to repaint when the tile arrives, if any.
   * @param aRaster the raster to set the tile in
   * @param aRasterX the raster x position
   * @param aRasterY the raster y position
   * @param aAsynchronousRequest  whether the request can be performed asynchronously.
   */
  private void requestTile( int aLevel,
                            long aTileX,
                            long aTileY,
                            WeakReference<ILcdGXYView> aGXYViewRef,
                            TLinQuadTreeGXYViewRaster<T> aRaster,
                            int aRasterX,
                            int aRasterY,
                            boolean aAsynchronousRequest ) {
    T rasterTile;
    boolean requestForOutdatedTile = false;

    TLinQuadTreeTile tileToUpdate = null;
    TileRequest<T> request = null;

    // The cache lookup and the request registration happen under one lock. A callback, which takes
    // the same lock, cannot run in between.
    synchronized( paintCache.lock ) {
      CachedTile2<T> tile = getCachedTile( aLevel, aTileX, aTileY );

      if ( tile != null ) {
        // A tile is in the cache, replace the image to use
        rasterTile = tile.getRasterTile();
        if ( rasterTile == getUnavailableTile() ) {
          // nothing to display
          aRaster.setTile( aRasterY, aRasterX, null, null, TLinQuadTreeGXYViewRaster.TileStatus.UNAVAILABLE );
        } else {
          aRaster.setTile( aRasterY, aRasterX, tile.getTile(), rasterTile, TLinQuadTreeGXYViewRaster.TileStatus.AVAILABLE );
        }

        // Check whether a new instance of this tile must be retrieved in the cache.
        if ( tile.isExpired( paintTime, updateInterval ) ) {
          // If this map is the first map to realize that the tile is outdated...
          if ( tile.markOutdated() ) {
            // Issue the tile request
            requestForOutdatedTile = true;
            // This is reached at most once per cached tile, since markOutdated only returns true
            // the first time; later paints keep showing the old image. A cached entry without a
            // source tile, such as the unavailable marker, is requested afresh by key.
            tileToUpdate = tile.getTile();
            if ( tileToUpdate != null ) {
              // We have a tile already, so request an update
              request = new TileRequest<T>(
                  tileToUpdate, selfRef, paintCacheRef, aGXYViewRef );
            } else {
              // No tile
              request = new TileRequest<T>(
                  new TileKey( aLevel, aTileX, aTileY ), selfRef, paintCacheRef, aGXYViewRef );
            }
            // An update is dropped when a request for the key is already pending.
            if ( !paintCache.requests.containsKey( request.getKey() ) ) {
              paintCache.requests.put( request.getKey(), request );
            } else {
              request = null;
            }
          }
        }
      } else {
        // No tile yet, issue the request
        requestForOutdatedTile = false;
        request = new TileRequest<T>(
            new TileKey( aLevel, aTileX, aTileY ), selfRef, paintCacheRef, aGXYViewRef );

        // When requesting asynchronously, don't request a tile that is already being requested.
        if ( aAsynchronousRequest &&
             paintCache.requests.containsKey( request.getKey() ) ) {
          // Flag that we're waiting for this one
          request = null;

          aRaster.setTile( aRasterY, aRasterX, null, null, TLinQuadTreeGXYViewRaster.TileStatus.REQUESTING );
        } else {
          // Synchronous requests are always registered and replace any pending request for the
          // key. The replaced request's callbacks then find isStale true and change nothing.
          paintCache.requests.put( request.getKey(), request );
        }
      }
    }

    // The tile set is called outside the paint cache lock because its callbacks take that lock.
    if ( request != null ) {
      if ( tileToUpdate != null ) {
        tileSet.updateTile( tileToUpdate, request, aAsynchronousRequest );
      } else {
        tileSet.produceTile( request.key.level, request.key.fTileX, request.key.fTileY, request, aAsynchronousRequest );
      }

      // If the tile was already received, its callback has put it in the cache.
      // Otherwise the tile is marked as REQUESTING_NEW.
      if ( request.markViewForRepaint( aGXYViewRef ) ) {
        // The tile has become available already
        CachedTile2<T> tile = getCachedTile( aLevel, aTileX, aTileY );
        if ( tile != null ) {
          // A tile is in the cache, replace the image to use
          rasterTile = tile.getRasterTile();

          if ( rasterTile == getUnavailableTile() ) {
            // nothing to display
            aRaster.setTile( aRasterY, aRasterX, null, null, TLinQuadTreeGXYViewRaster.TileStatus.UNAVAILABLE );
          } else {
            aRaster.setTile( aRasterY, aRasterX, tile.getTile(), rasterTile, TLinQuadTreeGXYViewRaster.TileStatus.AVAILABLE );
          }
        }
      } else if ( !requestForOutdatedTile ){
        // Outdated tiles keep the AVAILABLE status and old image set above while their update is
        // pending.
        aRaster.setTile( aRasterY, aRasterX, null, null, TLinQuadTreeGXYViewRaster.TileStatus.REQUESTING_NEW );
      }
    }
  }
  
  /**
   * Return the cached tile at the given position, or null if there is none.
   *
   * @param aLevel the tile level
   * @param aTileX the tile x coordinate
   * @param aTileY the tile y coordinate
   * @return the cached tile, or null
   */
  private CachedTile2<T> getCachedTile( final int aLevel, final long aTileX, final long aTileY ) {
    synchronized( paintCache.lock ) {
      // The shared key is mutated for every lookup and only passed to get, never stored. Storing
      // it would let later lookups change a key inside the map.
      tileKey.set( aLevel, aTileX, aTileY );
      return paintCache.getTileCache().get( tileKey );
    }
  }

  public void addStatusListener( ILcdStatusListener aStatusListener ) {
    synchronized( statusLock ) {
      if ( fStatusEventSupport == null ) {
        fStatusEventSupport = new TLcdStatusEventSupport();
      }
      fStatusEventSupport.addStatusListener( aStatusListener );
    }
  }

  public void removeStatusListener( ILcdStatusListener aStatusListener ) {
    synchronized( statusLock ) {
      if ( fStatusEventSupport != null ) {
        fStatusEventSupport.removeStatusListener( aStatusListener );
      }
    }
  }

  private void updateProgress( ILcdGXYView aView, Object aObject ) {
    synchronized( statusLock ) {
      if ( fStatusEventSupport == null || aView == null || aObject == null ) {
        return;
      }
      // Lock order here is the status lock, then the cache lock inside getTileContext, then the
      // tile set cache's own monitor.
      TLinQuadTreeTileContext tileContext = getTileContext( aObject );
      if ( tileContext == null ) {
        return;
      }

      int storedPendingTileCount = getPendingTileCount( aView, aObject );
      int currentPendingTiles = tileContext.getPendingTileCount();
      // Progress starts when the pending count goes from 0 to non-zero, and later such transitions
      // report progress. Example: 6 tiles in the context with 2 pending give a total of 8 and
      // progress 0.75.
      if ( storedPendingTileCount == 0 && currentPendingTiles != 0 ) {
        int total = tileContext.getTiles().size() + currentPendingTiles;
        double progress = ( ( ( double) ( total - currentPendingTiles ) ) / total );
        if ( progressEvent == null ) {
          progressEvent = TLcdStatusEvent.startProgress( fStatusEventSupport.asListener(), statusSource, "Retrieving raster tiles." );
        } else {
          progressEvent.progress( progress );
        }
      } else if ( storedPendingTileCount != 0 && currentPendingTiles == 0 && progressEvent != null ) {
        progressEvent.end();
        progressEvent = null;
      }
      setPendingTileCount( aView, aObject, currentPendingTiles );
    }
  }

  private void setPendingTileCount( ILcdGXYView aView, Object aObject, int aPendingTileCount ) {
    // Both maps are weak, so counts do not keep views or objects alive. An unknown view or object
    // counts as 0 pending.
    Map<Object, Integer> pendingForView = pendingTileCounts.get( aView );
    if ( pendingForView == null ) {
      pendingForView = new WeakHashMap<Object, Integer>();
      pendingTileCounts.put( aView, pendingForView );
    }
    pendingForView.put( aObject, aPendingTileCount );
  }

  private int getPendingTileCount( ILcdGXYView aView, Object aObject ) {
    Map<Object, Integer> pendingForView = pendingTileCounts.get( aView );
    if ( pendingForView == null ) {
      return 0;
    }
    Integer pendingCount = pendingForView.get( aObject );
    return ( pendingCount == null ) ? 0 : pendingCount;
  }


  /**
   * Return the empty tile to use for tiles for which no tile or
   * fallback tile is available.
   *
   * @return the empty tile
   */
  protected abstract T getEmptyTile();

  /**
   * Return the unavailable tile result to use for tiles that are not available.
   *
   * @return the unavailable tile.
   */
  protected abstract T getUnavailableTile();

  /**
   * Create a new tile object from a source tile.
   *
   * @param aQuadTreeTile A source tile.
   * @return A new image for the given tile.
   */
  protected abstract T createViewRasterTile( TLinQuadTreeTile aQuadTreeTile );

  /**
   * Clones this painter support. The clone gets its own caches, locks,
   * bounds painter and status event support.
   *
   * @throws CloneNotSupportedException if the object cannot be cloned.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    ALinGXYQuadTreeTileSetPainterSupport<T> clone = (ALinGXYQuadTreeTileSetPainterSupport<T>) super.clone();
    clone.paintedObject = null;
    clone.objectCache = null;

    // In case some painting operation is still in progress,
    // we have to ensure that it can never do anything to the new painting support,
    // by giving it its own locks and caches.
    clone.cacheLock = new Object();
    clone.objectCaches = new TLcdWeakIdentityHashMap<Object, TileSetCache<T>>();
    clone.selfRef = new WeakReference<ALinGXYQuadTreeTileSetPainterSupport<T>>( clone );
    clone.paintCache = null;
    clone.paintCacheRef = null;
    clone.tileKey = new TileKey();

    clone.boundsPainter = (TLcdGXYBoundsPainter) boundsPainter.clone();

    clone.statusLock = new Object();
    clone.pendingTileCounts = new WeakHashMap<ILcdGXYView, Map<Object, Integer>>();
    // The clone reports no status until initStatusEventSource is called, and it starts without
    // listeners.
    clone.statusSource = null;
    clone.fStatusEventSupport = null;

    return clone;
  }

  /**
   * Request for a given tile. It receives the callbacks of the tile set
   * and stores the result in the paint cache.
   *
   * @param <T> Type of images to be painted.
   */
  private static class TileRequest<T> implements ILinQuadTreeTileCallback {

    /**
     * The painter, paint cache and view are held only weakly, so a pending request keeps none of
     * them alive. Once the painter or paint cache is collected, the callbacks do nothing.
     */
    private final WeakReference<ALinGXYQuadTreeTileSetPainterSupport<T>> painterRef;
    //WARNING: Requests are stored in the {@link PaintCache}, thus it should not hold a strong reference to it
    private WeakReference<PaintCache<T>> paintCacheRef;
    private WeakReference<ILcdGXYView> viewRef;
    private final TileKey key; // tile to be painted with this image
    private boolean tileReceived;
    private TLinQuadTreeTile sourceTile;

    /**
     * Create a new TileRequest for updating a tile.
     *
     * @param aTile            The tile being updated.
     * @param aPainterRef The painter
     * @param aPaintCacheRef The paint cache
     * @param aViewRef The view
     */
    public TileRequest( TLinQuadTreeTile aTile, WeakReference<ALinGXYQuadTreeTileSetPainterSupport<T>> aPainterRef, WeakReference<PaintCache<T>> aPaintCacheRef, WeakReference<ILcdGXYView> aViewRef ) {
      this( new TileKey( aTile.getLevel(), aTile.getTileX(), aTile.getTileY() ), aPainterRef, aPaintCacheRef, aViewRef );
      sourceTile = aTile;
    }

    /**
     * Create a new TileRequest.
     *
     * @param aKey The desired tile key.
     * @param aPainterRef The painter
     * @param aPaintCacheRef The paint cache
     * @param aViewRef The view
     */
    public TileRequest( TileKey aKey, WeakReference<ALinGXYQuadTreeTileSetPainterSupport<T>> aPainterRef, WeakReference<PaintCache<T>> aPaintCacheRef, WeakReference<ILcdGXYView> aViewRef ) {
      key = aKey;
      painterRef = aPainterRef;
      paintCacheRef = aPaintCacheRef;
      viewRef = aViewRef;
    }

    @Override
    public String toString() {
      return key.toString();
    }

    /**
     * Synchronized together with markViewForRepaint, so tileReceived and viewRef stay consistent
     * between the painting thread and callback threads.
     */
    @Override
    public synchronized void tileAvailable( final TLinQuadTreeTile aTile ) {
      ALinGXYQuadTreeTileSetPainterSupport<T> rasterPainter = painterRef.get();
      PaintCache<T> paintInfo = paintCacheRef.get();
      if ( rasterPainter == null || paintInfo == null ) {
        // painter is disposed or paint has been cancelled
        return;
      }

      int level = aTile.getLevel();
      long tileX = aTile.getTileX();
      long tileY = aTile.getTileY();
      // The view image is created before the paint cache lock is taken.
      T rasterTile = rasterPainter.createViewRasterTile( aTile );

      boolean invalidateView = false;

      ILcdGXYView gxyView = viewRef != null ? viewRef.get() : null;
      synchronized( paintInfo.lock ) {
        // isStale also removes this request from the pending map, so only the first callback of
        // the current request is applied.
        if ( !isStale( paintInfo ) && paintInfo.isTileInRange( level, tileX, tileY ) ) {
          // Put the received tile in the cache
          final TileKey key = new TileKey( level, tileX, tileY );
          paintInfo.getTileCache().put( key, new CachedTile2<T>( aTile, rasterTile ) );

          if ( gxyView != null ) {
            // An update that returns the same tile instance does not repaint. Otherwise at most
            // one repaint per paint is claimed.
            if ( aTile != sourceTile ) {
              if ( paintInfo.tryClaimRepaint( level, tileX, tileY, sourceTile != null ) ) {
                // Tile is available asynchronously and we need to update the view
                invalidateView = true;
              }
            }
          }
        }
      } // synchronized paintInfo.lock
      if ( invalidateView ) {
        // Calling invalidate outside synchronized block to avoid deadlocks
        Objects.requireNonNull( gxyView ).invalidate( gxyView.isAutoUpdate() && gxyView.isAsynchronousAllowed(), this, "New raster tile available." );
      }
      // This is set while this request's lock is held. markViewForRepaint takes the same lock and,
      // once the flag is set, reports the tile as received.
      tileReceived = true;
      rasterPainter.updateProgress( paintInfo.getView(), paintInfo.getObject() );
    }

    @Override
    public synchronized void tileNotAvailable( final int aLevel, final long aTileX, final long aTileY, final Exception aException ) {
      ALinGXYQuadTreeTileSetPainterSupport<T> rasterPainter = painterRef.get();
      PaintCache<T> paintInfo = paintCacheRef.get();
      if ( rasterPainter == null || paintInfo == null ) {
        //painter is disposed or paint has been cancelled
        return;
      }

      boolean invalidateView = false;
      final ILcdGXYView gxyView = viewRef != null ? viewRef.get() : null;
      synchronized( paintInfo.lock ) {
        if ( !isStale( paintInfo ) && paintInfo.isTileInRange( aLevel, aTileX, aTileY ) ) {
          TileKey key = new TileKey( aLevel, aTileX, aTileY );

          // Only invalidate the view when a tile was replaced.
          invalidateView = markTileUnavailable( key, aException, rasterPainter, paintInfo) && gxyView != null;
        }
        // Exceptions reach the handler even for stale or out-of-range requests.
        if ( aException != null && rasterPainter.getExceptionHandler() != null ) {
          rasterPainter.getExceptionHandler().handleException( aException );
        }
      } // synchronized paintInfo.lock

      if ( invalidateView ) {
        // Calling invalidate outside synchronized block to avoid deadlocks
        Objects.requireNonNull( gxyView ).invalidate( gxyView.isAutoUpdate() && gxyView.isAsynchronousAllowed(), this, "Raster tile no longer available." );
      }
      tileReceived = true;
      rasterPainter.updateProgress( paintInfo.getView(), paintInfo.getObject() );
    }
    
    private boolean markTileUnavailable( TileKey aKey, Exception aException, ALinGXYQuadTreeTileSetPainterSupport<T> aRasterPainter, PaintCache<T> aPaintInfo ) {
      final CachedTile2<T> oldCachedTile;
      final CachedTile2<T> cachedTile;

      // If we have an error, and there is available an outdated
      // tile, we prefer showing it to nothing at all. Only if
      // we can't find an available tile we have to show an unavailable image.
      if ( ( aException != null ) && aRasterPainter.isAllowOutdatedTiles() && ( oldCachedTile = aPaintInfo.getTileCache().get( aKey ) ) != null ) {
        // Re-wrapping the outdated tile gives it a fresh creation time and clears the outdated
        // flag. It is then not requested again until the update interval passes.
        cachedTile = new CachedTile2<T>( oldCachedTile.getTile(), oldCachedTile.getRasterTile() );
      } else {
        cachedTile = new CachedTile2<T>( null, aRasterPainter.getUnavailableTile() );
      }

      CachedTile2<T> oldTile = aPaintInfo.getTileCache().put( aKey, cachedTile );
      // True only when the replaced entry had a source tile.
      return ( oldTile != null ) && ( oldTile.getTile() != null );
    }

    private boolean isStale( PaintCache aPaintInfo ) {
      if ( aPaintInfo.requests.get( key ) != this ) {
        // This request has been replaced by a newer request or it has been cancelled already.
        // Do not cache the tile or update the paint.
        return true;
      } else {
        aPaintInfo.requests.remove( key );
        return false;
      }
    }

    /**
     * Sets the view to repaint when the tile arrives, unless the tile was already received.
     *
     * @param aViewRef the view to repaint
     * @return true iff the tile has already been received
     */
    public synchronized boolean markViewForRepaint( WeakReference<ILcdGXYView> aViewRef ) {
      // True means the callback already ran, so the painter reads the cache itself instead of
      // waiting for a repaint.
      if ( tileReceived ) {
        return true;
      }
      viewRef = aViewRef;
      return false;
    }

    public TileKey getKey() {
      return key;
    }

    /**
     * Returns false for requests already handled; the new paint cache then drops them.
     */
    public synchronized boolean attachPaintCache( WeakReference<PaintCache<T>> aPaintCacheRef ) {
      if ( tileReceived ) {
        // Tile request has already been handled by callback: do not attach to paint cache
        return false;
      } else {
        // Attach weak reference to new paint cache to avoid binding too long to paint cache
        paintCacheRef = aPaintCacheRef;
        return true;
      }
    }
  }

  /**
   * Key of a tile: its level and tile coordinates.
   * The painting thread reuses a single instance for cache lookups.
   */
  private static class TileKey {
    int level;
    long fTileX;
    long fTileY;

    /**
     * Creates a key used as a struct. The values of
     * the fields must be set manually.
     */
    public TileKey() {
    }

    /**
     * Creates a key.
     *
     * @param aLevel the tile set level
     * @param aTileX the tile x value
     * @param aTileY the tile y value
     */
    public TileKey( int aLevel, long aTileX, long aTileY ) {
      level = aLevel;
      fTileX = aTileX;
      fTileY = aTileY;
    }

    /**
     * Set the values.
     *
     * @param aLevel the tile set level
     * @param aTileX the tile x value
     * @param aTileY the tile y value
     */
    public void set( int aLevel, long aTileX, long aTileY ) {
      level = aLevel;
      fTileX = aTileX;
      fTileY = aTileY;
    }

    @Override
    public boolean equals( Object o ) {
      if ( this == o ) return true;
      if ( o == null || getClass() != o.getClass() ) return false;

      TileKey tileKey = (TileKey) o;

      if ( level != tileKey.level ) return false;
      if ( fTileX != tileKey.fTileX ) return false;
      if ( fTileY != tileKey.fTileY ) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = level;
      // Each long is folded the same way as Long.hashCode.
      result = 31 * result + (int) ( fTileX ^ ( fTileX >>> 32 ) );
      result = 31 * result + (int) ( fTileY ^ ( fTileY >>> 32 ) );
      return result;
    }

    @Override
    public String toString() {
      return "TileKey{" +
             "fLevel=" + level +
             ", fTileX=" + fTileX +
             ", fTileY=" + fTileY +
             '}';
    }
  }

  /**
   * Container class for a tile set and its cache.
   *
   * @param <T> The image type.
   */
  private static class TileSetCache<T> {
    private ILinQuadTreeTileSet tileSet;

    // Keep strong reference to the current paint cache so it won't be GC'd
    private PaintCache<T> paintCache;

    // Weak reference to the object, so the cache does not keep it alive.
    private WeakReference<Object> objectRef;

    /**
       * Create a new tile set cache.
       *
       * @param aTileSet the tile set
       * @param aObject the object the tile set belongs to
       */
      public TileSetCache( ILinQuadTreeTileSet aTileSet, Object aObject ) {
        tileSet = aTileSet;
        objectRef = new WeakReference<Object>( aObject );
      }

    @Override
    protected void finalize() throws Throwable {
      // A tile set cache that is replaced, or dropped from the map without clearCache, is disposed
      // here when it is collected.
      dispose();
      super.finalize();
    }

    /**
     * Return the tile set.
     *
     * @return the tile set
     */
    public synchronized ILinQuadTreeTileSet getTileSet() {
      return tileSet;
    }

    /**
     * Return the paint cache
     *
     * @return the paint cache, or null
     */
    public synchronized PaintCache<T> getPaintCache() {
      return paintCache;
    }

    /**
     * Create a tile context for this tile set.
     *
     * @return the tile context, or null if there is no paint cache
     */
    public synchronized TLinQuadTreeTileContext createTileContext() {
      PaintCache<T> paintCache = getPaintCache();
      if ( paintCache == null ) {
        return null;
      } else {
        ILinQuadTreeTileSet tileSet = getTileSet();
        Map<TLinQuadTreeTileID,TLinQuadTreeTile> tileMap = paintCache.getLastPaintedTiles();
        // The pending count is the number of requests still held by the paint cache.
        return new TLinQuadTreeTileContext( tileSet, tileMap, paintCache.requests.size() );
      }
    }

    /**
     * Set the paint cache.
     *
     * @param aPaintCache the paint cache
     */
    public synchronized void setPaintCache( PaintCache<T> aPaintCache ) {
      paintCache = aPaintCache;
    }

    /**
     * Dispose of the tile set.
     * This will first dispose of the paint cache, then the tile set.
     */
    private synchronized void dispose() {
      // Requests are cancelled on the tile set before the tile set itself is disposed.
      if ( paintCache != null ) {
        paintCache.disposeRequests( tileSet );
      }
      // Both references are nulled, so a second dispose, as from clearCache followed by finalize,
      // does nothing.
      paintCache = null;
      if ( tileSet != null ) {
        tileSet.dispose();
      }
      tileSet = null;
    }
  }

  /**
   * Container class for bundling the info needed by the painter:
   * the pending requests, the cached tiles, the tile ranges of the
   * last paint and the last painted tiles.
   */
  private static class PaintCache<T> {


    // Keep track of the object and its view for the tile context
    private final WeakReference<Object> objectRef;
    private final WeakReference<ILcdGXYView> viewRef;

    /**
     * Synchronization between reading and writing ranges and cache,
     * and cleaning up soft-referenced tile set cache.
     */
    private final Object lock = new Object();
    /**
     * There is at most one request per key. A newer request for the same key makes the older one
     * stale.
     */
    private final Map<TileKey, TileRequest<T>> requests = new HashMap<TileKey, TileRequest<T>>();

    private final int workingSetSize;

    // Soft-referenced so it won't keep holding large image data in memory.
    private SoftReference<TLinLRUCache<TileKey, CachedTile2<T>>> softTileCache;

    /**
     * Hard reference to the required tile cache map to avoid GC.
     */
    private TLinLRUCache<TileKey, CachedTile2<T>> activeTileCache;

    /**
     * Indexed by level. Levels not in the last paint are null, and isTileInRange rejects them.
     */
    private final TLinQuadTreeTileRange[] tileRanges;

    private final boolean[] levelsToRepaint;

    // Whether a repaint can still be triggered for the last paint.
    private boolean repaintPending;

    // The tile set bounds in model coordinates
    private final ILcdBounds tileSetBounds;

    private final boolean closedHorizontally;

    /**
     * Level 0 tile counts. isTileInRange derives other levels' column counts from them by doubling
     * per level.
     */
    private final long level0RowCount;

    private final long level0ColumnCount;

    // Keep a reference to the last painted tiles, for use in the tile context.
    private final Object lastPaintedLock = new Object();
    private SoftReference<Map<TLinQuadTreeTileID, TLinQuadTreeTile>> lastPaintedSoftRef;
    private SoftReference<Map<TLinQuadTreeTileID, TLinQuadTreeTile>> lastPaintedTiles;

    /**
     * Cache of the view raster.
     */
    private TLinQuadTreeGXYViewRaster.Cache rasterCache;

    /**
     * @param aObjectRef           Weak reference to the object to use as a tile set key.
     * @param aViewRef             Weak reference to the view to use.
     * @param aWorkingSetSize      the size of the tile cache
     * @param aTileRangesToCache   the tile range per level
     * @param aLevelsToRepaint     An array of booleans indicating which levels should trigger a repaint.
     * @param aTileSetBounds       the tile set bounds
     * @param aClosedHorizontally  boolean indicating whether or not the tile set is closed horizontally
     * @param aLevel0TileRowCount  the number of tile rows at level 0
     * @param aLevel0TileColumnCount the number of tile columns at level 0
     */
    public PaintCache( WeakReference<Object> aObjectRef,
                       WeakReference<ILcdGXYView> aViewRef,
                       int aWorkingSetSize,
                       TLinQuadTreeTileRange[] aTileRangesToCache,
                       boolean[] aLevelsToRepaint,
                       ILcdBounds aTileSetBounds,
                       boolean aClosedHorizontally,
                       long aLevel0TileRowCount,
                       long aLevel0TileColumnCount ) {

      objectRef = aObjectRef;
      viewRef = aViewRef;
      workingSetSize = aWorkingSetSize;
      tileRanges = aTileRangesToCache;
      levelsToRepaint = aLevelsToRepaint;
      tileSetBounds = aTileSetBounds;
      closedHorizontally = aClosedHorizontally;
      level0RowCount = aLevel0TileRowCount;
      level0ColumnCount = aLevel0TileColumnCount;
    }

    /**
     * Construct a new PaintCache using a working set size, from the
     * ranges and levels of the given cache.
     * The requests and cached tiles are moved to the new cache.
     *
     * @param aPaintCache the previous paint cache
     * @param aWorkingSetSize the new size of the tile cache
     */
    public PaintCache( PaintCache<T> aPaintCache, int aWorkingSetSize ) {
      this( aPaintCache.objectRef, aPaintCache.viewRef,
            aWorkingSetSize,
            aPaintCache.tileRanges.clone(),
            aPaintCache.levelsToRepaint.clone(),
            aPaintCache.tileSetBounds,
            aPaintCache.closedHorizontally,
            aPaintCache.level0RowCount,
            aPaintCache.level0ColumnCount );
      // The new cache's lock is taken first, with the old one's nested inside; no other thread can
      // reach the new cache yet.
      synchronized( lock ) {
        synchronized( aPaintCache.lock ) {
          requests.putAll( aPaintCache.requests );
        }
        // The copied requests are from the previous paintcache, so attach to new paint cache or remove.
        WeakReference<PaintCache<T>> thisRef = new WeakReference<PaintCache<T>>( this );
        Iterator<TileRequest<T>> it = requests.values().iterator();
        while ( it.hasNext() ) {
          TileRequest<T> request = it.next();
          if ( !request.attachPaintCache( thisRef ) ) {
            it.remove();
          }
        }

        synchronized( aPaintCache.lock ) {
          // Move the cached tiles to the new cache.
          getTileCache().putAll( aPaintCache.getTileCache() );

          // Clear old cache contents
          aPaintCache.getTileCache().clear();

          // clear requests
          aPaintCache.requests.clear();
        }
      }
    }

    public void setRasters( TLinQuadTreeGXYViewRaster[] aRasters ) {
      // Re-arms the single repaint allowed per paint.
      repaintPending = true;
      Arrays.fill( tileRanges, null );
      Arrays.fill( levelsToRepaint, false );
      boolean repaint = true;
      // Levels are walked from the top. The highest raster always triggers repaints; a lower level
      // does so only while every level above it is incomplete. Example: with levels 0 to 3 and
      // level 3 complete, tiles arriving at levels 0 to 2 no longer repaint.
      for ( int level = aRasters.length - 1; level >= 0; level-- ) {
        TLinQuadTreeGXYViewRaster raster = aRasters[level];
        if ( raster != null ) {
          levelsToRepaint[level] = repaint;
          tileRanges[level] = new TLinQuadTreeTileRange( raster.getQuadTreeLevel(),
                  raster.getStartQuadTreeTileX(),
                  raster.getStartQuadTreeTileY(),
                  raster.getStartQuadTreeTileX() + raster.getTileColumnCount(),
                  raster.getStartQuadTreeTileY() + raster.getTileRowCount() );

          // Lower levels only trigger a repaint while this level is incomplete.
          repaint &= raster.getAvailableTileCount() + raster.getFallbackTileCount() < raster.getTotalTileCount();
        }
      }
    }

    public boolean isTileInRange( int aLevel, long aTileX, long aTileY ) {
      TLinQuadTreeTileRange tileRange = tileRanges[aLevel];
      if ( tileRange == null ) {
        return false;
      }
      long tileX;
      // A tile index that lies before the range start is wrapped by the level's column count.
      // Example: 4 columns at level 0 give 16 at level 2, so a range starting at 14 and 4 columns
      // wide includes tile 1 as 1 + 16 = 17.
      for ( tileX = aTileX; closedHorizontally && tileX < tileRange.getStartX(); tileX += level0ColumnCount << aLevel ) {
        // Wrapped around horizontally
      }
      return tileRange.contains( tileX, aTileY );
    }

    public boolean tryClaimRepaint( int aLevel, long aTileX, long aTileY, boolean aIsUpdate ) {
      // Only one repaint is claimed after each paint, for a level that triggers repaints
      // or for an update of a tile.
      boolean canRepaint = repaintPending && ( levelsToRepaint[aLevel] || aIsUpdate );
      if ( canRepaint ) {
        repaintPending = false;
      }
      return canRepaint;
    }

    public Object getObject() {
      return objectRef.get();
    }

    public ILcdGXYView getView() {
      return viewRef.get();
    }

    /**
     * Return last painted tiles (as an unmodifiable map).
     *
     * @return the last painted tiles
     */
    public Map<TLinQuadTreeTileID, TLinQuadTreeTile> getLastPaintedTiles() {
      // The unmodifiable snapshot is reused through a soft reference until the last painted tiles
      // change.
      synchronized( lastPaintedLock ) {
        Map<TLinQuadTreeTileID, TLinQuadTreeTile> unmodifiableLastPaintedTiles = null;
        if ( lastPaintedTiles != null ) {
          unmodifiableLastPaintedTiles = lastPaintedTiles.get();
        }
        if ( unmodifiableLastPaintedTiles == null ) {
          Map<TLinQuadTreeTileID, TLinQuadTreeTile> lastPaintedTiles = getLastPaintedTilesMap();
          if ( lastPaintedTiles == null || lastPaintedTiles.isEmpty() ) {
            unmodifiableLastPaintedTiles = Collections.emptyMap();
          } else {
            unmodifiableLastPaintedTiles = Collections.unmodifiableMap( new HashMap<TLinQuadTreeTileID,TLinQuadTreeTile>( lastPaintedTiles ) );
          }
          this.lastPaintedTiles = new SoftReference<Map<TLinQuadTreeTileID, TLinQuadTreeTile>>( unmodifiableLastPaintedTiles );
        }
        return unmodifiableLastPaintedTiles;
      }
    }

    /**
     * Update the last tiles painted.
     *
     * @param aRaster Raster of the tiles painted, or null if no tiles are painted.
     */
    public void updateLastPaintedTiles( TLinQuadTreeGXYViewRaster<T> aRaster ) {
      synchronized( lastPaintedLock ) {
        Map<TLinQuadTreeTileID, TLinQuadTreeTile> lastPaintedTiles = getLastPaintedTilesMap();
        lastPaintedTiles.clear();
        // Remove soft reference to unmodifiable last painted map as the original map has changed.
        this.lastPaintedTiles = null;
        if ( aRaster != null ) {
          for ( int y = 0; y < aRaster.getTileRowCount(); y++ ) {
            for ( int x = 0; x < aRaster.getTileColumnCount(); x++ ) {
              TLinQuadTreeTile tile = aRaster.retrieveSourceTile( y, x );
              if ( tile != null ) {
                lastPaintedTiles.put( new TLinQuadTreeTileID( tile.getLevel(), tile.getTileX(), tile.getTileY() ), tile );
              }
            }
          }
        }
      }
    }

    /**
     * Clear caches, including the last painted tile reference.
     * Clear the requests and cancel pending requests.
     *
     * @param aTileSet The tile set, to be used for cancelling existing requests.
     */
    public void disposeRequests( ILinQuadTreeTileSet aTileSet ) {
      List<TileRequest<T>> requestsToCancel = null;
      synchronized( lock ) {
        if ( softTileCache != null ) {
          TLinLRUCache<TileKey, CachedTile2<T>> tiles = softTileCache.get();
          if ( tiles != null ) {
            tiles.clear();
          }
        }

        if ( !requests.isEmpty() ) {
          requestsToCancel = new ArrayList<TileRequest<T>>( requests.values() );
          requests.clear();
        }

        // Clear refs as well as these structures can contain a lot of data in memory.
        softTileCache = null;
        lastPaintedSoftRef = null;
        lastPaintedTiles = null;
      }

      // Cancel the requests outside the lock.
      if ( requestsToCancel != null ) {
        for ( TileRequest<T> request : requestsToCancel ) {
          //Remove this painter from the callbacks.
          aTileSet.cancelTile( request.key.level, request.key.fTileX, request.key.fTileY, request );
        }
      }
    }

    /**
     * Return the last painted tiles, possibly empty but never null.
     *
     * @return the map of last painted tiles
     */
    private Map<TLinQuadTreeTileID, TLinQuadTreeTile> getLastPaintedTilesMap() {
      Map<TLinQuadTreeTileID, TLinQuadTreeTile> lastPaintedTiles = null;
      if ( lastPaintedSoftRef != null ) {
        lastPaintedTiles = lastPaintedSoftRef.get();
      }
      if ( lastPaintedTiles == null ) {
        // Sized so that workingSetSize entries fit under the 0.75 load factor. Example: 100
        // entries give capacity 134.
        lastPaintedTiles = new HashMap<TLinQuadTreeTileID, TLinQuadTreeTile>( (int) ( 1.f + workingSetSize / 0.75f ), 0.75f );
        lastPaintedSoftRef = new SoftReference<Map<TLinQuadTreeTileID, TLinQuadTreeTile>>( lastPaintedTiles );
      }
      return lastPaintedTiles;
    }

    /**
     * Return the active tile cache if there is one, otherwise the soft-referenced
     * tile cache, which is created if needed.
     *
     * @return the tile cache
     */
    public TLinLRUCache<TileKey, CachedTile2<T>> getTileCache() {
      // Once activated, the cache is held strongly. Before that, a collected soft cache is
      // recreated empty, and its tiles are requested again.
      if ( activeTileCache != null ) {
        return activeTileCache;
      }

      TLinLRUCache<TileKey, CachedTile2<T>> tiles = null;
      if ( softTileCache != null ) {
        tiles = softTileCache.get();
      }
      if ( tiles == null ) {
        tiles = new TLinLRUCache<TileKey,CachedTile2<T>>( workingSetSize );
        softTileCache = new SoftReference<TLinLRUCache<TileKey,CachedTile2<T>>>( tiles );
      }
      return tiles;
    }

    /**
     * Activate the tile cache - get it if we don't have it yet.
     */
    public void activateTileCache() {
      activeTileCache = getTileCache();
    }

    /**
     * Drops the hard reference that activateTileCache set, so the tile cache is only softly held.
     */
    public void deactivateTileCache() {
      activeTileCache = null;
    }
  }

  /**
   * Container class for an image tile and an image created from it.
   */
  private static class CachedTile2<T> {
    private final TLinQuadTreeTile tile;
    private final T rasterTile;
    private final long creationTime;
    private boolean outdated;

    /**
     * Create a new cached tile.
     *
     * @param aQuadTreeTile the source tile
     * @param aRasterTile the raster tile created from it
     */
    public CachedTile2( TLinQuadTreeTile aQuadTreeTile, T aRasterTile ) {
      tile = aQuadTreeTile;
      rasterTile = aRasterTile;
      creationTime = System.currentTimeMillis();
    }

    /**
     * Return the tile.
     *
     * @return the source tile
     */
    public TLinQuadTreeTile getTile() {
      return tile;
    }

    /**
     * Return the raster tile.
     *
     * @return the raster tile
     */
    public T getRasterTile() {
      return rasterTile;
    }

    /**
     * Mark the tile as being outdated.
     * This method returns true if the tile was not outdated before.
     *
     * @return whether the tile was not outdated before
     */
    public boolean markOutdated() {
      // Not synchronized itself; requestTile calls it with the paint cache lock held.
      boolean oldOutDated = outdated;
      outdated = true;
      return !oldOutDated;
    }

    /**
     * Return whether a tile is outdated.
     *
     * @param aTime A time reference to test against.
     * @param aCacheEntryLifeTime The life time to test, or Long.MAX_VALUE if the tile never expires.
     * @return whether the tile is outdated
     */
    public boolean isExpired( long aTime, long aCacheEntryLifeTime ) {
      // Example: with an interval of 60000, a tile created at time 1000 is expired at 61001 but
      // not at 61000. Long.MAX_VALUE disables expiry by age only; the outdated flag still applies.
      return outdated || ( aCacheEntryLifeTime != Long.MAX_VALUE && aTime - creationTime > aCacheEntryLifeTime );
    }
  }

  /**
   * Container class for bundling the desired tiles info.
   */
  private static class DesiredTiles<T> {
    /**
     * maxLevel -1 with null rasters means no level was chosen.
     */
    private final int maxLevel;
    private final TLinQuadTreeGXYViewRaster<T>[] rasters;

    /**
     * @param aMaxLevel The maximum level required to paint.
     * @param aRasters  The desired raster of tiles for each level.
     */
    public DesiredTiles( int aMaxLevel, TLinQuadTreeGXYViewRaster<T>[] aRasters ) {
      maxLevel = aMaxLevel;
      rasters = aRasters;
    }

    public int getMaxLevel() {
      return maxLevel;
    }

    public TLinQuadTreeGXYViewRaster<T>[] getRasters() {
      return rasters;
    }
  }
}
