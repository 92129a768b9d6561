/*
 * Presents a TiledRaster as a JAI PlanarImage whose tiles are decoded only when asked for. getTile
 * has the source's ImageDecoder fill a byte buffer for one tile. It then wraps those bytes in a
 * DataBuffer whose kind depends on bytes per pixel, reordering or widening samples where needed,
 * and builds a Raster at the tile's pixel origin. Only the most recently decoded tile is kept, in
 * three fields that getTile both reads and replaces.
 */
package com.luciad.internal.format.raster;

import com.luciad.format.raster.ImageDecoder;
import com.luciad.format.raster.TiledRaster;
import com.luciad.util.ApplicationException;
import com.luciad.util.SegmentBuffer;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Point;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;

import javax.media.jai.PlanarImage;

class DecodedTiledImage extends PlanarImage {

  private final static Logger sLogger = LoggerFactory.getLogger(DecodedTiledImage.class.getName());

  private final TiledRaster source;
  /**
   * Indices and raster of the single cached tile; cachedTile stays null until the first decode, so
   * the initial zero indices can never match a tile that was not decoded.
   */
  private int cachedTileX;
  private int cachedTileY;
  private Raster cachedTile;

  /**
   * Creates a new image.
   *
   * @param aSource a tiled source
   * @param aColorModel a color model, to be used when the source itself does not specify a compatible color model
   * @param aApplyColorModelToSingleBandImages a boolean indicating whether or not color models should be applied on single-band raster images
   * @param aMakeColorModelKeepIndexed a boolean indicating whether paletted color models should be preserved anyway
   */
  public DecodedTiledImage(TiledRaster aSource, ColorModel aColorModel,
                           boolean aApplyColorModelToSingleBandImages, boolean aMakeColorModelKeepIndexed) {
    // Bounds, tile size, sample model and color model all come from this layout; the two nulls
    // give PlanarImage no sources and no properties.
    super(ValueTiledImage.createLayout(aSource, aColorModel,
                                       aApplyColorModelToSingleBandImages, aMakeColorModelKeepIndexed),
          null, null);
    source = aSource;
  }

  @Override
  public Raster getTile(int aTileX, int aTileY) {
    // Indices outside the tile grid give null rather than an exception.
    if (aTileX < 0 || aTileX >= getNumXTiles() || aTileY < 0 || aTileY >= getNumYTiles()) {
      return null;
    }
    // A decode happens only for a different tile or when nothing is cached; repeated calls for the
    // same tile return the same Raster object.
    if ((cachedTileX != aTileX || cachedTileY != aTileY) || cachedTile == null) {

      int tileWidth = getTileWidth();
      int tileHeight = getTileHeight();
      int startX = aTileX * tileWidth;
      int startY = aTileY * tileHeight;
      int rasterSize = tileWidth * tileHeight;

      // Rounds the source pixel size up to whole bytes, e.g. 12 bits gives (12+7)/8 = 2 and 24
      // bits gives 3.
      int bytesPerPixel = (source.getPixelSize() + 7) / 8;
      // e.g. a 256x256 tile at 3 bytes per pixel needs 65536 * 3 = 196608 bytes.
      int byteCount = rasterSize * bytesPerPixel;
      SegmentBuffer segmentBuffer = new SegmentBuffer(byteCount);
      byte[] pixels = segmentBuffer.getBuffer();

      try {
        ImageDecoder decoder = source.getTileSource();
        if (source.getFileName() != null) {
          // The file name is used when set, otherwise the URL; the decoder receives the tile row
          // aTileY before the column aTileX.
          decoder.openRaster(source.getFileName(), source.getImageIndex(), tileWidth, tileHeight, aTileY, aTileX, segmentBuffer);
        } else {
          decoder.openRaster(source.getSourceUrl(), source.getImageIndex(), tileWidth, tileHeight, aTileY, aTileX, segmentBuffer);
        }
      } catch (ApplicationException e) {
        // Log instead of rethrowing, leaving the buffer with its current content.
        sLogger.error("Error while decoding raster data.", e);
      }

      DataBuffer dataBuffer;
      switch (bytesPerPixel) {
      case 2: {
        // Two bytes per pixel become one short per pixel; the sample model's data type picks an
        // unsigned or a signed buffer of rasterSize elements.
        dataBuffer = getSampleModel().getDataType() == DataBuffer.TYPE_USHORT ?
                     new DataBufferUShort(toShortArray(pixels), rasterSize) :
                     new DataBufferShort(toShortArray(pixels), rasterSize);
        break;
      }
      case 3: {
        // With a four-component color model, each RGB pixel gets an opaque alpha byte, so the
        // buffer holds rasterSize*4 bytes; otherwise the three bytes per pixel are used as
        // decoded.
        dataBuffer = getColorModel().getNumComponents() == 4 ?
                     new DataBufferByte(expandRgbToRgba(pixels), rasterSize * 4) :
                     new DataBufferByte(pixels, byteCount);
        break;
      }
      case 4: {
        // Four-byte pixels are reordered in place before wrapping.
        dataBuffer = new DataBufferByte(rotatePixelBytes(pixels), byteCount);
        break;
      }
      default: {
        // single-byte pixels
        dataBuffer = new DataBufferByte(pixels, byteCount);
      }
      }
      // The raster's origin is the tile's pixel origin, e.g. tile (2,1) of 256x256 tiles starts at
      // (512,256).
      Raster raster = Raster.createRaster(getSampleModel(), dataBuffer, new Point(startX, startY));
      cachedTileX = aTileX;
      cachedTileY = aTileY;
      cachedTile = raster;
    }
    return cachedTile;
  }

  /**
   * Reads each pair high byte first, e.g. 0x01,0x02 gives 0x0102 = 258; an odd trailing byte is
   * dropped by the halving.
   */
  private short[] toShortArray(byte[] bytes) {
    short[] shorts = new short[bytes.length / 2];
    int pos = 0;
    for (int i = 0; i < shorts.length; i++) {
      shorts[i] = (short) (bytes[pos++] << 8 | (bytes[pos++] & 0xFF));
    }
    return shorts;
  }

  private byte[] expandRgbToRgba(byte[] bytes) {
    // The output is a third larger, e.g. 6 input bytes for two pixels give 8 output bytes.
    byte[] rgba = new byte[bytes.length / 3 * 4];
    int i = 0;
    int j = 0;
    while (i < bytes.length) {
      rgba[j++] = bytes[i++];
      rgba[j++] = bytes[i++];
      rgba[j++] = bytes[i++];
      rgba[j++] = (byte) 255;
    }
    return rgba;
  }

  /**
   * Works on and returns the same array, e.g. the bytes A,R,G,B of one pixel become R,G,B,A.
   */
  private byte[] rotatePixelBytes(byte[] bytes) {
    for (int i = 0; i < bytes.length; i += 4) {
      // ARGB -> RGBA
      byte t = bytes[i];
      bytes[i] = bytes[i + 1];
      bytes[i + 1] = bytes[i + 2];
      bytes[i + 2] = bytes[i + 3];
      bytes[i + 3] = t;
    }
    return bytes;
  }

}
