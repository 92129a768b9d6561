/*
 * Stores elevation grids in a compact binary form by scaling each sample between the grid's
 * minimum and maximum, and turns them back into doubles on read. decodeTileData reads the header,
 * checks the size and hands off to readElevationData, which reads the two bounds and lets
 * readElevations choose byte or short samples. encodeTileData writes a prefixed header, and
 * writeElevations finds the bounds and writes them, a marker char and the samples. Every value is
 * big-endian, the default of both the Data streams and ByteBuffer. Encoding is lossy: each sample
 * is rounded to one of 256 or 65536 levels.
 */
package com.luciad.earth.repository.codec;

import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

/**
 * {@link ILcdEarthTileDataCodec} which decodes/encodes {@link TLcdEarthElevationData} elevation grid tile data.
 */
public class TLcdEarthElevationDataTileDataCodec implements ILcdEarthTileDataCodec {

  // tile data encoded in original format, without type field, the first integer is the width
  static final int TYPE_LEGACY = 0;
  // tile data encoded in current format: with type field, followed by width and height integers
  static final int TYPE_PREFIXED = -1;

  /**
   * The reader uses BYTE_RANGE_LIMIT only for legacy data, which has no marker; the writer decides
   * with BYTE_RANGE_THRESHOLD and always records its choice in a marker char.
   */
  private static final double BYTE_RANGE_LIMIT = 2.5500000000000003;
  private static final char BYTE_ENCODING_MARKER = 'b';
  private static final char SHORT_ENCODING_MARKER = 's';
  private static final double BYTE_RANGE_THRESHOLD = 0.255;

  private static final TLcdEarthTileFormat ENCODED_FORMAT = new TLcdEarthTileFormat("Elevation");
  private static final TLcdEarthTileFormat DECODED_FORMAT = new TLcdEarthTileFormat(TLcdEarthElevationData.class);

  @Override
  public Object decodeTileData(InputStream aSource) throws IOException {
    DataInputStream ds = new DataInputStream(aSource);

    // The first int doubles as a type tag: legacy streams start with a positive width and current
    // ones with TYPE_PREFIXED. A zero is read as a type field followed by width and height, and
    // other negative values fail later in readElevations.
    int type = ds.readInt();
    int tileW;
    int tileH;

    if (type > TYPE_LEGACY) {
      tileW = type;
      tileH = ds.readInt();
      type = TYPE_LEGACY;
    } else {
      tileW = ds.readInt();
      tileH = ds.readInt();
    }
    // Rejects non-positive sizes and any width whose product with the height would exceed
    // Integer.MAX_VALUE, so tileW * tileH cannot overflow; a 65536 by 65536 grid, for example, is
    // refused.
    if (tileW <= 0 || tileH <= 0 || tileW > Integer.MAX_VALUE / tileH) {
      throw new IOException("Tile data in wrong format.");
    }

    return readElevationData(tileW, tileH, type, tileW * tileH, ds);
  }

  TLcdEarthElevationData readElevationData(int aTileW, int aTileH, int aType, int aCount, DataInputStream aSource) throws IOException {
    double minVal = aSource.readDouble();
    double maxVal = aSource.readDouble();
    double[] elevations = readElevations(aType, aCount, aSource, minVal, maxVal);
    return new TLcdEarthElevationData(elevations, aTileW, aTileH, minVal, maxVal);
  }

  double[] readElevations(int aType, int aCount, DataInputStream aSource, double aMinVal, double aMaxVal) throws IOException {
    double[] elevations = new double[aCount];

    boolean encodeAsBytes;
    double minVal = aMinVal;
    double maxVal = aMaxVal;

    // Check the encoding type:
    switch (aType) {
    case TYPE_PREFIXED:
      char dataType = aSource.readChar();
      switch (dataType) {
      case BYTE_ENCODING_MARKER:
        encodeAsBytes = true;
        break;
      case SHORT_ENCODING_MARKER:
        encodeAsBytes = false;
        break;
      default:
        throw new IOException("Tile data in wrong format.");
      }
      break;
    case TYPE_LEGACY:
      // Legacy streams carry no marker, so the sample size is inferred from the stored range.
      encodeAsBytes = (maxVal - minVal) < BYTE_RANGE_LIMIT;
      break;
    default:
      throw new IOException("Tile data in wrong format.");
    }

    // now read elevations, either as bytes or shorts:
    if (encodeAsBytes) {
      // Stored bytes are signed, so subtracting Byte.MIN_VALUE shifts them to 0..255; with min 0
      // and max 0.2, a stored -64 becomes 64 and decodes to 64 * 0.2 / 255, about 0.0502.
      double byteToDoubleScale = (maxVal - minVal) / 255d;
      byte[] elevationsB = new byte[aCount];
      aSource.readFully(elevationsB);
      for (int i = 0; i < elevations.length; i++) {
        elevations[i] = minVal + byteToDoubleScale * (elevationsB[i] - Byte.MIN_VALUE);
      }
    } else {
      double shortToDoubleScale = (maxVal - minVal) / 65535d;
      // Keeps the aCount * 2 byte count from overflowing int.
      if (aCount > Integer.MAX_VALUE / 2) {
        throw new IOException("Tile data in wrong format.");
      }
      byte[] elevationsB = new byte[aCount * 2];
      aSource.readFully(elevationsB);
      ShortBuffer shorts = ByteBuffer.wrap(elevationsB).asShortBuffer();
      for (int i = 0; i < elevations.length; i++) {
        elevations[i] = minVal + shortToDoubleScale * (shorts.get(i) - Short.MIN_VALUE);
      }
    }
    return elevations;
  }

  @Override
  public void encodeTileData(Object aTileData, OutputStream aDestination) throws IOException {
    // Any other tile type fails here with ClassCastException; the destination is flushed but not
    // closed, so it stays owned by the caller.
    TLcdEarthElevationData data = (TLcdEarthElevationData) aTileData;
    DataOutputStream ds = new DataOutputStream(aDestination);

    ds.writeInt(TYPE_PREFIXED);
    ds.writeInt(data.getWidth());
    ds.writeInt(data.getHeight());
    writeElevations(TYPE_PREFIXED, data.getElevations(), data.getWidth() * data.getHeight(), ds);
    ds.flush();
  }

  void writeElevations(int aType, double[] aElevations, int aCount, DataOutputStream aDestination) throws IOException {
    assert aType == TYPE_PREFIXED;

    // scan the elevations to find the actual minimum and maximum:
    double minVal = Double.MAX_VALUE;
    // NaN samples are skipped so they cannot spoil the bounds; if every sample is NaN, the start
    // values stay crossed and minVal ends above maxVal.
    double maxVal = -Double.MAX_VALUE;
    for (double elevation : aElevations) {
       if (!Double.isNaN(elevation)) {
        minVal = Math.min(minVal, elevation);
        maxVal = Math.max(maxVal, elevation);
      }
    }

    if (minVal > maxVal) {
      // the data contains only NaNs, write header, trivial data
      aDestination.writeDouble(Double.NaN);
      aDestination.writeDouble(Double.NaN);
      aDestination.writeChar(BYTE_ENCODING_MARKER);
      // On decoding, NaN bounds give a NaN scale, so every sample reads back as NaN whatever these
      // zero bytes hold.
      aDestination.write(new byte[aCount]);
    } else {
      // now write header:
      aDestination.writeDouble(minVal);
      aDestination.writeDouble(maxVal);

      if ((maxVal - minVal) < BYTE_RANGE_THRESHOLD) {
        // we're writing bytes, no changes to start and stop needed
        aDestination.writeChar(BYTE_ENCODING_MARKER);
        // When all samples are equal the range is zero and the scale is infinite; forcing it to
        // zero stores every sample as -128, which decodes back to exactly minVal.
        double doubleToByteScale = 255d / (maxVal - minVal);
        if (Double.isInfinite(doubleToByteScale) || Double.isNaN(doubleToByteScale)) {
          doubleToByteScale = 0;
        }
        byte[] elevationsB = new byte[aCount];
        for (int i = 0; i < aCount; i++) {
          // Adding 0.5 before truncation rounds to the nearest level, and adding Byte.MIN_VALUE
          // moves 0..255 into the signed byte range; a NaN sample casts to 0 and so is stored as
          // the minimum.
          elevationsB[i] = (byte) ((int) ((aElevations[i] - minVal) * doubleToByteScale + .5) + Byte.MIN_VALUE);
        }
        aDestination.write(elevationsB);

      } else {
        aDestination.writeChar(SHORT_ENCODING_MARKER);
        // With min 0 and max 65.535 the scale is 1000, so an elevation of 1.0 becomes 1000, is
        // stored as -31768 and decodes back to 1.0.
        double doubleToShortScale = 65535d / (maxVal - minVal);
        short[] elevationsS = new short[aCount];
        for (int i = 0; i < aCount; i++) {
          elevationsS[i] = (short) ((int) ((aElevations[i] - minVal) * doubleToShortScale + .5) + Short.MIN_VALUE);
        }
        // The shorts are packed big-endian, two bytes each, the order the reader's ShortBuffer
        // view expects.
        ByteBuffer bytes = ByteBuffer.allocate(elevationsS.length * 2);
        bytes.asShortBuffer().put(elevationsS);
        aDestination.write(bytes.array());
      }
    }
  }

  @Override
  public TLcdEarthTileFormat getDecodedTileFormat() {
    return DECODED_FORMAT;
  }

  @Override
  public TLcdEarthTileFormat getEncodedDataFormat() {
    return ENCODED_FORMAT;
  }
}
