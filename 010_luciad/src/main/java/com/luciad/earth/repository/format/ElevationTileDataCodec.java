/*
 * Converts elevation grids to and from a compact binary tile in which each value is quantised
 * between the grid's minimum and maximum into either one unsigned byte or one shifted short.
 * decode reads the header, which is an optional format marker followed by the width and height.
 * createTile then reads the min and max doubles, and readValues picks the encoding from an
 * explicit marker or, in the implicit layout, from the value range. encode always writes the
 * explicit layout, and writeValues chooses bytes when max minus min is below MIN_BYTE_RANGE and
 * shorts otherwise. The codec keeps no state, so one instance can serve any number of streams.
 */
package com.luciad.earth.repository.format;

import com.luciad.earth.tile.TileDescriptor;
import com.luciad.earth.tile.data.SingleParameterGrid;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

/**
 * <p>A tile data codec that reads and writes elevation data as {@link SingleParameterGrid} instances.</p>
 */
public class ElevationTileDataCodec implements TileDataCodec {

  /**
   * <p>The descriptor for tiles handled by this codec.</p>
   */
  private static final TileDescriptor DESCRIPTOR_ELEVATION = new TileDescriptor("Elevation");

  /**
   * <p>The descriptor for data handled by this codec (i.e. the representation of a handled tile in memory)</p>
   */
  private static final TileDescriptor DATA_TYPE_ELEVATION = new TileDescriptor(SingleParameterGrid.class);

  /**
   * <p>Format without an encoding marker: the encoding follows from the value range.</p>
   */
  static final int FORMAT_IMPLICIT = 0;

  /**
   * <p>Format where the encoding is explicitly specified as
   * {@link #BYTE_ENCODING_MARKER byte encoding} or
   * {@link #SHORT_ENCODING_MARKER short encoding}.
   * <p>The stream starts with this value, followed by the tile width and height.</p>
   */
  static final int FORMAT_EXPLICIT = -1;

  /**
   * <p>In the implicit format, value ranges below this threshold are stored
   * with one byte per value, others with two bytes per value.</p>
   */
  private static final double BYTE_RANGE_THRESHOLD = 2.5500000000000003;

  /**
   * <p>The marker written when encoding with single bytes per value.</p>
   */
  private static final char BYTE_ENCODING_MARKER = 'b';

  /**
   * <p>The marker written when encoding with two bytes per value.</p>
   */
  private static final char SHORT_ENCODING_MARKER = 's';

  /**
   * <p>Value ranges below this are written with one byte per value.</p>
   */
  private static final double MIN_BYTE_RANGE = 0.255;

  /**
   * <p>Create a new (stateless) codec for this format.</p>
   */
  public ElevationTileDataCodec() {
  }

  /**
   * Read a data object (Tile-type specific) from the given stream. The signature
   * of this is defined by {@link #getDataType()}.
   * @param aInput contains the raw data of a Tile
   * @return an instance of {@link SingleParameterGrid}
   * @throws IOException if the data is not in the expected format
   */
  @Override
  public Object decode(InputStream aInput) throws IOException {
    DataInputStream dis = new DataInputStream(aInput);
    int firstValue = dis.readInt();
    final int tileWidth;
    final int tileHeight;
    final int encodingFormat;

    // A positive first value is the tile width of the implicit format; otherwise it is the format marker
    if (firstValue <= 0) {
      // Only 0 and FORMAT_EXPLICIT are accepted further on; any other non-positive marker passes
      // here and is rejected by readValues.
      encodingFormat = firstValue;
      tileWidth = dis.readInt();
      tileHeight = dis.readInt();
    } else {
      encodingFormat = FORMAT_IMPLICIT;
      tileWidth = firstValue;
      tileHeight = dis.readInt();
    }

    // Rejects empty sizes and any width whose product with the height would overflow an int; for
    // example 65536 x 65536 fails because 65536 > Integer.MAX_VALUE / 65536 = 32767.
    if (tileWidth <= 0 || tileHeight <= 0 || tileWidth > Integer.MAX_VALUE / tileHeight) {
      throw new IOException("Tile data in wrong format.");
    }
    return createTile(tileWidth, tileHeight, encodingFormat, tileWidth * tileHeight, dis);
  }

  /**
   * @param aTileWidth width for tile to be created with
   * @param aTileHeight height for tile to be created with
   * @param aFormat one of {@link ElevationTileDataCodec#FORMAT_EXPLICIT} or {@link ElevationTileDataCodec#FORMAT_IMPLICIT}.
   * @param aNumTiles the number of elevation values to read.
   * @param dis the source to read from.
   *
   * @return a fully parsed and instantiate elevation tile.
   *
   * @throws IOException if the source file is invalid or missing.
   */
  SingleParameterGrid createTile(int aTileWidth,
                       int aTileHeight,
                       int aFormat,
                       int aNumTiles,
                       DataInputStream dis) throws IOException {
    // Both bounds come before the encoding marker in the stream, so they must be read before
    // readValues; they are kept on the grid unchanged, including NaN for a tile that had no usable
    // value.
    double minValue = dis.readDouble();
    double maxValue = dis.readDouble();
    double[] tileGrid = readValues(aFormat, aNumTiles, dis, minValue, maxValue);
    return new SingleParameterGrid(tileGrid, aTileWidth, aTileHeight, minValue, maxValue);
  }

  /**
   * @param aFormat if {@link #FORMAT_EXPLICIT}, then {@value #BYTE_ENCODING_MARKER} or
   * {@value #SHORT_ENCODING_MARKER} is read to indicate the encoding. If {@link #FORMAT_IMPLICIT}
   * then the encoding is determined by the range
   * @param aNumValues the number of values to be read
   * @param aDataInputStream the source to read from.
   * @param minValue the min range
   * @param maxValue the max range.
   * @return the decoded values
   * @throws IOException if the format or encoding marker is invalid, or reading fails
   */
  double[] readValues(int aFormat,
                              int aNumValues,
                              DataInputStream aDataInputStream,
                              double minValue,
                              double maxValue) throws IOException {

    // A negative count is rejected as a format error before any array is allocated.
    if (aNumValues < 0) {
      throw new IOException("Tile data in wrong format.");
    }
    double[] gridValues = new double[aNumValues];

    boolean writtenOneByteElevationValues;
    switch (aFormat) {
    case FORMAT_EXPLICIT:
      // readChar consumes two bytes, matching the writeChar in writeValues.
      char encodingType = aDataInputStream.readChar();

      if (encodingType == BYTE_ENCODING_MARKER) {
        writtenOneByteElevationValues = true;
      } else if (encodingType == SHORT_ENCODING_MARKER) {
        writtenOneByteElevationValues = false;
      } else {
        throw new IOException("Tile data in wrong format.");
      }
      break;
    case FORMAT_IMPLICIT:
      // Without a marker, small value ranges were stored as bytes
      writtenOneByteElevationValues = (maxValue - minValue) < BYTE_RANGE_THRESHOLD;
      break;
    default:
      throw new IOException("Tile data in wrong format.");
    }
    
    // Each byte is treated as unsigned by subtracting Byte.MIN_VALUE, so stored values -128..127
    // become 0..255 and then map linearly onto min..max; with min 10 and max 12, a byte of -128
    // gives 10 and a byte of 127 gives 12. A zero range gives min in every cell, and NaN bounds
    // give NaN cells.
    if (writtenOneByteElevationValues) {
      double byteRange = maxValue - minValue;
      double elevationValueRatio = byteRange / 255.0;
      // Construct the byte array
      byte[] bytes = new byte[aNumValues];
      // readFully throws EOFException if the stream ends before every value arrives, so a
      // truncated tile never yields a partly filled grid.
      aDataInputStream.readFully(bytes);

      // Convert to a double
      for (int i = 0; i < gridValues.length; ++i) {
        gridValues[i] = minValue + (elevationValueRatio * (bytes[i] - Byte.MIN_VALUE));
      }
    } else {
      double shortRange = maxValue - minValue;
      double elevationValueRatio = shortRange / 65535.0;

      // values are stored as shorts shifted by Short.MIN_VALUE
      if (aNumValues > Integer.MAX_VALUE / 2) {
        throw new IOException("Tile data in wrong format.");
      }
      byte[] bytes = new byte[aNumValues * 2];
      aDataInputStream.readFully(bytes);

      // Convert to a double and un-shift
      ShortBuffer shorts = ByteBuffer.wrap(bytes).asShortBuffer();
      for (int i = 0; i < gridValues.length; ++i) {
        // Subtracting Short.MIN_VALUE turns -32768..32767 into 0..65535, so the lowest stored
        // short gives min and the highest gives max; the short view reads big-endian by default,
        // which is the order DataOutputStream wrote them in.
        gridValues[i] = minValue + (elevationValueRatio * (shorts.get(i) - Short.MIN_VALUE));
      }
    }

    return gridValues;

  }



  /**
   * Produce a data representation of the data object and write it to the
   * given stream.
   *
   * @param aData an instance of {@link SingleParameterGrid}
   * @param aOutput stream to write the data to
   * @throws IOException if the data could not be converted to a valid format or was degenerate.
   */
  @Override
  public void encode(Object aData, OutputStream aOutput) throws IOException {
    final double[] values;
    final SingleParameterGrid imageGrid;
    // Any data that is not a SingleParameterGrid fails here with ClassCastException before
    // anything is written.
    imageGrid = (SingleParameterGrid) aData;
    values = imageGrid.getFirstParameterValues();

    final DataOutputStream dos = new DataOutputStream(aOutput);
    // The negative marker can never be mistaken for a width, and decode relies on that to tell the
    // two layouts apart.
    dos.writeInt(FORMAT_EXPLICIT);

    dos.writeInt(imageGrid.getWidth());
    dos.writeInt(imageGrid.getHeight());

    // Writes width*height values, while writeValues takes min and max over the whole parameter
    // array.
    writeValues(FORMAT_EXPLICIT, values, imageGrid.getWidth() * imageGrid.getHeight(), dos);
    dos.flush();
  }

  /**
   * @param aFormat the format to write; only {@link #FORMAT_EXPLICIT} is supported
   * @param aValues the values to write
   * @param aNumValues the number of values to write
   * @param aDataOutput the destination to write to
   * @throws IOException if writing fails
   */
  void writeValues(int aFormat,
                           double[] aValues,
                           int aNumValues,
                           DataOutputStream aDataOutput) throws IOException {
    assert(aFormat == FORMAT_EXPLICIT);
    // min starts above and max below every finite value, so input that is empty or all NaN leaves
    // min > max; NaN cells are skipped when the range is found.
    double min = Double.MAX_VALUE;
    double max = -Double.MAX_VALUE;
    for (double value : aValues) {
      if (!Double.isNaN(value)) {
        min = Math.min(min, value);
        max = Math.max(max, value);
      }
    }

    // With no usable value, both bounds are written as NaN and every byte as 0, and these decode
    // back to NaN cells because any arithmetic with NaN stays NaN.
    if (min > max) {
      aDataOutput.writeDouble(Double.NaN);
      aDataOutput.writeDouble(Double.NaN);
      aDataOutput.writeChar(BYTE_ENCODING_MARKER);
      aDataOutput.write(new byte[aNumValues]);
    } else {
      aDataOutput.writeDouble(min);
      aDataOutput.writeDouble(max);

      // Example: values from 0 to 0.2 have a range of 0.2 < 0.255, so bytes are used; 0.1 gives
      // 0.1*1275 = 127.5, which rounds to 128, and 128 - Byte.MIN_VALUE = 256 casts to byte 0,
      // which decode turns back into 0.2/255*128 ≈ 0.1004.
      if (max-min < MIN_BYTE_RANGE) { // If the difference between the max/min is small
        aDataOutput.writeChar(BYTE_ENCODING_MARKER);
        // Prepare one byte per elevation value
        double ratio = 255.0 / (max - min);

        //in case max and min are the same, ratio could equal "Infinity"
        if (Double.isInfinite(ratio) || Double.isNaN(ratio)) {
          // With a zero ratio every cell encodes as byte -128, which decode maps back to min.
          ratio = 0;
        }
        byte[] bytes = new byte[aNumValues];
        for (int i = 0; i < aNumValues; i++) {
          double normalizedValue = (aValues[i] - min) * ratio;
          // Adding 0.5 before the int cast rounds to the nearest step for the non-negative values
          // seen here; a NaN cell casts to 0 and is therefore stored as min.
          int roundedValue = (int) (normalizedValue + 0.5);
          bytes[i] = (byte) (roundedValue - Byte.MIN_VALUE);
        }
        aDataOutput.write(bytes);
      } else {
        aDataOutput.writeChar(SHORT_ENCODING_MARKER);
        // Prepare one short per elevation value, shifted by Short.MIN_VALUE
        double ratio = 65535.0 / (max - min);
        short[] bytes = new short[aNumValues];
        for (int i = 0; i < aNumValues; i++) {
          double normalizedValue = (aValues[i] - min) * ratio;
          int roundedValue = (int) (normalizedValue + 0.5);
          // The short cast maps 0..65535 onto -32768..32767: max gives 65535 + 32768 = 98303,
          // which wraps to 32767, and min gives 32768, which wraps to -32768.
          bytes[i] = (short) (roundedValue - Short.MIN_VALUE);  //wraparound is intended here
        }
        // The shorts are copied through a big-endian byte view so the written bytes match what
        // readValues reads back.
        ByteBuffer bb = ByteBuffer.allocate(bytes.length * 2);
        ShortBuffer buffer = bb.asShortBuffer();
        buffer.put(bytes);
        aDataOutput.write(bb.array());
      }
    }
  }

  /**
   * Returns the data type of the tiles to be read or written.
   *
   * @return a descriptor of the in-memory data type
   */
  @Override
  public TileDescriptor getDataType() {
    return DATA_TYPE_ELEVATION;
  }

  /**
   * Returns the format for the raw data.
   *
   * @return a descriptor indicating the format of the raw data.
   */
  @Override
  public TileDescriptor getDescriptor() {
    return DESCRIPTOR_ELEVATION;
  }
}
