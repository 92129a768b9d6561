/*
 * Presents the tiles of a LuciadFusion vector coverage as a read-only model whose features are
 * built on demand from tiles fetched through a retriever. One-shot queries through
 * applyOnInteract2DBounds turn a precision into a tile level, fetch each overlapping tile with a
 * blocking wait, and pass every matching feature to a callback. Session queries through
 * updateContext keep per-session state in a DataModelSessionContext (loaded tiles, features,
 * geometries, initialized tiles and the last request handler) and return the features added,
 * removed or changed since the previous update. TileRequestHandler performs the loading: it waits
 * for tiles when no listener is given, and otherwise notifies the listener once tiles arrive. The
 * feature cache is shared by all sessions.
 */
package com.luciad.internal.fusion.tilestore.model;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.fusion.tilestore.ALfnCoverage;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.fusion.tilestore.model.TLfnVectorTileStoreModelDescriptor;
import com.luciad.internal.earth.util.TLinTileGrid;
import com.luciad.internal.fusion.client.TLinTiledVectorDataModelUtil;
import com.luciad.internal.fusion.core.TLinTileCoordinatesUtil;
import com.luciad.internal.fusion.core.vector.TLinTextGeometry;
import com.luciad.internal.fusion.core.vector.TLinVectorUtil;
import com.luciad.internal.fusion.util.TLinScaleUtil;
import com.luciad.internal.util.ALinOGCFilterAccessor;
import com.luciad.internal.util.TLinLRUCache;
import com.luciad.internal.util.TLinWeakCache;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelChangedEventSupport;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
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
 * Read-only model: every mutation method throws or answers false, and elements() is empty, so
 * features are reached only through the interaction and session methods.
 */
public class TileStoreVectorDataModel implements ILinTiledVectorDataModel {

  private final static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TileStoreVectorDataModel.class);

  private static final int DEFAULT_CAPACITY = 100;

  /**
   * Listener registration and change events are delegated here; the model itself never fires
   * events on its own.
   */
  private final TLcdModelChangedEventSupport fModelEventSupport = new TLcdModelChangedEventSupport(this);

  private final ALfnCoverage coverage;
  private final TLfnVectorTileStoreModelDescriptor modelDescriptor;

  /**
   * Per-level precisions from the coverage metadata, used by getLevel when coverage scales are not
   * used as level scales.
   */
  private final double[] precisionsPerLevel;

  /**
   * Tile grid of the coverage.
   */
  private final TLinTileGrid tileGrid;
  /**
   * Maximum level that is used for retrieving and constructing tiles.
   */
  private volatile int maxLevel;
  /**
   * Retrieves new tiles to load.
   */
  private final ILinVectorTileRetriever tileRetriever;
  /**
   * Cache of features by id; access is synchronized on the cache itself.
   */
  private final TLinWeakCache<String, TLinMultileveledTiledVectorFeature> featureCache = new TLinWeakCache<String, TLinMultileveledTiledVectorFeature>();
  /**
   * Exact per-level precisions; getLevel treats a null value as meaning the coverage scales cannot
   * serve as level scales.
   */
  private final double[] exactPrecisionsPerLevel;

  /**
   * Constructs a new vector data model for a vector coverage.
   */
  public TileStoreVectorDataModel(String aSourceName,
                                  ALfnTileStore aTileStore, ILinVectorTileRetriever aTileRetriever,
                                  ALfnCoverage aCoverage) throws IOException,
                                                                   TLfnServiceException {
    // The metadata is cast to TLfnVectorCoverageMetadata below, so a coverage without vector
    // metadata fails construction with a ClassCastException.
    this.tileRetriever = aTileRetriever;
    this.coverage = aCoverage;
    this.tileGrid = TLinVectorUtil.newTileGrid(coverage.getMetadata());

    this.modelDescriptor = new TLfnVectorTileStoreModelDescriptor(aSourceName,
                                                                  aTileStore,
                                                                  coverage.getMetadata());
    TLfnVectorCoverageMetadata coverageMetadata = (TLfnVectorCoverageMetadata)coverage.getMetadata();
    this.precisionsPerLevel = TLinScaleUtil.getPrecisionsPerLevel(coverageMetadata);
    this.exactPrecisionsPerLevel = TLinScaleUtil.getPrecisionsPerLevelExact(coverageMetadata);
    // The cap starts at the coverage's own maximum level; setMaxLevel can change it later, and
    // getLevel clamps every computed level to it.
    this.maxLevel = coverageMetadata.getMaxLevel();
  }

  /**
   * Returns the underlying coverage.
   *
   * @return the underlying coverage.
   */
  public ALfnCoverage getCoverage() {
    return coverage;
  }

  /**
   * Returns a collection of tile coordinates that overlap with the given bounds,
   * at the given level.
   *
   * @param aLevel  a level.
   * @param aBounds a valid ILcdBounds
   * @return a collection of tile coordinates
   */
  public TLinVectorUtil.TileCoordinateRange getOverlappingTiles(int aLevel, ILcdBounds aBounds) {
    return TLinVectorUtil.getOverlappingTiles(aLevel, tileGrid, aBounds);
  }

  @Override
  public int applyOnInteract2DBounds(final ILcdBounds aBounds, final boolean aStrictInteract, final ILcdFunction aFunctionToApply,
                                     final double aPrecisionX, final double aPrecisionY) {
    // Uses no minimum size and includes points, so any feature whose bounds pass the
    // strict-interaction test is reported.
    return applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, 0, 0, true);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                     boolean aStrictInteraction,
                                     ILcdFunction aFunctionToApply,
                                     double aPrecisionX,
                                     double aPrecisionY,
                                     double aMinSizeX,
                                     double aMinSizeY,
                                     boolean aIncludePoints) {
    // Always uses the regular precision table (false), never the exact coverage scales.
    int level = getLevel(aPrecisionX, aPrecisionY, false);
    final Set<TLfnTileCoordinates> overlappingTileCoordinates = getOverlappingTiles(level, aBounds);
    final AtomicBoolean shouldStop = new AtomicBoolean(false);
    final AtomicInteger visitedFeatureCount = new AtomicInteger(0);
    // Bounded set of ids already handled, so that a feature found in several overlapping tiles is
    // handed to the function only once.
    final Map<String, String> visitedFeatureIds = new TLinLRUCache<String, String>(20000);
    // Tiles fetched during this call, reused both for the overlapping tiles and for the
    // anchor-tile lookups, so a tile shared by both is retrieved only once.
    final Map<TLfnTileCoordinates, TLinVectorFeatureTile> cachedTiles = new TLinLRUCache<TLfnTileCoordinates, TLinVectorFeatureTile>(2000);

    // The method cannot throw checked exceptions, so an interrupt is wrapped in a
    // RuntimeException; getTile repeats this check for every tile.
    if (Thread.currentThread().isInterrupted()) {
      throw new RuntimeException(new InterruptedException("applyOnInteract2DBounds was interrupted"));
    }

    for (TLfnTileCoordinates tileCoordinate : overlappingTileCoordinates) {
      final TLinVectorFeatureTile tile = getTile(tileCoordinate, cachedTiles);
      // A tile that failed to load gives null and is skipped; once the function has asked to stop,
      // no further tile is scanned.
      if (tile == null || shouldStop.get()) {
        continue;
      }

      tile.getOverlappingFeatures(new TLinVectorFeatureTile.FeatureHandler() {
        @Override
        public void feature(final String aFeatureId, final ILcdBounds aFeatureBounds, final int aConversionLevel, final TLfnTileCoordinates aAnchorTile) {
          if (visitedFeatureIds.containsKey(aFeatureId) || shouldStop.get()) {
            return;
          }
          visitedFeatureIds.put(aFeatureId, aFeatureId);

          // A fresh feature is built for each hit; the shared featureCache is not used on this
          // path.
          final TLinMultileveledTiledVectorFeature feature = new TLinMultileveledTiledVectorFeature(aFeatureId, aAnchorTile, tileRetriever);

          // Attributes are read from the anchor tile's ancestor at the query level, e.g. an anchor
          // at level 8 queried at level 5 uses its level-5 ancestor.
          final TLfnTileCoordinates anchorTileCoordinate = TLinTileCoordinatesUtil.ancestorOf(aAnchorTile, level);
          TLinVectorFeatureTile anchorTile = getTile(anchorTileCoordinate, cachedTiles);
          if (anchorTile == null) {
            return;
          }

          feature.initializeAttributesAndBounds(anchorTile);

          // Only features that pass the size and interaction filter are counted, so the returned
          // count includes the feature whose function call returned false.
          if (matchesInteraction(feature.getBounds(), aBounds, aMinSizeX, aMinSizeY, aIncludePoints, aStrictInteraction)) {
            visitedFeatureCount.incrementAndGet();

            // A false result stops the walk: the rest of the current tile's features and all later
            // tiles are skipped.
            if (!aFunctionToApply.applyOn(feature)) {
              shouldStop.set(true);
            }
          }
        }
      });
    }

    return visitedFeatureCount.get();
  }

  /**
   * Fetches a tile and blocks until it is known, first looking in the per-call cache and then
   * asking the retriever, which may answer directly or later through the handler. Returns null if
   * the retrieval failed (the failure is only logged), and stores successful results in the cache.
   */
  private TLinVectorFeatureTile getTile(TLfnTileCoordinates aTileCoordinate, Map<TLfnTileCoordinates, TLinVectorFeatureTile> aCachedTiles) {
    TLinVectorFeatureTile tile = aCachedTiles.get(aTileCoordinate);
    if (Thread.currentThread().isInterrupted()) {
      throw new RuntimeException(new InterruptedException("getTile was interrupted"));
    }
    if (tile == null) {
      final CountDownLatch latch = new CountDownLatch(1);
      // Holds the tile delivered through the handler callback; it starts out as the cache value,
      // which is null on this path.
      final AtomicReference<TLinVectorFeatureTile> tileData = new AtomicReference<TLinVectorFeatureTile>(aCachedTiles.get(aTileCoordinate));
      tile = tileRetriever.getTile(aTileCoordinate, new ILinVectorTileRetriever.TileHandler() {
        @Override
        public void handle(TLfnTileCoordinates aTile,
                           TLinVectorFeatureTile aVectorData) {
          tileData.set(aVectorData);
          latch.countDown();
        }

        @Override
        public void fail(TLfnTileCoordinates aTile,
                         RuntimeException aException) {
          sLogger.warn("Error retrieving tile " + aTile, aException);
          latch.countDown();
        }
      });
      // A tile that was returned directly will get no callback, so the latch is released here to
      // keep await from blocking.
      if (tile != null) {
        latch.countDown();
      }
      try {
        // Blocks until handle or fail runs, or returns at once if the tile came back directly; an
        // interrupt while waiting is rethrown unchecked.
        latch.await();
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
      // A directly returned tile takes precedence over a delivered one; after a failure both are
      // null and nothing is cached.
      if (tile != null) {
        aCachedTiles.put(aTileCoordinate, tile);
      } else if (tileData.get() != null) {
        tile = tileData.get();
        aCachedTiles.put(aTileCoordinate, tile);
      }
    }
    return tile;
  }

  /**
   * A shape passes if it is wide enough, or tall enough, or is a point while points are included,
   * and in strict mode it must also interact with the query bounds. Example: a shape 0.5 wide and
   * 2 high with minimum sizes 1 and 1 passes on height; a 0 by 0 point passes only if
   * aIncludePoints is true.
   */
  private static boolean matchesInteraction(final ILcdBounds aGeometryBounds,
                                            final ILcdBounds aBounds,
                                            final double aMinSizeX,
                                            final double aMinSizeY,
                                            final boolean aIncludePoints,
                                            final boolean aStrictInteract) {
    final double width = aGeometryBounds.getWidth();
    final double height = aGeometryBounds.getHeight();
    return (width >= aMinSizeX || // shape is not too small horizontally, or
            height >= aMinSizeY || // shape is not too small vertically, or
            aIncludePoints && width == 0 && height == 0 // shape is a point and we should include points
           ) && (!aStrictInteract || // we only want strict matches and
                 aBounds.interacts2D(aGeometryBounds) // there is a strict match
                );
  }

  @Override
  public ILinVectorSessionContext createSessionContext(boolean aUseCoverageScalesAsLevelScales) {
    // The flag is kept in the context and reused by every bounds-based update of that session.
    return new DataModelSessionContext(aUseCoverageScalesAsLevelScales);
  }

  @Override
  public ILinVectorSessionContextDelta updateContext(ILcdBounds aBounds,
                                                     double aPrecisionX,
                                                     double aPrecisionY,
                                                     ILinVectorSessionContext aContext) throws InterruptedException {
    // The context must be a DataModelSessionContext from createSessionContext; the update takes
    // its coverage-scale flag from that context.
    return updateContext(new BoundsContextUpdate(aBounds, aPrecisionX, aPrecisionY, ((DataModelSessionContext)aContext).isUseCoverageScalesAsLevelScales()),
                         aContext);
  }

  @Override
  public ILinVectorSessionContextDelta updateContext(ILcdBounds aBounds, Collection<TLfnTileCoordinates> aTileSelection, ILinVectorSessionContext aContext) throws InterruptedException {
    // The tile set is the caller's selection as given; no level is derived from a precision.
    return updateContext(new TileSelectionContextUpdate(aBounds, aTileSelection), aContext);
  }

  @Override
  public ILinVectorSessionContextDelta updateContext(ILcdBounds aBounds,
                                                     double aPrecisionX,
                                                     double aPrecisionY,
                                                     ILinVectorSessionContext aContext,
                                                     UpdateContextHandler aListener) {
    return updateContext(new BoundsContextUpdate(aBounds, aPrecisionX, aPrecisionY, ((DataModelSessionContext)aContext).isUseCoverageScalesAsLevelScales()),
                         aContext, aListener);
  }

  @Override
  public ILinVectorSessionContextDelta updateContext(ILcdBounds aBounds, Collection<TLfnTileCoordinates> aTileSelection, ILinVectorSessionContext aContext, UpdateContextHandler aListener) {
    return updateContext(new TileSelectionContextUpdate(aBounds, aTileSelection), aContext, aListener);
  }

  @Override
  public ILinVectorSessionContextDelta updateContext(ILinVectorSessionContextUpdate aContextUpdate,
                                                     ILinVectorSessionContext aContext) throws InterruptedException {
    // A null listener makes the request handler synchronous, so this call blocks until the
    // requested tiles have arrived or one has failed.
    return applyContextUpdate(aContextUpdate, aContext, null);
  }

  @Override
  public ILinVectorSessionContextDelta updateContext(ILinVectorSessionContextUpdate aContextUpdate,
                                                     ILinVectorSessionContext aContext,
                                                     UpdateContextHandler aListener) {
    // With a listener the handler is asynchronous; the checked exception is wrapped because this
    // overload declares none.
    try {
      return applyContextUpdate(aContextUpdate, aContext, aListener);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Brings a session context up to date in stages: it gathers the desired geometry tiles,
   * substitutes loaded ancestors for tiles still missing, rebuilds the feature and geometry state
   * when the tile set changed, loads attribute and text tiles, reports additions, and finally
   * stores the new state in the context and starts the new handler. The result lists the features
   * added, removed and changed compared with what the context held before.
   */
  private ILinVectorSessionContextDelta applyContextUpdate(final ILinVectorSessionContextUpdate aContextUpdate,
                                                           final ILinVectorSessionContext aContext,
                                                           UpdateContextHandler aListener) throws InterruptedException {
    final DataModelSessionContext context = (DataModelSessionContext)aContext;
    // The handler from the previous update of this same context may still have asynchronous
    // requests in flight; it is drained near the end.
    TileRequestHandler previousRequestHandler = (TileRequestHandler)context.getRequestHandler();
    final TileRequestHandler requestHandler = new TileRequestHandler(tileRetriever, aListener);
    final Map<TLfnTileCoordinates, TLinVectorFeatureTile> loadedTiles = new HashMap<TLfnTileCoordinates, TLinVectorFeatureTile>();
    // The context's own tile map, filled in place with the tiles the previous handler delivered
    // since the last update.
    final Map<TLfnTileCoordinates, TLinVectorFeatureTile> previouslyLoadedTiles = context.getTileCache();
    final Set<TLfnTileCoordinates> previouslyInitializedTiles = context.getInitializedTiles();

    if (previousRequestHandler != null) {
      // Tiles delivered asynchronously are merged first so that loadTile finds them in memory
      // instead of requesting them again.
      previouslyLoadedTiles.putAll(previousRequestHandler.takeDeliveredTiles());
    }

    // we download the tiles that have features (geometries) in them
    // Gets all the (level, x, y)
    final ILinTiles desiredGeometryTiles = aContextUpdate.getTiles((TLfnVectorCoverageMetadata)coverage.getMetadata(), tileGrid);
    // Copied because missing-tile substitution below adds and removes entries, while
    // desiredGeometryTiles is still needed for its ancestors.
    final Set<TLfnTileCoordinates> actualGeometryTiles = new HashSet<TLfnTileCoordinates>(desiredGeometryTiles);

    for (TLfnTileCoordinates tile : actualGeometryTiles) {
      loadTile(tile, loadedTiles, previouslyLoadedTiles, requestHandler);
    }
    // In synchronous mode this waits for every pending request; a tile failure is rethrown from
    // here as the stored RuntimeException.
    if (requestHandler.isSynchronous()) {
      loadedTiles.putAll(requestHandler.awaitRecordedTiles());
    }
    // In asynchronous mode the missing tiles are exactly those still being fetched.
    final Set<TLfnTileCoordinates> missingGeometryTiles = new HashSet<TLfnTileCoordinates>(actualGeometryTiles);
    missingGeometryTiles.removeAll(loadedTiles.keySet());

    final boolean gotAllDesiredGeometryTiles = missingGeometryTiles.isEmpty();

    for (TLfnTileCoordinates missingTile : missingGeometryTiles) {
      // A missing tile is replaced by a previously loaded ancestor, unless a descendant of that ancestor
      // is already loaded and none of the missing tile's ancestors was initialized before.
      if (actualGeometryTiles.remove(missingTile)) {
        // Walks upwards level by level and returns the nearest ancestor loaded by an earlier
        // update, or null if none exists.
        final TLinVectorFeatureTile parentTile = findPreviouslyLoadedAncestor(missingTile, previouslyLoadedTiles);
        // Example: missing tile at level 4 whose level-2 ancestor was loaded earlier; if a sibling
        // level-4 tile under that ancestor did load, the ancestor is used only when some ancestor
        // of the missing tile was initialized before, which avoids dropping fresh detail in favour
        // of a coarser tile.
        if (parentTile != null && (!hasLoadedDescendant(parentTile.getCoordinates(), actualGeometryTiles, loadedTiles)
                                   || hasInitializedAncestor(missingTile, previouslyInitializedTiles))) {
          // Adding the ancestor and removing all its descendants keeps the set free of overlapping
          // tiles at different levels.
          actualGeometryTiles.add(parentTile.getCoordinates());
          // the ancestor replaces all of its descendants
          removeDescendants(parentTile.getCoordinates(), actualGeometryTiles);
        }
      }
    }

    // Loaded ancestors of the desired tiles join loadedTiles, which makes them available to
    // findAttributeTile and to the geometry pass for substituted parent tiles.
    for (TLfnTileCoordinates ancestorCoordinates : desiredGeometryTiles.ancestors()) {
      TLinVectorFeatureTile ancestorTile = previouslyLoadedTiles.get(ancestorCoordinates);
      if (ancestorTile != null) {
        loadedTiles.put(ancestorCoordinates, ancestorTile);
      }
    }

    final Map<String, TLinMultileveledTiledVectorFeature> previousFeatures = context.getFeatureMap();
    final Map<String, ILinFeatureGeometry> geometries = context.getGeometries();
    final Map<String, TLinMultileveledTiledVectorFeature> addedFeatures = new HashMap<String, TLinMultileveledTiledVectorFeature>();
    final Map<String, TLinMultileveledTiledVectorFeature> removedFeatures = new HashMap<String, TLinMultileveledTiledVectorFeature>();
    final Map<String, TLinMultileveledTiledVectorFeature> changedFeatures = new HashMap<String, TLinMultileveledTiledVectorFeature>();

    final Map<String, TLinMultileveledTiledVectorFeature> relevantFeatures;

    // When the tile set equals what the context already initialized, geometries stay as they are
    // and only attribute and text loading below is redone.
    if (!actualGeometryTiles.equals(previouslyInitializedTiles)) {
      relevantFeatures = new HashMap<String, TLinMultileveledTiledVectorFeature>();

      for (TLfnTileCoordinates tile : actualGeometryTiles) {
        collectRelevantFeatures(loadedTiles.get(tile), relevantFeatures, previousFeatures);
      }

      // A feature counts as removed only if it is absent from every current tile and its geometry
      // already carries attributes, the same condition under which it stopped being reported as
      // added.
      for (Map.Entry<String, TLinMultileveledTiledVectorFeature> entry : previousFeatures.entrySet()) {
        String featureId = entry.getKey();
        ILinFeatureGeometry geometry = geometries.get(featureId);
        if (!relevantFeatures.containsKey(featureId) && geometry != null && geometry.hasAttributes()) {
          removedFeatures.put(entry.getKey(), entry.getValue());
        }
      }

      // Tiles to deinitialize are initialized before but no longer wanted; tiles to initialize are
      // wanted now but not before.
      Set<TLfnTileCoordinates> tilesToDeinitialize = new HashSet<TLfnTileCoordinates>(previouslyInitializedTiles);
      tilesToDeinitialize.removeAll(actualGeometryTiles);
      Set<TLfnTileCoordinates> tilesToInitialize = new HashSet<TLfnTileCoordinates>(actualGeometryTiles);
      tilesToInitialize.removeAll(previouslyInitializedTiles);

      // Geometries of features no longer present in any tile are dropped from the context's map.
      geometries.keySet().retainAll(relevantFeatures.keySet());

      for (TLfnTileCoordinates tileCoordinates : tilesToDeinitialize) {
        for (TLinMultileveledTiledVectorFeature feature : relevantFeatures.values()) {
          ILinFeatureGeometry geometry = geometries.get(feature.getId());
          // The removed tiles were loaded in an earlier update, so their data comes from the
          // previous tile map.
          boolean deinitialized = feature.deinitializeGeometry(geometry, previouslyLoadedTiles.get(tileCoordinates));
          if (deinitialized && geometry.hasAttributes()) {
            // The geometry has become empty.  However we still have attributes, we should propagate.
            // this is potential switching of tiles from parent to correct children.
            changedFeatures.put(feature.getId(), feature);
          }
        }
      }

      // Output flag filled by initializeGeometry, telling whether the call turned an empty
      // geometry into a non-empty one.
      MutableBoolean initialized = new MutableBoolean();

      for (TLfnTileCoordinates coordinates : tilesToInitialize) {
        for (TLinMultileveledTiledVectorFeature feature : relevantFeatures.values()) {
          ILinFeatureGeometry geometry = geometries.get(feature.getId());
          // The geometry may be null for a feature seen for the first time; the returned geometry
          // is stored back for the next tile of the loop.
          geometry = feature.initializeGeometry(geometry, loadedTiles.get(coordinates), initialized);
          geometries.put(feature.getId(), geometry);
          if (initialized.booleanValue() && geometry.hasAttributes()) {
            // The geometry has become non empty. we should propagate.
            // this is potential switching of tiles from parent to correct children.
            changedFeatures.put(feature.getId(), feature);
          }
        }
      }
    } else {
      // The previous feature map is reused as is, so no feature is reported as removed or changed
      // in this case.
      relevantFeatures = previousFeatures;
    }
    // For features that do not yet have their attributes, and for texts that miss their text
    // or geometry, collect the tiles to load.
    final Set<TLfnTileCoordinates> tilesToLoad = new HashSet<TLfnTileCoordinates>();
    for (TLinMultileveledTiledVectorFeature feature : relevantFeatures.values()) {
      if (!feature.hasAttributes()) {
        ILinFeatureGeometry geometry = geometries.get(feature.getId());
        // Attribute tiles are requested only for features whose geometry overlaps the update's
        // bounds.
        if (aContextUpdate.overlaps(geometry)) {
          TLinVectorFeatureTile tile = findAttributeTile(feature, loadedTiles);
          if (tile == null) {
            // The attribute tile requested is the anchor tile's ancestor at the feature's minimum
            // level for its current geometry.
            tilesToLoad.add(TLinTileCoordinatesUtil.ancestorOf(feature.getAnchorTile(), feature.getMinLevel(geometry)));
          }
        }
      }
      final ILinFeatureGeometry geometry = geometries.get(feature.getId());
      for (int i = 0; i < geometry.getShapeCount(); i++) {
        final ILcdShape shape = geometry.getShape(i);
        if (shape instanceof TLinTextGeometry) {
          TLinTextGeometry text = (TLinTextGeometry)shape;
          if (!text.hasText()) {
            tilesToLoad.add(TLinTileCoordinatesUtil.ancestorOf(feature.getAnchorTile(), feature.getMinLevel(geometry)));
          } else if (!text.hasGeometry()) {
            // The text's geometry lives in its own anchor tile, which may differ from the
            // feature's anchor tile.
            tilesToLoad.add(text.getGeometryAnchorTile());
          }
        }
      }
    }

    // Second load pass, for attribute and text tiles; tiles already in memory are reused through
    // the same lookup order as before.
    for (TLfnTileCoordinates tile : tilesToLoad) {
      loadTile(tile, loadedTiles, previouslyLoadedTiles, requestHandler);
    }

    if (requestHandler.isSynchronous()) {
      loadedTiles.putAll(requestHandler.awaitRecordedTiles());
    }

    // Initialize the attributes of the features from the loaded tiles, and update texts that miss
    // their text or geometry. gotAllDesiredAttributes becomes false when a feature's attribute tile is not loaded.
    boolean gotAllDesiredAttributes = true;
    for (TLinMultileveledTiledVectorFeature feature : relevantFeatures.values()) {
      // Query for attributes of the features.
      if (!feature.hasAttributes()) {
        final TLinVectorFeatureTile tile = findAttributeTile(feature, loadedTiles);
        if (tile != null) {
          // Otherwise the feature keeps no attributes, and the context is stored as incomplete so
          // that a later update tries again.
          feature.initializeAttributesAndBounds(tile);
        } else {
          gotAllDesiredAttributes = false;
        }
      }
      // Update texts from the tiles that hold their text or their geometry.
      final ILinFeatureGeometry geometry = geometries.get(feature.getId());
      for (int i = 0; i < geometry.getShapeCount(); i++) {
        final ILcdShape shape = geometry.getShape(i);
        if (shape instanceof TLinTextGeometry) {
          final TLinTextGeometry text = (TLinTextGeometry)shape;

          // A text with no content takes it from the feature's attribute tile; the content check
          // after this block runs again, so the geometry can be filled in the same pass.
          if (!text.hasText()) {
            final TLinVectorFeatureTile tile = findAttributeTile(feature, loadedTiles);
            if (tile != null) {
              tile.getGeometry(feature.getId(), new TLinVectorFeatureTile.GeometryAdapter() {
                @Override
                public void text(int aElementIndex,
                                 final TLinTextGeometry aTextFeature) {
                  text.update(aTextFeature);
                }

              });
            }
          }

          if (text.hasText() && !text.hasGeometry()) {

            // Only tiles already loaded are consulted here; if the geometry anchor tile has not
            // arrived, the text stays incomplete until a later update.
            final TLinVectorFeatureTile tile = loadedTiles.get(text.getGeometryAnchorTile());
            if (tile != null) {
              tile.getGeometry(feature.getId(), new TLinVectorFeatureTile.GeometryAdapter() {
                @Override
                public void text(int aElementIndex, TLinTextGeometry aTextFeature) {
                  text.update(aTextFeature);
                }
              });
            }
          }
        }
      }
    }
    // Report all features that now have attributes as added.
    for (TLinMultileveledTiledVectorFeature feature : relevantFeatures.values()) {
      ILinFeatureGeometry geometry = geometries.get(feature.getId());
      // A feature counts as added once its attributes are known and have not yet been copied into
      // its geometry, so each feature is reported at most once.
      if (!geometry.hasAttributes() && feature.hasAttributes()) {
        feature.initializeAttributes(geometry);
        addedFeatures.put(feature.getId(), feature);
      }
    }

    // The previous handler is cancelled only after the new handler has issued its requests; any
    // tiles it had completed are kept in the new tile map.
    if (previousRequestHandler != null) {
      loadedTiles.putAll(previousRequestHandler.cancelAndDrain());
    }

    // store new session context
    context.initialize(loadedTiles,
                   relevantFeatures,
                   geometries,
                   actualGeometryTiles,
                   requestHandler,
                   // mark context as complete when we got the tiles we wanted,
                   // otherwise mark it as needing update
                   gotAllDesiredGeometryTiles && gotAllDesiredAttributes);

    // play runs after the context has been stored, because it may notify the listener at once if a
    // tile has already arrived.
    if (!requestHandler.isSynchronous()) {
      requestHandler.play();
    }
    return new FeatureChangeDelta(addedFeatures, removedFeatures, changedFeatures);
  }

  /**
   * Checks the anchor tile's ancestors from level 0 down to the anchor's own level and returns the
   * coarsest loaded tile holding the feature's attributes. Example: an anchor at level 3 checks
   * levels 0, 1, 2 and 3 in that order; it returns null if none of them is loaded with those
   * attributes.
   */
  private TLinVectorFeatureTile findAttributeTile(TLinMultileveledTiledVectorFeature aFeature,
                                                  Map<TLfnTileCoordinates, TLinVectorFeatureTile> aLoadedTiles) {
    TLfnTileCoordinates anchorTile = aFeature.getAnchorTile();
    for (int level = 0; level <= anchorTile.getLevel(); ++level) {
      TLinVectorFeatureTile featureTile = aLoadedTiles.get(TLinTileCoordinatesUtil.ancestorOf(anchorTile, level));
      if (featureTile != null && featureTile.hasAttributes(aFeature.getId())) {
        return featureTile;
      }
    }
    return null;
  }

  /**
   * Return the tiling level for the given precision, limited to the maximum level.
   *
   * @param aPrecisionX The precision along the X axis
   * @param aPrecisionY The precision along the Y axis
   * @param aUseCoverageScalesAsLevelScales whether the exact coverage scales are used as level scales
   * @return The level of the tile to return
   */
  public int getLevel(double aPrecisionX,
                      double aPrecisionY,
                      boolean aUseCoverageScalesAsLevelScales) {
    // Coverage scales can be used only when the exact table exists.
    if (aUseCoverageScalesAsLevelScales && exactPrecisionsPerLevel == null) {
      throw new IllegalArgumentException("Cannot use coverage scales as level scales: the number of coverage scales does not match the number of levels");
    }
    int level = TLinTiledVectorDataModelUtil.getLevel(aPrecisionX, aPrecisionY,
                                                      aUseCoverageScalesAsLevelScales ? exactPrecisionsPerLevel : precisionsPerLevel,
                                                      aUseCoverageScalesAsLevelScales);
    // Example: a computed level of 12 with maxLevel 10 gives 10.
    return Math.min(maxLevel, level);
  }

  public TLfnVectorTileStoreModelDescriptor getVectorTileStoreModelDescriptor() {
    return modelDescriptor;
  }

  @Override
  public ILcdModelReference getModelReference() {
    // The coverage's geo-reference is cast, so it must implement ILcdModelReference.
    return (ILcdModelReference)coverage.getMetadata().getGeoReference();
  }

  @Override
  public ILcdBounds getBounds() {
    return coverage.getMetadata().getBoundingBox();
  }

  @Override
  public void addElement(Object aElement, int aEventMode) {
    // Features cannot be added to or removed from this model; these operations always throw.
    throw new UnsupportedOperationException();
  }

  @Override
  public void addElements(Vector aElements, int aEventMode) {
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
  public void removeAllElements(int aEventMode) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeElement(Object aElement, int aEventMode) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeElements(Vector aElements, int aEventMode) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void dispose() {
    // Disposes the retriever, which is shared with every feature this model has created.
    tileRetriever.dispose();
  }

  @Override
  public Enumeration elements() {
    // Always empty, because features exist only as tiles are fetched for a query or session.
    return new Enumeration() {
      @Override
      public boolean hasMoreElements() {
        return false;
      }

      @Override
      public Object nextElement() {
        return null;
      }
    };
  }

  @Override
  public <T> Stream<T> query(ILcdModel.Query aQuery) {
    // The condition is split into its BBOX bounds and the rest; without a BBOX there are no bounds
    // to derive tiles from, so an empty stream is returned.
    ALinOGCFilterAccessor.FilterSplit parts = ALinOGCFilterAccessor.splitOverlaps(aQuery.getCondition(), getModelReference());
    if (parts.bounds == null) {
      sLogger.warn("The query() method on models for LuciadFusion vector coverages is not " +
                   "supported without a \"BBOX\" operator: returns empty result.");
      return Stream.empty();
    } else {
      // With bounds present, the interface's default query implementation is used.
      return ILinTiledVectorDataModel.super.query(aQuery);
    }
  }

  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    fModelEventSupport.addModelListener(aModelListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    fModelEventSupport.removeModelListener(aModelListener);
  }

  @Override
  public void elementChanged(Object aElement, int aEventMode) {
    fModelEventSupport.elementChanged(aElement, aEventMode);
  }

  @Override
  public void elementsChanged(Vector aElements, int aEventMode) {
    fModelEventSupport.elementsChanged(aElements, aEventMode);
  }

  @Override
  public void fireCollectedModelChanges() {
    fModelEventSupport.fireCollectedModelChanges();
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    // Returns null: this model has no encoder.
    return null;
  }

  public int getMaxLevel() {
    return maxLevel;
  }

  public void setMaxLevel(int aMaxLevel) {
    // Takes effect on the next getLevel call; the field is volatile, so the new cap is seen by
    // other threads.
    maxLevel = aMaxLevel;
  }

  /**
   * Looks up a tile in this update's map, then in the previous tiles, and only then requests it.
   * Only tiles available right away are stored; a pending request leaves the map unchanged until
   * its result is collected.
   */
  private static void loadTile(TLfnTileCoordinates tile,
                               Map<TLfnTileCoordinates, TLinVectorFeatureTile> aLoadedTiles,
                               Map<TLfnTileCoordinates, TLinVectorFeatureTile> aPreviouslyLoadedTiles,
                               TileRequestHandler aRequestHandler) {
    TLinVectorFeatureTile data = aLoadedTiles.get(tile);

    if (data == null) {
      data = aPreviouslyLoadedTiles.get(tile);
      if (data == null) {
        data = aRequestHandler.requestTile(tile);
      }
    }
    if (data != null) {
      aLoadedTiles.put(tile, data);
    }
  }

  /**
   * Returns true if any strict ancestor was initialized before. Example: a level-2 tile checks its
   * level-1 and level-0 ancestors, while a level-0 tile has none and gives false.
   */
  private static boolean hasInitializedAncestor(TLfnTileCoordinates aTile, Set<TLfnTileCoordinates> aPreviouslyInitializedTiles) {
    while (aTile.getLevel() > 0) {
      aTile = TLinTileCoordinatesUtil.ancestorOf(aTile, aTile.getLevel() - 1);
      if (aPreviouslyInitializedTiles.contains(aTile)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Linear scan: true if some tile in the set is loaded and descends from the given parent.
   */
  private static boolean hasLoadedDescendant(final TLfnTileCoordinates aParentTile, Set<TLfnTileCoordinates> aTiles, Map<TLfnTileCoordinates, TLinVectorFeatureTile> aLoadedTiles) {
    for (TLfnTileCoordinates tile : aTiles) {
      if (aLoadedTiles.containsKey(tile) && TLinTileCoordinatesUtil.isDescendantOf(tile, aParentTile)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Removes descendants in place through the iterator, which keeps the set valid while it is being
   * walked.
   */
  private static void removeDescendants(final TLfnTileCoordinates aParentTile, Set<TLfnTileCoordinates> aTiles) {
    Iterator<TLfnTileCoordinates> iterator = aTiles.iterator();
    while (iterator.hasNext()) {
      TLfnTileCoordinates tile = iterator.next();
      if (TLinTileCoordinatesUtil.isDescendantOf(tile, aParentTile)) {
        iterator.remove();
      }
    }
  }

  /**
   * Same upward walk as hasInitializedAncestor, but returns the nearest ancestor's tile data, or
   * null once level 0 has been checked.
   */
  private static TLinVectorFeatureTile findPreviouslyLoadedAncestor(TLfnTileCoordinates aTile,
                                                                    Map<TLfnTileCoordinates, TLinVectorFeatureTile> aPreviouslyLoadedTiles) {
    while (aTile.getLevel() > 0) {
      aTile = TLinTileCoordinatesUtil.ancestorOf(aTile, aTile.getLevel() - 1);
      if (aPreviouslyLoadedTiles.containsKey(aTile)) {
        return aPreviouslyLoadedTiles.get(aTile);
      }
    }
    return null;
  }

  /**
   * Each feature id found in the tile is resolved by looking first in the features already
   * collected, then in the previous session's features, then in the shared cache, creating the
   * feature only if all three miss. Sessions therefore share a single feature object per id while
   * the cache holds it.
   */
  private void collectRelevantFeatures(TLinVectorFeatureTile tile,
                                       final Map<String, TLinMultileveledTiledVectorFeature> aRelevantFeatures,
                                       final Map<String, TLinMultileveledTiledVectorFeature> aPreviousFeatures) {
    tile.getOverlappingFeatures(new TLinVectorFeatureTile.FeatureHandler() {
      @Override
      public void feature(String aFeatureId, ILcdBounds aBounds, int aConversionLevel, TLfnTileCoordinates aAnchorTile) {
        TLinMultileveledTiledVectorFeature feature = aRelevantFeatures.get(aFeatureId);
        if (feature == null) {
          feature = aPreviousFeatures.get(aFeatureId);
          if (feature == null) {
            // reuse a cached feature with the same id, or create and cache a new one
            synchronized (featureCache) {
              feature = featureCache.get(aFeatureId);
              if (feature == null) {
                feature = new TLinMultileveledTiledVectorFeature(aFeatureId, aAnchorTile, tileRetriever);
                featureCache.put(aFeatureId, feature);
              }
            }
          }
          aRelevantFeatures.put(aFeatureId, feature);
        }
      }
    });
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return getVectorTileStoreModelDescriptor();
  }

  /**
   * Context update driven by an explicit tile selection; only the bounds are used for the overlap
   * test of features.
   */
  private class TileSelectionContextUpdate implements ILinVectorSessionContextUpdate {
    private final ILcdBounds fBounds;
    private final Collection<TLfnTileCoordinates> tileSelection;
    private final TileSelectionSet tiles;

    public TileSelectionContextUpdate(ILcdBounds aBounds, Collection<TLfnTileCoordinates> aTileSelection) {
      fBounds = aBounds;
      tileSelection = aTileSelection;
      tiles = new TileSelectionSet();
    }

    @Override
    public ILinTiles getTiles(TLfnVectorCoverageMetadata aCoverageMetadata, TLinTileGrid aTileGrid) {
      // Returns the same live view on every call, so later changes to the caller's collection show
      // up in it.
      return tiles;
    }

    @Override
    public boolean overlaps(ILinFeatureGeometry aGeometry) {
      return fBounds.interacts2D(aGeometry.getBounds());
    }

    /**
     * Set view backed by the caller's collection; AbstractSet provides contains by iterating, so
     * lookups are linear, which is why the caller copies it into a HashSet.
     */
    private class TileSelectionSet extends AbstractSet<TLfnTileCoordinates> implements ILinTiles {
      @Override
      public Iterable<TLfnTileCoordinates> ancestors() {
        // A HashSet, so ancestors shared by several selected tiles appear once; e.g. two sibling
        // level-2 tiles give one level-1 ancestor and one level-0 ancestor.
        Collection<TLfnTileCoordinates> ancestors = new HashSet<TLfnTileCoordinates>();
        for (TLfnTileCoordinates coordinates : this) {
          while (coordinates.getLevel() > 0) {
            coordinates = TLinTileCoordinatesUtil.ancestorOf(coordinates, coordinates.getLevel() - 1);
            ancestors.add(coordinates);
          }
        }
        return ancestors;
      }

      @Override
      public Iterator<TLfnTileCoordinates> iterator() {
        return tileSelection.iterator();
      }

      @Override
      public int size() {
        return tileSelection.size();
      }
    }
  }

  /**
   * Context update driven by bounds and precision: the level comes from getLevel and the tiles
   * from the model's own grid, not from the grid argument.
   */
  private class BoundsContextUpdate implements ILinVectorSessionContextUpdate {
    private final ILcdBounds fBounds;
    private final double fPrecisionX;
    private final double fPrecisionY;
    private boolean useCoverageScales;

    public BoundsContextUpdate(ILcdBounds aBounds, double aPrecisionX, double aPrecisionY, boolean aUseCoverageScales) {
      fPrecisionX = aPrecisionX;
      fPrecisionY = aPrecisionY;
      fBounds = aBounds;
      useCoverageScales = aUseCoverageScales;
    }

    @Override
    public ILinTiles getTiles(TLfnVectorCoverageMetadata aCoverageMetadata, TLinTileGrid aTileGrid) {
      int level = getLevel(fPrecisionX, fPrecisionY, useCoverageScales);
      return TLinVectorUtil.getOverlappingTiles(level, TileStoreVectorDataModel.this.tileGrid, fBounds);
    }

    @Override
    public boolean overlaps(ILinFeatureGeometry aGeometry) {
      return fBounds.interacts2D(aGeometry.getBounds());
    }
  }

  /**
   * Synchronously, or asynchronously starts the loading of tiles requested by this
   * model, by forwarding the retrieval requests to an underlying
   * {@link ILinVectorTileRetriever} and dispatching tile results
   * to a configured {@link ILinTiledVectorDataModel.UpdateContextHandler}.
   * <p/>
   * Asynchronous loading can be controlled by calling {@link #play()} and
   * {@link #cancelAndDrain()} to promote and cancel pending requests.
   * <p/>
   * In synchronous mode, all requests are recorded for harvesting by {@link #awaitRecordedTiles()}.
   * Successful tiles, and lookups in the result set do not require awaiting the result,
   * and can be returned immediately. Incomplete tiles will be recorded and can
   * be harvested by calling {@code awaitRecordedTiles}.
   * <p/>
   * In asynchronous mode, completed tile requests are recorded until they're picked up
   * by calling {@link #takeDeliveredTiles()}. Tile retrieval requests are cancelled by
   * calling {@link #cancelAndDrain()} which also atomically returns all completed tiles.
   */
  private static class TileRequestHandler implements ILinVectorTileRetriever.TileHandler {

    private final ILinVectorTileRetriever tileRetriever;
    /**
     * Requests not yet answered; guarded by this handler's lock.
     */
    private final Set<TLfnTileCoordinates> pendingTiles = new HashSet<TLfnTileCoordinates>();
    /**
     * Synchronous mode only: results collected by awaitRecordedTiles.
     */
    private Map<TLfnTileCoordinates, TLinVectorFeatureTile> recordedTiles;
    /**
     * Asynchronous mode only: results collected by takeDeliveredTiles; set to null by
     * cancelAndDrain, after which results are dropped.
     */
    private Map<TLfnTileCoordinates, TLinVectorFeatureTile> deliveredTiles;

    private UpdateContextHandler listener;
    /**
     * While true, arriving tiles are only stored and the listener is not called; play clears it.
     */
    private boolean deferred = true;
    /**
     * First or latest retrieval failure; in synchronous mode it ends the wait and is rethrown.
     */
    private RuntimeException failure = null;
    /**
     * Set when any result arrives, so that play can notify at once about results that came in
     * while notifications were deferred.
     */
    private boolean changed = false;
    private final boolean synchronous;

    private TileRequestHandler(ILinVectorTileRetriever aTileRetriever, final UpdateContextHandler aSessionListener) {
      tileRetriever = aTileRetriever;
      listener = aSessionListener;
      // The mode is fixed at construction: synchronous exactly when no listener is given.
      synchronous = aSessionListener == null;
      recordedTiles = isSynchronous() ? new HashMap<TLfnTileCoordinates, TLinVectorFeatureTile>() : null;
      deliveredTiles = !isSynchronous() ? new HashMap<TLfnTileCoordinates, TLinVectorFeatureTile>() : null;
    }

    public boolean isSynchronous() {
      return synchronous;
    }

    @Override
    public synchronized void fail(TLfnTileCoordinates aTile, RuntimeException aException) {
      onTileResult(aTile, null, aException);
    }

    @Override
    public synchronized void handle(TLfnTileCoordinates aTile, TLinVectorFeatureTile aVectorData) {
      onTileResult(aTile, aVectorData, null);
    }

    private synchronized void onTileResult(TLfnTileCoordinates aTile, TLinVectorFeatureTile aVectorData, RuntimeException aException) {
      // Removing the tile first lets a waiter in awaitRecordedTiles see when the last request has
      // finished.
      pendingTiles.remove(aTile);
      if (aException != null) {
        failure = aException;
      }
      changed = true;
      if (isSynchronous()) {
        if (aVectorData != null) {
          recordedTiles.put(aTile, aVectorData);
        }
        // Waiters are woken only after the last pending tile; awaitRecordedTiles also rechecks
        // every second.
        if (pendingTiles.isEmpty()) {
          notifyAll();
        }
      } else {
        // Results arriving after cancelAndDrain find a null map and are ignored.
        if (deliveredTiles != null) { // already cancelled, do not add anything
          deliveredTiles.put(aTile, aVectorData);
          if (!deferred) {
            notifyListener(aTile);
          }
        }
      }
    }

    /**
     * Stops deferring notifications, and notifies the listener right away if a tile has already arrived.
     */
    public synchronized void play() {
      // Called once the context is stored; results that arrived earlier cause an immediate
      // notification.
      deferred = false;
      if (changed) {
        notifyListener(null);
      }
    }

    /**
     * Calls the listener at most once, reporting the failure if one occurred and otherwise a
     * change, then drops the listener.
     */
    private void notifyListener(TLfnTileCoordinates aTile) {
      if (listener != null) {
        if (failure != null) {
          listener.fail(failure);
        } else {
          listener.changed();
        }
        listener = null;
      }
    }

    /**
     * Atomically returns all tiles that have arrived and reset the record.
     *
     * @return all tiles that have arrived so far,
     */
    public synchronized Map<TLfnTileCoordinates, TLinVectorFeatureTile> takeDeliveredTiles() {
      if (isSynchronous()) {
        // Synchronous handlers keep no delivered map, so there is nothing to hand over.
        return Collections.emptyMap();
      } else {
        Map<TLfnTileCoordinates, TLinVectorFeatureTile> loadedTiles = deliveredTiles;
        // The map is swapped for a new one, so the caller owns the returned map and later results
        // go into the new one.
        deliveredTiles = new HashMap<TLfnTileCoordinates, TLinVectorFeatureTile>();
        changed = false;
        return loadedTiles;
      }
    }

    /**
     * Cancels all pending requests after which no results will be delivered anymore,
     * and atomically returns all completed results.
     *
     * @return all tiles that have arrived so far,
     */
    public synchronized Map<TLfnTileCoordinates, TLinVectorFeatureTile> cancelAndDrain() {
      if (isSynchronous()) {
        return Collections.emptyMap();
      } else {
        for (TLfnTileCoordinates tile : pendingTiles) {
          // Each pending request is cancelled with this handler, so the retriever can match it to
          // the original request.
          tileRetriever.cancel(tile, this);
        }
        pendingTiles.clear();
        listener = null;
        Map<TLfnTileCoordinates, TLinVectorFeatureTile> loadedTiles = deliveredTiles;
        // A null map marks the handler as cancelled for onTileResult and requestTile.
        deliveredTiles = null;
        changed = false;
        return loadedTiles;
      }
    }

    /**
     * Requests a tile to load. If the returned value is not null, the tile was
     * found in memory and no record of the returned tile will be made available
     * by {@link #awaitRecordedTiles()}. Otherwise a pending tile request is recorded.
     *
     * @param aTile the coordinates of the tile to load.
     * @return the tile if it is available right away, or {@code null}.
     */
    public TLinVectorFeatureTile requestTile(TLfnTileCoordinates aTile) {
      // The retriever is called outside the lock, so its callback may already have run by the time
      // the result is checked below.
      TLinVectorFeatureTile data = tileRetriever.getTile(aTile, this);
      synchronized (this) {
        if (data == null) {
          // A tile is marked pending only if its result has not yet been recorded or delivered;
          // otherwise it would stay pending with no callback left to remove it. After cancellation
          // both maps are null and nothing is added.
          if ((recordedTiles != null && !recordedTiles.containsKey(aTile)) || (deliveredTiles != null && !deliveredTiles.containsKey(aTile))) {
            pendingTiles.add(aTile);
          }
        }
      }
      return data;
    }

    /**
     * Waits until all tiles have been handled or until the first error has
     * occurred, after which the recorded results or failure is returned.
     *
     * @return all tiles that have arrived so far,
     * @throws InterruptedException when the thread's {@link Thread#interrupt()} method is called.
     */
    public synchronized Map<TLfnTileCoordinates, TLinVectorFeatureTile> awaitRecordedTiles()
        throws InterruptedException {
      // Loops until every request is answered or one fails; the one-second timeout makes the loop
      // recheck even without a notifyAll.
      while (!pendingTiles.isEmpty() && failure == null) {
        wait(1000);
      }
      if (failure != null) {
        // The stored failure is rethrown to the caller, ending the synchronous update.
        throw failure;
      } else {
        changed = false;
        Map<TLfnTileCoordinates, TLinVectorFeatureTile> recorded = recordedTiles;
        // The recorded map is swapped for a new one, so each result is returned once and the next
        // wait starts empty.
        recordedTiles = new HashMap<TLfnTileCoordinates, TLinVectorFeatureTile>();
        return recorded;
      }
    }
  }

}
