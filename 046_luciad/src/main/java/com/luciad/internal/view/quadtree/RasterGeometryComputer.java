package com.luciad.internal.view.quadtree;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.earth.tileset.EarthModel;
import com.luciad.internal.earth.geometry.EarthUtil;
import com.luciad.internal.earth.geometry.GeoBounds;
import com.luciad.internal.earth.tileset.support.EarthTileUtil;
import com.luciad.internal.imaging.image.ImageLevel;
import com.luciad.internal.imaging.pyramid.metrics.ResolutionUtil;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.util.KeyedCache;
import com.luciad.internal.util.MathUtil;
import com.luciad.internal.view.layer.style.MosaicTileKey;
import com.luciad.internal.view.layer.style.MosaicTileLoader;
import com.luciad.internal.view.layer.style.TextureTileKey;
import com.luciad.internal.view.terrain.HeightScaler;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.tiling.DataTile;
import com.luciad.tiling.Dataset;
import com.luciad.tiling.LevelInfo;
import com.luciad.tiling.Raster;
import com.luciad.tiling.TileSetInfo;
import com.luciad.math.geometry.GeoMath;
import com.luciad.util.collections.IntArrayList;
import com.luciad.util.collections.IntList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;
import com.luciad.view.lightspeed.transform.ViewProjections;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Computes the raster tiles to render for a view.
 */
public class RasterGeometryComputer implements GeometryComputer {

  /**
   * Logger used while computing data.
   */
  private static final Logger logger = LoggerFactory.getLogger(CachedRasterLayer.class);

  /**
   * Single-cell range, returned when a tile consists of a single sub-tile.
   */
  private static final Rectangle EMPTY_RECTANGLE = new Rectangle(0, 0, 1, 1);
  private static final RectangleL EMPTY_RANGE = new RectangleL(0, 0, 1, 1);

  /**
   * Priority order of the work queue in computeGroup. Every queued sub-tile first gets its focus
   * distance from updateTileGeometry.
   */
  private static final Comparator<SubTile> QUEUE_ORDER = new SubTileDistanceComparator();

  // -- LoD level selection parameters -------------------------------------------------------------

  private static final int MIN_TILE_SIZE = 2;

  /**
   * Zoom factor above which a lower texture level is used.
   */
  private static final double MAX_ZOOM_FACTOR = 16;

  /**
   * Minimum and maximum tile size in pixels.
   */
  private static final int DEFAULT_TILE_WIDTH = 64;
  /**
   * Used through maxTileWidth as the upper size bound for both dimensions.
   */
  private static final int DEFAULT_TILE_HEIGHT = 256;

  /**
   * Each coarser texture level divides the sub-tile count by this, rounding up. Example: 13
   * becomes 4, then 1.
   */
  private static final int MAX_SUBDIVISION = 4;

  // -----------------------------------------------------------------------------------------------

  private final LevelSelector levelSelector = new DefaultLevelSelector();
  /**
   * Access is guarded by synchronizing on the cache itself.
   */
  private final KeyedCache<MosaicTileKey, TileRecord> tileCache = new TileCache(this, 1000);

  private ILcdXYZWorldReference worldReference;
  private boolean geodeticFlag;
  private double scale;
  private double resolutionFactor;
  private HeightScaler scaleTransform;

  private final Map<SubTile, QuadNode> tilesByKey = new HashMap<SubTile, QuadNode>();
  private final ResultCache tileRequests = new ResultCache();
  private final Map<TileCacheKey, TransformedVertex> layerTiles = new HashMap<TileCacheKey, TransformedVertex>();

  private MosaicTileLoader model;
  private TileGridInfo[] levels;
  private boolean wrapsHorizontally;

  /**
   * Associates this computer with a repository of raster tiles.
   *
   * @param loader data source
   */
  public void setModel(MosaicTileLoader loader) {
    // Only a different loader instance rebuilds the level grids and the tile cache.
    if (loader != model) {
      model = loader;
      // One slot per raster level, filled lazily by prepareLevel.
      levels = new TileGridInfo[model.getDataset().getLevelSet().getLevelCount()];
      tileCache.clear();
      final ILcdModelReference dataReference = model.getModelReference();
      wrapsHorizontally = EarthUtil.isWrapping(dataReference, loader.getDataset().getBounds());
      reset();
    }
  }

  /**
   * Keeps scale and the tile cache. Setting worldReference to null makes the next
   * computeRasterGeometry call reinitialize the view state.
   */
  private void reset() {
    worldReference = null;
    geodeticFlag = false;
    resolutionFactor = 1.0;
    scaleTransform = null;
    tilesByKey.clear();
    tileRequests.clear();
    layerTiles.clear();
  }

  @Override
  public List<PrimitiveGroup> computeRasterGeometry(LodContext context) {
    Dataset dataset = context.getModelBounds();
    if (dataset == null) {
      return null;
    }
    setModel(context.getModelSource());

    // Reset layer level caches if view reference, transformation or scale have changed.
    boolean geodetic = context.isTransformEnabled();
    double scale = context.getTransformParam();
    // Exact comparison: any change in scale clears the level caches.
    if (worldReference == null || !worldReference.equals(context.getWorldReference()) || geodeticFlag != geodetic || this.scale != scale) {
      reset();
      worldReference = context.getWorldReference();
      geodeticFlag = geodetic;
      this.scale = scale;
    }

    // Update the height scaling if the resolution factor has changed.
    double newResolutionFactor = scale == 0.0 ? 1.0 : context.getScaleFactor();
    if (resolutionFactor != newResolutionFactor) {
      resolutionFactor = newResolutionFactor;
      // Scaling applies only for a factor other than 1. Cached vertices and nodes are refreshed so
      // no geometry keeps the old scaling.
      scaleTransform = resolutionFactor != 1.0 ? new HeightScaler(worldReference, this.scale, resolutionFactor) : null;
      for (TransformedVertex vertex : layerTiles.values()) {
        vertex.updateExtraWorldPoint(scaleTransform);
      }
      for (QuadNode node : tilesByKey.values()) {
        node.invalidateAll();
      }
    }
    for (TransformedVertex vertex : layerTiles.values()) {
      vertex.updateView(context.getViewport());
    }

    // Initially compute the best level for the current view point. In other places and in methods/comparators called deeper this
    // point will be referred to as 'focus point'.
    ViewFocus viewFocus = levelSelector.select(dataset, this.scale, context.getScaleRange(), context.getContext());
    if (viewFocus == null) {
      return null;
    }
    int rasterLevel = viewFocus.getIndex();
    ILcdPoint geoFocusPoint = viewFocus.getFocusPoint();
    int textureLevel = 0;

    double zoomFactor = viewFocus.getScale();
    prepareLevel(rasterLevel, dataset);
    TileGridInfo gridInfo = levels[rasterLevel];
    int minTextureLevel = gridInfo.getMinIndex();

    // Use lower texture levels while the zoom factor exceeds the maximum.
    while (zoomFactor > MAX_ZOOM_FACTOR && textureLevel > minTextureLevel) {
      --textureLevel;
      zoomFactor /= MAX_ZOOM_FACTOR;
    }

    List<PrimitiveGroup> result = new ArrayList<PrimitiveGroup>(rasterLevel + 1);
    LodSelector lodSelector = new LodSelector(context);
    QuadTreeBuilder quadTree = new QuadTreeBuilder(layerTiles, tileRequests, context.getTolerance() * context.getTolerance(),
                                                   context.getViewBounds(dataset.getBounds()), context.getTransformation(),
                                                   context.getViewport(), context.getViewportRectangle(),
                                                   context.getMaxSize(), 0, context.getMaxDepth(), this.scale,
                                                   scaleTransform);

    // Initialize the error and size limits.
    quadTree.setErrorRange(context.computeAreaThreshold(dataset.getBounds()), context.computeSizeLimit(dataset.getBounds()));
    // Work through levels.
    int currentRasterLevel = rasterLevel;
    int currentTextureLevel = textureLevel;
    // A fully inside result tries the next coarser texture level of the same raster level. A fully
    // outside result falls back to the previous raster level at texture level 0. The loop ends
    // only when neither flag is set.
    while (true) {
      com.luciad.tiling.Level level = dataset.getLevel(currentRasterLevel);
      boolean mixingLevels = currentTextureLevel > levels[currentRasterLevel].getMinIndex();
      // Ratio of the previous level's resolution to this one. Example: 4.0 / 1.0 gives a bias of
      // 4. Level 0 has no previous level and uses 0.
      double currentBias = currentRasterLevel == 0 ? 0.0d :
                           ResolutionUtil.getResolution(dataset.getLevel(currentRasterLevel - 1)) /
                           ResolutionUtil.getResolution(level);
      lodSelector.reset(currentBias, currentRasterLevel > 0, mixingLevels);

      // Render at these parameters.
      PrimitiveGroup primitiveGroup = computeGroup(context, level, currentRasterLevel,
                                                   currentTextureLevel, geoFocusPoint,
                                                   quadTree, lodSelector);
      if (primitiveGroup != null) {
        result.add(primitiveGroup);
      }
      if (lodSelector.isFullyInside()) {
        // Continue with the next texture level.
        --currentTextureLevel;
      } else if (lodSelector.isFullyOutside()) {
        // Continue with the next raster level.
        --currentRasterLevel;
        currentTextureLevel = 0;
        // Must run before levels[currentRasterLevel] is read at the top of the next iteration.
        prepareLevel(currentRasterLevel, dataset);
      } else {
        break;
      }
    }

    if (logger.isTraceEnabled()) {
      StringBuilder message = new StringBuilder();
      message.append("Computed raster geometry for layer [").append(context.getLayer().getLabel()).append("],  ");
      message.append("object [").
        append(model.getDataset().getClass().getSimpleName()).
        append("@").
        append(System.identityHashCode(model.getDataset())).
        append("]: ");
      message.append(String.format("focus point (%.3f, %.3f), ", geoFocusPoint.getX(), geoFocusPoint.getY()));
      message.append("raster level ").append(rasterLevel).append(", ");
      message.append("texture level ").append(textureLevel).append(", ");
      message.append(lodSelector.getCount()).append(" tiles (");
      for (PrimitiveGroup primitiveGroup : result) {
        message.append('[').append(primitiveGroup.getLevel()).append(',').append(primitiveGroup.getIndex()).append("]=").
          append(primitiveGroup.size()).append('/');
      }
      message.setLength(message.length() - 1);
      message.append("), ");
      message.append(String.format("%.3f pixels^2", Math.sqrt(lodSelector.getTotal())));
      logger.trace(message.toString());
    }

    // Vertices not flagged for update in this pass are dropped. Flags and references are cleared
    // so the next call starts fresh.
    Iterator<TransformedVertex> iterator = layerTiles.values().iterator();
    while (iterator.hasNext()) {
      TransformedVertex vertex = iterator.next();
      if (!vertex.needsUpdate()) {
        iterator.remove();
      }
      vertex.clearNeedsUpdate();
      vertex.clearReferences();
    }

    // Invalid nodes are dropped, and the remaining ones are reset for the next call.
    Iterator<QuadNode> nodeIterator = tilesByKey.values().iterator();
    while (nodeIterator.hasNext()) {
      QuadNode quadNode = nodeIterator.next();
      if (!quadNode.isValid()) {
        nodeIterator.remove();
      } else {
        quadNode.onReset();
      }
    }

    // Clearing the format makes getTileRecord ask the loader again on the next access to each
    // record.
    synchronized (tileCache) {
      for (TileRecord tileRecord : tileCache.values()) {
        tileRecord.setFormat(null);
      }
    }
    return result;
  }

  @Override
  public TextureTileKey findNeighbor(TextureTileKey key, int dx, int dy) {
    // The key carries the texture level and sub-tile indexes in getMapWidth, getMapHeight and
    // getCellSize.
    Dataset dataset = model.getDataset();
    if (dataset == null) {
      return null;
    }

    int rasterLevel = key.getLevel();
    com.luciad.tiling.Level level = dataset.getLevel(rasterLevel);
    long columnCount = level.getInfo().getColumnCount();
    long rowCount = level.getInfo().getRowCount();
    int textureLevel = key.getMapWidth();
    int subTileX = key.getMapHeight();
    int subTileY = key.getCellSize();
    int textureLevelWidth = levels[rasterLevel].getSteps(textureLevel);
    int textureLevelHeight = levels[rasterLevel].getLimit(textureLevel);

    SubTile tile = new SubTile(getTileRecord(key.getTile()), textureLevel, subTileX, subTileY);
    // With repeat off, a neighbour past the grid edge yields null, except horizontally for
    // wrapping data.
    SubTile neighbor = shiftTile(tile, columnCount, rowCount, textureLevelWidth, textureLevelHeight, dx, dy, false);
    if (neighbor == null) {
      return null;
    }
    // A null focus leaves the distance unset.
    updateTileGeometry(neighbor, null);
    return new TextureTileKey(
      neighbor.getRootTile(),
      neighbor.getTextureLevel(), neighbor.getSubTileX(), neighbor.getSubTileY(), neighbor.getTile().getTileWidth(), neighbor.getTile().getTileHeight(),
      neighbor.getPixelX(), neighbor.getPixelY(), neighbor.getPixelWidth(), neighbor.getPixelHeight(), neighbor.getTextureWidth(), neighbor.getTextureHeight());
  }

  private PrimitiveGroup computeGroup(LodContext context, com.luciad.tiling.Level level, int rasterLevel, int textureLevel, ILcdPoint sourceFocusPoint, QuadTreeBuilder quadTree, LodSelector lodSelector) {
    long columnCount = level.getInfo().getColumnCount();
    long rowCount = level.getInfo().getRowCount();

    GeoBounds levelGeoBounds = levels[rasterLevel].getBounds();
    GeoBounds levelTextureBounds = levels[rasterLevel].getTextureBounds();
    int textureLevelWidth = levels[rasterLevel].getSteps(textureLevel);
    int textureLevelHeight = levels[rasterLevel].getLimit(textureLevel);
    int textureStartX = levels[rasterLevel].getStartX(textureLevel);
    int textureStartY = levels[rasterLevel].getStartY(textureLevel);
    int textureEndX = levels[rasterLevel].getEndX(textureLevel);
    int textureEndY = levels[rasterLevel].getEndY(textureLevel);

    // Collect tiles around the focus point, for this level.
    HashSet<SubTile> previousTiles = collectSeedTiles(sourceFocusPoint, rasterLevel, level, levelGeoBounds, levelTextureBounds, rowCount, columnCount, textureLevel, context);

    // iteratively select tiles to render for this level of detail.
    PrimitiveGroupBuilder output = PrimitiveGroup.builder(rasterLevel, textureLevel);
    PriorityQueue<SubTile> queue = new PriorityQueue<SubTile>(10, QUEUE_ORDER);
    queue.addAll(previousTiles);
    while (!queue.isEmpty()) {
      SubTile seed = queue.remove();
      TileRecord tile = seed.getTile();
      MosaicTileKey key = tile.getTileKey();
      // Nodes are cached per sub-tile across calls. SubTile equality decides reuse.
      QuadNode tileNode = tilesByKey.get(seed);
      if (tileNode == null) {
        // Global pixel rows count upward from the bottom of the level, while sub-tile Y counts
        // downward from the top of a tile. Here textureStartY acts as the tile pixel height and
        // textureEndY as the sub-tile height. Example: tile height 256, sub-tile height 64, tile Y
        // 2, sub-tile Y 1 gives rows 512 + 256 - 128 = 640 up to 512 + 256 - 64 = 704. The min
        // keeps the last, partial sub-tile inside the tile.
        long totalRows = textureStartY * rowCount;
        long rowStart = textureStartY * key.getTileY() + textureStartY - Math.min((seed.getSubTileY() + 1) * textureEndY, textureStartY);
        long rowEnd = textureStartY * key.getTileY() + textureStartY - seed.getSubTileY() * textureEndY;
        long columnStart = textureStartX * key.getTileX() + seed.getSubTileX() * textureEndX;
        // Columns run left to right, so no flip is needed. The min clamps the last sub-tile to the
        // tile width. Example: tile width 200, sub-tile width 64, sub-tile X 3 gives start 192 and
        // width 200 - 192 = 8.
        long columnWidth = textureStartX * key.getTileX() + Math.min((seed.getSubTileX() + 1) * textureEndX, textureStartX) - columnStart;
        long totalColumns = textureStartX * columnCount;
        tileNode =
        quadTree.createCell(rasterLevel, textureLevel, rowStart, rowEnd - rowStart, totalRows, columnStart,
                            columnWidth, totalColumns, seed.getBounds(), seed.getTextureBounds());
        tilesByKey.put(seed, tileNode);
      }
      // Invalidated before refinement so the node's cells are recomputed.
      tileNode.invalidate();
      ArrayList<QuadNode> cells = new ArrayList<QuadNode>();
      ArrayList<QuadNode> border = new ArrayList<QuadNode>();
      ArrayList<QuadNode> toUpdate = new ArrayList<QuadNode>(1);
      toUpdate.add(tileNode);
      quadTree.refineCells(toUpdate, cells, border);
      // A tile that yields no cells is not expanded, so the search stops at regions that produce
      // nothing.
      if (cells.isEmpty() && border.isEmpty()) {
        continue;
      }

      int samplingXY = seed.getTextureWidth() * seed.getTextureHeight();
      if (lodSelector.needsTest()) {
        // Sum the measures over all cells of this tile.
        double errorSum = 0.0;
        double pixelSum = 0.0;
        for (QuadNode cell : cells) {
          errorSum += cell.getMaxVertexDistance();
          pixelSum += cell.getMaxTexDistance();
        }
        // The sums give a tile-wide estimate from the ratio of texture to vertex distance. With
        // errorSum 0, double arithmetic yields infinity or NaN here.
        double tilePixels = samplingXY * pixelSum / errorSum;
        double tileGeoXY = seed.getPixelWidth() * seed.getPixelHeight() * pixelSum / errorSum;
        // Rejected tiles add no primitive and are not expanded.
        if (!lodSelector.accept(tilePixels, tileGeoXY)) {
          continue;
        }
      }
      // Unavailable tiles add nothing, but their neighbours are still queued.
      if (tile.isAvailable()) {
        lodSelector.addCoverage(samplingXY);
        TextureTileKey textureKey = new TextureTileKey(
          key,
          seed.getTextureLevel(), seed.getSubTileX(), seed.getSubTileY(), tile.getTileWidth(), tile.getTileHeight(),
          seed.getPixelX(), seed.getPixelY(), seed.getPixelWidth(), seed.getPixelHeight(), seed.getTextureWidth(), seed.getTextureHeight());
        output.addPrimitive(textureKey, cells, border);
      }

      // Check neighbors and add new tiles for processing.
      for (int j = -1; j <= 1; ++j) {
        for (int i = -1; i <= 1; ++i) {
          if (i == 0 && j == 0) {
            continue;
          }
          SubTile neighbour = shiftTile(seed, columnCount, rowCount, textureLevelWidth, textureLevelHeight, i, j, true);
          if (!previousTiles.contains(neighbour)) {
            updateTileGeometry(neighbour, sourceFocusPoint);
            queue.add(neighbour);
            previousTiles.add(neighbour);
          }
        }
      }
    }
    if (output.isEmpty()) {
      return null;
    }
    output.resolve(quadTree, context.getScreenRectangle());
    return output.build();
  }

  private DataTile getTileData(MosaicTileKey mosaicTileKey, boolean load) {
    DataTile tile = model.getOrLoadTile(mosaicTileKey, load);
    // The loader's empty-tile marker is mapped to null.
    return tile == MosaicTileLoader.EMPTY_TILE ? null : tile;
  }

  private HashSet<SubTile> collectSeedTiles(ILcdPoint validFocusPoint, int rasterLevel, com.luciad.tiling.Level lcdLevel, GeoBounds levelGeoBounds, GeoBounds texGeoBounds, long rowCount, long columnCount, int textureLevel, LodContext context) {
    HashSet<SubTile> seedTiles = new HashSet<SubTile>();

    // Check if focus point inside level geo bounds, clip to level geo bounds otherwise
    ILcdPoint clippedFocusPoint = validFocusPoint;
    // Clamping keeps the focus inside the level. Otherwise the index lookups in seedTile throw.
    if (!levelGeoBounds.contains2D(clippedFocusPoint)) {
      clippedFocusPoint = new TLcdXYPoint(levelGeoBounds.clampX(validFocusPoint.getX()), levelGeoBounds.clampY(validFocusPoint.getY()));
    }

    // Add the tile containing the focus point.
    seedTiles.add(seedTile(rasterLevel, textureLevel, clippedFocusPoint, lcdLevel, levelGeoBounds, texGeoBounds, columnCount, rowCount));

    // Add the tiles that intersect the visible bounds as well.
    ILcdBounds viewBounds = context.getViewBounds(lcdLevel.getBounds());
    // Visible tiles are added only for projection viewports. Otherwise only the focus tile seeds
    // the search.
    if (viewBounds != null && context.getViewport() instanceof ViewProjections) {
      // We can do this using projections only, not with arbitrary transforms
      ILcdModelReference modelRef = context.getModelReference();
      boolean geodetic = ReferenceUtil.isGeodeticReference(modelRef);
      GeoBounds geoBounds = new GeoBounds(viewBounds, geodetic);
      RectangleL range = tileRange(levelGeoBounds, texGeoBounds, modelRef, rowCount, columnCount, lcdLevel.getInfo().getTileWorldWidth(), lcdLevel.getInfo().getTileWorldHeight(), geoBounds);
      if (range != null) {
        // Add all tiles that intersect area of interest.
        for (int j = 0; j < range.height; ++j) {
          for (int i = 0; i < range.width; ++i) {
            // tileRange may report indexes beyond the grid. Modulo folds them back. Example: 8
            // columns, x 6, width 4 gives columns 6, 7, 0, 1.
            long row = (range.y + j) % rowCount;
            long column = (range.x + i) % columnCount;
            GeoBounds tileBounds = tileBounds(lcdLevel, levelGeoBounds, texGeoBounds, column, row);
            TileRecord tileRecord = getTileRecord(new MosaicTileKey(rasterLevel, column, row));
            Rectangle intersection = pixelRange(tileBounds, modelRef, tileRecord.getCellX(textureLevel), tileRecord.getCellY(textureLevel), tileRecord.getOriginX(textureLevel), tileRecord.getOriginY(textureLevel), geoBounds);
            if (intersection == null) {
              continue;
            }
            int textureLevelWidth = levels[rasterLevel].getSteps(textureLevel);
            int textureLevelHeight = levels[rasterLevel].getLimit(textureLevel);
            for (int y = 0; y < intersection.height; ++y) {
              for (int x = 0; x < intersection.width; ++x) {
                // Sub-tile indexes from pixelRange may also run past the sub-tile count and are
                // folded the same way.
                int pixelx = (x + intersection.x) % textureLevelWidth;
                int pixely = (y + intersection.y) % textureLevelHeight;
                SubTile seed = new SubTile(tileRecord, textureLevel, pixelx, pixely);
                if (!seedTiles.contains(seed)) {
                  updateTileGeometry(seed, clippedFocusPoint);
                  seedTiles.add(seed);
                }
              }
            }
          }
        }
      }
    }
    return seedTiles;
  }

  private SubTile shiftTile(SubTile from, long columnCount, long rowCount, int textureLevelWidth, int textureLevelHeight, int dx, int dy, boolean repeat) {
    MosaicTileKey key = from.getRootTile();
    // In this method 'row' holds the tile X index and is bounded by columnCount. 'column' holds
    // the tile Y index and is bounded by rowCount.
    long row = key.getTileX();
    long column = key.getTileY();
    int pixelx = from.getSubTileX() + dx;
    // Sub-tile Y grows downward, so a positive dy moves up. Leaving the top of a tile increments
    // the tile Y index, and leaving the bottom decrements it. Only steps of one sub-tile are
    // handled; a larger dx or dy is not carried into the neighbouring tile.
    int pixely = from.getSubTileY() - dy;
    if (pixelx < 0) {
      --row;
      pixelx = textureLevelWidth - 1;
    } else if (pixelx == textureLevelWidth) {
      ++row;
      pixelx = 0;
    }
    // Columns wrap when repeat is set or the data wraps horizontally. Otherwise a step past the
    // edge yields null.
    if (row < 0 || row >= columnCount) {
      if (!repeat && !wrapsHorizontally) {
        return null;
      } else {
        // wrap-around
        row = (row + columnCount) % columnCount;
      }
    }
    if (pixely < 0) {
      ++column;
      pixely = textureLevelHeight - 1;
    } else if (pixely == textureLevelHeight) {
      --column;
      pixely = 0;
    }
    // Rows wrap only when repeat is set. This ignores wrapsHorizontally.
    if (column < 0 || column >= rowCount) {
      if (!repeat) {
        return null;
      } else {
        // wrap-around
        column = (column + rowCount) % rowCount;
      }
    }
    TileRecord tile = from.getTile();
    // Looks up a new record only when the step leaves the current tile.
    if (column != from.getRootTile().getTileY() || row != from.getRootTile().getTileX()) {
      tile = getTileRecord(new MosaicTileKey(key.getLevel(), row, column));
    }
    return new SubTile(tile, from.getTextureLevel(), pixelx, pixely);
  }

  // Recompute pixel ranges for sub tile.
  private void updateTileGeometry(SubTile subTile, ILcdPoint focus) {
    TileRecord tile = subTile.getTile();
    TileSetInfo kind = tile.getKind();
    int textureWidth = tile.getTileWidth();
    int textureHeight = tile.getTileHeight();
    int textureLevel = subTile.getTextureLevel();

    // Get tile dimensions, pixel range.
    int pixelWidth = tile.getCellX(textureLevel);
    int pixelHeight = tile.getCellY(textureLevel);
    int subTileWidth = tile.getOriginX(textureLevel);
    int subTileHeight = tile.getOriginY(textureLevel);
    int subDivX = subTile.getSubTileX();
    int subDivY = subTile.getSubTileY();
    int pixelStartX = subDivX * subTileWidth;
    int pixelStartY = subDivY * subTileHeight;
    // This is the sub-tile width, not an end position. It is clamped at the tile edge. Example:
    // pixel width 200, sub-tile width 64, sub-tile X 3 gives start 192 and width 8.
    int pixelEndX = Math.min(subTileWidth, pixelWidth - pixelStartX);
    int pixelEndY = Math.min(subTileHeight, pixelHeight - pixelStartY);

    // Texcoord offsets at tile level and texture level.
    double texOffsetX = tile.getOffsetX(textureLevel);
    double texOffsetY = tile.getOffsetY(textureLevel);

    if (kind == TileSetInfo.GRID) {
      // A GRID texture of width W has W - 1 sample intervals spread over pixelWidth cells. When
      // the sub-tile edges land exactly on samples, the integer range includes both edge samples
      // (hence the + 1), and the texture coordinates are inset by half a texel. Example: W 257,
      // pixelWidth 256, start 64, width 64 gives sample 64 and width 65.
      if ((((long) pixelStartX) * (textureWidth - 1)) % pixelWidth == 0 &&
          (((long) pixelStartY) * (textureHeight - 1)) % pixelHeight == 0 &&
          (pixelEndX * (textureWidth - 1)) % pixelWidth == 0 &&
          (pixelEndY * (textureHeight - 1)) % pixelHeight == 0) {
        subTile.setPixelRect(
          (int) (((long) pixelStartX) * (textureWidth - 1) / pixelWidth),
          (int) (((long) pixelStartY) * (textureHeight - 1) / pixelHeight),
          (int) (((long) pixelEndX) * (textureWidth - 1) / pixelWidth + 1),
          (int) (((long) pixelEndY) * (textureHeight - 1) / pixelHeight + 1));
        subTile.setTextureBoundsCoords(0.5 / subTile.getPixelWidth(), 0.5 / subTile.getPixelHeight(),
                                       1.0 - 0.5 / subTile.getPixelWidth(), 1.0 - 0.5 / subTile.getPixelHeight());
      } else {
        // Edges fall between samples, so the range is widened to whole samples with floor and
        // ceil. The + 0.5 shifts to texel centres. V is flipped (iMaxY - y1) because texture V
        // runs opposite to pixel rows.
        double x0 = ((double) pixelStartX) * (textureWidth - 1) / pixelWidth + 0.5;
        double y0 = ((double) pixelStartY) * (textureHeight - 1) / pixelHeight + 0.5;
        double x1 = ((double) (pixelStartX + pixelEndX)) * (textureWidth - 1) / pixelWidth + 0.5;
        double y1 = ((double) (pixelStartY + pixelEndY)) * (textureHeight - 1) / pixelHeight + 0.5;
        int iMinX = (int) Math.floor(x0);
        int iMinY = (int) Math.floor(y0);
        int iMaxX = (int) Math.ceil(x1);
        int iMaxY = (int) Math.ceil(y1);
        int sampleWidth = MathUtil.clamp(iMaxX - iMinX, 1, textureWidth);
        int sampleHeight = MathUtil.clamp(iMaxY - iMinY, 1, textureHeight);
        subTile.setPixelRect(iMinX, iMinY, sampleWidth, sampleHeight);
        subTile.setTextureBoundsCoords((x0 - iMinX) / sampleWidth,
                                       (iMaxY - y1) / sampleHeight,
                                       (x1 - iMinX) / sampleWidth,
                                       (iMaxY - y0) / sampleHeight);
      }
      // The sample count is scaled by the level factor from levelScale and is at least 2 for GRID.
      // Example: pixel width 65, factor 0.25 gives (int) (64 * 0.25) + 1 = 17.
      int textureResolutionWidth = Math.max(1, (int) ((subTile.getPixelWidth() - 1) * texOffsetX)) + 1;
      int textureResolutionHeight = Math.max(1, (int) ((subTile.getPixelHeight() - 1) * texOffsetY)) + 1;
      subTile.setTextureResolution(textureResolutionWidth, textureResolutionHeight);
    } else {
      if ((((long) pixelStartX) * textureWidth) % pixelWidth == 0 &&
          (((long) pixelStartY) * textureHeight) % pixelHeight == 0 &&
          (pixelEndX * textureWidth) % pixelWidth == 0 &&
          (pixelEndY * textureHeight) % pixelHeight == 0) {
        subTile.setPixelRect(
          (int) (((long) pixelStartX) * textureWidth / pixelWidth),
          (int) (((long) pixelStartY) * textureHeight / pixelHeight),
          (int) (((long) pixelEndX) * textureWidth / pixelWidth),
          (int) (((long) pixelEndY) * textureHeight / pixelHeight));
        subTile.setTextureBounds(SubTile.UNIT_BOUNDS);
      } else {
        // Same widening as the GRID case, without the half-texel shift, because samples cover
        // whole cells here.
        double x0 = ((double) pixelStartX) * textureWidth / pixelWidth;
        double y0 = ((double) pixelStartY) * textureHeight / pixelHeight;
        double x1 = ((double) (pixelStartX + pixelEndX)) * textureWidth / pixelWidth;
        double y1 = ((double) (pixelStartY + pixelEndY)) * textureHeight / pixelHeight;
        int iMinX = (int) Math.floor(x0);
        int iMinY = (int) Math.floor(y0);
        int iMaxX = (int) Math.ceil(x1);
        int iMaxY = (int) Math.ceil(y1);
        int sampleWidth = MathUtil.clamp(iMaxX - iMinX, 1, textureWidth);
        int sampleHeight = MathUtil.clamp(iMaxY - iMinY, 1, textureHeight);
        subTile.setPixelRect(iMinX, iMinY, sampleWidth, sampleHeight);
        subTile.setTextureBoundsCoords((x0 - iMinX) / sampleWidth,
                                       (iMaxY - y1) / sampleHeight,
                                       (x1 - iMinX) / sampleWidth,
                                       (iMaxY - y0) / sampleHeight);
      }
      // At least 1 sample. Example: pixel width 64, factor 0.25 gives 16.
      int textureResolutionWidth = Math.max(1, (int) (subTile.getPixelWidth() * texOffsetX));
      int textureResolutionHeight = Math.max(1, (int) (subTile.getPixelHeight() * texOffsetY));
      subTile.setTextureResolution(textureResolutionWidth, textureResolutionHeight);
    }
    subTile.setBounds(subTileBounds(tile.getBounds(),
                                    pixelWidth, pixelHeight, pixelStartX, pixelStartY,
                                    pixelEndX, pixelEndY));
    // Update distance to focus point.
    if (focus != null) {
      double distance = squaredDistanceToBounds(focus, subTile.getBounds());
      subTile.setDistance(distance);
    }
  }

  private SubTile seedTile(int rasterLevel, int textureLevel, ILcdPoint focusPoint, com.luciad.tiling.Level level, GeoBounds levelGeoBounds, GeoBounds textureGeoBounds, long columnCount, long rowCount) {
    long column = columnIndexOf(levelGeoBounds, textureGeoBounds, columnCount, level.getInfo().getTileWorldWidth(), focusPoint.getX());
    long row = rowIndexOf(levelGeoBounds, textureGeoBounds, rowCount, level.getInfo().getTileWorldHeight(), focusPoint.getY());
    TileRecord tile = getTileRecord(new MosaicTileKey(rasterLevel, column, row));
    int widthCount = pixelColumn(tile.getBounds(), tile.getCellX(textureLevel), tile.getOriginX(textureLevel), focusPoint.getX());
    int heightCount = pixelRow(tile.getBounds(), tile.getCellY(textureLevel), tile.getOriginY(textureLevel), focusPoint.getY());
    SubTile subTile = new SubTile(tile, textureLevel, widthCount, heightCount);
    updateTileGeometry(subTile, focusPoint);
    return subTile;
  }

  /**
   * The lock is held only around cache access. createTileRecord may load tile data, and it runs
   * unlocked.
   */
  private TileRecord getTileRecord(MosaicTileKey key) {
    TileRecord record;
    synchronized (tileCache) {
      record = tileCache.get(key);
    }
    if (record == null) {
      // Created outside the lock; two threads may create a record for the same key.
      record = createTileRecord(key);
      synchronized (tileCache) {
        tileCache.put(key, record);
      }
    }
    // If the data is not available yet, check again.
    if (record.getFormat() == null) {
      DataTile tileData = getTileData(key, false);
      record.setFormat(tileData);
    }
    return record;
  }

  private TileRecord createTileRecord(MosaicTileKey key) {
    int rasterLevelIndex = key.getLevel();
    long columnIndex = key.getTileX();
    long rowIndex = key.getTileY();
    TileGridInfo gridInfo = levels[rasterLevelIndex];
    com.luciad.tiling.Level level = model.getDataset().getLevel(rasterLevelIndex);
    GeoBounds bounds = tileBounds(level, gridInfo.getBounds(), gridInfo.getTextureBounds(), columnIndex, rowIndex);

    // Tile data is not loaded for image levels.
    boolean direct = level instanceof ImageLevel;
    DataTile tile = direct ? null : getTileData(key, true);
    int width = tile != null ? tile.getRaster().getWidth() : gridInfo.getAdjustedStartX(0);
    int height = tile != null ? tile.getRaster().getHeight() : gridInfo.getAdjustedStartY(0);
    int validLevels = gridInfo.getCount();

    int[] cellX = new int[validLevels];
    int[] cellY = new int[validLevels];
    int[] originX = new int[validLevels];
    int[] originY = new int[validLevels];
    double[] offsetX = new double[validLevels];
    double[] offsetY = new double[validLevels];
    for (int i = 0; i < validLevels; ++i) {
      // Array position i holds texture level -i.
      int index = -i;
      cellX[i] = gridInfo.getStartX(index);
      cellY[i] = gridInfo.getStartY(index);
      originX[i] = gridInfo.getEndX(index);
      originY[i] = gridInfo.getEndY(index);
      double scale = levelScale(width, height, gridInfo.getAdjustedStartX(0), gridInfo.getAdjustedStartY(0), index);
      offsetX[i] = scale;
      offsetY[i] = scale;
    }
    // Image levels count as available without loaded data.
    TileRecord tileRecord = new TileRecord(key, direct || tile != null, bounds, gridInfo.getKind(),
                     cellX, cellY, originX, originY, offsetX, offsetY, width, height);
    tileRecord.setFormat(tile);
    return tileRecord;
  }

  private static boolean isDirect(Dataset dataset, com.luciad.tiling.Level level) {
    return level instanceof ImageLevel || isFullEarthModel(dataset);
  }

  private static boolean isFullEarthModel(Dataset dataset) {
    return (dataset instanceof EarthModel) || EarthTileUtil.isLarge(dataset, 1024 * 1024, 1024);
  }

  /**
   * Returns 1 for level 0. Otherwise it returns a power of two no larger than 1, chosen so that
   * the scaled image roughly matches the area of the level-0 tile divided by 4^n, where n =
   * -level. Example: level -1, start size 256x256, image 256x256: factor 4, start area 64 * 64 =
   * 4096, ratio 16, log4 = 2, scale 2^-2 = 0.25.
   */
  private static double levelScale(int width, int height, int startWidth, int startHeight, int level) {
    if (level == 0) {
      return 1;
    } else {
      int safeLevel = -level;
      // scaling factor in one dimension
      final int factor = 1 << 2 * safeLevel;
      int startDim = Math.max(1, startWidth / factor) * Math.max(1, startHeight / factor);
      int imDim = width * height;
      double scale = Math.pow(2, -Math.ceil(-Math.log((double) startDim / imDim) / Math.log(4)));
      return Math.min(1.0, scale);
    }
  }

  /**
   * Zero inside the bounds. Otherwise each axis uses the nearer of its two edges, also when the
   * point lies between them on that axis.
   */
  private static double squaredDistanceToBounds(ILcdPoint focusPoint, GeoBounds bounds) {
    if (bounds.contains2D(focusPoint)) {
      return 0;
    } else {
      double minY = Math.min(Math.abs(bounds.minY() - focusPoint.getY()),
                             Math.abs(bounds.maxY() - focusPoint.getY()));
      double minX = Math.min(angularDistance(focusPoint.getX(), bounds.minX(), bounds.isGeodetic()),
                             angularDistance(focusPoint.getX(), bounds.maxX(), bounds.isGeodetic()));
      return minX * minX + minY * minY;
    }
  }

  private static double angularDistance(double x1, double x2, boolean geodetic) {
    double dx = Math.abs(x2 - x1);
    // Geodetic distances take the short way around. Example: 350 becomes 10.
    return geodetic && dx > 180.0 ? 360.0 - dx : dx;
  }

  /**
   * Computes the tiling grid of a raster level if it has not been computed yet.
   *
   * @param level   index of the raster level
   * @param dataset dataset containing the level
   */
  public void prepareLevel(int level, Dataset dataset) {
    // Computed once per level. Cleared only when the loader changes.
    if (levels[level] == null) {
      com.luciad.tiling.Level lcdLevel = dataset.getLevel(level);
      TileSetInfo kind = lcdLevel.getInfo().getKind();
      Raster format = selectRaster(level, lcdLevel, dataset);
      int width = format.getWidth();
      int height = format.getHeight();

      // Maximum texture level fills tile size to a power of two.
      int widthLevel0 = fitPowerOfTwo(width, minTileWidth(), maxTileWidth());
      int heightLevel0 = fitPowerOfTwo(height, minTileWidth(), maxTileWidth());

      // Align tile to uniform level.
      if (heightLevel0 < widthLevel0) {
        while (heightLevel0 * 2 <= widthLevel0) {
          heightLevel0 *= 2;
        }
      } else if (widthLevel0 < heightLevel0) {
        while (widthLevel0 * 2 <= heightLevel0) {
          widthLevel0 *= 2;
        }
      }
      // Never larger than the raster itself.
      widthLevel0 = Math.min(width, widthLevel0);
      heightLevel0 = Math.min(height, heightLevel0);
      // Generate tile dimensions for all levels of tiling grid.
      IntList cellX = new IntArrayList(), cellY = new IntArrayList(), originX = new IntArrayList(), originY = new IntArrayList(), stepsX = new IntArrayList(), stepsY = new IntArrayList();

      switch (kind) {
      // GRID samples sit on cell corners, so a raster of width samples has width - 1 intervals.
      case GRID:
        cellX.add(width - 1);
        cellY.add(height - 1);
        originX.add(Math.min(widthLevel0, cellX.get(0)));
        originY.add(Math.min(heightLevel0, cellY.get(0)));
        break;
      default:
        cellX.add(width);
        cellY.add(height);
        originX.add(widthLevel0);
        originY.add(heightLevel0);
        break;
      }
      // Sub-tiles per tile at texture level 0.
      stepsX.add(ceilDiv(cellX.get(0), originX.get(0)));
      stepsY.add(ceilDiv(cellY.get(0), originY.get(0)));
      int l = 1;
      // Each coarser entry keeps the full cell size and divides the step count by MAX_SUBDIVISION,
      // rounding up, until one sub-tile covers the tile. Example: cell 1000, sub-tile 256 gives 4
      // steps; the next entry has 1 step of size 1000.
      while (stepsX.get(l - 1) != 1 || stepsY.get(l - 1) != 1) {
        stepsX.add(ceilDiv(stepsX.get(l - 1), MAX_SUBDIVISION));
        stepsY.add(ceilDiv(stepsY.get(l - 1), MAX_SUBDIVISION));
        cellX.add(cellX.get(0));
        cellY.add(cellY.get(0));
        originX.add(ceilDiv(cellX.get(l), stepsX.get(l)));
        originY.add(ceilDiv(cellY.get(l), stepsY.get(l)));
        ++l;
      }
      // Bounds follow the model's geodetic flag. Extents are always treated as non-geodetic.
      levels[level] = new TileGridInfo(
        new GeoBounds(lcdLevel.getBounds(), ReferenceUtil.isGeodeticReference(model.getModelReference())),
        new GeoBounds(lcdLevel.getInfo().getExtent(), false),
        kind, cellX.toArray(), cellY.toArray(), originX.toArray(), originY.toArray(),
        stepsX.toArray(), stepsY.toArray());
    }
  }

  private Raster selectRaster(int level, com.luciad.tiling.Level lcdLevel, Dataset dataset) {
    int minTileWidth = 1;
    int minTileHeight = 1;
    LevelInfo info = lcdLevel.getInfo();
    // GRID tiles need at least two samples per axis.
    if (info.getKind() == TileSetInfo.GRID) {
      ++minTileWidth;
      ++minTileHeight;
    }

    // Short cut, use single tile directly if possible.
    if (info.getRowCount() == 1 && info.getColumnCount() == 1) {
      MosaicTileKey key = new MosaicTileKey(level, 0, 0);
      DataTile tile = getTileData(key, true);
      if (tile != null) {
        if (tile.getRaster().getWidth() >= minTileWidth && tile.getRaster().getHeight() >= minTileHeight) {
          return tile.getRaster();
        }
      }
    }

    // Ideal raster size based on the world size of a tile and the resolution.
    int adjustment = info.getKind() == TileSetInfo.GRID ? 1 : 0;
    // Example: tile world width 1.0 and resolution 0.01 give 100 samples, or 101 for GRID.
    int width = (int) Math.round(info.getTileWorldWidth() / info.getResolutionX() + adjustment);
    int height = (int) Math.round(info.getTileWorldHeight() / info.getResolutionY() + adjustment);

    // Direct levels skip probing existing tiles.
    if (isDirect(dataset, lcdLevel)) {
      width = Math.max(minTileWidth, width);
      height = Math.max(minTileHeight, height);
      return createRaster(lcdLevel, width, height);
    }

    //Search the existing tiles. Use an upper limit to the amount of time we'll spend searching existing tiles.
    final long END_TIME = System.currentTimeMillis() + 10000L;

    double idealCellArea = ResolutionUtil.getResolution(lcdLevel);
    for (int row = 0; row < info.getRowCount() && System.currentTimeMillis() < END_TIME; ++row) {
      for (int column = 0; column < info.getColumnCount() && System.currentTimeMillis() < END_TIME; ++column) {
        MosaicTileKey key = new MosaicTileKey(level, column, row);
        DataTile tile = getTileData(key, true);
        if (tile != null) {
          Raster format = tile.getRaster();
          double cellWidth = (format.getWidth() + adjustment) / info.getTileWorldWidth();
          double cellHeight = (format.getHeight() + adjustment) / info.getTileWorldHeight();
          double cellArea = cellWidth * cellHeight;
          // Allows a 1% shortfall. Smaller tiles only raise the minimum size.
          if (cellArea >= idealCellArea * 0.99) {
            return format;
          } else {
            minTileWidth = Math.max(format.getWidth(), minTileWidth);
            minTileHeight = Math.max(format.getHeight(), minTileHeight);
          }
        }
      }
    }
    //If we ran out of time, use our ideal format so we can stop searching and continue.
    if (System.currentTimeMillis() >= END_TIME) {
      minTileWidth = Math.max(minTileWidth, width);
      minTileHeight = Math.max(minTileHeight, height);
    }

    return createRaster(lcdLevel, minTileWidth, minTileHeight);
  }

  private Raster createRaster(com.luciad.tiling.Level level, int width, int height) {
    LevelInfo info = level.getInfo();
    return Raster.builder()
                 .bounds(level.getBounds())
                 .spacingX(info.getSpacingX())
                 .spacingY(info.getSpacingY())
                 .kind(info.getKind())
                 .width(width)
                 .height(height)
                 .tileWidth(width)
                 .tileHeight(height)
                 .build();
  }

  private static int fitPowerOfTwo(int size, int min, int max) {
    // Long arithmetic keeps the doubling test from overflowing int.
    while (size * 2L <= max) {
      size *= 2L;
    }
    return Math.max(min, Math.min(size, max));
  }

  private static int ceilDiv(int x, int y) {
    // Long arithmetic avoids overflow in x + y - 1. y must be positive. Example: ceilDiv(1000,
    // 256) = 4.
    return (int) (((long) x + y - 1) / y);
  }

  // -- Tiling grid and partial cell properties ----------------------------------------------------

  private int minTileWidth() {
    return RasterGeometryComputer.DEFAULT_TILE_WIDTH;
  }

  private int maxTileWidth() {
    return RasterGeometryComputer.DEFAULT_TILE_HEIGHT;
  }

  // -- Spatial micro-layout functions --------------------------------------------------------------

  /**
   * Returns the row index of a Y value.
   *
   * @param levelBounds  level bounds
   * @param levelExtents level extents
   * @param rowCount     number of rows at this level
   * @param worldHeight  height of a tile at this level
   * @param y            Y value to resolve
   * @return row that contains the points with this Y value
   */
  public static long rowIndexOf(GeoBounds levelBounds, GeoBounds levelExtents, long rowCount, double worldHeight, double y) {
    if (!levelBounds.containsY(y)) {
      throw new IllegalArgumentException("Y value " + y + " is not in " + levelBounds);
    }
    if (rowCount == 1) {
      return 0;
    }

    // Starts from a direct estimate, then corrects by at most one row using the exact edges from
    // rowY. Any larger miss throws.
    long row = Math.min((long) ((y - levelExtents.minY()) / worldHeight), rowCount - 1);
    if (rowY(row, levelBounds, levelExtents, worldHeight, rowCount) > y) {
      --row;
      if (y < rowY(row, levelBounds, levelExtents, worldHeight, rowCount)
          || y > rowY(row + 1, levelBounds, levelExtents, worldHeight, rowCount)) {
        throw new IllegalArgumentException("Could not determine tile row for " + y + " in " + levelBounds);
      }
    } else if (rowY(row + 1, levelBounds, levelExtents, worldHeight, rowCount) < y) {
      ++row;
      if (y < rowY(row, levelBounds, levelExtents, worldHeight, rowCount)
          || y > rowY(row + 1, levelBounds, levelExtents, worldHeight, rowCount)) {
        throw new IllegalArgumentException("Could not determine tile row for " + y + " in " + levelBounds);
      }
    }
    return row;
  }

  /**
   * Returns the column index of an X value.
   *
   * @param levelBounds  level bounds
   * @param levelExtents level extents
   * @param columnCount  number of columns at this level
   * @param worldWidth   width of a tile at this level
   * @param x            X value to resolve
   * @return column that contains the points with this X value
   */
  public static long columnIndexOf(GeoBounds levelBounds, GeoBounds levelExtents, long columnCount, double worldWidth, double x) {
    if (!levelBounds.containsX(x)) {
      throw new IllegalArgumentException("X value " + x + " is not in " + levelBounds);
    }
    if (columnCount == 1) {
      return 0;
    }

    double x0 = x;
    // For a level crossing the antimeridian, longitudes west of minX are shifted by 360 so that
    // the offset from the level start is positive.
    if (levelBounds.crossesAntimeridian() && x < levelBounds.minX()) {
      x0 += 360;
    }
    // The estimate is checked against the column edges and may move one column either way. Any
    // larger miss throws.
    long column = Math.min((long) ((x0 - levelExtents.minX()) / worldWidth), columnCount - 1);
    double columnMin = columnX(column, levelBounds, levelExtents, worldWidth, columnCount);
    double columnMax = columnX(column + 1, levelBounds, levelExtents, worldWidth, columnCount);
    boolean validIndex = GeoBounds.isBetween(x, columnMin, columnMax, GeoBounds.midpoint(columnMin, columnMax));
    if (!validIndex) {
      columnMin = columnX(column - 1, levelBounds, levelExtents, worldWidth, columnCount);
      columnMax = columnX(column + 2, levelBounds, levelExtents, worldWidth, columnCount);
      validIndex = GeoBounds.isBetween(x, columnMin, columnX(column, levelBounds, levelExtents, worldWidth, columnCount), GeoBounds.midpoint(columnMin, columnX(column, levelBounds, levelExtents, worldWidth, columnCount)));
      if (validIndex) {
        --column;
      } else {
        validIndex = GeoBounds.isBetween(x, columnX(column + 1, levelBounds, levelExtents, worldWidth, columnCount), columnMax, GeoBounds.midpoint(columnX(column + 1, levelBounds, levelExtents, worldWidth, columnCount), columnMax));
        if (validIndex) {
          ++column;
        } else {
          throw new IllegalArgumentException("Could not determine tile column for " + x + " in " + levelBounds);
        }
      }
    }
    return column;
  }

  /**
   * Returns the pixel column of an X value in a tile.
   *
   * @param tileGeoBounds geo-bounds of the tile
   * @param cellX         width of a cell in the image
   * @param originX       width of a tile in the image
   * @param x             X value to resolve
   * @return column that contains the points with this X value
   */
  private static int pixelColumn(GeoBounds tileGeoBounds, int cellX, int originX, double x) {
    if (!tileGeoBounds.containsX(x)) {
      throw new IllegalArgumentException("X value " + x + " is not in " + tileGeoBounds);
    }
    if (originX == cellX) {
      return 0;
    } else {
      double x0 = x;
      if (tileGeoBounds.crossesAntimeridian() && x < tileGeoBounds.minX()) {
        x0 += 360;
      }
      // The pixel index is converted to a sub-tile index by dividing by originX. The min keeps x
      // equal to maxX in the last pixel. Example: cellX 256, originX 64, x at 0.7 of the width
      // gives pixel 179, which is sub-tile 2.
      return Math.min((int) ((x0 - tileGeoBounds.minX()) / tileGeoBounds.getWidth() * cellX), cellX - 1) / originX;
    }
  }

  /**
   * Returns the pixel row of a Y value in a tile.
   *
   * @param tileGeoBounds geo-bounds of the tile
   * @param cellY         height of a cell in the image
   * @param originY       height of a tile in the image
   * @param y             Y value to resolve
   * @return row that contains the points with this Y value
   */
  private static int pixelRow(GeoBounds tileGeoBounds, int cellY, int originY, double y) {
    if (!tileGeoBounds.containsY(y)) {
      throw new IllegalArgumentException("Y value " + y + " is not in " + tileGeoBounds);
    }
    if (originY == cellY) {
      return 0;
    } else {
      // Pixel rows count down from maxY.
      return Math.min((int) ((tileGeoBounds.maxY() - y) / tileGeoBounds.getHeight() * cellY), cellY - 1) / originY;
    }
  }

  /**
   * Computes the range of cell indexes that cover an area of interest. Returned range may be outside index bounds of the
   * level. This accounts for wrap-around at the international dateline.
   *
   * @param levelGeoBounds     level geographical bounds used for column and row addressing
   * @param levelExtents       geographical extents used for level calculation
   * @param modelRef           reference to evaluate X and Y values
   * @param rowCount           number of rows in the level
   * @param columnCount        number of columns in the level
   * @param deltaX             width of a grid cell in Cartesian units
   * @param deltaY             height of a grid cell in Cartesian units
   * @param interestingBounds  area of interest
   * @return range of grid cells, or null if the area of interest does not intersect the level
   */
  public static RectangleL tileRange(GeoBounds levelGeoBounds, GeoBounds levelExtents, ILcdModelReference modelRef, long rowCount, long columnCount, double deltaX, double deltaY, GeoBounds interestingBounds) {
    if (!levelGeoBounds.intersects(interestingBounds)) {
      return null;
    }
    if (rowCount == 1 && columnCount == 1) {
      return EMPTY_RANGE;
    }
    GeoBounds clippedBounds = clipBounds(interestingBounds, levelGeoBounds);
    // Add grid neighbors constrained to the level grid.
    long leftColumn = columnIndexOf(levelGeoBounds, levelExtents, columnCount, deltaX, clippedBounds.minX());
    long rightColumn = columnIndexOf(levelGeoBounds, levelExtents, columnCount, deltaX, clippedBounds.maxX());
    long bottomRow = rowIndexOf(levelGeoBounds, levelExtents, rowCount, deltaY, clippedBounds.minY());
    long topRow = rowIndexOf(levelGeoBounds, levelExtents, rowCount, deltaY, clippedBounds.maxY());
    // With a level spanning all longitudes, the range may run past columnCount. Callers fold
    // indexes back with modulo. Example: 8 columns, left 6, right 1 gives right 9 and width 4,
    // that is columns 6, 7, 0 and 1.
    if (levelGeoBounds.coversAllX()) {
      if (clippedBounds.coversAllX()) {
        rightColumn = leftColumn + columnCount - 1;
      } else if (leftColumn == rightColumn && clippedBounds.crossesAntimeridian()) {
        rightColumn = leftColumn + columnCount - 1;
      } else if (leftColumn > rightColumn) {
        rightColumn = rightColumn + columnCount;
      }
    }

    if (leftColumn <= rightColumn && bottomRow <= topRow) {
      return new RectangleL(leftColumn, bottomRow, rightColumn - leftColumn + 1, topRow - bottomRow + 1);
    } else {
      return null;
    }
  }

  /**
   * Computes the range of in-cell pixel indexes that intersect with an area of interest.
   *
   * @param tileGeoBounds     tile geo-bounds
   * @param modelRef          reference to evaluate X and Y values
   * @param cellX             number of pixels in a full cell per row
   * @param cellY             number of pixels in a full cell per column
   * @param deltaX            number of pixels in a sub-tile per row
   * @param deltaY            number of pixels in a sub-tile per column
   * @param interestingBounds area of interest
   * @return range of pixel indexes, or null if the sub-tile and area of interest do not intersect
   */
  public static Rectangle pixelRange(GeoBounds tileGeoBounds, ILcdModelReference modelRef, int cellX, int cellY, int deltaX, int deltaY, GeoBounds interestingBounds) {
    if (!tileGeoBounds.intersects(interestingBounds)) {
      return null;
    }
    if (deltaX == cellX && deltaY == cellY) {
      return EMPTY_RECTANGLE;
    }
    GeoBounds clippedBounds = clipBounds(interestingBounds, tileGeoBounds);
    int column0 = pixelColumn(tileGeoBounds, cellX, deltaX, clippedBounds.minX());
    int row0 = pixelRow(tileGeoBounds, cellY, deltaY, clippedBounds.maxY());
    int column1 = pixelColumn(tileGeoBounds, cellX, deltaX, clippedBounds.maxX());
    int row1 = pixelRow(tileGeoBounds, cellY, deltaY, clippedBounds.minY());
    // Same wrap rule as tileRange, in sub-tile units. There are ceil(cellX / deltaX) sub-tiles per
    // row.
    if (clippedBounds.coversAllX()) {
      column1 = column0 + (cellX + deltaX - 1) / deltaX - 1;
    } else if (column0 == column1 && clippedBounds.crossesAntimeridian()) {
      column1 = column0 + (cellX + deltaX - 1) / deltaX - 1;
    } else if (column0 > column1) {
      column1 = column1 + (cellX + deltaX - 1) / deltaX;
    }
    if (column0 <= column1 && row0 <= row1) {
      return new Rectangle(column0, row0, column1 - column0 + 1, row1 - row0 + 1);
    } else {
      return null;
    }
  }

  private static GeoBounds clipBounds(GeoBounds clippedBounds, GeoBounds levelBounds) {
    return new GeoBounds(levelBounds.containsX(clippedBounds.minX()) ? clippedBounds.minX() : levelBounds.minX(),
                         levelBounds.containsY(clippedBounds.minY()) ? clippedBounds.minY() : levelBounds.minY(),
                         levelBounds.containsX(clippedBounds.maxX()) ? clippedBounds.maxX() : levelBounds.maxX(),
                         levelBounds.containsY(clippedBounds.maxY()) ? clippedBounds.maxY() : levelBounds.maxY(),
                         levelBounds.isGeodetic());
  }

  /**
   * Computes the geo-bounds of a tile.
   *
   * @param level        level
   * @param levelExtents pre-computed level geo-bounds for addressing
   * @param levelBounds  pre-computed level extents
   * @param column       tile column
   * @param row          tile row
   * @return geo-bounds of the cell
   */
  public static GeoBounds tileBounds(com.luciad.tiling.Level level, GeoBounds levelExtents, GeoBounds levelBounds, long column, long row) {
    // A single-tile level uses its exact extents.
    if (row == 0 && column == 0 && level.getInfo().getRowCount() == 1 && level.getInfo().getColumnCount() == 1) {
      return levelExtents;
    } else {
      return new GeoBounds(columnX(column, levelExtents, levelBounds, level.getInfo().getTileWorldWidth(), level.getInfo().getColumnCount()),
                           rowY(row, levelExtents, levelBounds, level.getInfo().getTileWorldHeight(), level.getInfo().getRowCount()),
                           columnX(column + 1, levelExtents, levelBounds, level.getInfo().getTileWorldWidth(), level.getInfo().getColumnCount()),
                           rowY(row + 1, levelExtents, levelBounds, level.getInfo().getTileWorldHeight(), level.getInfo().getRowCount()),
                           levelExtents.isGeodetic());
    }
  }

  /**
   * Computes the X value of a specific column. Inner columns are computed from the grid bounds and the distance
   * between grid lines.
   *
   * @param column       column index
   * @param levelExtents level bounds used to clip the range
   * @param levelBounds  level grid bounds used to offset grid lines
   * @param deltaX       horizontal distance between grid lines
   * @param gridWidth    level grid width
   * @return X value at the left side of the column
   */
  public static double columnX(long column, GeoBounds levelExtents, GeoBounds levelBounds, double deltaX, long gridWidth) {
    // Outer edges come from the extents exactly. Inner lines are normalized for geodetic data.
    if (column == 0) {
      return levelExtents.minX();
    } else if (column == gridWidth) {
      return levelExtents.maxX();
    } else {
      double x = levelBounds.minX() + column * deltaX;
      return levelExtents.isGeodetic() ? GeoMath.normalizeLongitude(x) : x;
    }
  }

  /**
   * Computes the Y value of a specific row. Inner rows are computed from the grid bounds and the distance
   * between grid lines.
   *
   * @param row         row index
   * @param levelExtents   level bounds used to clip the range
   * @param levelBounds grid bounds used to offset grid lines
   * @param deltaY      vertical distance between grid lines
   * @param gridHeight  level grid height
   * @return Y value at the bottom side of the row
   */
  public static double rowY(long row, GeoBounds levelExtents, GeoBounds levelBounds, double deltaY, long gridHeight) {
    if (row == 0) {
      return levelExtents.minY();
    } else if (row == gridHeight) {
      return levelExtents.maxY();
    } else {
      return levelBounds.minY() + row * deltaY;
    }
  }

  /**
   * Computes the geo-bounds of a sub-tile.
   *
   * @param tileBounds   geo-bounds covered by the full cell of the level
   * @param cellX        width of the tile in pixels
   * @param cellY        height of the tile in pixels
   * @param pixelStartX  left column of the sub-tile in tile pixel coordinates (column 0 is the left side of the tile)
   * @param pixelStartY  top row of the sub-tile in tile pixel coordinates (row 0 is the top side of the tile)
   * @param pixelWidth   width of the sub-tile in pixels
   * @param pixelHeight  height of the sub-tile in pixels
   * @return clipped cell bounds
   */
  public static GeoBounds subTileBounds(GeoBounds tileBounds, int cellX, int cellY, int pixelStartX, int pixelStartY, int pixelWidth, int pixelHeight) {
    // The full tile returns the same bounds object.
    if (pixelStartX == 0 && pixelStartY == 0 && pixelWidth == cellX && pixelHeight == cellY) {
      return tileBounds;
    } else {
      double minX = pixelX(pixelStartX, tileBounds, cellX);
      // Pixel rows count down, so the bottom edge comes from the last row.
      double minY = pixelY(pixelStartY + pixelHeight, tileBounds, cellY);
      double maxX = pixelX(pixelStartX + pixelWidth, tileBounds, cellX);
      double maxY = pixelY(pixelStartY, tileBounds, cellY);
      return new GeoBounds(minX, minY, maxX, maxY, tileBounds.isGeodetic());
    }
  }

  /**
   * Computes the X value of a specific pixel column.
   *
   * @param index   column index
   * @param bounds  pixel bounds in geographic or Cartesian coordinates
   * @param pixelsX sample size
   * @return X value at the left side of this pixel column
   */
  public static double pixelX(int index, GeoBounds bounds, int pixelsX) {
    // Exact edges avoid rounding. Interior values are normalized when the bounds cross the
    // antimeridian.
    if (index == 0) {
      return bounds.minX();
    } else if (index == pixelsX) {
      return bounds.maxX();
    } else {
      double fractionX = (double) index / pixelsX;
      double x = bounds.minX() + bounds.getWidth() * fractionX;
      if (bounds.isGeodetic() && bounds.crossesAntimeridian()) {
        x = GeoMath.normalizeLongitude(x);
      }
      return x;
    }
  }

  /**
   * Computes the Y value of a specific pixel row.
   *
   * @param row     pixel row
   * @param bounds  pixel bounds in geographic or Cartesian coordinates
   * @param pixelsX sample size
   * @return Y value at the top side of this pixel row
   */
  public static double pixelY(int row, GeoBounds bounds, int pixelsX) {
    if (row == 0) {
      return bounds.maxY();
    } else if (row == pixelsX) {
      return bounds.minY();
    } else {
      double fractionY = (double) row / pixelsX;
      return bounds.maxY() - bounds.getHeight() * fractionY;
    }
  }

}
