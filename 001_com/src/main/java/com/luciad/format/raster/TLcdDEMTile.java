/*
 * Presents a DEM raster as a subtiled elevation tile by building one TLcdBufferedTile from the
 * type A record and profile index, then forwarding every interface call to it. The buffered tile
 * asks the anonymous decoder for each subtile. The decoder wraps the raw stream in a
 * TLcdDEMInputStream, seeks to the first profile and hands decoding of the requested subtile to
 * TLcdDEMTileDecoder.decodeTypeBRecords. Tile width and height come straight from the type A
 * record.
 */
package com.luciad.format.raster;

import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdCodecException;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;

class TLcdDEMTile implements ILcdSubtiledTile {

  private TLcdBufferedTile bufferedTile;

  /**
   * The record and profile index are captured by the decoder and used on every later subtile read,
   * so they must describe the same file as aFileName.
   */
  TLcdDEMTile(String aFileName, ILcdBuffer aBuffer, final TLcdDEMTileDecoder.TypeARecord aRecordA, final TLcdDEMProfileIndex aProfileIndex) {
    int tile_width = aRecordA.width;
    int tile_height = aRecordA.height;
    // Sub tiles of 1024 are used when the raster is larger than 2048 in either direction; the
    // depth of 16 holds the elevation values and -32767 is the no data value.
    boolean shouldSubTile = tile_width > 2048 || tile_height > 2048;
    // The test is strict and applies to each side: a 3000x500 raster gets 1024x1024 subtiles,
    // while a 2048x2048 raster stays a single full-size subtile.
    bufferedTile = new TLcdBufferedTile(aFileName, 0, tile_width, tile_height, shouldSubTile ? 1024 : tile_width, shouldSubTile ? 1024 : tile_height,
                                        new ALcdTileDecoder() {
                                          @Override
                                          protected ILcdTileInfo readTileFromStream(InputStream aInputStream, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer) throws TLcdCodecException {
                                            try {
                                              // A fresh wrapper per call starts in line-record
                                              // mode with its own buffer, so no read position or
                                              // mode carries over between subtile reads.
                                              TLcdDEMInputStream demInputStream = new TLcdDEMInputStream(aInputStream);
                                              // Every subtile read starts from the first profile
                                              // whatever its row and column; the subtile indices
                                              // and profile index passed on are what let the
                                              // decoder find its part.
                                              demInputStream.seek(aProfileIndex.offsets[0]);
                                              return TLcdDEMTileDecoder.decodeTypeBRecords(demInputStream, aSubTileWidth, aSubTileHeight, aSubTileRowIndex, aSubTileColumnIndex, aBuffer, aRecordA, aProfileIndex);
                                            } catch (IOException e) {
                                              // Read failures surface as codec exceptions so they
                                              // fit the decoder's declared throws clause.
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
  public Image createImage(int aX, int aY, int aWidth, int aHeight) {
    return bufferedTile.createImage(aX, aY, aWidth, aHeight);
  }

  @Override
  public Image createImage(int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel) {
    return bufferedTile.createImage(aX, aY, aWidth, aHeight, aColorModel);
  }
}
