/*
 * Merges a square block of delegate elevation tiles into one larger elevation grid. Only coverages
 * whose delegate supports the elevation format take part. Tiles at the requested level are copied
 * row by row. Tiles from a coarser level are resampled to the cell that is nearest by integer
 * truncation.
 */
package com.luciad.internal.earth.tileset.raster;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.internal.earth.tileset.util.ALinEarthCombinerTileSet;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

/**
 * An elevation combiner tile set.
 * <p/>
 * This class relies on the {@link ILcdEarthTileSet#isFormatSupported} method to check whether
 * the underlying tile set is able to produce elevation tiles.
 */
public class TLinEarthElevationCombinerTileSet extends ALinEarthCombinerTileSet {

  public TLinEarthElevationCombinerTileSet(ILcdEarthTileSet aDelegate, int aLevelDelta) {
    super(aDelegate, aLevelDelta);
  }

  @Override
  protected boolean canCombineCoverage(ILcdEarthTileSet aDelegate, ILcdEarthTileSetCoverage aDelegateCoverage) {
    // The combiner accepts a coverage only if the delegate can produce elevation tiles for it.
    return aDelegate.isFormatSupported(aDelegateCoverage, TLinEarthTileSetUtil.ELEVATION_FORMAT);
  }

  @Override
  protected Object combineTileData(ALcdEarthTile[][] aTiles, ILcdEarthRasterTileSetCoverage aDelegateCoverage,
                                   int aDelegateLevel, long aDelegateTileX0, long aDelegateTileY0,
                                   int aSqrtNumTiles, ILcd3DEditableBounds aTileBoundsSFCT) {

    int subTileW = aDelegateCoverage.getTileWidth(aDelegateLevel);
    int subTileH = aDelegateCoverage.getTileHeight(aDelegateLevel);

    // For example, 64x64 sub-tiles with aSqrtNumTiles 2 give a 128x128 grid.
    int w = subTileW * aSqrtNumTiles;
    int h = subTileH * aSqrtNumTiles;

    double[] elevations = new double[w * h];

    for (int i = 0; i < aTiles.length; i++) {
      for (int j = 0; j < aTiles[i].length; j++) {
        ALcdEarthTile delegateTile = aTiles[i][j];
        TLcdEarthElevationData delegateData = (TLcdEarthElevationData) delegateTile.getData();
        // The first index i selects the column and the second index j selects the row of the
        // sub-tile in the output grid.
        int offX = subTileW * i;
        int offY = subTileH * j;
        if (delegateTile.getLevel() == aDelegateLevel) {
          // Only tiles at the requested level add to the output bounds.
          aTileBoundsSFCT.setTo3DUnion(delegateTile.getBounds());
          double[] delegateElevations = delegateData.getElevations();
          for (int y = 0; y < subTileH; y++) {
            // Row y of the sub-tile goes to row offY+y, starting at column offX. With w 128 and
            // offX = offY = 64, row 0 starts at 64+64*128 = 8256.
            System.arraycopy(delegateElevations, y * subTileW, elevations, offX + (offY + y) * w, subTileW);
          }
        } else {
          // The delta is positive for a coarser tile, which spans 2^delta requested-level tiles
          // per axis.
          int delegateLevelDelta = aDelegateLevel - delegateTile.getLevel();

          // This gives the sub-tile's position inside the coarser tile. With an absolute X of 5, a
          // coarse tileX of 2 and a delta of 1, the result is 5-4 = 1, the right half.
          long delegateSubTileX = aDelegateTileX0 + i - (delegateTile.getTileX() << delegateLevelDelta);
          long delegateSubTileY = aDelegateTileY0 + j - (delegateTile.getTileY() << delegateLevelDelta);

          int delegateTileW = aDelegateCoverage.getTileWidth(delegateTile.getLevel());
          int delegateTileH = aDelegateCoverage.getTileHeight(delegateTile.getLevel());

          // With a 64-cell coarse tile, position 1 and a delta of 1, the cell offset is 1*64>>1 =
          // 32.
          int delegateOffX = (int) (delegateSubTileX * delegateTileW >> delegateLevelDelta);
          int delegateOffY = (int) (delegateSubTileY * delegateTileH >> delegateLevelDelta);

          for (int y = 0; y < subTileH; y++) {
            for (int x = 0; x < subTileW; x++) {
              int cellX = offX + x;
              int cellY = offY + y;
              // With equal widths and a delta of 1, x*64/128 = x/2, so each coarse cell fills two
              // output cells.
              int delegateCellX = delegateOffX + x * delegateTileW / (subTileW * (1 << delegateLevelDelta));
              int delegateCellY = delegateOffY + y * delegateTileH / (subTileH * (1 << delegateLevelDelta));
              elevations[cellX + cellY * w] = delegateData.getElevation(delegateCellX, delegateCellY);
            }
          }
        }
      }
    }

    return new TLcdEarthElevationData(elevations, w, h);
  }
}
