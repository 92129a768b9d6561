package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.datatype.TLcdEarthTextureData;
import com.luciad.internal.earth.tileset.util.CancellableTask;
import com.luciad.internal.earth.tileset.util.CancellableTileTask;
import com.luciad.internal.earth.tileset.util.TileFallbackLifeCycle;
import com.luciad.internal.earth.tileset.util.TileLifeCycle;
import com.luciad.internal.earth.tileset.util.TileRequest;
import com.luciad.internal.earth.tileset.util.TLinEarthEmptyTileDataFactory;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.lang.ref.WeakReference;

/**
 * This class defines the life cycle when a TLcdEarthTile is produced.
 */
public class ProduceTileLifeCycle implements TileLifeCycle {

  /**
   * The state is only weakly held. Once it has been collected, every entry point treats this life
   * cycle as cancelled and produces no task.
   */
  protected final WeakReference<TerrainTileSetState> contextRef;
  protected final ILinEarthTerrainTileFactory tileFactory;
  protected final TileRequest request;
  protected final TLcdEarthTileOperationMode operationMode;
  protected final int textureLevel;
  protected final long textureTileX;
  protected final long textureTileY;

  /**
   * All flags and tile fields below are guarded by the lock on this object. "Requested" means the
   * original tile for that part failed. "Started" makes sure each fallback is launched at most
   * once.
   */
  private boolean done = false;
  private boolean cancelled = false;
  private boolean textureFallbackRequested = false;
  private boolean geometryFallbackRequested = false;
  private boolean textureFallbackStarted = false;
  private boolean geometryFallbackStarted = false;
  private ALcdEarthTile textureTile;
  private ALcdEarthTile geometryTile;
  private CancellableTask currentTask;

  /**
   * Creates a new lifecycle.
   *
   * @param aTerrainTileContextRef The context used for producing tiles
   * @param aTileFactory           The factory used to create the terrain tiles.
   * @param aRequest               The request to handle.
   * @param aMode                  The current update mode
   * @param aTextureLevelDelta     The difference between the level of the texture and the level of the terrain tile to create.
   */
  public ProduceTileLifeCycle(WeakReference<TerrainTileSetState> aTerrainTileContextRef, ILinEarthTerrainTileFactory aTileFactory, TileRequest aRequest, TLcdEarthTileOperationMode aMode, int aTextureLevelDelta) {
    contextRef = aTerrainTileContextRef;
    tileFactory = aTileFactory;
    operationMode = aMode;
    request = aRequest;

    // The texture tile covers the terrain tile at a coarser level. For example, request level 5,
    // tile (13, 6) and delta 2 give texture level 3, tile (13 >> 2, 6 >> 2) = (3, 1).
    textureLevel = request.getLevel() - aTextureLevelDelta;
    textureTileX = request.getTileX() >> aTextureLevelDelta;
    textureTileY = request.getTileY() >> aTextureLevelDelta;
  }

  @Override
  public void initialize() {
    // The context is read before taking the lock. A collected context marks the life cycle
    // cancelled, so a later cancel() returns at once.
    TerrainTileSetState context = contextRef.get();
    synchronized (this) {
      if (cancelled || context == null) {
        cancelled = true;
        return;
      }
    }
    // Called without holding the lock. Both tile sets get this object as callback and may report
    // tiles before produceTiles returns.
    produceTiles(context);
  }

  /**
   * Starts the production of the geometry and texture tiles.
   *
   * @param aContext the context.
   */
  protected void produceTiles(TerrainTileSetState aContext) {
    // The geometry uses the request's level, tile and georeference. The texture uses the derived
    // texture coordinates in its coverage's native georeference. Both report back to this object,
    // and isGeometryCoverage tells them apart.
    aContext.geometrySet.produceTile(aContext.geometryCoverage, request.getLevel(), request.getTileX(), request.getTileY(), request.getGeoReference(), TLinEarthTileSetUtil.TERRAIN_GEOMETRY_FORMAT, operationMode, this, request.getContext());

    if (aContext.textureRequired) {
      aContext.textureSet.produceTile(aContext.textureCoverage, textureLevel, textureTileX, textureTileY, aContext.textureCoverage.getNativeGeoReference(), TLinEarthTileSetUtil.TEXTURE_FORMAT, operationMode, this, request.getContext());
    }
  }

  /**
   * Has no effect once done or already cancelled, so it can be called more than once.
   */
  public void cancel() {
    boolean cancelOriginalGeometry;
    boolean cancelOriginalTexture;
    CancellableTask taskToCancel;
    //Get the required information while holding the lock and do the actual cancel calls afterwards
    synchronized (this) {
      if (done || cancelled) {
        return;
      }

      cancelled = true;
      //for the geometry: if we didn't receive the tile yet, or we did receive it, but don't use it yet because we expect a fallback
      // this also means that if we get the geometry tile later on, we don't have to cancel it anymore
      cancelOriginalGeometry = !geometryFallbackRequested && (geometryTile == null);
      //for the texture: if we didn't receive the tile yet, or we did receive it, but don't use it yet because we expect a fallback
      // this also means that if we get the texture tile later on, we don't have to cancel it anymore
      cancelOriginalTexture = !textureFallbackRequested && (textureTile == null);

      //If there is a task that might still do something it is returned here while holding a lock.
      //It must still be cancelled.
      taskToCancel = currentTask;
      // Cleared under the lock so only one caller can obtain the running task and cancel it.
      currentTask = null;
    }

    // The cancel calls go to the tile sets and the task outside the lock, using the decisions
    // taken under it.
    TerrainTileSetState context = contextRef.get();
    if (context != null && cancelOriginalGeometry) {
      //We cancel the request, because we don't need it anymore
      context.geometrySet.cancelTile(request.getLevel(), request.getTileX(), request.getTileY(), context.geometryCoverage, request.getGeoReference(), TLinEarthTileSetUtil.TERRAIN_GEOMETRY_FORMAT, this, request.getContext());
    }
    // Matches produceTiles: no texture request was made when the texture is not required.
    if (context != null && cancelOriginalTexture && context.textureRequired) {
      //We cancel the request, because we don't need it anymore
      context.textureSet.cancelTile(textureLevel, textureTileX, textureTileY, context.textureCoverage, context.textureCoverage.getNativeGeoReference(), TLinEarthTileSetUtil.TEXTURE_FORMAT, this, request.getContext());
    }

    if (taskToCancel != null) {
      taskToCancel.cancel();
    }
  }

  protected boolean isCancelled() {
    return cancelled;
  }


  /**
   * Notifies the availability of a new tile (it can either be a geometry or texture tile)
   *
   * @param aEarthTile the newly created earth tile.
   * @param aContext   the context.
   */
  public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
    // The task is chosen under the lock and run outside it. An immediate task marks the life cycle
    // done, so later callbacks get no task. Any other task is kept so cancel() can stop it.
    CancellableTask task;
    synchronized (this) {
      task = taskForAvailableTile(aEarthTile);
      if (task != null && task.isDone()) {
        done = true;
        currentTask = null;
      } else if (task != null) {
        currentTask = task;
      }
    }
    if (task != null) {
      task.run();
    }

  }

  /**
   * Notifies that a tile is not available.
   *
   * @param aLevel         the requested level
   * @param aTileX         the requested x tile
   * @param aTileY         the requested y tile
   * @param aCoverage      the coverage.
   * @param aGeoReference  the geo reference.
   * @param aFormat        the format.
   * @param aContext       the context.
   * @param aReason        the reason why the tile was not available.
   * @param aException     an exception, if there was one.
   */
  public void tileNotAvailable(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext, String aReason, Exception aException) {
    CancellableTask task;
    synchronized (this) {
      // Same locking pattern as tileAvailable.
      task = taskForFailedTile(aCoverage, aReason, aException);
      if (task != null && task.isDone()) {
        done = true;
        currentTask = null;
      } else if (task != null) {
        currentTask = task;
      }
    }
    if (task != null) {
      task.run();
    }
  }

  /**
   * Generates a new task for the available tile.
   *
   * @param aEarthTile The newly created earth tile.
   * @return The new task.
   */
  private CancellableTask taskForAvailableTile(ALcdEarthTile aEarthTile) {
    // Tiles that arrive after the result was reported are ignored.
    if (done) {
      return null;
    }

    TerrainTileSetState context = contextRef.get();
    if (context == null) {
      cancelled = true;
      return null;
    }

    //if the coverage is the same, we know it's a geometry tile
    boolean isGeometry = isGeometryCoverage(aEarthTile.getTileSetCoverage(), context);
    if (isGeometry) {
      geometryTile = aEarthTile;
    } else {
      textureTile = aEarthTile;
    }
    // The terrain tile is built as soon as geometry is present and the texture is either present
    // or not required. The fallback flags are passed on so the result records which parts are
    // fallbacks.
    if (geometryTile != null && ((textureTile != null) || !context.textureRequired)) {
      return createTerrainTileTask(geometryTile, textureTile, geometryFallbackRequested, textureFallbackRequested);
    } else {
      // Otherwise, the part that just arrived may allow a pending fallback for the other part to
      // start. Null means keep waiting.
      return fallbackTask(context);
    }
  }

  /**
   * Creates a new task that combines the geometry and texture tile into a terrain tile.
   *
   * @param aGeometryTile        the geometry tile
   * @param aTextureTile         the texture tile
   * @param aFallbackGeometry    whether the geometry tile is a fallback tile
   * @param aFallbackTextureTile whether the texture tile is a fallback tile
   * @return A new task for handling the new tile handling.
   */
  protected TileAvailableTask createTerrainTileTask(ALcdEarthTile aGeometryTile, ALcdEarthTile aTextureTile, boolean aFallbackGeometry, boolean aFallbackTextureTile) {
    return new TileAvailableTask(request, tileFactory, aGeometryTile, aTextureTile, aFallbackGeometry, aFallbackTextureTile);
  }

  private CancellableTask taskForFailedTile(ILcdEarthTileSetCoverage aCoverage, String aReason, Exception aException) {
    if (done) {
      return null;
    }

    TerrainTileSetState context = contextRef.get();
    if (context == null) {
      cancelled = true;
      return null;
    }

    // An explicit exception ends the request at once, without any fallback.
    if (aException != null) {//tileset explicitly threw an exception
      return new TileNotAvailableTask(request, aException);
    }
    if (!context.fallbackForTerrainTiles && !context.fallbackTileAvailable) {//fallback is not supported anyway
      return new TileNotAvailableTask(request, "Geometry or texture tile not available: " + aReason, aException);
    }
    //first, we determine if the failed tile was for the geometry or texture set
    boolean isGeometry = isGeometryCoverage(aCoverage, context);
    if (isGeometry) {
      // A second failure of the same part means its fallback failed too.
      if (geometryFallbackRequested) {//the fallback was already requested and it failed
        return new TileNotAvailableTask(request, new IllegalStateException("Failed to produce fallback geometry tile"));
      }
      geometryFallbackRequested = true;
    } else {//the tile is from the texture set
      if (textureFallbackRequested) {//the fallback was already requested and it failed
        return new TileNotAvailableTask(request, new IllegalStateException("Failed to produce fallback texture tile"));
      }
      textureFallbackRequested = true;
    }

    // Every needed part failed and no fallback tile is available to build on, so the request
    // fails.
    if (geometryFallbackRequested && (textureFallbackRequested || !context.textureRequired) && !context.fallbackTileAvailable) {
      return new TileNotAvailableTask(request, "No geometry or texture tile available: " + aReason, aException);
    }

    //request a fallback tile
    return fallbackTask(context);
  }

  /**
   * Generates a fallback task.
   *
   * @return The new task
   */
  private CancellableTask fallbackTask(TerrainTileSetState aContext) {
    // Geometry is checked first, so only one fallback starts per call. Without
    // fallbackTileAvailable, a part's fallback waits until the other part has arrived.
    if (geometryFallbackRequested && !geometryFallbackStarted && (aContext.fallbackTileAvailable || (textureTile != null))) {
      geometryFallbackStarted = true;
      return geometryFallbackTask(aContext);
    }
    if (textureFallbackRequested && !textureFallbackStarted && (aContext.fallbackTileAvailable || (geometryTile != null))) {
      textureFallbackStarted = true;
      return textureFallbackTask(aContext);
    }
    return null;
  }

  /**
   * Generates a new geometry fallback task.
   *
   * @param aContext the terrain tile set context
   * @return the new task
   */
  protected CancellableTask geometryFallbackTask(TerrainTileSetState aContext) {
    if (aContext.elevationGeometrySet != null) {
      // A fallback is not started after cancellation.
      if (cancelled) {
        return null;
      }
      return new GeometryFallbackTask(aContext);
    } else {
      // Without an elevation geometry set there is no way to make fallback geometry.
      return new TileNotAvailableTask(request, "No geometry tile available", null);
    }
  }

  /**
   * Generates a new texture fallback task.
   *
   * @param aContext the terrain tile set context
   * @return the new task
   */
  protected CancellableTask textureFallbackTask(TerrainTileSetState aContext) {
    if (cancelled) {
      return null;
    }
    return new TextureFallbackTask(aContext);
  }

  /**
   * Returns whether or not a given coverage is used for the geometry set.
   *
   * @param aCoverage The coverage
   * @return <code>true</code> if the given tile set coverage is the geometry coverage, <code>false</code> otherwise.
   */
  protected boolean isGeometryCoverage(ILcdEarthTileSetCoverage aCoverage, TerrainTileSetState aContext) {
    return aCoverage == aContext.geometryCoverage;
  }

  /**
   * Returns an empty texture tile with the correct bounds, level, tile x, tile y, coverage, geo reference and format.
   * It is used when a texture tile could not be produced without an exception.
   *
   * @param aLevel the texture tile level.
   * @param aTileX the texture tile X location.
   * @param aTileY the texture tile Y location.
   * @param aCoverage the texture tile coverage.
   * @param aGeoReference the texture tile georeference.
   * @param aFormat the texture tile format.
   * @return an empty texture tile, or null if the context is no longer available.
   */
  private ALcdEarthTile createEmptyTextureTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat) {
    // Null makes the caller pass the original failure on.
    TerrainTileSetState terrainTileContext = contextRef.get();
    if (terrainTileContext == null) {
      return null;
    }
    TLcdXYBounds bounds = new TLcdXYBounds();
    TLinEarthTileSetUtil.getTileBoundsSFCT(terrainTileContext.textureSet, aLevel, aTileX, aTileY, bounds);
    // The empty texture gets the coverage's tile width and height at the texture level.
    TLcdEarthTextureData textureData = TLinEarthEmptyTileDataFactory.getEmptyTextureTileData(terrainTileContext.textureCoverage.getTileWidth(aLevel), terrainTileContext.textureCoverage.getTileHeight(aLevel));
    return new EmptyTextureTile(bounds, textureData, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat);
  }

  /**
   * Return true when the given tile is an empty texture tile.
   *
   * @param aTile the earth tile
   * @return true when the given tile is an empty texture tile.
   */
  public static boolean isEmptyTextureTile(ALcdEarthTile aTile) {
    // True only for tiles made by createEmptyTextureTile.
    return aTile instanceof EmptyTextureTile;
  }

  /**
   * Defines an empty earth tile. This class is used only to be able to have a check if the tile
   * that is available is an empty texture tile.
   */
  private static class EmptyTextureTile extends TLcdEarthTile {
    public EmptyTextureTile(TLcdXYBounds aBounds, TLcdEarthTextureData aTextureData, int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat) {
      super(aBounds, aTextureData, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat);
    }
  }

  /**
   * Builds the terrain tile and notifies synchronously. isDone is therefore always true, and the
   * life cycle is marked done before run().
   */
  protected static class TileAvailableTask implements CancellableTask {

    protected final ILinEarthTerrainTileFactory tileFactory;
    protected final TileRequest request;
    protected final ALcdEarthTile geometryTile;
    protected final ALcdEarthTile textureTile;
    private boolean fallbackTextureTile;
    private boolean fallbackGeometryTile;

    public TileAvailableTask(TileRequest aRequest, ILinEarthTerrainTileFactory aTileFactory, ALcdEarthTile aGeometryTile, ALcdEarthTile aTextureTile, boolean aFallbackGeometry, boolean aFallbackTextureTile) {
      request = aRequest;
      tileFactory = aTileFactory;
      geometryTile = aGeometryTile;
      textureTile = aTextureTile;
      fallbackGeometryTile = aFallbackGeometry;
      fallbackTextureTile = aFallbackTextureTile;
    }

    @Override
    public void run() {
      ILinEarthTerrainTile tile = tileFactory.createTerrainTile(geometryTile, textureTile, request.getCoverage());
      tile.setFallbackGeometryTile(fallbackGeometryTile);
      tile.setFallbackTextureTile(fallbackTextureTile);
      // Assumes the factory returns a subclass of ALcdEarthTile.
      request.getCallback().tileAvailable((ALcdEarthTile) tile, request.getContext());
    }

    @Override
    public boolean isDone() {
      //this task will immediately notify
      return true;
    }

    public void cancel() {
      //Since this task immediately notifies, there's nothing to cancel.
    }
  }

  protected static class TileNotAvailableTask implements CancellableTask {

    private final TileRequest request;
    private final String reason;
    private final Exception fException;

    public TileNotAvailableTask(TileRequest aRequest, Exception aException) {
      // aException must be non-null; its message becomes the reason.
      this(aRequest, "Exception: " + aException.getMessage(), aException);
    }

    public TileNotAvailableTask(TileRequest aRequest, String aReason, Exception aException) {
      request = aRequest;
      reason = aReason;
      fException = aException;
    }

    @Override
    public void run() {
      request.getCallback().tileNotAvailable(request.getLevel(), request.getTileX(), request.getTileY(), request.getCoverage(), request.getGeoReference(), request.getFormat(), request.getContext(), reason, fException);
    }

    @Override
    public boolean isDone() {
      //this task will immediately notify
      return true;
    }

    public void cancel() {
      //Since this task immediately notifies, there's nothing to cancel.
    }
  }

  /**
   * Produces a fallback for the texture tile at the texture coordinates. Results come back through
   * TerrainTileCallback.
   */
  protected class TextureFallbackTask extends CancellableTileTask {
    private TerrainTileSetState terrainTileContext;

    public TextureFallbackTask(TerrainTileSetState aTerrainTileContext) {
      terrainTileContext = aTerrainTileContext;
    }

    @Override
    protected TileLifeCycle createLifeCycle() {
      TileLifeCycle ret = new TileFallbackLifeCycle(textureLevel, textureTileX, textureTileY, terrainTileContext.textureSet, terrainTileContext.textureCoverage, terrainTileContext.textureCoverage.getNativeGeoReference(), TLinEarthTileSetUtil.TEXTURE_FORMAT, operationMode, new TerrainTileCallback(), request.getContext());
      // The reference is dropped after use so the task does not keep the weakly held state alive.
      terrainTileContext = null;
      return ret;
    }
  }

  protected class TerrainTileCallback implements ILcdEarthTileSetCallback {
    public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
      ProduceTileLifeCycle.this.tileAvailable(aEarthTile, aContext);
    }

    /**
     * Only texture fallbacks use this callback, so a failure without an exception becomes an empty
     * texture and the terrain tile can still be built.
     */
    public void tileNotAvailable(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext, String aReason, Exception aException) {
      // If the exception is null, an empty texture tile is used instead.
      // Otherwise we just pass the tileNotAvailable further.
      if (aException == null) {
        ALcdEarthTile fallbackEmptyTextureTile = createEmptyTextureTile(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat);

        if (fallbackEmptyTextureTile != null) {
          ProduceTileLifeCycle.this.tileAvailable(fallbackEmptyTextureTile, aContext);
          return;
        }
      }

      ProduceTileLifeCycle.this.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, aReason, aException);
    }
  }

  protected class GeometryFallbackTask extends CancellableTileTask {

    private TerrainTileSetState terrainTileContext;

    public GeometryFallbackTask(TerrainTileSetState aTerrainTileContext) {
      terrainTileContext = aTerrainTileContext;
    }

    @Override
    protected TileLifeCycle createLifeCycle() {
      TLinEarthElevationDataGeometryTileSet elevationToGeomTileSet = terrainTileContext.elevationGeometrySet;
      // The life cycle itself is the callback here, so a failed geometry fallback is never
      // replaced by an empty tile.
      TileLifeCycle ret = elevationToGeomTileSet.produceFallbackGeometryTile(terrainTileContext.geometryCoverage, request.getLevel(), request.getTileX(), request.getTileY(), request.getGeoReference(), TLinEarthTileSetUtil.TERRAIN_GEOMETRY_FORMAT, operationMode, ProduceTileLifeCycle.this, request.getContext());
      terrainTileContext = null;
      return ret;
    }
  }
}
