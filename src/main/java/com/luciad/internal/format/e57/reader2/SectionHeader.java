/*
 * Parses a 16-byte section header: a 1-byte unsigned id, 7 reserved bytes expected to be zero, and
 * an 8-byte big-endian length read by DataInputStream. The buffer must be exactly getSize() long.
 */
package com.luciad.internal.format.e57.reader2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

class SectionHeader
{
  private final int sectionId;
  private final long sectionLogicalLength;

  public SectionHeader(byte[] header_buffer) throws IOException
  {
    if ( header_buffer.length != getSize() ) {
      throw new IllegalArgumentException("buffer.length=" + header_buffer.length);
    }
    try ( DataInputStream dis = new DataInputStream(new ByteArrayInputStream(header_buffer)) ) {
      this.sectionId = dis.readUnsignedByte();
      {
        byte[] reserved = new byte[7];
        dis.readFully(reserved);
        // The reserved bytes are checked only when Java assertions are enabled.
        assert Arrays.equals(new byte[7], reserved) : "reserved1 is empty";
      }

      this.sectionLogicalLength = dis.readLong();
    }
  }

  /**
   * @return number of bytes in the stream Section header
   */
  public static int getSize() {
    return 1 + 7 + 8;
  }

  public String describe(final int indent) {
    // The builder first holds the indent prefix, then is cleared and reused for the two output
    // lines.
    final StringBuilder sb = new StringBuilder(indent);
    for (int i=0; i<indent; ++i) sb.append(' ');

    final String prefix = sb.toString();
    sb.delete(0, sb.length());
    sb.append(prefix).append("sectionId:            ").append(sectionId).append('\n')
      .append(prefix).append("sectionLogicalLength: ").append(sectionLogicalLength).append('\n');

    return sb.toString();
  }
}
