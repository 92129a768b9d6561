/*
 * Parses a symbol segment header in the 20 layout and exposes its fields as final values.
 * readHeader fills a SymbolInfo20 in stream order: tag check, identifiers, SecurityMarking20,
 * fixed-width codes and sizes, and a conditionally skipped parameter list. User-defined tagged
 * records come last. The private constructor passes the holder to NitfSegment and then copies each
 * symbol field.
 */
package com.luciad.internal.format.nitf.file;

import com.luciad.internal.format.nitf.NitfSegmentSource;

import java.io.IOException;

public final class SymbolSegment20 extends NitfSegment {

  public final String symbolId;
  public final String symbolName;
  public final String classification;
  public final String format;
  public final String rotationCode;
  public final String scaleCode;
  public final String colorCode;
  public final String repeatCount;
  public final int width;
  public final int height;
  public final int xOffset;
  public final int yOffset;
  public final int sizeBytes;
  public final int auxLength;
  public final String structureType;
  public final String textCode;
  public final String parameterLength;
  public final String parameterCount;

  private static SymbolInfo20 readHeader(NitfSegmentSource src, SegmentHandle srcPos) throws IOException {
    SymbolInfo20 header = new SymbolInfo20();

    header.startOffset = src.position();
    header.header = srcPos;

    header.segmentTag = expectSegmentType(src, "SY");
    header.symbolId = src.readString(10);
    header.symbolName = src.readString(20);

    header.identity = new SecurityMarking20(src);

    header.classification = src.readString(1);
    header.format = src.readString(1);
    // The rotation, scale and color codes and the repeat count are kept as raw strings; only
    // widths, offsets and sizes are read as integers.
    header.rotationCode = src.readString(4);
    header.scaleCode = src.readString(4);
    header.colorCode = src.readString(4);
    header.repeatCount = src.readString(1);
    header.width = src.readInt(3);
    header.height = src.readInt(3);
    header.xOffset = src.readInt(5);
    header.yOffset = src.readInt(5);
    header.sizeBytes = src.readInt(5);
    header.auxLength = src.readInt(5);

    header.structureType = src.readString(1);
    header.textCode = src.readString(6);
    // The parameter length and count are stored as strings; only the count is parsed below, and
    // only when the skip condition holds.
    header.parameterLength = src.readString(3);
    header.parameterCount = src.readString(3);

    // Skip the parameter list of repeated binary symbols
    if (header.format.equals("B") && Integer.parseInt(header.repeatCount) >= 1) {
      // Short-circuit evaluation means repeatCount is parsed only when the format is B;
      // Integer.parseInt throws NumberFormatException for a non-numeric string.
      int auxP = Integer.parseInt(header.parameterCount);
      if (header.structureType.equals("C")) {
        // For structure C, three bytes are skipped per parameter; for example, a parameter count
        // of 004 skips 12 bytes. For G, one byte is skipped per parameter, so the same count skips
        // 4. Any other structure type skips nothing.
        src.skipBytes(3 * auxP);
      } else if (header.structureType.equals("G")) {
        src.skipBytes(auxP);
      }
    }

    // Only user-defined records are read; extendedRecords is an empty array rather than null.
    header.extendedRecords = new TaggedRecord[0];
    header.userDefinedRecords = TaggedRecord.readAll(src);

    header.length = src.position() - header.startOffset;

    return header;
  }

  SymbolSegment20(NitfSegmentSource src, SegmentHandle srcPos) throws IOException {
    this(readHeader(src, srcPos));
  }

  private SymbolSegment20(SymbolInfo20 header) {
    super(header);

    this.symbolId = header.symbolId;
    this.symbolName = header.symbolName;
    this.classification = header.classification;
    this.format = header.format;
    this.rotationCode = header.rotationCode;
    this.scaleCode = header.scaleCode;
    this.colorCode = header.colorCode;
    this.repeatCount = header.repeatCount;
    this.width = header.width;
    this.height = header.height;
    this.xOffset = header.xOffset;
    this.yOffset = header.yOffset;
    this.sizeBytes = header.sizeBytes;
    this.auxLength = header.auxLength;
    this.structureType = header.structureType;
    this.textCode = header.textCode;
    this.parameterLength = header.parameterLength;
    this.parameterCount = header.parameterCount;
  }
}
