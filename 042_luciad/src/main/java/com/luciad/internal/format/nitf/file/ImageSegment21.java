/*
 * Parses an image segment header in the 21 layout into an ImageSegmentFields holder, which the
 * private constructor passes to ImageSegment. It reads the same fields in the same order as
 * ImageSegment20, but it differs in the test for the 60-character field, a five-digit escape for
 * the matrix record count, and default block dimensions when a single block has a width or height
 * of zero. A bounded tagged-record area, records after it, and an optional mask table end the
 * header.
 */
package com.luciad.internal.format.nitf.file;

import com.luciad.internal.format.nitf.NitfSegmentSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ImageSegment21 extends ImageSegment {

  private static ImageSegmentFields readHeader(NitfSegmentSource src, SegmentHandle srcPos) throws IOException {
    ImageSegmentFields header = new ImageSegmentFields();

    header.startOffset = src.position();
    header.header = srcPos;

    header.segmentTag = expectSegmentType(src, "IM");
    header.imageIdentifier = src.readString(10);
    header.imageDateTime = src.readString(14);
    header.targetId = src.readString(17);
    header.imageTitle = src.readString(80);
    header.identity = new SecurityMarking21(src);

    header.rowCount = src.readInt(1);
    header.pixelType = src.readString(42);
    header.columnCount = src.readInt(8);
    header.bitsPerPixel = src.readInt(8);
    header.imageRepresentation = src.readString(3);
    header.imageCategory = src.readString(8);
    header.compression = src.readString(8);
    header.actualBitsPerPixel = src.readInt(2);
    header.imageSource = src.readString(1);

    header.imageComments = src.readString(1);
    // The 60-character field is skipped only when the flag string is empty; any non-empty flag,
    // including N, reads it.
    header.imageMode = header.imageComments.length() == 0 ? "" : src.readString(60);

    header.numberOfBands = src.readInt(1);
    header.bandNames = new String[header.numberOfBands];
    for (int i = 0; i < header.numberOfBands; i++) {
      header.bandNames[i] = src.readString(80);
    }

    header.securityClass = src.readString(2);
    // The four-character control field is read unless the class is exactly NC or NM.
    header.securityControl = header.securityClass.equals("NC") || header.securityClass.equals("NM") ? "" : src.readString(4);

    // A single-digit count of zero means the count follows in five digits
    header.blockSize = src.readInt(1);
    // For example, a digit 0 followed by 00012 yields twelve matrix records, while a digit 3
    // yields three and reads no extra digits.
    if (header.blockSize == 0) {
      header.blockSize = src.readInt(5);
    }
    header.matrixRecords = new MatrixRecord[header.blockSize];

    for (int i = 0; i < header.blockSize; i++) {
      header.matrixRecords[i] = new MatrixRecord(src);
    }
    header.imageRecordLength = src.readInt(1);
    header.imageLocator = src.readString(1);
    header.blocksPerRow = src.readInt(4);
    header.blocksPerColumn = src.readInt(4);
    header.blockWidth = src.readInt(4);
    // With a single block across and a stored width of 0, the width falls back to bitsPerPixel;
    // for example, blocksPerRow 1, blockWidth 0 and bitsPerPixel 512 give 512.
    if (header.blocksPerRow == 1 && header.blockWidth == 0) {
      header.blockWidth = header.bitsPerPixel;
    }
    header.blockHeight = src.readInt(4);
    // With a single block down and a stored height of 0, the height falls back to columnCount in
    // the same way.
    if (header.blocksPerColumn == 1 && header.blockHeight == 0) {
      header.blockHeight = header.columnCount;
    }
    header.pixelBytes = src.readInt(2);
    header.displayLevel = src.readInt(3);
    header.attachmentLevel = src.readInt(3);
    header.imageLocationRow = src.readInt(5);
    header.imageLocationColumn = src.readInt(5);
    header.magnification = src.readString(4);

    header.userDefinedLength = src.readInt(5);
    // udidEnd is the position after the five-digit length plus its value; a length of 0 makes the
    // loop below read nothing.
    final long udidEnd = src.position() + header.userDefinedLength;

    // The three-digit extended length is read only for a non-empty area, and it lies inside the
    // area bounded by udidEnd.
    header.extendedLength = header.userDefinedLength == 0 ? 0 : src.readInt(3);

    // Tagged records follow until the end of the user defined data
    header.dataOffset = 0;
    List<TaggedRecord> userRecords = new ArrayList<>();
    while (src.position() < udidEnd) {
      // dataOffset ends as position plus 11 for the last record read inside the area, or stays 0
      // if none is read.
      header.dataOffset = src.position() + 11;
      userRecords.add(new TaggedRecord(src));
    }
    // Records inside the bounded area become extendedRecords; the unbounded group after it becomes
    // userDefinedRecords.
    header.extendedRecords = userRecords.toArray(new TaggedRecord[userRecords.size()]);
    header.userDefinedRecords = TaggedRecord.readAll(src);

    header.blockMaskTable = null;
    // Either security class character being M adds a mask table, whose dimensions come from
    // ceilDiv over the values passed here.
    if (header.securityClass.charAt(0) == 'M' || header.securityClass.charAt(1) == 'M') {
      int nBlocksHorizontal = ceilDiv(header.blockWidth, header.bitsPerPixel);
      int nBlocksVertical = ceilDiv(header.blockHeight, header.columnCount);

      header.blockMaskTable = new ImageDataBlock(src, nBlocksHorizontal, nBlocksVertical);
    }

    header.length = src.position() - header.startOffset;

    return header;
  }

  ImageSegment21(NitfSegmentSource src, SegmentHandle srcPos) throws IOException {
    this(readHeader(src, srcPos));
  }

  private ImageSegment21(ImageSegmentFields header) {
    super(header);
  }
}
