/*
 * Decodes one CADRG frame, or one 256 by 256 subtile of it, from a file, URL or stream into an
 * allocated buffer wrapped in a DecodedTile. decodeStreamNamed drives the work. It parses the
 * location section to find the other sections by ID, then reads the palette, the subframe mask
 * table, the compression check and the four lookup tables. readImageSection then expands the
 * 12-bit codes through those tables into pixels. The parsed header data of the last named file is
 * cached under cacheLock, so repeated tile requests for one file go straight to the image section.
 * Output is one palette index byte or four ARGB bytes per pixel, chosen by the rgb flag at decode
 * time.
 */
package com.luciad.format.cadrg;

import com.luciad.format.raster.ALcdTileDecoder;
import com.luciad.format.raster.DecodedTile;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.ILcdTileDecoder;
import com.luciad.internal.io.StreamUtils;
import com.luciad.internal.util.logging.LoggerTraceSupport;
import com.luciad.util.AllocatedBuffer;
import com.luciad.util.BufferAllocator;
import com.luciad.util.DecodeException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 *
 * <p>Decoder that decodes files or URLs in CADRG compressed format. The image data will be 
 * <code>java.awt.image.IndexColorModel</code>-based, except if property {@link #setRgb rgb} is set to <code>true</code>,
 * in which case the image data uses the default RGB color model.</p>
 */
public class TLcdCADRGImageDecoder extends ALcdTileDecoder implements ILcdTileDecoder {

  /**
   * Because this field is static, setTraceOn on any instance changes tracing for every instance.
   */
  private static Logger sLogger = LoggerFactory.getLogger(TLcdCADRGImageDecoder.class.getName());

  /**
   * A frame is 6 by 6 subtiles of 256 pixels, so each side is 1536 pixels; width and height must
   * each be either the frame size or the subtile size.
   */
  final static int FRAME_WIDTH = 6 * 256;
  final static int FRAME_HEIGHT = 6 * 256;
  final static int IMAGE_WIDTH = 6 * 256;
  final static int IMAGE_HEIGHT = 6 * 256;
  final static int SUBTILE_WIDTH = 256;
  final static int SUBTILE_HEIGHT = 256;
  /**
   * Every IndexColorModel built here uses this as its transparent index, and palette output fills
   * absent subframes with the same index, 216 (0xd8).
   */
  final static int COLOR_COUNT = 216;

  private boolean rgb;

  /**
   * The lock guards only the copying of the cache fields, while parsing happens outside it. Two
   * threads reading the same new file may therefore both parse it, and the last one to finish
   * overwrites the cache.
   */
  private final Object cacheLock = new Object();
  /**
   * Names the file whose parsed sections are held below. The comparison uses equals, so the same
   * file reached through a different path string is parsed again.
   */
  private String cachedFileName = null;
  private CadrgLocationRecord[] cachedComponents;
  private IndexColorModel cachedColorModel;
  private long[] cachedMasks;
  private int[][] cachedLookupTables;

  public TLcdCADRGImageDecoder() {
    this(false);
  }

  public TLcdCADRGImageDecoder(boolean aRgb) {
    super();
    rgb = aRgb;
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = LoggerTraceSupport.withTrace(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public void setRgb(boolean aRgb) {
    this.rgb = aRgb;
  }

  public boolean isRgb() {
    return this.rgb;
  }

  /**
   * Decodes a full frame or subtile from the given file, to an RGB or
   * to a <code>java.awt.image.IndexColorModel</code>-based raster, depending on {@link #setRgb rgb}.
   * @param aFileName a supported CADRG compressed format file.
   * @param aFileOffset the offset inside the file at which the data to be decoded starts.
   * @param aWidth the width of the requested image, 1536 or 256.
   * @param aHeight the height of the requested image, 1536 or 256.
   * @param aRow the row that should be returned, if only a subtile is decoded.
   * @param aColumn the column that should be returned, if only a subtile is decoded.
   * @param aBuffer where the decoded image is allocated from.
   */
  public ILcdTile decodeFile(String aFileName, int aFileOffset, int aWidth, int aHeight, int aRow, int aColumn, BufferAllocator aBuffer) throws DecodeException {
    // Opens the name through the configured input stream factory, closes the stream in every case
    // and wraps any IOException in a DecodeException. The failure is logged only when trace is
    // enabled.
    try {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Opening file [" + aFileName + "]");
      }
      InputStream input = getInputStreamFactory().createInputStream(aFileName);
      try {
        return decodeStreamNamed(input, aFileName, aFileOffset, aWidth, aHeight, aRow, aColumn, aBuffer);
      } finally {
        input.close();
      }
    } catch (IOException e) {
      if (sLogger.isTraceEnabled()) {
        sLogger.error("Could not open file [" + aFileName + "]");
      }
      throw new DecodeException(e.getMessage(), e);
    }
  }


  /**
   * Decodes a full frame or subtile from the given URL, to an RGB or
   * to a <code>java.awt.image.IndexColorModel</code>-based raster, depending on {@link #setRgb rgb}.
   * @param aURL a supported CADRG compressed format file, expressed as an URL.
   * @param aFileOffset the offset inside the file at which the data to be decoded starts.
   * @param aWidth the width of the requested image, 1536 or 256.
   * @param aHeight the height of the requested image, 1536 or 256.
   * @param aRow the row that should be returned, if only a subtile is decoded.
   * @param aColumn the column that should be returned, if only a subtile is decoded.
   * @param aBuffer where the decoded image is allocated from.
   */
  public ILcdTile decodeUrl(URL aURL, int aFileOffset, int aWidth, int aHeight, int aRow, int aColumn, BufferAllocator aBuffer) throws DecodeException {
    try {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Opening URL [" + aURL + "]");
      }
      // The string form of the URL is both the stream source and the cache key, so repeated
      // requests for one URL reuse the parsed header.
      InputStream input = getInputStreamFactory().createInputStream(aURL.toString());
      try {
        return decodeStreamNamed(input, aURL.toString(), aFileOffset, aWidth, aHeight, aRow, aColumn, aBuffer);
      } finally {
        input.close();
      }
    } catch (IOException e) {
      if (sLogger.isTraceEnabled()) {
        sLogger.error("Could not open URL [" + aURL + "]");
      }
      throw new DecodeException(e.getMessage(), e);
    }
  }

  /**
   * Decodes a frame or tile of the CADRG file.
   *
   * @param aStream the input stream containing the CADRG file.
   * @param aStreamOffset the offset inside the stream at which the file starts.
   * @param aWidth the width of the frame or tile, in pixels.
   * @param aHeight the height of the frame or tile, in pixels.
   * @param aRow the row of the tile to be decoded.
   * @param aColumn the column of the tile to be decoded.
   * @param aBuffer the allocator used for the image buffer.
   */
  protected ILcdTile decodeStream(InputStream aStream, int aStreamOffset, int aWidth, int aHeight, int aRow, int aColumn, BufferAllocator aBuffer) throws DecodeException {
    // No name is passed, so the header cache never matches and every call parses the header again.
    // Storing the null name also drops whatever file was cached before.
    return decodeStreamNamed(aStream, null, aStreamOffset, aWidth, aHeight, aRow, aColumn, aBuffer);
  }

  private ILcdTile decodeStreamNamed(InputStream aStream, String aFileName, int aStreamOffset, int aWidth, int aHeight, int aRow, int aColumn, BufferAllocator aBuffer) throws DecodeException {
    // The stream is wrapped as seekable because each section is reached by an absolute seek once
    // its location is known.
    CadrgDataReader input = new CadrgDataReader(StreamUtils.createSeekableStream(aStream, getInputStreamFactory(), aFileName));
    try {
      // check if frame/tile requested is supported
      if ((aWidth != FRAME_WIDTH && aWidth != SUBTILE_WIDTH)
          || (aHeight != FRAME_HEIGHT && aHeight != SUBTILE_HEIGHT)) {
        throw new IllegalArgumentException("Only support for 1x1 or 6x6 subtiles");
      }

      CadrgLocationRecord[] components = null;
      IndexColorModel colorModel = null;
      long[] masks = null;
      int[][] lookupTables = null;

      // check if any of these were cached
      synchronized (cacheLock) {
        // Only a non-null name equal to the cached one counts as a hit. All four arrays are copied
        // together, so they always come from the same parse.
        if (aFileName != null && aFileName.equals(cachedFileName)) {
          components = cachedComponents;
          colorModel = cachedColorModel;
          masks = cachedMasks;
          lookupTables = cachedLookupTables;
        }
      }

      // none were cached, start reading the header
      if (components == null) {
        // skip to start of file if offset is given
        boolean hasHeader = false;
        // A positive offset means the caller locates the data, so the leading-header probe is
        // skipped and hasHeader stays false. That changes how the mask table reads its
        // transparency byte.
        if (aStreamOffset > 0) {
          input.skip(aStreamOffset);
        } else {
          hasHeader = TLcdCADRGModelDecoder.hasLeadingHeader(input, null);
        }

        // read location section, contains overview of where each well known section can be found
        components = readLocationSection(input);

        // read the color section, compiles a palette data
        colorModel = readColorSection(input, findComponentOffset(components, 0x86));

        // read mask table
        masks = readMaskTable(input, findComponentOffset(components, 0x8a), hasHeader);

        // read the compression section and lookup table entries.
        readCompressionSection(input, findComponentOffset(components, 0x83));

        // read lookup table contents.
        lookupTables = readLookupTable(input, findComponentOffset(components, 0x84));

        // The cache is replaced as a whole, and that includes a null name coming from
        // decodeStream.
        synchronized (cacheLock) {
          cachedFileName = aFileName;
          cachedComponents = components;
          cachedColorModel = colorModel;
          cachedMasks = masks;
          cachedLookupTables = lookupTables;
        }
      }

      // read the image section, uses the prepared lookup tables
      AllocatedBuffer buffer =
          readImageSection(input, findComponentOffset(components, 0x8c), aWidth, aHeight, aRow, aColumn, aBuffer, colorModel, masks, lookupTables);

      // and finally, create the RenderedImage
      return new DecodedTile(FRAME_WIDTH, FRAME_HEIGHT,
                             rgb ? 2 : 0,
                             rgb ? 32 : 8, 0, false, rgb ? ColorModel.getRGBdefault() : colorModel,
                             buffer);
    } catch (IOException e) {
      throw new DecodeException(e.getMessage(), e);
    }
  }

  /**
   * Reads the 14-byte location header and then one record per component, returning the records in
   * file order for findComponentOffset. Example: 5 records of 10 bytes need at least 14 + 50 = 64
   * bytes, so a declared section length of 60 is rejected.
   */
  private CadrgLocationRecord[] readLocationSection(CadrgDataReader aInput)
      throws IOException {
    int locationsLength = 0;
    int locationRecordCount = 0;
    long locationRecordOffset = 0;
    int locationRecordLength = 0;
    long length = 0;

    CadrgLocationRecord[] components;

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Location section:");
    }

    locationsLength = aInput.readUnsignedShort();
    locationRecordOffset = aInput.readUInt32();
    locationRecordCount = aInput.readUnsignedShort();
    locationRecordLength = aInput.readUnsignedShort();
    length = aInput.readUInt32();

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Component location record count = " + locationRecordCount);
    }

    // sanity check on values.
    int minTotalLength = 14 + locationRecordLength * locationRecordCount;
    if (minTotalLength > locationsLength) {
      throw new IOException("Total location section length [" + "14+" + locationRecordCount + "*" + locationRecordLength + "=" + minTotalLength + "] exceeds specified length [" + locationsLength + "]");
    }

    // skip ahead to first location record
    aInput.skip(locationRecordOffset - 14);

    // read location record contents
    long aggregateLength = 0;
    components = new CadrgLocationRecord [locationRecordCount];
    for (int i = 0; i < locationRecordCount; i++) {
      int id = aInput.readUnsignedShort();
      long len = aInput.readUInt32();
      long loc = aInput.readUInt32();

      // skip reserved
      aInput.skip(locationRecordLength - 10);

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  Component location record #" + i + ": id = " + id + ", length = " + len + ", location = " + loc);
      }

      components[i] = new CadrgLocationRecord(id, len, loc);

      aggregateLength += len;
    }

    // The component lengths must add up to no more than the aggregate length declared in the
    // header.
    if (aggregateLength > length) {
      throw new IOException("Aggregate length of location sections [" + aggregateLength + "] exceeds specified length [" + length + "]");
    }

    // Moves past whatever remains of the declared section length.
    aInput.skip(locationsLength - minTotalLength);

    return components;
  }

  /**
   * Builds the 8-bit palette from the first color offset record only. A single band gives grey
   * entries, with the same value for red, green and blue. Four bands give red, green and blue, and
   * the fourth byte of each color is read and dropped.
   */
  private IndexColorModel readColorSection(CadrgDataReader aInput, long aComponentLocation)
      throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Color section:");
    }

    aInput.seek(aComponentLocation);

    int colorOffsetRecordCount = aInput.readUnsignedByte();
    int converterOffsetRecordCount = aInput.readUnsignedByte();
    // skip filler
    aInput.skip(12);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Number of color offset records = " + colorOffsetRecordCount);
      sLogger.trace("  Number of converter offset records = " + converterOffsetRecordCount);
    }

    long colorOffsetTableOffset = aInput.readUInt32();
    int offsetRecordLength = aInput.readUnsignedShort();

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Offset table offset  = " + colorOffsetTableOffset);
      sLogger.trace("  Offset record length = " + offsetRecordLength);
    }

    // Both table offsets count from the byte right after the 14-byte header just read. At this
    // point 6 bytes of offset and record length have been consumed.
    aInput.skip(colorOffsetTableOffset - 6);

    int id = aInput.readUnsignedShort();
    int colorCount = aInput.readInt();
    int bandCount = aInput.readUnsignedByte();
    int histogramRecordLength = aInput.readUnsignedShort();
    long colorTableOffset = aInput.readUInt32();
    long histogramTableOffset = aInput.readUInt32();

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Offset record (ID = " + id + "):");
      sLogger.trace("    Number of records       = " + colorCount);
      sLogger.trace("    Element length          = " + bandCount);
      sLogger.trace("    Histogram record length = " + histogramRecordLength);
      sLogger.trace("    Table offset            = " + colorTableOffset);
      sLogger.trace("    Histogram table offset  = " + histogramTableOffset);
    }

    // At this point the 17 bytes of the offset record have also been consumed, hence 6 + 17.
    aInput.skip(colorTableOffset - (6 + 17));

    // palette entries are addressed by 8-bit indices
    if (colorCount < 0 || colorCount > 256) {
      throw new IOException("Unsupported number of colors [" + colorCount + "]");
    }

    // read palette color data.
    int len = Math.max(colorCount, 217);
    if (bandCount == 1) {
      byte[] bits = new byte[len];
      for (int i = 0; i < colorCount; i++) {
        bits[i] = aInput.readByte();
      }
      return new IndexColorModel(8, len, bits, bits, bits, COLOR_COUNT);
    } else if (bandCount == 4) {
      byte[] r = new byte[len];
      byte[] g = new byte[len];
      byte[] b = new byte[len];
      for (int i = 0; i < colorCount; i++) {
        r[i] = aInput.readByte();
        g[i] = aInput.readByte();
        b[i] = aInput.readByte();
        aInput.readByte();
      }
      return new IndexColorModel(8, len, r, g, b, COLOR_COUNT);
    } else {
      throw new IOException("Unsupported number of color bands [" + bandCount + "]");
    }
  }

  /**
   * Returns the 36 subframe offsets in row-major order over the 6 by 6 grid, counted from the
   * start of the image section. An offset of 0xffffffff marks a subframe with no data. Returns
   * null when there is no mask section or its subframe record length is not 4. With null,
   * readImageSection treats every subframe as present and packed in sequence.
   */
  private long[] readMaskTable(CadrgDataReader aInput, long aComponentLocation, boolean aHasHeader)
      throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Mask table section:");
    }

    // is mask table used at all?
    if (aComponentLocation < 0) {
      return null;
    }

    aInput.seek(aComponentLocation);

    int subframeMaskLength = aInput.readUnsignedShort();
    int transparencyMaskLength = aInput.readUnsignedShort();
    int transparencyValueLength = aInput.readUnsignedShort();
    int transparencyValue = 216;
    // The one-byte transparent code is read only when a leading header was found or its declared
    // length is 8; otherwise 216 is assumed.
    if (aHasHeader || transparencyValueLength == 8) {
      transparencyValue = aInput.readUnsignedByte();
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Subframe sequence record length      = " + subframeMaskLength);
      sLogger.trace("  Transparency sequence record length  = " + transparencyMaskLength);
      sLogger.trace("  Transparent output pixel code length = " + transparencyValueLength);
      sLogger.trace("  Transparent output pixel code        = " + transparencyValue);
    }

    // if subframe mask is not used, nothing to do
    if (subframeMaskLength != 4) {
      return null;
    }

    // read subframe offsets
    long[] subframeMasks = new long[36];

    subframeMasks[0] = aInput.readUInt32();
    // Each compressed subframe is 6144 bytes, so valid offsets are multiples of 6144. Example:
    // 0x07000000 is not such a multiple, and if the next byte is 0 the retry gives (0x000000 << 8)
    // | 0 = 0, the first subframe.
    if (subframeMasks[0] != 0xffffffffL && subframeMasks[0] % 6144 != 0) {
      // assume an extra byte precedes the table: drop the first byte read and append the next one
      subframeMasks[0] = ((subframeMasks[0] & 0xffffff) << 8) | aInput.readUnsignedByte();
      sLogger.warn("Subframe mask table starts at wrong offset, trying to correct");
      if (subframeMasks[0] != 0xffffffffL && subframeMasks[0] % 6144 != 0) {
        sLogger.error("Failed to locate the subframe mask table; decoding may fail or produce bad results");
      }
    }

    // The remaining 35 offsets are read as they are, with no correction attempt.
    for (int i = 1; i < 36; i++) {
      subframeMasks[i] = aInput.readUInt32();
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Masks:");
      for (int i = 0; i < 36; i++) {
        sLogger.trace("    #" + i + ": 0x" + Long.toHexString(subframeMasks[i]));
      }
    }

    return subframeMasks;
  }

  /**
   * Checks only that the compression section exists and declares four lookup offset records; the
   * algorithm and parameter counts are only traced.
   */
  private void readCompressionSection(CadrgDataReader aInput, long aComponentLocation)
      throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Compression section:");
    }

    // should be present!
    if (aComponentLocation < 0) {
      throw new IOException("Compression section not found");
    }

    aInput.seek(aComponentLocation);

    int compressionAlgorithm = aInput.readUnsignedShort();
    int compressionLookupOffsetRecordCount = aInput.readUnsignedShort();
    int compressionParameterOffsetRecordCount = aInput.readUnsignedShort();

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Compression algorithm = " + compressionAlgorithm);
      sLogger.trace("  Compression LUT offset record count       = " + compressionLookupOffsetRecordCount);
      sLogger.trace("  Compression parameter offset record count = " + compressionParameterOffsetRecordCount);
    }

    // should have 4 look up tables
    if (compressionLookupOffsetRecordCount != 4) {
      throw new IOException("Unsupported number of compression lookup records [" + compressionLookupOffsetRecordCount + "]");
    }
  }

  /**
   * Validates four 16-byte offset records (4096 entries of 4 values at 8 bits each), then reads
   * the four tables right after them, 4 x 4096 four-byte entries. The per-record offsets are only
   * traced. Table j turns a 12-bit code into the four 8-bit values of row j of a 4 by 4 pixel
   * block, with the first pixel in the top byte.
   */
  private int[][] readLookupTable(CadrgDataReader aInput, long aComponentLocation)
      throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Look up table section:");
    }

    aInput.seek(aComponentLocation);

    int lookupTableOffset = aInput.readUnsignedShort();
    long lookupRecordLength = aInput.readUInt32();

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Offset record offset = " + lookupTableOffset);
      sLogger.trace("  Offset record length = " + lookupRecordLength);
    }

    // read offset records
    for (int i = 0; i < 4; i++) {
      int id = aInput.readUnsignedShort();
      long recordCount = aInput.readUInt32();
      int valueCount = aInput.readUnsignedShort();
      int bitLength = aInput.readUnsignedShort();
      long offset = aInput.readUInt32();

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  Offset record (ID=" + id + "):");
        sLogger.trace("    Number of records = " + recordCount);
        sLogger.trace("    Number of values = " + valueCount);
        sLogger.trace("    Offset = " + offset);
      }

      if (recordCount != 4096) {
        throw new IOException("Unsupported number of compression lookup records [" + recordCount + "]");
      }
      if (valueCount != 4) {
        throw new IOException("Unsupported number of values per compression lookup record [" + valueCount + "]");
      }
      if (bitLength != 8) {
        throw new IOException("Unsupported compression lookup value bit length [" + bitLength + "]");
      }
    }

    int[][] lookupTables = new int [4][4096];

    // and 4 tables
    for (int j = 0; j < 4; j++) {

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  Reading compression lookup table #" + j);
      }

      // each table holds 4096 entries
      for (int i = 0; i < 4096; i++) {
        // Each int holds all four bytes of one entry. The sign bit does no harm, because the
        // pixels are later taken out by shifting and then casting or masking to a byte.
        lookupTables[j][i] = aInput.readInt();
      }
    }

    return lookupTables;
  }

  /**
   * Allocates aWidth by aHeight pixels at one or four bytes each and fills them subtile by subtile
   * in row-major order. A present subframe holds 64 rows of 32 three-byte code pairs, 6144 bytes,
   * which gives 64 by 64 codes. Each code is a 4 by 4 pixel block, so a subframe covers 256 by 256
   * pixels. Subframes are reached only by forward skips, and consumed tracks the position within
   * the section.
   */
  private AllocatedBuffer readImageSection(CadrgDataReader aInput, long aComponentLocation, int aWidth, int aHeight, int aRow, int aColumn, BufferAllocator aBuffer, IndexColorModel aColorModel, long[] aSubframes, int[][] aLookupTables) throws IOException {

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Image section:");
    }

    aInput.seek(aComponentLocation);

    // Example: a full frame in RGB mode needs 1536 * 1536 * 4 = 9437184 bytes, while a palette
    // subtile needs 256 * 256 = 65536 bytes.
    int length = aWidth * aHeight * (rgb ? 4 : 1);
    AllocatedBuffer buffer = aBuffer.allocate(length);
    int offset = buffer.getOffset();
    byte[] data = buffer.getBacking().getArray();

    // For a subtile request aWidth is 256, so firstMask = aRow * 6 + aColumn; row 2, column 3
    // gives subframe 15. For a frame request aWidth is 1536, so the row term is just aRow, and row
    // 0, column 0 gives subframe 0.
    int firstMask = aRow * FRAME_WIDTH / aWidth + aColumn;
    if (firstMask < 0 || firstMask >= 36) {
      throw new IllegalArgumentException("Subtile [" + aRow + ", " + aColumn + "] is outside the frame");
    }
    // A frame request covers all 6x6 subframes from subframe 0; a subtile request covers one.
    int pixelBytes = rgb ? 4 : 1;
    // bytes of the image section consumed so far
    long consumed = 0;
    for (int subRow = 0; subRow < aHeight / SUBTILE_HEIGHT; subRow++) {
      for (int subColumn = 0; subColumn < aWidth / SUBTILE_WIDTH; subColumn++) {
        int maskNumber = firstMask + subRow * (FRAME_WIDTH / SUBTILE_WIDTH) + subColumn;
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Decoding subframe #" + maskNumber + (aSubframes == null ? " (opaque)" : " (mask = 0x" + Long.toHexString(aSubframes[maskNumber]) + ")"));
        }

        // check if whole block is non existent
        if (aSubframes != null && aSubframes[maskNumber] == 0xffffffffL) {
          // Palette output fills the block with index 216, the palette's transparent entry. RGB
          // output makes all four bytes zero, which in the default ARGB model is fully transparent
          // black.
          int transparentValue = rgb ? 0 : (byte) 0xd8;
          for (int row = 0; row < SUBTILE_HEIGHT; row++) {
            int rowOffset = ((subRow * SUBTILE_HEIGHT + row) * aWidth + subColumn * SUBTILE_WIDTH) * pixelBytes;
            for (int i = 0; i < SUBTILE_WIDTH * pixelBytes; i++) {
              data[offset + rowOffset + i] = (byte) transparentValue;
            }
          }
        } else {
          // Skip to subframe under requested. If no subframing is performed, assume uncompressed subframes of equal size
          long subframeOffset = (aSubframes == null) ? maskNumber * 64 * 32 * 3 : aSubframes[maskNumber];
          // consumed is set to the end of the subframe just read, so the next skip spans only the
          // gap up to the next offset. Example: without a mask table, subframe 1 starts at 1 *
          // 6144, exactly where subframe 0 ended, so its skip is 0.
          aInput.skip(subframeOffset - consumed);
          consumed = subframeOffset + 64 * 32 * 3;

          // apply the lookup tables to get the output
          for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x += 2) {
              // two lookups are combined in 3 bytes, with top 12 bits representing
              // the first lookup, bottom 12 bits representing the second lookup.
              int b1 = aInput.readUnsignedByte();
              int b2 = aInput.readUnsignedByte();
              int b3 = aInput.readUnsignedByte();
              // Example: bytes 0xAB, 0xCD and 0xEF give lookup1 = 0xABC and lookup2 = 0xDEF.
              int lookup1 = (b1 << 4) | ((b2 >> 4) & 0xf);
              int lookup2 = ((b2 & 0xf) << 8) | b3;

              // band is the row within the 4 by 4 block and picks that row's lookup table. The two
              // codes cover 8 adjacent pixels, so x, which steps by 2 codes, advances 8 pixels
              // through x * 4.
              for (int band = 0; band < 4; band++) {
                // rows of the requested image are aWidth pixels apart
                int thisOffset = (subRow * SUBTILE_HEIGHT + y * 4 + band) * aWidth + subColumn * SUBTILE_WIDTH + x * 4;
                if (rgb) {
                  // In RGB mode each palette index becomes four ARGB bytes, so the pixel offset is
                  // multiplied by 4; otherwise the eight index bytes are copied unchanged.
                  writePalettePair(aLookupTables[band][lookup1], aLookupTables[band][lookup2], aColorModel, data, offset + thisOffset * 4);
                } else {
                  writeRgbPair(aLookupTables[band][lookup1], aLookupTables[band][lookup2], data, offset + thisOffset);
                }
              }
            }
          }
        }
      }
    }

    return buffer;
  }

  /**
   * Copies the eight bytes of two lookup entries, top byte first, as eight consecutive
   * palette-index pixels.
   */
  private void writeRgbPair(int aPair1, int aPair2, byte[] aData, int aOffset) {
    aData[aOffset++] = (byte) (aPair1 >> 24);
    aData[aOffset++] = (byte) (aPair1 >> 16);
    aData[aOffset++] = (byte) (aPair1 >> 8);
    aData[aOffset++] = (byte) (aPair1);

    aData[aOffset++] = (byte) (aPair2 >> 24);
    aData[aOffset++] = (byte) (aPair2 >> 16);
    aData[aOffset++] = (byte) (aPair2 >> 8);
    aData[aOffset++] = (byte) (aPair2);
  }

  /**
   * Expands the same eight bytes, top byte first, through the palette into eight ARGB pixels of
   * four bytes each, 32 bytes in all.
   */
  private void writePalettePair(int aPair1, int aPair2, IndexColorModel aColorModel, byte[] aData, int aOffset) {
    writePaletteColor(aPair1 >> 24, aColorModel, aData, aOffset);
    aOffset += 4;

    writePaletteColor(aPair1 >> 16, aColorModel, aData, aOffset);
    aOffset += 4;

    writePaletteColor(aPair1 >> 8, aColorModel, aData, aOffset);
    aOffset += 4;

    writePaletteColor(aPair1, aColorModel, aData, aOffset);
    aOffset += 4;

    writePaletteColor(aPair2 >> 24, aColorModel, aData, aOffset);
    aOffset += 4;

    writePaletteColor(aPair2 >> 16, aColorModel, aData, aOffset);
    aOffset += 4;

    writePaletteColor(aPair2 >> 8, aColorModel, aData, aOffset);
    aOffset += 4;

    writePaletteColor(aPair2, aColorModel, aData, aOffset);
  }

  private void writePaletteColor(int aIndex, IndexColorModel aColorModel, byte[] aData, int aOffset) {
    // Masks away the higher bytes left by the caller's shifts, and the sign of negative entries,
    // so the index is always 0 to 255.
    int paletteIndex = aIndex & 0xff;
    aData[aOffset++] = (byte) aColorModel.getAlpha(paletteIndex);
    aData[aOffset++] = (byte) aColorModel.getRed(paletteIndex);
    aData[aOffset++] = (byte) aColorModel.getGreen(paletteIndex);
    aData[aOffset] = (byte) aColorModel.getBlue(paletteIndex);
  }

  /**
   * Searches the records in order and returns the location of the first one with the given ID, or
   * -1 when none has it.
   */
  private long findComponentOffset(CadrgLocationRecord[] aLocations, long aID) {
    for (int i = 0; i < aLocations.length; i++) {
      if (aLocations[i].getID() == aID) {
        return aLocations[i].getLocation();
      }
    }
    return -1;
  }
}
