/*
 * Presents a buffered tile as a JAI planar image whose tiles are decoded on demand. The layout,
 * color model and sample model come from TileRenderedImage.createLayout at construction. getTile
 * asks the tile's decoder for one tile's bytes, read by file name when one is set and by URL
 * otherwise, and wraps them in a data buffer shaped to the pixel size and color model. Only the
 * most recently built raster is kept, so repeated requests for the same tile skip decoding.
 */
package com.luciad.internal.format.raster;

import com.luciad.format.raster.ILcdTileDecoder;
import com.luciad.format.raster.TLcdBufferedTile;
import com.luciad.util.TLcdBuffer;
import com.luciad.util.TLcdCodecException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Point;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.SampleModel;

import javax.media.jai.PlanarImage;

class BufferedTileRenderedImage
    extends PlanarImage {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(BufferedTileRenderedImage.class.getName());

  private final TLcdBufferedTile bufferedTile;
  /**
   * Column and row of cachedRaster. Both start at 0, so the null check on cachedRaster is what
   * stops a first request for tile (0,0) from counting as a cache hit.
   */
  private int cachedColumn;
  private int cachedRow;
  private Raster cachedRaster;

  public BufferedTileRenderedImage(TLcdBufferedTile aBufferedTile,
                                   ColorModel aColorModel, boolean aSigned, boolean aKeepLargeIndexColorModel) {
    super(
        TileRenderedImage.createLayout(aBufferedTile, aColorModel, aSigned, aKeepLargeIndexColorModel),
        null,
        null
    );
    bufferedTile = aBufferedTile;
  }

  @Override
  public Raster getTile(int aColumn, int aRow) {
    // Column or row indices outside the tile grid yield null rather than an exception.
    if (aColumn >= 0 && aColumn < getNumXTiles() &&
        aRow >= 0 && aRow < getNumYTiles()) {

      // is it cached?
      if (cachedColumn != aColumn || cachedRow != aRow || cachedRaster == null) {

        int tile_width = getTileWidth();
        int tile_height = getTileHeight();

        final int tile_x = aColumn * tile_width;
        final int tile_y = aRow * tile_height;

        final int size = tile_width * tile_height;
        // Bytes per pixel, rounded up: 8 bits gives 1, 12 or 16 give 2, 24 gives 3 and 32 gives 4.
        // The buffer holds that many bytes for every pixel of a full tile.
        final int band_count = (bufferedTile.getPixelSize() + 7) / 8;
        final int buffer_size = size * band_count;
        final TLcdBuffer buffer = new TLcdBuffer(buffer_size);
        byte[] data = buffer.getByte();
        try {
          final ILcdTileDecoder tile_decoder = bufferedTile.getTileDecoder();
          if (bufferedTile.getFileName() != null) {
            tile_decoder.readTile(
                bufferedTile.getFileName(),
                bufferedTile.getImageIndex(),
                tile_width,
                tile_height,
                aRow,
                aColumn,
                buffer
            );
          } else {
            tile_decoder.readTile(
                bufferedTile.getURL(),
                bufferedTile.getImageIndex(),
                tile_width,
                tile_height,
                aRow,
                aColumn,
                buffer
            );
          }
        } catch (TLcdCodecException exception) {
          // A decoding failure is only logged. The raster is still built from whatever the buffer
          // holds, so the caller gets a tile rather than an exception.
          sLogger.error("Error while decoding raster data.", exception);
        }

        DataBuffer data_buffer;
        switch (band_count) {
        case 2:
          // Two-byte pixels become 16-bit samples, unsigned or signed to match the sample model's
          // data type.
          if (getSampleModel().getDataType() == DataBuffer.TYPE_USHORT) {
            data_buffer = new DataBufferUShort(bytesToShorts(data), size);
          } else {
            data_buffer = new DataBufferShort(bytesToShorts(data), size);
          }
          break;
        case 3:
          // Three-byte RGB data meets a four-component color model when that model carries alpha.
          // Each pixel then gains an opaque alpha byte, making the buffer size*4 bytes.
          if (getColorModel().getNumComponents() == 4) {
            data_buffer = new DataBufferByte(expandRgbToRgba(data), size * 4);
          } else {
            data_buffer = new DataBufferByte(data, buffer_size);
          }
          break;
        case 4: // assume 32-bit ARGB
          data_buffer = new DataBufferByte(rotateArgbToRgba(data), buffer_size);
          break;
        default:
          data_buffer = new DataBufferByte(data, buffer_size);
        }

        SampleModel sample_model = getSampleModel();
        // Placing the raster at the tile's origin in image coordinates keeps its samples aligned
        // with the image grid; for example, column 2 with 256-pixel tiles starts at x 512.
        Raster raster = Raster.createRaster(sample_model, data_buffer, new Point(tile_x, tile_y));

        // cache for quick access
        cachedColumn = aColumn;
        cachedRow = aRow;
        cachedRaster = raster;
      }
      return cachedRaster;
    } else {
      return null;
    }
  }

  /**
   * Pairs bytes big-endian into shorts, so 0x01,0x02 becomes 0x0102 = 258 and 0xFF,0xFE becomes
   * -2. An odd trailing byte is dropped.
   */
  private short[] bytesToShorts(byte[] aByteData) {
    short[] shortData = new short[aByteData.length / 2];
    // big endian conversion
    for (int i = 0, j = 0; i < shortData.length; i++) {
      shortData[i] = (short) ((aByteData[j++] << 8) | (aByteData[j++] & 0xFF));
    }
    return shortData;
  }

  /**
   * Copies each three-byte RGB pixel into a four-byte slot with alpha 0xFF, so 6 input bytes give
   * 8 output bytes.
   */
  private byte[] expandRgbToRgba(byte[] aByteData) {
    byte[] data = new byte[(aByteData.length / 3) * 4];
    for (int i = 0, j = 0; i < aByteData.length; i += 3, j += 4) {
      data[j] = aByteData[i];
      data[j + 1] = aByteData[i + 1];
      data[j + 2] = aByteData[i + 2];
      data[j + 3] = (byte) 0xFF;
    }
    return data;
  }

  /**
   * Moves the first byte of each four-byte pixel to the end, turning A,R,G,B into R,G,B,A. The
   * input array itself is changed and returned.
   */
  private byte[] rotateArgbToRgba(byte[] aByteData) {
    // In-place rotate
    for (int i = 0; i < aByteData.length; i += 4) {
      byte b = aByteData[i];
      aByteData[i] = aByteData[i + 1];
      aByteData[i + 1] = aByteData[i + 2];
      aByteData[i + 2] = aByteData[i + 3];
      aByteData[i + 3] = b;
    }
    return aByteData;
  }

}
