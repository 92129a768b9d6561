package com.luciad.internal.format.nitf;

/**
 * Describes one JPEG marker code; hasSegmentLength tells whether a two-byte length field follows
 * the marker. Values are set only in the constructor.
 */
class JpegMarker {

  private int code;
  private String name;
  private String description;
  private boolean hasSegmentLength;

  /**
   * Creates a new marker (see {@link JpegStreamScanner})
   *
   * @param aCode             The code or value of the marker.
   * @param aName             The name of the marker.
   * @param aDescription      A description of the marker.
   * @param aHasSegmentLength Indicates whether the segment has data.
   */
  JpegMarker(int aCode, String aName, String aDescription, boolean aHasSegmentLength) {
    code = aCode;
    description = aDescription;
    hasSegmentLength = aHasSegmentLength;
    name = aName;
  }

  /**
   * @return The code or value of the marker.
   */
  public int getCode() {
    return code;
  }

  /**
   * Retrieves a description of the marker.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Indicates whether the segment of this marker has data.
   */
  public boolean hasSegmentLength() {
    return hasSegmentLength;
  }

  /**
   * Retrieves the name of the marker.
   */
  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    // Prints the code in decimal, for example "SOI (216)".
    return getName() + " (" + getCode() + ")";
  }
}
