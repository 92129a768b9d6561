package com.luciad.format.raster;

import java.awt.Image;
import java.awt.image.ColorModel;

/**
 * Every method forwards unchanged to bufferedTile. This class adds no behaviour, so subtile
 * layout, pixel values, default state and images all come from that tile.
 */
class TLcdDEMTile implements ILcdSubtiledTile {

  private TLcdBufferedTile bufferedTile;

  @Override
  public int getSubTileWidth() {
    return bufferedTile.getSubTileWidth();
  }

  @Override
  public int getSubTileHeight() {
    return bufferedTile.getSubTileHeight();
  }

  @Override
  public int getWidth() {
    return bufferedTile.getWidth();
  }

  @Override
  public int getHeight() {
    return bufferedTile.getHeight();
  }

  @Override
  public int getType() {
    return bufferedTile.getType();
  }

  @Override
  public int getPixelSize() {
    return bufferedTile.getPixelSize();
  }

  @Override
  public ColorModel getColorModel() {
    return bufferedTile.getColorModel();
  }

  @Override
  public boolean isAllDefault() {
    return bufferedTile.isAllDefault();
  }

  @Override
  public int retrieveValue(int aX, int aY) {
    return bufferedTile.retrieveValue(aX, aY);
  }

  @Override
  public Image createImage() {
    return bufferedTile.createImage();
  }

  @Override
  public Image createImage(int aX, int aY, int aWidth, int aHeight) {
    return bufferedTile.createImage(aX, aY, aWidth, aHeight);
  }

  @Override
  public Image createImage(int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel) {
    return bufferedTile.createImage(aX, aY, aWidth, aHeight, aColorModel);
  }
}
