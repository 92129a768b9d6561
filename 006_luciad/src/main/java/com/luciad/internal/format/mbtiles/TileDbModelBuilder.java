package com.luciad.internal.format.mbtiles;

import com.luciad.internal.format.sqlite.tiledb.TileDbModelDescriptor;
import com.luciad.shape.ILcdBounds;

import java.util.Arrays;
import java.util.Map;

class TileDbModelBuilder {

  private static final int TILE_SIZE = 256;

  TileDbModelDescriptor buildModel(Map<String, String> aMetadata, String aSourceName) {

    int maxZoomLevel;
    String maxZoom = aMetadata.get("MAXZOOM");
    // A missing MAXZOOM gives 20 levels, 0 to 19. Levels run from 0 to maxZoom, so MAXZOOM 14 gives
    // levels 0 to 14. A value of -1 gives empty arrays, and a lower value throws.
    maxZoomLevel = maxZoom != null ? Integer.parseInt(maxZoom) + 1 : 20;
    int[] availableLevels = new int[maxZoomLevel];

    ILcdBounds[] bounds = new ILcdBounds[maxZoomLevel];
    long[] scalesX = new long[maxZoomLevel];
    long[] scalesY = new long[maxZoomLevel];
    int[] levelTileWidths = new int[maxZoomLevel];
    int[] levelTileHeights = new int[maxZoomLevel];

    //Fill the arrays
    for (int i = 0; i < maxZoomLevel; i++) {
      availableLevels[i] = i;
    }
    Arrays.fill(bounds, MBTilesConstants.DEFAULT_BOUNDS);
    for (int i = 0; i < scalesX.length; i++) {
      // The scale doubles per level; at level 3 there are 1 << 3 = 8 tiles along each axis.
      scalesX[i] = 1L << i;
      scalesY[i] = 1L << i;
    }
    Arrays.fill(levelTileWidths, TILE_SIZE);
    Arrays.fill(levelTileHeights, TILE_SIZE);

    return new TileDbModelDescriptor(
        aSourceName, "MBTiles", bounds, 0, availableLevels, scalesX,
        scalesY, "tiles", "image",
        levelTileWidths, levelTileHeights,
        MBTilesConstants.TILE_REFERENCE, false,
        1.0, 0.0, null, "", null, 1, 1.0F);
  }

}
