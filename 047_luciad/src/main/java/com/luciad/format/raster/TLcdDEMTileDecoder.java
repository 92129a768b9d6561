/*
 * Decodes DEM elevation data. The header record gives extents, resolutions and unit factors, and
 * the profiles that follow are columns of elevations running from south to north. readHeader
 * parses the fixed-width header into a DemHeader. decodeProfiles walks profiles from west to east
 * and writes each one inside the tile into a buffer column, from the bottom row up, as big-endian
 * 16-bit values; cells no profile covers get NO_DATA_VALUE. Without an index the reader scans in
 * order and tracks its place within 1024-byte records, and with an index it seeks to stored
 * profile offsets.
 */
package com.luciad.format.raster;

import com.luciad.internal.io.QuietCloseable;
import com.luciad.io.StreamUtils;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.util.ApplicationException;
import com.luciad.util.Buffer2;
import com.luciad.util.BufferSegment2;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * A tile decoder for DEM elevation files.
 * </p>
 */
public class TLcdDEMTileDecoder extends ALcdTileDecoder implements ImageDecoder {

  /**
   * Format definition of the DEM byte stream
   */
  static final int PROFILE_FLAG_ZERO = 0;
  static final int PROFILE_FLAG_ONE = 1;
  static final int GEODETIC_TYPE = 0;
  static final int UTM_TYPE = 1;
  static final int FIELD_TWO = 2;
  static final int FIELD_THREE = 3;
  static final int ORDER_ZERO = 0;
  static final int ORDER_ONE = 1;
  static final int ORDER_TWO = 2;
  static final int ORDER_THREE = 3;
  static final int ORDER_FOUR = 4;
  static final int UNIT_ZERO = 0;
  static final int UNIT_ONE = 1;
  static final int UNIT_TWO = 2;
  static final int UNIT_THREE = 3;
  static final int CODE_ONE = 1;
  static final int CODE_TWO = 2;
  /**
   * The elevation value used by the DEM data stream for a void sample; it is not scaled.
   */
  public static final int NO_DATA_VALUE = -32767;

  /**
   * Shared by every tile this class decodes.
   */
  private static final ColorModel ELEVATION_COLOR_MODEL = TLcdDTEDColorModelFactory.getInstance().getColorModel();

  private static Logger logger = LoggerFactory.getLogger(TLcdDEMTileDecoder.class);

  private TileIndex profiles;

  /**
   * Instantiates a <code>TLcdDEMTileDecoder</code> instance.
   */
  public TLcdDEMTileDecoder() {
  }

  /**
   * Instantiates a pre-initialized <code>TLcdDEMTileDecoder</code> instance.
   */
  TLcdDEMTileDecoder(TileIndex aProfileLocations) {
    profiles = aProfileLocations;
  }

  /**
   * Load the specified tile.
   *
   * @param aSource     An input stream to decode the tile from.
   * @param aZLevel     The level in the pyramid at which the tile is loaded.
   * @param aTileWidth  The total width of the tile to decode.
   * @param aTileHeight The total height of the tile to decode.
   * @param aRow        The row index of the tile.
   * @param aColumn     The column index of the tile.
   * @param aBuffer     a Buffer to get data arrays from.
   *
   * @return The tile's data, decoded by this decoder.
   */
  @Override
  protected DecodedRaster decode(InputStream aSource, int aZLevel, int aTileWidth, int aTileHeight, int aRow, int aColumn, Buffer2 aBuffer) throws ApplicationException {
    final FixedWidthReader dis = new FixedWidthReader(aSource);
    // The reader is closed when decoding ends, even on failure.
    try (QuietCloseable __ = QuietCloseable.of(dis)) {
      return decodeTile(dis, aTileWidth, aTileHeight, aRow, aColumn, aBuffer);
    }
    catch (IOException | NumberFormatException e) {
      // Parse failures of fixed-width fields arrive as NumberFormatException and are reported like
      // I/O errors.
      throw new ApplicationException(e.getMessage(), e);
    }
  }

  private DecodedRaster decodeTile(FixedWidthReader aReader, int aTileWidth, int aTileHeight, int aRow, int aColumn, Buffer2 aBuffer) throws IOException, NumberFormatException {
    DemHeader file = readHeader(aReader.readLine());
    // Without an index, decodeProfiles reads each profile in turn from the position right after
    // the header.
    return decodeProfiles(aReader, aTileWidth, aTileHeight, aRow, aColumn, aBuffer, file, null);
  }


  /**
   * Also used by ProfileTileDecoder. The reader must stand just past the header, or an index must
   * be given to seek with.
   */
  static DecodedRaster decodeProfiles(FixedWidthReader aReader, int aTileWidth, int aTileHeight, int aRow, int aColumn, Buffer2 aBuffer, DemHeader aFile, TileIndex aProfileLocations) throws IOException {
    // Get extents of the file
    double fileXmin = aFile.xMin;
    double fileXmax = aFile.xMax;
    double fileYmin = aFile.yMin;
    double fileYmax = aFile.yMax;

    // Get a segment of the buffer
    BufferSegment2 bufferSegment = aBuffer.createBuffer(aTileWidth * aTileHeight * 2);
    int index = bufferSegment.getOffset();
    byte[] data = bufferSegment.asByteBlock().getBytes();

    double xWeight = aFile.resolutionX;
    double yWeight = aFile.resolutionY;
    // Raw elevations are scaled by both the resolution and the unit; e.g. resolution 1 in feet
    // gives 0.3048 per step.
    double zWeight = aFile.resolutionZ * aFile.verticalFactor;

    int x_offset = aColumn * aTileWidth;
    // Tile rows count from the north while sample rows count from the south; e.g. height 1201,
    // tile height 256 and row 0 give y_offset 945, so the tile covers sample rows 945 to 1200.
    int y_offset = aFile.height - (aRow + 1) * aTileHeight;

    // Loop until all profiles found
    int profileCount = aFile.columns;
    int profileIndex = 0;
    if (aProfileLocations != null) {
      long[] x = aProfileLocations.sizes;
      for (int i = 0; i < x.length; i++) {
        long l = x[i];
        if (l < x_offset) {
          continue;
        }
        // Takes the first indexed entry whose value is at least x_offset; if that value is
        // greater, the previous profile is used so the tile's left column is covered. E.g. values
        // {0, 10, 20} with x_offset 15 give index 1. If no entry qualifies, the reader is not
        // moved and the scan starts at profile 0.
        profileIndex = (l > x_offset ? Math.max(0, i - 1) : i);
        aReader.seek(aProfileLocations.offsets[profileIndex]);
        break;
      }
    }

    while (profileIndex < profileCount) {
      // read profile
      int flag = aReader.readInt6(); // flag
      int column = aReader.readInt6();
      int numElevations = aReader.readInt6();
      /* int accuracy = */
      aReader.readInt6();
      double x = aReader.readDouble24();
      double y = aReader.readDouble24();
      double z = aReader.readDouble24();
      // 24 bytes of integers, 72 bytes of coordinates and these 48 bytes make up the 144-byte
      // profile header.
      StreamUtils.skipFully(aReader, 48);

      // find the x location of this profile
      int tile_x = (int) ((x - fileXmin) / xWeight) - x_offset;
      int tile_y = (int) ((y - fileYmin) / yWeight) - y_offset;
      // Starts at the tile's bottom row in column tile_x, because the buffer's first row is the
      // northern one; e.g. width 4, height 3 and tile_x 1 give index + 18.
      int array_pos = index + ((aTileHeight - 1) * aTileWidth + tile_x) * 2;

      if (logger.isTraceEnabled()) {
        logger.trace("Profile #" + profileIndex + ": (" + column + "," + flag + ")~(" + x + ", " + y + ", " + z + "), " + numElevations + " samples => (" + tile_x + "," + tile_y + ")");
      }

      // Bytes left in the profile's first record after its header.
      int leftToStream = TLcdDEMTileDecoder.BUFFER_LEN;

      // if before tile do nothing
      if (tile_x < 0) {
        // Profiles west of the tile are passed over without touching the buffer.
        skipProfile(aReader, aProfileLocations, leftToStream, profileIndex, numElevations);
        ++profileIndex;
        continue;
      } else if (tile_x >= aTileWidth) {
        break;    // After this one we will be out of the tile so exit
      }

      int profilePos = 0;
      int elevationPos = 0;

      // if above tile_culled skip
      if ((tile_y < -numElevations) || (tile_y > aTileHeight)) {
        for (int i = 0; i < aTileHeight; i++, array_pos -= (aTileWidth * 2)) {
          data[array_pos] = (byte) (NO_DATA_VALUE >>> 8);
          data[array_pos + 1] = (byte) (NO_DATA_VALUE);
        }
        skipProfile(aReader, aProfileLocations, leftToStream, profileIndex, numElevations);
        profileIndex++;
        continue;
      }

      // if part of profile is above tile_culled skip
      if (tile_y < 0) {
        // Skips the samples below the tile; skipRecords returns the bytes still left in the
        // current record.
        leftToStream = aReader.skipRecords(-tile_y, leftToStream, false);
        elevationPos = -tile_y;
      }
      else if (tile_y > 0) // Fill in tile_culled initial nulls for this profile
      {
        for (int i = 0; i < tile_y; i++, array_pos -= (aTileWidth * 2)) {
          data[array_pos] = (byte) (NO_DATA_VALUE >>> 8);
          data[array_pos + 1] = (byte) (NO_DATA_VALUE);
        }
        elevationPos = 0;
        // Filling those rows already moved array_pos up by tile_y rows, and profilePos counts
        // them.
        profilePos = tile_y;
      }

      // Read elevation data
      while ((elevationPos < numElevations) && (profilePos < aTileHeight)) {
        // can we still handle another entry?
        if (leftToStream < TLcdDEMTileDecoder.ELV_LEN) {
          // no, skip rest of record and start the next
          aReader.skipBytes(leftToStream);
          // An elevation never spans two records. The 880 bytes after the header hold 146 values
          // with 4 bytes left, and those 4 are skipped above. A full 1024-byte record then holds
          // 170 values with 4 bytes left.
          leftToStream = TLcdDEMTileDecoder.RECORD_LEN;
        }
        int elevation = aReader.readInt6();

        // Convert elevations values
        if (elevation != NO_DATA_VALUE) {
          // Void samples stay at NO_DATA_VALUE so they remain recognizable; e.g. a raw 100 with
          // factor 0.3048 and z 0 becomes 30 after truncation.
          elevation = (int) (elevation * zWeight + z);
        }

        // Stored high byte first, keeping the low 16 bits.
        data[array_pos] = (byte) (elevation >>> 8);
        data[array_pos + 1] = (byte) (elevation);
        array_pos -= (aTileWidth * 2);
        ++elevationPos;
        ++profilePos;
        leftToStream -= TLcdDEMTileDecoder.ELV_LEN;
      }
      // Fill empty tiles above the profile top with null
      for (; profilePos < aTileHeight; ++profilePos) {
        data[array_pos] = (byte) (NO_DATA_VALUE >>> 8);
        data[array_pos + 1] = (byte) (NO_DATA_VALUE);
        array_pos -= (aTileWidth * 2);
      }
      // Samples above the tile must still be passed over so the reader reaches the next profile.
      // With none left, only the rest of the current record is skipped.
      int skippedProfilePoints = numElevations - elevationPos;
      skipProfile(aReader, aProfileLocations, leftToStream, profileIndex, skippedProfilePoints);
      ++profileIndex;
    }
    // Reports the whole file's size, not the tile's, with 16 bits per sample.
    return new RasterInfo(aFile.width, aFile.height, 1, 16, 0, false, ELEVATION_COLOR_MODEL, bufferSegment);
  }

  private static void skipProfile(FixedWidthReader aReader, TileIndex aProfileLocations, int aLeftToStream, int aProfileIndex, int aNumberOfPoints) throws IOException {
    // Without an index, skip the remaining data of this profile;
    // otherwise seek to the next indexed profile, if any.
    if (aProfileLocations == null) {
      if (aNumberOfPoints == 0) {
        aReader.skipBytes(aLeftToStream);
      } else {
        aReader.skipRecords(aNumberOfPoints, aLeftToStream, true);
      }
    } else if (aProfileIndex < aProfileLocations.offsets.length - 1) {
      // With an index, the last profile leaves the reader where it is.
      aReader.seek(aProfileLocations.offsets[aProfileIndex + 1]);
    }
  }

  /**
   * Consumes 1024 bytes of the line. The name takes bytes 0 to 39, the reference and zone start at
   * 156, and the unit codes at 528. The corner count is at 540, followed by the corners, elevation
   * range, angle and accuracy. The three resolutions start at 816, the profile counts at 852, and
   * the two 2-byte datum codes at 888.
   */
  static DemHeader readHeader(byte[] aLine) throws IOException {
    FixedWidthReader record = new FixedWidthReader(new ByteArrayInputStream(aLine));
    byte[] block = new byte[40];
    StreamUtils.readFully(record, block, 0, block.length);
    String name = new String(block).trim();
    StreamUtils.skipFully(record, 116);
    int reference = record.readInt6(); // reference system
    int utmZone = record.readInt6(); // utm_zone
    StreamUtils.skipFully(record, 360);

    int horizontalUnitCode = record.readInt6();
    int verticalUnitCode = record.readInt6();
    double horizontalFactor = horizontalUnitFactor(horizontalUnitCode);
    double verticalFactor = verticalUnitFactor(verticalUnitCode);

    int corners = record.readInt6();
    if (corners != 4) {
      // Only four-corner outlines are accepted.
      throw new IOException("DEM does not contain the required 4 edges [" + corners + "]");
    }
    double x0 = record.readDouble24();
    double y0 = record.readDouble24();
    double x1 = record.readDouble24();
    double y1 = record.readDouble24();
    double x2 = record.readDouble24();
    double y2 = record.readDouble24();
    double x3 = record.readDouble24();
    double y3 = record.readDouble24();
    double elevationMin = record.readDouble24();
    double elevationMax = record.readDouble24();
    double angle = record.readDouble24();
    int accuracyCode = record.readInt6();
    double resolutionX = record.readDouble12();
    double resolutionY = record.readDouble12();
    double resolutionZ = record.readDouble12();
    int nrProfiles = record.readInt6();
    int nrElevations = record.readInt6();

    StreamUtils.skipFully(record, 24);
    int verticalDatumCode;
    try {
      // A blank or malformed datum field defaults to 0 instead of failing.
      verticalDatumCode = record.readInt2(); // vertical datum
    }
    catch (NumberFormatException e) {
      verticalDatumCode = 0;
    }
    int horizontalDatumCode;
    try {
      horizontalDatumCode = record.readInt2(); // horizontal datum
    }
    catch (NumberFormatException e) {
      horizontalDatumCode = 0;
    }
    record.skipBytes(132);

    if (logger.isTraceEnabled()) {
      logger.trace("Reference system code = " + reference);
      logger.trace("UTM zone code         = " + utmZone);
      logger.trace("Vertical datum code   = " + verticalDatumCode);
      logger.trace("Horizontal datum code = " + horizontalDatumCode);
      logger.trace("Horizontal UOM code   = " + horizontalUnitCode + " (" + horizontalFactor + " meters or degrees)");
      logger.trace("Vertical UOM code     = " + verticalUnitCode + " (" + verticalFactor + " meters)");
      logger.trace("SW corner     = (" + x0 + ", " + y0 + ")");
      logger.trace("NW corner     = (" + x1 + ", " + y1 + ")");
      logger.trace("NE corner     = (" + x2 + ", " + y2 + ")");
      logger.trace("SE corner     = (" + x3 + ", " + y3 + ")");
      logger.trace("Min elevation = " + elevationMin);
      logger.trace("Max elevation = " + elevationMax);
      logger.trace("Angle         = " + angle);
      logger.trace("Accuracy_code = " + accuracyCode);
      logger.trace("X resolution  = " + resolutionX);
      logger.trace("Y resolution  = " + resolutionY);
      logger.trace("Z resolution  = " + resolutionZ);
      logger.trace("Type = " + (reference == GEODETIC_TYPE ? "Geodetic " : "UTM "));
    }

    // Corners run SW, NW, NE, SE, so the west pair gives the minimum x and the south pair the
    // minimum y.
    double rectxmin = Math.min(x0, x1);
    double rectxmax = Math.max(x2, x3);
    double rectymin = Math.min(y0, y3);
    double rectymax = Math.max(y1, y2);
    double x_min, x_max, y_min, y_max;
    if ((x0 == x1) && (x2 == x3)) {
      if (logger.isTraceEnabled()) {
        logger.trace("DEM with rectangular bounds");
      }
      // Extends half a sample beyond the outer samples; e.g. x from 0 to 100 at resolution 10
      // gives -5 to 105.
      x_min = rectxmin - 0.5 * resolutionX;
      x_max = rectxmax + 0.5 * resolutionX;
      y_min = rectymin - 0.5 * resolutionY;
      y_max = rectymax + 0.5 * resolutionY;
    } else {
      if (logger.isTraceEnabled()) {
        logger.trace("DEM with quadrilateral bounds");
      }
      // round the quadrilateral edges to the nearest bounding rectangle
      x_min = (Math.ceil(rectxmin / resolutionX) - 0.5) * resolutionX;
      y_min = (Math.ceil(rectymin / resolutionY) - 0.5) * resolutionY;
      x_max = (Math.floor(rectxmax / resolutionX) + 0.5) * resolutionX;
      y_max = (Math.floor(rectymax / resolutionY) + 0.5) * resolutionY;
    }
    // The small epsilon absorbs rounding; e.g. 110 / 10 still gives 11 samples if the quotient
    // comes out as 10.9999999.
    int width = (int) ((x_max - x_min) / resolutionX + 0.000001);
    int height = (int) ((y_max - y_min) / resolutionY + 0.000001);
    // The unit factor turns file units into degrees or meters; e.g. arc-seconds are multiplied by
    // 1/3600.
    double boundsX = x_min * horizontalFactor;
    double boundsY = y_min * horizontalFactor;
    double boundsWidth = (x_max - x_min) * horizontalFactor;
    double boundsHeight = (y_max - y_min) * horizontalFactor;
    ILcd2DEditableBounds bounds;
    // Any non-geodetic code gets planar bounds.
    if (reference == GEODETIC_TYPE) {
      bounds = new GeoBox2D(boundsX, boundsY, boundsWidth, boundsHeight);
    } else {
      bounds = new TLcdXYBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    if (logger.isTraceEnabled()) {
      logger.trace("Reference system code = " + reference);
      logger.trace("UTM zone code         = " + utmZone);
      logger.trace("Horizontal UOM code   = " + horizontalUnitCode + " (" + horizontalFactor + " meters or degrees)");
      logger.trace("Vertical UOM code     = " + verticalUnitCode + " (" + verticalFactor + " meters)");
      logger.trace("Min elevation = " + elevationMin);
      logger.trace("Max elevation = " + elevationMax);
      logger.trace("Angle         = " + angle);
      logger.trace("Accuracy_code = " + accuracyCode);
      logger.trace("X resolution          = " + resolutionX);
      logger.trace("Y resolution          = " + resolutionY);
      logger.trace("After rounding and extending:");
      logger.trace("  x_min = " + x_min + ", x_max = " + x_max);
      logger.trace("  y_min = " + y_min + ", y_max = " + y_max);
      logger.trace("Specified profile size = " + nrElevations + " x " + nrProfiles);
      logger.trace("Computed tile size     = " + width + " x " + height);
      logger.trace("Resulting bounds = " + bounds);
    }

    return new DemHeader(name, width, height, nrElevations, nrProfiles, x_min, x_max, resolutionX, y_min, y_max, resolutionY, reference, utmZone, horizontalDatumCode, horizontalFactor, elevationMin, elevationMax, resolutionZ, verticalDatumCode, verticalFactor, bounds);
  }

  private static double horizontalUnitFactor(int aCode) throws IllegalArgumentException {
    switch (aCode) {
      case UNIT_ZERO:
        // Radians to degrees.
        return Math.toDegrees(1D);
      case UNIT_ONE:
        return 0.3048D;
      case UNIT_TWO:
        return 1D;
      case UNIT_THREE:
        // Arc-seconds to degrees.
        return 1 / 3600D;
      default:
        throw new IllegalArgumentException("Unsupported horizontal unit of measure [" + aCode + "]");
    }
  }

  private static double verticalUnitFactor(int aCode) throws IllegalArgumentException {
    switch (aCode) {
      case CODE_ONE:
        return 0.3048D;
      case CODE_TWO:
        return 1D;
      default:
        throw new IllegalArgumentException("Unsupported vertical unit of measure [" + aCode + "]");
    }
  }

  // Bytes left in a profile's first record after its header.
  private static final int BUFFER_LEN = 880;
  /**
   * Length of one full record.
   */
  private static final int RECORD_LEN = 1024;
  /**
   * Bytes taken by one elevation field, matching what readInt6 consumes.
   */
  private static final int ELV_LEN = 6;
}
