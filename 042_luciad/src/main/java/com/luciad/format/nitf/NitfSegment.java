/*
 * Turns one parsed NITF text segment into a descriptor made of string properties, each with a
 * getter and setter. The constructor copies common fields from the segment and from its security
 * identity. It then takes one of two branches: when the segment is a FileHeader it reads nine more
 * fields from a SecurityMarking21 identity, otherwise it reads one field from a SecurityMarking20
 * identity. Fields the chosen branch does not set, and the text, stay null until a setter is
 * called.
 */
package com.luciad.format.nitf;

import com.luciad.internal.format.nitf.file.AbstractTextSegment;
import com.luciad.internal.format.nitf.file.FileHeader;
import com.luciad.internal.format.nitf.file.SecurityMarking20;
import com.luciad.internal.format.nitf.file.SecurityMarking21;

/**
 * Descriptor of a NITF text segment.
 */
public final class NitfSegment {

  private String segmentType;
  private String segmentId;
  private String segmentDate;
  private String segmentDescription;
  private String title;
  private String segmentLevel;
  private String segmentCategory;
  private String segmentLocation;
  private String segmentFileName;
  private String segmentRank;
  private String segmentFlags;
  private String segmentNumber;
  private String segmentClass;
  private String segmentCodec;
  private String segmentWidth;
  private String segmentHeight;
  private String segmentOffset;
  private String segmentLength;
  private String segmentBand;
  private String segmentTag;
  private String segmentStatus;
  private String segmentSecurity;
  /**
   * Copied from the segment's format field; text below it is never filled by the constructor and
   * stays null until setText.
   */
  private String format;
  private String text;

  /**
   * Constructor.
   *
   * @param aSegment The original NITF file segment
   */
  public NitfSegment(AbstractTextSegment aSegment) {
    // As in NitfDescriptor, values go by these assignments rather than by names:
    // segmentDescription receives textDate, and segmentLength receives the identity's
    // securityHandling.
    segmentType = aSegment.segmentTag;
    segmentId = aSegment.textId;
    segmentDescription = aSegment.textDate;
    title = aSegment.title;
    segmentLevel = aSegment.identity.segmentType;
    segmentLocation = aSegment.identity.segmentId;
    segmentFileName = aSegment.identity.securityCode;
    segmentRank = aSegment.identity.securityGroup;
    segmentLength = aSegment.identity.securityHandling;
    segmentStatus = aSegment.identity.securityCaveat;
    segmentSecurity = aSegment.classification;
    format = aSegment.format;

    // Picks the security marking layout. A FileHeader segment needs a SecurityMarking21 identity
    // and leaves segmentCodec null; any other segment needs a SecurityMarking20 identity and
    // leaves segmentDate and the eight marking fields of this branch null. An identity of the
    // other type throws ClassCastException.
    if (aSegment instanceof FileHeader) {
      segmentDate = ( (FileHeader) aSegment ).standardType;
      segmentCategory = ( (SecurityMarking21) aSegment.identity ).classificationSystem;
      segmentFlags = ( (SecurityMarking21) aSegment.identity ).codeWords;
      segmentNumber = ( (SecurityMarking21) aSegment.identity ).controlNumber;
      segmentClass = ( (SecurityMarking21) aSegment.identity ).releasability;
      segmentWidth = ( (SecurityMarking21) aSegment.identity ).declassDate;
      segmentHeight = ( (SecurityMarking21) aSegment.identity ).classificationReason;
      segmentOffset = ( (SecurityMarking21) aSegment.identity ).downgradeFlag;
      segmentBand = ( (SecurityMarking21) aSegment.identity ).declassException;
      segmentTag = ( (SecurityMarking21) aSegment.identity ).derivedFrom;
    } else {
      segmentCodec = ( (SecurityMarking20) aSegment.identity ).extensionTag;
    }
  }

  public String getSegmentType() {
    return segmentType;
  }

  public void setSegmentType(String aSegmentType) {
    segmentType = aSegmentType;
  }

  /**
   * Backed by the segmentId field, not a separate id.
   */
  public String getId() {
    return segmentId;
  }

  public void setId(String aId) {
    segmentId = aId;
  }

  public String getSegmentDate() {
    return segmentDate;
  }

  public void setSegmentDate(String aSegmentDate) {
    segmentDate = aSegmentDate;
  }

  public String getSegmentDescription() {
    return segmentDescription;
  }

  public void setSegmentDescription(String aSegmentDescription) {
    segmentDescription = aSegmentDescription;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String aTitle) {
    title = aTitle;
  }

  public String getSegmentLevel() {
    return segmentLevel;
  }

  public void setSegmentLevel(String aSegmentLevel) {
    segmentLevel = aSegmentLevel;
  }

  public String getSegmentCategory() {
    return segmentCategory;
  }

  public void setSegmentCategory(String aSegmentCategory) {
    segmentCategory = aSegmentCategory;
  }

  public String getSegmentLocation() {
    return segmentLocation;
  }

  public void setSegmentLocation(String aSegmentLocation) {
    segmentLocation = aSegmentLocation;
  }

  public String getSegmentFileName() {
    return segmentFileName;
  }

  public void setSegmentFileName(String aSegmentFileName) {
    segmentFileName = aSegmentFileName;
  }

  public String getSegmentRank() {
    return segmentRank;
  }

  public void setSegmentRank(String aSegmentRank) {
    segmentRank = aSegmentRank;
  }

  public String getSegmentFlags() {
    return segmentFlags;
  }

  public void setSegmentFlags(String aSegmentFlags) {
    segmentFlags = aSegmentFlags;
  }

  public String getSegmentNumber() {
    return segmentNumber;
  }

  public void setSegmentNumber(String aSegmentNumber) {
    segmentNumber = aSegmentNumber;
  }

  public String getSegmentClass() {
    return segmentClass;
  }

  public void setSegmentClass(String aSegmentClass) {
    segmentClass = aSegmentClass;
  }

  public String getSegmentCodec() {
    return segmentCodec;
  }

  public void setSegmentCodec(String aSegmentCodec) {
    segmentCodec = aSegmentCodec;
  }

  public String getSegmentWidth() {
    return segmentWidth;
  }

  public void setSegmentWidth(String aSegmentWidth) {
    segmentWidth = aSegmentWidth;
  }

  public String getSegmentHeight() {
    return segmentHeight;
  }

  public void setSegmentHeight(String aSegmentHeight) {
    segmentHeight = aSegmentHeight;
  }

  public String getSegmentOffset() {
    return segmentOffset;
  }

  public void setSegmentOffset(String aSegmentOffset) {
    segmentOffset = aSegmentOffset;
  }

  public String getSegmentLength() {
    return segmentLength;
  }

  public void setSegmentLength(String aSegmentLength) {
    segmentLength = aSegmentLength;
  }

  public String getSegmentBand() {
    return segmentBand;
  }

  public void setSegmentBand(String aSegmentBand) {
    segmentBand = aSegmentBand;
  }

  public String getSegmentTag() {
    return segmentTag;
  }

  public void setSegmentTag(String aSegmentTag) {
    segmentTag = aSegmentTag;
  }

  public String getSegmentStatus() {
    return segmentStatus;
  }

  public void setSegmentStatus(String aSegmentStatus) {
    segmentStatus = aSegmentStatus;
  }

  public String getSegmentSecurity() {
    return segmentSecurity;
  }

  public void setSegmentSecurity(String aSegmentSecurity) {
    segmentSecurity = aSegmentSecurity;
  }

  public String getFormat() {
    return format;
  }

  public void setFormat(String aFormat) {
    format = aFormat;
  }

  public String getText() {
    return text;
  }

  public void setText(String aText) {
    text = aText;
  }
}
