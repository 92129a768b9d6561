/*
 * Parses a text segment header in the 20 layout and hands the filled TextSegmentFields to
 * AbstractTextSegment. readHeader checks the TE tag, reads the identifier, date and title, then
 * SecurityMarking20, a classification character, a three-character format, and the user-defined
 * tagged records.
 */
package com.luciad.internal.format.nitf.file;

import com.luciad.internal.format.nitf.NitfSegmentSource;

import java.io.IOException;

public final class TextSegment20 extends AbstractTextSegment {

  private static TextSegmentFields readHeader(NitfSegmentSource src, SegmentHandle srcPos) throws IOException {
    TextSegmentFields header = new TextSegmentFields();

    header.startOffset = src.position();
    header.header = srcPos;

    header.segmentTag = expectSegmentType(src, "TE");
    header.textId = src.readString(10);
    header.textDate = src.readString(14);
    header.title = src.readString(80);

    header.identity = new SecurityMarking20(src);

    // The classification and format are read after the security block, so their position depends
    // on how many bytes SecurityMarking20 consumes.
    header.classification = src.readString(1);
    header.format = src.readString(3);

    // extendedRecords is an empty array rather than null, and the user-defined records run to
    // wherever readAll stops.
    header.extendedRecords = new TaggedRecord[0];
    header.userDefinedRecords = TaggedRecord.readAll(src);

    header.length = src.position() - header.startOffset;

    return header;
  }

  TextSegment20(NitfSegmentSource src, SegmentHandle srcPos) throws IOException {
    this(readHeader(src, srcPos));
  }

  private TextSegment20(TextSegmentFields header) {
    super(header);
  }
}
