/*
 * Mutable holder for the extension tag and the optional extension data that SecurityMarking20
 * reads, the data being set only for one tag value.
 */
package com.luciad.internal.format.nitf.file;

public class SecurityMarkingInfo20 extends SegmentIdentityFields {
  public String extensionTag;
  public String extensionData;

  protected SecurityMarkingInfo20() {}
}
