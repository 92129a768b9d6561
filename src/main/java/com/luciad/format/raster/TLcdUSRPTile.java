/*
 * Wraps a decoded tile so that it also carries the zone descriptor of its image. Every ILcdTile
 * method forwards unchanged to the wrapped tile, so size, type, colors, values and images are
 * exactly the wrapped tile's; only getUSRPZoneDescriptor adds data. The decoder wraps each tile of
 * an image with one shared descriptor, so all tiles of an image report the same zone and scale.
 */
package com.luciad.format.raster;

import java.awt.Image;
import java.awt.image.ColorModel;

/**
 * A tile of a USRP, ASRP or ADRG image: the pixels of the decoded image's tile, and the image's zone.
 */
public class TLcdUSRPTile implements ILcdTile {

  private final ILcdTile fTile;
  /**
   * Shared by the tiles of one image, and never null when the tile is built by the decoder.
   */
  private final TLcdUSRPZoneDescriptor fZoneDescriptor;

  public TLcdUSRPTile(ILcdTile aTile, TLcdUSRPZoneDescriptor aZoneDescriptor) {
    fTile = aTile;
    fZoneDescriptor = aZoneDescriptor;
  }

  public TLcdUSRPZoneDescriptor getUSRPZoneDescriptor() {
    return fZoneDescriptor;
  }

  @Override
  public int getWidth() {
    return fTile.getWidth();
  }

  @Override
  public int getHeight() {
    return fTile.getHeight();
  }

  @Override
  public int getType() {
    return fTile.getType();
  }

  @Override
  public int getPixelSize() {
    return fTile.getPixelSize();
  }

  @Override
  public ColorModel getColorModel() {
    return fTile.getColorModel();
  }

  @Override
  public boolean isAllDefault() {
    return fTile.isAllDefault();
  }

  @Override
  public int retrieveValue(int aPixelOffset, int aBand) {
    // Offsets and bands are passed through unchecked, so their valid ranges are those of the
    // wrapped tile.
    return fTile.retrieveValue(aPixelOffset, aBand);
  }

  @Override
  public Image createImage() {
    return fTile.createImage();
  }

  @Override
  public Image createImage(int aMinI, int aMinJ, int aDI, int aDJ) {
    return fTile.createImage(aMinI, aMinJ, aDI, aDJ);
  }

  @Override
  public Image createImage(int aMinI, int aMinJ, int aDI, int aDJ, ColorModel aDefCM) {
    return fTile.createImage(aMinI, aMinJ, aDI, aDJ, aDefCM);
  }
}
