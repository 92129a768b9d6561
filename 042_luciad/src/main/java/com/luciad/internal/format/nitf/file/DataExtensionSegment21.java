/*
 * Parses a data extension segment header that uses SecurityMarking21 and freezes the result. Apart
 * from the security block type, it reads the same fields in the same order as
 * DataExtensionSegment20, and it is built the same way through a SegmentHeaderBuilder.
 */
package com.luciad.internal.format.nitf.file;

import com.luciad.internal.format.nitf.NitfSegmentSource;

import java.io.IOException;

public final class DataExtensionSegment21 extends SegmentHeader {
  /**
   * The tag, identifier and header length come first and the security block follows them. Nothing
   * is read after the security block, so both tagged record arrays are empty.
   */
  private static SegmentHeaderBuilder readHeader(NitfSegmentSource src, SegmentHandle srcPos) throws IOException {
    SegmentHeaderBuilder header = new SegmentHeaderBuilder();

    header.startOffset = src.position();
    header.header = srcPos;

    header.segmentTag = expectSegmentType(src, "DE");
    header.identifier = src.readString(25);
    header.headerLength = src.readInt(2);

    header.identity = new SecurityMarking21(src);
    header.extendedRecords = new TaggedRecord[0];
    header.userDefinedRecords = new TaggedRecord[0];

    // Length is the number of bytes consumed since startOffset, so it grows with whatever
    // SecurityMarking21 consumes.
    header.length = src.position() - header.startOffset;

    return header;
  }

  DataExtensionSegment21(NitfSegmentSource src, SegmentHandle srcPos) throws IOException {
    this(readHeader(src, srcPos));
  }

  private DataExtensionSegment21(SegmentHeaderBuilder header) {
    super(header);
  }
}
