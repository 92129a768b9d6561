/*
 * Serializes vector tile data to and from a byte stream in a fixed layout. The layout is a version
 * header (a major byte, then a minor byte only when major is above zero), a compact-int table
 * count, then each table written through the TableCodec built for the configured major version.
 * Decoding rejects a major version other than this codec's, drops tables whose descriptors cannot
 * be resolved, and wraps any later failure in an IOException naming the version read. Encoding
 * writes only tables the TableCodec accepts, so the count matches the tables that follow. The
 * static compact int and long helpers implement the count format.
 */
package com.luciad.internal.fusion.core.vector;

import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.internal.fusion.core.table.TLinTable;
import com.luciad.internal.fusion.core.table.TLinTableDescriptorRegistry;
import com.luciad.internal.fusion.core.table.TableCodec;
import com.luciad.internal.fusion.core.table.TableDescriptorException;
import com.luciad.internal.fusion.core.util.ILinVersionedTileDataCodec;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Decodes (from <code>InputStream</code>) and encodes (to <code>OutputStream</code>) a {@link TLinVectorData}
 * using the following encoding scheme:
 *
 * <pre>
 *   [byte]                              major-version          unsigned-byte
 *   [byte]                              minor-version          unsigned-byte (only if major-version &gt; 0)
 *   [int]                               #tables                compact-int
 *   List of
 *   [TableDataFormat]                   table                  TableCodec
 * </pre>
 *
 * This encoding scheme uses <code>TableCodec</code> to encode the tables.
 *
 * @see TableCodec
 */
public class TLinVectorTileDataCodec implements ILinVersionedTileDataCodec {

  /**
   * TILE_FORMAT identifies decoded tiles by their Java class, while DATA_FORMAT identifies the
   * encoded bytes by a media type string.
   */
  public static final TLcdEarthTileFormat TILE_FORMAT = new TLcdEarthTileFormat(TLinVectorData.class);
  public static final TLcdEarthTileFormat DATA_FORMAT = new TLcdEarthTileFormat("application/vnd.luciad.vector");

  private final TableCodec tableCodec;
  /**
   * Handed to every decoded TLinVectorData; tables themselves are read with the registry given to
   * the TableCodec.
   */
  private final TLinTableDescriptorRegistry latestDescriptorRegistry;
  private final int majorVersion;
  private final int minorVersion;

  /**
   * Tables are read and written with aTableDescriptorRegistry and aMajorVersion;
   * aLatestTableDescriptorRegistry is only passed on to decoded results, and aMinorVersion is
   * written only when aMajorVersion is above zero.
   */
  public TLinVectorTileDataCodec(TLinTableDescriptorRegistry aLatestTableDescriptorRegistry, TLinTableDescriptorRegistry aTableDescriptorRegistry, int aMajorVersion, int aMinorVersion) {
    tableCodec = new TableCodec(aTableDescriptorRegistry, aMajorVersion);
    latestDescriptorRegistry = aLatestTableDescriptorRegistry;
    majorVersion = aMajorVersion;
    minorVersion = aMinorVersion;
  }

  public int getMajorVersion() {
    return majorVersion;
  }

  @Override
  public TLinVectorData decodeTileData(InputStream aInputStream) throws IOException {
    DataInputStream dataInput = new DataInputStream(aInputStream);

    // Read version
    int major = dataInput.readUnsignedByte();
    // Checked before the try block, so this mismatch reaches the caller unwrapped and a stream of
    // another major version is never parsed further.
    if (major != majorVersion) {
      throw new IOException("Unexpected major version: " + major + " != " + majorVersion);
    }
    // -1 marks a version-0 stream, which carries no minor byte, and leaves the minor part out of
    // the error message.
    int minor = -1;
    if (major > 0) {
      minor = dataInput.readUnsignedByte();
    }

    try {
      // Read tables
      int tableCount = readCompactInt(dataInput);
      // A count written from a negative int (five bytes) decodes back negative and is rejected
      // here instead of silently reading zero tables.
      if (tableCount < 0) {
        throw new IOException("Invalid table count: " + tableCount);
      }
      List<TLinTable> tables = new ArrayList<>();
      for (int i = 0; i < tableCount; i++) {
        // A TableDescriptorException skips only that table and the loop continues, so the result
        // can hold fewer tables than tableCount.
        try {
          tables.add(tableCodec.read(dataInput));
        } catch (TableDescriptorException tde) {
          // Tables that cannot be decoded are left out of the result.
        }
      }
      return new TLinVectorData(latestDescriptorRegistry, tables);

    } catch (Exception e) {
      // Every failure after the header, including stream IOExceptions, is wrapped with the version
      // read, e.g. "Failed to read vector tile data for version: 2.1".
      throw new IOException("Failed to read vector tile data for version: " + major + ((minor != -1) ? "." + minor : ""), e);
    }
  }

  @Override
  public void encodeTileData(Object aObject, OutputStream aOutputStream) throws IOException {
    DataOutputStream dataOutput = new DataOutputStream(aOutputStream);
    TLinVectorData data = (TLinVectorData) aObject;

    // Write version
    dataOutput.writeByte(majorVersion);
    // Mirrors decodeTileData: a major version of 0 is followed by no minor byte.
    if (majorVersion > 0) {
      dataOutput.writeByte(minorVersion);
    }

    // Write tables
    Collection<TLinTable> tables = data.getTables();
    // Filtered before writing because the count precedes the tables; writing the full size and
    // then skipping tables would leave the reader expecting tables that never come.
    Collection<TLinTable> encodableTables = new ArrayList<>(tables.size());
    for (TLinTable table : tables) {
      if (tableCodec.isCompatible(table)) {
        encodableTables.add(table);
      }
    }
    writeCompactInt(dataOutput, encodableTables.size());
    for (TLinTable encodableTable : encodableTables) {
      tableCodec.write(encodableTable, dataOutput);
    }
  }

  @Override
  public TLcdEarthTileFormat getDecodedTileFormat() {
    return TILE_FORMAT;
  }

  @Override
  public TLcdEarthTileFormat getEncodedDataFormat() {
    return DATA_FORMAT;
  }

  @Override
  public String getVersion() {
    // Gives e.g. "2.1", or "2" when minorVersion is -1.
    return minorVersion != -1 ? (majorVersion + "." + minorVersion) : String.valueOf(majorVersion);
  }

  /**
   * Writes 7 bits per byte, lowest group first; continuation bytes keep the top bit clear and the
   * last byte is bitwise inverted so its top bit is set. Example: 300 writes 0x2C (300 & 0x7f =
   * 44), shifts to 2, then writes ~2 = 0xFD; 0 writes a single 0xFF. The unsigned shift makes a
   * negative value end after five bytes.
   */
  public static void writeCompactInt(DataOutput aOutput, int aValue) throws IOException {
    while ((aValue & ~0x7f) != 0) {
      aOutput.writeByte(aValue & 0x7f);
      aValue = aValue >>> 7;
    }
    aOutput.writeByte(~(aValue & 0x7f));
  }

  /**
   * Non-negative signed bytes add their 7 bits at the current shift; the first negative byte ends
   * the value after being inverted back. Tracing 0x2C 0xFD gives 44, then (~-3 & 0x7f) << 7 = 256,
   * so 300.
   */
  public static int readCompactInt(DataInput aInput) throws IOException {
    int result = 0;
    int shift = 0;
    int by7 = aInput.readByte();
    while (by7 >= 0) {
      result = result | ((by7 & 0x7f) << shift);
      shift += 7;
      by7 = aInput.readByte();
    }
    result = result | ((~by7 & 0x7f) << shift);
    return result;
  }

  /**
   * Same layout as writeCompactInt for 64-bit values; a negative value takes ten bytes.
   */
  public static void writeCompactLong(DataOutput aOutput, long aValue) throws IOException {
    while ((aValue & ~0x7fL) != 0) {
      aOutput.writeByte((int) (aValue & 0x7fL));
      aValue = aValue >>> 7;
    }
    aOutput.writeByte(~(int) (aValue & 0x7fL));
  }

  public static long readCompactLong(DataInput aInput) throws IOException {
    long result = 0;
    int shift = 0;
    // The byte is sign-extended to long, so the loop still stops on the inverted last byte.
    long by7 = aInput.readByte();
    while (by7 >= 0) {
      result = result | ((by7 & 0x7fL) << shift);
      shift += 7;
      by7 = aInput.readByte();
    }
    result = result | ((~by7 & 0x7fL) << shift);
    return result;
  }
}
