/*
 * Reads the 21-layout security block embedded in segment and file headers. readHeader fills a
 * SecurityMarkingInfo21 in stream order: the shared identity fields (type, id, code, group,
 * handling, caveat) are read in between the layout's own fields (system, code words, control
 * number, releasability, declassification data, reason, downgrade flag, derived source). The
 * private constructor lets SegmentIdentity take the shared fields and then copies the ten extra
 * ones.
 */
package com.luciad.internal.format.nitf.file;

import com.luciad.internal.format.nitf.NitfSegmentSource;

import java.io.IOException;

public final class SecurityMarking21 extends SegmentIdentity {
  public final String classificationSystem;
  public final String codeWords;
  public final String controlNumber;
  public final String releasability;
  public final String declassType;
  public final String declassDate;
  public final String classificationReason;
  public final String downgradeFlag;
  public final String declassException;
  public final String derivedFrom;

  private static SecurityMarkingInfo21 readHeader(NitfSegmentSource src) throws IOException {
    SecurityMarkingInfo21 header = new SecurityMarkingInfo21();
    header.startOffset = src.position();

    // Shared and layout-specific fields alternate in the stream, so every read must stay in this
    // order even though they are stored in two different places.
    header.segmentType = src.readString(1);
    header.classificationSystem = src.readString(2);
    header.segmentId = src.readString(11);
    header.securityCode = src.readString(2);
    header.securityGroup = src.readString(20);

    header.codeWords = src.readString(2);
    header.controlNumber = src.readString(8);
    header.releasability = src.readString(4);
    header.declassType = src.readString(1);
    header.declassDate = src.readString(8);
    header.classificationReason = src.readString(43);
    header.downgradeFlag = src.readString(1);
    // The shared securityHandling field sits in the middle of the layout's own fields here, and it
    // is 40 characters wide compared with 20 in SecurityMarking20.
    header.securityHandling = src.readString(40);
    header.declassException = src.readString(1);
    header.derivedFrom = src.readString(8);
    header.securityCaveat = src.readString(15);

    // The widths add up to 167 characters, so length is 167 when each read consumes exactly its
    // width; unlike SecurityMarking20, there is no conditional field.
    header.length = src.position() - header.startOffset;

    return header;
  }

  SecurityMarking21(NitfSegmentSource src) throws IOException {
    this(readHeader(src));
  }

  private SecurityMarking21(SecurityMarkingInfo21 info) {
    super(info);

    this.classificationSystem = info.classificationSystem;
    this.codeWords = info.codeWords;
    this.controlNumber = info.controlNumber;
    this.releasability = info.releasability;
    this.declassType = info.declassType;
    this.declassDate = info.declassDate;
    this.classificationReason = info.classificationReason;
    this.downgradeFlag = info.downgradeFlag;
    this.declassException = info.declassException;
    this.derivedFrom = info.derivedFrom;
  }
}
