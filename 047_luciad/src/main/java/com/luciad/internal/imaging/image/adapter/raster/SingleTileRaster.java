package com.luciad.internal.imaging.image.adapter.raster;

import com.luciad.band.BandSemantics;
import com.luciad.format.raster.RasterData;
import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.Tile;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.util.List;

/**
 * Tiled image view of a single raster tile.
 */
class SingleTileRaster extends TileAdapterBase {

  private final Tile tile;

  /**
   * Creates this raster.
   *
   * @param raster    The raster the tile belongs to.
   * @param tile      The tile to wrap.
   * @param semantics The semantics of the input data, used for creating the color model.
   */
  public SingleTileRaster(RasterLevel raster, Tile tile, List<BandSemantics> semantics) {
    super(raster);
    this.tile = tile;

    if (this.tile instanceof RasterData) {
      RasterData rasterData = (RasterData) this.tile;
      // Tile size comes from the RasterData offsets, but the image size below is the full tile, so
      // the tiles on the right and bottom edges can be partial.
      this.tileWidth = rasterData.getOffsetX();
      this.tileHeight = rasterData.getOffsetY();
    } else {
      this.tileWidth = this.tile.getWidth();
      this.tileHeight = this.tile.getHeight();
    }

    this.width = this.tile.getWidth();
    this.height = this.tile.getHeight();

    this.colorModel = createColorModel(raster, this.tile, semantics);
    this.sampleModel = colorModel.createCompatibleSampleModel(1, 1);
  }

  @Override
  protected Raster createRaster(int arrayX, int arrayY) {
    int x = arrayX * this.tileWidth;
    int y = arrayY * this.tileHeight;

    // Edge tiles are clamped: with width 300 and tileWidth 256, the second column is 44 pixels
    // wide.
    int clampedTileWidth = Math.min(this.width - x, tileWidth);
    int clampedTileHeight = Math.min(this.height - y, tileHeight);
    Image image = this.tile.createImage(x, y, clampedTileWidth, clampedTileHeight);

    // this code can only convert rendered images that cover the full tile
    if (image instanceof RenderedImage &&
        clampedTileWidth == this.tileWidth && clampedTileHeight == this.tileHeight) {
      RenderedImage renderedImage = (RenderedImage) image;

      // The data is read over the image's own bounds, then moved to the position of tile (arrayX,
      // arrayY).
      return translateTile(arrayX, arrayY, renderedImage.getData(new Rectangle(renderedImage.getMinX(), renderedImage
          .getMinY(), renderedImage.getWidth(), renderedImage.getHeight())));
    } else {
      // Partial or non-rendered images go into a fresh full-size tile. Pixels outside the clamped
      // area keep whatever createBufferedTile put there.
      BufferedImage validImage = createBufferedTile();
      copyImage(tile, image, x, y, validImage, 0, 0, clampedTileWidth, clampedTileHeight);

      return createTileRaster(arrayX, arrayY, validImage);
    }
  }
}
