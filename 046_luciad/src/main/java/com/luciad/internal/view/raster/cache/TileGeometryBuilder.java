/*
 * Computes, for each frame, which raster tiles and texture sub-tiles of a multilevel raster to
 * draw, growing outward from a focus point chosen by a level selector. computeTiles clears its
 * cached geometry when the world reference, reprojection flag or scale hint changes. It then walks
 * from the selected raster level downward, and within a level toward lower texture levels, calling
 * computeLevelTiles for each step to build one TileLayout. Per-macro-tile TileData lives in a
 * synchronized LRU cache, and its raster references are cleared at the end of every computeTiles
 * call. LevelInfo entries are filled lazily by ensureLevel, which must run before anything reads
 * levelInfos for that level; the static helpers map model coordinates to tile and pixel indices
 * and handle horizontal wrap for geodetic bounds.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.format.raster.MultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.TiledRaster;
import com.luciad.internal.earth.geometry.Wrapping;
import com.luciad.internal.earth.geometry.WrappingBounds;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.util.BoundedCache;
import com.luciad.internal.view.engine.transform.scale.ScaleTransform;
import com.luciad.internal.view.render.capture.PowerOfTwo;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.collections.ArrayIntList;
import com.luciad.util.collections.IntList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.camera.Camera2D;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

class TileGeometryBuilder implements TileGeometrySource {

  /**
   * Logs under the CachedRasterLayer category; it is only used for the trace summary at the end of
   * computeTiles.
   */
  private static final Logger logger = LoggerFactory.getLogger(CachedRasterLayer.class);
  /**
   * Shared 1x1 range returned by tileRangeInBounds and tileIndexRange when a single tile covers
   * the whole level; callers receive this same mutable instance, so it must never be modified.
   */
  private static final Rectangle singleTileRectangle = new Rectangle(0, 0, 1, 1);

  /**
   * Sets the order in which computeLevelTiles takes cells from its priority queue.
   */
  private static final Comparator<TileCell> tileComparator = new TileComparator();

  /**
   * Growth factor between texture levels: createTileData multiplies the texture tile size by 4 per
   * level, and ensureLevel divides tile counts by 4 (rounding up) per level, e.g. 256 px at level
   * 0 becomes 1024 px at level 1.
   */
  private static final int levelScale = 4;
  /**
   * computeTiles divides the texture scale hint by this factor each time it steps one texture
   * level down.
   */
  private static final double scaleStep = 16;

  /**
   * Lower and upper clamp for tile edge sizes computed by clampWidth and clampHeight; reached only
   * through minimumTileSize and maximumTileSize.
   */
  private static final int minTileSize = 64;
  private static final int maxTileSize = 256;

  private final RasterSource rasterSource;

  /**
   * Picks the raster level, focus point and texture scale for each frame from the scale hint, view
   * transform and detail factor.
   */
  private final LevelSelector levelSelector = new DefaultTileSelector();
  /**
   * Holds TileData per macro tile; every get, put and values() walk is done while synchronized on
   * this object.
   */
  private final BoundedCache<TileKey, TileData> tileDataCache = new LruTileCache(this, 1000);
  /**
   * World reference, reprojection flag and scale hint of the previous frame; a change in any of
   * them clears all cached geometry in computeTiles.
   */
  private ILcdXYZWorldReference worldReference;
  private boolean reprojectFlag;
  private double lastScale;
  /**
   * Scale applied on top of lastScale; scaleTransform is null exactly when this is 1.
   */
  private double currentScale;
  private ScaleTransform scaleTransform;
  /**
   * Render items reused across frames, keyed by texture cell; entries not marked used during a
   * computeTiles call are removed at its end.
   */
  private final Map<TileCell, RenderItem> tileGeometries = new HashMap<TileCell, RenderItem>();
  /**
   * Coverage state handed to every TileRenderContext and cleared together with the geometry
   * caches.
   */
  private final TileCoverage tileCoverage = new TileCoverage();
  /**
   * Per-layer geometry caches, refreshed at frame start, given the current scale transform, and
   * dropped once inactive.
   */
  private final Map<LayerKey, LayerGeometryCache> layerGeometryCaches = new HashMap<LayerKey, LayerGeometryCache>();

  /**
   * One slot per raster level, null until ensureLevel fills it; the length is fixed from the
   * raster's level count at construction.
   */
  private final LevelInfo[] levelInfos;
  /**
   * Computed once from the full raster bounds; lets neighborTile wrap tile columns even when not
   * forced.
   */
  private boolean wrapsHorizontally;

  TileGeometryBuilder(RasterSource rasterSource) {
    this.rasterSource = rasterSource;
    levelInfos = new LevelInfo[rasterSource.getMultilevelRaster().getLevelCount()];
    wrapsHorizontally = Wrapping.wrapsAround(rasterSource.getModelReference(), rasterSource.getMultilevelRaster().getBounds());
  }

  /**
   * Returns null when there is no raster or no level selection; otherwise returns one layout per
   * (raster level, texture level) pair that produced at least one drawable tile. Geometry from
   * earlier frames is reused unless the world reference, reprojection flag or scale hint has
   * changed.
   */
  @Override
  public List<TileLayout> computeTiles(RenderParams params) {
    MultilevelRaster raster = rasterSource.getMultilevelRaster();
    if (raster == null) {
      return null;
    }

    boolean reprojectInLevel = params.isReprojected();
    double lastScaleHint = params.getScaleHint();

    // Any change here invalidates every cached render item, layer cache and coverage entry;
    // currentScale is reset to 1 and the transform to null so the next block rebuilds them if
    // needed.
    if (worldReference == null ||
        !worldReference.equals(params.getWorldReference()) ||
        reprojectFlag != reprojectInLevel ||
        lastScale != lastScaleHint) {

      tileGeometries.clear();
      layerGeometryCaches.clear();
      tileCoverage.clear();

      worldReference = params.getWorldReference();
      reprojectFlag = reprojectInLevel;
      lastScale = lastScaleHint;

      currentScale = 1;
      scaleTransform = null;
    }

    // A scale hint of 0 forces scale 1, so no scale transform is built; e.g. hint 0 and params
    // scale 2 still gives scale 1 and a null transform.
    double scale = lastScaleHint == 0 ? 1 : params.getScale();
    if (currentScale != scale) {
      currentScale = scale;
      // Existing layer caches and render items are notified of the new transform rather than
      // rebuilt, so a pure scale change keeps them.
      scaleTransform = currentScale == 1 ? null : new ScaleTransform(worldReference, lastScale, currentScale);

      for (LayerGeometryCache cache : layerGeometryCaches.values()) {
        cache.setScaleTransform(scaleTransform);
      }
      for (RenderItem item : tileGeometries.values()) {
        item.onScaleChanged();
      }
    }

    // Layer caches are refreshed against the camera before any tile is selected, so this frame's
    // items see up-to-date geometry.
    for (LayerGeometryCache cache : layerGeometryCaches.values()) {
      cache.refresh(params.getCamera());
    }

    LevelSelection levelSelection = levelSelector.selectLevel(raster, lastScaleHint, params.getViewTransform(), params.getDetailFactor());
    if (levelSelection == null) {
      return null;
    }
    int levelIndex = levelSelection.getSelectedLevel();
    ILcdPoint focusPoint = levelSelection.getFocusPoint();
    // The texture level counts down from 0; e.g. hint 300 with min level -2: 300>16 gives level -1
    // and hint 18.75, 18.75>16 gives level -2 and hint about 1.17, and the loop stops at the
    // minimum.
    int textureLevel = 0;
    double textureScaleHint = levelSelection.getTextureScale();

    // Make sure the information of the selected raster level is available.
    ensureLevel(levelIndex, raster);
    // ensureLevel above must run first, otherwise this slot is still null.
    int minTextureLevel = levelInfos[levelIndex].getMinTextureLevel();

    while (textureScaleHint > scaleStep && textureLevel > minTextureLevel) {
      --textureLevel;
      textureScaleHint /= scaleStep;
    }

    List<TileLayout> tileLayouts = new ArrayList<TileLayout>(levelIndex + 1);
    TileIterationState tileIterationState = new TileIterationState(params);
    // The pixel tolerance is passed squared; the context holds the visible bounds, camera,
    // transformation and scale transform shared by every level computed below.
    TileRenderContext context = new TileRenderContext(layerGeometryCaches, tileCoverage, params.getPixelTolerance() * params.getPixelTolerance(),
                                                      params.getVisibleBounds(raster.getBounds()), params.getRenderContext(), params.getCamera(),
                                                      params.getTransformation(), 0, params.getTileOptions(), lastScaleHint, scaleTransform);
    context.setViewportBounds(params.getViewportOrigin(raster.getBounds()), params.getViewportExtent(raster.getBounds()));
    // Each pass builds one layout for (currentLevel, currentTextureLevel); the iteration state
    // then chooses a lower texture level at the same raster level, the next lower raster level
    // starting at texture level 0, or a stop.
    int currentLevel = levelIndex;
    int currentTextureLevel = textureLevel;
    while (true) {
      RasterLevel rasterLevel = raster.getLevel(currentLevel);
      boolean aboveMinTextureLevel = currentTextureLevel > levelInfos[currentLevel].getMinTextureLevel();
      // Passes the pixel density of the next lower level divided by this one's (0.0 at level 0),
      // whether a lower raster level exists, and whether this level's texture level can still
      // decrease.
      tileIterationState.update(currentLevel == 0 ? 0.0 : raster.getLevel(currentLevel - 1).getPixelDensity() / rasterLevel.getPixelDensity(),
                                currentLevel > 0, aboveMinTextureLevel);

      TileLayout tileLayout = computeLevelTiles(params, rasterLevel, currentLevel, currentTextureLevel, focusPoint, context, tileIterationState);
      if (tileLayout != null) {
        tileLayouts.add(tileLayout);
      }

      if (tileIterationState.shouldDecreaseTextureLevel()) {
        // Continue at the same raster level, but decrease the texture level.
        --currentTextureLevel;
      } else if (tileIterationState.shouldDescendLevel()) {
        // Continue rendering at the lower raster level.
        --currentLevel;
        currentTextureLevel = 0;
        // The newly entered level needs its LevelInfo before computeLevelTiles reads it in the
        // next pass.
        ensureLevel(currentLevel, raster);
      } else {
        // All done, get out.
        break;
      }
    }

    // The summary lists, per layout, its raster and texture level and its tile count.
    if (logger.isTraceEnabled()) {
      StringBuilder sb = new StringBuilder();
      sb.append("Computed raster geometry for layer [").append(params.getLayer().getLabel()).append("], ");
      sb.append("object [").append(rasterSource.getDomainObject().getClass().getSimpleName())
        .append("@").append(System.identityHashCode(rasterSource.getDomainObject())).append("]: ");
      sb.append(String.format("focus point (%.3f, %.3f), ", focusPoint.getX(), focusPoint.getY()));
      sb.append("raster level ").append(levelIndex).append(", ");
      sb.append("texture level ").append(textureLevel).append(", ");
      sb.append(tileIterationState.getTileCount()).append(" tiles (");
      for (TileLayout tileLayout : tileLayouts) {
        sb.append('[').append(tileLayout.getRasterLevelIndex()).append(',').append(tileLayout.getTextureLevelIndex()).append("]=")
          .append(tileLayout.size()).append('/');
      }
      sb.setLength(sb.length() - 1);
      sb.append("), ");
      sb.append(String.format("%.3f pixels^2", Math.sqrt(tileIterationState.getPixelArea())));
      logger.trace(sb.toString());
    }

    // Layer caches that were inactive this frame are removed from the map; every cache visited,
    // including removed ones, still gets endFrame and purge.
    for (Iterator<LayerGeometryCache> iterator = layerGeometryCaches.values().iterator(); iterator.hasNext(); ) {
      LayerGeometryCache cache = iterator.next();
      if (!cache.isActive()) {
        iterator.remove();
      }
      cache.endFrame();
      cache.purge();
    }
    // Render items not marked used this frame are evicted; the rest have their flag cleared so the
    // next frame starts unmarked.
    for (Iterator<RenderItem> iterator = tileGeometries.values().iterator(); iterator.hasNext(); ) {
      RenderItem item = iterator.next();
      if (!item.isUsed()) {
        iterator.remove();
      } else {
        item.resetUsed();
      }
    }
    // Cached TileData keeps its sizes but drops its raster between frames; getTileData fetches the
    // raster again when the entry is next used.
    synchronized (tileDataCache) {
      for (TileData tileData : tileDataCache.values()) {
        tileData.setRaster(null);
      }
    }
    return tileLayouts;
  }

  /**
   * Returns the texture tile next to the given one, or null when there is no raster or the step
   * leaves the level; a positive dy is negated because rows count downward. Without forcing, it
   * wraps columns only if the raster wraps horizontally and never wraps rows. The tile's level
   * must already be filled by ensureLevel, and neighborTile only crosses into the adjacent macro
   * tile when the index lands exactly one past an edge, so shifts are single steps.
   */
  @Override
  public TextureTile shiftTile(TextureTile tile, int dx, int dy) {
    MultilevelRaster raster = rasterSource.getMultilevelRaster();
    if (raster == null) {
      return null;
    }
    int levelIndex = tile.getLevel();
    RasterLevel rasterLevel = raster.getLevel(levelIndex);
    int levelRowCount = rasterLevel.getTileRowCount();
    int levelColumnCount = rasterLevel.getTileColumnCount();
    int textureLevel = tile.getTextureLevel();
    int tileColumnIndex = tile.getTextureColumn();
    int rowIndex = tile.getTextureRow();
    int maxColumnCount = levelInfos[levelIndex].getColumnCount(textureLevel);
    int maxRowCount = levelInfos[levelIndex].getRowCount(textureLevel);
    TileCell shiftedCell = neighborTile(new TileCell(getTileData(tile.getTileKey()), textureLevel, tileColumnIndex, rowIndex),
                                        levelRowCount, levelColumnCount, maxColumnCount, maxRowCount, dx, -dy, false);
    if (shiftedCell == null) {
      return null;
    }
    prepareTile(shiftedCell, null);
    return new TextureTile(shiftedCell.getTileKey(),
                           shiftedCell.getTextureLevel(),
                           shiftedCell.getTextureColumn(),
                           shiftedCell.getTextureRow(),
                           shiftedCell.getTextureX(),
                           shiftedCell.getTextureY(),
                           shiftedCell.getTextureWidth(),
                           shiftedCell.getTextureHeight(),
                           shiftedCell.getDataWidth(),
                           shiftedCell.getDataHeight());
  }

  /**
   * Builds the layout for one raster level and texture level: it seeds a set with the focus tiles,
   * takes cells from a priority queue, creates or reuses their render items, and adds all eight
   * neighbours of each accepted cell. Growth stops at cells whose split yields nothing or that the
   * coverage check rejects. Returns null when no cell had raster data.
   */
  private TileLayout computeLevelTiles(RenderParams params, RasterLevel rasterLevel, int levelIndex, int textureLevel, ILcdPoint focusPoint, TileRenderContext context, TileIterationState tileIterationState) {
    int levelRowCount = rasterLevel.getTileRowCount();
    int levelColumnCount = rasterLevel.getTileColumnCount();
    WrappingBounds levelBounds = levelInfos[levelIndex].getLevelBounds();
    int maxColumnCount0 = levelInfos[levelIndex].getColumnCount(0);
    int maxRowCount0 = levelInfos[levelIndex].getRowCount(0);
    int maxColumnCount = levelInfos[levelIndex].getColumnCount(textureLevel);
    int maxRowCount = levelInfos[levelIndex].getRowCount(textureLevel);
    // Number of texture-level-0 cells spanned by one cell at this texture level; e.g. 16 rows at
    // level 0 and 4 here gives 4.
    int maxTileDataHeight = ceilDiv(maxRowCount0, maxRowCount);
    int maxTileDataWidth = ceilDiv(maxColumnCount0, maxColumnCount);

    // Populate with the focus tiles.
    HashSet<TileCell> tilesToRender = collectFocusTiles(focusPoint, levelIndex, rasterLevel, levelBounds, levelRowCount,
                                                        levelColumnCount,
                                                        textureLevel, params);

    TileLayoutBuilder layout = TileLayout.builder(levelIndex, textureLevel);

    // Process the tiles in the order given by the tile comparator.
    PriorityQueue<TileCell> tilesToRenderQueue = new PriorityQueue<TileCell>(10, tileComparator);
    // The set holds every cell ever queued, so each cell enters the queue once even when reached
    // from several neighbours.
    tilesToRenderQueue.addAll(tilesToRender);

    // Iterate over all tiles to add, and add a render item for them.
    while (!tilesToRenderQueue.isEmpty()) {
      TileCell cell = tilesToRenderQueue.remove();
      TileData tileData = cell.getTileData();
      TileKey macroTileRef = tileData.getKey();

      // Render items are cached per cell across frames, so geometry is created only the first time
      // a cell is seen after a reset.
      RenderItem item = tileGeometries.get(cell);
      if (item == null) {
        // The first coordinate pair is built from rows and the second from columns, in level-0
        // cell units across the whole level, and the extent is clipped at the level edge; e.g. 8
        // rows per macro tile, 3 macro rows, macro row 2, texture row 1 and span 4 give size 24,
        // start 20 and extent min(4, 4) = 4.
        int levelWidth = maxRowCount0 * levelRowCount;
        int levelHeight = maxColumnCount0 * levelColumnCount;
        int x = maxRowCount0 * macroTileRef.getRow() + cell.getTextureRow() * maxTileDataHeight;
        int y = maxColumnCount0 * macroTileRef.getColumn() + cell.getTextureColumn() * maxTileDataWidth;
        item = context.createRenderItem(levelIndex, textureLevel, x, Math.min(maxTileDataHeight, levelWidth - x),
                                        levelWidth, y, Math.min(maxTileDataWidth, levelHeight - y), levelHeight,
                                        cell.getBounds(), cell.getTextureCoordinates());
        tileGeometries.put(cell, item);
      }

      // Marks the item so the end-of-frame cleanup in computeTiles keeps it.
      item.markUsed();

      List<RenderItem> items = new ArrayList<RenderItem>();
      List<RenderItem> rejected = new ArrayList<RenderItem>();
      List<RenderItem> singleton = new ArrayList<RenderItem>(1);
      singleton.add(item);
      // The context splits the single item into accepted items and rejected ones, which are then
      // passed on together to the layout.
      context.splitItems(singleton, items, rejected);

      // Skip the tile if the split yields no items at all.
      if (items.isEmpty() && rejected.isEmpty()) {
        continue;
      }

      // When enabled, the tile's data and texture areas are weighted by the summed view height
      // over width of its accepted items, and a refused tile is skipped without expanding its
      // neighbours.
      if (tileIterationState.isCoverageCheckEnabled()) {
        double viewWidth = 0;
        double viewHeight = 0;
        for (RenderItem renderItem : items) {
          viewWidth += renderItem.getViewWidth();
          viewHeight += renderItem.getViewHeight();
        }
        double viewSurfaceArea = cell.getDataWidth() * cell.getDataHeight() * viewHeight / viewWidth;
        double textureSurfaceArea = cell.getTextureWidth() * cell.getTextureHeight() * viewHeight / viewWidth;
        boolean continueDrawing = tileIterationState.acceptTile(viewSurfaceArea, textureSurfaceArea);
        if (!continueDrawing) {
          continue;
        }
      }

      // Cells without raster data add nothing to the layout but still expand their neighbours
      // below, so growth crosses gaps in the data.
      if (tileData.hasRaster()) {
        tileIterationState.addPixels(cell.getDataWidth() * cell.getDataHeight());
        layout.addGroup(new TextureTile(macroTileRef,
                                        cell.getTextureLevel(),
                                        cell.getTextureColumn(),
                                        cell.getTextureRow(),
                                        cell.getTextureX(),
                                        cell.getTextureY(),
                                        cell.getTextureWidth(),
                                        cell.getTextureHeight(),
                                        cell.getDataWidth(),
                                        cell.getDataHeight()), items, rejected);
      }

      // Get the neighbors.
      for (int dy = -1; dy <= 1; ++dy) {
        for (int dx = -1; dx <= 1; ++dx) {
          if (dx == 0 && dy == 0) {
            continue;
          }
          // Forced lookups wrap both rows and columns and never return null, so the contains check
          // below is what keeps this growth from revisiting cells.
          TileCell neighbor = neighborTile(cell, levelRowCount, levelColumnCount, maxColumnCount,
                                           maxRowCount, dx, dy, true);
          if (!tilesToRender.contains(neighbor)) {
            prepareTile(neighbor, focusPoint);
            tilesToRenderQueue.add(neighbor);
            tilesToRender.add(neighbor);
          }
        }
      }
    }

    // Returning null lets computeTiles skip levels that contributed nothing.
    if (layout.isEmpty()) {
      return null;
    }
    // Resolving happens once all groups have been added, using the resolve mode from the render
    // params.
    layout.resolve(context, params.getResolveMode());
    return layout.build();
  }

  /**
   * The cache flag is passed through to the raster source: true when building TileData or scanning
   * for a sample, false when refilling a raster cleared at frame end.
   */
  private ILcdRaster getTileRaster(TileKey tileKey, boolean cache) {
    return rasterSource.retrieveTileRaster(tileKey, cache);
  }

  /**
   * Returns the focus cell plus, for 2D cameras with known visible bounds, every texture cell of
   * every macro tile overlapping those bounds; each new cell is prepared with its focus distance.
   */
  private HashSet<TileCell> collectFocusTiles(ILcdPoint focusPoint, int levelIndex, RasterLevel
      rasterLevel, WrappingBounds levelBounds, int levelRowCount, int levelColumnCount, int textureLevel, RenderParams params) {
    HashSet<TileCell> tilesToRender = new HashSet<TileCell>();
    // Clamping keeps the point inside the level, otherwise the index lookups in createFocusTile
    // throw IllegalArgumentException.
    if (!levelBounds.contains2D(focusPoint)) {
      focusPoint = new TLcdXYPoint(levelBounds.clampX(focusPoint.getX()), levelBounds.clampY(focusPoint.getY()));
    }
    // Always include the focus tile.
    tilesToRender.add(createFocusTile(levelIndex, textureLevel, focusPoint, rasterLevel, levelBounds, levelRowCount, levelColumnCount));

    // For other cameras, or when no visible bounds are known, only the focus cell is seeded and
    // the rest comes from neighbour growth.
    ILcdBounds viewBounds = params.getVisibleBounds(rasterLevel.getBounds());
    if (viewBounds == null || !(params.getCamera() instanceof Camera2D)) {
      // Only 2D views are clipped to the visible bounds.
      return tilesToRender;
    }
    ILcdModelReference modelReference = params.getModelReference();
    boolean geographic = ReferenceUtil.isGeodeticReference(modelReference);
    WrappingBounds viewLevelBounds = new WrappingBounds(viewBounds, geographic);

    // Calculate the column/row ranges of the tiles that overlap the visible bounds.
    Rectangle tileModelRange = tileRangeInBounds(levelBounds, modelReference, levelRowCount, levelColumnCount,
                                                 rasterLevel.getTileWidth(),
                                                 rasterLevel.getTileHeight(), viewLevelBounds);
    // A null range means the view does not overlap the level, so only the focus cell remains.
    if (tileModelRange == null) {
      return tilesToRender;
    }

    for (int dtj = 0; dtj < tileModelRange.height; ++dtj) {
      for (int dti = 0; dti < tileModelRange.width; ++dti) {
        // Wrapped ranges can run past the last row or column, so the modulo brings indices back
        // inside the level, e.g. column 9 of 8 becomes 1.
        int tj = (dtj + tileModelRange.y) % levelRowCount;
        int ti = (dti + tileModelRange.x) % levelColumnCount;
        WrappingBounds tileBounds = tileBounds(rasterLevel, levelBounds, tj, ti);
        TileData tileData = getTileData(new TileKey(levelIndex, tj, ti));

        // Finds which texture cells inside this macro tile overlap the view, in units of this
        // texture level's cell size.
        Rectangle rectangle = tileIndexRange(tileBounds, modelReference, tileData.getTileWidth(),
                                             tileData.getTileHeight(),
                                             tileData.getTextureTileWidth(textureLevel), tileData.getTextureTileHeight(textureLevel),
                                             viewLevelBounds);

        int maxColumnCount = levelInfos[levelIndex].getColumnCount(textureLevel);
        int maxRowCount = levelInfos[levelIndex].getRowCount(textureLevel);

        // The sub-range comes from tileIndexRange and may be null; such a tile adds no cells.
        if (rectangle == null) {
          continue;
        }
        for (int subRow = 0; subRow < rectangle.height; ++subRow) {
          for (int subColumn = 0; subColumn < rectangle.width; ++subColumn) {
            // Column ranges from tileIndexRange may exceed the cell count when they wrap; the
            // modulo maps them back.
            int txi = (subColumn + rectangle.x) % maxColumnCount;
            int tyi = (subRow + rectangle.y) % maxRowCount;
            TileCell cell = new TileCell(tileData, textureLevel, txi, tyi);
            // Skips cells already present, such as the focus cell, so they are neither prepared
            // twice nor duplicated.
            if (!tilesToRender.contains(cell)) {
              prepareTile(cell, focusPoint);
              tilesToRender.add(cell);
            }
          }
        }
      }
    }
    return tilesToRender;
  }

  /**
   * Moves a texture cell by dx and dy, carrying into the adjacent macro tile when the index lands
   * one past an edge. Out-of-level macro indices wrap when force is set (columns also when the
   * raster wraps horizontally) and otherwise give null. The new cell has no texture region yet;
   * callers must call prepareTile.
   */
  private TileCell neighborTile(TileCell cell, int levelRowCount, int levelColumnCount, int maxColumnCount,
                                int maxRowCount, int dx, int dy, boolean force) {
    TileKey macroTileRef = cell.getTileKey();
    int tileRowIndex = macroTileRef.getRow();
    int tileColumnIndex = macroTileRef.getColumn();
    int columnIndex = cell.getTextureColumn() + dx;
    int rowIndex = cell.getTextureRow() + dy;
    // Example: column 0 with dx -1 moves to the last column of the macro tile to the left.
    if (columnIndex < 0) {
      --tileColumnIndex;
      columnIndex = maxColumnCount - 1;
    } else if (columnIndex == maxColumnCount) {
      ++tileColumnIndex;
      columnIndex = 0;
    }
    // e.g. with 4 macro columns, column 4 wraps to 0 and column -1 to 3.
    if (tileColumnIndex < 0 || tileColumnIndex >= levelColumnCount) {
      if (!force && !wrapsHorizontally) {
        return null;
      }
      tileColumnIndex = (tileColumnIndex + levelColumnCount) % levelColumnCount;
    }
    if (rowIndex < 0) {
      --tileRowIndex;
      rowIndex = maxRowCount - 1;
    } else if (rowIndex == maxRowCount) {
      ++tileRowIndex;
      rowIndex = 0;
    }
    // Rows wrap only when forced; without force, stepping past the top or bottom row returns null.
    if (tileRowIndex < 0 || tileRowIndex >= levelRowCount) {
      if (!force) {
        return null;
      }
      tileRowIndex = (tileRowIndex + levelRowCount) % levelRowCount;
    }

    // Avoid repeated lookups of the same data.
    TileData tileData = cell.getTileData();
    // TileData is looked up again only when the step changed macro tiles.
    if (tileRowIndex != cell.getTileKey().getRow() || tileColumnIndex != cell.getTileKey().getColumn()) {
      tileData = getTileData(new TileKey(macroTileRef.getLevelIndex(), tileRowIndex, tileColumnIndex));
    }
    return new TileCell(tileData, cell.getTextureLevel(), columnIndex, rowIndex);
  }

  /**
   * Fills in the cell's texture region, data size, geometry bounds and, when a focus point is
   * given, its squared distance to that point. The pixel region is the cell's slot at its texture
   * level, clipped at the macro tile edge.
   */
  private void prepareTile(TileCell cell, ILcdPoint focusPoint) {
    TileData tileData = cell.getTileData();
    int textureLevel = cell.getTextureLevel();
    int textureTileWidth = tileData.getTextureTileWidth(textureLevel);
    int textureTileHeight = tileData.getTextureTileHeight(textureLevel);
    int pixelX = cell.getTextureColumn() * textureTileWidth;
    int pixelY = cell.getTextureRow() * textureTileHeight;
    // Clipping example: tile width 600, texture tile width 256, column 2 gives pixelX 512 and
    // width min(256, 88) = 88.
    int textureWidth = Math.min(textureTileWidth, tileData.getTileWidth() - pixelX);
    int textureHeight = Math.min(textureTileHeight, tileData.getTileHeight() - pixelY);

    // Data size scales the clipped texture size by data/texture tile width; at texture level 1 a
    // 1024-px cell with 256 data px gives data width ceilDiv(256*1024, 1024) = 256, a fourfold
    // downsample.
    int pixelDataWidth = ceilDiv(tileData.getDataTileWidth(textureLevel) * textureWidth, textureTileWidth);
    int pixelDataHeight = ceilDiv(tileData.getDataTileHeight(textureLevel) * textureHeight, textureTileHeight);

    // When not aligned, the pixel region is mapped proportionally onto the raster's own pixel
    // grid, rounded outward to whole pixels, the data size is scaled to match, and texture
    // coordinates mark the exact sub-region inside the rounded one.
    if (tileData.isAligned()) {
      // One tile -> same size.
      cell.setTextureRegion(pixelX, pixelY, textureWidth, textureHeight, pixelDataWidth, pixelDataHeight);
    } else {
      // Convert the pixel region to coordinates relative to the top-left corner of the tile data.
      double topLeftU = tileData.getRasterWidth() * ((double) pixelX / tileData.getTileWidth());
      double topLeftV = tileData.getRasterHeight() * ((double) pixelY / tileData.getTileHeight());
      double bottomRightU = tileData.getRasterWidth() * ((double) (pixelX + textureWidth) / tileData.getTileWidth());
      double bottomRightV = tileData.getRasterHeight() * ((double) (pixelY + textureHeight) / tileData.getTileHeight());
      // Now that we have the tile coordinates, we can compute the actual texture and data size
      int u0 = (int) Math.floor(topLeftU);
      int v0 = (int) Math.floor(topLeftV);
      int u1 = (int) Math.ceil(bottomRightU);
      int v1 = (int) Math.ceil(bottomRightV);

      // Example: raster width 300, tile width 1000, pixelX 256, width 256 give U from 76.8 to
      // 153.6, so u0 76, u1 154, width 78 and texture coordinates 0.8/78 to 77.6/78.
      int actualWidth = u1 - u0;
      int actualHeight = v1 - v0;
      int actualDataWidth = ceilDiv(pixelDataWidth * actualWidth, textureWidth);
      int actualDataHeight = ceilDiv(pixelDataHeight * actualHeight, textureHeight);
      // Place the tile at u0,v0, and with actual width and height.
      cell.setTextureRegion(u0, v0, actualWidth, actualHeight, actualDataWidth, actualDataHeight);

      // Translate the tile coordinates to get data tex coordinates on the tile geometry.
      cell.setTextureCoordinates(
          (topLeftU - u0) / actualWidth,
          (topLeftV - v0) / actualHeight,
          (bottomRightU - u0) / actualWidth,
          (bottomRightV - v0) / actualHeight
      );
    }

    // Bounds come from the unrounded pixel region, so the geometry covers exactly the cell even
    // when the texture region was rounded outward.
    cell.setBounds(subBounds(tileData.getTileBounds(), tileData.getTileWidth(), tileData.getTileHeight(),
                             pixelX, pixelY, textureWidth, textureHeight));
    // shiftTile passes null, leaving the focus distance unset.
    if (focusPoint != null) {
      cell.setFocusDistance(distanceSquaredTo(focusPoint, cell.getBounds()));
    }
  }

  /**
   * Finds the macro tile containing the focus point from the level's tile size in model units,
   * then the texture cell inside it from pixel positions; the point must lie within the level
   * bounds or the index methods throw.
   */
  private TileCell createFocusTile(int levelIndex, int textureLevel, ILcdPoint focusPoint, RasterLevel
      rasterLevel, WrappingBounds levelBounds, int levelRowCount, int levelColumnCount) {
    int tileRow = rowIndexAt(levelBounds, levelRowCount, rasterLevel.getTileHeight(), focusPoint.getY());
    int tileColumn = columnIndexAt(levelBounds, levelColumnCount, rasterLevel.getTileWidth(), focusPoint.getX());
    TileData tileData = getTileData(new TileKey(levelIndex, tileRow, tileColumn));
    int textureColumn = pixelColumnX(tileData.getTileBounds(), tileData.getTileWidth(),
                                     tileData.getTextureTileWidth(textureLevel), focusPoint.getX());
    int textureRow = pixelRowY(tileData.getTileBounds(), tileData.getTileHeight(),
                               tileData.getTextureTileHeight(textureLevel), focusPoint.getY());
    TileCell cell = new TileCell(tileData, textureLevel, textureColumn, textureRow);
    prepareTile(cell, focusPoint);
    return cell;
  }

  /**
   * Lookup and insertion each hold the cache lock, while createTileData itself runs outside it. A
   * hit whose raster was cleared at frame end is refilled here, so returned TileData always has
   * had a raster fetch attempted.
   */
  private TileData getTileData(TileKey macroTilePosition) {
    TileData tileData;
    synchronized (tileDataCache) {
      tileData = tileDataCache.get(macroTilePosition);
    }
    if (tileData == null) {
      tileData = createTileData(macroTilePosition);
      synchronized (tileDataCache) {
        tileDataCache.put(macroTilePosition, tileData);
      }
    }

    // Make sure that the struct contains the tile raster.
    if (tileData.getRaster() == null) {
      tileData.setRaster(getTileRaster(macroTilePosition, false));
    }
    return tileData;
  }

  /**
   * Builds the sizing table for one macro tile: its bounds in the level, its raster dimensions
   * (the level sample's when the raster is missing), the texture tile size, and per-texture-level
   * tile sizes.
   */
  private TileData createTileData(TileKey tileKey) {
    int levelIndex = tileKey.getLevelIndex();
    int tileRow = tileKey.getRow();
    int tileColumn = tileKey.getColumn();
    LevelInfo levelInfo = levelInfos[levelIndex];
    WrappingBounds bounds = tileBounds(rasterSource.getRasterLevel(levelIndex), levelInfo.getLevelBounds(), tileRow, tileColumn);
    ILcdRaster tileRaster = getTileRaster(tileKey, true);
    int rasterWidth = tileRaster != null ? tileRaster.getWidth() : levelInfo.getSampleWidth();
    int rasterHeight = tileRaster != null ? tileRaster.getHeight() : levelInfo.getSampleHeight();

    // single holds when both raster dimensions are multiples of the sample's; e.g. sample 256x256
    // and raster 512x512 give true, raster 300x256 gives false.
    boolean single = rasterWidth % levelInfo.getSampleWidth() == 0 && rasterHeight % levelInfo.getSampleHeight() == 0;
    int textureTileWidth;
    int textureTileHeight;
    int rt0TileWidth;
    int rt0TileHeight;

    if (single) {
      rt0TileWidth = rasterWidth;
      rt0TileHeight = rasterHeight;
      int maxDataWidth = tileRaster != null ? clampWidth(tileRaster, minimumTileSize(), maximumTileSize()) : maximumTileSize();
      int maxDataHeight = tileRaster != null ? clampHeight(tileRaster, minimumTileSize(), maximumTileSize()) : maximumTileSize();
      // Chosen so the level-0 tile count covers the raster; e.g. raster width 512, clamped width
      // 256 and 2 columns keep 256, while width 1024 with 2 columns gives 512.
      textureTileWidth = computeTileSize(rt0TileWidth, maxDataWidth, levelInfo.getColumnCount(0));
      textureTileHeight = computeTileSize(rt0TileHeight, maxDataHeight, levelInfo.getRowCount(0));
    } else {
      // Otherwise the level-wide sample and tile sizes from LevelInfo are used unchanged.
      rt0TileWidth = levelInfo.getSampleWidth();
      rt0TileHeight = levelInfo.getSampleHeight();
      textureTileWidth = levelInfo.getTileWidth();
      textureTileHeight = levelInfo.getTileHeight();
    }

    int maxRasterTextureLevel = levelInfo.getTextureLevelCount();
    int[] textureTileWidths = new int[maxRasterTextureLevel];
    int[] textureTileHeights = new int[maxRasterTextureLevel];
    int[] dataTileWidths = new int[maxRasterTextureLevel];
    int[] dataTileHeights = new int[maxRasterTextureLevel];

    // Texture tile sizes grow by levelScale per level while data sizes stay at the level-0 size,
    // so higher texture levels cover more raster pixels at the same data resolution; e.g. 256,
    // 1024, 4096 texture width with data width 256 throughout.
    int scale = 1;
    for (int i = 0; i < maxRasterTextureLevel; ++i) {
      textureTileWidths[i] = textureTileWidth * scale;
      textureTileHeights[i] = textureTileHeight * scale;
      dataTileWidths[i] = textureTileWidth;
      dataTileHeights[i] = textureTileHeight;
      scale *= levelScale;
    }

    // The second argument records whether a raster was found, and the later flag passed in is the
    // single result.
    TileData tileData = new TileData(tileKey, tileRaster != null, bounds, rt0TileWidth, rt0TileHeight,
                                     textureTileWidths, textureTileHeights, dataTileWidths, dataTileHeights, single, rasterWidth,
                                     rasterHeight);
    tileData.setRaster(tileRaster);
    return tileData;
  }

  /**
   * Returns 0 inside the bounds; otherwise adds the squared distances to the nearest horizontal
   * and nearest vertical edge lines, so a point within the x range still gets a non-zero
   * horizontal term.
   */
  private double distanceSquaredTo(ILcdPoint point, WrappingBounds bounds) {
    if (bounds.contains2D(point)) {
      return 0;
    }

    // Approximation based on the distances to the nearest edges.
    double verticalDistance = Math.min(Math.abs(bounds.getMinY() - point.getY()),
                                       Math.abs(bounds.getMaxY() - point.getY()));
    // X distances use wrappedDistance, so geodetic bounds are measured the short way round the
    // globe.
    double horizontalDistance = Math.min(wrappedDistance(point.getX(), bounds.getMinX(), bounds.isGeodetic()),
                                         wrappedDistance(point.getX(), bounds.getMaxX(), bounds.isGeodetic()));
    return horizontalDistance * horizontalDistance + verticalDistance * verticalDistance;
  }

  /**
   * Example: x = 170 and x2 = -170 give 340, which for geodetic coordinates becomes 360 - 340 =
   * 20.
   */
  private double wrappedDistance(double x, double x2, boolean geodetic) {
    // Geodetic -> compute difference on the circle instead of on the line.
    double distance = Math.abs(x2 - x);
    if (geodetic && distance > 180) {
      distance = 360 - distance;
    }
    return distance;
  }

  /**
   * Keeps tileSize when tileCount tiles of that size cover the pixel count with no spare tile;
   * otherwise spreads the pixels evenly, e.g. 1000 pixels, size 256, 2 tiles gives ceilDiv(1000,
   * 2) = 500.
   */
  private static int computeTileSize(int rasterLevelPixelCount, int tileSize, int tileCount) {
    if (tileSize * tileCount >= rasterLevelPixelCount && tileSize * (tileCount - 1) < rasterLevelPixelCount) {
      return tileSize;
    }
    return ceilDiv(rasterLevelPixelCount, tileCount);
  }

  /**
   * Fills levelInfos[level] once from a sample raster; later calls for the same level return
   * without work. Tile size comes from the sample, clamped to [64, 256], with the smaller side
   * then doubled toward the larger.
   */
  public void ensureLevel(int level, MultilevelRaster raster) {
    if (levelInfos[level] == null) {
      RasterLevel rasterLevel = raster.getLevel(level);
      ILcdRaster sample = findSampleRaster(level, rasterLevel);

      // For a TiledRaster sample the preferred tile size rounded up to a power of two is clamped
      // instead of the raster size.
      int tileWidth = clampWidth(sample, minimumTileSize(), maximumTileSize());
      int tileHeight = clampHeight(sample, minimumTileSize(), maximumTileSize());
      // Double the smaller tile dimension as long as it does not exceed the larger one.
      if (tileHeight < tileWidth) {
        // Example: 256x64 becomes 256x128 and then 256x256; 256x100 becomes 256x200 and stops,
        // because 400 exceeds 256.
        while (2 * tileHeight <= tileWidth) {
          tileHeight *= 2;
        }
      } else if (tileWidth < tileHeight) {
        while (2 * tileWidth <= tileHeight) {
          tileWidth *= 2;
        }
      }
      // Record the tile counts per texture level, dividing them by the level scale until a single tile remains.
      IntList maxColumnCounts = new ArrayIntList();
      IntList maxRowCounts = new ArrayIntList();
      {
        // Example: a 2000x1000 sample with 256x256 tiles gives columns [8, 2, 1] and rows [4, 1,
        // 1]; the loop ends once both counts reach 1.
        int columnCountX = ceilDiv(sample.getWidth(), tileWidth);
        int rowCountY = ceilDiv(sample.getHeight(), tileHeight);
        maxColumnCounts.add(columnCountX);
        maxRowCounts.add(rowCountY);
        while (columnCountX != 1 || rowCountY != 1) {
          columnCountX = ceilDiv(columnCountX, levelScale);
          rowCountY = ceilDiv(rowCountY, levelScale);
          maxColumnCounts.add(columnCountX);
          maxRowCounts.add(rowCountY);
        }
      }
      // Bounds wrap when the model reference is geodetic; the sample size and both count arrays
      // are stored for use by every macro tile of this level.
      levelInfos[level] = new LevelInfo(new WrappingBounds(rasterLevel.getBounds(), ReferenceUtil.isGeodeticReference(rasterSource.getModelReference())),
                                        sample.getWidth(), sample.getHeight(), tileWidth, tileHeight,
                                        maxColumnCounts.toArray(), maxRowCounts.toArray());
    }
  }

  /**
   * Scans tiles in row-major order, fetching rasters with caching on, and returns the first whose
   * width and height ratios to the level tile size reach 99% of the level's pixel density;
   * otherwise returns an EmptyRaster with the largest dimensions seen.
   */
  private ILcdRaster findSampleRaster(int level, RasterLevel rasterLevel) {
    // Starting at 1 makes the fallback raster at least 1x1 even when no tile raster exists.
    int maxRasterWidth = 1;
    int maxRasterHeight = 1;
    for (int row = 0; row < rasterLevel.getTileRowCount(); ++row) {
      for (int column = 0; column < rasterLevel.getTileColumnCount(); ++column) {
        ILcdRaster tileRaster = getTileRaster(new TileKey(level, row, column), true);
        if (tileRaster != null) {
          double columnCount = tileRaster.getWidth() / rasterLevel.getTileWidth();
          double rowExtent = tileRaster.getHeight() / rasterLevel.getTileHeight();
          if (columnCount * rowExtent >= rasterLevel.getPixelDensity() * 0.99) {
            return tileRaster;
          }
          maxRasterWidth = Math.max(tileRaster.getWidth(), maxRasterWidth);
          maxRasterHeight = Math.max(tileRaster.getHeight(), maxRasterHeight);
        }
      }
    }
    // Fall back to an empty raster with the largest dimensions found.
    return new EmptyRaster(maxRasterWidth, maxRasterHeight);
  }

  /**
   * Example: a TiledRaster with preferred height 200 rounds up to 256; a plain raster of height 30
   * clamps up to 64.
   */
  private static int clampHeight(ILcdRaster raster, int minValue, int maxValue) {
    if (raster instanceof TiledRaster) {
      int size = PowerOfTwo.roundUpToPowerOfTwo(((TiledRaster) raster).getPreferredTileHeight());
      return Math.max(minValue, Math.min(size, maxValue));
    }
    return Math.max(minValue, Math.min(maxValue, raster.getHeight()));
  }

  /**
   * Same rule as clampHeight, applied to the width or preferred tile width.
   */
  private static int clampWidth(ILcdRaster raster, int minValue, int maxValue) {
    if (raster instanceof TiledRaster) {
      int size = PowerOfTwo.roundUpToPowerOfTwo(((TiledRaster) raster).getPreferredTileWidth());
      return Math.max(minValue, Math.min(size, maxValue));
    }
    return Math.max(minValue, Math.min(maxValue, raster.getWidth()));
  }

  /**
   * Integer division rounding up for non-negative p and positive q, e.g. ceilDiv(10, 4) = 3.
   */
  private static int ceilDiv(int p, int q) {
    return (p + q - 1) / q;
  }

  /**
   * Rows are counted from the top edge downward. The method guesses from the distance to maxY,
   * corrects by at most one row using the exact row edges, and throws if y is outside the bounds
   * or still not between the row's edges.
   */
  public static int rowIndexAt(WrappingBounds bounds, int rowCount, double tileHeight, double y) {
    if (!bounds.containsY(y)) {
      throw new IllegalArgumentException("Y value " + y + " is not in " + bounds);
    }

    // With one row no arithmetic is needed, which also avoids edge comparisons on a single row.
    if (rowCount == 1) {
      return 0;
    }

    // First try a guess.
    int row = Math.min((int) ((bounds.getMaxY() - y) / tileHeight), rowCount - 1);
    // y values are ordered in descending tile index.
    double rowTopY = rowEdgeY(row, bounds, tileHeight, rowCount);
    // Example: maxY 90, tile height 45, 4 rows, y = 10 guesses row 1; its top edge 45 is not below
    // 10 and edge 2 at 0 is not above 10, so row 1 stands.
    if (rowTopY < y) {
      // We're too far down.
      --row;
      // But may still be off.
      if (y > rowEdgeY(row, bounds, tileHeight, rowCount) ||
          y < rowEdgeY(row + 1, bounds, tileHeight, rowCount)) {
        throw new IllegalArgumentException("Could not determine tile row for " + y + " in " + bounds);
      }
    } else if (rowEdgeY(row + 1, bounds, tileHeight, rowCount) > y) {
      // We're too far up.
      ++row;
      // But may still be off.
      if (y > rowEdgeY(row, bounds, tileHeight, rowCount) ||
          y < rowEdgeY(row + 1, bounds, tileHeight, rowCount)) {
        throw new IllegalArgumentException("Could not determine tile row for " + y + " in " + bounds);
      }
    }
    return row;
  }

  /**
   * Columns are counted from minX; the guess is corrected by at most one column using range checks
   * that allow a column to span the wrap line, and the method throws when x is outside the bounds
   * or neither neighbour fits.
   */
  public static int columnIndexAt(WrappingBounds bounds, int columnCount, double tileWidth, double x) {
    if (!bounds.containsX(x)) {
      throw new IllegalArgumentException("X value " + x + " is not in " + bounds);
    }

    if (columnCount == 1) {
      return 0;
    }

    // If x < minimum x, the tile bounds are wrapping. Shift x for the guess.
    double shiftedX = x;
    // Example: wrapped bounds from 170 to -170 and x = -172 shift to 188, so the guess measures 18
    // from minX.
    if (bounds.isWrapped() && x < bounds.getMinX()) {
      shiftedX += 360;
    }

    // First try a guess.
    int column = Math.min((int) ((shiftedX - bounds.getMinX()) / tileWidth), columnCount - 1);
    // x values are ordered in ascending tile index.
    double columnLeftX = columnEdgeX(column, bounds, tileWidth, columnCount);
    double nextColumnLeftX = columnEdgeX(column + 1, bounds, tileWidth, columnCount);
    // Edges come from columnEdgeX, which normalizes longitudes, so a column can span the wrap line
    // and needs the wrapped-range check.
    if (!WrappingBounds.isXInRange(x, columnLeftX, nextColumnLeftX, WrappingBounds.isWrappedRange(columnLeftX,
                                                                                                   nextColumnLeftX))) {
      double previousColumnLeftX = columnEdgeX(column - 1, bounds, tileWidth, columnCount);
      double nextNextColumnLeftX = columnEdgeX(column + 2, bounds, tileWidth, columnCount);
      // We're off. Guess which one works best.
      if (WrappingBounds.isXInRange(x, previousColumnLeftX, columnLeftX, WrappingBounds.isWrappedRange(previousColumnLeftX, columnLeftX))) {
        // Go one up.
        --column;
      } else if (WrappingBounds.isXInRange(x, nextColumnLeftX, nextNextColumnLeftX, WrappingBounds.isWrappedRange(
          nextColumnLeftX, nextNextColumnLeftX))) {
        // Go one down.
        ++column;
      } else {
        throw new IllegalArgumentException("Could not determine tile column for " + x + " in " + bounds);
      }
    }
    return column;
  }

  /**
   * Converts x to a pixel column in the tile and then to a texture column index, clamping x ==
   * maxX to the last pixel; throws when x is outside the bounds.
   */
  private static int pixelColumnX(WrappingBounds bounds, int levelWidth, int textureTileWidth, double x) {
    if (!bounds.containsX(x)) {
      throw new IllegalArgumentException("X value " + x + " is not in " + bounds);
    }

    if (textureTileWidth == levelWidth) {
      return 0;
    }

    // If x < minimum x, the tile bounds are wrapping. Fix that.
    if (bounds.isWrapped() && x < bounds.getMinX()) {
      x += 360;
    }

    // Example: bounds 0..10, 1000 pixels, texture width 256, x = 6 gives pixel 600 and column 2.
    int pixelColumn = Math.min((int)((x - bounds.getMinX()) / bounds.getWidth() * levelWidth), levelWidth - 1);
    return pixelColumn / textureTileWidth;
  }

  /**
   * Same as pixelColumnX but measured down from maxY, because pixel rows count downward.
   */
  private static int pixelRowY(WrappingBounds bounds, int levelHeight, int textureTileHeight, double y) {
    if (!bounds.containsY(y)) {
      throw new IllegalArgumentException("Y value " + y + " is not in " + bounds);
    }

    if (textureTileHeight == levelHeight) {
      return 0;
    }

    // Example: bounds -10..10, 100 pixels, texture height 32, y = 0 gives pixel row 50 and row 1.
    int pixelRow = Math.min((int) ((bounds.getMaxY() - y) / bounds.getHeight() * levelHeight), levelHeight - 1);
    return pixelRow / textureTileHeight;
  }

  /**
   * Returns the range of macro tiles overlapping the view, as x = first column, y = first row and
   * size = counts, or null when there is no overlap. For full-width levels the column range can
   * extend past the column count and callers wrap it with a modulo.
   */
  public static Rectangle tileRangeInBounds(WrappingBounds levelBounds, ILcdModelReference modelRef,
                                            int levelRowCount, int levelColumnCount,
                                            double tileWidth, double tileHeight, WrappingBounds viewBounds) {
    if (!levelBounds.overlaps(viewBounds)) {
      // No overlap, get out.
      return null;
    }

    // Skipping the index arithmetic here also avoids rowIndexAt and columnIndexAt with a single
    // tile.
    if (levelRowCount == 1 && levelColumnCount == 1) {
      // Shortcut for the case where there is only one tile, and the view overlaps the tile.
      return singleTileRectangle;
    }

    // intersectBounds assumes overlap, which the check above guarantees.
    WrappingBounds intersection = intersectBounds(viewBounds, levelBounds);

    int firstColumnIndex = columnIndexAt(levelBounds, levelColumnCount, tileWidth, intersection
                                                                                       .getMinX());
    // The top row comes from the intersection's maxY and the bottom row from its minY, because
    // rows count downward.
    int firstRowIndex = rowIndexAt(levelBounds, levelRowCount, tileHeight, intersection.getMaxY());
    int lastColumnIndex = columnIndexAt(levelBounds, levelColumnCount, tileWidth, intersection.getMaxX());
    int lastRowIndex = rowIndexAt(levelBounds, levelRowCount, tileHeight, intersection.getMinY());

    // Example: 8 columns, first 6 and last 1 shift last to 9, giving width 4, which the caller
    // wraps to columns 6, 7, 0 and 1.
    if (levelBounds.isFullWidth()) {
      if (intersection.isFullWidth()) {
        // Overlapping the full width.
        lastColumnIndex = firstColumnIndex + levelColumnCount - 1;
      } else {
        if (firstColumnIndex == lastColumnIndex && intersection.isWrapped()) {
          // The first and last column are the same while the intersection wraps: cover all columns.
          lastColumnIndex = firstColumnIndex + levelColumnCount - 1;
        } else if (firstColumnIndex > lastColumnIndex) {
          // Last index wrapped over -> shift to render correctly.
          lastColumnIndex += levelColumnCount;
        }
      }
    }
    // A range that is still inverted after the wrap handling yields null.
    if (firstColumnIndex <= lastColumnIndex && firstRowIndex <= lastRowIndex) {
      return new Rectangle(firstColumnIndex, firstRowIndex,
                           lastColumnIndex - firstColumnIndex + 1,
                           lastRowIndex - firstRowIndex + 1);
    }
    return null;
  }

  /**
   * Same as tileRangeInBounds but at texture-cell granularity inside one macro tile: sizes are in
   * pixels and the number of cells across is ceil(levelWidth / tileWidth). Unlike
   * tileRangeInBounds, wrap adjustments apply whether or not the bounds span the full width.
   */
  public static Rectangle tileIndexRange(WrappingBounds bounds, ILcdModelReference modelRef, int levelWidth, int levelHeight,
                                         int tileWidth, int tileHeight, WrappingBounds viewBounds) {
    if (!bounds.overlaps(viewBounds)) {
      // No overlap, get out.
      return null;
    }

    if (tileWidth == levelWidth && tileHeight == levelHeight) {
      // Shortcut for the case where there is only one tile, and the view overlaps the tile.
      return singleTileRectangle;
    }

    WrappingBounds intersection = intersectBounds(viewBounds, bounds);

    int firstColumnIndex = pixelColumnX(bounds, levelWidth, tileWidth, intersection.getMinX());
    int firstRowIndex = pixelRowY(bounds, levelHeight, tileHeight, intersection.getMaxY());
    int lastColumnIndex = pixelColumnX(bounds, levelWidth, tileWidth, intersection.getMaxX());
    int lastRowIndex = pixelRowY(bounds, levelHeight, tileHeight, intersection.getMinY());

    // e.g. 1000-px width and 256-px cells give 4 cells across, so a full-width overlap starting at
    // cell 1 ends at cell 4.
    if (intersection.isFullWidth()) {
      // Overlapping the full width.
      lastColumnIndex = firstColumnIndex + (levelWidth + tileWidth - 1) / tileWidth - 1;
    } else {
      if (firstColumnIndex == lastColumnIndex && intersection.isWrapped()) {
        // The first and last column are the same while the intersection wraps: cover all columns.
        lastColumnIndex = firstColumnIndex + (levelWidth + tileWidth - 1) / tileWidth - 1;
      } else if (firstColumnIndex > lastColumnIndex) {
        // Last index wrapped over -> shift to render correctly.
        lastColumnIndex += (levelWidth + tileWidth - 1) / tileWidth;
      }
    }
    if (firstColumnIndex <= lastColumnIndex && firstRowIndex <= lastRowIndex) {
      return new Rectangle(firstColumnIndex, firstRowIndex,
                           lastColumnIndex - firstColumnIndex + 1,
                           lastRowIndex - firstRowIndex + 1);
    }
    return null;
  }

  /**
   * Clips the view to the level edge by edge: each view edge inside the level is kept, otherwise
   * the level's edge is used. The result is an intersection only when the two overlap, which both
   * callers check first.
   */
  private static WrappingBounds intersectBounds(WrappingBounds view, WrappingBounds level) {
    double vll = level.containsX(view.getMinX()) ? view.getMinX() : level.getMinX();
    double vlo = level.containsY(view.getMinY()) ? view.getMinY() : level.getMinY();
    double vur = level.containsX(view.getMaxX()) ? view.getMaxX() : level.getMaxX();
    double vuo = level.containsY(view.getMaxY()) ? view.getMaxY() : level.getMaxY();
    return new WrappingBounds(vll, vlo, vur, vuo, level.isGeodetic());
  }

  /**
   * Model bounds of one macro tile from the level's tile size; a single-tile level returns the
   * given bounds object itself.
   */
  public static WrappingBounds tileBounds(RasterLevel rasterLevel,
                                          WrappingBounds bounds, int tileRow, int tileColumn) {
    if (tileRow == 0 && tileColumn == 0 && rasterLevel.getTileRowCount() == 1
        && rasterLevel.getTileColumnCount() == 1) {
      // Single tile level: return the entire level bounds.
      return bounds;
    }

    // The bottom edge uses row + 1 and the top edge row, because rows count down from maxY.
    return new WrappingBounds(columnEdgeX(tileColumn, bounds, rasterLevel.getTileWidth(), rasterLevel.getTileColumnCount()),
                              rowEdgeY(tileRow + 1, bounds, rasterLevel.getTileHeight(), rasterLevel.getTileRowCount()),
                              columnEdgeX(tileColumn + 1, bounds, rasterLevel.getTileWidth(), rasterLevel.getTileColumnCount()),
                              rowEdgeY(tileRow, bounds, rasterLevel.getTileHeight(), rasterLevel.getTileRowCount()),
                              bounds.isGeodetic());
  }

  /**
   * Column 0 and the last edge return the exact level bounds, so the outer edges are free of
   * rounding; inner edges are minX plus whole tile widths.
   */
  public static double columnEdgeX(int tileColumnIndex, WrappingBounds bounds, double tileWidth, int
      levelColumnCount) {
    double x;
    if (tileColumnIndex == 0) {
      // First tile column.
      x = bounds.getMinX();
    } else if (tileColumnIndex == levelColumnCount) {
      // Right edge of the last tile column.
      x = bounds.getMaxX();
    } else {
      // Example: minX 170, tile width 10, index 2 gives 190, normalized to -170 for geodetic
      // bounds.
      x = bounds.getMinX() + tileColumnIndex * tileWidth;
      if (bounds.isGeodetic()) {
        // wrap around.
        x = TLcdLonLatCoord.normalizeLon(x);
      }
    }
    return x;
  }

  /**
   * Row edges count down from maxY; the first and last edges return the exact bounds.
   */
  public static double rowEdgeY(int tileRowIndex, WrappingBounds bounds, double tileHeight, int
      levelRowCount) {
    double y;
    if (tileRowIndex == 0) {
      // First tile row.
      y = bounds.getMaxY();
    } else if (tileRowIndex == levelRowCount) {
      // Bottom edge of the last tile row.
      y = bounds.getMinY();
    } else {
      y = bounds.getMaxY() - tileRowIndex * tileHeight;
    }
    return y;
  }

  /**
   * Model bounds of a pixel rectangle within a parent whose full pixel size is given; the whole
   * range returns the parent itself. y grows downward, so y + height gives the lower edge.
   */
  public static WrappingBounds subBounds(WrappingBounds parent, int parentWidth, int
      parentHeight, int x, int y, int width, int height) {
    if (x == 0 && y == 0 && width == parentWidth && height == parentHeight) {
      // Special case for whole range.
      return parent;
    }
    double uu1 = pixelColumnEdgeX(x, parent, parentWidth);
    // Example: parent y range 0..10, height 100 pixels, y = 20 and height 30 give a lower edge of
    // 5 and an upper edge of 8.
    double vu1 = pixelRowEdgeY(y + height, parent, parentHeight);
    double uu2 = pixelColumnEdgeX(x + width, parent, parentWidth);
    double vu2 = pixelRowEdgeY(y, parent, parentHeight);
    return new WrappingBounds(uu1, vu1, uu2, vu2, parent.isGeodetic());
  }

  /**
   * Proportional edge of pixel column index out of levelColumnCount pixels; the first and last
   * edges return the exact bounds.
   */
  public static double pixelColumnEdgeX(int tileColumnIndex, WrappingBounds bounds, int levelColumnCount) {
    double x;
    if (tileColumnIndex == 0) {
      // First column.
      x = bounds.getMinX();
    } else if (tileColumnIndex == levelColumnCount) {
      // Right edge of the last column.
      x = bounds.getMaxX();
    } else {
      x = bounds.getMinX() + bounds.getWidth() * ((double) tileColumnIndex / levelColumnCount);
      // Normalizes only when the bounds are both geodetic and wrapped, whereas columnEdgeX
      // normalizes for any geodetic bounds.
      if (bounds.isGeodetic() && bounds.isWrapped()) {
        // wrap around.
        x = TLcdLonLatCoord.normalizeLon(x);
      }
    }
    return x;
  }

  /**
   * Proportional edge counted down from maxY; e.g. maxY 10, height 20, row 25 of 100 gives 5.
   */
  public static double pixelRowEdgeY(int tileRowIndex, WrappingBounds bounds, int levelRowCount) {
    double y;
    if (tileRowIndex == 0) {
      // First row.
      y = bounds.getMaxY();
    } else if (tileRowIndex == levelRowCount) {
      // Bottom edge of the last row.
      y = bounds.getMinY();
    } else {
      y = bounds.getMaxY() - bounds.getHeight() * ((double) tileRowIndex / levelRowCount);
    }
    return y;
  }

  /**
   * Every tile size clamp in this class goes through these two accessors.
   */
  private int minimumTileSize() {
    return minTileSize;
  }

  private int maximumTileSize() {
    return maxTileSize;
  }

}
