/*
 * Exposes one DEM file as a single sub-tiled raster tile by forwarding every ILcdSubtiledTile
 * method to a TLcdBufferedTile. The buffered tile does the loading: it hands an input stream to
 * the anonymous decoder built in the constructor. That decoder positions the stream at the first
 * profile in the profile index and lets TLcdDEMTileDecoder decode the B-records for the requested
 * sub-tile. Pixels are 16-bit elevations, with -32767 marking no data, matching the default value
 * used by the decoder that builds the raster.
 */
package com.luciad.format.raster;

import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdCodecException;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;

// An ILcdTile implementation that feeds off a DEM file. It supports sub-tiling.
class TLcdDEMTile implements ILcdSubtiledTile {

  /**
   * Owns the sizes, buffer and decoder; all getters and image creation methods below just delegate
   * to it.
   */
  private final TLcdBufferedTile bufferedTile;

  /**
   * Width and height come from the A record. A raster wider or taller than 2048 is split into 1024
   * x 1024 sub-tiles, so a 3000 x 1500 raster uses 1024 x 1024 sub-tiles. A 2048 x 2048 raster
   * stays one sub-tile of 2048 x 2048.
   */
  TLcdDEMTile(String aFileName, ILcdBuffer aBuffer, final TLcdDEMTileDecoder.TypeARecord aRecordA, final TLcdDEMProfileIndex aProfileIndex) {
    int tile_width = aRecordA.width;
    int tile_height = aRecordA.height;

    // Internal settings
    // Use sub tiling when rasters become larger than 2048 in either direction, using 1024 sub tiles.
    final boolean shouldSubTile = tile_width > 2048 || tile_height > 2048;
    // Set the depth to 16 to cater for the 16 bit values for elevation
    // Set the no data value to -32767
    bufferedTile = new TLcdBufferedTile(aFileName, 0, tile_width, tile_height, shouldSubTile ? 1024 : tile_width, shouldSubTile ? 1024 : tile_height,
                                        new ALcdTileDecoder() {
                                          @Override
                                          protected ILcdTileInfo readTileFromStream(InputStream aInputStream, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer) throws TLcdCodecException {
                                            try {
                                              TLcdDEMInputStream demInputStream = new TLcdDEMInputStream(aInputStream);
                                              // Each sub-tile read wraps the given stream in a
                                              // fresh DEM stream and seeks to the first profile's
                                              // recorded offset before decoding. This requires the
                                              // index to hold at least one profile.
                                              demInputStream.seek(aProfileIndex.offsets[0]);
                                              return TLcdDEMTileDecoder.decodeTypeBRecords(demInputStream, aSubTileWidth, aSubTileHeight, aSubTileRowIndex, aSubTileColumnIndex, aBuffer, aRecordA, aProfileIndex);
                                            } catch (IOException e) {
                                              // readTileFromStream may only throw
                                              // TLcdCodecException, so read errors are rewrapped
                                              // with the original exception kept as the cause.
                                              throw new TLcdCodecException(e.getMessage(), e);
                                            }
                                          }
                                        }, aBuffer, 16, -32767, null);
  }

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
  public Image createImage(ColorModel aColorModel) {
    return bufferedTile.createImage(aColorModel);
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
