/*
 * Supplies elevation samples from one DTED file as an image source. The constructor reads the
 * header once to build the DtedTileModel descriptor, which fixes the image size, tile size and
 * geographic bounds. readTile reopens the file for every tile, skips to the requested block, turns
 * the stored sign-magnitude samples into two's complement and writes them into the caller's
 * raster. When a geoid datum is given, each valid elevation is raised by the geoid height at that
 * sample's position.
 */
package com.luciad.format.raster;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.imaging.decoding.RenderedImageDescriptor;
import com.luciad.internal.imaging.source.TileImageSource;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.StreamUtils;
import com.luciad.shape.ILcdBounds;

import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.InputStream;

/**
 * This image source reads DTED elevation gridded data.
 */
class DtedRasterSource extends TileImageSource {

  private static final int HEADER_LENGTH = 80;
  private static final int SIGN_OFFSET = 32768;
  private static final byte FLAG_BIT = (byte) 0x40;

  private ILcdInputStreamFactory inputStreamFactory;
  private DtedTileModel dtedTileModel;
  /**
   * A null datum turns off the per-sample geoid correction in readTile.
   */
  private final GeodeticDatum geoid;

  /**
   * Creates a dted image source for the given source. The header of the source is
   * read using an input stream.
   *
   * @param aName               the name of the source, the fileName
   * @param aInputStreamFactory the inputStreamFactory to get a inputstream of the dted file
   * @param aGeoid              the datum used to correct valid elevations, or <code>null</code>
   */
  public DtedRasterSource(String aName, ILcdInputStreamFactory aInputStreamFactory, final GeodeticDatum aGeoid) throws IOException {
    super(aName);
    inputStreamFactory = aInputStreamFactory;
    geoid = aGeoid;
    InputStream stream = null;
    // The stream is closed in finally even when header parsing fails; the exception still
    // propagates and no model is set.
    try {
      stream = aInputStreamFactory.createInputStream(aName);
      UniformHeader header = UniformHeader.read(stream);
      dtedTileModel = new DtedTileModel(header);
    } finally {
      if (stream != null) {
        stream.close();
      }
    }
  }

  @Override
  public RenderedImageDescriptor getDescriptor() {
    return dtedTileModel;
  }

  /**
   * The tile is addressed in image pixels, and samples are written at absolute positions (aTileX +
   * j, aTileY + i), so aTileRaster must cover that region.
   */
  @Override
  public void readTile(int aTileX, int aTileY, int aTileWidth, int aTileHeight, WritableRaster aTileRaster) throws IOException {
    byte[] buffer = new byte[15];
    InputStream stream = null;
    try {
      stream = inputStreamFactory.createInputStream(getSourceName());
      int color = 0;
      boolean isHeaderPresent;
      byte b;
      StreamUtils.readFully(stream, buffer, 0, 3);
      isHeaderPresent = new String(buffer, 0, 3).equalsIgnoreCase("UHL");
      if (isHeaderPresent) {
        StreamUtils.skipFully(stream, 80L);
      }
      StreamUtils.skipFully(stream, 278L);
      StreamUtils.readFully(stream, buffer, 0, 4);
      // m is the number of samples per column in the file and drives both offsets below.
      int m = Integer.parseInt(new String(buffer, 0, 4).trim()); // points per profile
      StreamUtils.readFully(stream, buffer, 0, 4);
      Integer.parseInt(new String(buffer, 0, 4).trim());
      // read block
      byte[] bytes = new byte[aTileWidth * aTileHeight * 2];
      // Each column takes m + 6 two-byte words. Within a column, rows are stored bottom-up, so the
      // tile's bottom row sits at word m - aTileY - aTileHeight. For example, m = 121, aTileY = 0
      // and aTileHeight = 121 start at word 0 of column aTileX.
      long offSet = 3067 + 2 * (aTileX * (m + 5 + 1) + m - aTileY - aTileHeight);
      // After reading one column's aTileHeight samples, this jump passes 12 bytes plus the 2 * (m
      // - aTileHeight) bytes of samples outside the tile, landing on the same row of the next
      // column.
      long headerJump = 12 + 2 * (m - aTileHeight);
      StreamUtils.skipFully(stream, offSet);
      boolean isNegativeNumber = false;
      for (int xOutpos = 0; xOutpos < aTileWidth; xOutpos++) {
        // Writing starts at the last output row and moves up one row per sample, so the first
        // sample of each column lands at the bottom of the tile.
        int yOutpos = ((aTileHeight - 1) * aTileWidth + xOutpos) * 2;
        for (int yInpos = 0; yInpos < aTileHeight; yInpos++) {
          byte b1 = (byte) stream.read();
          byte b2 = (byte) stream.read();
          // A set high bit marks a negative sign-magnitude value, whose 15-bit magnitude is
          // negated into two's complement. For example, 0x80 0x05 becomes -5 (0xFF 0xFB) and 0xFF
          // 0xFF becomes -32767.
          if (b1 < 0) {
            //negative number
            if ((b1 & FLAG_BIT) != 0) {
              if ((b1 != (byte) 0xFF) || (b2 != (byte) 0xFF)) {
                isNegativeNumber = true;
              }
            }
            // convert the sign-magnitude value to two's complement
            int i = (((b1 & 0x7F) << 8) | (((int) b2) & 0xFF));
            b1 = (byte) (-i >> 8);
            b2 = (byte) -i;
          }
          bytes[yOutpos] = b1;
          bytes[yOutpos + 1] = b2;
          yOutpos -= aTileWidth * 2;
        }
        if (xOutpos < aTileWidth - 1) {
          StreamUtils.skipFully(stream, headerJump);
        }
      }
      // When the flag is raised, every sample whose high byte is negative is replaced by the low
      // 16 bits of SIGN_OFFSET minus its value.
      if (isNegativeNumber) {
        for (int yOutpos = 0; yOutpos < aTileHeight; yOutpos++) {
          int xoutpos = yOutpos * aTileWidth * 2;
          for (int xInpos = 0; xInpos < aTileWidth; xInpos++, xoutpos += 2) {
            b = bytes[xoutpos];
            if (b < 0) {
              int dataValue = (b << 8) | (((int) bytes[xoutpos + 1]) & 0xFF);
              dataValue = SIGN_OFFSET - dataValue;
              b = (byte) (dataValue >> 8);
              bytes[xoutpos] = b;
              b = (byte) dataValue;
              bytes[xoutpos + 1] = b;
            }
          }
        }
      }
      ILcdBounds modelBounds = dtedTileModel.getBounds();
      double firstLongitude = modelBounds.getLocation().getX();
      double firstLatitude = modelBounds.getLocation().getY();
      double xextent = modelBounds.getWidth();
      double yextent = modelBounds.getHeight();
      int pos = 0;
      for (int i = 0; i < aTileHeight; i++) {
        pos = i * aTileWidth * 2;
        for (int j = 0; j < aTileWidth; j++) {
          color = (bytes[pos++] << 8) | (((int) bytes[pos++]) & 0xFF);
          // Fractions run from 0 to 1 over image width and height minus one, so the first and last
          // samples sit on the box edges, and latitude is measured down from the northern edge.
          // For example, image width 121 and column 60 give the middle longitude.
          if (geoid != null && ElevationUtil.isValidElevation(color)) {
            double pointFraction = (double) (aTileX + j) / (dtedTileModel.getImageWidth() - 1);
            double pointLongitude = firstLongitude + pointFraction * xextent;
            pointFraction = (double) (aTileY + i) / (dtedTileModel.getImageHeight() - 1);
            double pointLatitude = firstLatitude + yextent - pointFraction * yextent;
            color += (int) Math.round(geoid.getGeoidHeight(pointLongitude, pointLatitude));
          }
          aTileRaster.setSample(aTileX + j, aTileY + i, 0, color);
        }
      }
    } finally {
      if (stream != null) {
        stream.close();
      }
    }
  }
}
