/*
 * Holds the metadata of one NITF text segment as mutable string properties. The package-private
 * constructor fills them once from a parsed Segment, and callers then read or replace them through
 * the getters and setters. Which security fields are filled depends on the segment's runtime type:
 * a TextSegment2 supplies the attachment level and the extended SecurityMarking fields, while any
 * other segment supplies only the downgrade value from FileSecurityMetadata. The text body is not
 * taken from the segment and stays null until setText is called.
 */
package com.luciad.format.raster;

import com.luciad.internal.format.raster.nitf.struct.FileSecurityMetadata;
import com.luciad.internal.format.raster.nitf.struct.Segment;
import com.luciad.internal.format.raster.nitf.struct.SecurityMarking;
import com.luciad.internal.format.raster.nitf.struct.TextSegment2;

/**
 * Every property is a String that may be null, with a plain getter and setter; no setter validates
 * its argument, and no reference to the source segment is kept after construction.
 */
public final class TLcdNITFTextSegment {
  private String filePartType;
  private String id;
  private String attachmentLevel;
  private String dateAndTime;
  private String title;
  private String securityClassification;
  private String securityClassificationSystem;
  private String codewords;
  private String controlAndHandling;
  private String releasingInstructions;
  private String declassificationType;
  private String declassificationDate;
  private String declassificationExemption;
  private String downgrade;
  private String downgradeDate;
  private String classificationText;
  private String classificationAuthorityType;
  private String classificationAuthority;
  private String classificationReason;
  private String securitySourceDate;
  private String securityControlNumber;
  private String encryption;
  private String format;
  /**
   * The constructor never assigns this, so it is null until setText supplies the segment's text.
   */
  private String fText;

  /**
   * Fields common to every segment are copied first; note that dateAndTime, title, encryption and
   * format come from the segment's version, type, subtype and value fields.
   */
  TLcdNITFTextSegment(Segment aTextSegment) {
    filePartType = aTextSegment.segmentType;
    id = aTextSegment.name;
    dateAndTime = aTextSegment.version;
    title = aTextSegment.type;
    // These base security fields are read without a cast, so they are filled whatever the concrete
    // security type is.
    securityClassification = aTextSegment.security.classification;
    codewords = aTextSegment.security.classificationCode;
    controlAndHandling = aTextSegment.security.controlHandling;
    releasingInstructions = aTextSegment.security.releasability;
    classificationAuthority = aTextSegment.security.classificationAuthority;
    securityControlNumber = aTextSegment.security.controlNumber;
    encryption = aTextSegment.subtype;
    format = aTextSegment.value;
    // Only a TextSegment2 carries the extended fields; its security object must be a
    // SecurityMarking or the casts throw ClassCastException.
    if (aTextSegment instanceof TextSegment2) {
      attachmentLevel = ((TextSegment2) aTextSegment).textAttachmentLevel;
      securityClassificationSystem = ((SecurityMarking) aTextSegment.security).classificationSystem;
      declassificationType = ((SecurityMarking) aTextSegment.security).declassificationType;
      declassificationDate = ((SecurityMarking) aTextSegment.security).declassificationDate;
      declassificationExemption = ((SecurityMarking) aTextSegment.security).declassificationExemption;
      downgradeDate = ((SecurityMarking) aTextSegment.security).downgradeDate;
      classificationText = ((SecurityMarking) aTextSegment.security).classificationText;
      classificationAuthorityType = ((SecurityMarking) aTextSegment.security).classificationAuthorityType;
      classificationReason = ((SecurityMarking) aTextSegment.security).classificationReason;
      securitySourceDate = ((SecurityMarking) aTextSegment.security).securityReviewDate;
    } else {
      // Any other segment must carry a FileSecurityMetadata, whose controlCode becomes the
      // downgrade value; all extended fields from the other branch stay null here.
      downgrade = ((FileSecurityMetadata) aTextSegment.security).controlCode;
    }
  }

  public String getFilePartType() {
    return filePartType;
  }

  public void setFilePartType(String aFilePartType) {
    filePartType = aFilePartType;
  }

  public String getId() {
    return id;
  }

  public void setId(String aId) {
    id = aId;
  }

  /**
   * Null unless the instance was built from a TextSegment2 or the value was set explicitly.
   */
  public String getAttachmentLevel() {
    return attachmentLevel;
  }

  public void setAttachmentLevel(String aAttachmentLevel) {
    attachmentLevel = aAttachmentLevel;
  }

  public String getDateAndTime() {
    return dateAndTime;
  }

  public void setDateAndTime(String aDateAndTime) {
    dateAndTime = aDateAndTime;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String aTitle) {
    title = aTitle;
  }

  public String getSecurityClassification() {
    return securityClassification;
  }

  public void setSecurityClassification(String aSecurityClassification) {
    securityClassification = aSecurityClassification;
  }

  /**
   * Like the other extended security fields, filled only from a TextSegment2.
   */
  public String getSecurityClassificationSystem() {
    return securityClassificationSystem;
  }

  public void setSecurityClassificationSystem(String aSecurityClassificationSystem) {
    securityClassificationSystem = aSecurityClassificationSystem;
  }

  public String getCodewords() {
    return codewords;
  }

  public void setCodewords(String aCodewords) {
    codewords = aCodewords;
  }

  public String getControlAndHandling() {
    return controlAndHandling;
  }

  public void setControlAndHandling(String aControlAndHandling) {
    controlAndHandling = aControlAndHandling;
  }

  public String getReleasingInstructions() {
    return releasingInstructions;
  }

  public void setReleasingInstructions(String aReleasingInstructions) {
    releasingInstructions = aReleasingInstructions;
  }

  public String getDeclassificationType() {
    return declassificationType;
  }

  public void setDeclassificationType(String aDeclassificationType) {
    declassificationType = aDeclassificationType;
  }

  public String getDeclassificationDate() {
    return declassificationDate;
  }

  public void setDeclassificationDate(String aDeclassificationDate) {
    declassificationDate = aDeclassificationDate;
  }

  public String getDeclassificationExemption() {
    return declassificationExemption;
  }

  public void setDeclassificationExemption(String aDeclassificationExemption) {
    declassificationExemption = aDeclassificationExemption;
  }

  /**
   * Filled by the constructor only for segments that are not TextSegment2, the opposite of
   * getDowngradeDate.
   */
  public String getDowngrade() {
    return downgrade;
  }

  public void setDowngrade(String aDowngrade) {
    downgrade = aDowngrade;
  }

  /**
   * Filled by the constructor only for a TextSegment2, so it and getDowngrade are never both set
   * by construction.
   */
  public String getDowngradeDate() {
    return downgradeDate;
  }

  public void setDowngradeDate(String aDowngradeDate) {
    downgradeDate = aDowngradeDate;
  }

  public String getClassificationText() {
    return classificationText;
  }

  public void setClassificationText(String aClassificationText) {
    classificationText = aClassificationText;
  }

  public String getClassificationAuthorityType() {
    return classificationAuthorityType;
  }

  public void setClassificationAuthorityType(String aClassificationAuthorityType) {
    classificationAuthorityType = aClassificationAuthorityType;
  }

  public String getClassificationAuthority() {
    return classificationAuthority;
  }

  public void setClassificationAuthority(String aClassificationAuthority) {
    classificationAuthority = aClassificationAuthority;
  }

  public String getClassificationReason() {
    return classificationReason;
  }

  public void setClassificationReason(String aClassificationReason) {
    classificationReason = aClassificationReason;
  }

  public String getSecuritySourceDate() {
    return securitySourceDate;
  }

  public void setSecuritySourceDate(String aSecuritySourceDate) {
    securitySourceDate = aSecuritySourceDate;
  }

  public String getSecurityControlNumber() {
    return securityControlNumber;
  }

  public void setSecurityControlNumber(String aSecurityControlNumber) {
    securityControlNumber = aSecurityControlNumber;
  }

  /**
   * A String here, copied from the segment's subtype field, unlike the int encryption flag of the
   * model descriptor.
   */
  public String getEncryption() {
    return encryption;
  }

  public void setEncryption(String aEncryption) {
    encryption = aEncryption;
  }

  /**
   * Copied from the segment's value field.
   */
  public String getFormat() {
    return format;
  }

  public void setFormat(String aFormat) {
    format = aFormat;
  }

  /**
   * Returns null until setText has been called, because construction does not read the text.
   */
  public String getText() {
    return fText;
  }

  public void setText(String aText) {
    fText = aText;
  }
}
