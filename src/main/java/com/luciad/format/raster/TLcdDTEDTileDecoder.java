package com.luciad.format.raster;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.TLcdInputStreamUtil;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.image.ColorModel;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>The <code>TLcdDTEDTileDecoder</code> implements the decoding part of the DTED file format.
 * It will be used to decode a level of a DTED raster file. For extended cells, the height
 * of a sample can be determined with different strategies:
 * <ul>
 * <li>minimum: the minimum defined value of the four corners</li>
 * <li>maximum: the maximum value of the four corners</li>
 * <li>average: the average defined value of the four corners</li>
 * <li>extended: the extra row and column of the cell are kept</li>
 * <li>north-west point (default)</li>
 * <li>south-west point</li>
 * <li>north-east point</li>
 * <li>south-east point</li>
 * </ul>
 * <p>When none of the corner values is defined, the minimum and average strategies
 * return <code>UNKNOWN_ELEVATION</code>.</p>
 */
public class TLcdDTEDTileDecoder extends ALcdTileDecoder implements ILcdTileDecoder {

  /**
   * The logger is static, so setTraceOn replaces it for every instance, not just this one.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdDTEDTileDecoder.class.getName());

  /**
   * Representation for an unknown elevation: {@value}
   */
  public static final int UNKNOWN_ELEVATION = -32767;

  public static final int NORTH_WEST_CORNER = 0;
  public static final int SOUTH_WEST_CORNER = 1;
  public static final int NORTH_EAST_CORNER = 2;
  public static final int SOUTH_EAST_CORNER = 3;
  public static final int MINIMUM = 4;
  public static final int MAXIMUM = 5;
  public static final int AVERAGE = 6;
  public static final int EXTENDED = 7;

  private static final int UHL_SIZE = 80;
  private static final int TWO_BYTE_RANGE = 0x8000;
  private static final byte SIGN_BYTE_MASK = (byte) 0x80;
  private static final byte SIGN_FLAG_MASK = (byte) 0x40;

  private static final ColorModel sharedColorModel = TLcdDTEDColorModelFactory.getSharedInstance().createColorModel();

  /**
   * Read only when a decoder is constructed. Changing it later does not affect existing decoders.
   */
  private static int defaultSampleStrategy = NORTH_WEST_CORNER;

  // The currently used sampling strategy
  private int sampleStrategy;

  /**
   * Creates a new instance that uses the default sample strategy.
   */
  public TLcdDTEDTileDecoder() {
    this(defaultSampleStrategy);
  }

  /**
   * Creates a new instance that uses the given sample strategy.
   *
   * @param aSampleStrategy the sample strategy.
   */
  public TLcdDTEDTileDecoder(int aSampleStrategy) {
    sampleStrategy = aSampleStrategy;
  }

  @Override
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the default sample strategy.
   *
   * @param aDefaultSampleStrategy the sample strategy.
   */
  public static void setDefaultSampleStrategy(int aDefaultSampleStrategy) {
    defaultSampleStrategy = aDefaultSampleStrategy;
  }

  /**
   * Returns the default sample strategy.
   *
   * @return the sample strategy.
   */
  public static int getDefaultSampleStrategy() {
    return defaultSampleStrategy;
  }

  /**
   * Sets the sample strategy to be used by this tile decoder.
   *
   * @param aSampleStrategy the sample strategy.
   */
  public void setSampleStrategy(int aSampleStrategy) {
    sampleStrategy = aSampleStrategy;
  }

  /**
   * Returns the sample strategy that is used by this tile decoder.
   *
   * @return the sample strategy.
   */
  public int getSampleStrategy() {
    return sampleStrategy;
  }

  @Override
  protected ILcdTileInfo readTileFromStream(InputStream aInputStream, int aImageIndex, int aSubTileWidth,
                                            int aSubTileHeight, int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer)
      throws TLcdCodecException {
    // Samples are read one byte at a time, so the stream is buffered. Closing the wrapper also
    // closes aInputStream, and IOExceptions are rethrown as TLcdCodecException.
    InputStream input_stream = new BufferedInputStream(aInputStream);
    try {
      return decodeTile(input_stream, aSubTileWidth, aSubTileHeight, aSubTileRowIndex, aSubTileColumnIndex, aBuffer);
    } catch (IOException ex) {
      throw new TLcdCodecException(ex.getMessage(), ex);
    } finally {
      try {
        if (input_stream != null) {
          input_stream.close();
        }
      } catch (IOException e) {/* ignore */}
    }
  }

  private ILcdTileInfo decodeTile(InputStream aInputStream, int aSubTileWidth, int aSubTileHeight, int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer) throws IOException {
    byte[] byte_buffer = new byte[15];
    TLcdInputStreamUtil.readFully(aInputStream, byte_buffer, 0, 3);
    String head = new String(byte_buffer, 0, 3);
    if (head.equalsIgnoreCase("UHL")) {
      skipBytes(aInputStream, TLcdDTEDTileDecoder.UHL_SIZE);
    }
    skipBytes(aInputStream, 278);
    TLcdInputStreamUtil.readFully(aInputStream, byte_buffer, 0, 4);
    String value_string = new String(byte_buffer, 0, 4);
    int height = Integer.valueOf(value_string.trim());

    TLcdInputStreamUtil.readFully(aInputStream, byte_buffer, 0, 4);
    value_string = new String(byte_buffer, 0, 4);
    int width = Integer.valueOf(value_string.trim());
    if (width <= 0 || height <= 0) {
      throw new IOException("Invalid DTED cell size [" + width + " x " + height + "]");
    }

    // An invalid sub-tile width (or height) falls back to the cell width - 1 (or height - 1).
    if (aSubTileWidth <= 0 || aSubTileWidth > width) {
      aSubTileWidth = width - 1;
    }
    if (aSubTileHeight <= 0 || aSubTileHeight > height) {
      aSubTileHeight = height - 1;
    }
    // if the dted cell is extended or not
    boolean tile_extended = width % 10 == 1 && height % 10 == 1;

    //Amount of extra points in width and height to store when a tile is extended
    int subtile_width = aSubTileWidth + getWidthPadding(tile_extended);
    // The same padding applies to both directions because the combining strategies need one extra
    // point in each.
    int subtile_height = aSubTileHeight + getWidthPadding(tile_extended);

    //Offset in terms of points when the tile is extended
    int subtile_x = aSubTileColumnIndex * aSubTileWidth + getXOffset(tile_extended);
    // Sub-tile indices count from the north-west. The y offset moves the window one row south.
    int subtile_y = aSubTileRowIndex * aSubTileHeight + getYOffset(tile_extended);

    int count = subtile_width * subtile_height * 2;
    // We need a short value for each pixel
    ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment(count);
    int offset = buffer_segment.getOffset();
    byte[] values = buffer_segment.getBuffer().getByte();

    // Amount of points in the dted cell to use in the width and height direction
    // Is subtile width (and height) when this is not the last tile in the raster, 
    // and value of the corresponding dted cell width (and height) when it is.
    int available_subtile_width = width - subtile_x;
    int available_subtile_height = height - subtile_y;
    if (available_subtile_width > subtile_width) {
      available_subtile_width = subtile_width;
    }
    if (available_subtile_height > subtile_height) {
      available_subtile_height = subtile_height;
    }

    //Calculate byte lengths to skip while reading the dted cell
    //Skip to the first value to read, skip is in bytes
    long skip1 = 3067 + 2 * (subtile_x * (height + 5 + 1) + height - subtile_y - available_subtile_height);
    //Skip the remaining values and the 12 bytes between the values of two columns
    long skip2 = 12 + 2 * (height - available_subtile_height);
    skipBytes(aInputStream, skip1);
    boolean twos_complement = false;
    for (int col = 0; col < available_subtile_width; col++) {
      // when we have all values for a column, we will skip to the next column. if this wasn't the last
      // we stop reading the cell after the max numbers of rows for the tile. (it might be that there is more data
      // available then is needed for the current tile)
      int index = ((available_subtile_height - 1) * subtile_width + col);
      index = 2 * index + offset;
      for (int row = 0; row < available_subtile_height; row++) {
        byte value1 = (byte) aInputStream.read();
        byte value2 = (byte) aInputStream.read();

        // With the top bit set, the low 15 bits are negated, so 0xFF 0xFF becomes −32767, the
        // value of UNKNOWN_ELEVATION. Bit 0x40 in any other negative sample marks the data as
        // two's complement.
        if (value1 < 0) {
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
        index -= subtile_width * 2;
      }
      if (col < available_subtile_width - 1) {
        skipBytes(aInputStream, skip2);
      }
    }
    // Reinterprets every negative value in the block. For example, 0xFF 0xFE first became −32766
    // and now becomes (short) (0x8000 + 32766) = −2.
    if (twos_complement) {
      for (int row = 0; row < available_subtile_height; row++) {
        int index = offset + row * subtile_width * 2;
        for (int col = 0; col < available_subtile_width; col++) {
          byte value1 = values[index];
          if (value1 < 0) {
            byte value2 = values[index + 1];
            int value = (short) (TWO_BYTE_RANGE - (((value1) << 8) | (value2 & 0xFF)));
            values[index] = (byte) (value >> 8);
            values[index + 1] = (byte) value;
          }
          index += 2;
        }
      }
    }

    if (tile_extended) {

      //An extended cell has an extra row and column of points.
      //Unless the strategy is EXTENDED, the reported size drops them.
      if (sampleStrategy != EXTENDED) {
        width = width - 1;
        height = height - 1;
      }

      //We need the full sub tile.
      if (sampleStrategy == MINIMUM || sampleStrategy == MAXIMUM || sampleStrategy == AVERAGE) {
        // Results are written back into the same segment with stride aSubTileWidth. A write never
        // passes the next top-left read, so no unread corner is overwritten.
        int dest_index = offset;
        for (int row = 0; row < aSubTileHeight; row++) {
          for (int col = 0; col < aSubTileWidth; col++) {

            int value1,value2,value3,value4,value;

            // top left value
            int source_index = offset + (row * subtile_width + col) * 2;
            // Bytes are signed, so shifting the high byte gives the signed 16-bit value.
            value1 = (values[source_index++] << 8) | (values[source_index++] & 0xFF);

            // top right value
            value2 = (values[source_index++] << 8) | (values[source_index] & 0xFF);

            // bottom left value
            source_index += subtile_width * 2 - 3;
            value3 = (values[source_index++] << 8) | (values[source_index++] & 0xFF);

            // bottom right value
            value4 = (values[source_index++] << 8) | (values[source_index] & 0xFF);

            switch (sampleStrategy) {
              //Take the minimum value of the four points  (if defined)
              case MINIMUM:
                value = Integer.MAX_VALUE;
                if (value1 != UNKNOWN_ELEVATION && value1 < value) {
                  value = value1;
                }
                if (value2 != UNKNOWN_ELEVATION && value2 < value) {
                  value = value2;
                }
                if (value3 != UNKNOWN_ELEVATION && value3 < value) {
                  value = value3;
                }
                if (value4 != UNKNOWN_ELEVATION && value4 < value) {
                  value = value4;
                }
                // If none of the four values are defined, still return UNKNOWN_ELEVATION
                if (value == Integer.MAX_VALUE) {
                  value = UNKNOWN_ELEVATION;
                }
                break;
              //Take the maximum value of the four points
              case MAXIMUM:
                // UNKNOWN_ELEVATION (−32767) is below every 16-bit value except −32768, so the
                // maximum passes over it unless all four corners are unknown.
                value = value1;
                if (value2 > value) {
                  value = value2;
                }
                if (value3 > value) {
                  value = value3;
                }
                if (value4 > value) {
                  value = value4;
                }
                break;
              // Take the average value of the 4, 3, 2 or 1 defined points
              case AVERAGE:
                value = 0;
                int valid = 0;
                if (value1 != UNKNOWN_ELEVATION) {
                  value += value1;
                  valid++;
                }
                if (value2 != UNKNOWN_ELEVATION) {
                  value += value2;
                  valid++;
                }
                if (value3 != UNKNOWN_ELEVATION) {
                  value += value3;
                  valid++;
                }
                if (value4 != UNKNOWN_ELEVATION) {
                  value += value4;
                  valid++;
                }
                // Rounds half up only for positive sums, since integer division truncates toward
                // zero. For example, 10, 11 and 11 give (32 + 1) / 3 = 11, while −5 over two
                // points gives (−5 + 1) / 2 = −2.
                value = (valid == 0) ? UNKNOWN_ELEVATION : (value + valid / 2) / valid; // take the rounded average
                break;
              // Never reached, because the enclosing check admits only the three combining
              // strategies.
              default:
                value = 0;
            }

            values[dest_index++] = (byte) (value >> 8);
            values[dest_index++] = (byte) value;
          }
        }
      }
    }

    // The reported size is the whole cell, less the extra row and column unless EXTENDED, not the
    // sub-tile.
    return new TLcdTileInfo(width, height, 1, 16, 0, false, sharedColorModel, buffer_segment);
  }

  private void skipBytes(InputStream aInputStream, long aCount) throws IOException {
    TLcdInputStreamUtil.skipAll(aInputStream, aCount);
  }

  //Return the amount of additional points in width and height needed for an extended cell:
  //the strategies that combine the four corner values need one extra column and row.
  private int getWidthPadding(boolean aTileExtended) {
    if (!aTileExtended) {
      return 0;
    }
    switch (sampleStrategy) {
      case EXTENDED:
        return 0;
      case AVERAGE:
      case MAXIMUM:
      case MINIMUM:
        return 1;
      default:
        return 0;
    }
  }

  //The number of points to shift in the x direction for an extended cell
  private int getXOffset(boolean aTileExtended) {
    return !aTileExtended ? 0 :
           (
           sampleStrategy == NORTH_EAST_CORNER || sampleStrategy == SOUTH_EAST_CORNER)
           ? 1 : 0; //Strategies that depend on the NE or the SE corner need an extra x offset
  }

  //The number of points to shift in the y direction for an extended cell
  private int getYOffset(boolean aTileExtended) {
    return !aTileExtended ? 0 :
           (
           sampleStrategy == SOUTH_WEST_CORNER || sampleStrategy == SOUTH_EAST_CORNER)
           ? 1 : 0; //Strategies that depend on the SW or the SE corner need an extra y offset
  }
}
