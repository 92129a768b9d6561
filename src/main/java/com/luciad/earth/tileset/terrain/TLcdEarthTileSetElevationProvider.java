package com.luciad.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.internal.earth.tileset.terrain.ALinEarthTileElevationProvider;
import com.luciad.internal.earth.tileset.util.TLinEarthEditableTileID;
import com.luciad.internal.earth.tileset.util.TLinEarthRasterTileSetCoverage;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.util.TLinLRUCache;
import com.luciad.internal.util.TLinLogExceptionHandler;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Provides elevation data by means of an ILcdEarthTileSet.
 * An ILcdEarthTileSet is used to access the elevation data which forms its coverage info.
 *
 */
public class TLcdEarthTileSetElevationProvider extends ALcdEarthTerrainElevationProvider implements ILcdBounded {

  /**
   * stores the ILcdEarthTileSet to be used for elevation retrieval
   */
  private final CachingElevationProvider cachingProvider;

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEarthTileSetElevationProvider.class);

  /**
   * Accepts or rejects the given tile set, based on whether the tile set provides elevation data.
   *
   * @param aTileSet An arbitrary tile set.
   *
   * @return true iff the tile set provides elevation data.
   */
  public static boolean isElevationTileSet(ILcdEarthTileSet aTileSet) {
    // A tile set counts as elevation-capable exactly when the coverage lookup finds a coverage;
    // the same lookup is used by the constructors that pick the coverage themselves.
    return findElevationCoverage(aTileSet) != null;
  }

  private static ILcdEarthTileSetCoverage findElevationCoverage(ILcdEarthTileSet aTileSet) {
    return ALinEarthTileElevationProvider.findElevationCoverage(aTileSet);
  }

  /**
   * Accepts or rejects the given coverage, based on it being intended for elevation data.
   *
   * @param aTileSet The tile set that contains the coverage.
   * @param aCoverage A coverage contained in the tile set.
   * @return Whether or not the coverage is intended for elevation data.
   */
  public static boolean isElevationCoverage(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
    return ALinEarthTileElevationProvider.isElevationCoverage(aTileSet, aCoverage);
  }

  /**
   * Creates a new TLcdEarthTileSetElevationProvider, which will retrieve the elevation data
   * from the given tile set, using the tile set's coverage designated for elevation data.
   *
   * @param aElevationTileSet The tile set that will be used to retrieve the elevation data.
   */
  public TLcdEarthTileSetElevationProvider(ILcdEarthTileSet aElevationTileSet) {
    this(aElevationTileSet, new TLcdGeodeticReference());
  }

  /**
   * Creates a new TLcdEarthTileSetElevationProvider, which will retrieve the elevation data
   * from the given tile set, using the tile set's coverage designated for elevation data.
   *
   * @param aElevationTileSet The tile set that will be used to retrieve the elevation data.
   * @param aTileSetReference  The reference of the tile set.
   */
  public TLcdEarthTileSetElevationProvider(ILcdEarthTileSet aElevationTileSet,
                                           ILcdGeoReference aTileSetReference) {
    // The coverage is resolved before delegating, so a tile set without an elevation coverage
    // fails here with an IllegalArgumentException instead of producing a provider with a null
    // coverage.
    this(aElevationTileSet, requireElevationCoverage(aElevationTileSet), aTileSetReference);
  }

  /**
   * Creates a new TLcdEarthTileSetElevationProvider, which will retrieve the elevation data
   * from the given tile set, using the given coverage.
   *
   * @param aElevationTileSet The tile set that will be used to retrieve the elevation data.
   * @param aElevationCoverage The coverage that contains the elevation data.
   * @param aTileSetReference  The reference of the tile set.
   */
  public TLcdEarthTileSetElevationProvider(ILcdEarthTileSet aElevationTileSet,
                                           ILcdEarthTileSetCoverage aElevationCoverage,
                                           ILcdGeoReference aTileSetReference) {
    // Defaults are scale 1.0 and offset 0.0, so stored values are returned unchanged, and a cache
    // of 64 tiles; the unavailable-tile cache then holds 640 entries.
    this(aElevationTileSet, aElevationCoverage, 1.0, 0.0, 64, aTileSetReference);
  }

  /**
   * Creates a new TLcdEarthTileSetElevationProvider, which will retrieve the elevation data
   * from the given tile set, using the tile set's coverage designated for elevation data
   * and a geodetic tile set reference, after which the specified scaling and offset will
   * be applied to all values.
   *
   * @param aElevationTileSet The tile set that contains the elevation data.
   * @param aElevationScale  The scale factor used for scaling all elevation values.
   * @param aElevationOffset The offset used to offset all scaled elevation values.
   *                          The offset is added after scaling.
   * @param aCacheSize       The maximum number of tiles to keep in memory.
   */
  public TLcdEarthTileSetElevationProvider(ILcdEarthTileSet aElevationTileSet,
                                           double aElevationScale,
                                           double aElevationOffset,
                                           int aCacheSize) {
    this(aElevationTileSet, aElevationScale, aElevationOffset, aCacheSize, new TLcdGeodeticReference());
  }

  /**
   * Creates a new TLcdEarthTileSetElevationProvider, which will retrieve the elevation data
   * from the given tile set, using the tile set's coverage designated for elevation data,
   * after which the specified scaling and offset will be applied to all values.
   * The scaling and offset should be applied whenever the <code>retrieveElevationAt</code> method is invoked.
   * <p>
   * For example, when storing the elevation values in the tile set relative
   * to the mean see level, but representing values relative to the ellipsoid at run-time, the
   * offset should be set to the offset of the geoid with respect to the ellipsoid, and the scale
   * to -1.0 because the geoid is below the ellipsoid.
   *
   * @param aElevationTileSet The tile set that contains the elevation data.
   * @param aElevationScale  The scale factor used for scaling all elevation values.
   * @param aElevationOffset The offset used to offset all scaled elevation values.
   *                          The offset is added after scaling.
   * @param aCacheSize       The maximum number of tiles to keep in memory. Set this to a high value
   *                          if enough memory is available
   * @param aTileSetReference  The reference of the tile set.
   */
  public TLcdEarthTileSetElevationProvider(ILcdEarthTileSet aElevationTileSet,
                                           double aElevationScale,
                                           double aElevationOffset,
                                           int aCacheSize,
                                           ILcdGeoReference aTileSetReference) {
    this(aElevationTileSet, requireElevationCoverage(aElevationTileSet), aElevationScale, aElevationOffset, aCacheSize, aTileSetReference);
  }

  private static ILcdEarthTileSetCoverage requireElevationCoverage(ILcdEarthTileSet aElevationTileSet) {
    ILcdEarthTileSetCoverage coverage = findElevationCoverage(aElevationTileSet);
    if (coverage == null) {
      // Thrown from inside the constructor chain, so no provider instance is ever created for a
      // tile set that lacks elevation data.
      throw new IllegalArgumentException("tileset does not provide proper elevation data");
    }
    return coverage;
  }

  /**
   * Creates a new TLcdEarthTileSetElevationProvider, which will retrieve the elevation data
   * from the given tile set, using the given coverage, after which the specified scaling
   * and offset will be applied to all values.
   * The scaling and offset should be applied whenever the <code>retrieveElevationAt</code> method is invoked.
   * <p>
   * For example, when storing the elevation values in the tile set relative
   * to the mean see level, but representing values relative to the ellipsoid at run-time, the
   * offset should be set to the offset of the geoid with respect to the ellipsoid, and the scale
   * to -1.0 because the geoid is below the ellipsoid.
   *
   * @param aElevationTileSet The tile set that contains the elevation data.
   * @param aElevationCoverage The coverage that contains the elevation data.
   * @param aElevationScale  The scale factor used for scaling all elevation values.
   * @param aElevationOffset The offset used to offset all scaled elevation values.
   *                          The offset is added after scaling.
   * @param aCacheSize       The maximum number of tiles to keep in memory. Set this to a high value
   *                          if enough memory is available
   * @param aTileSetReference  The reference of the tile set.
   */
  public TLcdEarthTileSetElevationProvider(ILcdEarthTileSet aElevationTileSet,
                                           ILcdEarthTileSetCoverage aElevationCoverage,
                                           double aElevationScale,
                                           double aElevationOffset,
                                           int aCacheSize,
                                           ILcdGeoReference aTileSetReference) {
    ILcdEarthRasterTileSetCoverage rasterElevationCoverage;
    if (aElevationCoverage instanceof ILcdEarthRasterTileSetCoverage) {
      rasterElevationCoverage = (ILcdEarthRasterTileSetCoverage) aElevationCoverage;
    } else {
      // Elevation data can be represented in two ways: either as width x height samples with delta latitude and longitude, or as
      // a grid of width x height points. It's more suitable for us to treat the data as width x height samples with delta latitude and
      // longitude, hence the conversion to a TLinEarthRasterTileSetCoverage.
      // Due to peculiarities in the tilesets (depending on where they're generated, some tiles can't be produced because they'd be
      // empty in the grid representation), we now (try to) download tiles until one can be downloaded, after which we can read the tile dimensions.
      ALcdEarthTile tile = null;
      // Scans levels, then columns, then rows, and stops at the first tile that can be produced;
      // this may issue many synchronous requests on a sparse tile set before one succeeds.
      for (int i = 0; i < aElevationTileSet.getLevelCount() && tile == null; i++) {
        for (long j = 0; j < aElevationTileSet.getTileColumnCount(i) && tile == null; j++) {
          for (long k = 0; k < aElevationTileSet.getTileRowCount(i) && tile == null; k++) {
            try {
              // A null operation mode is passed here, unlike the explicit modes used by the
              // caching provider.
              tile = aElevationTileSet.produceTile(aElevationCoverage, i, j, k, aTileSetReference, TLinEarthTileSetUtil.ELEVATION_FORMAT, null);
            } catch (IOException e) {
              // Try next tile
            }
          }
        }
      }
      int tileWidth, tileHeight;
      if (tile != null) {
        // Assumes tiles in the elevation format carry TLcdEarthElevationData; any other data type
        // fails with a ClassCastException.
        tileWidth = ((TLcdEarthElevationData) tile.getData()).getWidth();
        tileHeight = ((TLcdEarthElevationData) tile.getData()).getHeight();
      } else {
        // When no tile at all can be produced, a 1 by 1 sample size is assumed so a raster
        // coverage can still be built.
        tileWidth = tileHeight = 1;
      }
      rasterElevationCoverage = new TLinEarthRasterTileSetCoverage(
              aElevationTileSet,
              aElevationCoverage.getName(),
              aElevationCoverage.getCoverageType(),
              aElevationCoverage.getNativeFormat(),
              aElevationCoverage.getNativeGeoReference(),
              tileWidth, tileHeight);
    }
    // The original coverage is kept for producing and cancelling tiles, while the raster view only
    // supplies sample dimensions to the base provider.
    cachingProvider = new CachingElevationProvider(aElevationTileSet, aElevationCoverage, rasterElevationCoverage, aTileSetReference, aCacheSize, aElevationScale, aElevationOffset);
  }

  /**
   * Returns the ILcdEarthTileSet that provides access to the elevation data.
   */
  public ILcdEarthTileSet getElevationTileSet() {
    return cachingProvider.getElevationTileSet();
  }

  /**
   * Returns the coverage that contains the used elevation data.
   */
  public ILcdEarthTileSetCoverage getElevationCoverage() {
    return cachingProvider.getElevationCoverage();
  }

  /**
   * Returns the level up to which elevation is retrieved. This level will be used if the
   * desired level as specified to the <code>retrieveElevationAt</code> method is larger than this level.
   *
   * By default, this is equal to the largest level of the tile set.
   */
  public int getMaxTileLevel() {
    return cachingProvider.getMaxLevel();
  }

  /**
   * Sets the level up to which elevation is retrieved. This level will be used if the
   * desired level as specified to the <code>retrieveElevationAt</code> method is larger than this level.
   */
  public void setMaxTileLevel(int aMaxLevel) {
    // Valid levels run from 0 to levelCount - 1; for a tile set with 5 levels, 0 to 4 are
    // accepted.
    if (aMaxLevel < 0 || aMaxLevel >= getElevationTileSet().getLevelCount()) {
      throw new IllegalArgumentException("Invalid maximum level [" + aMaxLevel + "]");
    }
    cachingProvider.setMaxLevel(aMaxLevel);
  }

  /**
   * Returns whether all tiles should be requested asynchronously.
   * Otherwise, only tiles above the maximum synchronous level are requested asynchronously.
   */
  public boolean isForceAsynchronousTileRequests() {
    return cachingProvider.isForceAsynchronousTileRequests();
  }

  /**
   * Sets whether all tiles should be requested asynchronously.
   * Otherwise, only tiles above the maximum synchronous level are requested asynchronously.
   */
  public void setForceAsynchronousTileRequests(boolean aForceAsynchronous) {
    cachingProvider.setForceAsynchronousTileRequests(aForceAsynchronous);
  }

  /**
   * Gets the level up to which tiles are requested synchronously.
   * The default is the maximum level of the tile set.
   * If {@link #setMaxSynchronousLevel(int)} is called with <code>-1</code> (meaning 'no maximum'),
   * the maximum level of the tile set is returned.
   */
  public int getMaxSynchronousLevel() {
    return cachingProvider.getMaxSynchronousLevel();
  }

  /**
   * Sets the level up to which tiles are requested synchronously.
   * The default is the maximum level of the tile set.
   * To indicate 'no maximum', set the value to <code>-1</code>.
   *
   * @param aMaxSynchronousLevel the level of the deepest tile that will be requested synchronously
   */
  public void setMaxSynchronousLevel(int aMaxSynchronousLevel) {
    // -1 is accepted as a 'no maximum' marker and is stored as the deepest level, so the getter
    // never returns -1.
    if (aMaxSynchronousLevel < -1 || aMaxSynchronousLevel >= getElevationTileSet().getLevelCount()) {
      throw new IllegalArgumentException("Invalid maximum synchronous level [" + aMaxSynchronousLevel + "]");
    }
    if (aMaxSynchronousLevel == -1) {
      cachingProvider.setMaxSynchronousLevel(getElevationTileSet().getLevelCount() - 1);
    } else {
      cachingProvider.setMaxSynchronousLevel(aMaxSynchronousLevel);
    }
  }

  /**
   * Returns the scaling factor that is applied to all elevation data
   * before the offset is added.
   */
  public double getElevationScale() {
    return cachingProvider.getElevationScale();
  }

  /**
   * Sets the scaling factor that is applied to all elevation data
   * before the offset is added.
   */
  public void setElevationScale(double aScale) {
    cachingProvider.setElevationScale(aScale);
  }

  /**
   * Returns the offset that is added to all elevation data after
   * the scaling has been applied. The result is returned by the
   * <code>retrieveElevationAt</code> method.
   */
  public double getElevationOffset() {
    return cachingProvider.getElevationOffset();
  }


  /**
   * Sets the offset that is added to all elevation data after
   * the scaling has been applied. The result is returned by the
   * <code>retrieveElevationAt</code> method.
   *
   * @param aOffset The new offset value.
   */
  public void setElevationOffset(double aOffset) {
    cachingProvider.setElevationOffset(aOffset);
  }

  /**
   * Returns the maximum number of tiles that will be kept in the cache at any time.
   */
  public int getCacheSize() {
    return cachingProvider.getCacheSize();
  }


  /**
   * Sets the maximum number of tiles that will be kept in the cache at any time.
   *
   * @param aSize the number tiles which will be kept in the cache at any time.
   */
  public void setCacheSize(int aSize) {
    cachingProvider.setCacheSize(aSize);
  }

  /**
   * Removes all elevation tiles currently in the in-memory cache.
   * Newer tiles are not removed.
   */
  public void clearCache() {
    cachingProvider.clearCache();
  }

  /**
   * Returns the exception handler for this elevation provider. Errors that occur
   * during elevation retrieval are directed to this handler. By default, they are
   * logged.
   */
  public ILcdExceptionHandler getExceptionHandler() {
    return cachingProvider.getExceptionHandler();
  }

  /**
   * Sets the exception handler for this elevation provider. Errors that occur
   * during elevation retrieval are directed to this handler.
   */
  public void setExceptionHandler(ILcdExceptionHandler aExceptionHandler) {
    cachingProvider.setExceptionHandler(aExceptionHandler);
  }

  /**
   * Returns whether to interpolate the elevation data if the desired level is larger
   * than the tile set level.
   */
  public boolean isInterpolateData() {
    return cachingProvider.isInterpolateData();
  }

  /**
   * Sets whether to interpolate the elevation data if the desired level is larger
   * than the tile set level.
   */
  public void setInterpolateData(boolean aInterpolateData) {
    cachingProvider.setInterpolateData(aInterpolateData);
  }

  @Override
  public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aGeoReference) {
    return cachingProvider.retrieveElevationAt(aPoint, aGeoReference);
  }

  @Override
  public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aGeoReference, double aDesiredResolution) {
    return cachingProvider.retrieveElevationAt(aPoint, aGeoReference, aDesiredResolution);
  }

  @Override
  public ILcdBounds getBounds() {
    return cachingProvider.getBounds();
  }

  @Override
  public ILcdGeoReference getPreferredReference() {
    return cachingProvider.getPreferredReference();
  }

  /**
   * Keeps produced tiles in an LRU cache, remembers tiles that could not be produced so they are
   * not requested again, and tracks asynchronous requests still in flight. The cache maps are only
   * touched while holding lock.
   */
  private static class CachingElevationProvider extends ALinEarthTileElevationProvider {
    private final ILcdEarthTileSetCoverage elevationCoverage;
    private int maxLevel;
    private boolean forceAsynchronousTileRequests;
    private int maxSynchronousLevel;
    private double elevationScale;
    private double elevationOffset;

    private final Object lock = new Object();
    private TLinLRUCache<TLinEarthEditableTileID, ALcdEarthTile> tileCache;
    private TLinLRUCache<TLinEarthEditableTileID, TLinEarthEditableTileID> unavailableTiles;
    private final TLinLRUCache<TLinEarthEditableTileID, TileRequest> pendingRequests;
    private ILcdExceptionHandler exceptionHandler = new TLinLogExceptionHandler(sLogger, "Exception occurred during tile retrieval");

    /**
     * Callbacks hold only this weak reference, so a tile set that keeps a callback does not keep
     * the provider alive; late callbacks for a collected provider are ignored.
     */
    private final WeakReference<CachingElevationProvider> selfReference = new WeakReference<>(this);

    public CachingElevationProvider(ILcdEarthTileSet aElevationTileSet,
                                    ILcdEarthTileSetCoverage aElevationCoverage,
                                    ILcdEarthRasterTileSetCoverage aRasterElevationCoverage,
                                    ILcdGeoReference aTileSetReference,
                                    int aCacheSize,
                                    double aElevationScale,
                                    double aElevationOffset) {
      super(aElevationTileSet, aElevationCoverage, aRasterElevationCoverage, aTileSetReference);
      elevationCoverage = aElevationCoverage;
      tileCache = new TLinLRUCache<TLinEarthEditableTileID, ALcdEarthTile>(aCacheSize);
      // The negative cache is ten times the tile cache size because its entries hold only a tile
      // ID.
      unavailableTiles = new TLinLRUCache<TLinEarthEditableTileID, TLinEarthEditableTileID>(aCacheSize * 10);
      // Evicting a pending request from this bounded cache, or removing it, cancels the matching
      // tile production, so at most aCacheSize asynchronous requests remain outstanding.
      pendingRequests = new TLinLRUCache<TLinEarthEditableTileID, TileRequest>(aCacheSize) {
        // Cancels the tile request of an entry that is evicted from the pending requests
        protected void cancelPendingTile(TLinEarthEditableTileID aKey, TileRequest aValue) {
          CachingElevationProvider.this.getElevationTileSet().cancelTile(
                  aValue.level,
                  aValue.fTileX,
                  aValue.fTileY,
                  CachingElevationProvider.this.elevationCoverage,
                  CachingElevationProvider.this.getPreferredReference(),
                  TLinEarthTileSetUtil.ELEVATION_FORMAT, aValue.callback, null);
        }

        @Override
        protected void onRemoveEntry(TLinEarthEditableTileID o, TileRequest o1) {
          cancelPendingTile(o, o1);
        }
      };
      maxLevel = getElevationTileSet().getLevelCount() - 1;
      forceAsynchronousTileRequests = false;
      // By default every level is fetched synchronously, since the synchronous limit equals the
      // deepest level.
      maxSynchronousLevel = maxLevel;

      elevationScale = aElevationScale;
      elevationOffset = aElevationOffset;
    }

    public int getCacheSize() {
      return tileCache.getMaximumSize();
    }

    public void setCacheSize(int aSize) {
      if (aSize < 0) {
        throw new IllegalArgumentException("Invalid cache size [" + aSize + "]");
      }
      // Replacing the caches happens under the lock so getTile and callbacks never see a
      // half-swapped pair. Copying into a smaller cache keeps only as many entries as the new LRU
      // bound allows.
      synchronized (lock) {
        TLinLRUCache<TLinEarthEditableTileID, ALcdEarthTile> newTileCache =
                new TLinLRUCache<TLinEarthEditableTileID, ALcdEarthTile>(aSize);
        newTileCache.putAll(tileCache);
        tileCache = newTileCache;

        TLinLRUCache<TLinEarthEditableTileID, TLinEarthEditableTileID> newUnavailableTiles =
                new TLinLRUCache<TLinEarthEditableTileID, TLinEarthEditableTileID>(aSize * 10);
        newUnavailableTiles.putAll(unavailableTiles);
        unavailableTiles = newUnavailableTiles;
      }
    }

    public void clearCache() {
      // Pending requests are not cleared, so tiles still in flight are added to the cache after
      // this returns.
      synchronized (lock) {
        tileCache.clear();
        unavailableTiles.clear();
      }
    }

    public ILcdExceptionHandler getExceptionHandler() {
      return exceptionHandler;
    }

    public void setExceptionHandler(ILcdExceptionHandler aExceptionHandler) {
      if (exceptionHandler == null) {
        throw new NullPointerException();
      }
      exceptionHandler = aExceptionHandler;
    }

    public double getElevationOffset() {
      return elevationOffset;
    }

    public void setElevationOffset(double aElevationOffset) {
      elevationOffset = aElevationOffset;
    }

    public double getElevationScale() {
      return elevationScale;
    }

    public void setElevationScale(double aElevationScale) {
      elevationScale = aElevationScale;
    }

    public int getMaxLevel() {
      return maxLevel;
    }

    public void setMaxLevel(int aMaxLevel) {
      maxLevel = aMaxLevel;
    }

    public boolean isForceAsynchronousTileRequests() {
      return forceAsynchronousTileRequests;
    }

    public void setForceAsynchronousTileRequests(boolean aForceAsynchronousTileRequests) {
      forceAsynchronousTileRequests = aForceAsynchronousTileRequests;
    }

    public int getMaxSynchronousLevel() {
      return maxSynchronousLevel;
    }

    public void setMaxSynchronousLevel(int aMaxSynchronousLevel) {
      maxSynchronousLevel = aMaxSynchronousLevel;
    }

    @Override
    protected double retrieveElevationAt(double aX, double aY, int aDesiredLevel) {
      // The requested level is capped at maxLevel before lookup. Scale is applied before offset: a
      // stored 100 with scale -1.0 and offset 30 yields -70.
      double h = super.retrieveElevationAt(aX, aY, Math.min(maxLevel, aDesiredLevel));
      return elevationOffset + h * elevationScale;
    }

    /**
     * A single reusable key avoids allocating one per lookup; it is only mutated under lock, and a
     * copy is stored whenever it becomes a map key.
     */
    private final TLinEarthEditableTileID lookupKey = new TLinEarthEditableTileID();

    @Override
    protected ALcdEarthTile getTile(int aLevel, long aTileX, long aTileY) {
      // Decided before taking the lock, from fields read without synchronization.
      boolean requestAsynchronously = forceAsynchronousTileRequests || aLevel > maxSynchronousLevel;
      TileRequest request = null;

      synchronized (lock) {
        lookupKey.set(aLevel, aTileX, aTileY);
        // A tile marked unavailable returns null without a new request, until a later success or
        // clearCache removes the mark.
        boolean tileNotAvailable = unavailableTiles.get(lookupKey) != null;
        ALcdEarthTile tile = tileNotAvailable ? null : tileCache.get(lookupKey);
        if (tileNotAvailable || tile != null) {
          return tile;
        }

        if (requestAsynchronously) {
          // At most one asynchronous request per tile; a repeated lookup while one is pending
          // returns null.
          if (!pendingRequests.containsKey(lookupKey)) {
            TileRequestCallback callback = new TileRequestCallback(selfReference);
            request = new TileRequest(aLevel, aTileX, aTileY, callback);
            callback.setRequest(request);
            pendingRequests.put(lookupKey.copy(), request);
          }
        }
      }

      // Production runs outside the lock, since a synchronous callback takes the same lock to
      // store the tile.
      if (requestAsynchronously) {
        if (request != null) {
          getElevationTileSet().produceTile(
                  elevationCoverage,
                  aLevel,
                  aTileX,
                  aTileY,
                  getPreferredReference(),
                  TLinEarthTileSetUtil.ELEVATION_FORMAT,
                  TLcdEarthTileOperationMode.PREFER_ASYNCHRONOUS,
                  request.callback, null);
          // Returns the tile only if the tile set answered within produceTile; otherwise null, and
          // the tile is found in the cache on a later call.
          return request.callback.getTile();
        } else {
          return null;
        }
      } else {
        // Synchronous requests are not tracked as pending; the callback still fills the caches.
        TileRequestCallback callback = new TileRequestCallback(selfReference);
        getElevationTileSet().produceTile(
                elevationCoverage,
                aLevel,
                aTileX,
                aTileY,
                getPreferredReference(),
                TLinEarthTileSetUtil.ELEVATION_FORMAT,
                TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS,
                callback, null);
        // Null when the tile set reported the tile as unavailable.
        return callback.getTile();
      }
    }

    /**
     * Receives the result of a single tile production and stores it in the provider's caches.
     * request is set only for asynchronous requests, and only then is a pending entry removed.
     */
    private static class TileRequestCallback implements ILcdEarthTileSetCallback {
      private final WeakReference<CachingElevationProvider> providerRef;
      private ALcdEarthTile tile;
      private TileRequest request;

      public TileRequestCallback(WeakReference<CachingElevationProvider> aElevationProviderRef) {
        providerRef = aElevationProviderRef;
      }

      @Override
      public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
        CachingElevationProvider ep = providerRef.get();
        if (ep == null) {
          return;
        }
        // The tile is recorded for getTile before the cache update; a success clears any earlier
        // unavailable mark for the same tile.
        tile = aEarthTile;
        TLinEarthEditableTileID tileKey = new TLinEarthEditableTileID(aEarthTile.getLevel(), aEarthTile.getTileX(), aEarthTile.getTileY());
        synchronized (ep.lock) {
          ep.unavailableTiles.remove(tileKey);
          ep.tileCache.put(tileKey, aEarthTile);
          if (request != null) {
            ep.pendingRequests.remove(tileKey);
          }
        }
      }

      @Override
      public void tileNotAvailable(int aLevel,
                                   long aTileX,
                                   long aTileY,
                                   ILcdEarthTileSetCoverage aCoverage,
                                   ILcdGeoReference aGeoReference,
                                   TLcdEarthTileFormat aFormat,
                                   Object aContext,
                                   String aReason,
                                   Exception aException) {
        CachingElevationProvider ep = providerRef.get();
        if (ep == null) {
          return;
        }
        TLinEarthEditableTileID tileKey = new TLinEarthEditableTileID(aLevel, aTileX, aTileY);
        synchronized (ep.lock) {
          // The failure is remembered so the tile is not requested again; any cached copy is
          // dropped.
          ep.unavailableTiles.put(tileKey, tileKey);
          ep.tileCache.remove(tileKey);
          if (request != null) {
            ep.pendingRequests.remove(tileKey);
          }
        }
        // Only failures with an exception are reported; an unavailable tile with only a reason
        // string stays silent.
        if (aException != null) {
          ep.getExceptionHandler().handleException(aException);
        }
      }

      public ALcdEarthTile getTile() {
        return tile;
      }

      public void setRequest(TileRequest aRequest) {
        request = aRequest;
      }
    }

    private static class TileRequest {
      private final long fTileX;
      private final long fTileY;
      private final int level;
      private final TileRequestCallback callback;

      public TileRequest(int aLevel, long aTileX, long aTileY, TileRequestCallback aCallback) {
        level = aLevel;
        fTileX = aTileX;
        fTileY = aTileY;
        callback = aCallback;
      }

      /**
       * Equality includes the callback, so two requests for the same tile with different callbacks
       * differ.
       */
      @Override
      public boolean equals(Object o) {
        if (this == o) {
          return true;
        }
        if (o == null || getClass() != o.getClass()) {
          return false;
        }

        TileRequest that = (TileRequest) o;

        if (level != that.level) {
          return false;
        }
        if (fTileX != that.fTileX) {
          return false;
        }
        if (fTileY != that.fTileY) {
          return false;
        }
        if (!callback.equals(that.callback)) {
          return false;
        }

        return true;
      }

      @Override
      public int hashCode() {
        // Folds each 64-bit coordinate into 32 bits by XOR of its high and low halves, as
        // Long.hashCode does.
        int result = (int) (fTileX ^ (fTileX >>> 32));
        result = 31 * result + (int) (fTileY ^ (fTileY >>> 32));
        result = 31 * result + level;
        result = 31 * result + callback.hashCode();
        return result;
      }

      @Override
      public String toString() {
        return "L" + level + " [" + fTileX + "," + fTileY + "]";
      }
    }

  }


}
