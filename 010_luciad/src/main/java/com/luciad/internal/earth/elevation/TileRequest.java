package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile.data.PixelData;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tiles.CancellableTask;
import com.luciad.internal.earth.tiles.TileBuffers;
import com.luciad.internal.earth.tiles.TileInitializer;
import com.luciad.internal.earth.tiles.TileRequestData;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape2D.ViewRectangle;

import java.lang.ref.WeakReference;

/**
 * A TileRequest represents a request for an elevation or terrain tile.
 */
public class TileRequest implements TileInitializer {
  /**
   * If the owner has been collected, the request treats itself as cancelled.
   */
  protected final WeakReference<TileRequest2> owner;
  protected final TileHandleFactory tileSource;
  protected final TileRequestData request;
  protected final ExecutionMode options;
  /**
   * level, tileX and tileY address the texture tile. The geometry tile uses the request's own
   * coordinates.
   */
  protected final int level;
  protected final long tileX, tileY;
  //
  // Below are all state fields relevant for deferred operations (producing, canceling, ...).
  // Access to all these fields should be guarded by the "synchronized" keyword.
  //
  private boolean completed = false;
  private boolean cancelled = false;
  private boolean textureFallbackRequested = false;
  private boolean geometryFallbackRequested = false;
  private boolean textureFallbackStarted = false;
  private boolean geometryFallbackStarted = false;
  private Tile textureTile;
  private Tile geometryTile;
  private CancellableTask pendingTask;

  /**
   * Create a new TileRequest instance.
   *
   * @param owner      A weak reference to the TileRequest2 handler.
   * @param tileSource A factory for freshly received tiles.
   * @param tile       The request tile data.
   * @param options    Load options for the tile.
   * @param lodDelta   Difference between level of detail produced for terrain and texture (relative).
   */
  public TileRequest(WeakReference<TileRequest2> owner, TileHandleFactory tileSource,
                     TileRequestData tile, ExecutionMode options, int lodDelta) {
    this.owner = owner;
    this.tileSource = tileSource;
    this.request = tile;
    this.options = options;
    // For example, request level 10, tile (500, 301) with lodDelta 2 gives texture level 8, tile
    // (125, 75).
    level = request.getLevel() - lodDelta;
    tileX = request.getTileX() >> lodDelta;
    tileY = request.getTileY() >> lodDelta;
  }

  /**
   * Initializes the TileRequest. This will produce all the tiles we need for generating the
   * terrain tile and, if needed, the corresponding texture tile as well.
   */
  public void initialize() {
    TileRequest2 r = owner.get();
    // The cancelled flag is checked and set under the lock, but the stores are called outside it.
    synchronized (this) {
      if (cancelled || r == null) {
        // already canceled, we have no more business here.
        cancelled = true;
        return;
      }
    }
    produceTiles(r);
  }

  /**
   * Produce all the tiles we need for generating terrain tiles: the geometry tile and, if needed,
   * the image tile. Note that these tiles might not all be on the same level.
   */
  protected void produceTiles(TileRequest2 r) {
    // Get the geometry tile.
    r.geometryStore.produceTile(r.geometryReference,
            request.getLevel(), request.getTileX(), request.getTileY(),
            request.getReference(), CoverageLookup.TILE_TYPE_E,
            options, this, request.getUserObject());

    // Only get texture image when it is needed.
    if (r.needsImage) {
      // The texture is requested at the coarser texture level in the image coverage's native
      // reference.
      r.imageStore.produceTile(r.imageReference,
              level, tileX, tileY, r.imageReference.getNativeGeoReference(),
              CoverageLookup.TILE_TYPE_F, options, this, request.getUserObject());
    }
  }

  public void cancel() {
    boolean cancelGeometry, cancelTexture;
    CancellableTask task;
    synchronized (this) {
      if (completed || cancelled) {
        return;
      }

      // Only store requests still outstanding and not replaced by a fallback are cancelled. The
      // pending task is taken under the lock so it is cancelled once.
      cancelled = true;
      cancelGeometry = !geometryFallbackRequested && geometryTile == null;
      cancelTexture = !textureFallbackRequested && textureTile == null;
      task = pendingTask;
      pendingTask = null;
    }

    TileRequest2 r = owner.get();
    // Store calls and task cancellation happen outside the lock.
    if (r != null && cancelGeometry) {
      r.geometryStore.cancelTile(
              request.getLevel(), request.getTileX(), request.getTileY(),
              r.geometryReference, request.getReference(), CoverageLookup.TILE_TYPE_E,
              this, request.getUserObject());
    }
    if (r != null && cancelTexture && r.needsImage) {
      r.imageStore.cancelTile(
              level, tileX, tileY,
              r.imageReference, r.imageReference.getNativeGeoReference(), CoverageLookup.TILE_TYPE_F,
              this, request.getUserObject());
    }

    if (task != null) {
      task.cancel();
    }
  }

  protected boolean isCancelled() {
    return cancelled;
  }

  public void tileReady(Tile aResult, Object aUserObject) {
    CancellableTask task;
    synchronized (this) {
      task = handleGeometryTile(aResult);
      // A deferred task ends the request: completed blocks later callbacks. A non-deferred task is
      // kept as pendingTask so cancel can stop it. Either way the task runs outside the lock.
      if (task != null && task.isDeferred()) {
        completed = true;
        pendingTask = null;
      } else if (task != null) {
        pendingTask = task;
      }
    }

    if (task != null) {
      task.run();
    }
  }

  public void tileFailed(int aLevel, long aTx, long aTy, TileSetCoverage aLayer, ILcdGeoReference aRef, TileDescriptor aType, Object aUserObject, String aMessage, Exception aFailure) {
    CancellableTask task;
    synchronized (this) {
      task = handleFailure(aLayer, aMessage, aFailure);
      // Same completion rule as in tileReady.
      if (task != null && task.isDeferred()) {
        completed = true;
        pendingTask = null;
      } else if (task != null) {
        pendingTask = task;
      }
    }

    if (task != null) {
      task.run();
    }
  }

  private CancellableTask handleGeometryTile(Tile aTile) {
    if (completed) {
      // we've already executed a ReadyTileTask. Nothing to do here.
      return null;
    }
    TileRequest2 r = owner.get();
    if (r == null) {
      cancelled = true;
      return null;
    }

    // Coverage identity decides the slot; any tile not from the geometry coverage is taken as the
    // texture.
    if (matchesGeometryTileSet(aTile.getCoverage(), r)) {
      geometryTile = aTile;
    } else {
      textureTile = aTile;
    }

    // Complete once geometry is present and texture is either present or not needed. The fallback
    // flags tell the task which inputs were substituted.
    if (geometryTile != null && (textureTile != null || !r.needsImage)) {
      return createTileTask(geometryTile, textureTile, geometryFallbackRequested, textureFallbackRequested);
    } else {
      return nextFallbackTask(r);
    }
  }

  protected ReadyTileTask createTileTask(Tile aTile, Tile image, boolean aGeometryFallback, boolean aTextureFallback) {
    return new ReadyTileTask(request, tileSource, aTile, image, aGeometryFallback, aTextureFallback);
  }

  private CancellableTask handleFailure(TileSetCoverage aLayer, String aMessage, Exception aFailure) {
    if (completed) {
      // we've already executed a ReadyTileTask. Nothing to do here.
      return null;
    }

    TileRequest2 r = owner.get();
    if (r == null) {
      cancelled = true;
      return null;
    }

    // A failure with an exception is final. Without one, a fallback is attempted only if
    // hasGeometry or reserved is set.
    if (aFailure != null) {
      // any error => permanent failure, we don't need it anymore
      return new ErrorTileTask(request, aFailure);
    } else if (r.hasGeometry || r.reserved) {
      if (matchesGeometryTileSet(aLayer, r)) {
        // A second failure of the same kind, after its fallback was already requested, ends the
        // request.
        if (geometryFallbackRequested) {
          return new ErrorTileTask(request, new IllegalStateException("Failed to produce fallback geometry tile"));
        }
        geometryFallbackRequested = true;
      } else {
        if (textureFallbackRequested) {
          return new ErrorTileTask(request, new IllegalStateException("Failed to produce fallback texture tile"));
        }
        textureFallbackRequested = true;
      }
      // Gives up when both fallbacks are requested, or geometry alone when no image is needed,
      // unless reserved.
      if (geometryFallbackRequested && (textureFallbackRequested || !r.needsImage) && !r.reserved) {
        // all out of fallback options...
        return new ErrorTileTask(request, "No geometry or texture tile available: " + aMessage, aFailure);
      }

      return nextFallbackTask(r);
    } else {
      // no geometry, can't do anything with just ortho tiles over there...
      return new ErrorTileTask(request, "Geometry or texture tile not available: " + aMessage, aFailure);
    }
  }

  /**
   * Starts the geometry or texture fallback once it was requested and can be started.
   */
  private CancellableTask nextFallbackTask(TileRequest2 r) {
    // Each fallback starts at most once, and only once the other tile has arrived or reserved is
    // set.
    if (geometryFallbackRequested && !geometryFallbackStarted && (r.reserved || textureTile != null)) {
      geometryFallbackStarted = true;
      return geometryFallbackTask(r);
    }
    if (textureFallbackRequested && !textureFallbackStarted && (r.reserved || geometryTile != null)) {
      textureFallbackStarted = true;
      return textureFallbackTask(r);
    }
    return null;
  }

  protected CancellableTask geometryFallbackTask(TileRequest2 handler) {
    // Without a handler geometry tile, the geometry fallback becomes an error rather than nothing.
    if (handler.geometryTile != null) {
      if (cancelled) {
        return null;
      }
      return new GeometryTileTask(this, handler);
    }
    return new ErrorTileTask(request, "No geometry tile available", null);
  }

  protected CancellableTask textureFallbackTask(TileRequest2 handler) {
    if (cancelled) {
      return null;
    }
    return new ImageTileTask(this, handler);
  }

  /**
   * Checks whether the coverage returned as part of the callback matches with the requested geometry tile set coverage.
   *
   * @param aLayer   The coverage corresponding with the tile request that was just fulfilled.
   * @param aHandler The currently applicable {@link TileRequest2} for this request.
   * @return "true" if the layer corresponds the geometry tiles requested, "false otherwise.
   */
  protected boolean matchesGeometryTileSet(TileSetCoverage aLayer, TileRequest2 aHandler) {
    return aLayer == aHandler.geometryReference;
  }

  /**
   * Builds an ElevationTile3 with an image-sized buffer and image-store bounds at the given level.
   * Returns null once the owner is gone.
   */
  final Tile createFallbackTile(int aLevel, long aTx, long aTy, TileSetCoverage aLayer, ILcdGeoReference aRef, TileDescriptor aType) {
    TileRequest2 handler = owner.get();
    if (handler == null) {
      return null;
    }

    ViewRectangle bounds = new ViewRectangle();
    CoverageLookup.getTileBounds(handler.imageStore, aLevel, aTx, aTy, bounds);
    PixelData data = TileBuffers.getImageTile(
            handler.imageReference.getTileWidth(aLevel),
            handler.imageReference.getTileHeight(aLevel));
    return new ElevationTile3(bounds, data, aLevel, aTx, aTy, aLayer, aRef, aType);
  }

  public static boolean isFallbackTile(Tile aTile) {
    return aTile instanceof ElevationTile3;
  }
}
