package com.luciad.internal.ogc.common.support;

import com.luciad.internal.earth.util.TLinEarthTileRange;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

/**
 * The structure of a tile set. This is modeled by the following parameters:
 * <ul>
 *   <li>The number of columns in the tile set at the lowest level.</li>
 *   <li>The number of rows in the tile set at the lowest level.</li>
 *   <li>The tile height in pixels.</li>
 *   <li>The tile width in pixels.</li>
 *   <li>The number of levels.</li>
 *   <li>The bounds of the whole tile set, with reference provided by reference.</li>
 *   <li>The tile limits per level, derived from optional limiting bounds. Can be null.</li>
 * </ul>
 */
public class TileSetStructure {

  private static final int VERSION = 1;

  private final int columns;
  private final int rows;
  private final int tileHeight;
  private final int tileWidth;
  private final int levels;
  private final ILcdBounds bounds;
  private final ILcdGeoReference boundsReference;
  /**
   * One range per level, or null when no limit bounds were given.
   */
  private final TLinEarthTileRange[] tileLimits;

  public TileSetStructure(int columns, int rows, int tileHeight, int tileWidth, int levels, ILcdBounds bounds, ILcdGeoReference boundsReference) {
    this(columns, rows, tileHeight, tileWidth, levels, bounds, null, boundsReference);
  }

  /**
   * tileLimitsBounds is used as given, with no reprojection, so it has to be in boundsReference
   * like bounds.
   */
  public TileSetStructure(int columns, int rows, int tileHeight, int tileWidth, int levels, ILcdBounds bounds, ILcdBounds tileLimitsBounds, ILcdGeoReference boundsReference) {
    this.columns = columns;
    this.rows = rows;
    this.tileHeight = tileHeight;
    this.tileWidth = tileWidth;
    this.levels = levels;
    this.bounds = bounds;
    this.boundsReference = boundsReference;
    if (tileLimitsBounds != null) {
      // Computed once, because the limit bounds are the same for every level.
      boolean crossesAntimeridian = TileSetCalculator.crossesAntimeridian(tileLimitsBounds, boundsReference);
      // Level i has columns << i by rows << i tiles. With zero levels, the array is empty.
      this.tileLimits = new TLinEarthTileRange[levels];
      for (int i = 0 ; i < levels; i++) {
        // Example: 4 columns at level 2 make a 16-column grid, and a range of columns 5 to 9
        // widens to 4 to 10. When the limits cross the antimeridian, the full width 0 to columns
        // << i is kept instead.
        TLinEarthTileRange tileLimitsInTS = TLinEarthTileSetUtil.getTileRange(tileLimitsBounds, i, columns, rows, bounds, false);
        // Widen the range by one tile on each side, clamped to the tile grid
        this.tileLimits[i] = new TLinEarthTileRange(i,
                                                                         crossesAntimeridian ? 0 : Math.max(0, tileLimitsInTS.getStartX() - 1),
                                                                         Math.max(0, tileLimitsInTS.getStartY() - 1),
                                                                         crossesAntimeridian ? (columns << i) : Math.min((columns << i), tileLimitsInTS.getEndX() + 1),
                                                                         Math.min((rows << i), tileLimitsInTS.getEndY() + 1));
      }
    } else {
      this.tileLimits = null;
    }
  }

  public int getColumns() {
    return columns;
  }

  public int getRows() {
    return rows;
  }

  public int getTileHeight() {
    return tileHeight;
  }

  public int getTileWidth() {
    return tileWidth;
  }

  public int getLevels() {
    return levels;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  public ILcdGeoReference getBoundsReference() {
    return boundsReference;
  }

  /**
   * Returns the internal array itself, or null when no limit bounds were given.
   */
  public TLinEarthTileRange[] getTileLimits() {
    return tileLimits;
  }

  @Override
  public String toString() {
    return "TileSetStructure{" +
           "fColumns=" + columns +
           ", fRows=" + rows +
           ", fTileHeight=" + tileHeight +
           ", fTileWidth=" + tileWidth +
           ", fLevels=" + levels +
           ", fBounds=" + bounds +
           ", fBoundsReference=" + boundsReference +
           ", fTileLimits=" + tileLimits +
           '}';
  }
}
