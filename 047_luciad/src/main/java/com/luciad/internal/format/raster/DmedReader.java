package com.luciad.internal.format.raster;

import com.luciad.format.raster.ImageDecoder;
import com.luciad.format.raster.RasterData;
import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.SingleTileRaster;
import com.luciad.format.raster.TiledRaster;
import com.luciad.format.raster.TLcdShadedTileDecoder;
import com.luciad.io.StreamUtils;
import com.luciad.shape.ILcdBounds;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reader for the DMED header table.
 */
public final class DmedReader {

  /**
   * Only ASCII letters and digits are decoded from the header and record bytes.
   */
  private static final Charset ASCII_CHARSET = Charset.forName("US-ASCII");
  /**
   * Header fields end at offset 13: two latitudes of 3 bytes at 0 and 3, two longitudes of 4 bytes
   * at 6 and 10.
   */
  private static final int HEADER_LENGTH = 14;
  /**
   * Also the scan limit of isCompleteRecord, so the shared buffer must be at least this long.
   */
  private static final int RECORD_LENGTH = 394;

  private DmedReader() {
  }

  /**
   * Reads the DMED header table from the given input stream.
   * @param aInputStream the input stream to read from.
   * @return the header
   * @throws IOException if there is an I/O problem
   */
  public static DmedHeader readHeader(InputStream aInputStream) throws IOException {
    // One buffer sized for a full record serves the header and every record; the header fills only
    // its first 14 bytes.
    byte[] header = new byte[RECORD_LENGTH];
    if (!readRecord(aInputStream, HEADER_LENGTH, header)) {
      throw new IOException("Missing DMED header");
    }

    // The bounds in the header may be larger than the area covered by the records
    // that are actually present, so the records are scanned for their effective bounds.
    int minTileLat = parseLatitude(header, 0);
    // Example: "N50N52E003E005" gives latitudes 50 and 52 and longitudes 3 and 5.
    int maxTileLat = parseLatitude(header, 3);
    int minTileLon = parseLongitude(header, 6);
    int maxTileLon = parseLongitude(header, 10);

    // The header may list either end first; after these swaps min <= max on both axes.
    if (minTileLat > maxTileLat) {
      int lat = minTileLat;
      minTileLat = maxTileLat;
      maxTileLat = lat;
    }
    if (minTileLon > maxTileLon) {
      int lon = minTileLon;
      minTileLon = maxTileLon;
      maxTileLon = lon;
    }

    // Inclusive ranges: latitudes 50..52 give 3 and longitudes 3..5 give 3, so at most 9 records
    // are read.
    int tileLat = maxTileLat - minTileLat + 1;
    int tileLon = maxTileLon - minTileLon + 1;

    // Check the actual elevation posts to find effective bounds
    int minLat = Integer.MAX_VALUE;
    int maxLat = Integer.MIN_VALUE;
    int minLon = Integer.MAX_VALUE;
    int maxLon = Integer.MIN_VALUE;
    boolean fullRecords = true;

    for (int i = 0, n = tileLon * tileLat; i < n; i++) {
      // Stops at the first record cut short by end of stream; that record is neither counted nor
      // checked.
      if (!readRecord(aInputStream, RECORD_LENGTH, header)) {
        break;
      }

      try {
        int lat = parseLatitude(header, 0);
        int lon = parseLongitude(header, 3);

        // Records outside the header range never widen the effective bounds.
        if (minTileLat <= lat && lat <= maxTileLat && minTileLon <= lon && lon <= maxTileLon) {
          if (lat < minLat) {
            minLat = lat;
          }
          if (lat > maxLat) {
            maxLat = lat;
          }
          if (lon < minLon) {
            minLon = lon;
          }
          if (lon > maxLon) {
            maxLon = lon;
          }
        }
      } catch (NumberFormatException ex) {
        // Records with unparsable coordinates are ignored
      }

      // Runs even when the coordinates failed to parse; once false it stays false.
      if (fullRecords && !isCompleteRecord(header)) {
        fullRecords = false;
      }
    }

    // With no usable record the header bounds are kept as they are.
    if (minLat <= maxLat && minLon <= maxLon) {
      minTileLat = minLat;
      minTileLon = minLon;
      tileLat = maxLat - minLat + 1;
      tileLon = maxLon - minLon + 1;
    }

    return new DmedHeader(minTileLat, minTileLon, tileLat, tileLon, fullRecords);
  }

  /**
   * Only the 22 bytes at the start of a record may hold whitespace.
   */
  private static boolean isCompleteRecord(byte[] aHeader) {
    // A record is complete when it contains no whitespace after its first 22 bytes.
    for (int i = 22; i < RECORD_LENGTH; ++i) {
      if (Character.isWhitespace(aHeader[i])) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns false only when an EOFException is thrown while reading the first aMinBytesToRead
   * bytes. After that, spaces, CR and LF are skipped; mark/reset pushes back the first other byte,
   * or the end of stream. The stream must support mark.
   */
  private static boolean readRecord(InputStream aInputStream, int aMinBytesToRead, byte[] aBuf) throws IOException {
    try {
      StreamUtils.readFully(aInputStream, aBuf, 0, aMinBytesToRead);
    } catch (EOFException e) {
      return false;
    }

    int b;
    do {
      aInputStream.mark(2);
      b = aInputStream.read();
    }
    while (b == ' ' || b == '\n' || b == '\r');
    aInputStream.reset();

    return true;
  }

  private static int parseLatitude(byte[] b, int offset) throws NumberFormatException {
    // Any sign byte other than N or n makes the value negative: "S12" gives -12.
    char sign = (char) b[offset];
    int val = Integer.parseInt(new String(b, offset + 1, 2, ASCII_CHARSET));
    return (sign == 'N' || sign == 'n') ? val : -val;
  }

  private static int parseLongitude(byte[] b, int offset) throws NumberFormatException {
    // Three digits; any sign byte other than E or e is negative: "W170" gives -170.
    char sign = (char) b[offset];
    int val = Integer.parseInt(new String(b, offset + 1, 3, ASCII_CHARSET));
    return (sign == 'E' || sign == 'e') ? val : -val;
  }

  /**
   * Reads the header information of the given DMED file from the given location,
   * and creates a raster or elevation model that supports it.
   *
   * @param aFilePath the DMED file, located relative to the path of the input stream factory.
   * @param aDtedSettings the DTED settings.
   *
   * @return the newly created raster model.
   *
   * @throws IOException if no header is found, or if the DTED header has an invalid field.
   */
  public static RasterLevel createRasterModel(String aFilePath, DtedSettings aDtedSettings) throws IOException {
    // The header coordinates are parsed outside readHeader's catch; a NumberFormatException from
    // them becomes an IOException here.
    try {
      DmedHeader header;
      // BufferedInputStream supplies the mark/reset that readRecord needs. The stream is closed
      // before the raster is built.
      try (InputStream is = new BufferedInputStream(aDtedSettings.getInputStreamFactory().createInputStream(aFilePath))) {
        header = readHeader(is);
      }

      ILcdBounds bounds = header.getBounds();

      RasterData raster;
      // Whole records without elevation correction take the DmedRasterModel path; any other case
      // is decoded through tiles.
      if (header.fullRecords && aDtedSettings.getElevationCorrection() == null) {
        int bandBitCount = aDtedSettings.isShaded() ? 8 : 16;
        // -32767 matches the no-data value of the SingleTileRaster below and of
        // DtedFiles.DEFAULT_DESCRIPTORS.
        int fillValue = aDtedSettings.isShaded() ? 255 : -32767;
        raster = new DmedRasterModel(bandBitCount, fillValue);
      } else {
        // Four pixels per cell on each axis; longitude cells set the width. Example: 3 longitude
        // cells make a 12-pixel-wide tile.
        int tileWidth = 4 * header.longitudeCount;
        int tileHeight = 4 * header.latitudeCount;

        ImageDecoder decoder = aDtedSettings.getDmedDecoder();
        // Correction wraps the raw decoder first, so shading works on the corrected elevations.
        if (aDtedSettings.getElevationCorrection() != null) {
          decoder = new TLinCorrectedElevationTileDecoder(decoder, aDtedSettings.getElevationCorrection(), bounds);
        }
        if (aDtedSettings.isShaded()) {
          decoder = new TLcdShadedTileDecoder(decoder);
        }
        int cacheSize = aDtedSettings.isShaded() ? 8 : 16;
        int highPixel = aDtedSettings.isShaded() ? 0xff : -32767;
        raster = new TiledRaster(aFilePath, 0,
                                 tileWidth, tileHeight, tileWidth, tileHeight,
                                 decoder,
                                 aDtedSettings.getBuffer(),
                                 cacheSize,
                                 highPixel, null);
      }

      return new SingleTileRaster(bounds, raster, -32767, aDtedSettings.getColorModel());
    } catch (NumberFormatException e) {
      throw new IOException("Invalid number format (" + e.getMessage() + ")", e);
    }
  }
}
