/*
 * Holds header metadata of one NITF file as a raster model descriptor that is also an image and
 * composite descriptor. The package-private constructor fills most fields from a parsed
 * NitfHeader, adding ten more from the security marking when the header is a FileHeader21, and
 * derives the display name from the header's file title. After construction every field can be
 * read and replaced through its getter and setter. Text segments are collected separately, through
 * addSegment or setSegments, into a list that starts out null.
 */
package com.luciad.format.nitf;

import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.imaging.ImageModelDescriptor;
import com.luciad.internal.format.nitf.file.FileHeader21;
import com.luciad.internal.format.nitf.file.NitfHeader;
import com.luciad.internal.format.nitf.file.SecurityMarking21;
import com.luciad.model.CompositeModelDescriptor;
import com.luciad.model.ModelDescriptors;

import java.util.ArrayList;
import java.util.List;

/**
 * Descriptor which is filled with information from the NITF file header.
 */
public class NitfDescriptor extends RasterModelDescriptor
    implements ImageModelDescriptor, CompositeModelDescriptor {

  /**
   * Format name passed to the superclass by the header-based constructor; it is the same string
   * TLcdNITFModelDecoder reports from getFormatName.
   */
  static final String formatName = "ntf";
  private String fileVersion;
  private String fileClass;
  private String securityClass;
  private String originName;
  private String fileDateTime;

  private String imageId;
  private String imageDate;
  private String imageTitle;
  private String imageClassification;
  private String imageSecurity;
  private String imageOrigin;
  private String imageCategory;
  private String imageComment;
  private String imageSource;
  private String imageNote;
  private String imageLabel;
  private String imageFormat;
  private String imageCode;
  private String imageFile;

  private String segmentSource;

  private int headerLength;
  private String headerTimestamp;
  private String headerVersion;
  private int headerSize;
  private int dataSize;

  /**
   * Null until addSegment or setSegments is called, so getSegments returns null for a descriptor
   * with no segments.
   */
  private List<NitfSegment> segments;

  /**
   * Constructor.
   * @param aSource source name of the nitf file
   * @param aDisplayName the display name of the file
   * @param aFormat the file format
   */
  public NitfDescriptor(String aSource, String aDisplayName, String aFormat) {
    // Leaves every metadata field null or zero and the segment list null; callers fill them
    // through the setters.
    super(aSource, aDisplayName, aFormat);
  }

  /**
   * Constructor.
   * @param aSource source name of the nitf file
   * @param aHeader the nitf file header
   */
  NitfDescriptor(String aSource, NitfHeader aHeader) {
    // Values are paired by these assignments, not by matching names, so look here to learn which
    // header field a getter returns: getSecurityClass, for example, returns the header's
    // fileDateTime, and getHeaderSize returns its imageCount.
    super(aSource, defaultDisplayName(aSource, aHeader), formatName);
    fileVersion = aHeader.systemType;
    fileClass = aHeader.originStationId;

    securityClass = aHeader.fileDateTime;
    originName = aHeader.fileTitle;

    fileDateTime = aHeader.security.segmentType;

    imageDate = aHeader.security.segmentId;
    imageTitle = aHeader.security.securityCode;
    imageClassification = aHeader.security.securityGroup;
    imageFormat = aHeader.security.securityHandling;

    segmentSource = aHeader.security.securityCaveat;

    headerLength = aHeader.textCount;
    headerTimestamp = aHeader.originatorName;
    headerVersion = aHeader.originatorPhone;
    headerSize = aHeader.imageCount;
    dataSize = aHeader.graphicCount;

    // Only a FileHeader21 fills these ten fields, and its security marking is cast to
    // SecurityMarking21 for that; for any other header they stay null.
    if (aHeader instanceof FileHeader21) {
      imageId = ( (SecurityMarking21) aHeader.security ).classificationSystem;
      imageSecurity = ( (SecurityMarking21) aHeader.security ).codeWords;
      imageOrigin = ( (SecurityMarking21) aHeader.security ).controlNumber;
      imageCategory = ( (SecurityMarking21) aHeader.security ).releasability;
      imageNote = ( (SecurityMarking21) aHeader.security ).classificationReason;

      imageLabel = ( (SecurityMarking21) aHeader.security ).downgradeFlag;
      imageCode = ( (SecurityMarking21) aHeader.security ).declassException;
      imageFile = ( (SecurityMarking21) aHeader.security ).derivedFrom;
      imageSource = ( (SecurityMarking21) aHeader.security ).declassDate;
      imageComment = ( (SecurityMarking21) aHeader.security ).declassType;
    }

  }

  /**
   * A file title equal to "" falls back to a name derived from aSource by ModelDescriptors; any
   * other title, even one made only of spaces, is used as is. A null title throws here, because
   * equals is called on it.
   */
  private static String defaultDisplayName(String aSource, NitfHeader aHeader) {
    return aHeader.fileTitle.equals("") ?
           ModelDescriptors.sourceNameToDisplayName(aSource) :
           aHeader.fileTitle;

  }

  public String getFileVersion() {
    return fileVersion;
  }

  public void setFileVersion(String aFileVersion) {
    fileVersion = aFileVersion;
  }

  public int getHeaderLength() {
    return headerLength;
  }

  public void setHeaderLength(int aHeaderLength) {
    headerLength = aHeaderLength;
  }

  public String getImageFormat() {
    return imageFormat;
  }

  public void setImageFormat(String aImageFormat) {
    imageFormat = aImageFormat;
  }

  public String getImageLabel() {
    return imageLabel;
  }

  public void setImageLabel(String aImageLabel) {
    imageLabel = aImageLabel;
  }

  public String getImageCode() {
    return imageCode;
  }

  public void setImageCode(String aImageCode) {
    imageCode = aImageCode;
  }

  public String getImageNote() {
    return imageNote;
  }

  public void setImageNote(String aImageNote) {
    imageNote = aImageNote;
  }

  public String getImageDate() {
    return imageDate;
  }

  public void setImageDate(String aImageDate) {
    imageDate = aImageDate;
  }

  public String getImageTitle() {
    return imageTitle;
  }

  public void setImageTitle(String aImageTitle) {
    imageTitle = aImageTitle;
  }

  public String getSecurityClass() {
    return securityClass;
  }

  public void setSecurityClass(String aSecurityClass) {
    securityClass = aSecurityClass;
  }

  public String getImageOrigin() {
    return imageOrigin;
  }

  public void setImageOrigin(String aImageOrigin) {
    imageOrigin = aImageOrigin;
  }

  public String getImageCategory() {
    return imageCategory;
  }

  public void setImageCategory(String aImageCategory) {
    imageCategory = aImageCategory;
  }

  public String getImageSecurity() {
    return imageSecurity;
  }

  public void setImageSecurity(String aImageSecurity) {
    imageSecurity = aImageSecurity;
  }

  public String getImageComment() {
    return imageComment;
  }

  public void setImageComment(String aImageComment) {
    imageComment = aImageComment;
  }

  public String getImageSource() {
    return imageSource;
  }

  public void setImageSource(String aImageSource) {
    imageSource = aImageSource;
  }

  public String getImageClassification() {
    return imageClassification;
  }

  public void setImageClassification(String aImageClassification) {
    imageClassification = aImageClassification;
  }

  public String getFileDateTime() {
    return fileDateTime;
  }

  public void setFileDateTime(String aFileDateTime) {
    fileDateTime = aFileDateTime;
  }

  public String getImageId() {
    return imageId;
  }

  public void setImageId(String aImageId) {
    imageId = aImageId;
  }

  public String getImageFile() {
    return imageFile;
  }

  public void setImageFile(String aImageFile) {
    imageFile = aImageFile;
  }

  public String getOriginName() {
    return originName;
  }

  public void setOriginName(String aOriginName) {
    originName = aOriginName;
  }

  public String getFileClass() {
    return fileClass;
  }

  public void setFileClass(String aFileClass) {
    fileClass = aFileClass;
  }

  public String getHeaderTimestamp() {
    return headerTimestamp;
  }

  public void setHeaderTimestamp(String aHeaderTimestamp) {
    headerTimestamp = aHeaderTimestamp;
  }

  public String getHeaderVersion() {
    return headerVersion;
  }

  public void setHeaderVersion(String aHeaderVersion) {
    headerVersion = aHeaderVersion;
  }

  public String getSegmentSource() {
    return segmentSource;
  }

  public void setSegmentSource(String aSegmentSource) {
    segmentSource = aSegmentSource;
  }

  public int getHeaderSize() {
    return headerSize;
  }

  public void setHeaderSize(int aHeaderSize) {
    headerSize = aHeaderSize;
  }

  public int getDataSize() {
    return dataSize;
  }

  public void setDataSize(int aDataSize) {
    dataSize = aDataSize;
  }

  public List<NitfSegment> getSegments() {
    return segments;
  }

  public void setSegments(List<NitfSegment> aSegments) {
    segments = aSegments;
  }

  /**
   * Adds a Segment to the list of children of this descriptor.
   * @param aSegment Segment to be added
   */
  public void addSegment(NitfSegment aSegment) {
    // Created lazily on the first add, so a descriptor that never receives a segment keeps a null
    // list.
    if (segments == null) {
      segments = new ArrayList<>();
    }
    // Appends to whatever list the field currently holds, which after setSegments is the caller's
    // list, so that list must accept additions.
    segments.add(aSegment);
  }
}
