package com.luciad.format.raster;

import com.luciad.imaging.ILcdImageModelDescriptor;
import com.luciad.internal.format.raster.nitf.struct.FileHeaderAlt;
import com.luciad.internal.format.raster.nitf.struct.NitfHeader;
import com.luciad.internal.format.raster.nitf.struct.SecurityMarking;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdModelDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a model descriptor specifically for a NITF model.
 *
 * @see TLcdRasterModelDescriptor
 *
 */
public class TLcdNITFModelDescriptor extends TLcdRasterModelDescriptor implements ILcdImageModelDescriptor,
                                                                                  ILcdModelDescriptor {

  private String standardType;
  private String originatingStationID;
  private String fileDate;
  private String fileTitle;
  private String fileSecurityClassification;
  private String fileSecurityClassificationSystem;
  private String fileCodewords;
  private String fileControlAndHandling;
  private String fileReleasingInstructions;
  private String fileDeclassificationType;
  private String fileDeclassificationDate;
  private String fileDeclassificationExemption;
  private String fileDowngrade;
  private String fileDowngradeDate;
  private String fileClassificationText;
  private String fileClassificationAuthorityType;
  private String fileClassificationAuthority;
  private String fileClassificationReason;
  private String fileSecuritySourceDate;
  private String fileSecurityControlNumber;
  /**
   * Stored as the raw int read from the header; no meaning is decoded here.
   */
  private int encryption;
  private String originatorsName;
  private String originatorsPhoneNumber;
  private int fileCopyNumber;
  private int fileNumberOfCopies;
  /**
   * Null until addTextSegment or setTextSegments is called, so callers of getTextSegments must
   * handle null.
   */
  private List<TLcdNITFTextSegment> textSegments;

  /**
   * Creates a new NITF model descriptor with the argument source name, display name and type.
   * @param aSourceName the source name of the data being described.
   * @param aDisplayName the display name of the data being described.
   * @param aTypeName the type of data being described.
   */
  public TLcdNITFModelDescriptor(String aSourceName, String aDisplayName, String aTypeName) {
    // Leaves every NITF field null or zero and the text segment list null; values are filled only
    // through the setters.
    super(aSourceName, aDisplayName, aTypeName);
  }

  /**
   * Creates a {@link TLcdNITFModelDescriptor} from the header of a NITF file.
   * @param aSourceName the name of the NITF source
   * @param aHeader     the header of the NITF file.
   */
  TLcdNITFModelDescriptor(String aSourceName, NitfHeader aHeader) {
    // The display name comes from the header title, or from the file name when the title is empty.
    // The type name is always "ntf".
    super(aSourceName,
          deriveTitle(aSourceName, aHeader),
          "ntf");
    // These fields exist in every header kind and are copied for both branches below.
    this.standardType = aHeader.systemType;
    this.originatingStationID = aHeader.originatorId;
    this.fileDate = aHeader.dateTime;
    this.fileTitle = aHeader.title;
    this.fileSecurityClassification = aHeader.security.classification;
    this.fileCodewords = aHeader.security.classificationCode;
    this.fileControlAndHandling = aHeader.security.controlHandling;
    this.fileReleasingInstructions = aHeader.security.releasability;
    this.fileClassificationAuthority = aHeader.security.classificationAuthority;
    this.fileSecurityControlNumber = aHeader.security.controlNumber;
    this.encryption = aHeader.encryption;
    this.originatorsName = aHeader.originatorName;
    this.originatorsPhoneNumber = aHeader.originatorPhone;
    this.fileCopyNumber = aHeader.copyNumber;
    this.fileNumberOfCopies = aHeader.copyCount;

    // Only a FileHeaderAlt has the extended security fields. For other headers these ten fields
    // stay null. The casts assume a FileHeaderAlt always holds a SecurityMarking; any other
    // security type would throw ClassCastException.
    if (aHeader instanceof FileHeaderAlt) {
      this.fileSecurityClassificationSystem = ((SecurityMarking) aHeader.security).classificationSystem;
      this.fileDeclassificationType = ((SecurityMarking) aHeader.security).declassificationType;
      this.fileDeclassificationDate = ((SecurityMarking) aHeader.security).declassificationDate;
      this.fileDeclassificationExemption = ((SecurityMarking) aHeader.security).declassificationExemption;
      this.fileClassificationText = ((SecurityMarking) aHeader.security).classificationText;
      this.fileClassificationAuthorityType = ((SecurityMarking) aHeader.security).classificationAuthorityType;
      this.fileClassificationReason = ((SecurityMarking) aHeader.security).classificationReason;
      // The source date is filled from the header's security review date.
      this.fileSecuritySourceDate = ((SecurityMarking) aHeader.security).securityReviewDate;
      this.fileDowngradeDate = ((SecurityMarking) aHeader.security).downgradeDate;
      // The downgrade date and downgrade are read together, and both stay null for headers that
      // are not FileHeaderAlt.
      this.fileDowngrade = ((SecurityMarking) aHeader.security).downgrade;
    }
  }

  /**
   * Returns the header title, or the file name without its last extension when the title is empty.
   * For example, a title of "" with source "/data/scene.v2.ntf" gives "scene.v2". The title must
   * not be null, since equals is called on it; a title made only of spaces is returned unchanged.
   */
  private static String deriveTitle(String aSourceName,
                                    NitfHeader aNITFHeader) {
    if (aNITFHeader.title.equals("")) {
      //try to derive something from the file name
      String fileName = TLcdIOUtil.getFileName(aSourceName);
      int index = fileName.lastIndexOf('.');
      // Index 0 means the name starts with its only dot, as in ".ntf"; it is then kept whole
      // instead of becoming an empty title.
      if (index > 0) {
        return fileName.substring(0, index);
      } else {
        return fileName;
      }
    } else {
      return aNITFHeader.title;
    }
  }

  /**
   * Gets the standard type to which the data conforms.
   * @return The name of the standard type
   */
  public String getStandardType() {
    return standardType;
  }

  /**
   * Sets the standard type to which the data conforms.
   * @param aStandardType the name of the standard type
   */
  public void setStandardType(String aStandardType) {
    // Setters store the value as given, with no validation or null check.
    this.standardType = aStandardType;
  }

  /**
   * Gets the encryption flag
   * @return the encryption flag
   */
  public int getEncryption() {
    return encryption;
  }

  /**
   * Sets the encryption flag
   * @param aEncryption the encryption flag
   */
  public void setEncryption(int aEncryption) {
    encryption = aEncryption;
  }

  /**
   * Gets the identity of the classification authority for the file classifications and controls.
   *
   * @return the identity of the classification authority.
   */
  public String getFileClassificationAuthority() {
    // Filled for every header kind, unlike the authority type and reason, which come only from a
    // FileHeaderAlt.
    return fileClassificationAuthority;
  }

  /**
   * Sets the identity of the classification authority for the file classifications and controls.
   * @param aFileClassificationAuthority the identity of the classification authority
   */
  public void setFileClassificationAuthority(String aFileClassificationAuthority) {
    this.fileClassificationAuthority = aFileClassificationAuthority;
  }

  /**
   * Gets the source of the security classification and controls.
   * @return the source of the security classification and controls.
   */
  public String getFileClassificationAuthorityType() {
    // Null unless built from a FileHeaderAlt or set explicitly.
    return fileClassificationAuthorityType;
  }

  /**
   * Sets the source of the security classification and controls.
   * @param aFileClassificationAuthorityType the source of the security classification and controls.
   */
  public void setFileClassificationAuthorityType(String aFileClassificationAuthorityType) {
    this.fileClassificationAuthorityType = aFileClassificationAuthorityType;
  }

  /**
   * Gets the reason for file classification.
   * @return the reason for file classification.
   */
  public String getFileClassificationReason() {
    // Null unless built from a FileHeaderAlt or set explicitly.
    return fileClassificationReason;
  }

  /**
   * Sets the reason for file classification.
   * @param aFileClassificationReason the reason for file classification.
   */
  public void setFileClassificationReason(String aFileClassificationReason) {
    this.fileClassificationReason = aFileClassificationReason;
  }

  /**
   * Gets the justification statement for a classification
   * @return the justification statement for a classification
   */
  public String getFileClassificationText() {
    // Null unless built from a FileHeaderAlt or set explicitly.
    return fileClassificationText;
  }

  /**
   * Sets the justification statement for a classification
   * @param aFileClassificationText the justification statement for a classification
   */
  public void setFileClassificationText(String aFileClassificationText) {
    this.fileClassificationText = aFileClassificationText;
  }

  /**
   * Gets the code words indicating the compartments to which the file belongs.<p>
   * @return the code words indicating the compartments to which the file belongs.<p>
   */
  public String getFileCodewords() {
    return fileCodewords;
  }

  /**
   * Sets the code words indicating the compartments to which the file belongs.<p>
   * @param aFileCodewords the code words indicating the compartments to which the file belongs.<p>
   */
  public void setFileCodewords(String aFileCodewords) {
    this.fileCodewords = aFileCodewords;
  }

  /**
   * Gets the control and handling mark.
   * @return the control and handling mark.
   */
  public String getFileControlAndHandling() {
    return fileControlAndHandling;
  }

  /**
   * Sets the control and handling mark.
   * @param aFileControlAndHandling the control and handling mark.
   */
  public void setFileControlAndHandling(String aFileControlAndHandling) {
    this.fileControlAndHandling = aFileControlAndHandling;
  }

  /**
   * Gets the file date and time.
   * @return the file date and time.
   */
  public String getFileDate() {
    return fileDate;
  }

  /**
   * Sets the file date and time.
   * @param aFileDate the file date and time.
   */
  public void setFileDate(String aFileDate) {
    fileDate = aFileDate;
  }

  /**
   * Gets the declassification date.
   * @return the declassification date.
   */
  public String getFileDeclassificationDate() {
    // Null unless built from a FileHeaderAlt or set explicitly.
    return fileDeclassificationDate;
  }

  /**
   * Sets the declassification date.
   * @param aFileDeclassificationDate the declassification date.
   */
  public void setFileDeclassificationDate(String aFileDeclassificationDate) {
    this.fileDeclassificationDate = aFileDeclassificationDate;
  }

  /**
   * Gets the exemption category.
   * @return the exemption category.
   */
  public String getFileDeclassificationExemption() {
    return fileDeclassificationExemption;
  }

  /**
   * Sets the exemption category.
   * @param aFileDeclassificationExemption the exemption category.
   */
  public void setFileDeclassificationExemption(String aFileDeclassificationExemption) {
    this.fileDeclassificationExemption = aFileDeclassificationExemption;
  }

  /**
   * Gets the instruction for declassification type.
   * @return the instruction for declassification type.
   */
  public String getFileDeclassificationType() {
    // Null unless built from a FileHeaderAlt or set explicitly.
    return fileDeclassificationType;
  }

  /**
   * Sets the instruction for declassification type.
   * @param aFileDeclassificationType the instruction for declassification type.
   */
  public void setFileDeclassificationType(String aFileDeclassificationType) {
    this.fileDeclassificationType = aFileDeclassificationType;
  }

  /**
   * Specifies downgrading event.
   * @return specifies downgrading event.
   */
  public String getFileDowngrade() {
    return fileDowngrade;
  }

  /**
   * Sets the downgrading event specification.
   * @param aFileDowngrade the downgrading event specification.
   */
  public void setFileDowngrade(String aFileDowngrade) {
    this.fileDowngrade = aFileDowngrade;
  }

  /**
   * The downgrading event date.
   * @return the downgrading event date.
   */
  public String getFileDowngradeDate() {
    return fileDowngradeDate;
  }

  /**
   * Sets the downgrading event date.
   * @param aFileDowngradeDate the downgrading event date.
   */
  public void setFileDowngradeDate(String aFileDowngradeDate) {
    this.fileDowngradeDate = aFileDowngradeDate;
  }

  /**
   * Gets the releasing instructions.
   * @return the releasing instructions.
   */
  public String getFileReleasingInstructions() {
    return fileReleasingInstructions;
  }

  /**
   * Sets the releasing instructions.
   * @param aFileReleasingInstructions the releasing instructions.
   */
  public void setFileReleasingInstructions(String aFileReleasingInstructions) {
    this.fileReleasingInstructions = aFileReleasingInstructions;
  }

  /**
   * Gets the classification of the file data.
   * @return the classification of the file data.
   */
  public String getFileSecurityClassification() {
    return fileSecurityClassification;
  }

  /**
   * Sets the classification of the file data.
   * @param aFileSecurityClassification the classification of the file data.
   */
  public void setFileSecurityClassification(String aFileSecurityClassification) {
    this.fileSecurityClassification = aFileSecurityClassification;
  }

  /**
   * Gets the security classification system for information in the file.
   * @return the security classification system for information in the file.
   */
  public String getFileSecurityClassificationSystem() {
    // Null unless built from a FileHeaderAlt or set explicitly.
    return fileSecurityClassificationSystem;
  }

  /**
   * Sets the security classification system for information in the file.
   * @param aFileSecurityClassificationSystem the security classification system for information in the file.
   */
  public void setFileSecurityClassificationSystem(String aFileSecurityClassificationSystem) {
    this.fileSecurityClassificationSystem = aFileSecurityClassificationSystem;
  }

  /**
   * Gets the source date.
   * @return the source date.
   */
  public String getFileSecuritySourceDate() {
    // Taken from the header's security review date; null unless built from a FileHeaderAlt or set
    // explicitly.
    return fileSecuritySourceDate;
  }

  /**
   * Sets the source date.
   * @param aFileSecuritySourceDate the source date.
   */
  public void setFileSecuritySourceDate(String aFileSecuritySourceDate) {
    this.fileSecuritySourceDate = aFileSecuritySourceDate;
  }

  /**
   * Gets the title of the file.
   * @return the title of the file.
   */
  public String getFileTitle() {
    return fileTitle;
  }

  /**
   * Sets the title of the file.
   * @param aFileTitle the title of the file.
   */
  public void setFileTitle(String aFileTitle) {
    this.fileTitle = aFileTitle;
  }

  /**
   * Gets the identification of the originating station.
   * @return the identification of the originating station.
   */
  public String getOriginatingStationID() {
    return originatingStationID;
  }

  /**
   * Sets the identification of the originating station.
   * @param aOriginatingStationID the identification of the originating station.
   */
  public void setOriginatingStationID(String aOriginatingStationID) {
    this.originatingStationID = aOriginatingStationID;
  }

  /**
   * Gets the name of the originator of the file.
   * @return the name of the originator of the file.
   */
  public String getOriginatorsName() {
    return originatorsName;
  }

  /**
   * Sets the name of the originator of the file.
   * @param aOriginatorsName the name of the originator of the file.
   */
  public void setOriginatorsName(String aOriginatorsName) {
    this.originatorsName = aOriginatorsName;
  }

  /**
   * Gets the phone number of the originator of the file.
   * @return the phone number of the originator of the file.
   */
  public String getOriginatorsPhoneNumber() {
    return originatorsPhoneNumber;
  }

  /**
   * Sets the phone number of the originator of the file.
   * @param aOriginatorsPhoneNumber the phone number of the originator of the file.
   */
  public void setOriginatorsPhoneNumber(String aOriginatorsPhoneNumber) {
    this.originatorsPhoneNumber = aOriginatorsPhoneNumber;
  }

  /**
   * Gets the security control number
   * @return the security control number
   */
  public String getFileSecurityControlNumber() {
    return fileSecurityControlNumber;
  }

  /**
   * Sets the file security control number
   *
   * @param aFileSecurityControlNumber the security control number
   */
  public void setFileSecurityControlNumber(String aFileSecurityControlNumber) {
    fileSecurityControlNumber = aFileSecurityControlNumber;
  }

  /**
   * Gets the file copy number
   * @return the file copy number
   */
  public int getFileCopyNumber() {
    return fileCopyNumber;
  }

  /**
   * Sets the file copy number
   * @param aFileCopyNumber the file copy number
   */
  public void setFileCopyNumber(int aFileCopyNumber) {
    fileCopyNumber = aFileCopyNumber;
  }

  /**
   * Gets the file number of copies
   * @return the file number of copies
   */
  public int getFileNumberOfCopies() {
    return fileNumberOfCopies;
  }

  /**
   * Sets the file number of copies
   * @param aFileNumberOfCopies the file number of copies
   */
  public void setFileNumberOfCopies(int aFileNumberOfCopies) {
    fileNumberOfCopies = aFileNumberOfCopies;
  }

  /**
   * The list of text segments
   * @param aTextSegments the list of text segments
   */
  public void setTextSegments(List<TLcdNITFTextSegment> aTextSegments) {
    // Stores the given list itself. Later calls to addTextSegment append to it, so a list that
    // does not support add makes them throw UnsupportedOperationException.
    textSegments = aTextSegments;
  }

  /**
   * The list of text segments
   * @return the list of text segments
   */
  public List<TLcdNITFTextSegment> getTextSegments() {
    // Returns the field itself, not a copy, or null when no segment was ever added or set. Changes
    // made by the caller are visible to this descriptor.
    return textSegments;
  }

  /**
   * Appends a Text segment to the list of text segments
   * @param aTextSegment the text segment
   */
  void addTextSegment(TLcdNITFTextSegment aTextSegment) {
    // Created on first use so that a descriptor without text segments keeps a null list.
    if (textSegments == null) {
      textSegments = new ArrayList<>();
    }
    textSegments.add(aTextSegment);
  }
}
