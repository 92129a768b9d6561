/*
 * Parses a data extension subheader from a NitfDataInputStream, reading its segment type with "DE"
 * expected. The static createState reads every field in stream order into a builder, and the
 * constructor chain hands that builder to ExtensionSegmentBase.
 */
package com.luciad.internal.format.raster.nitf.struct;

import com.luciad.internal.format.raster.nitf.NitfDataInputStream;
import java.io.IOException;

/**
 * Represents a data extension segment.
 */
public final class DataExtensionSegment extends ExtensionSegmentBase {
  /**
   * Reads from the stream's current position, so the caller must place the stream at the subheader
   * start. The stored length is the byte count this method consumed, ending just past the security
   * block.
   */
  private static ExtensionSegmentBuilder createState(final NitfDataInputStream input,
                                                    final SegmentDescriptor descriptor) throws IOException {

    final ExtensionSegmentBuilder state = new ExtensionSegmentBuilder();
    state.offset = input.getPosition();
    state.descriptor = descriptor;
    state.segmentType = readSegmentType(input, "DE");
    state.tag = input.readString(25);
    state.fVersion = input.readInteger(2);
    state.security = new FileSecurityMetadata(input);
    // No tagged records are read for this segment, so both arrays are empty rather than null.
    state.userDefinedTres = new TaggedRecord[0];
    state.extendedTres = new TaggedRecord[0];
    state.length = input.getPosition() - state.offset;
    return state;
  }

  DataExtensionSegment(final NitfDataInputStream input, final SegmentDescriptor descriptor) throws IOException {
    this(createState(input, descriptor));
  }

  private DataExtensionSegment(final ExtensionSegmentBuilder state) {
    super(state);
  }
}
