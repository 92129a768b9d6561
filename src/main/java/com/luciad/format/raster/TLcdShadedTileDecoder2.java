/*
 * Computes 8-bit hill-shading sub-tiles directly from an in-memory elevation tile, ignoring the
 * file name, URL and image index asked for. For each output pixel createShadedTile reads the
 * source value there and at its right, lower and diagonal neighbours, builds a normal whose
 * vertical part is twice the sample distance, and scales its dot product with the normalized sun
 * direction into 0..255.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;

import java.net.URL;

/**
 * ILcdTileDecoder implementation that creates shaded tiles.
 */
class TLcdShadedTileDecoder2
    implements ILcdTileDecoder {

  private ILcdTile fTile;
  /**
   * Sets the vertical normal component to twice this value, so a larger distance flattens the
   * shading for the same height steps.
   */
  private double sampleDistance;

  private double sunDirectionX;
  private double sunDirectionY;
  private double sunDirectionZ;

  public TLcdShadedTileDecoder2(ILcdTile aTile, double aSampleDistance, ILcdPoint aSunPosition) {
    fTile = aTile;
    sampleDistance = aSampleDistance;

    sunDirectionX = aSunPosition.getX();
    sunDirectionY = aSunPosition.getY();
    sunDirectionZ = aSunPosition.getZ();

    // Normalized once so each pixel only divides by the normal's length; the painter's default
    // (-1, -1, 3) becomes about (-0.302, -0.302, 0.905).
    double invLength = 1 / Math.sqrt(sunDirectionX * sunDirectionX + sunDirectionY * sunDirectionY + sunDirectionZ * sunDirectionZ);
    sunDirectionX *= invLength;
    sunDirectionY *= invLength;
    sunDirectionZ *= invLength;

  }

  public ILcdTileInfo readTile(String aFileName, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer) throws TLcdCodecException {
    return createShadedTile(aSubTileWidth, aSubTileHeight, aSubTileRowIndex, aSubTileColumnIndex, aBuffer);
  }

  public ILcdTileInfo readTile(URL aURL, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer) throws TLcdCodecException {
    return createShadedTile(aSubTileWidth, aSubTileHeight, aSubTileRowIndex, aSubTileColumnIndex, aBuffer);
  }

  private ILcdTileInfo createShadedTile(int aSubTileWidth, int aSubTileHeight, int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer) {
    ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment(aSubTileWidth * aSubTileHeight);

    int offset = buffer_segment.getOffset();
    final byte[] values = buffer_segment.getBuffer().getByte();

    for (int y = 0; y < aSubTileHeight; y++) {
      for (int x = 0; x < aSubTileWidth; x++) {
        // Sub-tile indices become absolute pixel coordinates in the whole tile; the last column
        // and row reuse the previous one so the +1 neighbours stay inside the sub-tile.
        int pixel_x = aSubTileColumnIndex * aSubTileWidth + (x < aSubTileWidth - 1 ? x : x - 1);
        int pixel_y = aSubTileRowIndex * aSubTileHeight + (y < aSubTileHeight - 1 ? y : y - 1);

        int value11 = fTile.retrieveValue(pixel_x, pixel_y);
        // No-data at the pixel itself writes byte -1 (all bits set) without shading; a no-data
        // neighbour is replaced by the pixel's own value, which flattens the slope in that
        // direction.
        if (!TLcdElevationUtil.isValidElevationValue(value11)) {
          values[offset++] = (byte)-1;
          continue;
        }
        int value21 = fTile.retrieveValue(pixel_x + 1, pixel_y);
        if (!TLcdElevationUtil.isValidElevationValue(value21)) {
          value21 = value11;
        }
        int value12 = fTile.retrieveValue(pixel_x, pixel_y + 1);
        if (!TLcdElevationUtil.isValidElevationValue(value12)) {
          value12 = value11;
        }
        int value22 = fTile.retrieveValue(pixel_x + 1, pixel_y + 1);
        if (!TLcdElevationUtil.isValidElevationValue(value22)) {
          value22 = value11;
        }

        // Create shading value from nearby samples
        int normal_x = (value11 - value21) + (value12 - value22);
        int normal_y = (value11 + value21) - (value12 + value22);
        double normal_z = 2.0 * sampleDistance;
        double length = Math.sqrt(normal_x * normal_x + normal_y * normal_y + normal_z * normal_z);
        // Example with the default sun: flat ground gives normal (0, 0, 2d) and shading 256 *
        // 0.905 = 231 for any positive sample distance d.
        int shading = (int)((256 * (sunDirectionX * normal_x + sunDirectionY * normal_y + sunDirectionZ * normal_z)) / length);

        byte value = (shading < 0 ? (byte)0 : shading > 255 ? (byte)255 : (byte)shading);
        values[offset++] = value;
      }
    }

    // Sized to the requested sub-tile at 8 bits per pixel, with no color model attached.
    return new TLcdTileInfo(aSubTileWidth, aSubTileHeight,
                            0,
                            8,
                            0,
                            false,
                            null, //colorModel
                            buffer_segment);
  }

}
