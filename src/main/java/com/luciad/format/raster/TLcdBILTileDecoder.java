package com.luciad.format.raster;

import com.luciad.io.TLcdInputStreamUtil;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;

import java.awt.image.ColorModel;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A tile decoder for Band Interleaved by Line image source formats.
 *
 */
public class TLcdBILTileDecoder extends ALcdTileDecoder
    implements ILcdTileDecoder {

  /**
   * Full image width in pixels. Tile indices passed to readTileFromStream are multiplied by the
   * sub tile size and compared against it to clamp edge tiles.
   */
  private final int fWidth;
  private final int fHeight;
  private final int bandCount;
  private final int fBitCount;
  private final boolean littleEndian;
  /**
   * Bytes at the start of the stream that come before the first pixel row. They are skipped before
   * any tile is read.
   */
  private final int skipByteCount;
  /**
   * Bytes per band row in the source, including any row padding. It can be larger than width times
   * sample size.
   */
  private final int bandRowBytes;
  private final ColorModel fColorModel;
  private final int fType;

  /**
   * Creates a new BIL tile decoder using the parameters specified.

   * @param aWidth         The total image width.
   * @param aHeight        The total image height.
   * @param aBandCount     The band count to use when reading the band row.
   * @param aBitCount      The bit count to use when reading the band row.
   * @param aLittleEndian  The endianess to use when reading the band row.
   * @param aSkipBytes     The skip byte count to use when reading the band row.
   * @param aBandRowBytes  The band row byte count.
   * @param aColorModel    The color model.
   */
  public TLcdBILTileDecoder(int aWidth,
                            int aHeight,
                            int aBandCount,
                            int aBitCount,
                            boolean aLittleEndian,
                            int aSkipBytes,
                            int aBandRowBytes,
                            ColorModel aColorModel) {
    super();

    // Only one band or three bands are supported.
    if (aBandCount < 1 || aBandCount > 3 || aBandCount == 2) {
      throw new IllegalArgumentException("Unsupported number of bands [" + aBandCount + "]");
    }

    if (aBitCount != 8 && aBitCount != 16) {
      throw new IllegalArgumentException("Unsupported number of bits [" + aBitCount + "]");
    }

    // 0 is one 8-bit band, 1 is one 16-bit band and 2 is three bands. Types 0 and 1 are read by
    // readInterleavedSamples, type 2 by readBandSamples.
    fType = aBandCount == 1 ?
            aBitCount == 8 ? 0 : 1 :
            2;

    fWidth = aWidth;
    fHeight = aHeight;
    bandCount = aBandCount;
    fBitCount = aBitCount;
    littleEndian = aLittleEndian;
    skipByteCount = aSkipBytes;
    bandRowBytes = aBandRowBytes;
    fColorModel = aColorModel;
  }

  @Override
  protected ILcdTileInfo readTileFromStream(final InputStream aInputStream, final int aImageIndex,
                                            int aSubTileWidth, int aSubTileHeight,
                                            final int aRowIndex, final int aColumnIndex,
                                            final ILcdBuffer aBuffer) throws TLcdCodecException {

    InputStream input_stream = null;

    try {
      input_stream = new BufferedInputStream(aInputStream); /*for performance*/

      // If the sub tile sizes are not positive or too large, the full image sizes are used instead
      if ((aSubTileWidth <= 0) || aSubTileWidth > fWidth) {
        aSubTileWidth = fWidth;
      }
      if ((aSubTileHeight <= 0) || aSubTileHeight > fHeight) {
        aSubTileHeight = fHeight;
      }

      // For example, three 16-bit bands give 3 * 2 = 6 bytes per pixel.
      int sample_size = bandCount * (fBitCount / 8);
      int count = aSubTileHeight * aSubTileWidth * sample_size;

      ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment(count);
      int offset = buffer_segment.getOffset();
      byte[] values = buffer_segment.getBuffer().getByte();

      skipBytes(aInputStream, skipByteCount);

      if (fType != 2) {
        readInterleavedSamples(input_stream, aSubTileWidth, aSubTileHeight, aRowIndex, aColumnIndex, offset, values);
      } else {
        readBandSamples(input_stream, aSubTileWidth, aSubTileHeight, aRowIndex, aColumnIndex, offset, values);
      }

      // Three 16-bit bands report 24 bits because readBandSamples keeps one byte per band sample.
      int pixel_size = bandCount * fBitCount;
      if (pixel_size == 48) {
        pixel_size = 24;
      }

      return new TLcdTileInfo(
          fWidth, fHeight, fType, pixel_size, 0, false, fColorModel, buffer_segment
      );
    } catch (IOException ex) {
      throw new TLcdCodecException(ex.getMessage(), ex);
    } finally {
      if (input_stream != null) {
        try {
          input_stream.close();
        } catch (IOException ex) {
          // ignored
        }
      }
    }
  }

  /**
   * Reads a one-band tile into values, starting at offset, with a row stride of width samples.
   * 16-bit little-endian samples are stored with their bytes swapped, so the most significant byte
   * comes first.
   */
  private void readInterleavedSamples(final InputStream aInputStream,
                                      final int width, final int height,
                                      final int rowIndex, final int colIndex,
                                      final int offset, final byte[] values) throws IOException {

    final int sample_size = (fBitCount + 7) / 8;

    // try to do a more optimized read if reading the whole image in one go.
    if (fWidth == width &&
        fHeight == height &&
        bandRowBytes == width * sample_size &&
        (sample_size == 1 || !littleEndian)) {
      readBytes(aInputStream, values, offset, width * height * sample_size);
      return;
    }

    // number of samples used per row of the tile
    int tile_width = Math.min(width, fWidth - colIndex * width);
    int tile_height = Math.min(height, fHeight - rowIndex * height);

    final int count = tile_width * sample_size;
    // Bytes before the tile's first sample. For example, rowIndex 1, height 256, bandRowBytes
    // 2000, colIndex 2, width 256 and sample_size 2 give 512000 + 1024.
    long skip1 = rowIndex * height * bandRowBytes + colIndex * width * sample_size;
    // Bytes from the end of one tile row to the start of the next tile row in the source.
    long skip2 = bandRowBytes - count;

    int x;
    int y;

    skipBytes(aInputStream, skip1);

    if (sample_size != 1 && littleEndian) {
      int index = offset;
      for (y=0; y < tile_height; y++) {
        for (x=0; x < tile_width; x++) {
          values[index + 1] = (byte) aInputStream.read();
          values[index] = (byte) aInputStream.read();
          index += 2;
        }
        // There is no skip after the last row, so nothing is read past the tile.
        if (y < tile_height - 1) {
          skipBytes(aInputStream, skip2);
        }
        // The destination keeps a full row stride of width, so the unread right part of an edge
        // tile is stepped over.
        index += (width - tile_width) * sample_size;
      }
    } else {
      int index = offset;
      for (y=0; y < tile_height; y++) {
        readBytes(aInputStream, values, index, count);
        if (y < tile_height - 1) {
          skipBytes(aInputStream, skip2);
        }
        index += width * sample_size;
      }
    }
  }

  /**
   * Reads a three-band tile in which each image row holds bandCount consecutive band rows. The
   * output is 3 interleaved bytes per pixel with a row stride of 3 * aWidth. Only the least
   * significant byte of each 16-bit sample is kept.
   */
  private void readBandSamples(final InputStream aInputStream,
                               final int aWidth, final int aHeight,
                               final int aRowIndex, final int aColumnIndex,
                               final int aOffset, final byte[] aValues) throws IOException {
    final int sample_size = fBitCount / 8;

    // number of samples used per row of the tile
    int tile_width = Math.min(aWidth, fWidth - aColumnIndex * aWidth);
    int tile_height = Math.min(aHeight, fHeight - aRowIndex * aHeight);

    final int count = tile_width * sample_size;
    // A source image row spans bandCount * bandRowBytes bytes because every band has its own row.
    final long skip1 = aRowIndex * aHeight * bandCount * bandRowBytes + aColumnIndex * aWidth * sample_size;
    final long skip2 = bandRowBytes - count;

    skipBytes(aInputStream, skip1);

    int x, y, band, index;
    boolean skip_byte_before = (sample_size == 2) && !littleEndian;
    boolean skip_byte_after = (sample_size == 2) && littleEndian;

    for (y = 0; y < tile_height; y++) {
      for (band = 0; band < 3; band++) {
        // Destination index of the first sample of this band in row y; the bands are stored interleaved
        index = aOffset + y * 3 * aWidth + band;
        for (x = 0; x < tile_width; x++) {
          if (skip_byte_before) {
            aInputStream.read(); // skip the most significant byte
          }
          aValues[index] = (byte) aInputStream.read();
          if (skip_byte_after) {
            aInputStream.read(); // skip the most significant byte
          }
          index += 3;
        }
        // Every band row is followed by a skip to the next band row, except the last band of the
        // last tile row.
        if (band < 2 || y < tile_height - 1) {
          skipBytes(aInputStream, skip2);
        }
      }
    }
  }

  private void skipBytes(InputStream aInputStream, long aCount) throws IOException {
    TLcdInputStreamUtil.skipAll(aInputStream, aCount);
  }

  private void readBytes(InputStream aInputStream, byte[] aValues, int aOffset, int aCount) throws IOException {
    TLcdInputStreamUtil.readFully(aInputStream, aValues, aOffset, aCount);
  }
}
