/*
 * Mutable holder that a reader fills one value at a time and then passes to the ImageSegment
 * constructor. That constructor copies each value into the final field of the same name.
 */
package com.luciad.internal.format.nitf.file;

public class ImageSegmentFields extends NitfSegmentFields {
  public String imageIdentifier;
  public String imageDateTime;
  public String targetId;
  public String imageTitle;
  public int rowCount;
  public String pixelType;
  public int columnCount;
  public int bitsPerPixel;
  public String imageRepresentation;
  public String imageCategory;
  public String compression;
  public int actualBitsPerPixel;
  public String imageSource;
  public String imageComments;
  public String imageMode;
  public int numberOfBands;
  public String[] bandNames;
  public String securityClass;
  public String securityControl;
  public int blockSize;
  public MatrixRecord[] matrixRecords;
  public int imageRecordLength;
  public String imageLocator;
  public int blocksPerRow;
  public int blocksPerColumn;
  public int blockWidth;
  public int blockHeight;
  public int pixelBytes;
  public int displayLevel;
  public int attachmentLevel;
  public int imageLocationRow;
  public int imageLocationColumn;
  public String magnification;
  public int userDefinedLength;
  public int extendedLength;
  /**
   * This is a long, unlike the int sizes, so it can hold positions beyond the int range.
   */
  public long dataOffset;
  public ImageDataBlock blockMaskTable;

  /**
   * Because the constructor is protected, holders can be created only inside this package or by
   * subclasses.
   */
  protected ImageSegmentFields() {
  }
}
