/*
 * Parses the alternate file header layout. It differs from the main layout in four ways: it reads
 * a SecurityMarking security block, three raw flag bytes after the encryption field, a
 * 24-character originator name, and a skipped three-byte field where the main layout reads the
 * reserved-segment group. The descriptor groups are bound to ImageSegmentAlt,
 * ReservedGraphicSegment, TextSegment2, ReservedExtensionSegment and ReservedSegment. The private
 * constructor copies builder state into final fields, and getSegmentDescriptors concatenates the
 * five groups in header order.
 */
package com.luciad.internal.format.raster.nitf.struct;

import com.luciad.internal.format.raster.nitf.NitfDataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * NITF file header, alternate layout.
 */
public final class FileHeaderAlt extends NitfHeader {
  /**
   * The three flag fields keep the raw byte as read, with no text or numeric conversion.
   */
  public final byte flagA;
  public final byte flagB;
  public final byte flagC;
  public final SegmentDescriptor<ImageSegmentAlt>[] imageSegments;
  public final SegmentDescriptor<ReservedGraphicSegment>[] graphicSegments;
  public final SegmentDescriptor<TextSegment2>[] textSegments;
  public final SegmentDescriptor<ReservedExtensionSegment>[] dataExtensionSegments;
  public final SegmentDescriptor<ReservedSegment>[] reservedExtensionSegments;

  protected static class FileHeaderAltState extends NitfHeaderBuilder {
    public byte flagA;
    public byte flagB;
    public byte flagC;
    public SegmentDescriptor<ImageSegmentAlt>[] imageSegments;
    public SegmentDescriptor<ReservedGraphicSegment>[] graphicSegments;
    public SegmentDescriptor<TextSegment2>[] textSegments;
    public SegmentDescriptor<ReservedExtensionSegment>[] dataExtensionSegments;
    public SegmentDescriptor<ReservedSegment>[] reservedExtensionSegments;
  }

  private static FileHeaderAltState createState(final NitfDataInputStream input) throws IOException {
    final FileHeaderAltState state = new FileHeaderAltState();
    state.offset = input.getPosition();
    state.complexityLevel = input.readInteger(2);
    state.systemType = input.readString(4);
    state.originatorId = input.readString(10);
    state.dateTime = input.readString(14);
    state.title = input.readString(80);
    // This layout uses SecurityMarking rather than FileSecurityMetadata. The number of bytes
    // consumed here therefore follows that class's layout.
    state.security = new SecurityMarking(input);
    state.copyNumber = input.readInteger(5);
    state.copyCount = input.readInteger(5);
    state.encryption = input.readInteger(1);
    // The flag bytes sit between the encryption field and the originator name.
    state.flagA = input.readByte();
    state.flagB = input.readByte();
    state.flagC = input.readByte();
    // The name is 24 characters here, against 27 in the main layout. The three flag bytes make up
    // the difference, so originatorPhone starts at the same distance from the encryption field in
    // both layouts.
    state.originatorName = input.readString(24);
    state.originatorPhone = input.readString(18);
    state.fileLength = input.readLong(12);
    state.headerLength = input.readLong(6);
    state.imageSegments = readSegmentDescriptors(input, 3, 6, 10, ImageSegmentAlt.class);
    state.graphicSegments = readSegmentDescriptors(input, 3, 4, 6, ReservedGraphicSegment.class);
    // This sits where the main layout reads its reserved-segment descriptor group, so this class
    // has no reservedSegments field.
    input.skipBytes(3);                                                     // three-byte field that is skipped
    state.textSegments = readSegmentDescriptors(input, 3, 4, 5, TextSegment2.class);
    state.dataExtensionSegments = readSegmentDescriptors(input, 3, 4, 9, ReservedExtensionSegment.class);
    state.reservedExtensionSegments = readSegmentDescriptors(input, 3, 4, 7, ReservedSegment.class);
    state.userDefinedTres = TaggedRecord.readAll(input);
    state.extendedTres = TaggedRecord.readAll(input);
    state.length = input.getPosition() - state.offset;
    return state;
  }

  FileHeaderAlt(final NitfDataInputStream input) throws IOException {
    this(createState(input));
  }

  private FileHeaderAlt(final FileHeaderAltState state) {
    super(state);
    requireFields(
        state.imageSegments,
        state.graphicSegments,
        state.textSegments,
        state.dataExtensionSegments,
        state.reservedExtensionSegments);
    flagA = state.flagA;
    flagB = state.flagB;
    flagC = state.flagC;
    imageSegments = state.imageSegments;
    graphicSegments = state.graphicSegments;
    textSegments = state.textSegments;
    dataExtensionSegments = state.dataExtensionSegments;
    reservedExtensionSegments = state.reservedExtensionSegments;
  }

  @Override
  public List<SegmentDescriptor> getSegmentDescriptors() {
    // Only five groups exist in this layout, appended in the same order they were read from the
    // header.
    final List<SegmentDescriptor> segments = new ArrayList<SegmentDescriptor>(
        imageSegments.length + graphicSegments.length + textSegments.length + dataExtensionSegments.length + reservedExtensionSegments.length);
    Collections.addAll(segments, imageSegments);
    Collections.addAll(segments, graphicSegments);
    Collections.addAll(segments, textSegments);
    Collections.addAll(segments, dataExtensionSegments);
    Collections.addAll(segments, reservedExtensionSegments);
    return segments;
  }
}
