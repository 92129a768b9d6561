/*
 * Parses a text segment subheader from a NITF source into an immutable object. The package-private
 * constructor runs readHeader, which fills a FileHeaderBuilder field by field in the subheader's
 * fixed order. The private constructor then hands that builder to the superclass and copies the
 * one extra field, the three-character standard type.
 */
package com.luciad.internal.format.nitf.file;

import com.luciad.internal.format.nitf.NitfSegmentSource;

import java.io.IOException;

/**
 * Text segment read from a NITF source, whose subheader starts with the {@code TE} segment type.
 * @see #readHeader(NitfSegmentSource, SegmentHandle)
 */
public final class FileHeader extends AbstractTextSegment {

  public final String standardType;

  private static FileHeaderBuilder readHeader(NitfSegmentSource aSource, SegmentHandle aHeader) throws IOException {
    FileHeaderBuilder headerBuilder = new FileHeaderBuilder();
    // Recorded before any read so that length can be computed at the end as the difference in
    // source position.
    headerBuilder.startOffset = aSource.getPosition();

    headerBuilder.header = aHeader;

    // The reads that follow are fixed-width and consume the source in order, so reordering them
    // would shift every later field.
    headerBuilder.segmentTag = expectSegmentType(aSource, "TE");
    headerBuilder.textId = aSource.readString(7);
    headerBuilder.standardType = aSource.readString(3);
    headerBuilder.textDate = aSource.readString(14);
    headerBuilder.title = aSource.readString(80);
    headerBuilder.identity = new SecurityMarking21(aSource);
    headerBuilder.classification = aSource.readString(1);
    headerBuilder.format = aSource.readString(3);
    // No extended records are read here; the array is empty rather than null.
    headerBuilder.extendedRecords = new TaggedRecord[0];
    headerBuilder.userDefinedRecords = TaggedRecord.readAll(aSource);
    // number of bytes consumed by the subheader
    headerBuilder.length = aSource.getPosition()-headerBuilder.startOffset;
    return headerBuilder;

  }

  FileHeader(NitfSegmentSource aSource, SegmentHandle aHeader) throws IOException {
    this(readHeader(aSource, aHeader));
  }

  private FileHeader(FileHeaderBuilder aBuilder) {
    super(aBuilder);
    standardType = aBuilder.standardType;
  }
}
