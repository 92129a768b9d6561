/*
 * Turns a TileKey into a fixed 20-byte record for JDBM and back. The level is written as a 4-byte
 * int at offset 0, tileX as a long at offset 4 and tileY as a long at offset 12, all through the
 * Conversion helpers.
 */
package com.luciad.earth.repository;

import com.luciad.internal.earth.repository.jdbm.helper.Conversion;
import com.luciad.internal.earth.repository.jdbm.helper.Serializer;

import java.io.IOException;

/**
 * A serializer for use with JDBM.
 */
class TileKeySerializer implements Serializer {
  static final long serialVersionUID = 1L;
  /**
   * Uses JdbmTileStore's assertion status, so the length check in deserialize runs only when
   * assertions are enabled for that class.
   */
  private static final boolean assertionsOff = !JdbmTileStore.class.desiredAssertionStatus();

  public TileKeySerializer() {
  }

  public byte[] serialize(Object obj) throws IOException {
    TileKey data = (TileKey) obj;
    byte[] buf = new byte[4 + 8 + 8];
    int offset = 0;
    Conversion.writeInt(data.level, buf, offset);
    offset += 4;
    Conversion.writeLong(data.tileX, buf, offset);
    offset += 8;
    Conversion.writeLong(data.tileY, buf, offset);
    return buf;
  }

  public Object deserialize(byte[] buf) throws IOException {
    // Any length other than 20 is rejected only when assertions are enabled; otherwise reading
    // proceeds as is.
    if (!assertionsOff)
      if (buf.length != 4 + 8 + 8) throw new AssertionError();
    int offset = 0;
    int level = Conversion.readInt(buf, offset);
    offset += 4;
    long tileX = Conversion.readLong(buf, offset);
    offset += 8;
    long tileY = Conversion.readLong(buf, offset);
    return new TileKey(level, tileX, tileY);
  }
}
