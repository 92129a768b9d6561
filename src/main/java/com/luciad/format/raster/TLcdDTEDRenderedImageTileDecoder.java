/*
 * Reads the header of a DTED file once to build a fixed image descriptor, then decodes any
 * rectangle of its elevation posts on demand into band 0 of a caller's raster. The constructor and
 * each decodePixels call open their own stream from the factory and close it in a finally block,
 * so decoding keeps no open stream between calls. Samples are stored column by column in the file,
 * so decodePixels skips to a column, reads the needed run of posts, and then skips to the same run
 * in the next column.
 */
package com.luciad.format.raster;

import com.luciad.internal.imaging.format.ALinRenderedImageTileDecoder;
import com.luciad.internal.imaging.format.TLinDecodedRenderedImageDescriptor;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamUtil;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.InputStream;

/**
 * This image tile decoder reads a DTED file.
 */
class TLcdDTEDRenderedImageTileDecoder extends ALinRenderedImageTileDecoder {

  private static final int UHL_SIZE = 80;
  private static final int TWO_BYTE_RANGE = 0x8000;
  private static final byte SIGN_FLAG_MASK = (byte) 0x40;
  private ILcdInputStreamFactory inputStreamFactory;
  private TLinDecodedRenderedImageDescriptor descriptor;

  /**
   * Throws IOException if the stream cannot be opened or the cell header cannot be decoded; the
   * stream is closed either way.
   */
  public TLcdDTEDRenderedImageTileDecoder(String aSourceName, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    super(aSourceName);
    inputStreamFactory = aInputStreamFactory;
    InputStream stream = null;
    try {
      stream = aInputStreamFactory.createInputStream(aSourceName);
      TLcdDTEDCellDescriptor cellDescriptor = TLcdDTEDCellDescriptor.decode(stream);
      descriptor = new DTEDImageDescriptor(cellDescriptor);
    } finally {
      if (stream != null) {
        stream.close();
      }
    }
  }

  @Override
  public TLinDecodedRenderedImageDescriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public void decodePixels(int aX, int aY, int aWidth, int aHeight, WritableRaster aRasterSFCT) throws IOException {
    byte[] byte_buffer = new byte[15];
    InputStream stream = null;

    try {
      stream = inputStreamFactory.createInputStream(getSourceName());
      TLcdInputStreamUtil.readFully(stream, byte_buffer, 0, 3);
      String head = new String(byte_buffer, 0, 3);
      // A file that starts with "UHL" has 80 more bytes skipped before the common skip, so both
      // layouts arrive at the same two size fields.
      if (head.equalsIgnoreCase("UHL")) {
        TLcdInputStreamUtil.skipAll(stream, TLcdDTEDRenderedImageTileDecoder.UHL_SIZE);
      }
      TLcdInputStreamUtil.skipAll(stream, 278);
      TLcdInputStreamUtil.readFully(stream, byte_buffer, 0, 4);
      String value_string = new String(byte_buffer, 0, 4);
      // The first four-character field is taken as the column height in posts and the second as
      // the width; text that is not a number throws NumberFormatException.
      int height = Integer.valueOf(value_string.trim());

      TLcdInputStreamUtil.readFully(stream, byte_buffer, 0, 4);
      value_string = new String(byte_buffer, 0, 4);
      int width = Integer.valueOf(value_string.trim());
      if (width <= 0 || height <= 0) {
        throw new IOException("Invalid DTED cell size [" + width + " x " + height + "]");
      }

      int count = aWidth * aHeight * 2;
      byte[] values = new byte[count];
      // Each column takes height + 6 two-byte words. Example: height 121, aX 2, aY 0, aHeight 121
      // gives 3067 + 2 * (2 * 127 + 0) = 3575 bytes.
      long skip1 = 3067 + 2 * (aX * (height + 5 + 1) + height - aY - aHeight);
      // Skips the aY posts left in this column, 12 bytes of framing and the height - aY - aHeight
      // posts below the next run.
      long skip2 = 12 + 2 * (height - aHeight);
      TLcdInputStreamUtil.skipAll(stream, skip1);
      boolean twos_complement = false;
      for (int col = 0; col < aWidth; col++) {
        // Posts are read from the bottom of the run upward, so filling starts at the last row and
        // moves up one row per read.
        int index = (aHeight - 1) * aWidth + col;
        index = 2 * index;
        for (int row = 0; row < aHeight; row++) {
          byte value1 = (byte) stream.read();
          byte value2 = (byte) stream.read();

          // A set top bit is read as sign and magnitude: bytes 0x80 0x05 become -5, stored as 0xFF
          // 0xFB.
          if (value1 < 0) {
            // The 0x40 bit on a negative word, unless the pair is 0xFF 0xFF, flags the tile as
            // holding two's complement data.
            if ((value1 & SIGN_FLAG_MASK) != 0 && !(value1 == -1 && value2 == -1)) {
              //calculate the two's complement
              twos_complement = true;
            }
            int value = -(((value1 & 0x7F) << 8) | (value2 & 0xFF));
            value1 = (byte) (value >> 8);
            value2 = (byte) value;
          }
          values[index] = value1;
          values[index + 1] = value2;
          index -= aWidth * 2;
        }
        if (col < aWidth - 1) {
          TLcdInputStreamUtil.skipAll(stream, skip2);
        }
      }
      // Undoes the first pass for every negative value in the tile: raw 0xFF 0xFB was read as
      // -32763 and 0x8000 + 32763 = 65531 casts to short -5.
      if (twos_complement) {
        for (int row = 0; row < aHeight; row++) {
          int index = row * aWidth * 2;
          for (int col = 0; col < aWidth; col++) {
            byte value1 = values[index];
            if (value1 < 0) {
              byte value2 = values[index + 1];
              int value = (short) (TLcdDTEDRenderedImageTileDecoder.TWO_BYTE_RANGE -
                                   (((value1) << 8) | (value2 & 0xFF)));
              values[index] = (byte) (value >> 8);
              values[index + 1] = (byte) value;
            }
            index += 2;
          }
        }
      }
      for (int y = 0; y < aHeight; y++) {
        int index = y * aWidth * 2;
        for (int x = 0; x < aWidth; x++) {
          int value1 = values[index++];
          int value2 = values[index++];
          int value = (value1 << 8) | (value2 & 0xFF);
          aRasterSFCT.setSample(aX + x, aY + y, 0, value);
        }
      }
    } finally {
      if (stream != null) {
        stream.close();
      }
    }
  }

  private static class DTEDImageDescriptor extends TLinDecodedRenderedImageDescriptor {
    private static final int TILE_SIZE = 301;
    private final TLcdLonLatBounds bounds;

    private DTEDImageDescriptor(TLcdDTEDCellDescriptor aCellDescriptor) {
      // The image is one post wider and taller than the cell's tile size, with tiles capped at
      // 301; a tile width of 1200 gives a 1201-wide image with 301-wide tiles.
      super(aCellDescriptor.getTileWidth() + 1,
            aCellDescriptor.getTileHeight() + 1,
            Math.min(aCellDescriptor.getTileWidth() + 1, TILE_SIZE),
            Math.min(aCellDescriptor.getTileHeight() + 1, TILE_SIZE),
            null,
            TLinImageSemanticsUtil.getSampleModel(TLcdDTEDMultilevelRasterDecoder.createSemantics(false),
                                                  aCellDescriptor.getTileWidth() + 1,
                                                  aCellDescriptor.getTileHeight() + 1)
      );

      double lon = aCellDescriptor.getLongitude();
      double lat = aCellDescriptor.getLatitude();

      double lon_interval = aCellDescriptor.getLongitudeInterval();
      double lat_interval = aCellDescriptor.getLatitudeInterval();

      // Example: an interval of 30 and a tile width of 1200 give a longitude extent of 30 * 1200 /
      // 36000 = 1.0.
      bounds = new TLcdLonLatBounds(
          lon, lat,
          lon_interval * aCellDescriptor.getTileWidth() / 36000,
          lat_interval * aCellDescriptor.getTileHeight() / 36000
      );
    }

    public TLcdLonLatBounds getBounds() {
      return bounds;
    }
  }
}
