/*
 * Parses a graphic segment header in the 21 layout and exposes its fields as final values. The
 * static readHeader fills a GraphicInfo21 holder in stream order: tag check, identifiers, security
 * block, then fixed-width numeric fields with two skipped gaps, and finally user-defined tagged
 * records. The private constructor passes the holder to NitfSegment and then copies each graphic
 * field.
 */
package com.luciad.internal.format.nitf.file;

import com.luciad.internal.format.nitf.NitfSegmentSource;

import java.io.IOException;

public final class GraphicSegment21 extends NitfSegment {

  public final String symbolId;
  public final String symbolName;
  public final String classification;
  public final String format;
  public final int width;
  public final int height;
  public final int xOffset;
  public final int yOffset;
  public final int scaleX;
  public final int scaleY;
  public final String structureType;
  public final int auxLength;
  public final int auxCount;

  private static GraphicInfo21 readHeader(NitfSegmentSource src, SegmentHandle srcPos) throws IOException {
    GraphicInfo21 header = new GraphicInfo21();

    header.startOffset = src.position();
    header.header = srcPos;

    // The expected tag is SY, the same tag that SymbolSegment20 checks.
    header.segmentTag = expectSegmentType(src, "SY");
    header.symbolId = src.readString(10);
    header.symbolName = src.readString(20);
    // Security comes before the classification and format characters, so SecurityMarking21 must
    // consume exactly its own bytes for the reads below to line up.
    header.identity = new SecurityMarking21(src);

    header.classification = src.readString(1);
    header.format = src.readString(1);
    // Thirteen bytes after the format character are skipped without being stored.
    src.skipBytes(13);

    // Widths and heights are three digits wide, offsets and scales five digits wide, read as
    // integers.
    header.width = src.readInt(3);
    header.height = src.readInt(3);
    header.xOffset = src.readInt(5);
    header.yOffset = src.readInt(5);
    header.scaleX = src.readInt(5);
    header.scaleY = src.readInt(5);

    header.structureType = src.readString(1);
    header.auxLength = src.readInt(5);
    header.auxCount = src.readInt(5);
    // Two more bytes after the auxiliary count are skipped before the tagged records start.
    src.skipBytes(2);

    // Only user-defined records are read here; extendedRecords is an empty array rather than null.
    header.extendedRecords = new TaggedRecord[0];
    header.userDefinedRecords = TaggedRecord.readAll(src);

    // Length runs from startOffset through the last tagged record.
    header.length = src.position() - header.startOffset;

    return header;
  }

  GraphicSegment21(NitfSegmentSource src, SegmentHandle srcPos) throws IOException {
    this(readHeader(src, srcPos));
  }

  private GraphicSegment21(GraphicInfo21 header) {
    super(header);

    this.symbolId = header.symbolId;
    this.symbolName = header.symbolName;
    this.classification = header.classification;
    this.format = header.format;
    this.width = header.width;
    this.height = header.height;
    this.xOffset = header.xOffset;
    this.yOffset = header.yOffset;
    this.scaleX = header.scaleX;
    this.scaleY = header.scaleY;
    this.structureType = header.structureType;
    this.auxLength = header.auxLength;
    this.auxCount = header.auxCount;
  }
}
