package com.luciad.internal.format.nitf.file;

/**
 * Intermediate structure for incremental parsing of {@link SegmentHeader}s.
 */
public class SegmentHeaderBuilder extends NitfSegmentFields {
  /**
   * Set during parsing and copied once into a SegmentHeader.
   */
  public String identifier;
  public int headerLength;

  protected SegmentHeaderBuilder() {
  }
}
