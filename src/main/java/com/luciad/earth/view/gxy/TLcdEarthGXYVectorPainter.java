/*
 * Paints tiled vector data in a GXY view. Each paint converts the visible view area to model
 * bounds and asks the LOD strategy for a level. It then walks from that level down to level 0,
 * loading tiles only for cells that finer tiles have not already covered. A tile is taken from an
 * LRU cache keyed by level, column and row, or is produced synchronously from the first vector
 * coverage picked by chooseTileSetCoverage. The data of all collected tiles is then handed one
 * object at a time to the tile data painter, coarsest tiles first. Changing the data painter or
 * the strategy fires a property change event.
 */
package com.luciad.earth.view.gxy;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthVectorTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.util.TLcdEarthTileID;
import com.luciad.internal.earth.tileset.TLinSimpleTileSetCallback;
import com.luciad.internal.util.TLinLRUCache;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

/**
 * This painter paints vector data stored as tiles. <p>
 *
 */
public class TLcdEarthGXYVectorPainter extends ALcdEarthGXYPainter {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEarthGXYVectorPainter.class.getName());

  /**
   * Format passed to produceTile so tile data comes back as a plain Object; paint then checks
   * whether it is an Object array.
   */
  private static final TLcdEarthTileFormat objectType = new TLcdEarthTileFormat(null, Object.class);

  /**
   * Receives each tile data object through setObject and paints it with the same Graphics, mode
   * and context given to paint.
   */
  private ILcdGXYPainter tileDataPainter;
  private ILcdEarthGXYLodSelectionStrategy lodStrategy;
  /**
   * Keyed by level, column and row, so the same tile index at different levels has separate
   * entries.
   */
  private TLinLRUCache<TLcdEarthTileID, ALcdEarthTile> tileCache;

  public TLcdEarthGXYVectorPainter(ILcdGXYPainter aTileDataPainter) {
    // Uses a point-density strategy by default, and the next constructor adds a cache of 500
    // tiles.
    this(aTileDataPainter, new TLcdEarthGXYPointDensityLodStrategy());
  }

  public TLcdEarthGXYVectorPainter(ILcdGXYPainter aTileDataPainter, ILcdEarthGXYLodSelectionStrategy aLODStrategy) {
    this(aTileDataPainter, aLODStrategy, 500);
  }

  public TLcdEarthGXYVectorPainter(ILcdGXYPainter aTileDataPainter, ILcdEarthGXYLodSelectionStrategy aLODStrategy, int aCacheSize) {
    // The size goes to the superclass first, so getCacheSize() below already returns it.
    super(aCacheSize);
    tileDataPainter = aTileDataPainter;
    lodStrategy = aLODStrategy;
    // The cache holds at most getCacheSize() tiles, with the least recently used entry dropped
    // first.
    tileCache = new TLinLRUCache<>(getCacheSize());
  }

  /**
   * Retrieves the GXYPainter which displays the tile data.
   *
   * @return the GXYPainter which displays the tile data.
   */
  public ILcdGXYPainter getTileDataPainter() {
    return tileDataPainter;
  }

  /**
   * Sets the GXYPainter which displays the tile data.
   *
   * @param aPainter a {@code GXYPainter} implementation
   */
  public void setTileDataPainter(ILcdGXYPainter aPainter) {
    ILcdGXYPainter oldValue = tileDataPainter;
    tileDataPainter = aPainter;
    super.firePropertyChangeEvent(new PropertyChangeEvent(this, "tileDataPainter", oldValue, tileDataPainter));
  }

  /**
   * Returns the strategy which determines the resolution level of the tiles retrieved by this painter.
   *
   * @return the strategy which determines the resolution level of the tiles retrieved by this painter.
   */
  public ILcdEarthGXYLodSelectionStrategy getLodStrategy() {
    return lodStrategy;
  }

  /**
   * Sets the strategy which determines the resolution level of the tiles retrieved by this painter.
   *
   * @param aLODStrategy a {@code ILcdEarthGXYLodSelectionStrategy} implementation
   */
  public void setLodStrategy(ILcdEarthGXYLodSelectionStrategy aLODStrategy) {
    ILcdEarthGXYLodSelectionStrategy oldValue = lodStrategy;
    lodStrategy = aLODStrategy;
    super.firePropertyChangeEvent(new PropertyChangeEvent(this, "lodStrategy", oldValue, lodStrategy));
  }

  /**
   * Sets the size the tile cache used by this painter.
   *
   * @param aCacheSize The tile cache size count, dictating how many raw tiles are cached
   */
  @Override
  public void setCacheSize(int aCacheSize) {
    // Calling the superclass first makes getCacheSize() return the new size before the replacement
    // cache is built.
    super.setCacheSize(aCacheSize);
    // The cache is replaced rather than resized; existing entries are copied, and if the new size
    // is smaller the copy keeps only as many as it allows.
    TLinLRUCache<TLcdEarthTileID, ALcdEarthTile> newCache = new TLinLRUCache<>(getCacheSize());
    newCache.putAll(tileCache);
    tileCache = newCache;
  }

  /**
   * Clears the tile cache.
   */
  @Override
  public void clearCache() {
    tileCache.clear();
  }

  @Override
  protected ILcdEarthTileSetCoverage chooseTileSetCoverage(ILcdEarthTileSet aTileSet) {
    ILcdEarthTileSetCoverage coverage = null;
    // The first vector coverage found is used. If there is none, null is returned after a warning.
    for (int i = 0; i < aTileSet.getTileSetCoverageCount() && coverage == null; i++) {
      if (aTileSet.getTileSetCoverage(i) instanceof ILcdEarthVectorTileSetCoverage) {
        coverage = aTileSet.getTileSetCoverage(i);
      }
    }
    if (coverage == null) {
      sLogger.warn("No vector coverage found in tileset.");
    }
    return coverage;
  }

  @Override
  public void paint(Graphics g, int mode, ILcdGXYContext context) {
    ILcdGXYView view = context.getGXYView();
    ILcdEarthTileSet tileSet = getTileSet();
    ILcdEarthTileSetCoverage coverage = getTileSetCoverage();
    // The superclass supplies the tile set and the coverage; until both are set, paint draws
    // nothing.
    if (tileSet == null || coverage == null) {
      return;
    }

    // Calculate the bounds of the view, in model coordinates
    TLcdXYBounds viewBounds = new TLcdXYBounds();
    // The whole view rectangle is converted so that only tiles visible on screen are requested.
    context.getGXYViewXYWorldTransformation().viewAWTBounds2worldSFCT(new Rectangle(view.getWidth(), view.getHeight()), viewBounds);
    TLcdXYZBounds modelBounds = new TLcdXYZBounds();
    try {
      // Tile set bounds are in model units, so the view rectangle has to pass through world into
      // model coordinates before it can be compared with them.
      context.getModelXYWorldTransformation().worldBounds2modelSFCT(viewBounds, modelBounds);
    } catch (TLcdOutOfBoundsException e) {
      // If the view bounds cannot be transformed, nothing is painted for this call.
      if (sLogger.isDebugEnabled()) sLogger.debug("Could not transform view bounds to model", e);
      return;
    }

    // The origin and size of these bounds define the tile grid at every level.
    ILcdBounds rasterBounds = tileSet.getBounds();

    // Select a resolution level for the tiles
    int resolutionLevel = lodStrategy.getLevel(tileSet, coverage, g, context);
    Vector tiles = new Vector();

    // Collect tiles from the selected level towards the coarser levels
    boolean[][] cover = null;
    long coverx0 = 0;
    long coverx1 = 0;
    long covery0 = 0;
    long covery1 = 0;
    // Walks from the selected level down to level 0. Finer tiles are loaded first, and coarser
    // tiles fill only the gaps they leave.
    for (int lod = resolutionLevel; lod >= 0; lod--) {
      //
      // Calculate a rectangle of tiles that fits the current view bounds in tile space.
      //

      // Total number of tiles in the raster
      long rows = tileSet.getTileRowCount(lod);
      long cols = tileSet.getTileColumnCount(lod);

      // Calculate sub view bounds relative to the tile set.
      double tilesizex = rasterBounds.getWidth() / cols;
      // Tile size in model units at this level; for example, a width of 360 with 8 columns gives
      // 45.
      double tilesizey = rasterBounds.getHeight() / rows;
      // Offsets are taken from the raster origin. For example, with the raster starting at x =
      // -180 and tiles 45 wide, a view from -90 to 0 gives x0 = 90 and x1 = 180, so tile columns 2
      // to 4.
      double x0 = modelBounds.getLocation().getX() - rasterBounds.getLocation().getX();
      double y0 = modelBounds.getLocation().getY() - rasterBounds.getLocation().getY();
      double x1 = x0 + modelBounds.getWidth();
      double y1 = y0 + modelBounds.getHeight();

      // Convert sub view bounds from model to tile space
      double tilex0 = x0 / tilesizex;
      double tilex1 = x1 / tilesizex;
      double tiley0 = y0 / tilesizey;
      double tiley1 = y1 / tilesizey;

      // Restrict tile view bounds to the complete raster
      long i0 = Math.min(Math.max(0, (long) Math.floor(tilex0)), cols);
      long i1 = Math.min(Math.max(0, (long) Math.ceil(tilex1)), cols);
      long j0 = Math.min(Math.max(0, (long) Math.floor(tiley0)), rows);
      long j1 = Math.min(Math.max(0, (long) Math.ceil(tiley1)), rows);

      // Round to even numbers to allow simple coarser lod calculation
      if (i0 % 2 == 1) i0 -= 1;
      // Rounding up can take i1 past cols; loadTile marks any tile outside the set as covered.
      if (i1 % 2 == 1) i1 += 1;
      if (j0 % 2 == 1) j0 -= 1;
      if (j1 % 2 == 1) j1 += 1;

      // Rows of the array follow tile rows (j) and columns follow tile columns (i), both measured
      // from the rectangle's lower corner.
      boolean[][] newcover = new boolean[(int) (j1 - j0)][(int) (i1 - i0)];
      if (cover != null) {
        boolean allcovered = true;

        // A coarser level tile is covered only if all four finer level tiles below it are covered.
        for (long y = covery0; y < covery1; y += 2) {
          for (long x = coverx0; x < coverx1; x += 2) {
            if (cover[(int) (y - covery0)][(int) (x - coverx0)] &&
                cover[(int) (y - covery0)][(int) (x + 1 - coverx0)] &&
                cover[(int) (y + 1 - covery0)][(int) (x + 1 - coverx0)] &&
                cover[(int) (y + 1 - covery0)][(int) (x - coverx0)]) {
              // Index (y/2, x/2) is the parent tile. For example, finer tiles x=6 and x=7 both map
              // to coarser column 3.
              newcover[(int) (y / 2 - j0)][(int) (x / 2 - i0)] = true;
            } else {
              newcover[(int) (y / 2 - j0)][(int) (x / 2 - i0)] = false;
              allcovered = false;
            }
          }
        }

        // No coarser tiles are needed if the finer level tiles cover everything.
        if (allcovered) break;
      }

      try {
        // Retrieve tiles in the calculated rectangle (i0,j0) (i1,j1)
        for (long j = j0; j < j1; j++) {
          for (long i = i0; i < i1; i++) {
            // Here "row" holds the column offset and "col" the row offset. loadTile uses the same
            // swap, so newcover[col][row] indexes correctly.
            int row = (int) (i - i0);
            int col = (int) (j - j0);
            if (!newcover[col][row]) {
              loadTile(lod, i, j, tiles, newcover, row, col, context);
            }
          }
        }
      } catch (Exception exception) {
        // A failure ends loading for this level only. Cells not reached stay false, so the next
        // coarser level tries to fill them.
        sLogger.warn("Could not retrieve tile", exception);
      }

      // This level's coverage becomes the input for the next coarser pass.
      cover = newcover;
      coverx0 = i0;
      coverx1 = i1;
      covery0 = j0;
      covery1 = j1;
    }

    // Paint the coarser tiles first
    for (int i = tiles.size() - 1; i >= 0; i--) {
      ALcdEarthTile tile = (ALcdEarthTile) tiles.get(i);

      Object data = tile.getData();
      // An array of data is painted one element at a time with the same painter.
      if (data instanceof Object[]) {
        Object[] objs = (Object[]) data;
        for (Object obj : objs) {
          tileDataPainter.setObject(obj);
          tileDataPainter.paint(g, mode, context);
        }
      } else {
        tileDataPainter.setObject(data);
        tileDataPainter.paint(g, mode, context);
      }
    }
  }

  /**
   * Marks in cover whether the cell (aI, aJ) at level aLOD got data, and appends the tile to tiles
   * when it did.
   */
  private void loadTile(int aLOD, long aI, long aJ, Vector tiles, boolean[][] cover, int row, int col, ILcdGXYContext context) {
    if (!isTileInRange(aLOD, aI, aJ)) {
      // Out-of-range tiles count as covered, so coarser levels do not try to fill them.
      cover[col][row] = true;
      return;
    }

    // Check the cache
    ALcdEarthTile tile = tileCache.get(new TLcdEarthTileID(aLOD, aI, aJ));

    // Retrieve the tile if it isn't in the cache yet
    if (tile == null) {
      // Tiles are produced synchronously during paint, so a slow tile set blocks painting.
      TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
      // The tile is requested in the coverage's native reference and in the plain Object format.
      getTileSet().produceTile(getTileSetCoverage(), aLOD, aI, aJ, getTileSetCoverage().getNativeGeoReference(),
                               objectType, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, null);
      if (callback.getException() != null) {
        // Errors are reported to the handler. The tile may still be null, and a null tile leaves
        // its cell uncovered.
        getExceptionHandler().handleException(callback.getException());
      }
      tile = callback.getTile();
    }

    boolean hasData = tile != null;
    // A cell without a tile stays false, so a coarser level will fill it.
    cover[col][row] = hasData;
    if (hasData) {
      tiles.add(tile);
    }
  }

  private boolean isTileInRange(int aLOD, long aI, long aJ) {
    long columns = getTileSet().getTileColumnCount(aLOD);
    long rows = getTileSet().getTileRowCount(aLOD);

    // Needed because paint rounds i1 and j1 up to even values, which can go one past the last
    // column or row.
    return aI >= 0 && aI < columns && aJ >= 0 && aJ < rows;
  }

  public String getDisplayName() {
    return "Earth vector painter";
  }

  @Override
  public Object clone() {
    TLcdEarthGXYVectorPainter clone = (TLcdEarthGXYVectorPainter) super.clone();
    // The data painter is deep-copied while the LOD strategy is shared. The tile cache reference
    // comes from super.clone().
    clone.tileDataPainter = (ILcdGXYPainter) tileDataPainter.clone();
    clone.lodStrategy = getLodStrategy();
    return clone;
  }

}
