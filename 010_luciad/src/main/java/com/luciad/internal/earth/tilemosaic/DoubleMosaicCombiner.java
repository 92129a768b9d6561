package com.luciad.internal.earth.tilemosaic;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile.data.SingleParameterGrid;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tiles.LevelCombiningTileSet;
import com.luciad.shape.geometry.ModelShape;

/**
 * A level combining tile set that merges tiles into a single {@link SingleParameterGrid}.
 */
public class DoubleMosaicCombiner extends LevelCombiningTileSet {
  public DoubleMosaicCombiner(TileSet aTileSet, int aLevelsPerTile) {
    super(aTileSet, aLevelsPerTile);
  }

  @Override
  protected boolean canCombine(TileSet aTileSet, TileSetCoverage aFeatureCoverage) {
    // Only tile sets able to deliver the single-parameter grid format can be combined.
    return aTileSet.isFormatSupported(aFeatureCoverage, CoverageLookup.SINGLE_PARAMETER_GRID_FORMAT);
  }

  @Override
  protected Object combineData(Tile[][] aTiles, FeatureCoverage aFeatureCoverage, int aRelativeLevel, long aRelativeTileX, long aRelativeTileY,
                               int aTilesPerSideToBeCombined, ModelShape aSubTileBoundsAsShapeHint) {
    int tileWidth = aFeatureCoverage.getTileWidth(aRelativeLevel);
    int tileHeight = aFeatureCoverage.getTileHeight(aRelativeLevel);
    // Note: multiply tile width/height with the number of tiles to be combined per side:
    int combinationTableWidth = tileWidth * aTilesPerSideToBeCombined;
    int combinationTableHeight = tileHeight * aTilesPerSideToBeCombined;

    double[] combinedValues = new double[combinationTableWidth * combinationTableHeight];
    // aTiles[i][j] fills the block starting at column tileWidth * i and row tileHeight * j; every
    // entry must be non-null.
    for (int i = 0; i < aTiles.length; i++) {
      for (int j = 0; j < aTiles[i].length; j++) {
        Tile tile = aTiles[i][j];
        SingleParameterGrid singleParameterGrid = ((SingleParameterGrid) tile.getUserObject());
        // calculate x and y in combination table:
        int combinedTileX = tileWidth * i;
        int combinedTileY = tileHeight * j;

        if (tile.getLevel() == aRelativeLevel) {
          // if the level of the tile is equal to the level that is required then it only needs to be copied
          aSubTileBoundsAsShapeHint.include(tile.getBounds());
          double[] firstLodValues = singleParameterGrid.getFirstParameterValues();
          for (int k = 0; k < tileHeight; k++) {
            // Copied row by row because a table row is combinationTableWidth long while a source
            // row is tileWidth long.
            System.arraycopy(firstLodValues, k * tileWidth, combinedValues, combinedTileX + (combinedTileY + k) * combinationTableWidth, tileWidth);
          }
        }
        else {
          // the tile comes from a coarser level, so the part of it covering this position is sampled
          int deltaLevel = aRelativeLevel - tile.getLevel();
          // This position's offset inside the coarser tile, counted in requested-level tiles.
          // Example: with deltaLevel 2, coarse tile X 3 covers relative X 12 to 15, so relative X
          // 14 gives offset 2.
          long tileX = aRelativeTileX + i - (tile.getTileX() << deltaLevel);
          long tileY = aRelativeTileY + j - (tile.getTileY() << deltaLevel);
          int tileWidth2 = aFeatureCoverage.getTileWidth(tile.getLevel());
          int tileHeight2 = aFeatureCoverage.getTileHeight(tile.getLevel());
          // Example: offset 2, tileWidth2 64 and deltaLevel 2 give start column 2 * 64 / 4 = 32.
          int startColumnNumber = (int) (tileX * tileWidth2 >> deltaLevel);
          int startRowNumber = (int) (tileY * tileHeight2 >> deltaLevel);
          for (int k = 0; k < tileHeight; k++) {
            for (int l = 0; l < tileWidth; l++) {
              // Integer division picks the lower source sample. With both widths 64 and deltaLevel
              // 2, l from 0 to 63 maps to source columns 0 to 15 past the start column.
              combinedValues[combinedTileX + l + (combinedTileY + k) * combinationTableWidth] = singleParameterGrid.valueAt(
                  startColumnNumber + (l * tileWidth2 / (tileWidth * (1 << deltaLevel))),
                  startRowNumber + (k * tileHeight2 / (tileHeight * (1 << deltaLevel))));
            }
          }
        }
      }
    }
    return new SingleParameterGrid(combinedValues, combinationTableWidth, combinationTableHeight);
  }
}
