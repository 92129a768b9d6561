/*
 * Parses a grid of text numbers into 16-bit samples stored in horizontal strips. decodeGrid reads
 * keyword/value header lines, checks and derives the grid geometry, then scans the value section
 * once, recording the byte offset where each strip of rows begins. decodeSubTile later reopens one
 * strip by skipping straight to its stored offset and converting each value to a two-byte
 * big-endian sample. The private constructor means every instance comes from decodeGrid, and the
 * nested tokenizer supplies both the header lines and the byte positions that the offset table
 * depends on.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A decoder for the ESRI ASCII Raster Format.
 */
class TLcdArcInfoASCIIGridFileRepresentation {

  /**
   * Cap on bytes per strip: the strip height is this divided by the bytes in one row, with a
   * minimum of one row. For example, a width of 1000 gives 2000-byte rows and 2097 rows per strip.
   */
  private static final long MAX_SUBTILE_BYTES = 4 * 1024 * 1024;
  private static final int BAND_COUNT = 1;
  /**
   * Each sample is written as two bytes, so this also sets the row size and the buffer size
   * requested per strip.
   */
  private static final int BYTES_PER_SAMPLE = 2;
  private static final int BITS_PER_VALUE = 16;

  /**
   * The number of columns header key word.
   */
  private static final String NCOLS_KEY = "ncols";

  /**
   * The number of rows header key word.
   */
  private static final String NROWS_KEY = "nrows";

  /**
   * Cell Corner X-coordinate header key word.
   */
  private static final String XLLCORNER_KEY = "xllcorner";

  /**
   * Cell Corner Y-coordinate header key word.
   */
  private static final String YLLCORNER_KEY = "yllcorner";

  /**
   * Cell Center X-coordinate header key word.
   */
  private static final String XLLCENTER_KEY = "xllcenter";

  /**
   * Cell Center Y-coordinate header key word.
   */
  private static final String YLLCENTER_KEY = "yllcenter";

  /**
   * Cell size header key word.
   */
  private static final String CELLSIZE_KEY = "cellsize";

  /**
   * Pixel width header key word.
   */
  private static final String DX_KEY = "dx";

  /**
   * Pixel height header key word.
   */
  private static final String DY_KEY = "dy";

  /**
   * No data value header key word.
   */
  private static final String NODATA_VALUE_KEY = "nodata_value";

  private final int fWidth;
  private final int fHeight;
  private final double lowerLeftX;
  private final double lowerLeftY;
  private final double pixelSizeX;
  private final double pixelSizeY;
  private final int fDefaultValue;
  /**
   * decodeGrid always passes the full grid width here, so a strip always spans every column.
   */
  private int fSubTileWidth;
  private int fSubTileHeight;
  /**
   * Indexed by strip number; each entry is the stream byte offset of that strip's first value,
   * counted from the start of the stream given to decodeGrid.
   */
  private long subtileOffsetTable[];

  /**
   * Header lines are read until the first line that begins like a number. After that, the values
   * of every strip except the last are skipped in order to find where the following strip starts.
   * The status listener may be null, and malformed numeric header values throw
   * NumberFormatException rather than IOException.
   */
  public static TLcdArcInfoASCIIGridFileRepresentation decodeGrid(InputStream aInputStream, ILcdStatusListener aStatusListener)
      throws IOException {
    Integer ncols = null;
    Integer nrows = null;
    Double xll_corner = null;
    Double yll_corner = null;
    Double xll_center = null;
    Double yll_center = null;
    Double cell_size = null;
    Double dx = null;
    Double dy = null;
    // This value is used when the header has no nodata_value line.
    Double nodata_value = -9999d;

    ArcGridTokenizer tokenizer = new ArcGridTokenizer(aInputStream);

    String line = tokenizer.readHeaderLine();
    while (line != null) {
      // Decode the lines
      int index1 = line.indexOf(' ');
      if (index1 >= 0) {
        String key_word = line.substring(0, index1);
        String value = line.substring(index1).trim();
        int index2 = value.indexOf(' ');
        if (index2 >= 0) {
          value = value.substring(0, index2);
        }

        if (key_word.equalsIgnoreCase(NCOLS_KEY)) {
          ncols = Integer.valueOf(value);
        } else if (key_word.equalsIgnoreCase(NROWS_KEY)) {
          nrows = Integer.valueOf(value);
        } else if (key_word.equalsIgnoreCase(XLLCORNER_KEY)) {
          xll_corner = Double.valueOf(value);
        } else if (key_word.equalsIgnoreCase(YLLCORNER_KEY)) {
          yll_corner = Double.valueOf(value);
        } else if (key_word.equalsIgnoreCase(XLLCENTER_KEY)) {
          xll_center = Double.valueOf(value);
        } else if (key_word.equalsIgnoreCase(YLLCENTER_KEY)) {
          yll_center = Double.valueOf(value);
        } else if (key_word.equalsIgnoreCase(CELLSIZE_KEY)) {
          cell_size = Double.valueOf(value);
        } else if (key_word.equalsIgnoreCase(DX_KEY)) {
          dx = Double.valueOf(value);
        } else if (key_word.equalsIgnoreCase(DY_KEY)) {
          dy = Double.valueOf(value);
        } else if (key_word.equalsIgnoreCase(NODATA_VALUE_KEY)) {
          nodata_value = Double.valueOf(value);
        }
      }
      line = tokenizer.readHeaderLine();
    }

    // interpret the key words
    if (ncols == null || nrows == null) {
      throw new IOException("Number of rows/columns not specified");
    }

    int width = ncols.intValue();
    int height = nrows.intValue();
    if (width <= 0 || height <= 0) {
      throw new IOException("Invalid number of rows/columns: " + height + " x " + width);
    }
    // Keeps width * BYTES_PER_SAMPLE within int range for the per-strip buffer sizes computed
    // later.
    if (width > Integer.MAX_VALUE / BYTES_PER_SAMPLE) {
      throw new IOException("Number of columns too large: " + width);
    }
    // sample dimensions
    double sample_width;
    // dx and dy take precedence over cellsize, so a header may give a shared cellsize together
    // with an override in one direction.
    if (dx != null) {
      sample_width = dx.doubleValue();
    } else if (cell_size != null) {
      sample_width = cell_size.doubleValue();
    } else {
      throw new IOException("Sample width not specified");
    }
    double sample_height;
    if (dy != null) {
      sample_height = dy.doubleValue();
    } else if (cell_size != null) {
      sample_height = cell_size.doubleValue();
    } else {
      throw new IOException("Sample height not specified");
    }
    // lower left corner of the grid
    double lower_left_x;
    double lower_left_y;
    // Center coordinates win over corner coordinates and are shifted half a cell toward the lower
    // left. For example, an xllcenter of 10.5 with a width of 1 gives a corner at 10.0.
    if (xll_center != null && yll_center != null) {
      lower_left_x = xll_center.doubleValue() - 0.5 * sample_width;
      lower_left_y = yll_center.doubleValue() - 0.5 * sample_height;
    } else if (xll_corner != null && yll_corner != null) {
      lower_left_x = xll_corner.doubleValue();
      lower_left_y = yll_corner.doubleValue();
    } else {
      throw new IOException("Lower left corner not specified");
    }

    // The nodata value is truncated toward zero to match the integer samples that readValue
    // produces.
    int default_value = nodata_value.intValue();

    long row_size_bytes = (long) width * BYTES_PER_SAMPLE;
    int subtile_height = (int) Math.max(1L, MAX_SUBTILE_BYTES / row_size_bytes);
    int values_per_subtile = subtile_height * width;

    // Ceiling division. For example, 5000 rows at 2097 rows per strip gives 3 strips, the last one
    // holding 806 rows.
    int subtile_count = (int) (((long) height + subtile_height - 1) / subtile_height);

    double progress = 0.0;
    double progressIncrement = 1.0 / subtile_count;

    long[] subtile_offset_table = new long[subtile_count];
    // The first strip starts where the header scan stopped; the tokenizer's position is the offset
    // of its lookahead character, which is the first digit or sign of the data.
    subtile_offset_table[0] = tokenizer.getPosition();
    // Skips exactly one strip's worth of values to reach each following offset. The last strip is
    // never scanned here, so a short file only fails later, when readValue reaches end of stream.
    for (int i = 1; i < subtile_offset_table.length; i++) {
      for (int value_counter = 0; value_counter < values_per_subtile; value_counter++) {
        tokenizer.skipValue();
      }
      subtile_offset_table[i] = tokenizer.getPosition();

      progress += progressIncrement;
      // One event is sent per skipped strip, so a grid with a single strip sends none.
      if (aStatusListener != null) {
        aStatusListener.statusChanged(
            new TLcdStatusEvent<>(
                TLcdArcInfoASCIIGridFileRepresentation.class,
                3,
                "",
                progress,
                false
            )
        );
      }
    }

    return new TLcdArcInfoASCIIGridFileRepresentation(width, height, width, subtile_height,
                                                      lower_left_x, lower_left_y,
                                                      sample_width, sample_height,
                                                      default_value,
                                                      subtile_offset_table);
  }

  /**
   * aRowIndex picks the strip. The stream must start at the same point as the one given to
   * decodeGrid, because the tokenizer skips forward by the stored absolute offset.
   */
  public TLcdTileInfo decodeSubTile(InputStream aInputStream, int aRowIndex, int aColumnIndex, ILcdBuffer aBuffer) throws IOException {

    int min_value_index = aRowIndex * fSubTileHeight;
    // The last strip is clipped to the grid height. With the 5000-row example, strip 2 covers rows
    // 4194 to 4999.
    int max_value_index = Math.min(fHeight, min_value_index + fSubTileHeight);
    int subtile_height = max_value_index - min_value_index;
    int value_count = subtile_height * fSubTileWidth;

    ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment(value_count * BYTES_PER_SAMPLE);
    byte[] values = buffer_segment.getBuffer().getByte();
    int offset = buffer_segment.getOffset();

    ArcGridTokenizer tokenizer = new ArcGridTokenizer(
        aInputStream, subtileOffsetTable[aRowIndex]
    );

    for (int value_index = 0; value_index < value_count; value_index++) {
      int value = tokenizer.readValue();
      // High byte first. Only the low 16 bits survive, so -9999 is stored in two's complement, and
      // values outside the 16-bit range wrap.
      values[offset++] = (byte) ((value >> 8) & 0xff);
      values[offset++] = (byte) (value & 0xff);
    }

    return new TLcdTileInfo(fSubTileWidth, subtile_height, BAND_COUNT, BITS_PER_VALUE, 0, false, null, buffer_segment);
  }

  private TLcdArcInfoASCIIGridFileRepresentation(int aWidth, int aHeight,
                                                 int aSubTileWidth, int aSubTileHeight,
                                                 double aLowerLeftX, double aLowerLeftY,
                                                 double aPixelSizeX, double aPixelSizeY,
                                                 int aDefaultValue,
                                                 long[] aSubtileOffsetTable) {
    fWidth = aWidth;
    fHeight = aHeight;
    fSubTileWidth = aSubTileWidth;
    fSubTileHeight = aSubTileHeight;
    lowerLeftX = aLowerLeftX;
    lowerLeftY = aLowerLeftY;
    pixelSizeX = aPixelSizeX;
    pixelSizeY = aPixelSizeY;
    fDefaultValue = aDefaultValue;
    subtileOffsetTable = aSubtileOffsetTable;
  }

  public int getWidth() {
    return fWidth;
  }

  public int getHeight() {
    return fHeight;
  }

  public int getSubTileWidth() {
    return fSubTileWidth;
  }

  public int getSubTileHeight() {
    return fSubTileHeight;
  }

  public double getPixelSizeX() {
    return pixelSizeX;
  }

  public double getSampleHeight() {
    return pixelSizeY;
  }

  public int getDefaultValue() {
    return fDefaultValue;
  }

  public ILcdBounds getBounds() {
    // The bounds grow up and to the right from the lower-left corner: the width is the pixel size
    // times the columns, and the height is the pixel size times the rows.
    return new TLcdXYBounds(lowerLeftX, lowerLeftY, pixelSizeX * fWidth, pixelSizeY * fHeight);
  }

  public int getPixelSize() {
    return BITS_PER_VALUE;
  }

  /**
   * Reads the stream one byte at a time and keeps one character of lookahead. fPosition is always
   * the byte offset of the last character read, which after each public call is the lookahead
   * character.
   */
  private static class ArcGridTokenizer {

    private static final int SPACE = (int) ' ';
    private static final int TAB = (int) '\t';
    private static final int DOT = (int) '.';
    private static final int MINUS = (int) '-';
    private static final int PLUS = (int) '+';
    private static final int EXPONENT_LOWER = (int) 'e';
    private static final int EXPONENT_UPPER = (int) 'E';
    private static final int ZERO = (int) '0';
    private static final int NINE = (int) '9';
    private static final int LINE_FEED = (int) '\n';
    private static final int CARRIAGE_RETURN = (int) '\r';

    private InputStream fInputStream;
    private char[] lineBuffer;
    private int lookahead;
    private long fPosition;

    private static final int EOF = -1;

    public ArcGridTokenizer(InputStream aInputStream) throws IOException {
      this(aInputStream, 0L);
    }

    /**
     * After skipping aOffset bytes, the lookahead is the byte at aOffset, so the position starts
     * equal to aOffset.
     */
    public ArcGridTokenizer(InputStream aInputStream, long aOffset) throws IOException {
      fInputStream = aInputStream;
      skipBytes(fInputStream, aOffset);
      lineBuffer = new char[256];
      lookahead = aInputStream.read();
      fPosition = aOffset;
    }

    public long getPosition() {
      return fPosition;
    }

    public String readHeaderLine() throws IOException {
      int current = lookahead;

      // The lookahead is updated inside this loop so that, when null is returned, the lookahead
      // already sits on the first data character for skipValue or readValue.
      while (isBlank(current)) {
        current = readChar();
        lookahead = current;
      }
      // A line starting with a digit, '.', '+' or '-' ends the header, as does end of stream.
      if (isNumberStart(current) || current == EOF) {
        return null;
      }

      int line_buffer_offset = 0;
      while (!isLineEnd(current) && current != EOF) {
        if (lineBuffer.length == line_buffer_offset) {
          lineBuffer = copyWithDoubledCapacity(lineBuffer);
        }
        lineBuffer[line_buffer_offset++] = (char) current;
        current = readChar();
      }

      // Consecutive CR and LF characters are consumed together, so both CRLF and LF line ends
      // work.
      while (isLineEnd(current)) {
        current = readChar();
      }

      lookahead = current;
      if (line_buffer_offset == 0) {
        return "";
      } else {
        return new String(lineBuffer, 0, line_buffer_offset);
      }
    }

    public void skipValue() throws IOException {
      int current = lookahead;
      if (current == EOF) {
        throw new EOFException("Unexpected end of stream");
      }

      // The token's characters are consumed without being checked, then the blanks after it,
      // leaving the lookahead on the next value.
      while (isNumberStart(current) || current == EXPONENT_LOWER || current == EXPONENT_UPPER) {
        current = readChar();
      }

      while (isBlank(current)) {
        current = readChar();
      }

      lookahead = current;
    }

    /**
     * The sign, integer digits, optional fraction and optional exponent are parsed separately,
     * then rounded. Each leading minus flips the sign.
     */
    public int readValue() throws IOException {
      int current = lookahead;
      if (current == EOF) {
        throw new EOFException("Unexpected end of stream");
      }

      int sign = 1;
      int beforeDecimal = 0;
      int afterDecimal = 0;
      int afterDecimalMax = 1;

      while (current == MINUS || current == PLUS) {
        if (current == MINUS) {
          sign *= -1;
        }
        current = readChar();
      }

      while (isDigit(current)) {
        beforeDecimal = beforeDecimal * 10 + digitValue(current);
        current = readChar();
      }

      if (current == DOT) {
        current = readChar();
        while (isDigit(current)) {
          afterDecimal = afterDecimal * 10 + digitValue(current);
          afterDecimalMax *= 10;
          current = readChar();
        }
      }

      int exponent = 0;
      if (current == EXPONENT_LOWER || current == EXPONENT_UPPER) {
        current = readChar();
        int exponentSign = 1;
        if (current == MINUS || current == PLUS) {
          if (current == MINUS) {
            exponentSign = -1;
          }
          current = readChar();
        }
        while (isDigit(current)) {
          exponent = exponent * 10 + digitValue(current);
          current = readChar();
        }
        exponent *= exponentSign;
      }

      while (isBlank(current)) {
        current = readChar();
      }

      // round to the nearest integer
      int value = beforeDecimal;
      if (exponent != 0) {
        // With an exponent, the value is rounded half down. For example, 1.25e1 gives ceil(12.5 -
        // 0.5), which is 12.
        value = (int) Math.ceil((beforeDecimal + (double) afterDecimal / afterDecimalMax) * Math.pow(10, exponent) - 0.5);
      } else if (afterDecimal != 0 && afterDecimal > afterDecimalMax - afterDecimal) {
        value++;
      }
      value *= sign;

      lookahead = current;

      return value;
    }

    private int readChar() throws IOException {
      // The position is incremented before each read, so it stays equal to the offset of the byte
      // just returned.
      fPosition++;
      return fInputStream.read();
    }

    private static char[] copyWithDoubledCapacity(char[] aLine_buffer) {
      char[] new_buffer = new char[aLine_buffer.length * 2];
      System.arraycopy(aLine_buffer, 0, new_buffer, 0, aLine_buffer.length);
      aLine_buffer = new_buffer;
      return aLine_buffer;
    }

    private static void skipBytes(InputStream aInputStream, long aCount) throws IOException {
      while (aCount > 0L) {
        // skip may skip fewer bytes than asked, so it is repeated; a return of zero or less is
        // treated as end of stream.
        long bytesSkipped = aInputStream.skip(aCount);
        if (bytesSkipped <= 0L) {
          throw new EOFException("Unexpected end of stream");
        }
        aCount -= bytesSkipped;
      }
    }

    private static boolean isBlank(int aV) {
      return isLineEnd(aV) || aV == SPACE || aV == TAB;
    }

    private static boolean isNumberStart(int aV) {
      return isDigit(aV) || aV == DOT || aV == MINUS || aV == PLUS;
    }

    private static boolean isDigit(int aV) {
      return ZERO <= aV && aV <= NINE;
    }

    private static int digitValue(int aV) {
      return aV - ZERO;
    }

    private static boolean isLineEnd(int aV) {
      return aV == LINE_FEED || aV == CARRIAGE_RETURN;
    }
  }
}
