package com.luciad.format.raster;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * This class contains an implementation of an image codec the can be used for decoding CADRG
 * image data.
 */
public class TLcdCADRGImageDecoder extends ALcdTileDecoder implements ILcdTileDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdCADRGImageDecoder.class.getName());

  static final int TILE_WIDTH = 1536;
  static final int TILE_HEIGHT = 1536;
  static final int SUB_TILE_WIDTH1 = 1536;
  static final int SUB_TILE_HEIGHT1 = 1536;
  static final int SUB_TILE_WIDTH2 = 256;
  static final int SUB_TILE_HEIGHT2 = 256;

  /**
   * Palette index reserved for transparent pixels; the color model always has at least this many
   * entries plus one.
   */
  static final int TRANSPARENT_PIXEL_INDEX = 216;

  private boolean expandColorMap;

  // Cache for some information that is not necessary (or not useful) to store in a tile:
  // color map, sub frame offsets and color lookup table.
  private Object lock = new Object();
  private String cachedKey = null;
  private ComponentLocationRecord[] cachedLocationRecords;
  private IndexColorModel cachedColorModel;
  private long[] cachedSubframeOffsets;
  private int[][] cachedLookupTable;

  /**
   * Creates a CADRG image codec.
   * The created codec has <code>expandColorMap</code>set to <code>false</code>.
   */
  public TLcdCADRGImageDecoder() {
    this(false);
  }

  /**
   * Creates a CADRG image codec.
   *
   * @param aExpandColorMap <code>true</code> if the color map must be expanded, <code>false</code> if the color map
   *                        must be transferred into a <code>Raster</code> object.
   */
  public TLcdCADRGImageDecoder(boolean aExpandColorMap) {
    expandColorMap = aExpandColorMap;
  }

  @Override
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public void setExpandColorMap(boolean aExpandColorMap) {
    expandColorMap = aExpandColorMap;
  }

  public boolean isExpandColorMap() {
    return expandColorMap;
  }

  @Override
  public ILcdTileInfo readTile(String aFileName,
                               int aImageIndex,
                               int aSubTileWidth,
                               int aSubTileHeight,
                               int aRowIndex,
                               int aColumnIndex,
                               ILcdBuffer aBuffer) throws TLcdCodecException {
    try {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Opening file [" + aFileName + "]");
      }

      // The stream is closed in finally whether decoding succeeds or throws.
      InputStream input_stream = new BufferedInputStream(getInputStreamFactory().createInputStream(aFileName));
      try {
        return decodeTile(input_stream, aFileName, aImageIndex, aSubTileWidth, aSubTileHeight, aRowIndex, aColumnIndex, aBuffer);
      } finally {
        input_stream.close();
      }
    } catch (IOException ex) {
      // Log.
      if (sLogger.isTraceEnabled()) {
        // Logged only when tracing is enabled, although the level is error.
        sLogger.error("Could not open file [" + aFileName + "]");
      }

      // Throw.
      throw new TLcdCodecException(ex.getMessage(), ex);
    }
  }

  @Override
  public ILcdTileInfo readTile(URL aURL,
                               int aImageIndex,
                               int aSubTileWidth,
                               int aSubTileHeight,
                               int aRowIndex,
                               int aColumnIndex,
                               ILcdBuffer aBuffer) throws TLcdCodecException {
    try {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Opening URL [" + aURL + "]");
      }

      InputStream input_stream = new BufferedInputStream(aURL.openStream());
      try {
        return decodeTile(input_stream, aURL.toString(), aImageIndex, aSubTileWidth, aSubTileHeight, aRowIndex, aColumnIndex, aBuffer);
      } finally {
        input_stream.close();
      }
    } catch (IOException ex) {
      // Log.
      if (sLogger.isTraceEnabled()) {
        sLogger.error("Could not open URL [" + aURL + "]");
      }

      // Throw.
      throw new TLcdCodecException(ex.getMessage(), ex);
    }
  }

  // Implementations for ALcdTileDecoder.

  @Override
  protected ILcdTileInfo readTileFromStream(InputStream aInputStream,
                                            int aOffset,
                                            int aSubTileWidth,
                                            int aSubTileHeight,
                                            int aRowIndex,
                                            int aColumnIndex,
                                            ILcdBuffer aBuffer) throws TLcdCodecException {
    // Parameter aOffset is used to specify if the encoded header has already been decoded: A
    // value of 0 or less indicates that the stream has just been opened, and the header needs to be
    // decoded. A positive value is the number of bytes to skip to reach the location section,
    // past the header.
    return decodeTile(aInputStream, null, aOffset, aSubTileWidth, aSubTileHeight, aRowIndex, aColumnIndex, aBuffer);
  }

  // Decoder.

  private ILcdTileInfo decodeTile(InputStream aInputStream,
                                  String aKey,
                                  int aOffset,
                                  int aSubTileWidth,
                                  int aSubTileHeight,
                                  int aRowIndex,
                                  int aColumnIndex,
                                  ILcdBuffer aBuffer) throws TLcdCodecException {
    // Wrap the input stream with a CADRG input stream.
    TLcdCADRGInputStream input = new TLcdCADRGInputStream(new DataInputStream(new BufferedInputStream(aInputStream)));

    // Initialize the reader.
    try {
      // Check the sub tile size.
      if (((aSubTileWidth != TLcdCADRGImageDecoder.SUB_TILE_WIDTH1) && (aSubTileWidth != TLcdCADRGImageDecoder.SUB_TILE_WIDTH2)) ||
          ((aSubTileHeight != TLcdCADRGImageDecoder.SUB_TILE_HEIGHT1) && (aSubTileHeight != TLcdCADRGImageDecoder.SUB_TILE_HEIGHT2))) {
        // 1536 means the whole frame as one subtile; 256 means the 6x6 grid of subframes.
        throw new IllegalArgumentException("Only support for 1x1 or 6x6 subtiles");
      }

      ComponentLocationRecord[] component_location_records = null;
      IndexColorModel color_model = null;
      long[] subframe_offsets = null;
      int[][] lookup_table = null;

      // The cache is read and written under the lock so that the four cached values are always
      // seen together from the same file.
      synchronized (lock) {
        // Check if the header and its associated values are cached.
        if ((aKey != null) && aKey.equals(cachedKey)) {
          component_location_records = cachedLocationRecords;
          color_model = cachedColorModel;
          subframe_offsets = cachedSubframeOffsets;
          lookup_table = cachedLookupTable;
        }
      }

      // Sections are parsed in file order because TLcdCADRGInputStream only moves forward via skip
      // and skipTo.
      if (component_location_records == null) {
        // Inititialize the NITF offset.
        boolean mil_prf = false;
        // A positive offset means the header was handled elsewhere, so the MIL-PRF flag stays
        // false for this parse.
        if (aOffset > 0) {
          // The caller has indicated the offset to the location section by
          // the value of aOffset. Skip to the indicated offset.
          input.skip(aOffset);
        } else {
          // Read the header section. Obtain the governing specification number
          // and store the MIL-PRF flag.
          mil_prf = readHeaderSection(input);
        }

        // Read the location section.
        component_location_records = readLocationSection(input);

        // Read the color section.
        color_model = readColorSection(input, findLocationById(component_location_records, 0x86L));

        // Read the mask table section.
        subframe_offsets = readMaskTableSection(input, findLocationById(component_location_records, 0x8AL), mil_prf);

        // Read the compression section.
        readCompressionSection(input, findLocationById(component_location_records, 0x83L));

        // Read the look up table section.
        lookup_table = readLookupTableSection(input, findLocationById(component_location_records, 0x84L));

        // The cached arrays are shared by every later tile from the same key and must not be
        // modified.
        synchronized (lock) {
          // Cache the header related values for the next tile that will be read (from the same file).
          cachedKey = aKey;
          cachedLocationRecords = component_location_records;
          cachedColorModel = color_model;
          cachedSubframeOffsets = subframe_offsets;
          cachedLookupTable = lookup_table;
        }
      }

      // Read the image section and return the tile.
      ILcdBufferSegment buffer_segment = readImageSection(input,
                                                          findLocationById(component_location_records, 0x8CL),
                                                          aSubTileWidth,
                                                          aSubTileHeight,
                                                          aRowIndex,
                                                          aColumnIndex,
                                                          aBuffer,
                                                          color_model,
                                                          subframe_offsets,
                                                          lookup_table);
      // Expanded output is 32-bit ARGB with the default RGB model; otherwise pixels are 8-bit
      // indexes into the file's palette.
      return new TLcdTileInfo(TLcdCADRGImageDecoder.TILE_WIDTH,
                              TLcdCADRGImageDecoder.TILE_HEIGHT,
                              (expandColorMap ? 2 : 0),
                              (expandColorMap ? 32 : 8),
                              0,
                              false,
                              (expandColorMap ? ColorModel.getRGBdefault() : color_model),
                              buffer_segment);
    } catch (IOException ex) {
      throw new TLcdCodecException(ex.getMessage(), ex);
    }
  }

  private boolean readHeaderSection(TLcdCADRGInputStream aInput) throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Header section:");
    }

    // Analyze the first byte.
    int endian = aInput.readByte();
    // A leading 'N' means the frame is wrapped in a NITF header, which must be skipped before the
    // CADRG header section.
    if (endian == 'N') {
      // Read the NITF format identifier.
      String nitf_version = 'N' + aInput.readString(8);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("NITF version = " + nitf_version);
      }

      // Check the NITF version.
      if (nitf_version.equals("NITF02.00")) {
        // Skip to the File Downgrade.
        aInput.skip(271L);

        // Read the File Downgrade.
        String file_downgrade_date = aInput.readString(6);

        // Skip File Downgrade Date.
        if (file_downgrade_date.equals("999998")) {
          aInput.skip(40L);
        }

        // Skip to the NITF header size.
        aInput.skip(68L);

        // Get the NITF header size
        long nitf_header_size = Long.valueOf(aInput.readString(6));

        // Skip the rest of the header
        aInput.skipTo(nitf_header_size - 52);
      } else {
        // Skip to the NITF header size.
        aInput.skip(345L);

        // Read the NITF header size.
        long nitf_header_size = Long.valueOf(aInput.readString(6));

        // Skip the rest of the header.
        aInput.skipTo(nitf_header_size);
      }
    }

    // Read the header section.
    int header_section_length = aInput.readUnsignedShort();
    String file_name = aInput.readString(12);
    int new_replacement_update_indicator = aInput.readUnsignedByte();
    String governing_specification_number = aInput.readString(15);
    String governing_specification_date = aInput.readString(8);
    char security_classification = aInput.readCharacter();
    String security_country_code = aInput.readString(2);
    String security_release_marking = aInput.readString(2);

    // Trace.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Header section length            = " + header_section_length);
      sLogger.trace("  File name                        = " + file_name);
      sLogger.trace("  New/replacement/update indicator = " + new_replacement_update_indicator);
      sLogger.trace("  Governing specification number   = " + governing_specification_number);
      sLogger.trace("  Governing specification date     = " + governing_specification_date);
      sLogger.trace("  Security classification          = " + security_classification);
      sLogger.trace("  Security country code            = " + security_country_code);
      sLogger.trace("  Security release marking         = " + security_release_marking);
    }

    // Read the location of the locations sections.
    int location_of_locations_sections = aInput.readInteger();

    // Skip to the location of the locations sections.
    aInput.skipTo(location_of_locations_sections);

    // Check whether the governing specification is a MIL-PRF one.
    return governing_specification_number.startsWith("MIL-PRF");
  }

  private ComponentLocationRecord[] readLocationSection(TLcdCADRGInputStream aInput) throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Location section:");
    }

    // Read the location section record.
    int location_section_length = aInput.readUnsignedShort();
    long component_location_table_offset = aInput.readUnsignedInteger();
    int component_location_record_count = aInput.readUnsignedShort();
    int component_location_record_length = aInput.readUnsignedShort();
    long component_aggregate_length = aInput.readUnsignedInteger();

    // Trace.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Component location record count = " + component_location_record_count);
    }

    // Check if the specified location section length is large enough to hold the
    // component location record count and length.
    int read_location_section_length = 14 + (component_location_record_count * component_location_record_length);

    if (read_location_section_length > location_section_length) {
      throw new IOException("Total location section length " +
                            "[14+" + component_location_record_count + "*" + component_location_record_length + "=" + read_location_section_length + "] " +
                            "exceeds specified length " +
                            "[" + location_section_length + "]");
    }

    // Skip to the component location table offset.
    aInput.skip(component_location_table_offset - 14);

    // Read the component location records.
    long total_size = 0L;
    ComponentLocationRecord[] component_location_records = new ComponentLocationRecord[component_location_record_count];
    for (int index = 0; index < component_location_record_count; index++) {
      int component_id = aInput.readUnsignedShort();
      long component_length = aInput.readUnsignedInteger();
      long component_location = aInput.readUnsignedInteger();
      // Records may be longer than the 10 bytes used (id 2, length 4, location 4); the surplus is
      // skipped. A record length below 10 would give a negative skip.
      aInput.skip(component_location_record_length - 10);

      // Trace.
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  Component location record #" + index + ": id = " + component_id + ", length = " + component_length + ", location = " + component_location);
      }

      // Remember.
      component_location_records[index] = new ComponentLocationRecord(component_id, component_length, component_location);

      // Update.
      total_size += component_length;
    }

    // Check the aggregate length.
    if (total_size > component_aggregate_length) {
      throw new IOException("Aggregate length of location sections " +
                            "[" + total_size + "] " +
                            "exceeds specified length " +
                            "[" + component_aggregate_length + "]");
    }

    // Skip to the end of location section.
    aInput.skip(location_section_length - read_location_section_length);

    return component_location_records;
  }

  private IndexColorModel readColorSection(TLcdCADRGInputStream aInput, long aLocation) throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Color section:");
    }

    // Skip to the color section.
    aInput.skipTo(aLocation);

    // Read the color section record.
    int color_offset_record_count = aInput.readUnsignedByte();
    int converter_offset_record_count = aInput.readUnsignedByte();
    aInput.skip(12);

    // Trace.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Number of color offset records = " + color_offset_record_count);
      sLogger.trace("  Number of converter offset records = " + converter_offset_record_count);
    }

    // Read the offset record.
    long offset_table_offset = aInput.readUnsignedInteger();
    int offset_record_length = aInput.readUnsignedShort();

    // Trace.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Offset table offset  = " + offset_table_offset);
      sLogger.trace("  Offset record length = " + offset_record_length);
    }

    // Skip to the offset table.
    aInput.skip(offset_table_offset - 6);

    // Read the color converter offset record.
    int table_id = aInput.readUnsignedShort();
    int record_count = aInput.readInteger();
    int element_length = aInput.readUnsignedByte();
    int histogram_record_length = aInput.readUnsignedShort();
    long table_offset = aInput.readUnsignedInteger();
    long histogram_table_offset = aInput.readUnsignedInteger();

    // Trace.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Offset record (ID = " + table_id + "):");
      sLogger.trace("    Number of records       = " + record_count);
      sLogger.trace("    Element length          = " + element_length);
      sLogger.trace("    Histogram record length = " + histogram_record_length);
      sLogger.trace("    Table offset            = " + table_offset);
      sLogger.trace("    Histogram table offset  = " + histogram_table_offset);
    }

    // Check the number of colors: pixel values are 8-bit indexes.
    if ((record_count < 0) || (record_count > 256)) {
      throw new IOException("Unsupported number of color records [" + record_count + "]");
    }

    // Skip to the color converter table.
    aInput.skip(table_offset - 23);

    // Read the color model.
    int color_count = Math.max(record_count, TLcdCADRGImageDecoder.TRANSPARENT_PIXEL_INDEX + 1);
    switch (element_length) {
      case 1: {
        byte[] gray = new byte[color_count];
        for (int index = 0; index < record_count; index++) {
          gray[index] = aInput.readByte();
        }
        return new IndexColorModel(8, color_count, gray, gray, gray, TLcdCADRGImageDecoder.TRANSPARENT_PIXEL_INDEX);
      }
      case 4: {
        byte[] red = new byte[color_count];
        byte[] green = new byte[color_count];
        byte[] blue = new byte[color_count];

        for (int index = 0; index < record_count; index++) {
          red[index] = aInput.readByte();
          green[index] = aInput.readByte();
          blue[index] = aInput.readByte();
          // The fourth byte of each 4-byte color element is read and discarded.
          aInput.readByte();
        }

        return new IndexColorModel(8, color_count, red, green, blue, TLcdCADRGImageDecoder.TRANSPARENT_PIXEL_INDEX);
      }
      default: {
        throw new IOException("Unsupported number of color bands [" + element_length + "]");
      }
    }
  }

  private long[] readMaskTableSection(TLcdCADRGInputStream aInput, long aLocation, boolean aMILPRF) throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Mask table section:");
    }

    // Skip to the mask table section.
    if (aLocation < 0L) {
      return null;
    }

    aInput.skipTo(aLocation);

    // Read the mask table section record.
    int subframe_sequence_record_length = aInput.readUnsignedShort();
    int transparency_sequence_record_length = aInput.readUnsignedShort();
    int transparent_output_pixel_code_length = aInput.readUnsignedShort();
    // The pixel-code byte is present only for MIL-PRF files or when its declared bit length is 8;
    // otherwise the default index 216 is used and nothing is consumed. The value is only traced,
    // never applied.
    int transparent_output_pixel_code = (aMILPRF || (transparent_output_pixel_code_length == 8)) ? aInput.readUnsignedByte() : TRANSPARENT_PIXEL_INDEX;

    // Trace.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Subframe sequence record length      = " + subframe_sequence_record_length);
      sLogger.trace("  Transparency sequence record length  = " + transparency_sequence_record_length);
      sLogger.trace("  Transparent output pixel code length = " + transparent_output_pixel_code_length);
      sLogger.trace("  Transparent output pixel code        = " + transparent_output_pixel_code);
    }

    // Mask table record.
    if (subframe_sequence_record_length != 4) {
      return null;
    }

    // Read the mask table record: one offset for each of the 6x6 subframes.
    long[] subframe_offsets = new long[36];
    for (int index = 0; index < 36; index++) {
      subframe_offsets[index] = aInput.readUnsignedInteger();
    }

    // Trace.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Masks:");
      for (int index = 0; index < 36; index++) {
        sLogger.trace("    #" + index + ": 0x" + Long.toHexString(subframe_offsets[index]));
      }
    }

    return subframe_offsets;
  }

  private void readCompressionSection(TLcdCADRGInputStream aInput, long aLocation) throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Compression section:");
    }

    // Skip to the compression section.
    if (aLocation < 0L) {
      throw new IOException("Compression section not found");
    }

    aInput.skipTo(aLocation);

    // Read the compression section record.
    int algorithm = aInput.readUnsignedShort();
    int compression_lut_offset_record_count = aInput.readUnsignedShort();
    int compression_parameter_offset_record_count = aInput.readUnsignedShort();

    // Trace.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Compression algorithm = " + algorithm);
      sLogger.trace("  Compression LUT offset record count       = " + compression_lut_offset_record_count);
      sLogger.trace("  Compression parameter offset record count = " + compression_parameter_offset_record_count);
    }

    // Check the compression lookup records.
    if (compression_lut_offset_record_count != 4) {
      throw new IOException("Unsupported number of compression lookup records " +
                            "[" + compression_lut_offset_record_count + "]");
    }
  }

  private int[][] readLookupTableSection(TLcdCADRGInputStream aInput, long aLocation) throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Look up table section:");
    }

    // Skip to the look up table section.
    aInput.skipTo(aLocation);

    // Read the look up section.
    int offset_record_offset = aInput.readUnsignedShort();
    long offset_record_length = aInput.readUnsignedInteger();

    // Trace.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  Offset record offset = " + offset_record_offset);
      sLogger.trace("  Offset record length = " + offset_record_length);
    }

    // Read all the offset records.
    for (int index = 0; index < 4; index++) {
      int lut_id = aInput.readUnsignedShort();
      long records = aInput.readUnsignedInteger();
      int values = aInput.readUnsignedShort();
      int bit_length = aInput.readUnsignedShort();
      long lut_offset = aInput.readUnsignedInteger();

      // Trace.
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  Offset record (ID=" + lut_id + "):");
        sLogger.trace("    Number of records = " + records);
        sLogger.trace("    Number of values = " + values);
        sLogger.trace("    Offset = " + lut_offset);
      }

      // Check the numbers.
      if (records != 64 * 64) {
        throw new IOException("Unsupported number of compression lookup records " +
                              "[" + records + "]");
      }
      if (values != 4) {
        throw new IOException("Unsupported number of values per compression lookup record " +
                              "[" + values + "]");
      }
      if (bit_length != 8) {
        throw new IOException("Unsupported compression lookup value bit length " +
                              "[" + bit_length + "]");
      }
    }

    // Read the four look up tables.
    int[][] lut = new int[4][64 * 64];
    for (int i = 0; i < 4; i++) {
      // Trace.
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  Reading compression lookup table #" + i);
      }

      for (int j = 0; j < 64 * 64; j++) {
        lut[i][j] = aInput.readInteger();
      }
    }

    return lut;
  }

  private ILcdBufferSegment readImageSection(TLcdCADRGInputStream aInput,
                                             long aLocation,
                                             int aSubTileWidth,
                                             int aSubTileHeight,
                                             int aRowIndex,
                                             int aColumnIndex,
                                             ILcdBuffer aBuffer,
                                             IndexColorModel aIndexColorModel,
                                             long[] aSubframeOffsets,
                                             int[][] aLookupTable) throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Image section:");
    }

    // Skip to the image section.
    aInput.skipTo(aLocation);

    // Create a buffer.
    int count = aSubTileWidth * aSubTileHeight * (expandColorMap ? 4 : 1);
    ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment(count);
    int buffer_offset = buffer_segment.getOffset();
    byte[] values = buffer_segment.getBuffer().getByte();

    // Subframe index in the 6x6 grid: row * (1536 / subtile width) + column, so with 256-pixel
    // subtiles row 2, column 3 gives 2 * 6 + 3 = 15. With a 1536 subtile only row 0, column 0
    // (subframe 0) stays in range.
    int first_subframe = aRowIndex * TLcdCADRGImageDecoder.TILE_WIDTH / aSubTileWidth + aColumnIndex;
    // A 1536 subtile covers all 6x6 subframes starting at subframe 0; a 256 subtile covers one.
    int subframe_columns = aSubTileWidth / TLcdCADRGImageDecoder.SUB_TILE_WIDTH2;
    int subframe_rows = aSubTileHeight / TLcdCADRGImageDecoder.SUB_TILE_HEIGHT2;
    int pixel_size = expandColorMap ? 4 : 1;
    // Number of bytes of the image section consumed so far.
    long position = 0L;
    for (int sr = 0; sr < subframe_rows; sr++) {
      for (int sc = 0; sc < subframe_columns; sc++) {
        int subframe = first_subframe + sr * (TLcdCADRGImageDecoder.TILE_WIDTH / TLcdCADRGImageDecoder.SUB_TILE_WIDTH2) + sc;
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Decoding subframe #" + subframe + (aSubframeOffsets == null ? " (opaque)" : " (mask = 0x" + Long.toHexString(aSubframeOffsets[subframe]) + ")"));
        }

        // Check mask.
        if ((aSubframeOffsets != null) && (aSubframeOffsets[subframe] == 0xFFFFFFFFL)) {
          // In expanded ARGB output all-zero bytes give alpha 0; in indexed output index 216 is the
          // color model's transparent pixel.
          byte transparent_value = expandColorMap ? (byte) 0 : (byte) TLcdCADRGImageDecoder.TRANSPARENT_PIXEL_INDEX;
          for (int y = 0; y < TLcdCADRGImageDecoder.SUB_TILE_HEIGHT2; y++) {
            int row_offset = ((sr * TLcdCADRGImageDecoder.SUB_TILE_HEIGHT2 + y) * aSubTileWidth + sc * TLcdCADRGImageDecoder.SUB_TILE_WIDTH2) * pixel_size;
            for (int x = 0; x < TLcdCADRGImageDecoder.SUB_TILE_WIDTH2 * pixel_size; x++) {
              values[buffer_offset + row_offset + x] = transparent_value;
            }
          }
        } else {
          // Seek to the offset of this subframe.
          long subframe_offset = (aSubframeOffsets == null) ? subframe * 64 * 32 * 3 : aSubframeOffsets[subframe];
          aInput.skip(subframe_offset - position);
          position = subframe_offset + 64 * 32 * 3;

          // Process each pair of 4x4 blocks.
          for (int j = 0; j < 64; j++) {
            for (int i = 0; i < 64; i += 2) {
              // Read code bytes.
              int first_byte = aInput.readUnsignedByte();
              int second_byte = aInput.readUnsignedByte();
              int third_byte = aInput.readUnsignedByte();

              // Resolve the image codes.
              int index1 = ((first_byte << 4) | ((second_byte >> 4) & 0xF));
              int index2 = (((second_byte & 0xF) << 8) | third_byte);
              for (int row = 0; row < 4; row++) {
                // Lookup table i gives row i of a 4x4 block, packed as four 8-bit pixel values in one
                // int with the leftmost pixel in the top byte.
                int image_code1 = aLookupTable[row][index1];
                int image_code2 = aLookupTable[row][index2];
                // Pixel offset within the subtile: block row j covers pixel rows j*4..j*4+3 of this
                // subframe and block column i covers pixels i*4.., so one pair of blocks writes 8
                // pixels per row. Rows are aSubTileWidth pixels apart.
                int offset = (sr * TLcdCADRGImageDecoder.SUB_TILE_HEIGHT2 + j * 4 + row) * aSubTileWidth + sc * TLcdCADRGImageDecoder.SUB_TILE_WIDTH2 + i * 4;
                if (expandColorMap) {
                  // Expanded output uses 4 bytes per pixel, so the pixel offset is scaled by 4.
                  writeExpandedImageCodes(image_code1, image_code2, aIndexColorModel, values, buffer_offset + offset * 4);
                } else {
                  writeImageCodes(image_code1, image_code2, values, buffer_offset + offset);
                }
              }
            }
          }
        }
      }
    }

    return buffer_segment;
  }

  private void writeImageCodes(int aImageCode1, int aImageCode2, byte[] aValues, int aOffset) {
    // Writes 8 consecutive pixel indexes, the top byte of each code first, i.e. left to right
    // across the two blocks.
    aValues[aOffset++] = (byte) (aImageCode1 >> 24);
    aValues[aOffset++] = (byte) (aImageCode1 >> 16);
    aValues[aOffset++] = (byte) (aImageCode1 >> 8);
    aValues[aOffset++] = (byte) aImageCode1;
    aValues[aOffset++] = (byte) (aImageCode2 >> 24);
    aValues[aOffset++] = (byte) (aImageCode2 >> 16);
    aValues[aOffset++] = (byte) (aImageCode2 >> 8);
    aValues[aOffset++] = (byte) aImageCode2;
  }

  private void writeExpandedImageCodes(int aImageCode1, int aImageCode2, IndexColorModel aIndexColorModel, byte[] aValues, int aOffset) {
    writeIndexedPixel(aImageCode1 >> 24, aIndexColorModel, aValues, aOffset);
    aOffset += 4;
    writeIndexedPixel(aImageCode1 >> 16, aIndexColorModel, aValues, aOffset);
    aOffset += 4;
    writeIndexedPixel(aImageCode1 >> 8, aIndexColorModel, aValues, aOffset);
    aOffset += 4;
    writeIndexedPixel(aImageCode1, aIndexColorModel, aValues, aOffset);
    aOffset += 4;
    writeIndexedPixel(aImageCode2 >> 24, aIndexColorModel, aValues, aOffset);
    aOffset += 4;
    writeIndexedPixel(aImageCode2 >> 16, aIndexColorModel, aValues, aOffset);
    aOffset += 4;
    writeIndexedPixel(aImageCode2 >> 8, aIndexColorModel, aValues, aOffset);
    aOffset += 4;
    writeIndexedPixel(aImageCode2, aIndexColorModel, aValues, aOffset);
  }

  private void writeIndexedPixel(int aPixel, IndexColorModel aIndexColorModel, byte[] aValues, int aOffset) {
    // Only the low byte of the shifted code is the pixel index; masking also removes sign
    // extension from the arithmetic shift of the top byte.
    aPixel = aPixel & 0xff;
    // Bytes are written in alpha, red, green, blue order.
    aValues[aOffset++] = (byte) aIndexColorModel.getAlpha(aPixel);
    aValues[aOffset++] = (byte) aIndexColorModel.getRed(aPixel);
    aValues[aOffset++] = (byte) aIndexColorModel.getGreen(aPixel);
    aValues[aOffset] = (byte) aIndexColorModel.getBlue(aPixel);
  }

  private long findLocationById(ComponentLocationRecord[] aComponentLocationRecords, long aID) {
    for (int index = 0; index < aComponentLocationRecords.length; index++) {
      if (aComponentLocationRecords[index].getID() == aID) {
        return aComponentLocationRecords[index].getLocation();
      }
    }

    // -1 means the component id is absent. The mask table and compression readers check for it;
    // the other readers pass it straight to skipTo.
    return -1L;
  }

  // Inner classes.

  private static class ComponentLocationRecord {
    private int id;
    private long length;
    private long location;

    public ComponentLocationRecord(int aID, long aLength, long aLocation) {
      id = aID;
      length = aLength;
      location = aLocation;
    }

    public int getID() {
      return id;
    }

    public long getLength() {
      return length;
    }

    public long getLocation() {
      return location;
    }

  }

}
