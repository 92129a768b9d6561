/*
 * Copies every tile of a RenderedImage into a fixed Raster grid at construction and serves getTile
 * from that grid, so later reads never go back to the source image.
 */
package com.luciad.internal.fusion.core.codec2;

import com.luciad.internal.imaging.image.AbstractRenderedImage;

import java.awt.image.Raster;
import java.awt.image.RenderedImage;

class TiledImageSnapshot extends AbstractRenderedImage {
  private final Raster[][] tiles;

  public TiledImageSnapshot(RenderedImage image) {
    this.width = image.getWidth();
    this.height = image.getHeight();
    this.tileWidth = image.getTileWidth();
    this.tileHeight = image.getTileHeight();
    this.sampleModel = image.getSampleModel();
    this.sampleModel = sampleModel.createCompatibleSampleModel(width, height);
    this.colorModel = image.getColorModel();
    // Tiles are fetched for indices 0 to count-1 in each direction and stored as [tileX][tileY],
    // the same order getTile uses to look them up.
    this.tiles = new Raster[image.getNumXTiles()][image.getNumYTiles()];
    for (int i = 0; i < image.getNumXTiles(); i++) {
      for (int j = 0; j < image.getNumYTiles(); j++) {
        tiles[i][j] = image.getTile(i, j);
      }
    }
  }

  public Raster getTile(int tileX, int tileY) {
    return tiles[tileX][tileY];
  }
}
