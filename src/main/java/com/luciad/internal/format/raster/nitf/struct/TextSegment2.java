/*
 * Reads a text segment header: type tag, then name, attachment level, version and type text. A
 * security block, subtype, value and extended records follow, all filled into one builder and
 * copied into the instance. The descriptor passed in is stored with the segment.
 */
package com.luciad.internal.format.raster.nitf.struct;

import com.luciad.internal.format.raster.nitf.NitfDataInputStream;

import java.io.IOException;

/**
 * TE
 */
public final class TextSegment2 extends Segment {

  // region Record components
  public final String textAttachmentLevel;      // TXTALVL: Need By: C; text attachment level
  // endregion

  private static TextSegmentBuilder readState(NitfDataInputStream aInput, SegmentDescriptor<? extends TextSegment2> aSegmentDescriptor) throws IOException {
    TextSegmentBuilder builder = new TextSegmentBuilder();

    builder.offset = aInput.getPosition();
    builder.descriptor = aSegmentDescriptor;

    // readSegmentType throws an IOException unless the next two characters are "TE", so a
    // misaligned stream fails here.
    builder.segmentType = readSegmentType(aInput, "TE");                   // TXTTAG
    builder.name = aInput.readString(7);
    builder.textAttachmentLevel = aInput.readString(3);                    // TXTALVL
    builder.version = aInput.readString(14);
    builder.type = aInput.readString(80);
    builder.security = new SecurityMarking(aInput);

    builder.subtype = aInput.readString(1);
    builder.value = aInput.readString(3);

    // User-defined records are not read for this segment; an empty array is stored instead.
    builder.userDefinedTres = new TaggedRecord[0];

    builder.extendedTres = TaggedRecord.readAll(aInput);

    // This length covers only the bytes read above, from the "TE" tag to the end of the extended
    // records.
    builder.length = aInput.getPosition() - builder.offset;

    return builder;
  }

  // region Implementation
  TextSegment2(NitfDataInputStream aInput, SegmentDescriptor<? extends TextSegment2> aSegmentDescriptor) throws IOException {
    this(readState(aInput, aSegmentDescriptor));
  }

  protected static class TextSegmentBuilder extends MutableState {
    public String         textAttachmentLevel;
  }

  private TextSegment2(TextSegmentBuilder aMutableState) {
    super(aMutableState);

    this.textAttachmentLevel = aMutableState.textAttachmentLevel;
  }
  // endregion
}
