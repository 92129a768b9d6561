/*
 * Mutable holder for a segment's type, id and security values, copied by the SegmentIdentity
 * constructor.
 */
package com.luciad.internal.format.nitf.file;

public class SegmentIdentityFields extends RecordFields {
  public String segmentType;
  public String segmentId;
  public String securityCode;
  public String securityGroup;
  public String securityHandling;
  public String securityCaveat;

  protected SegmentIdentityFields() {
  }
}
