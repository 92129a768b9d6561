/*
 * Parses a reserved extension segment header in the 21 layout and keeps its type tag, data string
 * and data length as final fields. readHeader fills a ReservedExtensionInfo21 in stream order, and
 * the private constructor passes it to NitfSegment before copying the three extra fields.
 */
package com.luciad.internal.format.nitf.file;

import com.luciad.internal.format.nitf.NitfSegmentSource;

import java.io.IOException;

public final class ReservedExtensionSegment21 extends NitfSegment {
  public final String typeId;
  public final String data;
  public final int dataLength;

  private static ReservedExtensionInfo21 readHeader(NitfSegmentSource src, SegmentHandle srcPos) throws IOException {
    ReservedExtensionInfo21 header = new ReservedExtensionInfo21();
    header.startOffset = src.position();
    header.header = srcPos;

    // The result of the RE check is stored in typeId rather than segmentTag, so this class leaves
    // segmentTag unset.
    header.typeId = expectSegmentType(src, "RE");
    header.data = src.readString(25);
    header.dataLength = src.readInt(2);
    header.identity = new SecurityMarking21(src);
    // Two tagged record groups follow the security block: the first readAll call fills
    // extendedRecords and the second fills userDefinedRecords.
    header.extendedRecords = TaggedRecord.readAll(src);
    header.userDefinedRecords = TaggedRecord.readAll(src);

    header.length = src.position() - header.startOffset;

    return header;
  }

  ReservedExtensionSegment21(NitfSegmentSource src, SegmentHandle srcPos) throws IOException {
    this(readHeader(src, srcPos));
  }

  private ReservedExtensionSegment21(ReservedExtensionInfo21 header) {
    super(header);
    this.typeId = header.typeId;
    this.data = header.data;
    this.dataLength = header.dataLength;
  }
}
