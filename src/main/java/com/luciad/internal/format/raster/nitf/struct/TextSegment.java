/*
 * Parses a text subheader in the main layout, reading its segment type with "TE" expected, into a
 * Segment. It reads fixed-width name, version and type strings, a FileSecurityMetadata block, a
 * one-character subtype and a three-character value, then the extended tagged records.
 */
package com.luciad.internal.format.raster.nitf.struct;

import com.luciad.internal.format.raster.nitf.NitfDataInputStream;
import java.io.IOException;

public final class TextSegment extends Segment {
  private static MutableState createState(final NitfDataInputStream input, final SegmentDescriptor descriptor) throws IOException {
    final MutableState state = new MutableState();
    state.offset = input.getPosition();
    state.descriptor = descriptor;
    state.segmentType = readSegmentType(input, "TE");
    state.name = input.readString(10);
    state.version = input.readString(14);
    state.type = input.readString(80);
    state.security = new FileSecurityMetadata(input);
    state.subtype = input.readString(1);
    state.value = input.readString(3);
    // Only extended tagged records exist for this subheader. The user-defined array is left empty
    // so that it is never null.
    state.userDefinedTres = new TaggedRecord[0];
    state.extendedTres = TaggedRecord.readAll(input);
    state.length = input.getPosition() - state.offset;
    return state;
  }

  TextSegment(final NitfDataInputStream input, final SegmentDescriptor descriptor) throws IOException {
    this(createState(input, descriptor));
  }

  private TextSegment(final MutableState state) {
    super(state);
  }
}
