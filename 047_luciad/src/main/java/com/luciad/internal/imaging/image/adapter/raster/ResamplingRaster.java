package com.luciad.internal.imaging.image.adapter.raster;

import com.luciad.band.BandSemantics;
import com.luciad.format.raster.RasterData;
import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.Tile;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.util.List;

/**
 * Tiled image view of a whole raster level. Tiles are copied straight from source tiles when the
 * layout allows, and otherwise sampled one value at a time.
 */
class ResamplingRaster extends TileAdapterBase {

  private final int sourceTileWidth;
  private final int sourceTileHeight;
  private final boolean aligned;

  public ResamplingRaster(RasterLevel raster, List<BandSemantics> semantics) {
    super(raster);

    Tile firstTile = this.raster.retrieveTile(0, 0);

    if (null == firstTile) {
      // no tile available: derive the tile size from the pixel density
      double pixelDensity = this.raster.getPixelDensity();
      // A density of 0 is treated as 1 so tiles don't collapse to zero size. The scale is
      // sqrt(density): density 4 with a raster tile width of 100 gives tileWidth 200.
      if (0 == pixelDensity) pixelDensity = 1;
      double scale = Math.sqrt(pixelDensity);
      this.tileWidth = (int) (scale * this.raster.getTileWidth());
      this.tileHeight = (int) (scale * this.raster.getTileHeight());
      this.sourceTileWidth = this.tileWidth;
      this.sourceTileHeight = this.tileHeight;
    } else {
      // tile size of this image
      if (firstTile instanceof RasterData) {
        // Target tiles use the RasterData offsets as their size, while the source tile size below
        // uses the full width and height.
        this.tileWidth = ((RasterData) firstTile).getOffsetX();
        this.tileHeight = ((RasterData) firstTile).getOffsetY();
      } else {
        this.tileWidth = firstTile.getWidth();
        this.tileHeight = firstTile.getHeight();
      }

      // tile size of the original raster
      this.sourceTileWidth = firstTile.getWidth();
      this.sourceTileHeight = firstTile.getHeight();
    }

    // Image size is whole source tiles times the tile counts: 256 px x 4 columns = 1024.
    this.width = sourceTileWidth * this.raster.getTileColumnCount();
    this.height = sourceTileHeight * this.raster.getTileRowCount();
    this.colorModel = createColorModel(raster, firstTile, semantics);
    this.sampleModel = colorModel.createCompatibleSampleModel(1, 1);

    // Copying needs a first tile, a geographic tile size within 1e-6 of bounds/count, and a source
    // tile size that is a whole multiple of the target size (e.g. 512 and 256).
    aligned = firstTile != null &&
              // check if the raster column/row dimensions are aligned with the tiles
              Math.abs(raster.getTileWidth() - raster.getBounds().getWidth() / raster.getTileColumnCount()) < 1e-6 &&
              Math.abs(raster.getTileHeight() - raster.getBounds().getHeight() / raster.getTileRowCount()) < 1e-6 &&
              // we can only copy images if there is a simple relation between the block dimensions
              sourceTileWidth % this.tileWidth == 0 && sourceTileHeight % this.tileHeight == 0;
  }

  @Override
  public Raster createRaster(int targetTileX, int targetTileY) {
    BufferedImage tile = createBufferedTile();

    if (aligned) {
      // compute position of target tile in original raster
      int orgX = targetTileX * this.tileWidth;
      int orgY = targetTileY * this.tileHeight;

      // compute original tile containing target tile
      int orgTileX = orgX / this.sourceTileWidth;
      int orgTileY = orgY / this.sourceTileHeight;

      // retrieveTile takes the row first, then the column.
      Tile orgTile = this.raster.retrieveTile(orgTileY, orgTileX);
      if (orgTile == null) {
        // the original tile was not available, so fill tile with default value
        fillTile(targetTileX, targetTileY, tile, true);
      } else if (orgTile.getWidth() != sourceTileWidth || orgTile.getHeight() != sourceTileHeight) {
        // tiles must be aligned
        fillTile(targetTileX, targetTileY, tile, false);
      } else {
        // offset of tile in parent
        int offX = orgX % this.sourceTileWidth;
        int offY = orgY % this.sourceTileHeight;

        // copy it
        Image orgTileImage = orgTile.createImage(offX, offY, tileWidth, tileHeight, getColorModel());
        copyImage(orgTile, orgTileImage, offX, offY, tile, 0, 0, tileWidth, tileHeight);
      }
    } else {
      // resample the original raster
      fillTile(targetTileX, targetTileY, tile, false);
    }
    return createTileRaster(targetTileX, targetTileY, tile);
  }

  /**
   * Samples each target pixel at its geographic centre. With defaultOnly set, every pixel gets the
   * raster's default value.
   */
  protected void fillTile(int targetTileX, int targetTileY, BufferedImage tile, boolean defaultOnly) {
    // pixel size derived from the raster bounds and the image dimensions
    double x0 = this.raster.getBounds().getLocation().getX();
    double dx = this.raster.getBounds().getWidth() / this.width;
    double y0 = this.raster.getBounds().getLocation().getY();
    double dy = this.raster.getBounds().getHeight() / this.height;

    boolean singleBand = this.sampleModel.getNumBands() == 1;
    for (int y = 0; y < tileHeight; y++) {
      for (int x = 0; x < tileWidth; x++) {
        int pixelX = tileWidth * targetTileX + x;
        int pixelY = tileHeight * targetTileY + y;
        double sourceX = x0 + (0.5 + pixelX) * dx;
        // Image rows count downward while geographic Y counts upward. Row 0 therefore samples y0 +
        // (height - 0.5) * dy, just below the top edge.
        double sourceY = y0 + (this.height - pixelY + 0.5 - 1) * dy;

        int value = defaultOnly ? this.raster.getDefaultValue() : this.raster.retrieveValue(sourceX, sourceY);
        // A single band stores the value as a sample; otherwise the value is written as a packed
        // RGB pixel.
        if (singleBand) {
          tile.getRaster().setSample(x, y, 0, value);
        } else {
          tile.setRGB(x, y, value);
        }
      }
    }
  }
}
