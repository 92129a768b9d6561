package com.luciad.internal.format.raster.nitf.struct;

/**
 * Image subheader information.
 */
public abstract class ImageSubheader extends NitfElement {

  // region Record components
  public final String imageId1;                 // IID1: Need By X; title/identifier of the image

  public final String dateTime;                 // IDATIM: Need By X; date and time of image collection

  public final String targetId;                 // TGTID: Need By X; unique identifier of the target contained in the image

  public final String imageId2;                 // IID2: Need By X; title/identifier of the image

  public final int encryption;                  // ENCRYP: Need By X; encryption

  public final String sourceId;                 // ISORCE: Need By X; image source/sensor ID

  public final int rows;                        // NROWS: Need By X; number of significant rows in the image

  public final int columns;                     // NCOLS: Need By X; number of significant columns in the image

  public final String pixelValueType;           // PVTYPE: Need By X; image pixel representation

  public final String representation;           // IREP: Need By X; image representation

  public final String category;                 // ICAT: Need By X; image category

  public final int bitsPerPixel;                // ABPP: Need By X; actual number of bits per pixel

  public final String pixelJustification;       // PJUST: Need By X; pixel justification

  public final String coordinateSystem;         // ICORDS: Need By O; image coordinate system

  public final String geographicLocation;       // IGEOLO: Need By C; image geographic location

  public final int commentCount;                // NICOM: Need By X; number of typical comments in the image subheader

  public final String[] comments;               // ICOMn: Need By C; image comments

  public final String compression;              // IC: Need By X; compression type

  public final String compressionRate;          // COMRAT: Need By C; compression rate code

  public final int bandCount;                   // NBANDS: Need By X; number of image bands

  public final BandSubheader[] bands;           // BANDS: Need By C; sequence of imagery band descriptors

  public final int syncCode;                    // ISYNC: Need By X; image sync code

  public final String mode;                     // IMODE: Need By X; image mode

  public final int blocksPerRow;                // NBPR: Need By X; number of blocks per row

  public final int blocksPerColumn;             // Need By X; number of blocks per column

  public final int pixelsPerBlockHorizontal;    // NPPBH: Need By X; number of pixels per block horizontal

  public final int pixelsPerBlockVertical;      // NPPBV: Need By X; number of pixels per block vertical

  public final int bitsPerPixelStored;          // NBPP: Need By X; number of bits per pixel per band

  public final int displayLevel;                // IDLVL: Need By X; image display level

  public final int attachmentLevel;             // IALVL: Need By X; attachment level

  public final int locationRow;                 // ILOC: Need By X; image location - row component

  public final int locationColumn;              // ILOC: Need By X; image location - column component

  public final String imageMagnification;       // IMAG: Need By X; image magnification

  public final int userDefinedDataLength;       // UDIDL: Need By X; user-defined image data length

  public final int extendedDataLength;          // IXSHDL: Need By C: image extended subheader data length

  public final long imageDataLength;            // image data length

  public final ImageDataMask dataMask;
  // endregion

  protected static class ImageSubheaderBuilder extends MutableState {
    /**
     * Builder fields mirror the final fields one to one. A new field needs the builder field, the
     * final field and the copy in the constructor.
     */
    public String          imageId1;
    public String          dateTime;
    public String          targetId;
    public String          imageId2;
    public int             encryption;
    public String          sourceId;
    public int             rows;
    public int             columns;
    public String          pixelValueType;
    public String          representation;
    public String          category;
    public int             bitsPerPixel;
    public String          pixelJustification;
    public String          coordinateSystem;
    public String          geographicLocation;
    public int             commentCount;
    public String[]        comments;
    public String          compression;
    public String          compressionRate;
    public int             bandCount;
    public BandSubheader[] bands;
    public int             syncCode;
    public String          mode;
    public int             blocksPerRow;
    public int             blocksPerColumn;
    public int             pixelsPerBlockHorizontal;
    public int             pixelsPerBlockVertical;
    public int             bitsPerPixelStored;
    public int             displayLevel;
    public int             attachmentLevel;
    public int             locationRow;
    public int             locationColumn;
    public String          imageMagnification;
    public int             userDefinedDataLength;
    public int             extendedDataLength;
    public long            imageDataLength;
    public ImageDataMask   dataMask;
  }

  /**
   * Values are copied as given. Beyond NitfElement's required descriptor, segment type, security
   * and TRE arrays, nothing is checked: counts such as commentCount or bandCount are not compared
   * with array lengths.
   */
  protected ImageSubheader(ImageSubheaderBuilder aMutableState) {
    super(aMutableState);

    this.imageId1 = aMutableState.imageId1;
    this.dateTime = aMutableState.dateTime;
    this.targetId = aMutableState.targetId;
    this.imageId2 = aMutableState.imageId2;
    this.encryption = aMutableState.encryption;
    this.sourceId = aMutableState.sourceId;
    this.rows = aMutableState.rows;
    this.columns = aMutableState.columns;
    this.pixelValueType = aMutableState.pixelValueType;
    this.representation = aMutableState.representation;
    this.category = aMutableState.category;
    this.bitsPerPixel = aMutableState.bitsPerPixel;
    this.pixelJustification = aMutableState.pixelJustification;
    this.coordinateSystem = aMutableState.coordinateSystem;
    this.geographicLocation = aMutableState.geographicLocation;
    this.commentCount = aMutableState.commentCount;
    this.comments = aMutableState.comments;
    this.compression = aMutableState.compression;
    this.compressionRate = aMutableState.compressionRate;
    this.bandCount = aMutableState.bandCount;
    this.bands = aMutableState.bands;
    this.syncCode = aMutableState.syncCode;
    this.mode = aMutableState.mode;
    this.blocksPerRow = aMutableState.blocksPerRow;
    this.blocksPerColumn = aMutableState.blocksPerColumn;
    this.pixelsPerBlockHorizontal = aMutableState.pixelsPerBlockHorizontal;
    this.pixelsPerBlockVertical = aMutableState.pixelsPerBlockVertical;
    this.bitsPerPixelStored = aMutableState.bitsPerPixelStored;
    this.displayLevel = aMutableState.displayLevel;
    this.attachmentLevel = aMutableState.attachmentLevel;
    this.locationRow = aMutableState.locationRow;
    this.locationColumn = aMutableState.locationColumn;
    this.imageMagnification = aMutableState.imageMagnification;
    this.userDefinedDataLength = aMutableState.userDefinedDataLength;
    this.extendedDataLength = aMutableState.extendedDataLength;
    this.imageDataLength = aMutableState.imageDataLength;
    this.dataMask = aMutableState.dataMask;
  }

  /**
   * Ceiling of aTotalSize / aBlockSize, or 0 when the block size is 0. Example: 1000 pixels in
   * 512-pixel blocks gives (1000+511)/512 = 2.95, truncated to 2; 1024 pixels gives 1535/512 =
   * 2.998, also 2.
   */
  protected static int blockCount(int aBlockSize, int aTotalSize) {
    return aBlockSize == 0 ? 0 : (int) (((double)(aTotalSize + aBlockSize - 1))/aBlockSize);
  }

  /**
   * Returns the position of the first byte of the image data: the data part of this segment starts
   * behind the header as declared by the segment descriptor, and a data mask at its start is
   * skipped by the mask's image data offset.
   */
  public long getImageDataOffset() {
    long dataStart = getOffset() + getLength() - getDataLength();
    return dataMask != null ? dataStart + dataMask.imageDataOffset : dataStart;
  }
}
