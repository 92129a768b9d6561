/*
 * Stores an image segment's parsed header values as immutable public fields, copied one for one
 * from an ImageSegmentFields holder that a concrete subclass fills. Parsing happens outside this
 * class. It only keeps the values, passes the shared segment data up to NitfSegment, and offers a
 * rounding-up division helper to subclasses.
 */
package com.luciad.internal.format.nitf.file;

public abstract class ImageSegment extends NitfSegment {
  public final String imageIdentifier;
  public final String imageDateTime;
  public final String targetId;
  public final String imageTitle;
  public final int rowCount;
  public final String pixelType;
  public final int columnCount;
  public final int bitsPerPixel;
  public final String imageRepresentation;
  public final String imageCategory;
  public final String compression;
  public final int actualBitsPerPixel;
  public final String imageSource;
  public final String imageComments;
  public final String imageMode;
  public final int numberOfBands;
  public final String[] bandNames;
  public final String securityClass;
  public final String securityControl;
  public final int blockSize;
  public final MatrixRecord[] matrixRecords;
  public final int imageRecordLength;
  public final String imageLocator;
  public final int blocksPerRow;
  public final int blocksPerColumn;
  public final int blockWidth;
  public final int blockHeight;
  public final int pixelBytes;
  public final int displayLevel;
  public final int attachmentLevel;
  public final int imageLocationRow;
  public final int imageLocationColumn;
  public final String magnification;
  public final int userDefinedLength;
  public final int extendedLength;
  public final long dataOffset;
  public final ImageDataBlock blockMaskTable;

  /**
   * Array and object values such as bandNames, matrixRecords and blockMaskTable are copied by
   * reference. Changing the holder's arrays afterwards would therefore change this segment.
   */
  protected ImageSegment(ImageSegmentFields fields) {
    // This call must come first, and it passes the holder's handle, identity and tagged records to
    // NitfSegment.
    super(fields);

    imageIdentifier = fields.imageIdentifier;
    imageDateTime = fields.imageDateTime;
    targetId = fields.targetId;
    imageTitle = fields.imageTitle;
    rowCount = fields.rowCount;
    pixelType = fields.pixelType;
    columnCount = fields.columnCount;
    bitsPerPixel = fields.bitsPerPixel;
    imageRepresentation = fields.imageRepresentation;
    imageCategory = fields.imageCategory;
    compression = fields.compression;
    actualBitsPerPixel = fields.actualBitsPerPixel;
    imageSource = fields.imageSource;
    imageComments = fields.imageComments;
    imageMode = fields.imageMode;
    numberOfBands = fields.numberOfBands;
    bandNames = fields.bandNames;
    securityClass = fields.securityClass;
    securityControl = fields.securityControl;
    blockSize = fields.blockSize;
    matrixRecords = fields.matrixRecords;
    imageRecordLength = fields.imageRecordLength;
    imageLocator = fields.imageLocator;
    blocksPerRow = fields.blocksPerRow;
    blocksPerColumn = fields.blocksPerColumn;
    blockWidth = fields.blockWidth;
    blockHeight = fields.blockHeight;
    pixelBytes = fields.pixelBytes;
    displayLevel = fields.displayLevel;
    attachmentLevel = fields.attachmentLevel;
    imageLocationRow = fields.imageLocationRow;
    imageLocationColumn = fields.imageLocationColumn;
    magnification = fields.magnification;
    userDefinedLength = fields.userDefinedLength;
    extendedLength = fields.extendedLength;
    dataOffset = fields.dataOffset;
    blockMaskTable = fields.blockMaskTable;
  }

  /**
   * Returns ceil(a / b) with the divisor as the first argument, and returns 0 when b is 0 instead
   * of throwing. For example, ceilDiv(256, 1000) computes (1000 + 256 - 1) / 256 = 4.90, which
   * truncates to 4, and that equals ceil(1000 / 256). The sum is formed in int before it is
   * widened to double.
   */
  protected static int ceilDiv(int b, int a) {
    return (b == 0) ? 0 : (int) (((double) (a + b - 1)) / b);
  }
}
