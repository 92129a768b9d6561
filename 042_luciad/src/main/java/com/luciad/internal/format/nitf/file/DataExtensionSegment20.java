/*
 * Parses a data extension segment header that uses SecurityMarking20 and freezes the result. The
 * static readHeader fills a SegmentHeaderBuilder in stream order, and the package constructor
 * hands that builder to the private one, which passes it straight to SegmentHeader.
 */
package com.luciad.internal.format.nitf.file;

import com.luciad.internal.format.nitf.NitfSegmentSource;

import java.io.IOException;

public final class DataExtensionSegment20 extends SegmentHeader {

  /**
   * Reads in this order: a check for the DE tag, a 25-character identifier, a two-digit header
   * length, then the security block. No tagged records are read, so both record arrays are set
   * empty rather than left null.
   */
  private static SegmentHeaderBuilder readHeader(NitfSegmentSource src, SegmentHandle srcPos) throws IOException {
    SegmentHeaderBuilder header = new SegmentHeaderBuilder();

    header.startOffset = src.position();
    header.header = srcPos;

    header.segmentTag = expectSegmentType(src, "DE");
    header.identifier = src.readString(25);
    header.headerLength = src.readInt(2);

    header.identity = new SecurityMarking20(src);
    header.extendedRecords = new TaggedRecord[0];
    header.userDefinedRecords = new TaggedRecord[0];

    // Length is the number of bytes consumed since startOffset, with the security block included.
    header.length = src.position() - header.startOffset;

    return header;
  }

  DataExtensionSegment20(NitfSegmentSource src, SegmentHandle srcPos) throws IOException {
    this(readHeader(src, srcPos));
  }

  private DataExtensionSegment20(SegmentHeaderBuilder header) {
    super(header);
  }
}
