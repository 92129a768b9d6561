/*
 * Reads the fixed-width security block that the reserved and text segment readers build from the
 * stream. It reads 16 string fields, 167 characters in all, in file order. Fields declared in
 * SecurityInfo and fields declared here are interleaved in that order. One SecurityMarkingBuilder
 * carries both levels, and the constructor chain copies the base fields first, then this class's
 * own.
 */
package com.luciad.internal.format.raster.nitf.struct;

import com.luciad.internal.format.raster.nitf.NitfDataInputStream;

import java.io.IOException;

/**
 * Security marking.
 */
public final class SecurityMarking extends SecurityInfo {

  // region Record components
  public final String classificationSystem;                       // length of 2

  public final String declassificationType;                       // SCDCTP: length of 2, Need By C

  public final String declassificationDate;                       // SCDCDT: length of 8, Need By C

  public final String declassificationExemption;                  // SCDCXT: length of 4, Need By C

  public final String downgrade;                                  // SCDG: length of 1, Need By C

  public final String downgradeDate;                              // SCDGDT: length of 8, Need By C

  public final String classificationText;                         // SCCLTX: length of 43, Need By C

  public final String classificationAuthorityType;                // SCCATP: length of 1, Need By C

  public final String classificationReason;                       // SCCRSN: length of 1, Need By C

  public final String securityReviewDate;                         // SCSRDT: length of 8, Need By C
  // endregion

  private static SecurityMarkingBuilder readState(NitfDataInputStream aInput) throws IOException {
    SecurityMarkingBuilder builder = new SecurityMarkingBuilder();

    // The start position is recorded so the block's length can be derived once all fields are
    // read.
    builder.offset = aInput.getPosition();

    builder.classification = aInput.readString(1);                        // SCLAS

    // classificationSystem belongs to this class while its neighbours belong to SecurityInfo. The
    // read order must follow the file layout, not the class split.
    builder.classificationSystem = aInput.readString(2);
    builder.classificationCode = aInput.readString(11);

    builder.controlHandling = aInput.readString(2);
    builder.releasability = aInput.readString(20);

    builder.declassificationType = aInput.readString(2);
    builder.declassificationDate = aInput.readString(8);
    builder.declassificationExemption = aInput.readString(4);

    builder.downgrade = aInput.readString(1);
    builder.downgradeDate = aInput.readString(8);
    builder.classificationText = aInput.readString(43);
    builder.classificationAuthorityType = aInput.readString(1);
    // classificationAuthority is a base-class field. It sits between the authority type and the
    // classification reason, so moving this line would shift every later field.
    builder.classificationAuthority = aInput.readString(40);

    builder.classificationReason = aInput.readString(1);
    builder.securityReviewDate = aInput.readString(8);
    builder.controlNumber = aInput.readString(15);

    // When each readString advances by its width, this comes to
    // 1+2+11+2+20+2+8+4+1+8+43+1+40+1+8+15 = 167.
    builder.length = aInput.getPosition() - builder.offset;

    return builder;
  }

  SecurityMarking(NitfDataInputStream aInput) throws IOException {
    this(readState(aInput));
  }

  /**
   * Extending SecurityInfoBuilder lets the one builder also carry the six base fields that the
   * SecurityInfo constructor reads.
   */
  protected static class SecurityMarkingBuilder extends SecurityInfoBuilder {
    public String                     classificationSystem;
    public String                     declassificationType;
    public String                     declassificationDate;
    public String                     declassificationExemption;
    public String                     downgrade;
    public String                     downgradeDate;
    public String                     classificationText;
    public String                     classificationAuthorityType;
    public String                     classificationReason;
    public String                     securityReviewDate;
  }

  /**
   * super copies classification, code, handling, releasability, authority and control number
   * before the fields below.
   */
  private SecurityMarking(SecurityMarkingBuilder aMutableState) {
    super(aMutableState);

    this.classificationSystem = aMutableState.classificationSystem;
    this.declassificationType = aMutableState.declassificationType;
    this.declassificationDate = aMutableState.declassificationDate;
    this.declassificationExemption = aMutableState.declassificationExemption;
    this.downgrade = aMutableState.downgrade;
    this.downgradeDate = aMutableState.downgradeDate;
    this.classificationText = aMutableState.classificationText;
    this.classificationAuthorityType = aMutableState.classificationAuthorityType;
    this.classificationReason = aMutableState.classificationReason;
    this.securityReviewDate = aMutableState.securityReviewDate;
  }
}
