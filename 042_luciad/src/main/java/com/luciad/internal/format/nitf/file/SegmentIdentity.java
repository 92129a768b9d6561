/*
 * Keeps a segment's type, id and security values as final fields, copied from a
 * SegmentIdentityFields holder that a subclass supplies. It does no parsing of its own.
 */
package com.luciad.internal.format.nitf.file;

public abstract class SegmentIdentity extends NitfHeaderBase {
  public final String segmentType;
  public final String segmentId;
  public final String securityCode;
  public final String securityGroup;
  public final String securityHandling;
  public final String securityCaveat;

  protected SegmentIdentity(SegmentIdentityFields fields) {
    super(fields);
    segmentType = fields.segmentType;
    segmentId = fields.segmentId;
    securityCode = fields.securityCode;
    securityGroup = fields.securityGroup;
    securityHandling = fields.securityHandling;
    securityCaveat = fields.securityCaveat;
  }
}
