/*
 * Parses the main NITF file header layout. createState reads the fixed fields in stream order,
 * then six groups of segment descriptors and two tagged-record blocks. The private constructor
 * passes the descriptor arrays to requireFields and copies the parsed values into final fields.
 * getSegmentDescriptors flattens the six groups into one list in the order they appear in the
 * header. The stream must be at the header start before construction, and reading leaves it just
 * past the header.
 */
package com.luciad.internal.format.raster.nitf.struct;

import com.luciad.internal.format.raster.nitf.NitfDataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileHeader extends NitfHeader {
  public final SegmentDescriptor<ImageSegment>[] imageSegments;
  public final SegmentDescriptor<GraphicSegment>[] graphicSegments;
  public final SegmentDescriptor[] reservedSegments;
  public final SegmentDescriptor<TextSegment>[] textSegments;
  public final SegmentDescriptor<DataExtensionSegment>[] dataExtensionSegments;
  public final SegmentDescriptor[] reservedExtensionSegments;

  /**
   * Mutable holder that exists only while parsing. It adds the six descriptor arrays to the common
   * header builder fields, and the constructor copies them once reading is done.
   */
  protected static class FileHeaderState extends NitfHeaderBuilder {
    public SegmentDescriptor<ImageSegment>[] imageSegments;
    public SegmentDescriptor<GraphicSegment>[] graphicSegments;
    public SegmentDescriptor[] reservedSegments;
    public SegmentDescriptor<TextSegment>[] textSegments;
    public SegmentDescriptor<DataExtensionSegment>[] dataExtensionSegments;
    public SegmentDescriptor[] reservedExtensionSegments;
  }

  /**
   * Reads and widths follow the on-disk byte order. Reordering or resizing any read shifts every
   * field after it.
   */
  private static FileHeaderState createState(final NitfDataInputStream input) throws IOException {
    final FileHeaderState state = new FileHeaderState();
    state.offset = input.getPosition();
    state.complexityLevel = input.readInteger(2);
    state.systemType = input.readString(4);
    state.originatorId = input.readString(10);
    state.dateTime = input.readString(14);
    state.title = input.readString(80);
    state.security = new FileSecurityMetadata(input);
    state.copyNumber = input.readInteger(5);
    state.copyCount = input.readInteger(5);
    state.encryption = input.readInteger(1);
    state.originatorName = input.readString(27);
    state.originatorPhone = input.readString(18);
    state.fileLength = input.readLong(12);
    state.headerLength = input.readLong(6);
    // The image group passes 6 as its second width, where every other group passes 4. Each group
    // also names the segment class its descriptors refer to.
    state.imageSegments = readSegmentDescriptors(input, 3, 6, 10, ImageSegment.class);
    state.graphicSegments = readSegmentDescriptors(input, 3, 4, 6, GraphicSegment.class);
    // Reserved groups pass null in place of a segment class, which matches the untyped
    // SegmentDescriptor arrays they fill.
    state.reservedSegments = readSegmentDescriptors(input, 3, 4, 3, null);
    state.textSegments = readSegmentDescriptors(input, 3, 4, 5, TextSegment.class);
    state.dataExtensionSegments = readSegmentDescriptors(input, 3, 4, 9, DataExtensionSegment.class);
    state.reservedExtensionSegments = readSegmentDescriptors(input, 3, 4, 7, null);
    // User-defined tagged records come before the extended ones, and both blocks are read with the
    // same routine.
    state.userDefinedTres = TaggedRecord.readAll(input);
    state.extendedTres = TaggedRecord.readAll(input);
    // Length is the number of bytes consumed since offset. For example, a header read from
    // position 0 that ends at position 400 gets a length of 400.
    state.length = input.getPosition() - state.offset;
    return state;
  }

  FileHeader(final NitfDataInputStream input) throws IOException {
    this(createState(input));
  }

  private FileHeader(final FileHeaderState state) {
    super(state);
    requireFields(
        state.imageSegments,
        state.graphicSegments,
        state.reservedSegments,
        state.textSegments,
        state.dataExtensionSegments,
        state.reservedExtensionSegments);
    imageSegments = state.imageSegments;
    graphicSegments = state.graphicSegments;
    reservedSegments = state.reservedSegments;
    textSegments = state.textSegments;
    dataExtensionSegments = state.dataExtensionSegments;
    reservedExtensionSegments = state.reservedExtensionSegments;
  }

  @Override
  public List<SegmentDescriptor> getSegmentDescriptors() {
    // Presizes the list to the total descriptor count so adding never forces a resize. For
    // example, 2 image descriptors and 1 text descriptor give a capacity of 3. A new list is built
    // on each call, so changing it leaves the header's arrays untouched.
    final List<SegmentDescriptor> segments = new ArrayList<SegmentDescriptor>(
        imageSegments.length + graphicSegments.length + reservedSegments.length + textSegments.length + dataExtensionSegments.length + reservedExtensionSegments.length);
    Collections.addAll(segments, imageSegments);
    Collections.addAll(segments, graphicSegments);
    Collections.addAll(segments, reservedSegments);
    Collections.addAll(segments, textSegments);
    Collections.addAll(segments, dataExtensionSegments);
    Collections.addAll(segments, reservedExtensionSegments);
    return segments;
  }
}
