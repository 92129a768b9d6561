package com.luciad.internal.format.nitf.file;

/**
 * Base class for NITF segments that carry an identifier and a header length.
 */
public abstract class SegmentHeader extends NitfSegment {

  public final String identifier;

  public final int headerLength;

  /**
   * Both values are copied once, so later changes to the builder do not affect this instance.
   */
  protected SegmentHeader(SegmentHeaderBuilder aBuilder) {
    super(aBuilder);
    identifier = aBuilder.identifier;
    headerLength = aBuilder.headerLength;
  }
}
