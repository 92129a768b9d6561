package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

/**
 * Constants for terrain tiling.
 */
public class TerrainLayerConstants {
  /**
   * The maximum tile size
   */
  public static final int MAX_TILE_SIZE = 256;
  /**
   * The default tile size
   */
  public static final int DEFAULT_TILE_SIZE = 64;
  /**
   * Maximum tile depth of the quadtree
   */
  public static final int MAX_TILE_DEPTH = 24;

  /**
   * The half pixel offset
   */
  public static final double HALF_PIXEL_OFFSET = 0.5;
  /**
   * The default step to use in the level depths
   */
  public static final int DEFAULT_LEVEL_STEP = 4;

  /**
   * The small size of the drawn mesh (not taking vertex coordinate compression into account)
   */
  private static final int SMALL_GRID_SIZE = 17;
  /**
   * The large size of the drawn mesh (not taking vertex coordinate compression into account)
   */
  private static final int LARGE_GRID_SIZE = 33;
  /**
   * The default tile size for elevation data
   */
  private static final int DEFAULT_ELEVATION_TILE_SIZE = 256;
  /**
   * The default tile size for non-elevation data
   */
  private static final int MIN_TILE_SIZE = 128;
  /**
   * The default number of outer grid lines (border) around the mesh
   */
  public static final int DEFAULT_BORDER_WIDTH = 2;
  /**
   * Returns the size of the drawn mesh (not taking vertex coordinate compression into account) for the given parameters
   */
  public static int gridSizeFor(boolean isElevation, boolean isGeoView, boolean isPainter25D) {
    // Only a geo view with a 2.5D painter uses the finer 33-vertex mesh. The elevation parameter
    // does not affect the result.
    if (isGeoView && isPainter25D) {
      return LARGE_GRID_SIZE;
    } else {
      return SMALL_GRID_SIZE;
    }
  }

  /**
   * Returns the default tile size for the given parameters
   */
  public static int tileSizeFor(boolean isElevation) {
    return isElevation ? DEFAULT_ELEVATION_TILE_SIZE : MIN_TILE_SIZE;
  }

  /**
   * Returns the required min grid size for the given tile size
   */
  public static int paddedGridSize(int aTileSize) {
    // Total vertex count along one dimension should always be n * 4 + 1.
    int lPaddedVertexCount = aTileSize * 16 / MIN_TILE_SIZE + 1;
    // The count is rounded up to the next n * 4 + 1. Examples: tile 128 gives 17 and stays 17.
    // Tile 72 gives 10, which becomes 13.
    if ((lPaddedVertexCount - 1) % 4 != 0) {
      // The Math.max keeps at least 5 vertices once rounding is needed.
      lPaddedVertexCount = Math.max(1, (lPaddedVertexCount - 1 + 3) / 4) * 4 + 1;
    }
    return lPaddedVertexCount;
  }

  /**
   * Covers the whole globe in degrees: x from -180, y from -90, 360 wide and 180 high.
   */
  public static final ILcdBounds WORLD_BOUNDS = new TLcdXYBounds(-180, -90, 360, 180);
  public static final ILcdGeoReference GEODETIC_REFERENCE  = new TLcdGeodeticReference();

  private TerrainLayerConstants() {
  }
}
