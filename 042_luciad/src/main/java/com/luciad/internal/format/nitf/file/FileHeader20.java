/*
 * Parses the main file header in the 20 layout and keeps, for each segment kind, the array of
 * handles that readSegmentDescriptors builds. The static readHeader fills a FileHeaderInfo20 field
 * by field in stream order. The package constructor passes it to the private one, which runs
 * validateSegments on the arrays before copying them into final fields. segmentDescriptors later
 * flattens the six arrays into one list in a fixed kind order.
 */
package com.luciad.internal.format.nitf.file;

import com.luciad.internal.format.nitf.NitfSegmentSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileHeader20 extends NitfHeader {

  public final SegmentHandle<ImageSegment20>[] images;
  public final SegmentHandle<SymbolSegment20>[] symbols;
  /**
   * Labels and reserved extensions are raw handles because their tables are read with a null
   * factory.
   */
  public final SegmentHandle[] labels;
  public final SegmentHandle<TextSegment20>[] texts;
  public final SegmentHandle<DataExtensionSegment20>[] dataExtensions;
  public final SegmentHandle[] reservedExtensions;

  private static FileHeaderInfo20 readHeader(NitfSegmentSource src) throws IOException {
    FileHeaderInfo20 header = new FileHeaderInfo20();

    header.startOffset = src.position();

    // Every read advances the source, so the order of these reads is the file's field order;
    // swapping two of them shifts every field that follows.
    header.complexityLevel = src.readInt(2);
    header.systemType = src.readString(4);
    header.originStationId = src.readString(10);
    header.fileDateTime = src.readString(14);
    header.fileTitle = src.readString(80);

    header.security = new SecurityMarking20(src);

    header.imageCount = src.readInt(5);
    header.graphicCount = src.readInt(5);
    header.textCount = src.readInt(1);

    header.originatorName = src.readString(27);
    header.originatorPhone = src.readString(18);

    header.fileLength = src.readLong(12);
    header.headerLength = src.readLong(6);

    // Each call reads one descriptor table. The tables sit back to back, so they must be read in
    // this order. The last three numbers are widths handed to readSegmentDescriptors, and the
    // constructor reference is the segment factory for that kind.
    header.images = readSegmentDescriptors("Image", ImageSegment20::new, src, 3, 6, 10);
    header.symbols = readSegmentDescriptors("Symbol", SymbolSegment20::new, src, 3, 4, 6);
    // A null factory is passed here instead of a constructor reference, and the same is done for
    // reserved extensions below.
    header.labels = readSegmentDescriptors("Label", null, src, 3, 4, 3);
    header.texts = readSegmentDescriptors("Text", TextSegment20::new, src, 3, 4, 5);
    header.dataExtensions = readSegmentDescriptors("DataExtension", DataExtensionSegment20::new, src, 3, 4, 9);
    header.reservedExtensions = readSegmentDescriptors("reserved", null, src, 3, 4, 7);

    // Two tagged record groups close the header: the first readAll call fills headerExtensions and
    // the second fills userExtensions.
    header.headerExtensions = TaggedRecord.readAll(src);
    header.userExtensions = TaggedRecord.readAll(src);

    // Length covers everything from the complexity level through both record groups.
    header.length = src.position() - header.startOffset;

    return header;
  }

  FileHeader20(NitfSegmentSource src) throws IOException {
    this(readHeader(src));
  }

  @Override
  public List<SegmentHandle> segmentDescriptors() {
    // Capacity is the sum of the six array lengths, so the list never grows while it fills. The
    // order is images, symbols, labels, texts, data extensions and reserved extensions, and a new
    // list is built on each call.
    List<SegmentHandle> positions = new ArrayList<SegmentHandle>(images.length + symbols.length + labels.length + texts.length + dataExtensions.length + reservedExtensions.length);

    Collections.addAll(positions, images);
    Collections.addAll(positions, symbols);
    Collections.addAll(positions, labels);
    Collections.addAll(positions, texts);
    Collections.addAll(positions, dataExtensions);
    Collections.addAll(positions, reservedExtensions);

    return positions;
  }

  private FileHeader20(FileHeaderInfo20 header) {
    super(header);

    // Validation runs on the builder's arrays before any final field of this class is set.
    validateSegments(header.images, header.symbols, header.labels, header.texts, header.dataExtensions, header.reservedExtensions);

    this.images = header.images;
    this.symbols = header.symbols;
    this.labels = header.labels;
    this.texts = header.texts;
    this.dataExtensions = header.dataExtensions;
    this.reservedExtensions = header.reservedExtensions;
  }
}
