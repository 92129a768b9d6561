/*
 * Decodes one sub-tile of 16-bit elevation samples from a DEM stream. readTileFromStream wraps the
 * raw stream in a TLcdDEMInputStream. decodeTypeARecord then parses the first logical record into
 * a TypeARecord holding the sample grid, units and bounds. decodeTypeBRecords walks the profiles
 * column by column and writes only the samples that fall inside the requested sub-tile. The Type A
 * record must be decoded first, because its grid origin and resolutions place every profile. An
 * optional TLcdDEMProfileIndex lets the profile reader seek straight to profiles instead of
 * skipping through the stream.
 */
package com.luciad.format.raster;

import com.luciad.internal.util.TLinIOUtil;
import com.luciad.io.TLcdInputStreamUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;
import com.luciad.util.TLcdConstant;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * This class is able to decode DEM tiles in the form of an {@code InputStream}.
 * </p>
 * <p>
 * The stream is expected to contain a Type A record followed by the Type B records
 * (profiles) of the DEM. The Type A record header provides the corner coordinates,
 * the resolutions and the units of measure, which are used to compute the tile
 * dimensions and bounds. The bounds are geodetic or UTM, depending on the reference
 * system code.
 * </p>
 * <p>
 * For {@link IOException} and {@link NumberFormatException} this implementation throws
 * a {@link TLcdCodecException}.
 * </p>
 * <p>
 * NOTE: Values of -32767 represent voids; samples outside the profiles are filled with this value.
 * </p>
 */
public class TLcdDEMTileDecoder extends ALcdTileDecoder implements ILcdTileDecoder {

  // The Reference System Code field may be equal to GEOGRAPHIC, UTM:
  static final int SYSTEM_GEOGRAPHIC = 0;
  static final int SYSTEM_UTM = 1;
  // The Vertical Datum Code may be equal to UNKNOWN, LOCAL_MEAN_SEA_LEVEL, NGVD29 or NAVD88:
  static final int VERTICAL_DATUM_UNKNOWN = 0;
  static final int VERTICAL_DATUM_LOCAL_MEAN_SEA_LEVEL = 1;
  static final int VERTICAL_DATUM_NGVD29 = 2;
  static final int VERTICAL_DATUM_NAVD88 = 3;

  // The Horizontal Datum Code may be equal to UNKNOWN, NAD27, WGS72, WGS84 or NAD83:
  static final int HORIZONTAL_DATUM_UNKNOWN = 0;
  static final int HORIZONTAL_DATUM_NAD27 = 1;
  static final int HORIZONTAL_DATUM_WGS72 = 2;
  static final int HORIZONTAL_DATUM_WGS84 = 3;
  static final int HORIZONTAL_DATUM_NAD83 = 4;

  // The Horizontal units of measure may be RADIANS, FEET, METERS or ARC SECONDS:
  static final int HORIZONTAL_UOM_RADIANS = 0;
  static final int HORIZONTAL_UOM_FEET = 1;
  static final int HORIZONTAL_UOM_METERS = 2;
  static final int HORIZONTAL_UOM_ARC_SECONDS = 3;

  // The Vertical units of measure may be FEET and METERS
  static final int VERTICAL_UOM_FEET = 1;
  static final int VERTICAL_UOM_METERS = 2;

  /**
   * The value representing an unknown elevation in a DEM file.
   */
  public static final int UNKNOWN_ELEVATION = -32767;

  /**
   * One color model instance, built once and shared by every tile info this class returns.
   */
  private static final ColorModel colorModel = TLcdDTEDColorModelFactory.getSharedInstance().createColorModel();

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdDEMTileDecoder.class);

  private TLcdDEMProfileIndex profileIndex;

  public TLcdDEMTileDecoder() {
  }

  /**
   * Constructor providing a {@link TLcdDEMProfileIndex}.
   *
   * @param aIndex the index of the current DEM file.
   */
  TLcdDEMTileDecoder(TLcdDEMProfileIndex aIndex) {
    profileIndex = aIndex;
  }

  @Override
  protected ILcdTileInfo readTileFromStream(InputStream aInputStream,
                                            int aImageIndex,
                                            int aSubTileWidth,
                                            int aSubTileHeight,
                                            int aSubTileRowIndex,
                                            int aSubTileColumnIndex,
                                            ILcdBuffer aBuffer) throws TLcdCodecException {
    // The DEM stream is closed quietly whether decoding returns or throws; read failures and
    // number-parse failures surface as TLcdCodecException with the original exception kept as the
    // cause.
    TLcdDEMInputStream input_stream = new TLcdDEMInputStream(aInputStream);
    try (Closeable ignored = TLinIOUtil.makeQuietlyCloseable(input_stream)) {
      return decodeTile(input_stream, aSubTileWidth, aSubTileHeight, aSubTileRowIndex, aSubTileColumnIndex, aBuffer);
    } catch (IOException ex) {
      throw new TLcdCodecException(ex.getMessage(), ex);
    } catch (NumberFormatException ex) {
      throw new TLcdCodecException(ex.getMessage(), ex);
    }

  }

  private ILcdTileInfo decodeTile(TLcdDEMInputStream aInputStream, int aSubTileWidth, int aSubTileHeight, int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer) throws IOException, NumberFormatException {
    // Sequential decoding: the Type A record is the first logical record, and the null index makes
    // the profile reader skip through the stream instead of seeking.
    TypeARecord recordA = decodeTypeARecord(aInputStream.readLogicalRecord());
    return decodeTypeBRecords(aInputStream, aSubTileWidth, aSubTileHeight, aSubTileRowIndex, aSubTileColumnIndex, aBuffer, recordA, null);
  }

  /**
   * Fills a 16-bit big-endian sample grid for one sub-tile from the Type B profiles. Each profile
   * is one column of elevations listed bottom to top, and its header gives the position of its
   * first sample, which is turned into a pixel column and row relative to the tile. The buffer is
   * row-major with the top row first, so each column is written from its bottom row upward.
   */
  static ILcdTileInfo decodeTypeBRecords(TLcdDEMInputStream aInputStream, int aSubTileWidth, int aSubTileHeight, int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer, TypeARecord aRecordA, TLcdDEMProfileIndex aIndex) throws IOException {

    double x_min = aRecordA.xMin;
    double x_max = aRecordA.xMax;
    double y_min = aRecordA.yMin;
    double y_max = aRecordA.yMax;

    // Two bytes per sample, so a 256 x 256 sub-tile takes 131072 bytes.
    ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment(aSubTileWidth * aSubTileHeight * 2);
    int offset = buffer_segment.getOffset();
    byte[] values = buffer_segment.getBuffer().getByte();

    double x_resolution = aRecordA.xResolution;
    double y_resolution = aRecordA.yResolution;
    // Converts the vertical resolution to meters.
    double z_resolution = aRecordA.zResolution * aRecordA.verticalUOM;

    int xi_min = aSubTileColumnIndex * aSubTileWidth;
    // Sub-tile rows count from the top while profile rows count from the bottom, so this is the
    // grid row of the tile's bottom edge: with height 1201 and sub-tile height 256, row 0 gives
    // 1201 - 256 = 945.
    int yi_min = aRecordA.height - (aSubTileRowIndex + 1) * aSubTileHeight;

    int nb_profile_cols = aRecordA.nbProfileCols;
    int profile_index = 0;

    if (aIndex != null) {
      // jump to the profile at (or just before) the first column of the tile
      long[] indices = aIndex.indices;
      // Finds the first indexed profile at or right of the tile's first column; if it lies
      // strictly right, seeking starts one profile earlier, never below 0. If every indexed column
      // lies left of the tile, no seek happens and reading continues from the current position
      // with profile_index 0.
      for (int i = 0; i < indices.length; i++) {
        long xi = indices[i];
        if (xi >= xi_min) {
          int ix = (xi > xi_min) ? Math.max(0, i - 1) : i;
          aInputStream.seek(aIndex.offsets[ix]);
          profile_index = ix;
          break;
        }
      }
    }

    for (; profile_index < nb_profile_cols; profile_index++) {
      // Profile header: four 6-byte integers, three 24-byte reals and 48 skipped bytes make 24 +
      // 72 + 48 = 144 bytes.
      int row = aInputStream.readI6();
      int col = aInputStream.readI6();
      int profile_m = aInputStream.readI6(); // # of rows (= # elevations to be read)
      aInputStream.readI6(); // # of columns

      double xp = aInputStream.readD24();
      double yp = aInputStream.readD24();
      double z_offset = aInputStream.readD24();
      TLcdInputStreamUtil.skipAll(aInputStream, 48);

      // Compute the position of the sample.
      int xi = (int) ((xp - x_min) / x_resolution) - xi_min; // in pixel units, relative to current tile
      int yi = (int) ((yp - y_min) / y_resolution) - yi_min; // in pixel units, relative to the current tile
      // the y is flipped in the tile: the profile is written bottom-up, starting at the last row
      int index = offset + ((aSubTileHeight - 1) * aSubTileWidth + xi) * 2;

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Profile #" + profile_index + ": (" + col + "," + row + ")~(" +
                      xp + ", " + yp + ", " + z_offset + "), " + profile_m +
                      " samples => (" + xi + "," + yi + ")");
      }

      int bytes_left = 880; // 1024-byte record minus the 144-byte profile header
      // The profile lies left of the tile, so its samples are skipped without writing anything.
      if (xi < 0) {
        advanceToNextProfile(aInputStream, aIndex, bytes_left, profile_index, profile_m);
        continue;
      }

      // A profile right of the tile ends the loop, so later profiles are never read.
      if (xi >= aSubTileWidth) {
        break;
      }

      int profile_y = 0;
      int tile_y = 0;

      // The profile's rows, yi up to yi + profile_m, miss the tile, so the whole column gets voids
      // and the profile is skipped; with sub-tile height 256, yi = 300 starts above the top.
      if (yi < -profile_m || yi > aSubTileHeight) {
        // -32767 is 0x8001 as a 16-bit value, so each void writes the bytes 0x80 and 0x01.
        for (int counter = 0; counter < aSubTileHeight; counter++) {
          values[index] = (byte) (UNKNOWN_ELEVATION >>> 8); // MSB
          values[index + 1] = (byte) (UNKNOWN_ELEVATION); // LSB
          index -= (aSubTileWidth * 2);
        }
        advanceToNextProfile(aInputStream, aIndex, bytes_left, profile_index, profile_m);
        continue;
      }

      // The profile starts below the tile's bottom row: its first -yi elevations are skipped, so
      // yi = -10 skips 10, and bytes_left follows the new record position.
      if (yi < 0) {
        bytes_left = aInputStream.skipBRecordElevations(-yi, bytes_left, false);
        profile_y = -yi;
      } else if (yi > 0) {
        // The profile starts above the bottom row, so the yi rows beneath its first sample get
        // voids.
        for (int counter = 0; counter < yi; counter++) {
          values[index] = (byte) (UNKNOWN_ELEVATION >>> 8); // MSB
          values[index + 1] = (byte) (UNKNOWN_ELEVATION); // LSB
          index -= (aSubTileWidth * 2);
        }
        tile_y = yi;
      }

      // Copies elevations until the profile or the tile column runs out; profile_y counts the
      // elevations consumed, which the advance call after the loop needs.
      for (; profile_y < profile_m && tile_y < aSubTileHeight; profile_y++, tile_y++) {
        // if the current block is finished, we must jump to the next one
        if (bytes_left < 6) {
          // An elevation is treated as never crossing a record: when fewer than 6 bytes remain,
          // they are skipped and a fresh 1024-byte record begins.
          aInputStream.skipToNextLogicalRecord(bytes_left);
          bytes_left = 1024;
        }
        // read the elevations from the current profile
        int elevation = aInputStream.readI6();
        // The UNKNOWN_ELEVATION variable must be considered as a special case,
        // otherwise, it will become too large when speaking about units other
        // than meters.
        if (elevation != UNKNOWN_ELEVATION) {
          // z_resolution already includes the meter factor: with a meter scale of 1, z resolution
          // 3 and offset 50.0, a raw 100 gives 350; fractions are truncated toward zero.
          elevation = (int) (elevation * z_resolution + z_offset);
        }
        values[index] = (byte) (elevation >>> 8); // MSB
        values[index + 1] = (byte) (elevation); // LSB
        index -= (aSubTileWidth * 2);
        bytes_left -= 6;
      }

      // Rows above the profile's last sample are voids.
      for (; tile_y < aSubTileHeight; tile_y++) {
        values[index] = (byte) (UNKNOWN_ELEVATION >>> 8); // MSB
        values[index + 1] = (byte) (UNKNOWN_ELEVATION); // LSB
        index -= (aSubTileWidth * 2);
      }

      // Passes how many elevations of this profile are still unread, so that the stream reaches
      // the next profile header.
      advanceToNextProfile(aInputStream, aIndex, bytes_left, profile_index, profile_m - profile_y);
    }
    // The width and height given here are the full DEM grid from the Type A record, not the
    // sub-tile size.
    return new TLcdTileInfo(aRecordA.width, aRecordA.height, 1, 16, 0, false, colorModel, buffer_segment);
  }

  /**
   * Positions the stream at the next profile. Without an index, the remaining elevations are
   * skipped, or the rest of the current logical record when none remain. With an index, the stream
   * seeks to the next profile's offset, and nothing happens after the last profile.
   */
  private static void advanceToNextProfile(TLcdDEMInputStream aInputStream, TLcdDEMProfileIndex aIndex, int aBytesLeft, int aCurrentProfileIndex, int aCurrentProfileSize) throws IOException {
    if (aIndex == null) {
      if (aCurrentProfileSize == 0) {
        aInputStream.skipToNextLogicalRecord(aBytesLeft);
      } else {
        aInputStream.skipBRecordElevations(aCurrentProfileSize, aBytesLeft, true);
      }
    } else {
      // move to next profile if possible
      if (aCurrentProfileIndex < (aIndex.offsets.length - 1)) {
        aInputStream.seek(aIndex.offsets[aCurrentProfileIndex + 1]);
      }
    }
  }

  /**
   * Parses the Type A record from the bytes of the first logical record, reading fields at fixed
   * positions. The four corner pairs come in SW, NW, NE, SE order, as the trace output labels
   * them.
   */
  static TypeARecord decodeTypeARecord(byte[] aRecord) throws IOException {
    TLcdDEMInputStream stream = new TLcdDEMInputStream(
        new ByteArrayInputStream(aRecord)
    );
    byte[] buffer = new byte[40];
    TLcdInputStreamUtil.readFully(stream, buffer, 0, buffer.length);
    String name = new String(buffer).trim();

    TLcdInputStreamUtil.skipAll(stream, 116);
    int reference_system_code = stream.readI6();
    int utm_zone_code = stream.readI6();
    TLcdInputStreamUtil.skipAll(stream, 360);
    int horizontal_uom_code = stream.readI6();
    int vertical_uom_code = stream.readI6();
    // An unsupported unit code throws IllegalArgumentException, which readTileFromStream does not
    // convert to TLcdCodecException.
    double horizontal_uom = horizontalUomScale(horizontal_uom_code);
    double vertical_uom = verticalUomScale(vertical_uom_code);

    int vertex_count = stream.readI6();
    // Only four-corner outlines are accepted; any other count fails the read with an IOException.
    if (vertex_count != 4) {
      throw new IOException("DEM does not contain the required 4 edges [" + vertex_count + "]");
    }
    double x1 = stream.readD24();
    double y1 = stream.readD24();
    double x2 = stream.readD24();
    double y2 = stream.readD24();
    double x3 = stream.readD24();
    double y3 = stream.readD24();
    double x4 = stream.readD24();
    double y4 = stream.readD24();

    double min_elevation = stream.readD24();
    double max_elevation = stream.readD24();
    double angle = stream.readD24();
    int accuracy_code = stream.readI6();
    double x_resolution = stream.readE12();
    double y_resolution = stream.readE12();
    double z_resolution = stream.readE12();
    int nb_profile_rows = stream.readI6();
    int nb_profile_cols = stream.readI6();
    TLcdInputStreamUtil.skipAll(stream, 24);
    int vertical_datum_code;
    try {
      vertical_datum_code = stream.readI2();
    } catch (NumberFormatException e) {
      // fall back to an unknown datum when the field is not a valid number
      vertical_datum_code = VERTICAL_DATUM_UNKNOWN;
    }
    int horizontal_datum_code;
    try {
      horizontal_datum_code = stream.readI2();
    } catch (NumberFormatException e) {
      // see vertical_datum_code
      horizontal_datum_code = HORIZONTAL_DATUM_UNKNOWN;
    }
    // 40 + 116 + 12 + 360 + 12 + 6 + 192 + 48 + 24 + 6 + 36 + 12 + 24 + 4 = 892 bytes have been
    // read, so 132 remain in the 1024-byte record.
    stream.skipToNextLogicalRecord(132);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Reference system code = " + reference_system_code);
      sLogger.trace("UTM zone code         = " + utm_zone_code);
      sLogger.trace("Vertical datum code   = " + vertical_datum_code);
      sLogger.trace("Horizontal datum code = " + horizontal_datum_code);
      sLogger.trace("Horizontal UOM code   = " + horizontal_uom_code + " (" + horizontal_uom + " meters or degrees)");
      sLogger.trace("Vertical UOM code     = " + vertical_uom_code + " (" + vertical_uom + " meters)");
      sLogger.trace("SW corner     = (" + x1 + ", " + y1 + ")");
      sLogger.trace("NW corner     = (" + x2 + ", " + y2 + ")");
      sLogger.trace("NE corner     = (" + x3 + ", " + y3 + ")");
      sLogger.trace("SE corner     = (" + x4 + ", " + y4 + ")");
      sLogger.trace("Min elevation = " + min_elevation);
      sLogger.trace("Max elevation = " + max_elevation);
      sLogger.trace("Angle         = " + angle);
      sLogger.trace("Accuracy_code = " + accuracy_code);
      sLogger.trace("X resolution  = " + x_resolution);
      sLogger.trace("Y resolution  = " + y_resolution);
      sLogger.trace("Z resolution  = " + z_resolution);
      sLogger.trace("Type = " + (reference_system_code == SYSTEM_GEOGRAPHIC ? "Geodetic " : "UTM "));
    }

    // Each edge takes the outer value of its two corners: the west edge from SW and NW, the east
    // edge from NE and SE, and likewise south and north.
    double x_min = Math.min(x1, x2);
    double x_max = Math.max(x3, x4);
    double y_min = Math.min(y1, y4);
    double y_max = Math.max(y2, y3);
    // Rectangular case: x1 = 0, x3 = 3600 and resolution 3 give x_min = -1.5 and x_max = 3601.5, a
    // width of 3603 / 3 = 1201 samples.
    if (x1 == x2 && x3 == x4) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("DEM with rectangular bounds");
      }
      // The corner coordinates specify sample positions, not pixel borders:
      // extend by half a pixel on each side.
      x_min -= 0.5 * x_resolution;
      x_max += 0.5 * x_resolution;
      y_min -= 0.5 * y_resolution;
      y_max += 0.5 * y_resolution;
    } else {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("DEM with quadrilateral bounds");
      }
      // Snap the bounds to the sample grid, half a pixel around the outermost samples.
      x_min = (Math.ceil(x_min / x_resolution) - 0.5) * x_resolution;
      y_min = (Math.ceil(y_min / y_resolution) - 0.5) * y_resolution;
      x_max = (Math.floor(x_max / x_resolution) + 0.5) * x_resolution;
      y_max = (Math.floor(y_max / y_resolution) + 0.5) * y_resolution;
    }

    // Small epsilon to compensate for rounding errors in the division.
    int tile_width = (int) ((x_max - x_min) / x_resolution + 0.000001);
    int tile_height = (int) ((y_max - y_min) / y_resolution + 0.000001);
    // x_min to y_max stay in the file's horizontal units, where the profile positions are read;
    // only the bounds are scaled, to degrees for radians and arc seconds and to meters for feet.
    double bounds_x = x_min * horizontal_uom;
    double bounds_y = y_min * horizontal_uom;
    double bounds_width = (x_max - x_min) * horizontal_uom;
    double bounds_height = (y_max - y_min) * horizontal_uom;
    // The geographic code gives lon/lat bounds; every other code, UTM or not, gives XY bounds.
    ILcdBounds bounds = (reference_system_code == SYSTEM_GEOGRAPHIC) ?
                        new TLcdLonLatBounds(bounds_x, bounds_y, bounds_width, bounds_height) :
                        new TLcdXYBounds(bounds_x, bounds_y, bounds_width, bounds_height);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Reference system code = " + reference_system_code);
      sLogger.trace("UTM zone code         = " + utm_zone_code);
      sLogger.trace("Horizontal UOM code   = " + horizontal_uom_code + " (" + horizontal_uom + " meters or degrees)");
      sLogger.trace("Vertical UOM code     = " + vertical_uom_code + " (" + vertical_uom + " meters)");
      sLogger.trace("Min elevation = " + min_elevation);
      sLogger.trace("Max elevation = " + max_elevation);
      sLogger.trace("Angle         = " + angle);
      sLogger.trace("Accuracy_code = " + accuracy_code);
      sLogger.trace("X resolution          = " + x_resolution);
      sLogger.trace("Y resolution          = " + y_resolution);
      sLogger.trace("After rounding and extending:");
      sLogger.trace("  x_min = " + x_min + ", x_max = " + x_max);
      sLogger.trace("  y_min = " + y_min + ", y_max = " + y_max);
      sLogger.trace("Specified profile size = " + nb_profile_cols + " x " + nb_profile_rows);
      sLogger.trace("Computed tile size     = " + tile_width + " x " + tile_height);
      sLogger.trace("Resulting bounds = " + bounds);
    }

    return new TypeARecord(
        name, tile_width, tile_height, nb_profile_cols, nb_profile_rows,
        x_min, x_max, x_resolution,
        y_min, y_max, y_resolution,
        reference_system_code, utm_zone_code,
        horizontal_datum_code, horizontal_uom, min_elevation, max_elevation,
        z_resolution, vertical_datum_code, vertical_uom, bounds
    );
  }

  /**
   * Returns the factor that turns horizontal file units into degrees (radians, arc seconds) or
   * meters (feet, meters).
   */
  private static double horizontalUomScale(int aHorizontalUOMCode) throws IllegalArgumentException {

    switch (aHorizontalUOMCode) {
    case TLcdDEMTileDecoder.HORIZONTAL_UOM_RADIANS:
      return TLcdConstant.RAD2DEG;
    case TLcdDEMTileDecoder.HORIZONTAL_UOM_FEET:
      return TLcdConstant.FT2MTR_STD;
    case TLcdDEMTileDecoder.HORIZONTAL_UOM_METERS:
      return 1.0;
    case TLcdDEMTileDecoder.HORIZONTAL_UOM_ARC_SECONDS:
      return 1 / 3600.0;
    default:
      throw new IllegalArgumentException("Unsupported horizontal unit of measure [" + aHorizontalUOMCode + "]");
    }
  }

  /**
   * Returns the factor that turns vertical file units into meters; decodeTypeBRecords multiplies
   * it into the z resolution before scaling each elevation.
   */
  private static double verticalUomScale(int aVerticalUOMCode) throws IllegalArgumentException {

    switch (aVerticalUOMCode) {
    case TLcdDEMTileDecoder.VERTICAL_UOM_FEET:
      return TLcdConstant.FT2MTR_STD;
    case TLcdDEMTileDecoder.VERTICAL_UOM_METERS:
      return 1.0;
    default:
      throw new IllegalArgumentException("Unsupported vertical unit of measure [" + aVerticalUOMCode + "]");
    }
  }

  /**
   * Immutable result of decodeTypeARecord. The x and y extents and resolutions are in file units,
   * with extents widened half a pixel around the outer samples. width and height give the sample
   * grid size, and bounds are already scaled by horizontalUOM.
   */
  static class TypeARecord {
    public final int nbProfileCols;
    public final int nbProfileRows;
    public final double xMin;
    public final double xMax;
    public final double xResolution;
    public final double yMin;
    public final double yMax;
    public final double yResolution;
    public final int horizontalDatumCode;
    public final double horizontalUOM;
    public final double zResolution;
    public final int verticalDatumCode;
    public final double verticalUOM;
    public final ILcdBounds bounds;

    public final int width;
    public final int height;
    public final String name;

    public final double minElevation;
    public final double maxElevation;

    public final int referenceSystemCode;
    public final int utmZoneCode;

    TypeARecord(String aName, int aTileWidth, int aTileHeight, int aNb_profile_cols, int aNb_profile_rows,
                double aXMin, double aXMax, double aXResolution,
                double aYMin, double aYMax, double aYResolution,
                int aReferenceSystemCode, int aUTMZoneCode,
                int aHorizontalDatumCode, double aHorizontalUOM, double aZMin, double aZMax,
                double aZResolution, int aVerticalDatumCode, double aVerticalUOM, ILcdBounds aBounds) {
      name = aName;
      width = aTileWidth;
      height = aTileHeight;
      nbProfileCols = aNb_profile_cols;
      nbProfileRows = aNb_profile_rows;
      xMin = aXMin;
      xMax = aXMax;
      xResolution = aXResolution;
      yMin = aYMin;
      yMax = aYMax;
      yResolution = aYResolution;
      referenceSystemCode = aReferenceSystemCode;
      utmZoneCode = aUTMZoneCode;
      horizontalDatumCode = aHorizontalDatumCode;
      horizontalUOM = aHorizontalUOM;
      minElevation = aZMin;
      maxElevation = aZMax;
      zResolution = aZResolution;
      verticalDatumCode = aVerticalDatumCode;
      verticalUOM = aVerticalUOM;
      bounds = aBounds;
    }
  }
}
