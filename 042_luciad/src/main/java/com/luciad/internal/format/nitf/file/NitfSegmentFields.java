/*
 * Mutable holder for the values every segment carries, copied by the NitfSegment constructor into
 * its own fields.
 */
package com.luciad.internal.format.nitf.file;

public class NitfSegmentFields extends RecordFields {
  public SegmentHandle header;
  public String segmentTag;
  public SegmentIdentity identity;
  public TaggedRecord[] extendedRecords;
  public TaggedRecord[] userDefinedRecords;

  protected NitfSegmentFields() {
  }
}
