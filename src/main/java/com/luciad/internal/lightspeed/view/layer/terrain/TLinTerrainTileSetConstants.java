/*
 * Fixed parameters for quadtree terrain tiling over the whole lon/lat world in a geodetic
 * reference, plus helpers that choose geometry and texture tile sizes from quality options.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

/**
 * Constants used in the quadtree terrain rendering algorithm.
 */
public class TLinTerrainTileSetConstants {

  private TLinTerrainTileSetConstants() {
  }

  /**
   * Starts at longitude -180 and latitude -90, and spans 360 by 180 degrees.
   */
  public static final ILcdBounds BOUNDS = new TLcdLonLatBounds(-180, -90, 360, 180);

  public static final ILcdGeoReference GEO_REFERENCE = new TLcdGeodeticReference();

  public static final int ELEVATION_TILE_SIZE = 64;

  public static final int IMAGE_TILE_SIZE = 256;

  public static final int LEVELS = 24;

  public static final int LEVEL_0_ROWS = 2;

  public static final int LEVEL_0_COLUMNS = 4;

  public static final double PAINTER_LEVEL_SWITCH_FACTOR = 0.5;

  private static final int LOW_GEOMETRY_TILE_SIZE = 17;
  private static final int HIGH_GEOMETRY_TILE_SIZE = 33;

  private static final int LOW_TEXTURE_TILE_SIZE = 128;
  private static final int HIGH_TEXTURE_TILE_SIZE = 2 * LOW_TEXTURE_TILE_SIZE;

  /**
   * Returns 33 only when adaptive LOD and high quality are both requested; otherwise it returns
   * 17.
   */
  public static int getTerrainGeometryTileSize(boolean aFlat, boolean aAdaptive3DLod, boolean aHighQuality) {
    return !aAdaptive3DLod || !aHighQuality ? LOW_GEOMETRY_TILE_SIZE : HIGH_GEOMETRY_TILE_SIZE;
  }

  public static int getTerrainTextureTileSize(boolean aAdaptive3DLod) {
    return aAdaptive3DLod ? HIGH_TEXTURE_TILE_SIZE : LOW_TEXTURE_TILE_SIZE;
  }

  public static int getTerrainGeometryTileSize(int aTextureTileSize) {
    // Scales 16 cells per 128 texels. Example: 256 gives 33, and 32 is already a multiple of 4. An
    // input of 50 gives 7; 6 rounds up via (6 + 3) / 4 = 2, so 2 * 4 + 1 = 9.
    int tileSize = 1 + (aTextureTileSize * 16 / LOW_TEXTURE_TILE_SIZE);
    // Round (tileSize - 1) up to a multiple of 4
    if (((tileSize - 1) % 4) != 0) {
      tileSize = Math.max(1, (tileSize - 1 + 3) / 4) * 4 + 1;
    }
    return tileSize;
  }

}
