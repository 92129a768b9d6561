/*
 * Decorates another ImageDecoder so that elevation tiles come out corrected. Both openRaster
 * overloads let the delegate decode first, then pass its result to correct. That method walks the
 * requested aWidth by aHeight samples in row order, maps each sample's center to a point inside
 * extent, and adds the rounded correctionModel value to valid elevations. It writes every sample,
 * corrected or not, into a new 16-bit buffer taken from aBuffer2.
 */
package com.luciad.internal.format.raster;

import com.luciad.format.raster.DecodedRaster;
import com.luciad.format.raster.ElevationUtil;
import com.luciad.format.raster.ImageDecoder;
import com.luciad.format.raster.RasterInfo;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ApplicationException;
import com.luciad.util.Buffer2;
import com.luciad.util.BufferSegment2;

import java.net.URL;

/**
 * Corrects elevation values read from a 16 bits 1-band raster,
 * using a correction model.
 */
public class TLinCorrectedElevationTileDecoder implements ImageDecoder {

  /**
   * Decodes the raw tile; its 16-bit samples are read but never modified.
   */
  private final ImageDecoder delegate;
  private final GeodeticDatum correctionModel;
  /**
   * Area that the decoded raster's full width and height are stretched over when pixel centers are
   * turned into coordinates.
   */
  private final ILcdBounds extent;

  public TLinCorrectedElevationTileDecoder(ImageDecoder aImageDecoder, GeodeticDatum aCorrectionModel, ILcdBounds aExtent) {
    delegate = aImageDecoder;
    correctionModel = aCorrectionModel;
    extent = aExtent;
  }

  @Override
  public DecodedRaster openRaster(String aFileName, int aPixelSize, int aWidth, int aHeight, int aTileX, int aTileY, Buffer2 aBuffer2) throws ApplicationException {
    DecodedRaster decodedRaster = delegate.openRaster(aFileName, aPixelSize, aWidth, aHeight, aTileX, aTileY, aBuffer2);

    return correct(decodedRaster, aWidth, aHeight, aTileX, aTileY, aBuffer2);
  }

  @Override
  public DecodedRaster openRaster(URL aURL, int aPixelSize, int aWidth, int aHeight, int aTileX, int aTileY, Buffer2 aBuffer2) throws ApplicationException {
    DecodedRaster decodedRaster = delegate.openRaster(aURL, aPixelSize, aWidth, aHeight, aTileX, aTileY, aBuffer2);

    return correct(decodedRaster, aWidth, aHeight, aTileX, aTileY, aBuffer2);
  }

  private DecodedRaster correct(DecodedRaster aDecodedRaster, int aWidth, int aHeight, int aTileX, int aTileY, Buffer2 aBuffer2) {
    //get tile data
    int metaDataOfs = aDecodedRaster.getMetadata().getOffset();
    byte[] metaDataBytes = aDecodedRaster.getMetadata().asByteBlock().getBytes();

    //create result data
    int ofs = 0;
    // Two bytes per output sample, so a 256 by 256 request takes 131072 bytes.
    BufferSegment2 dataBuf = aBuffer2.createBuffer(2 * aWidth * aHeight);
    int metaDataOfs2 = dataBuf.getOffset();
    byte[] metaDataBytes2 = dataBuf.asByteBlock().getBytes();

    int noGlobalTileX = aTileY * aWidth;
    int noGlobalTileY = aTileX * aHeight;
    int width = aDecodedRaster.getWidth();
    int height = aDecodedRaster.getHeight();
    double xMin = extent.getLocation().getX();
    double yMin = extent.getLocation().getY();
    double xLength = extent.getWidth();
    double yHeight = extent.getHeight();
    for (int localY = 0; localY < aHeight; localY++) {
      for (int localX = 0; localX < aWidth; localX++) {
        // Adding 0.5 targets the pixel center: with width 100, xMin 0, xLength 10, offset 0 and
        // localX 0, x is 0.05.
        double x = xMin + ((noGlobalTileX + localX + 0.5) / (double) width) * xLength;
        // The fraction is subtracted from 1, so local row 0 lies near the top edge, yMin plus
        // yHeight.
        double y = yMin + (1 - ((noGlobalTileY + localY + 0.5) / (double) height)) * yHeight;

        // ofs counts samples in row order, one per pixel, matching the output order.
        int metaData = RasterBits.readInt16(metaDataBytes, metaDataOfs, ofs++);
        // Samples that ElevationUtil does not accept as elevations are copied unchanged, without a
        // correction.
        if (ElevationUtil.isValidElevation(metaData)) {
          // Math.round rounds halves upward, so 2.5 becomes 3 and -2.5 becomes -2.
          int correction = (int) Math.round(correctionModel.getCorrection(x, y));

          metaData += correction;
        }
        // Stored high byte first: 300 is written as 0x01 then 0x2C; the casts keep only the low 16
        // bits.
        metaDataBytes2[metaDataOfs2++] = (byte) (metaData >> 8);
        metaDataBytes2[metaDataOfs2++] = (byte) metaData;
      }
    }

    // The result reuses the decoded raster's size and color model but is backed by the corrected
    // buffer.
    return new RasterInfo(width, height, 1, 16, 0, false,
                          aDecodedRaster.getColorModel(), dataBuf);
  }

}
