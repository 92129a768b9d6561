package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tiles.TileId;
import com.luciad.fusion.tilestore.TileChannelStore;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.matrix.TileMatrixSet;
import com.luciad.fusion.tilestore.model.TileStoreModelDescriptor;
import com.luciad.internal.earth.tiling.TileGridReference;
import com.luciad.internal.fusion.client.LevelSelector;
import com.luciad.internal.fusion.core.TileIdUtil;
import com.luciad.internal.fusion.core.points.FocusPointHelper;
import com.luciad.internal.fusion.core.points.LabelPoint;
import com.luciad.internal.fusion.core.points.TileSelection;
import com.luciad.internal.fusion.scale.ScaleUtil;
import com.luciad.internal.util.FilterAnalyzer;
import com.luciad.internal.util.LruMap;
import com.luciad.internal.util.ObjectCache;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ModelListenerSupport;
import com.luciad.model.ModelQuery;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ElementCallback;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import org.apache.commons.lang3.mutable.MutableBoolean;

/**
 * Model for Fusion vector coverages.
 *
 * The model retrieves the vector tiles of the coverage through a {@link TileLoader}.
 *
 * @see TileChannelStore
 * @see TileLoader
 */
public class VectorCoverageModel implements VectorCoverage {

  static final Logger LOG = LoggerFactory.getLogger(VectorCoverageModel.class);

  /**
   * Never referenced in this class; the per-call caches in applyOnInteract2DBounds use their own
   * fixed sizes instead.
   */
  private static final int MAX_TILE_COUNT = 100;

  private final ModelListenerSupport modelEvents = new ModelListenerSupport(this);
  private final TileChannelStore tileStore;
  private final TileStoreModelDescriptor tileModel;
  private final double[] levelScales;
  private final double[] coverageScales;
  final TileGridReference earthReference;

  private volatile int maxLevel;

  final TileLoader tileLoader;
  final ObjectCache<String, VectorObject> tileEntries = new ObjectCache<String, VectorObject>();

  /**
   * Constructs an instance of this class.
   *
   * @param aModelName         the name for this model.
   * @param aStore             the store backing this model.
   * @param aTileLoader        a client side tile loader.
   * @param aTileChannelStore  the tile channel store providing the tile matrix set.
   */
  public VectorCoverageModel(String aModelName, TileStore aStore, TileLoader aTileLoader, TileChannelStore aTileChannelStore) throws IOException, TileStoreException {
    tileLoader = aTileLoader;
    tileStore = aTileChannelStore;
    // The grid reference and the tile matrix set are both derived from the same store metadata, so
    // tile selection and level scales stay in one tiling scheme.
    earthReference = FocusPointHelper.createGridReference(tileStore.getMetadata());
    tileModel = new TileStoreModelDescriptor(aModelName, aStore, tileStore.getMetadata());

    TileMatrixSet tileMatrixSet = (TileMatrixSet) this.tileStore.getMetadata();
    levelScales = ScaleUtil.levelScales(tileMatrixSet);
    coverageScales = ScaleUtil.coverageScales(tileMatrixSet);
    // Starts at the store's deepest level; setMaxLevel can later lower or raise this cap, and it
    // is volatile so a change is seen by querying threads.
    maxLevel = tileMatrixSet.getMaxLevel();
  }

  /**
   * Returns the tile store.
   *
   * @return the tile store.
   */
  public TileChannelStore getTileStore() {
    return tileStore;
  }

  /**
   * Returns the tiles at the given level that match the given area.
   *
   * @param aLevel the level index of the tiles to return.
   * @param aArea  the area to retrieve tiles for.
   *
   * @return a {@link TileSelection} specifying the tiles that match the specified area.
   */
  public TileSelection selectTiles(int aLevel, ILcdBounds aArea) {
    return FocusPointHelper.selectTiles(aLevel, earthReference, aArea);
  }

  /**
   * Traverses the tiles intersecting with the given bounds, and passes their objects to the given callback.
   * Tiles that are not available yet are retrieved through the tile loader.
   *
   * @param aBounds the bounds in which the tiles will be selected
   * @param aStrict whether to traverse tiles that interact or intersect
   * @param aCallback a callback parameter
   * @param aScaleX the pixel width in world coordinates
   * @param aScaleY the pixel height in world coordinates
   * @return the number of objects processed (visited) by callback.
   */
  @Override
  public int applyOnInteract2DBounds(final ILcdBounds aBounds, final boolean aStrict, final ElementCallback aCallback, final double aScaleX, final double aScaleY) {
    return applyOnInteract2DBounds(aBounds, aStrict, aCallback, aScaleX, aScaleY, 0, 0, true);
  }

  @Override
  public int applyOnInteract2DBounds(final ILcdBounds aBounds, final boolean aStrict, final ElementCallback aCallback, final double aScaleX, final double aScaleY, final double aWorldScaleX, final double aWorldScaleY, final boolean aUseCache) {
    // The level is always picked from the relative level scales, never the coverage scales, on
    // this path.
    final int levelOrig = levelFor(aScaleX, aScaleY, false);
    Set<TileId> tiles = selectTiles(levelOrig, aBounds);

    final AtomicBoolean aborted = new AtomicBoolean(false);
    final AtomicInteger count = new AtomicInteger(0);
    // Both caches live only for this call, so tiles and elements fetched here are never reused by
    // a later call.
    final LruMap tileObjectCache = new LruMap(20000);
    final LruMap elementCache = new LruMap(2000);

    // Interruption is checked once up front and again per tile in fetchTile, so a cancelled caller
    // stops before loading more tiles.
    if (Thread.currentThread().isInterrupted()) {
      throw new RuntimeException(new InterruptedException("applyOnInteract2DBounds was interrupted"));
    }
    for (TileId tileId : tiles) {
      VectorTile tile = fetchTile(tileId, elementCache);

      // Visit the objects of the tile that match the bounds, counting them in "count".
      if (tile != null && (!aborted.get())) {
        tile.visitObjects(new InteractingObjectVisitor(this, tileObjectCache, aborted, levelOrig, elementCache, aBounds,
                                                       aWorldScaleX, aWorldScaleY, aUseCache, aStrict, count, aCallback));
      }
    }
    return count.get();
  }


  /**
   * Returns the tile from the per-call cache, or blocks until the loader delivers it. Returns null
   * when loading failed, after the error listener has released the latch.
   */
  private VectorTile fetchTile(TileId tileId, Map<TileId, VectorTile> aCache) {
    VectorTile tile = aCache.get(tileId);

    if (Thread.currentThread().isInterrupted()) {
      throw new RuntimeException(new InterruptedException("getTile was interrupted"));
    }
    if (tile == null) {
      final CountDownLatch countDownLatch = new CountDownLatch(1);
      // Seeded from the cache so a result written by the listener is the only other way the tile
      // can arrive.
      final AtomicReference<VectorTile> result = new AtomicReference<VectorTile>(aCache.get(tileId));
      tile = tileLoader.requestTile(tileId, new LatchingTileListener(this, result, countDownLatch));
      // A non-null return means the tile was available right away; releasing the latch here keeps
      // the await below from blocking on a listener that may never fire.
      if (tile != null) {
        countDownLatch.countDown();
      }
      try {
        // Waits with no timeout, so a loader that neither returns the tile nor calls the listener
        // blocks this thread until it is interrupted.
        countDownLatch.await();
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
      // Only non-null tiles are cached, so a failed tile is requested again on the next lookup of
      // the same id.
      if (tile != null) {
        aCache.put(tileId, tile);
      } else if (result.get() != null) {
        tile = result.get();
        aCache.put(tileId, tile);
      }
    }
    return tile;
  }

  /**
   * Returns <code>true</code> if the given <code>aBounds</code> fits according to the given width, height and aStrict flag.
   *
   *
   * @param aBounds the bounding box to check for validity
   * @param aTestObj the bounds that must interact with <code>aBounds</code> when <code>aStrict</code> is set
   * @param aWidth the width to check if the bounds are large enough
   * @param aHeight the height to check if the bounds are large enough
   * @param aTestSize whether bounds with zero width and height are accepted as well.
   * @param aStrict whether <code>aTestObj</code> must interact with <code>aBounds</code>.
   * @return <code>true</code> if the given <code>aBounds</code> fits according to the given width, height and aStrict flag
   */
  static boolean fitsBounds(final ILcdBounds aBounds, final ILcdBounds aTestObj, double aWidth, double aHeight, boolean aTestSize, boolean aStrict) {
    double width2 = aBounds.getWidth();
    double height2 = aBounds.getHeight();
    // A bounds passes if either side reaches the requested size. For example, 0.5 by 3 against 1
    // by 1 passes on height alone. A degenerate point passes only when aTestSize is set.
    boolean fitsSize = (width2 >= aWidth || height2 >= aHeight) || (aTestSize && width2 == 0 && height2 == 0);
    // When aStrict is false the location test is skipped entirely.
    boolean fitsLocation = !aStrict || aTestObj.interacts2D(aBounds);
    return fitsSize && fitsLocation;
  }

  @Override
  public RequestState newRequest(boolean aUseCoverageScales) {
    return new DefaultRequestState(aUseCoverageScales);
  }

  /**
   * Queries the tiles specified by the given view bounds and scales, populating the given state with the loaded per-tile data.
   * Data obtained from a previous request can be reused if the view parameters allow that.
   *
   * @param aGeomBounds the view bounds in which to select the tiles.
   * @param aScaleX the pixel width in world coordinates (used to determine the level)
   * @param aScaleY the pixel height in world coordinates (used to determine the level)
   * @param aRequestBuffer the request state. The internal state can be initialized by calling {@link #newRequest}.
   * @return an object containing the added, removed and changed objects by this request.
   * @throws InterruptedException when the loading was interrupted.
   */
  @Override
  public QueryResult queryTiles(ILcdBounds aGeomBounds, double aScaleX, double aScaleY, RequestState aRequestBuffer) throws InterruptedException {
    // The cast requires a state created by newRequest; any other RequestState implementation fails
    // with a ClassCastException.
    return queryTilesWith(
        new BoundsTileRequest(this, aGeomBounds, aScaleX, aScaleY, ((DefaultRequestState) aRequestBuffer).useCoverageScales()),
        aRequestBuffer);
  }

  /**
   * Queries the tiles for the given bounds and tile identifiers, populating the given state with the loaded per-tile data.
   * Data obtained from a previous request can be reused if the view parameters allow that.
   *
   * @param aGeomBounds the view bounds in which to select the tiles.
   * @param aTileIds the tile identifiers to query
   * @param aRequestBuffer the request state. The internal state can be initialized by calling {@link #newRequest}.
   * @return an object containing the added, removed and changed objects by this request.
   * @throws InterruptedException when the loading was interrupted.
   */
  @Override
  public QueryResult queryTilesFor(ILcdBounds aGeomBounds, final Collection<TileId> aTileIds, RequestState aRequestBuffer) throws InterruptedException {
    return queryTilesWith(
        new TileIdsRequest(this, aGeomBounds, aTileIds),
        aRequestBuffer);
  }

  /**
   * Performs the asynchronous version of {@link #queryTiles}
   * loading the tiles asynchronously. The callback is notified if
   * any tile arrives, and populatets the given state with the loaded per-tile data. Data obtained from a previous request can be
   * reused if the view parameters allow that.
   *
   * @param aGeomBounds the view bounds in which to select the tiles
   * @param aScaleX the pixel width in world coordinates (used to determine the level)
   * @param aScaleY the pixel height in world coordinates (used to determine the level)
   * @param aRequestBuffer the request state. The internal state can be initialized by calling {@link #newRequest}.
   * @param aListener the listener, listening to happy and less happy tile loading paths.
   * @return the added, removed and changed objects for all matching TileObject types since the last page returned on the listener.
   */
  @Override
  public QueryResult queryTilesAsync(ILcdBounds aGeomBounds, double aScaleX, double aScaleY, RequestState aRequestBuffer, TileRequestListener aListener) {
    return queryTilesWithAsync(
        new BoundsTileRequest(this, aGeomBounds, aScaleX, aScaleY, ((DefaultRequestState) aRequestBuffer).useCoverageScales()),
        aRequestBuffer,
        aListener);
  }

  /**
   * Performs the asynchronous version of {@link #queryTilesFor}, loading the tiles asynchronously. The callback is notified if any
   * tile arrives, and populatets the given state with the loaded per-tile data. Data obtained from a previous request can be
   * reused if the view parameters allow that.
   *
   * @param aGeomBounds the view bounds in which to select the tiles
   * @param aTileIds the tile identifiers to query
   * @param aRequestBuffer the request state. The internal state can be initialized by calling {@link #newRequest}.
   * @param aListener the listener, listening to happy and less happy tile loading paths.
   * @return the added, removed and changed objects for all matching TileObject types since the last page returned on the listener.
   */
  @Override
  public QueryResult queryTilesForAsync(final ILcdBounds aGeomBounds, final Collection<TileId> aTileIds, RequestState aRequestBuffer, TileRequestListener aListener) {
    return queryTilesWithAsync(
        new TileIdsRequest(this, aGeomBounds, aTileIds),
        aRequestBuffer,
        aListener);
  }

  @Override
  public QueryResult queryTilesWith(TileRequest aTileRequest, RequestState aState) throws InterruptedException {
    return loadTiles(aTileRequest, aState, null);
  }

  @Override
  public QueryResult queryTilesWithAsync(TileRequest aTileRequest, RequestState aState, TileRequestListener aListener) {
    // The asynchronous tracker never waits, so an InterruptedException is not expected here; it is
    // wrapped to keep the signature free of checked exceptions.
    try {
      return loadTiles(aTileRequest, aState, aListener);
    } catch(InterruptedException ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Shared by the sync and async paths: a null listener makes the tracker synchronous and every
   * load is awaited here. Otherwise tiles that are still missing arrive later through the
   * tracker's buffer.
   */
  private QueryResult loadTiles(TileRequest aTileRequest, RequestState aState, TileRequestListener aListener) throws InterruptedException {
    DefaultRequestState buffer = (DefaultRequestState) aState;
    TileRequestTracker previousTracker = (TileRequestTracker) buffer.getTracker();
    TileRequestTracker tracker = new TileRequestTracker(tileLoader, aListener);

    Map<TileId, VectorTile> tiles = new HashMap<TileId, VectorTile>();
    Map<TileId, VectorTile> stateTiles = buffer.getTiles();
    Set<TileId> previousTileIds = buffer.getTileIds();
    if (previousTracker != null) {
      //copy tiles which came in asynchronously
      stateTiles.putAll(previousTracker.drainBuffered());
    }

    TileSet tileSet = aTileRequest.createTileSet((TileMatrixSet) tileStore.getMetadata(), earthReference);
    // Copied because allTileIds is changed below while the original tile set is still needed for
    // getRelatedTileIds.
    Set<TileId> allTileIds = new HashSet<TileId>(tileSet);
    for (TileId tileId : allTileIds) {
      //For each possible coverage tile, check if we have it available in a previous state.
      //If it's not available, load it and register it in the tracker.
      cacheTile(tileId, tiles, stateTiles, tracker);
    }
    if (tracker.isSynchronous()) {
      tiles.putAll(tracker.awaitReady());
    }

    //Update tileIds to replace missing tile coverage by intersecting parents
    Set<TileId> tileIds = new HashSet<TileId>(allTileIds);
    tileIds.removeAll(tiles.keySet());
    // The set is complete only if every selected tile loaded; substituting an ancestor does not
    // make it complete.
    boolean tileSetComplete = tileIds.isEmpty();
    for (TileId missingTile : tileIds) {
      if (!allTileIds.remove(missingTile)) {
        //was removed already because an ancestor replaced it
        continue;
      } else {
        //Look for an ancestor of the missing coverage tile, use that instead and remove all intersecting descendants
        VectorTile tile = findAncestorTile(missingTile, stateTiles);
        // An ancestor replaces a missing tile only if no loaded tile of the set lies inside it.
        // The exception is when an ancestor of the missing tile was already shown last time, so
        // the view does not lose coverage it had.
        if (tile != null && (!overlapsAny(tile.getTileId(), allTileIds, tiles) || hasAncestorIn(missingTile, previousTileIds))) {
          allTileIds.add(tile.getTileId());
          // Descendants are dropped so the ancestor and its children never both contribute
          // objects.
          removeDescendants(tile.getTileId(), allTileIds);
        }
      }
    }
    //put the tiles that we got from the previous request for these tile ids in "tiles" again
    for (TileId tileId : tileSet.getRelatedTileIds()) {
      VectorTile aTile = stateTiles.get(tileId);
      if (aTile != null) {
        tiles.put(tileId, aTile);
      }
    }

    Map<String, VectorObject> lastObjects = buffer.getObjects();
    Map<String, ObjectState> lastMap = buffer.getStates();
    Map<String, VectorObject> added = new HashMap<String, VectorObject>();
    Map<String, VectorObject> removed = new HashMap<String, VectorObject>();
    Map<String, VectorObject> changed = new HashMap<String, VectorObject>();
    //check whether objects rendered in previous request are still present
    Map<String, VectorObject> currentObjects;
    // Objects are rebuilt and diffed only when the effective tile set changed; otherwise the
    // previous object map and states are reused as they are.
    if (!allTileIds.equals(previousTileIds)) {
      //rebuild the object map for the tiles we just have
      currentObjects = new HashMap<String, VectorObject>();
      for (TileId tile : allTileIds) {
        collectTiles(tiles.get(tile), currentObjects, lastObjects);
      }
      //for all objects that were present before and are not in this tile set anymore,
      //register them as removed objects in case they would remove pending state listeners
      for (Map.Entry<String, VectorObject> entry : lastObjects.entrySet()) {
        String id = entry.getKey();
        ObjectState lastPaintables = lastMap.get(id);
        // Only objects whose state was complete count as removed, since incomplete ones were never
        // reported as added.
        if (!currentObjects.containsKey(id) && lastPaintables != null && lastPaintables.isComplete()) {
          removed.put(entry.getKey(), entry.getValue());
        }
      }
      Set<TileId> tilesRemoved = new HashSet<TileId>(previousTileIds);
      tilesRemoved.removeAll(allTileIds);
      Set<TileId> tilesAdded = new HashSet<TileId>(allTileIds);
      tilesAdded.removeAll(previousTileIds);
      // This must run before the removed and added tile loops, so that states of objects no longer
      // visible are dropped.
      lastMap.keySet().retainAll(currentObjects.keySet());

      //For all removed tiles, link the tile to all object on which a potential pending state listener
      //was registered (including the already passed on objects!)
      for (TileId tile : tilesRemoved) {
        Collection<VectorObject> tileObjectsToConfirm = currentObjects.values();
        for (VectorObject lastObject : tileObjectsToConfirm) {
          ObjectState lastIndexList = lastMap.get(lastObject.getId());
          // A lastMap entry can be null here for objects that are new in this request; removeTile
          // receives that null.
          if (lastObject.removeTile(lastIndexList, stateTiles.get(tile)) && lastIndexList.isComplete()) {
            changed.put(lastObject.getId(), lastObject);
          }
        }
      }

      //For all added tiles, update the state of all objects
      MutableBoolean hasInit = new MutableBoolean();
      for (TileId tile : tilesAdded) {
        for (VectorObject lastObject : currentObjects.values()) {
          // hasInit is reused across iterations and is set by addTile; a change is reported only
          // when addTile initialised the state and it is now complete.
          ObjectState lastPaintables = lastObject.addTile(lastMap.get(lastObject.getId()), tiles.get(tile), hasInit);
          lastMap.put(lastObject.getId(), lastPaintables);
          if (hasInit.booleanValue() && lastPaintables.isComplete()) {
            changed.put(lastObject.getId(), lastObject);
          }
        }
      }
    } else {
      currentObjects = lastObjects;
    }

    //Load missing tiles for all objects with a state. Either the object has a pending state and one of the linked tiles is loaded,
    //or one of the label point objects needs to load its label tile
    Set<TileId> missingTiles = new HashSet<TileId>();
    for (VectorObject lastObject : currentObjects.values()) {
      if (!lastObject.isComplete()) {
        ObjectState paintables = lastMap.get(lastObject.getId());
        // Only objects whose state lies inside the request area get their missing tile queued, at
        // the level their state needs.
        if (aTileRequest.intersects(paintables) && findTile(lastObject, tiles) == null) {
          missingTiles.add(TileIdUtil.ancestorAt(lastObject.getTileId(), lastObject.levelFor(paintables)));
        }
      }
      // A state is expected for every current object here; a missing entry fails with a
      // NullPointerException.
      ObjectState paintables = lastMap.get(lastObject.getId());
      for (int i = 0; i < paintables.size(); i++) {
        Object aElem = paintables.get(i);
        if (aElem instanceof LabelPoint) {
          LabelPoint label = (LabelPoint) aElem;
          if (!label.hasText()) {
            missingTiles.add(TileIdUtil.ancestorAt(lastObject.getTileId(), lastObject.levelFor(paintables)));
          } else if (!label.isTileLoaded()) { // TODO - check if region label actually overlaps with missing tiles?
            missingTiles.add(label.getTextTileId());
          }
        }
      }
    }
    for (TileId missingTile : missingTiles) {
      cacheTile(missingTile, tiles, stateTiles, tracker);
    }
    if (tracker.isSynchronous()) {
      tiles.putAll(tracker.awaitReady());
    }

    //register labels against missing tiles:
    //For each object with a pending state, try to find a loaded tile. If so, attach it to the object.
    //Register text listeners for labels without text or whose text tile is not loaded yet.
    boolean hasCompleteLabels = true;
    // This runs after the second load, so tiles queued for objects and labels above can be
    // attached now.
    for (VectorObject lastObject : currentObjects.values()) {
      if (!lastObject.isComplete()) {
        VectorTile tile = findTile(lastObject, tiles);
        if (tile != null) {
          lastObject.attach(tile);
        } else {
          // One unresolved object keeps the request state marked incomplete, so the view can query
          // again.
          hasCompleteLabels = false;
        }
      }

      ObjectState paintables = lastMap.get(lastObject.getId());
      for (int i = 0; i < paintables.size(); i++) {
        Object aElem = paintables.get(i);
        if (aElem instanceof LabelPoint) {
          LabelPoint anLabel = (LabelPoint) aElem;
          if (!anLabel.hasText()) { // no text set yet
            //register new text-listener for missing text
            VectorTile tile = findTile(lastObject, tiles);
            if (tile != null) {
              tile.addTextListener(lastObject.getId(), new ElementAddListener(this, anLabel));
            }
          }
          //register new add-listener for missing tiles
          if (anLabel.hasText() && !anLabel.isTileLoaded()) {
            VectorTile tile = tiles.get(anLabel.getTextTileId());
            if (tile != null) {
              tile.addTextListener(lastObject.getId(), new ElementTextListener(this, anLabel));
            }
          }
        }
      }
    }

    // An object is reported as added only on the step where the object becomes complete while its
    // state is still incomplete; fill makes the state complete, so it is not reported twice.
    for (VectorObject obj : currentObjects.values()) {
      ObjectState paintables = lastMap.get(obj.getId());
      if (!paintables.isComplete() && obj.isComplete()) {
        obj.fill(paintables);
        added.put(obj.getId(), obj);
      }
    }
    // The old tracker is stopped only now, so tiles it delivered during this call are still
    // collected instead of lost.
    if (previousTracker != null) {
      tiles.putAll(previousTracker.stopAndDrain());
    }
    buffer.update(tiles, currentObjects, lastMap, allTileIds, tracker, tileSetComplete && hasCompleteLabels);
    // finishCollecting is called after the buffer update, so a listener callback sees the new
    // state.
    if (!tracker.isSynchronous()) {
      //the tracker will notify the listener when a new tile arrives
      tracker.finishCollecting();
    }
    return new DefaultQueryResult(added, removed, changed);
  }

  /**
   * Searches from the root level down to the object's own level and returns the first loaded tile
   * that holds the object.
   */
  private VectorTile findTile(VectorObject aLastObject, Map<TileId, VectorTile> aTiles) {
    TileId chosenTileId = aLastObject.getTileId();
    for (int i = 0; i <= chosenTileId.getLevel(); i++) {
      VectorTile tile = aTiles.get(
          TileIdUtil.ancestorAt(chosenTileId, i));
      if (tile != null && tile.containsObject(aLastObject.getId())) {
        return tile;
      }
    }
    return null;
  }

  /**
   * Returns the zoom level for the given world pixel scale.
   *
   * @param aWorldScaleX the width of a pixel in world coordinate in x direction
   * @param aWorldScaleY the height of a pixel in world coordinate in y direction
   * @param aUseCoverageScales tells whether the given scales should be used as the absolute coverage scales instead of the possibly
   * relative level scales
   * @return the zoom level for the given world pixel scale.
   */
  public int levelFor(double aWorldScaleX, double aWorldScaleY, boolean aUseCoverageScales) {
    if (aUseCoverageScales && coverageScales == null) {
      throw new IllegalArgumentException("Cannot use coverage scales as level scales: " +
                                         "the number of coverage scales does not match the number of levels");
    }
    int level = LevelSelector.levelForScales(aWorldScaleX, aWorldScaleY, aUseCoverageScales ? coverageScales : levelScales, aUseCoverageScales);
    // The cap keeps levels above maxLevel from being selected, even when the scales would ask for
    // a deeper level.
    return Math.min(maxLevel, level);
  }

  /**
   * Returns the model descriptor backing this model.
   *
   * @return the model descriptor
   */
  public TileStoreModelDescriptor getTileModel() {
    return tileModel;
  }

  @Override
  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) tileStore.getMetadata().getGeoReference();
  }

  @Override
  public ILcdBounds getBounds() {
    return tileStore.getMetadata().getBounds();
  }

  @Override
  public void addElement(Object aElement, int aEventMask) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void addElements(Vector aElements, int aEventMask) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean canAddElement(Object aElement) {
    return false;
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    return false;
  }

  @Override
  public void removeAllElements(int aEventMask) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeElement(Object aElement, int aEventMask) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeElements(Vector aElements, int aEventMask) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void dispose() {
    tileLoader.dispose();
  }

  @Override
  public Enumeration elements() {
    return new EmptyElementEnumeration(this);
  }

  @Override
  public <T> Stream<T> query(final ModelQuery aQuery) {
    // If we don't have a bbox, we can't know which elements need to be returned, so sadly we don't return anything
    if (FilterAnalyzer.analyze(aQuery.getFilter(), getModelReference()).bbox == null) {
      LOG.warn("The query() method on models for LuciadFusion vector coverages is not supported without a \"BBOX\" " +
               "operator: returns empty result.");
      return Stream.empty();
    }
    return VectorCoverage.super.query(aQuery);
  }

  @Override
  public void addModelListener(ILcdModelListener aListener) {
    modelEvents.addModelListener(aListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aListener) {
    modelEvents.removeModelListener(aListener);
  }

  @Override
  public void elementChanged(Object aObj, int aType) {
    modelEvents.elementChanged(aObj, aType);
  }

  @Override
  public void elementsChanged(Vector aObjs, int aType) {
    modelEvents.elementsChanged(aObjs, aType);
  }

  @Override
  public void fireCollectedModelChanges() {
    modelEvents.fireCollectedModelChanges();
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return null;
  }

  public int getMaxLevel() {
    return maxLevel;
  }

  public void setMaxLevel(final int aMaxLevel) {
    maxLevel = aMaxLevel;
  }

  /**
   * Looks in this request's tiles, then in the previous state, and only then asks the tracker. A
   * pending load leaves the tile absent from aTiles.
   */
  private static void cacheTile(TileId aTileId, Map<TileId, VectorTile> aTiles, Map<TileId, VectorTile> aStateTiles, TileRequestTracker aTracker) {
    VectorTile tile = aTiles.get(aTileId);
    if (tile == null) {
      tile = aStateTiles.get(aTileId);
      if (tile == null) {
        tile = aTracker.loadOrRegister(aTileId);
      }
    }
    if (tile != null) {
      aTiles.put(aTileId, tile);
    }
  }

  private static boolean hasAncestorIn(TileId aMissingTileId, Set<TileId> aTileSet) {
    TileId tileId = aMissingTileId;
    // Level 0 is the root, so the walk ends there and never checks the missing tile itself.
    while (tileId.getLevel() > 0) {
      tileId = TileIdUtil.ancestorAt(tileId, tileId.getLevel() - 1);
      if (aTileSet.contains(tileId)) {
        return true;
      }
    }
    return false;
  }

  private static boolean overlapsAny(TileId aCandidate, Set<TileId> aTiles, Map<TileId, VectorTile> aTilesMap) {
    for (TileId tile : aTiles) {
      // Only tiles that are actually loaded count; a missing descendant does not block the
      // ancestor.
      if (aTilesMap.containsKey(tile) && TileIdUtil.isWithin(tile, aCandidate)) {
        //tile fits in our parent tile, don't replace tiles with parent
        return true;
      }
    }
    return false;
  }

  private static void removeDescendants(TileId aTileToRemove, Set<TileId> aTiles) {
    Iterator<TileId> iterator = aTiles.iterator();
    while (iterator.hasNext()) {
      TileId tile = iterator.next();
      if (TileIdUtil.isWithin(tile, aTileToRemove)) {
        iterator.remove();
      }
    }
  }

  /**
   * Returns the nearest ancestor present in the state. The stored value may be null if the async
   * buffer recorded a failed tile.
   */
  private static VectorTile findAncestorTile(TileId aMissingTileId, Map<TileId, VectorTile> aStateTiles) {
    TileId tileId = aMissingTileId;
    while (tileId.getLevel() > 0) {
      tileId = TileIdUtil.ancestorAt(tileId, tileId.getLevel() - 1);
      if (aStateTiles.containsKey(tileId)) {
        return aStateTiles.get(tileId);
      }
    }
    return null;
  }

  private void collectTiles(VectorTile aTile, Map<String, VectorObject> aObjectsNew, Map<String, VectorObject> aObjectsOld) {
    aTile.visitObjects(new TileCollector(this, aObjectsNew, aObjectsOld));
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return getTileModel();
  }

}
