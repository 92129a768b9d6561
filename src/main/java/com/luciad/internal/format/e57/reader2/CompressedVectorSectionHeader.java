/*
 * Parses and validates the 32-byte header of a compressed-vector section: a section id, 7 reserved
 * bytes, the section's logical length, and the physical offsets of its data and its index. The
 * constructor only reads the fields. validate must be called separately to reject malformed
 * values, and the getters expose the parsed numbers. describe renders the fields as indented text
 * for diagnostics.
 */
package com.luciad.internal.format.e57.reader2;

import com.luciad.io.TLcdDataInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

class CompressedVectorSectionHeader {

  /**
   * The only section id that validate accepts.
   */
  private static final byte COMPRESSED_VECTOR_SECTION_ID = 1;

  private final int sectionId;
  /**
   * Reserved bytes, which validate requires to be all zero.
   */
  private final byte[] reserved;
  private final long sectionLogicalLength;
  private final long dataPhysicalOffset;
  private final long indexPhysicalOffset;

  /**
   * Parses the section header from the given bytes.
   *
   * @param buffer the header bytes, exactly {@link #getHeaderSize()} long
   * @throws IOException Thrown if there is an issue during data parsing in the Byte Buffer
   */
  public CompressedVectorSectionHeader(byte[] buffer) throws IOException {
    // getHeaderSize is a constant 32, matching 1 id byte + 7 reserved bytes + three 8-byte longs.
    if (getHeaderSize() != 32) {
      throw new IllegalStateException("size=" + getHeaderSize());
    }

    if (buffer.length != getHeaderSize()) {
      throw new IllegalArgumentException("buffer.length=" + buffer.length);
    }

    reserved = new byte[7];

    // Fields are read in header order, so the reads must not be reordered.
    try (TLcdDataInputStream in = new TLcdDataInputStream(new ByteArrayInputStream(buffer))) {
      sectionId = in.readUnsignedByte();
      in.readFully(reserved);
      sectionLogicalLength = in.readLong();
      dataPhysicalOffset = in.readLong();
      indexPhysicalOffset = in.readLong();
    }
  }

  public void validate(long filePhysicalSize) throws IOException {
    if (sectionId != COMPRESSED_VECTOR_SECTION_ID) {
      throw new IOException("Bad CV header: sectionId=" + sectionId);
    }

    for (int i = 0; i < reserved.length; i++) {
      if (reserved[i] != 0) {
        throw new IOException("Bad CV header: i=" + i + " reserved=" + reserved[i]);
      }
    }

    // The logical length must be a multiple of 4; for example, 1000 passes and 1002 is rejected.
    if (sectionLogicalLength % 4 != 0) {
      throw new IOException("Bad CV header: sectionLogicalLength=" + sectionLogicalLength);
    }

    // The bounds checks against the file size run only when filePhysicalSize is positive, so 0
    // skips all three. With a 1000-byte file, a length or offset of 1000 or more is rejected.
    if ((filePhysicalSize > 0) && (sectionLogicalLength >= filePhysicalSize)) {
      throw new IOException(
          "Bad CV header: sectionLogicalLength=" + sectionLogicalLength + " filePhysicalSize=" + filePhysicalSize);
    }

    if ((filePhysicalSize > 0) && (dataPhysicalOffset >= filePhysicalSize)) {
      throw new IOException(
          "Bad CV header: dataPhysicalOffset=" + dataPhysicalOffset + " filePhysicalSize=" + filePhysicalSize);
    }

    if ((filePhysicalSize > 0) && (indexPhysicalOffset >= filePhysicalSize)) {
      throw new IOException(
          "Bad CV header: indexPhysicalOffset=" + indexPhysicalOffset + " filePhysicalSize=" + filePhysicalSize);
    }
  }

  public static int getHeaderSize() {
    return 32;
  }

  public int getSectionId() {
    return sectionId;
  }

  public long getSectionLogicalLength() {
    return sectionLogicalLength;
  }

  public long getDataPhysicalOffset() {
    return dataPhysicalOffset;
  }

  public long getIndexPhysicalOffset() {
    return indexPhysicalOffset;
  }

  public String describe(int tab) {
    // The builder first produces an indentation string of tab spaces, and is then cleared and
    // reused for the output.
    StringBuilder builder = new StringBuilder(tab);

    for (int i = 0; i < tab; i++) {
      builder.append(' ');
    }

    String tabStr = builder.toString();

    builder.delete(0, builder.length());

    //@formatter:off
    builder.append(tabStr).append("sectionId:            ").append(sectionId).append('\n')
           .append(tabStr).append("sectionLogicalLength: ").append(sectionLogicalLength).append('\n')
           .append(tabStr).append("dataPhysicalOffset:   ").append(dataPhysicalOffset).append('\n')
           .append(tabStr).append("indexPhysicalOffset:  ").append(indexPhysicalOffset).append('\n');

    //@formatter:on
    return builder.toString();
  }
}
