package com.luciad.format.raster;

import com.luciad.io.TLcdInputStreamUtil;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;

import java.awt.image.ColorModel;
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder for DMED files.
 */
public class TLcdDMEDTileDecoder extends ALcdTileDecoder implements ILcdTileDecoder {
  private static final int UNKNOWN_ELEVATION = -32767;
  private static final int HEADER_LENGTH = 14;
  private static final int RECORD_LENGTH = 394;

  private static final ColorModel colorModel = TLcdDTEDColorModelFactory.getSharedInstance().createColorModel();

  /**
   * Decodes the stream to the given tile.
   *
   * @param aInputStream    the stream to read the data from.
   * @param aImageIndex     the decoded image index.
   * @param aSubTileWidth   the width in pixels of the tile to read.
   * @param aSubTileHeight  the height in pixels of the tile to read.
   * @param aSubTileRowIndex the row index of this subtile in the whole image.
   * @param aSubTileColumnIndex the column offset of this subtile in the whole image
   * @param aBuffer         the ILcdBuffer used for temporary storage
   * @return the decoded ILcdTileInfo
   */
  @Override
  protected ILcdTileInfo readTileFromStream(InputStream aInputStream,
                                            int aImageIndex,
                                            int aSubTileWidth,
                                            int aSubTileHeight,
                                            int aSubTileRowIndex,
                                            int aSubTileColumnIndex,
                                            ILcdBuffer aBuffer) throws TLcdCodecException {
    InputStream bis = new BufferedInputStream(aInputStream);
    try {
      // The decoder reads the whole stream into one tile, so the subtile row and column indexes
      // are not used.
      return decodeTile(bis, aSubTileWidth, aSubTileHeight, aBuffer);
    } catch (Exception ex) { // wrap every failure in a codec exception
      // Any failure, including bad numbers in the header, becomes a codec exception.
      throw new TLcdCodecException(ex.getMessage(), ex);
    } finally {
      try {
        // The close runs even after a failure, and a failure to close is ignored so it cannot hide
        // the first exception.
        bis.close();
      } catch (IOException ioe) { // ignore
      }
    }
  }

  /**
   * Decodes the DMED records into a single tile of 16-bit elevations, with 4 x 4 samples per degree cell.
   */
  private ILcdTileInfo decodeTile(InputStream aInputStream,
                                  int aTileWidth, int aTileHeight,
                                  ILcdBuffer aBuffer) throws IOException, NumberFormatException {
    // Read the header
    byte[] record = new byte[RECORD_LENGTH];
    if (!readRecord(aInputStream, HEADER_LENGTH, record)) {
      throw new IOException("Missing DMED header");
    }
    int lat1 = parseLatitude(record, 0);
    int lat2 = parseLatitude(record, 3);
    int lon1 = parseLongitude(record, 6);
    int lon2 = parseLongitude(record, 10);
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

    int height = 4 * (lat2 - lat1 + 1);
    int width = 4 * (lon2 - lon1 + 1);
    // Size in bytes, at 2 bytes per sample. The record loop below steps by 2 against this same
    // byte count.
    int count = width * height * 2;
    ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment(count);
    int offset = buffer_segment.getOffset();
    byte[] values = buffer_segment.getBuffer().getByte();

    // Initialize to unknown elevation values.
    for (int i = offset; i < offset + count; ) {
      // Samples are stored big-endian, with the high byte first.
      values[i++] = (byte) (UNKNOWN_ELEVATION >>> 8);
      values[i++] = (byte) UNKNOWN_ELEVATION;
    }

    // Read the data records
    int min_lat = Integer.MAX_VALUE;
    int max_lat = Integer.MIN_VALUE;
    int min_lon = Integer.MAX_VALUE;
    int max_lon = Integer.MIN_VALUE;
    for (int counter = 0; counter < count && readRecord(aInputStream, RECORD_LENGTH, record); counter += 2) {
      int lat = 0, lon = 0;
      try {
        lat = parseLatitude(record, 0);
        lon = parseLongitude(record, 3);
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
          int record_offset = 22;
          for (int dlon = 0; dlon < 4; ++dlon) {
            for (int dlat = 0; dlat < 4; ++dlat) {
              // Parse the elevation value
              String string = new String(record, 0, record_offset, 6).trim();
              // A blank field stays as unknown elevation. A malformed one throws, which ends the
              // rest of this record, while samples already written for it remain.
              short elevation = string.length() == 0 ? UNKNOWN_ELEVATION : Short.parseShort(string);
              // Write the elevation value
              int index = offset + (4 * (lon - lon1) + dlon + (height - 4 * (lat - lat1) - dlat - 1) * width) * 2;
              values[index] = (byte) (elevation >>> 8);
              values[index + 1] = (byte) elevation;
              // Update offset
              record_offset += 24;
            }
          }
        }
      } catch (NumberFormatException nfe) {
        // ignore records with invalid latitude/longitude or elevation fields
      }
    }
    if (min_lat <= max_lat && min_lon <= max_lon) {
      int actual_height = 4 * (max_lat - min_lat + 1);
      int actual_width = 4 * (max_lon - min_lon + 1);
      if (actual_height < height || actual_width < width) {
        int new_index = offset;
        // The source starts at the north-west cell of the actual extent. For example, with
        // lat2=31, max_lat=30, width=8 and min_lon=lon1, this gives offset + 4*1*8*2 = offset +
        // 64.
        int old_offset = offset + (4 * (lat2 - max_lat) * width + 4 * (min_lon - lon1)) * 2;
        // The copy is done in place. The destination never passes the source, because the rows it
        // writes are no wider than the old rows and start no later.
        for (int y = 0; y < actual_height; ++y) {
          int old_index = old_offset + y * width * 2;
          for (int x = 0; x < actual_width; ++x) {
            values[new_index++] = values[old_index++];
            values[new_index++] = values[old_index++];
          }
        }
      }
      height = actual_height;
      width = actual_width;
    }

    // The tile size given is the cropped size, so it can be smaller than the requested subtile
    // size.
    return new TLcdTileInfo(width, height, 1, 16, 0,
                            false, colorModel, buffer_segment);
  }

  /**
   * Reads a record of the given length and skips the spaces and line breaks after it.
   * Returns false at the end of the stream.
   */
  private boolean readRecord(InputStream aInputStream,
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
      aInputStream.mark(2);
      c = aInputStream.read();
    } while (c == ' ' || c == '\n' || c == '\r');
    aInputStream.reset();

    return true;
  }

  /**
   * Parses a hemisphere letter followed by a two-digit latitude in degrees.
   */
  private int parseLatitude(byte[] aRecord, int aOffset) throws NumberFormatException {
    char c = (char) aRecord[aOffset];
    // The old String constructor turns each byte into a char with a zero high byte, which gives
    // the same result as ASCII for digits.
    int latitude = Integer.parseInt(new String(aRecord, 0, aOffset + 1, 2));
    return c == 'N' || c == 'n' ? latitude : -latitude;
  }

  /**
   * Parses a hemisphere letter followed by a three-digit longitude in degrees.
   */
  private int parseLongitude(byte[] aRecord, int aOffset) throws NumberFormatException {
    char c = (char) aRecord[aOffset];
    int longitude = Integer.parseInt(new String(aRecord, 0, aOffset + 1, 3));
    return c == 'E' || c == 'e' ? longitude : -longitude;
  }

}
