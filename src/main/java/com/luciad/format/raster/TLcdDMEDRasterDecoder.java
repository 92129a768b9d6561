/*
 * Scans a DMED file's fixed-length text header and records to find the whole-degree lon/lat extent
 * of the data, then wraps it in a single-tile raster. readRaster drives the pass: readRecord steps
 * over each record and the separators after it, parseLatitude and parseLongitude read
 * hemisphere-prefixed degree fields, and isRecordEmpty spots records with no elevation text.
 * Elevations are not parsed here; the tile is given a decoder chain, the buffer and the sample
 * depth taken from the parameters.
 */
package com.luciad.format.raster;

import com.luciad.internal.format.raster.TLinEmptyTile;
import com.luciad.io.TLcdInputStreamUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

final class TLcdDMEDRasterDecoder {

  private static final Charset ASCII = Charset.forName("US-ASCII");
  private static final int HEADER_LENGTH = 14;
  private static final int RECORD_LENGTH = 394;

  private TLcdDMEDRasterDecoder() {
  }

  public static ILcdRaster readRaster(String aSourceName, TLcdDTEDRasterDecoderParams aParams) throws IOException {
    InputStream input_stream = new BufferedInputStream(aParams.getInputStreamFactory().createInputStream(aSourceName));
    try {
      // Read the header
      byte[] record = new byte[RECORD_LENGTH];
      if (!readRecord(input_stream, HEADER_LENGTH, record)) {
        throw new IOException("Missing DMED header");
      }
      int lat1 = parseLatitude(record, 0);
      int lat2 = parseLatitude(record, 3);
      int lon1 = parseLongitude(record, 6);
      int lon2 = parseLongitude(record, 10);
      // The header corners may come in either order; swapping makes lat1 and lon1 the southwest
      // degree, which the range checks and sizes below rely on.
      if (lat1 > lat2) {
        int tmp = lat1;
        lat1 = lat2;
        lat2 = tmp;
      }
      if (lon1 > lon2) {
        int tmp = lon1;
        lon1 = lon2;
        lon2 = tmp;
      }
      // Sizes count whole degree cells inclusively, so N45 to N47 gives a height of 3.
      int height = lat2 - lat1 + 1;
      int width = lon2 - lon1 + 1;

      // Read the data records
      int min_lat = Integer.MAX_VALUE;
      int max_lat = Integer.MIN_VALUE;
      int min_lon = Integer.MAX_VALUE;
      int max_lon = Integer.MIN_VALUE;
      boolean all_unknown = true;
      // At most one record per degree cell is read, and the loop stops early at end of stream.
      int count = width * height;
      for (int counter = 0; counter < count && readRecord(input_stream, RECORD_LENGTH, record); ++counter) {
        int lat = 0, lon = 0;
        try {
          lat = parseLatitude(record, 0);
          lon = parseLongitude(record, 3);
          // Records outside the header range, or with unparsable coordinates, leave the extent
          // unchanged but still take part in the emptiness check.
          if (lat1 <= lat && lat <= lat2 && lon1 <= lon && lon <= lon2) {
            if (lat < min_lat) {
              min_lat = lat;
            }
            if (lat > max_lat) {
              max_lat = lat;
            }
            if (lon < min_lon) {
              min_lon = lon;
            }
            if (lon > max_lon) {
              max_lon = lon;
            }
          }
        } catch (NumberFormatException nfe) {
          // ignore records with invalid latitude/longitude field
        }
        if (all_unknown && !isRecordEmpty(record)) {
          all_unknown = false;
        }
      }
      // The extent only shrinks to what valid records covered; if there were none, the minimums
      // stay above the maximums and the header extent is kept.
      if (min_lat <= max_lat && min_lon <= max_lon) {
        lat1 = min_lat;
        lon1 = min_lon;
        height = max_lat - min_lat + 1;
        width = max_lon - min_lon + 1;
      }

      ILcdBounds bounds = new TLcdLonLatBounds(lon1, lat1, width, height);

      ILcdTile tile;
      // A file whose records hold only whitespace becomes a constant tile, unless a geoid
      // correction is set, in which case the full decoder chain is still built.
      if (all_unknown && aParams.getCorrectingGeodeticDatum() == null) {
        tile = new TLinEmptyTile(aParams.isShading() ? 8 : 16, aParams.isShading() ? 255 : -32767);
      } else {
        // Four samples per degree each way, so a 3 x 2 degree extent gives a 12 x 8 pixel tile.
        int tile_width = 4 * width;
        int tile_height = 4 * height;
        ILcdTileDecoder tile_decoder = aParams.getDMEDTileDecoder();
        if (aParams.getCorrectingGeodeticDatum() != null) {
          tile_decoder = new TLcdCorrectedElevationTileDecoder(tile_decoder, aParams.getCorrectingGeodeticDatum(), bounds);
        }
        // Shading is wrapped last, so it works on values already corrected by the geodetic datum.
        if (aParams.isShading()) {
          tile_decoder = new TLcdShadedTileDecoder(tile_decoder);
        }
        tile = new TLcdBufferedTile(aSourceName, 0, tile_width, tile_height, tile_width, tile_height, tile_decoder, aParams.getBuffer(), aParams.isShading() ? 8 : 16, aParams.isShading() ? 255 : -32767, null);
      }

      return new TLcdSingleTileRaster(bounds, tile, -32767, aParams.getColorModel());
    } catch (NumberFormatException ex) { // thrown by parseLatitude/parseLongitude
      throw (IOException) new IOException("Invalid number format (" + ex.getMessage() + ")").initCause(ex);
    } finally {
      input_stream.close();
    }
  }

  /**
   * Checks whether the data section of the record, after the first 22 bytes, contains only whitespace.
   */
  private static boolean isRecordEmpty(byte[] aRecord) {
    for (int i = 22; i < aRecord.length; ++i) {
      if (!Character.isWhitespace(aRecord[i])) {
        return false;
      }
    }
    return true;
  }

  /**
   * Reads a record of the given length and skips the spaces and line breaks after it.
   * Returns false at the end of the stream.
   */
  private static boolean readRecord(InputStream aInputStream,
                                    int aRecordLength,
                                    byte[] aRecordSFCT) throws IOException {
    try {
      // read a record of the given length
      TLcdInputStreamUtil.readFully(aInputStream, aRecordSFCT, 0, aRecordLength);
    } catch (EOFException e) {
      return false;
    }

    // Skip spaces and line breaks between records
    int c;
    do {
      // Marking before each read lets reset rewind exactly the first byte that is not a separator,
      // so the next record starts on it; at end of stream read returns -1 and the loop ends.
      aInputStream.mark(2);
      c = aInputStream.read();
    } while (c == ' ' || c == '\n' || c == '\r');
    aInputStream.reset();

    return true;
  }

  /**
   * Parses a hemisphere letter followed by a two-digit latitude in degrees.
   */
  private static int parseLatitude(byte[] aRecord, int aOffset) throws NumberFormatException {
    char c = (char) aRecord[aOffset];
    int latitude = Integer.parseInt(new String(aRecord, aOffset + 1, 2, ASCII));
    // Any letter other than N or n counts as south, so S12 gives -12; non-digit characters make
    // parseInt throw NumberFormatException.
    return c == 'N' || c == 'n' ? latitude : -latitude;
  }

  /**
   * Parses a hemisphere letter followed by a three-digit longitude in degrees.
   */
  private static int parseLongitude(byte[] aRecord, int aOffset) throws NumberFormatException {
    char c = (char) aRecord[aOffset];
    int longitude = Integer.parseInt(new String(aRecord, aOffset + 1, 3, ASCII));
    // Any letter other than E or e counts as west, so W005 gives -5.
    return c == 'E' || c == 'e' ? longitude : -longitude;
  }
}
