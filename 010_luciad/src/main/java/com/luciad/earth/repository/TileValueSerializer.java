/*
 * Packs a TileData into one byte array for JDBM and unpacks it again. The layout is the data
 * length (4 bytes), the data bytes, the description length (4 bytes), the description bytes, and
 * the modification time as 8 bytes of epoch milliseconds. deserialize checks the lengths it reads
 * against the buffer size before copying.
 */
package com.luciad.earth.repository;

import com.luciad.internal.earth.repository.jdbm.helper.Conversion;
import com.luciad.internal.earth.repository.jdbm.helper.Serializer;

import java.io.IOException;
import java.util.Date;

/**
 * Serializer for the tile data used with JDBM.
 */
class TileValueSerializer implements Serializer {
  static final long serialVersionUID = 1L;
  private static final boolean assertionsOff = !JdbmTileStore.class.desiredAssertionStatus();

  public TileValueSerializer() {
  }

  public byte[] serialize(Object obj) throws IOException {
    TileData data = (TileData) obj;

    byte[] rawData = data.bytes;
    byte[] rawDescription = data.metadata;

    //pack the data into a flat byte array:
    byte[] buf = new byte[4 + rawData.length + 4 + rawDescription.length + 8];
    // For 3 data bytes and 2 description bytes the buffer is 4 + 3 + 4 + 2 + 8 = 21 bytes, with
    // the description length at offset 7.
    int offset = 0;

    //write the tile data:
    Conversion.writeInt(rawData.length, buf, offset);
    offset += 4;
    for (int i = 0; i < rawData.length; i++, offset++) {
      buf[offset] = rawData[i];
    }

    //write the description data:
    Conversion.writeInt(rawDescription.length, buf, offset);
    offset += 4;
    for (int i = 0; i < rawDescription.length; i++, offset++) {
      buf[offset] = rawDescription[i];
    }

    //write the modification date:
    Conversion.writeLong(data.modificationDate.getTime(), buf, offset);
    // Every byte is filled: after the date the offset would be exactly buf.length.
    return buf;
  }

  public Object deserialize(byte[] buf) throws IOException {
    //sanity check:
    if (!assertionsOff)
      if (buf.length <= 4 + 8 + 4) throw new AssertionError();

    // The smallest valid record, with empty data and an empty description, is 16 bytes, so the
    // assertion's requirement of more than 16 rejects that case whenever assertions are on.
    int offset = 0;

    //unpack the tile data:
    int dataLength = Conversion.readInt(buf, offset);
    byte[] data = new byte[dataLength];
    offset += 4;
    // Makes sure the data bytes, the description length and the date can all fit. With dataLength
    // 3, the buffer needs at least 19 bytes.
    if (4 + 8 + 4 + dataLength > buf.length)
      throw new IllegalArgumentException("Could not deserialize value: insufficient argument length");

    for (int i = 0; i < data.length; i++, offset++) {
      data[i] = buf[offset];
    }

    //unpack the description data:
    int descriptionLength = Conversion.readInt(buf, offset);
    byte[] description = new byte[descriptionLength];
    offset += 4;
    // The total must match exactly. Continuing the example, 3 data bytes and 2 description bytes
    // require exactly 21 bytes; any trailing or missing byte fails here.
    if (4 + dataLength + 4 + descriptionLength + 8 != buf.length)
      throw new IllegalArgumentException("Could not deserialize value: argument length mismatch");

    for (int i = 0; i < description.length; i++, offset++) {
      description[i] = buf[offset];
    }

    //unpack the modification date:
    Date modificationDate = new Date(Conversion.readLong(buf, offset));

    // Uses the constructor that takes the stored modification date rather than creating a new one.
    return new TileData(data, description, modificationDate);
  }
}
