package com.luciad.format.raster;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.io.StreamUtils;
import com.luciad.util.ApplicationException;
import com.luciad.util.Buffer2;
import com.luciad.util.BufferSegment2;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.awt.image.ColorModel;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Decoder for DTED elevation tiles. The elevations are decoded into a single band of 16-bit values.</p>
 *
 * <p>The modes only affect tiles whose post counts in both directions end in 1.</p>
 */
public class TLcdDTEDTileDecoder extends ALcdTileDecoder implements
                                                         ImageDecoder {

  private static Logger sLogger = LoggerFactory.getLogger(TLcdDTEDTileDecoder.class.getName());

  /**
   * Value used for void elevations.
   */
  public static final int VOID_VALUE = -32767;

  /**
   * Returns the posts as stored, without the last row and column.
   */
  public static final int MODE_0 = 0;

  /**
   * Like MODE_0, but with an offset of one post along the y axis.
   */
  public static final int MODE_1 = 1;

  /**
   * Like MODE_0, but with an offset of one post along the x axis.
   */
  public static final int MODE_2 = 2;

  /**
   * Like MODE_0, but with an offset of one post along both axes.
   */
  public static final int MODE_3 = 3;

  /**
   * Each value is the lowest non-void value of the post and its three neighbours to the right and below.
   */
  public static final int MODE_4 = 4;

  /**
   * Each value is the highest value of the post and its three neighbours to the right and below.
   */
  public static final int MODE_5 = 5;

  /**
   * Each value is the rounded average of the non-void values of the post and its three neighbours to the right
   * and below.
   */
  public static final int MODE_6 = 6;

  /**
   * Like MODE_0, but keeps the last row and column of the tile.
   */
  public static final int MODE_7 = 7;

  private static final int UHL_HEADER_LENGTH = 80;
  private static final int SIGN_FLIP_OFFSET = 32768;
  private static final byte BYTE_SIGN_BIT = (byte)0x80;
  private static final byte BYTE_BIT_6 = (byte)0x40;
  private static final ColorModel DEFAULT_COLOR_MODEL = TLcdDTEDColorModelFactory.getInstance().getColorModel();
  private static int defaultMode = MODE_0;
  private int mode;

  /**
   * Creates a new instance, using the default mode.
   */
  public TLcdDTEDTileDecoder() {
    // The default is read at construction, so a later setDefaultMode leaves existing decoders
    // unchanged.
    this(defaultMode);
  }

  /**
   * Create a new instance using the specified mode.
   *
   * @param aMode the mode, one of #MODE_0 to #MODE_7.
   */
  public TLcdDTEDTileDecoder(int aMode) {
    // The mode is not validated; an unknown value behaves like MODE_0.
    mode = aMode;
  }

  @Override
  public void setTraceOn(boolean aOn) {
    // The logger is static, so this affects every instance.
    sLogger = LogConfig.withTracedObject(sLogger, this, aOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the default DTED mode. Initially the default mode is #MODE_0
   *
   * @param aDefaultMode Default DTED Mode. (For possible values see: #MODE_0, #MODE_1, #MODE_2, #MODE_3, #MODE_4, #MODE_5, #MODE_6 and #MODE_7)
   * @see #getDefaultMode
   */
  public static void setDefaultMode(int aDefaultMode) {
    defaultMode = aDefaultMode;
  }

  /**
   * Retrieves the default DTED mode. See #setDefaultMode for more details.
   *
   * @return default DTED mode.
   * @see #setDefaultMode
   */
  public static int getDefaultMode() {
    return defaultMode;
  }

  /**
   * Set this decoder's mode which is used to decode DTED data (see #setDefaultMode).
   *
   * @param aDTEDMode for possible values see: #MODE_0, #MODE_1, #MODE_2, #MODE_3, #MODE_4, #MODE_5, #MODE_6 and #MODE_7
   */
  public void setMode(int aDTEDMode) {
    mode = aDTEDMode;
  }

  /**
   * Get this decoder's mode which is used to decode DTED data (see #setDefaultMode).
   */
  public int getMode() {
    return mode;
  }

  /**
   * Decode a DTED tile.
   *
   * @param aTileData the DTED tile data.
   * @return the decoded tile.
   */
  @Override
  protected DecodedRaster decode(InputStream aTileData, int aTileNumber, int aWidth, int aHeight, int aRowStep, int aColumnStep, Buffer2 aBuffer2) throws ApplicationException {

    // Closing in finally also closes the caller's aTileData.
    InputStream inputStream = new BufferedInputStream(aTileData);
    try {
      return readTile(inputStream, aWidth, aHeight, aRowStep, aColumnStep, aBuffer2);
    } catch (IOException e) {
      throw new ApplicationException(e.getMessage(), e);
    } finally {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
      } catch (IOException ignored) {
      }
    }
  }

  private DecodedRaster readTile(InputStream aStream, int aPostCountWidth, int aPostCountHeight, int aRowStep, int aColumnStep, Buffer2 aBuffer2) throws IOException {
    int lTileWidth;
    int lTileHeight;
    byte[] buffer = new byte[15];

    // Some DTED files start with a UHL block, which is skipped.
    StreamUtils.readFully(aStream, buffer, 0, 3);
    // The three bytes read for this check count toward the skipped span, so the post counts are
    // read at byte 3 + 80 + 278 = 361 when a UHL block is present and at byte 3 + 278 = 281
    // otherwise.
    if (new String(buffer, 0, 3).equalsIgnoreCase("UHL")) {
      skipBytes(aStream, UHL_HEADER_LENGTH);
    }

    // Skip to the post count fields.
    skipBytes(aStream, 278);

    int latTilePostCount = 0;
    // The first four-character field is the latitude (row) count and the second the longitude
    // (column) count. Padding is trimmed, but a non-numeric field throws NumberFormatException,
    // which decode does not wrap.
    StreamUtils.readFully(aStream, buffer, 0, 4);
    String latTilePostCountStr = new String(buffer, 0, 4);
    latTilePostCount = Integer.parseInt(latTilePostCountStr.trim());
    StreamUtils.readFully(aStream, buffer, 0, 4);
    String lonTilePostCountStr = new String(buffer, 0, 4);
    int lonTilePostCount = Integer.parseInt(lonTilePostCountStr.trim());
    if (latTilePostCount <= 0 || lonTilePostCount <= 0) {
      throw new IOException("Invalid DTED post counts: " + lonTilePostCount + " x " + latTilePostCount);
    }

    // A non-positive or too large requested size falls back to one less than the file's count,
    // e.g. 1201 posts give 1200.
    if (aPostCountWidth <= 0 || aPostCountWidth > lonTilePostCount) {
      aPostCountWidth = lonTilePostCount - 1;
    }
    if (aPostCountHeight <= 0 || aPostCountHeight > latTilePostCount) {
      aPostCountHeight = latTilePostCount - 1;
    }

    // Both counts must end in 1, e.g. 1201 x 1201 or 121 x 121; only then do the mode offsets,
    // filter and trimming apply.
    boolean extendPosts = (lonTilePostCount % 10 == 1) && (latTilePostCount % 10 == 1);
    // Filter modes 4 to 6 read one extra column and row so each output post has neighbours to the
    // right and below. extraColumns also serves for the rows.
    lTileWidth = aPostCountWidth + extraColumns(extendPosts);
    lTileHeight = aPostCountHeight + extraColumns(extendPosts);
    // Tile index times tile size plus the mode offset, e.g. column step 2, width 1200 and MODE_2
    // start at post 2401.
    int xStart = aColumnStep * aPostCountWidth + offsetX(extendPosts);
    int yStart = aRowStep * aPostCountHeight + offsetY(extendPosts);

    BufferSegment2 segment2 = aBuffer2.createBuffer(lTileWidth * lTileHeight * 2); // 2 bytes per post.
    int bufferOffset = segment2.getOffset();
    byte[] result = segment2.asByteBlock().getBytes();

    // The last tile in a direction may have fewer posts left in the file than the tile size. Only
    // that part is written and the rest of the segment is left as createBuffer returned it.
    int copyWidth = lonTilePostCount - xStart;
    int copyHeight = latTilePostCount - yStart;
    if (copyWidth > lTileWidth) {
      copyWidth = lTileWidth;
    }
    if (copyHeight > lTileHeight) {
      copyHeight = lTileHeight;
    }

    // Each column record takes 2 * (latTilePostCount + 6) bytes, so this skips xStart whole
    // columns and then the posts below the copied run. Example: 1201 rows, xStart 0, yStart 0 and
    // copyHeight 1201 give 3067.
    long skip = 3067 + 2 * (xStart * (latTilePostCount + 5 + 1) +
                            latTilePostCount - yStart - copyHeight);
    // Skips the yStart posts above the run, 12 record bytes, and the posts below the run in the
    // next column. That is one column stride minus the 2 * copyHeight bytes just read.
    long endSkip = 12 + 2 * (latTilePostCount - copyHeight);
    skipBytes(aStream, skip);  // skip to the data position

    // Set when a negative value with bit 6 set is found that is not a void; such data needs a second conversion.
    boolean needSignConversion = false;

    // The data is stored column by column; each column is written bottom-up.
    for (int x = 0; x < copyWidth; ++x) {
      // Starts at the last copied row and moves up one row per post, so a short tile ends up
      // top-aligned.
      int index = bufferOffset + ((copyHeight - 1) * lTileWidth + x) * 2;
      for (int y = 0; y < copyHeight; ++y) {
        byte high = (byte) aStream.read();
        byte low = (byte) aStream.read();

        // Negative values are stored as sign and magnitude; convert them to two's complement.
        if (high < 0) {
          // Bit 6 in a negative high byte means a magnitude of at least 16384. The 0xFFFF void
          // pattern is excluded.
          if ((high & BYTE_BIT_6) != 0 && (high != (byte) 0xFF || low != (byte) 0xFF)) {
            needSignConversion = true;
          }
          // Example: bytes 0x80 0x05 give -5 (0xFF 0xFB), and 0xFF 0xFF gives -32767, which is
          // VOID_VALUE.
          int value = -(((high & 0x7F) << 8) | (low & 0xFF));
          high = (byte) (value >> 8);
          low = (byte) value;
        }

        result[index] = high;
        result[index + 1] = low;
        // Vertical flip
        index -= lTileWidth * 2;
      }
      // No skip after the last column, since the stream is not read further.
      if (x < copyWidth - 1) {
        skipBytes(aStream, endSkip);
      }
    }
    // Convert the negative values again if needed.
    if (needSignConversion) {
      // This undoes the first conversion, so the raw bytes end up read as two's complement. Raw
      // 0x8001 becomes -1 after the first pass and -32767 (VOID_VALUE) here.
      for (int y = 0; y < copyHeight; y++) {
        int index = bufferOffset + (y * lTileWidth) * 2;
        for (int x = 0; x < copyWidth; x++) {
          byte high = result[index];
          if (high < 0) {
            short value = (short) (SIGN_FLIP_OFFSET - ((high << 8) | (result[index + 1] & 0xFF)));
            result[index] = (byte) (value >> 8);
            result[index + 1] = (byte) value;
          }
          index += 2;
        }
      }
    }
    if (extendPosts) {
      switch (mode) {
      case MODE_1:
        break;
      case MODE_4:
      case MODE_5:
      case MODE_6:
        // do filter.
        int resultsIndex = bufferOffset;
        // Filtering runs in place. The output index y * aPostCountWidth + x never exceeds the
        // index of the NW post being read, so no input is overwritten before it is used.
        for (int y = 0; y < aPostCountHeight; y++) {
          for (int x = 0; x < aPostCountWidth; x++) {
            int filterIndex = (bufferOffset + (y * lTileWidth + x) * 2);
            // Get filter values
            int zNW = (result[filterIndex++] << 8) | (result[filterIndex++] & 0xFF);
            int zNE = (result[filterIndex++] << 8) | (result[filterIndex]   & 0xFF);
            // Moves back three bytes to the NW post and down one row of lTileWidth posts.
            filterIndex = filterIndex - 3 + (lTileWidth * 2);
            int zSW = (result[filterIndex++] << 8) | (result[filterIndex++] & 0xFF);
            int zSE = (result[filterIndex++] << 8) | (result[filterIndex  ] & 0xFF);
            int value = 0;
            switch (mode) {
            case MODE_4:
              // If all four posts are void, the MAX_VALUE sentinel survives and becomes
              // VOID_VALUE.
              value = Integer.MAX_VALUE;
              if (zNW != VOID_VALUE && zNW < value) {
                value = zNW;
              }
              if (zNE != VOID_VALUE && zNE < value) {
                value = zNE;
              }
              if (zSW != VOID_VALUE && zSW < value) {
                value = zSW;
              }
              if (zSE != VOID_VALUE && zSE < value) {
                value = zSE;
              }
              if (value == Integer.MAX_VALUE) {
                value = VOID_VALUE;
              }
              break;
            case MODE_5:
              // Voids are not excluded here, but -32767 is below every other value except -32768,
              // so a void only wins when all four posts are void.
              value = zNW;
              if (zNE > value) {
                value = zNE;
              }
              if (zSW > value) {
                value = zSW;
              }
              if (zSE > value) {
                value = zSE;
              }
              break;
            case MODE_6:
              int avg = 0;
              int num = 0;
              if (zNW != VOID_VALUE) {
                avg += zNW;
                num++;
              }
              if (zNE != VOID_VALUE) {
                avg += zNE;
                num++;
              }
              if (zSW != VOID_VALUE) {
                avg += zSW;
                num++;
              }
              if (zSE != VOID_VALUE) {
                avg += zSE;
                num++;
              }
              if (num == 0) {
                value = VOID_VALUE;
              } else {
                // Rounds half up for positive sums, e.g. 10, 11 and 12 give (33 + 1) / 3 = 11.
                // Division truncates toward zero for negative sums.
                value = (avg + (num / 2)) / num;
              }
              break;
            }

            result[resultsIndex++] = (byte) (value >> 8);
            result[resultsIndex++] = (byte) value;
          }
        }
        break;
      case MODE_2:
      case MODE_3:
        break;
      case MODE_7:
        break;
      }

      // The returned size is the file's post count, minus one for extended tiles unless MODE_7,
      // e.g. 1201 becomes 1200. Requested tile sizes do not change it.
      if (mode != MODE_7) {
        lonTilePostCount = lonTilePostCount - 1;
        latTilePostCount = latTilePostCount - 1;
      }
    }

    return new RasterInfo(
        lonTilePostCount,
        latTilePostCount,
        1/*bands*/,
        16/*bits*/,
        0,
        false,
        DEFAULT_COLOR_MODEL,
        segment2);
  }

  private void skipBytes(InputStream aStream, long aOffset) throws IOException {
    StreamUtils.skipFully(aStream, aOffset);
  }

  private int extraColumns(boolean isExtended) {
    if (!isExtended) {
      return 0;
    }
    switch (mode) {
    case MODE_4:
    case MODE_5:
    case MODE_6:
      return 1;
    case MODE_0:
    case MODE_1:
    case MODE_2:
    case MODE_3:
    case MODE_7:
    default:
      return 0;
    }
  }

  private int offsetX(boolean isExtended) {
    if (!isExtended) {
      return 0;
    }
    switch (mode) {
    case MODE_2:
    case MODE_3:
      return 1;
    case MODE_0:
    case MODE_1:
    case MODE_4:
    case MODE_5:
    case MODE_6:
    case MODE_7:
    default:
      return 0;
    }
  }

  private int offsetY(boolean isExtended) {
    if (!isExtended) {
      return 0;
    }
    switch (mode) {
    case MODE_1:
    case MODE_3:
      return 1;
    case MODE_0:
    case MODE_2:
    case MODE_4:
    case MODE_5:
    case MODE_6:
    case MODE_7:
    default:
      return 0;
    }
  }
}
