package com.luciad.internal.lucy.addons.procedure;

/**
 * Fixed set of four segment kinds, compared by identity with ==. The private constructor means no
 * other instances can exist, and toString returns the label.
 */
class SegmentType {
  public static final SegmentType NORMAL = new SegmentType("Normal");
  public static final SegmentType CONNECTOR = new SegmentType("Connector");
  public static final SegmentType DECORATION = new SegmentType("Decoration");
  public static final SegmentType ERROR = new SegmentType("Error");

  private String label;

  private SegmentType(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }
}
