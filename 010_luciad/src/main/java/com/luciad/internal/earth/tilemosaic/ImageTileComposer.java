/*
 * Combines a square block of source image tiles into one larger mosaic image for a target level.
 * Only coverages that support the image format are accepted. Each source tile is drawn into its
 * cell of the output image. A tile from a coarser level has the matching part cut out and scaled
 * up to fill the cell.
 */
package com.luciad.internal.earth.tilemosaic;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tiles.LevelCombiningTileSet;
import com.luciad.shape.geometry.ModelShape;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 *  {@link LevelCombiningTileSet} capable of combining image coverages to mosaic tiles.
 *
 */
public class ImageTileComposer extends LevelCombiningTileSet {

  /**
   * Creates a new tile composer for the given source tile set.
   */
  public ImageTileComposer(TileSet source, int level) {
    super(source, level);
  }

  /**
   * Tests if this combining tile set can combine {@link com.luciad.internal.earth.bounds.CoverageLookup#IMAGE_TYPE} coverages.
   */
  @Override
  protected boolean canCombine(TileSet sourceSet, TileSetCoverage sourceCoverage) {
    return sourceSet.isFormatSupported(sourceCoverage, CoverageLookup.IMAGE_TYPE);
  }

  /**
   * Merges the data of the source tiles into a single {@link BufferedImage}.
   */
  @Override
  protected Object combineData(Tile[][] tiles, FeatureCoverage coverage, int level, long columnOffset, long rowOffset, int tileCount, ModelShape factory) {
    final int tileWidth = coverage.getTileWidth(level);
    final int tileHeight = coverage.getTileHeight(level);
    // The output image is square in tiles. With 256 by 256 tiles and tileCount 2 it is 512 by 512.
    BufferedImage image = new BufferedImage(tileWidth * tileCount, tileHeight * tileCount, BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics2D = image.createGraphics();

    for (int col = 0; col < tiles.length; col++) {
      for (int row = 0; row < tiles[col].length; row++) {
        Tile source = tiles[col][row];
        BufferedImage data = (BufferedImage) source.getUserObject();
        final int x = tileWidth * col;
        // Tile rows count upward while image y counts downward. With tileCount 2, row 0 is drawn
        // at y = tileHeight, and row 1 at y = 0.
        final int y = tileHeight * (tileCount - 1 - row);

        if (source.getLevel() == level) {
          graphics2D.drawImage(data, x, y, tileWidth, tileHeight, null);
        } else {
          // Worked example: target level 5, source level 3 gives levelDifference 2 and scale 4.
          // With columnOffset + col = 13 and source tileX 3, tx = 13 - 12 = 1. For a 256 pixel
          // wide source this gives an x offset of 64 and a width of 256 >> 2 = 64.
          final int levelDifference = level - source.getLevel();
          final int scale = 1 << levelDifference;
          final long tx = columnOffset + col - (source.getTileX() << levelDifference);
          final long ty = rowOffset + row - (source.getTileY() << levelDifference);
          final int subSampledOffsetX = (int) (data.getWidth() * tx / scale);
          // The row inside the coarse tile is flipped as well. With scale 4, ty = 2 and height
          // 256, the y offset is 256 * (4 - 1 - 2) / 4 = 64.
          final int subSampledOffsetY = (int) (data.getHeight() * (scale - 1 - ty) / scale);
          graphics2D.drawImage(
            data.getSubimage(
              subSampledOffsetX,
              subSampledOffsetY,
              Math.max(1, data.getWidth()  >> levelDifference),
              Math.max(1, data.getHeight() >> levelDifference)
            ),
             x, y, tileWidth, tileHeight,
            null
          );
        }
      }
    }
    graphics2D.dispose();
    return image;
  }
}
