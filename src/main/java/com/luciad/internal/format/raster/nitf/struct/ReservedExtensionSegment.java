/*
 * Parses a data extension subheader for the alternate header layout, reading its segment type with
 * "DE" expected. It reads the same tag and version fields as DataExtensionSegment but a
 * SecurityMarking block instead of FileSecurityMetadata, then passes the builder to
 * ExtensionSegmentBase.
 */
package com.luciad.internal.format.raster.nitf.struct;

import com.luciad.internal.format.raster.nitf.NitfDataInputStream;
import java.io.IOException;

/**
 * Represents a data extension segment in the alternate header layout.
 */
public final class ReservedExtensionSegment extends ExtensionSegmentBase {
  /**
   * Leaves the stream just past the security block. No tagged records are read, so both arrays are
   * empty and the length counts only the fixed fields.
   */
  private static ExtensionSegmentBuilder createState(final NitfDataInputStream input,
                                                    final SegmentDescriptor descriptor) throws IOException {
    final ExtensionSegmentBuilder state = new ExtensionSegmentBuilder();
    state.offset = input.getPosition();
    state.descriptor = descriptor;
    state.segmentType = readSegmentType(input, "DE");
    state.tag = input.readString(25);
    state.fVersion = input.readInteger(2);
    state.security = new SecurityMarking(input);
    state.userDefinedTres = new TaggedRecord[0];
    state.extendedTres = new TaggedRecord[0];
    state.length = input.getPosition() - state.offset;
    return state;
  }

  ReservedExtensionSegment(final NitfDataInputStream input, final SegmentDescriptor descriptor) throws IOException {
    this(createState(input, descriptor));
  }

  private ReservedExtensionSegment(final ExtensionSegmentBuilder state) {
    super(state);
  }
}
