/*
 * Gathers the elevation tiles needed to build one geometry tile, then hands the result to the
 * request's callback. The constructor maps the requested tile to a coarser elevation tile.
 * initialize requests that tile, or for a fallback request its parent, and the first answer
 * triggers requests for the elevation neighbours that border the requested tile. Each answer
 * arrives through tileAvailable or tileNotAvailable, which record it in the tiles map and the
 * pending set under this object's lock and return at most one task, run outside the lock. Once
 * nothing is pending, a final task builds the geometry tile from all collected tiles or reports
 * the request as not available. cancel stops new requests and cancels the ones still pending.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.internal.earth.tileset.util.CancellableTask;
import com.luciad.internal.earth.tileset.util.TLinEarthEditableTileID;
import com.luciad.internal.earth.tileset.util.TLinEarthEmptyTileDataFactory;
import com.luciad.internal.earth.tileset.util.TileLifeCycle;
import com.luciad.internal.earth.tileset.util.TileRequest;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Class that keeps the life cycle of a tile request from geometry tile set.
 */
public class TileRequestLifeCycle implements TileLifeCycle {

  private final TileRequest request;
  private final TLcdEarthTileOperationMode operationMode;
  /**
   * Held weakly and read again by every step. Once the configuration has been collected,
   * initialize cancels and the handlers return no task.
   */
  private final WeakReference<ElevationGeometryConfig> contextRef;

  /**
   * Level, column and row of the elevation tile covering the requested tile, computed once in the
   * constructor.
   */
  private final int level;
  private final long tileX;
  private final long tileY;
  /**
   * When true, a missing elevation tile is replaced by its parent, level by level, and at level 0
   * by an empty tile.
   */
  private final boolean fallbackTile;

  /**
   * True from the first elevation request until its answer is handled, because only that first
   * answer decides whether neighbours are requested.
   */
  private boolean initialPending = false;
  /**
   * Every elevation tile answered so far. A null value records a tile known to be unavailable.
   * This same map, not a copy, is handed to the final task.
   */
  private final HashMap<TLinEarthEditableTileID, ALcdEarthTile> tiles;
  /**
   * Ids requested but not yet answered. The final task is only created once this set is empty.
   */
  private final HashSet<TLinEarthEditableTileID> pendingTiles;
  /**
   * Set once a final task (isDone true) has been returned, so a later answer cannot produce a
   * second one.
   */
  private boolean hasPendingTask = false;
  private boolean cancelled = false;

  public TileRequestLifeCycle(TileRequest aRequest, TLcdEarthTileOperationMode aMode, WeakReference<ElevationGeometryConfig> aContextRef, boolean aFallbackTile) {
    request = aRequest;
    operationMode = aMode;
    contextRef = aContextRef;
    fallbackTile = aFallbackTile;

    ElevationGeometryConfig context = contextRef.get();
    int geomLevelDelta = (context != null) ? context.geometryTileLevelDelta : 0;
    // Example: request level 5, tile (13, 6) with a delta of 2 gives level 3 and tile (3, 1),
    // because shifting right by 2 divides by 4. Math.max keeps the level at 0 when the delta is
    // larger than the request level; level 1 with delta 2 then gives levelDelta 1.
    level = Math.max(0, request.getLevel() - geomLevelDelta);
    int levelDelta = request.getLevel() - level;
    tileX = request.getTileX() >> levelDelta;
    tileY = request.getTileY() >> levelDelta;

    tiles = new HashMap<TLinEarthEditableTileID, ALcdEarthTile>();
    pendingTiles = new HashSet<TLinEarthEditableTileID>();
  }

  public void initialize() {
    ElevationGeometryConfig context = contextRef.get();
    if (context == null) {
      cancel();
      return;
    }
    CancellableTask task;
    TLinEarthEditableTileID baseTileCoordinate = new TLinEarthEditableTileID(level, tileX, tileY);
    TLinEarthEditableTileID tileCoordinate;

    // At level 0, a fallback request is answered at once with an empty tile, through the same path
    // as a real answer, so neighbours are still requested. Above level 0 it goes to the parent
    // instead.
    if (fallbackTile) {
      if (level == 0) {
        initialPending = true;
        pendingTiles.add(baseTileCoordinate);
        task = handleTile(createEmptyTile(baseTileCoordinate, context));
        if (task != null) task.run();
        return;
      } else {
        // The base id is recorded as unavailable, so the final tile map lists it with a null
        // value.
        tiles.put(baseTileCoordinate, null);
        tileCoordinate = new TLinEarthEditableTileID(level - 1, tileX / 2, tileY / 2);
      }
    } else {
      tileCoordinate = baseTileCoordinate;
    }

    task = createTileTask(tileCoordinate, context);
    if (task != null) {
      // The id is marked pending and initialPending is set before run. An answer that arrives
      // during run is then recognised as the first answer.
      markPending(tileCoordinate);
      initialPending = true;
      task.run();
    }
  }

  /**
   * Pending ids are copied and cleared under the lock. They are then cancelled on the elevation
   * tile set outside the lock, with this object as the callback.
   */
  public void cancel() {
    TLinEarthEditableTileID[] pending;
    synchronized (this) {
      cancelled = true;
      pending = pendingTiles.toArray(new TLinEarthEditableTileID[pendingTiles.size()]);
      pendingTiles.clear();
    }
    ElevationGeometryConfig context = contextRef.get();
    if (context != null) {
      for (TLinEarthEditableTileID tileCoordinate : pending) {
        context.elevationTileSet.cancelTile(tileCoordinate.getLevel(), tileCoordinate.getTileX(), tileCoordinate.getTileY(), context.elevationCoverage, context.elevationReference, TLinEarthTileSetUtil.ELEVATION_FORMAT, this, request.getContext());
      }
    }
  }

  /**
   * A returned task with isDone true is a final task, so hasPendingTask blocks any later final
   * task. The task runs after the lock is released, so the requests it issues and the request
   * callback do not hold this lock.
   */
  public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
    CancellableTask task;
    synchronized (this) {
      task = handleTile(aEarthTile);
      if (task != null && task.isDone()) {
        hasPendingTask = true;
      }
    }

    if (task != null) task.run();
  }

  /**
   * Follows the same pattern as tileAvailable, for an elevation tile reported as unavailable.
   */
  public void tileNotAvailable(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext, String aReason, Exception aException) {
    CancellableTask task;
    synchronized (this) {
      task = handleNotAvailable(aLevel, aTileX, aTileY, aReason, aException);
      if (task != null && task.isDone()) {
        hasPendingTask = true;
      }
    }

    if (task != null) task.run();
  }

  private CancellableTask handleTile(ALcdEarthTile aEarthTile) {
    ElevationGeometryConfig context = contextRef.get();
    if (context == null) {
      return null;
    }
    // Register the tile
    int level = aEarthTile.getLevel();
    long tileX = aEarthTile.getTileX();
    long tileY = aEarthTile.getTileY();
    TLinEarthEditableTileID coordinate = new TLinEarthEditableTileID(level, tileX, tileY);
    tiles.put(coordinate, aEarthTile);
    pendingTiles.remove(coordinate);
    // After cancel, the first answer yields no task. If no neighbour is needed, or all are already
    // known, control falls through to the completion check.
    if (initialPending) {
      // This is the callback that initiated the pending interaction
      if (cancelled) return null;

      initialPending = false;
      CancellableTask task = createNeighbourTask(context);
      if (task != null) return task;
    }

    // Try to create the completion task
    return createCompletionTask(context);
  }

  private CancellableTask handleNotAvailable(int aLevel, long aTileX, long aTileY, String aReason, Exception aException) {
    ElevationGeometryConfig context = contextRef.get();
    if (context == null) {
      return null;
    }
    // Register not available tile
    TLinEarthEditableTileID coordinate = new TLinEarthEditableTileID(aLevel, aTileX, aTileY);
    tiles.put(coordinate, null);
    pendingTiles.remove(coordinate);
    // On the first answer, a non-fallback request fails as a whole. A fallback request retries one
    // level coarser, or at level 0 substitutes an empty tile that is handled like a real answer.
    // initialPending stays true across these retries, so the first tile that does arrive still
    // requests the neighbours.
    if (initialPending) {
      if (!fallbackTile) {
        return new NotAvailableTask(request, aReason, aException);
      } else {
        if (!cancelled) {
          if (aLevel == 0) {
            pendingTiles.add(coordinate);
            return handleTile(createEmptyTile(coordinate, context));
          } else {
            // We try one level lower as fallback
            TLinEarthEditableTileID parentCoordinate = new TLinEarthEditableTileID(aLevel - 1, aTileX / 2, aTileY / 2);
            if (markPending(parentCoordinate)) {
              return createTileTask(parentCoordinate, context);
            }
          }
        }
      }
    } else {
      // An unavailable neighbour is replaced by its parent unless it is at level 0 or the request
      // was cancelled. Otherwise it stays recorded as null.
      if (aLevel > 0 && !cancelled) {
        TLinEarthEditableTileID parentCoordinate = new TLinEarthEditableTileID(aLevel - 1, aTileX / 2, aTileY / 2);
        if (markPending(parentCoordinate)) {
          return createTileTask(parentCoordinate, context);
        }
      }
    }

    // Try to create the completion task
    return createCompletionTask(context);
  }

  /**
   * Builds a placeholder with the bounds of the elevation tile at that id. Its empty elevation
   * data is sized to the coverage's tile width and height for that level.
   */
  private ALcdEarthTile createEmptyTile(TLinEarthEditableTileID aCoordinate, ElevationGeometryConfig aContext) {
    TLcdXYBounds tileBounds = new TLcdXYBounds();
    TLinEarthTileSetUtil.getTileBoundsSFCT(aContext.elevationTileSet, aCoordinate.getLevel(), aCoordinate.getTileX(), aCoordinate.getTileY(), tileBounds);
    int width = aContext.elevationCoverage.getTileWidth(aCoordinate.getLevel());
    int height = aContext.elevationCoverage.getTileHeight(aCoordinate.getLevel());
    TLcdEarthElevationData data = TLinEarthEmptyTileDataFactory.getEmptyElevationTileData(width, height);
    return new EmptyElevationTile(tileBounds, data, aCoordinate.getLevel(), aCoordinate.getTileX(),
                                  aCoordinate.getTileY(), aContext.elevationCoverage,
                                  aContext.elevationReference, TLinEarthTileSetUtil.ELEVATION_FORMAT);
  }

  /**
   * Placeholders are recognised by their class, which is why EmptyElevationTile is a subclass of
   * its own.
   */
  protected boolean isEmptyTile(ALcdEarthTile aTile) {
    return aTile instanceof EmptyElevationTile;
  }

  private CancellableTask createNeighbourTask(ElevationGeometryConfig aContext) {

    // original tile request
    int requestLevel = request.getLevel();
    long requestTileX = request.getTileX();
    long requestTileY = request.getTileY();
    long tileRowCount = aContext.elevationTileSet.getTileRowCount(requestLevel);
    long tileColCount = aContext.elevationTileSet.getTileColumnCount(requestLevel);

    // compute the span of neighbouring tiles to request
    int relMaxX = 0, relMinX = 0, relMaxY = 0, relMinY = 0;
    // The requested tile lies in a block of 2^levelDelta by 2^levelDelta tiles at its own level. A
    // side gets a neighbour only when the requested tile touches that side of the block. With
    // levelDelta 2 and tileX 3 (columns 12 to 15), column 12 adds the left neighbour, column 15
    // adds the right one, and column 13 adds neither.
    int levelDelta = requestLevel - level;
    // Horizontal neighbours may cross the grid edge only when the configuration is closed
    // horizontally. Vertical neighbours never cross the first or last row.
    if (requestTileX == (tileX << levelDelta) && (aContext.closedHorizontally || requestTileX > 0)) {
      relMinX--;
    }
    if ((requestTileX + 1) == ((tileX + 1) << levelDelta) && (aContext.closedHorizontally || requestTileX < (tileColCount - 1))) {
      relMaxX++;
    }
    if ((requestTileY) == (tileY << levelDelta) && (requestTileY > 0)) {
      relMinY--;
    }
    if ((requestTileY + 1) == ((tileY + 1) << levelDelta) && (requestTileY < (tileRowCount - 1))) {
      relMaxY++;
    }

    // Do we have any neighbours to request
    int numNeighbours = (((relMaxX - relMinX) + 1) * ((relMaxY - relMinY) + 1)) - 1;
    if (numNeighbours == 0) return null;

    // Create all the neighbours tiles to be requested
    List<TLinEarthEditableTileID> tileCoordinates = new ArrayList<TLinEarthEditableTileID>(numNeighbours);
    long cols = aContext.elevationTileSet.getTileColumnCount(level);
    long rows = aContext.elevationTileSet.getTileRowCount(level);
    for (long relX = relMinX; relX <= relMaxX; relX++) {
      long currTileX = tileX + relX;
      // A column outside the grid wraps to the other side. With 8 columns, -1 becomes 7 and 8
      // becomes 0.
      if (currTileX < 0 || currTileX >= cols) {
        if (currTileX < 0) {
          currTileX += cols;
        } else {
          currTileX -= cols;
        }
      }
      for (long relY = relMinY; relY <= relMaxY; relY++) {
        if (relX == 0 && relY == 0) continue;
        long currTileY = tileY + relY;
        TLinEarthEditableTileID currCoordinate = new TLinEarthEditableTileID(level, currTileX, currTileY);
        // Tiles already answered, known unavailable or pending are skipped, so the batch can end
        // up empty.
        if (markPending(currCoordinate)) {
          tileCoordinates.add(currCoordinate);
        }
      }
    }

    // Create a task for all pending tile requests
    if (tileCoordinates.isEmpty()) return null;
    return createNeighbourBatchTask(tileCoordinates, aContext);
  }

  /**
   * Adds the id to the pending set. It returns true only if the id is neither answered nor already
   * pending; a null entry in tiles still counts as answered.
   */
  private boolean markPending(TLinEarthEditableTileID aCoordinate) {
    return !tiles.containsKey(aCoordinate) && pendingTiles.add(aCoordinate);
  }

  /**
   * A final task is made only when every requested tile has answered, the request is not cancelled
   * and no final task has been handed out yet.
   */
  private CancellableTask createCompletionTask(ElevationGeometryConfig aContext) {
    if (!cancelled && !hasPendingTask && pendingTiles.isEmpty()) {
      return createRequestTask(aContext, request, tiles);
    } else {
      return null;
    }
  }

  private CancellableTask createTileTask(TLinEarthEditableTileID aTileCoordinate, ElevationGeometryConfig aContext) {
    return new SingleTileTask(aContext, aTileCoordinate);
  }

  private CancellableTask createNeighbourBatchTask(List<TLinEarthEditableTileID> aTileCoordinates, ElevationGeometryConfig aContext) {
    return new NeighbourTileTask(aContext, aTileCoordinates);
  }

  /**
   * Asks the elevation tile set for one tile with the given callback, which the tasks set to this
   * object. Subclasses override this to obtain tiles another way.
   */
  protected void produceTile(ILcdEarthTileSet aElevationTileSet, TLinEarthEditableTileID aTileCoordinate,
                             ILcdEarthRasterTileSetCoverage aElevationCoverage, ILcdGeoReference aElevationReference,
                             TLcdEarthTileFormat aElevationFormat, TLcdEarthTileOperationMode aMode,
                             ILcdEarthTileSetCallback aCallback, Object aContext) {
    aElevationTileSet.produceTile(aElevationCoverage, aTileCoordinate.getLevel(), aTileCoordinate.getTileX(),
                                  aTileCoordinate.getTileY(), aElevationReference, aElevationFormat, aMode,
                                  aCallback, aContext);
  }

  /**
   * Creates the final task from the collected tiles. It is overridable, so a subclass can deliver
   * a different result.
   */
  protected CancellableTask createRequestTask(ElevationGeometryConfig aContext, TileRequest aRequest, HashMap<TLinEarthEditableTileID, ALcdEarthTile> aTiles) {
    return new GeometryTileTask(aRequest, aContext, aTiles);
  }

  /**
   * Final task that builds the geometry tile for the original request from all collected elevation
   * tiles, unavailable ones as null. It passes the result to the request's callback, and its
   * isDone of true marks it as final.
   */
  private static class GeometryTileTask implements CancellableTask {

    private final TileRequest request;
    private final ElevationGeometryConfig context;
    private final HashMap<TLinEarthEditableTileID, ALcdEarthTile> tiles;

    private GeometryTileTask(TileRequest aRequest,
                             ElevationGeometryConfig aContext,
                             HashMap<TLinEarthEditableTileID, ALcdEarthTile> aTiles) {
      request = aRequest;
      context = aContext;
      tiles = aTiles;
    }

    public void run() {
      ALcdEarthTile geometryTile = context.tileFactory.createGeometryTile(context.geometryTileSet, context.geometryCoverage,
                                                                          request.getLevel(), request.getTileX(), request.getTileY(),
                                                                          request.getGeoReference(), tiles);
      request.getCallback().tileAvailable(geometryTile, request.getContext());
    }

    public boolean isDone() {
      return true;
    }

    public void cancel() {
    }
  }

  /**
   * Final task that reports the original request as not available, with the reason and exception
   * of the elevation tile that failed first.
   */
  private static class NotAvailableTask implements CancellableTask {
    private final TileRequest request;
    private final String reason;
    private final Exception fException;

    public NotAvailableTask(TileRequest aRequest,
                            String aReason,
                            Exception aException) {
      request = aRequest;
      reason = aReason;
      fException = aException;
    }

    public void run() {
      request.getCallback().tileNotAvailable(request.getLevel(),
                                             request.getTileX(),
                                             request.getTileY(),
                                             request.getCoverage(),
                                             request.getGeoReference(),
                                             request.getFormat(),
                                             request.getContext(),
                                             reason,
                                             fException);
    }

    public boolean isDone() {
      return true;
    }

    public void cancel() {
    }
  }

  private static class EmptyElevationTile extends TLcdEarthTile {
    public EmptyElevationTile(ILcdBounds aBounds, TLcdEarthElevationData aData, int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat) {
      super(aBounds, aData, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat);
    }
  }

  /**
   * Requests one elevation tile with this life cycle as the callback. isDone is false, so running
   * it does not count as the final task. run clears the fields afterwards, so each instance is run
   * once.
   */
  private class SingleTileTask implements CancellableTask {

    private TLinEarthEditableTileID tileCoordinate;
    private ElevationGeometryConfig context;

    public SingleTileTask(ElevationGeometryConfig aContext, TLinEarthEditableTileID aTileCoordinate) {
      context = aContext;
      tileCoordinate = aTileCoordinate;
    }

    public void run() {
      produceTile(context.elevationTileSet, tileCoordinate, context.elevationCoverage, context.elevationReference,
                  TLinEarthTileSetUtil.ELEVATION_FORMAT, operationMode, TileRequestLifeCycle.this, request.getContext());
      context = null;
      tileCoordinate = null;
    }

    public void cancel() {
    }

    public boolean isDone() {
      return false;
    }
  }

  /**
   * Works like SingleTileTask for a batch of neighbour ids, requested in list order.
   */
  private class NeighbourTileTask implements CancellableTask {

    private List<TLinEarthEditableTileID> tileCoordinates;
    private ElevationGeometryConfig context;

    public NeighbourTileTask(ElevationGeometryConfig aContext, List<TLinEarthEditableTileID> aTileCoordinates) {
      context = aContext;
      tileCoordinates = aTileCoordinates;
    }

    public void run() {
      for (TLinEarthEditableTileID tileCoordinate : tileCoordinates) {
        produceTile(context.elevationTileSet, tileCoordinate, context.elevationCoverage, context.elevationReference,
                    TLinEarthTileSetUtil.ELEVATION_FORMAT, operationMode, TileRequestLifeCycle.this, request.getContext());
      }
      context = null;
      tileCoordinates = null;
    }

    public void cancel() {
    }

    public boolean isDone() {
      return false;
    }
  }
}
