package com.luciad.format.raster;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.util.Buffer2;

import java.awt.Image;
import java.awt.image.ColorModel;

/**
 * Tile raster backed by DEM data. This class just wraps the TiledRaster.
 */
class DemTileRaster implements RasterData {

  private final TiledRaster tile;

  DemTileRaster(String aName, Buffer2 col, DemHeader aHeader, TileIndex tileIndex, ILcdInputStreamFactory aStreamFactory) {
    // The header size is the size of the whole raster, not of a single tile.
    int lTileWidth = aHeader.width;
    int lTileHeight = aHeader.height;

    // rasters larger than 2048 pixels in either direction are split into tiles of 1024 x 1024
    boolean lTiling = !(lTileWidth <= 2048 && lTileHeight <= 2048);

    // create a decoder for these tiles
    ALcdTileDecoder lTileDecoder = new DemDecoderBase(tileIndex, aHeader);
    // The stream factory is set on the decoder before the TiledRaster takes ownership of it.
    lTileDecoder.setInputStreamFactory(aStreamFactory);
    // For example, 3000 x 1500 exceeds 2048 in width and is split into 1024 x 1024 tiles, while
    // 2048 x 2048 stays a single 2048 x 2048 tile. Pixels are 16 bits wide.
    tile = new TiledRaster(aName,
                           0,
                           lTileWidth,
                           lTileHeight,
                           lTiling ? 1024 : lTileWidth,
                           lTiling ? 1024 : lTileHeight,
                           lTileDecoder,
                           col,
                           16,
                           -32767, null
    );
  }

  /**
   * Every RasterData method below delegates unchanged to the wrapped TiledRaster.
   */
  @Override
  public int getOffsetX() {
    return tile.getOffsetX();
  }

  @Override
  public int getOffsetY() {
    return tile.getOffsetY();
  }

  @Override
  public int getWidth() {
    return tile.getWidth();
  }

  @Override
  public int getHeight() {
    return tile.getHeight();
  }

  @Override
  public int getType() {
    return tile.getType();
  }

  @Override
  public int getPixelSize() {
    return tile.getPixelSize();
  }

  @Override
  public ColorModel getColorModel() {
    return tile.getColorModel();
  }

  @Override
  public boolean isAllDefault() {
    return tile.isAllDefault();
  }

  @Override
  public int retrieveValue(int x, int y) {
    return tile.retrieveValue(x, y);
  }

  /**
   * Creates an image of this raster with the default color model as returned by {@link #getColorModel()}.
   */
  @Override
  public Image createImage() {
    return tile.createImage();
  }

  /**
   * Creates an image of this raster with the given color model.
   */
  @Override
  public Image createImage(ColorModel aColorModel) {
    return tile.createImage(aColorModel);
  }

  /**
   * Creates an image of the given region of this raster with the default color
   * model as returned by {@link #getColorModel()}.
   */
  @Override
  public Image createImage(int tx, int ty, int tWidth, int tHeight) {
    return tile.createImage(tx, ty, tWidth, tHeight);
  }

  /**
   * Creates an image of the given region of this raster with the given color model.
   */
  @Override
  public Image createImage(int tx, int ty, int tWidth, int tHeight, ColorModel aColorModel) {
    return tile.createImage(tx, ty, tWidth, tHeight, aColorModel);
  }

}
