/*
 * Parses the main file header in the 21 layout and keeps typed handle arrays for five segment
 * kinds, plus three background color bytes. The static readHeader fills a FileHeaderInfo21 in
 * stream order. The private constructor runs validateSegments and then copies the values into
 * final fields. segmentDescriptors joins the arrays into one list. Compared with FileHeader20,
 * there is no label table and no symbol table; graphics and reserved extension segments get their
 * own factories instead.
 */
package com.luciad.internal.format.nitf.file;

import com.luciad.internal.format.nitf.NitfSegmentSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileHeader21 extends NitfHeader {

  public final byte backgroundRed;
  public final byte backgroundGreen;
  public final byte backgroundBlue;
  public final SegmentHandle<ImageSegment21>[] images;
  public final SegmentHandle<GraphicSegment21>[] graphics;
  /**
   * Text handles are typed by the factory passed for the text table in readHeader.
   */
  public final SegmentHandle<FileHeader>[] texts;
  public final SegmentHandle<DataExtensionSegment21>[] dataExtensions;
  public final SegmentHandle<ReservedExtensionSegment21>[] reservedExtensions;

  private static FileHeaderInfo21 readHeader(NitfSegmentSource src) throws IOException {
    FileHeaderInfo21 header = new FileHeaderInfo21();

    header.startOffset = src.position();
    header.complexityLevel = src.readInt(2);
    header.systemType = src.readString(4);
    header.originStationId = src.readString(10);
    header.fileDateTime = src.readString(14);
    header.fileTitle = src.readString(80);

    // SecurityMarking21 consumes a different field set from SecurityMarking20, so everything after
    // this point depends on which marking class is used.
    header.security = new SecurityMarking21(src);

    header.imageCount = src.readInt(5);
    header.graphicCount = src.readInt(5);
    header.textCount = src.readInt(1);

    // Three raw bytes, one per color channel, read with readByte rather than as decimal digits.
    header.backgroundRed = src.readByte();
    header.backgroundGreen = src.readByte();
    header.backgroundBlue = src.readByte();

    // The 3 background bytes plus these 24 name characters span the same 27 bytes that
    // FileHeader20 spends on the name alone, so the phone and length fields keep the same relative
    // place.
    header.originatorName = src.readString(24);
    header.originatorPhone = src.readString(18);

    header.fileLength = src.readLong(12);
    header.headerLength = src.readLong(6);

    header.images = readSegmentDescriptors("Image", ImageSegment21::new, src, 3, 6, 10);
    header.graphics = readSegmentDescriptors("Graphic", GraphicSegment21::new, src, 3, 4, 6);
    // Three bytes between the graphic and text tables are skipped without being stored.
    // FileHeader20 reads a label table at this point.
    src.skipBytes(3);
    header.texts = readSegmentDescriptors("Text", FileHeader::new, src, 3, 4, 5);
    header.dataExtensions = readSegmentDescriptors("DataExtension", DataExtensionSegment21::new, src, 3, 4, 9);
    header.reservedExtensions = readSegmentDescriptors("ReservedExtension", ReservedExtensionSegment21::new, src, 3, 4, 7);

    // The first readAll call fills headerExtensions and the second fills userExtensions, in that
    // order.
    header.headerExtensions = TaggedRecord.readAll(src);
    header.userExtensions = TaggedRecord.readAll(src);

    header.length = src.position() - header.startOffset;

    return header;
  }

  FileHeader21(NitfSegmentSource src) throws IOException {
    this(readHeader(src));
  }

  @Override
  public List<SegmentHandle> segmentDescriptors() {
    // The list follows the order images, graphics, texts, data extensions, reserved extensions,
    // with capacity preset to the total handle count.
    List<SegmentHandle> positions = new ArrayList<SegmentHandle>(images.length + graphics.length + texts.length + dataExtensions.length + reservedExtensions.length);

    Collections.addAll(positions, images);
    Collections.addAll(positions, graphics);
    Collections.addAll(positions, texts);
    Collections.addAll(positions, dataExtensions);
    Collections.addAll(positions, reservedExtensions);

    return positions;
  }

  private FileHeader21(FileHeaderInfo21 header) {
    super(header);

    // Only the five handle arrays are validated; the background bytes are copied without checks.
    validateSegments(header.images, header.graphics, header.texts, header.dataExtensions, header.reservedExtensions);

    backgroundRed = header.backgroundRed;
    backgroundGreen = header.backgroundGreen;
    backgroundBlue = header.backgroundBlue;
    images = header.images;
    graphics = header.graphics;
    texts = header.texts;
    dataExtensions = header.dataExtensions;
    reservedExtensions = header.reservedExtensions;
  }
}
