/*
 * Converts a TableRegistry of tables to bytes and back. The header holds a major version byte and,
 * when the major version is above 0, a minor byte. A compact table count follows, then each table
 * written by a TableSerializer built for the major version. Decoding rejects any other major
 * version, drops tables the serializer cannot decode, and builds the registry with the tile
 * factory. The compact helpers store ints and longs in 7-bit groups.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.earth.data.MimeType;
import com.luciad.internal.fusion.core.column.CodecException;
import com.luciad.internal.fusion.core.column.DescriptorRegistry;
import com.luciad.internal.fusion.core.column.Table;
import com.luciad.internal.fusion.core.column.TableSerializer;
import com.luciad.internal.fusion.core.util.Versioned;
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
 * Format for {@link TableRegistry registries} of vector tiles.
 * Only data written with the same major version as this format can be read.
 */
public class VectorTileFormat implements Versioned {
  public static final MimeType CLASS_TYPE = new MimeType(TableRegistry.class);
  public static final MimeType MIME_TYPE = new MimeType("application/vnd.luciad.vector");

  private final TableSerializer encoder;
  private final DescriptorRegistry tileFactory;
  private final int majorVersion;
  /**
   * The minor version of this format, written after the major version when the major version is greater than 0.
   * A value of -1 leaves the minor version out of {@link #getVersion()}.
   */
  private final int minorVersion;

  public VectorTileFormat(DescriptorRegistry tileFactory, DescriptorRegistry serializerRegistry, int majorVersion, int minorVersion) {
    this.encoder = new TableSerializer(serializerRegistry, majorVersion);
    this.tileFactory = tileFactory;
    this.majorVersion = majorVersion;
    this.minorVersion = minorVersion;
  }

  public int getMajorVersion() {
    return majorVersion;
  }

  public TableRegistry readTile(InputStream is) throws IOException {
    DataInputStream dis = new DataInputStream(is);
    int version = dis.readUnsignedByte();
    if (version != majorVersion) {
      // This check sits outside the try below, so the mismatch error reaches the caller without
      // being wrapped.
      throw new IOException("Unexpected major version: " + version + " != " + majorVersion);
    }
    // For version 0 the minor byte is absent and -1 keeps it out of the error message. The minor
    // value is used only in that message.
    int minor = -1;
    if (version > 0) {
      minor = dis.readUnsignedByte();
    }

    try {
      int tableCount = readCompactInt(dis);
      List<Table> tables = new ArrayList<Table>(tableCount);
      for (int i = 0; i < tableCount; i++) {
        // Tables that fail with a CodecException are skipped, so the registry can hold fewer
        // tables than the stored count.
        try {
          tables.add(encoder.read(dis));
        } catch (CodecException e) {
          // ignore and skip this record
        }
      }

      return new TableRegistry(tileFactory, tables);
    } catch (Exception e) {
      throw new IOException("Failed to read vector tile data for version: " + version + (minor != -1 ? "." + minor : ""), e);
    }
  }

  @Override
  public void encode(Object obj, OutputStream os) throws IOException {
    DataOutputStream dos = new DataOutputStream(os);

    TableRegistry registry = (TableRegistry) obj;

    // tile format header
    dos.writeByte(majorVersion);
    if (majorVersion > 0) {
      dos.writeByte(minorVersion);
    }

    // filter out unsupported tables
    Collection<Table> allTables = registry.getAllTables();
    // Filtering happens before the count is written, so the count matches the tables actually
    // written.
    Collection<Table> tables = new ArrayList<Table>(allTables.size());
    for (Table table : allTables) {
      if (encoder.isSupported(table)) {
        tables.add(table);
      }
    }

    // vector tile header
    writeCompactInt(dos, tables.size());

    // vector encoder
    for (Table table : tables) {
      encoder.write(table, dos);
    }
  }

  @Override
  public MimeType getObjectType() {
    return CLASS_TYPE;
  }

  @Override
  public MimeType getMimeType() {
    return MIME_TYPE;
  }

  @Override
  public String getVersion() {
    // For example, major 2 with minor 1 gives "2.1", and minor -1 gives "2".
    return minorVersion != -1 ? majorVersion + "." + minorVersion : String.valueOf(majorVersion);
  }

  // 7 bits per byte, least significant first; the last byte is written complemented so its sign bit ends the value
  public static void writeCompactInt(DataOutput dout, int value) throws IOException {
    // For 300, byte 44 is written first, and then ~2 ends the value. The reader rebuilds 44 + (2
    // << 7) = 300.
    while ((value & ~0x7F) != 0) {
      dout.writeByte(value & 0x7F);
      // The unsigned shift makes negative values terminate too. For example, -1 takes five bytes.
      value = value >>> 7;
    }
    dout.writeByte(~(value & 0x7F));
  }

  public static int readCompactInt(DataInput din) throws IOException {
    int v;
    int value = 0;
    int shl = 0;
    // Continuation bytes have bit 7 clear and read as non-negative. The complemented last byte
    // reads as negative, which ends the loop, and complementing it again restores its seven bits.
    for (v = din.readByte(); v >= 0; v = din.readByte()) {
      value |= (v & 0x7F) << shl;
      shl += 7;
    }
    value |= (~v & 0x7F) << shl;

    return value;
  }

  public static void writeCompactLong(DataOutput dout, long value) throws IOException {
    // The long form works the same way, but a negative value such as -1 takes ten bytes.
    while ((value & ~0x7FL) != 0) {
      dout.writeByte((int) (value & 0x7FL));
      value = value >>> 7;
    }
    dout.writeByte(~((int) (value & 0x7FL)));
  }

  public static long readCompactLong(DataInput din) throws IOException {
    long value = 0;
    int v;
    int shl = 0;
    for (v = din.readByte(); v >= 0; v = din.readByte()) {
      // The cast to long comes before the shift, so groups past bit 31 are not lost.
      value |= (long) (v & 0x7F) << shl;
      shl += 7;
    }
    value |= (long) (~v & 0x7F) << shl;

    return value;
  }

  @Override
  public Object decode(InputStream is) throws IOException {
    return readTile(is);
  }
}
