package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;

import java.net.URL;

/** 
 *  
 *  Decoder that generates a shaded image tile
 *  from the elevation data of a tile.
 *  
 * 
 *
 */

class TLcdShadedTileDecoder2 implements ILcdTileDecoder{

    private ILcdTile fTile;
    
    private double zScale;
    private double lightX;
    private double lightY;
    private double lightZ;

    /**
     * Creates a decoder that shades the given elevation tile.
     * @param aTile the elevation tile.
     * @param aZScale the scale of the vertical component of the normals.
     * @param aLightPosition the light direction; it is normalized and must not be the origin.
     */
    public TLcdShadedTileDecoder2(ILcdTile aTile, double aZScale, ILcdPoint aLightPosition) {
      fTile = aTile;
      zScale = aZScale;

      lightX = aLightPosition.getX();
      lightY = aLightPosition.getY();
      lightZ = aLightPosition.getZ();

      double light_norm = 1.0 / Math.sqrt(lightX * lightX + lightY * lightY + lightZ * lightZ);
      lightX *= light_norm;
      lightY *= light_norm;
      lightZ *= light_norm;
    }
    
   /**
    * Implementation of ILcdTileDecoder. 
    * Computes the shaded sub tile from the elevation tile; the file and image index are not used.
    * @param aFileName the file name, not used.
    * @param aImageIndex the image index, not used.
    * @param aSubTileWidth the width of the sub tiles.
    * @param aSubTileHeight the height of the sub tiles.
    * @param aSubTileRowIndex the subtile row index.
    * @param aSubTileColumnIndex the subtile columns index.
    * @param aBuffer the buffer to be used to store the tile data.
    * @return the ILcdTileInfo representing the decoded tile.
    * @throws TLcdCodecException when exceptions occur.
       */
    @Override
    public ILcdTileInfo readTile(String aFileName, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer) throws TLcdCodecException {
      // The file name, URL and image index are ignored. All data comes from fTile.
      return shadeElevationTile(aSubTileWidth, aSubTileHeight, aSubTileRowIndex, aSubTileColumnIndex, aBuffer);
    }

    @Override
    public ILcdTileInfo readTile(URL aURL, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer) throws TLcdCodecException {
      return shadeElevationTile(aSubTileWidth, aSubTileHeight, aSubTileRowIndex, aSubTileColumnIndex, aBuffer);
    }

    /**
     * The sub tile indices are turned into pixel coordinates of fTile. The output is one byte per
     * pixel, row by row.
     */
    private ILcdTileInfo shadeElevationTile(int aSubTileWidth, int aSubTileHeight, int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer) {

      int count = aSubTileWidth * aSubTileHeight;
      ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment(count);
      int offset = buffer_segment.getOffset();
      byte values[] = buffer_segment.getBuffer().getByte();

      int x, y;
      int pixel_x, pixel_y;
      int normal_x, normal_y;
      double normal_z, length;
      int shading;
      int value11, value12, value21, value22;
      for (y = 0; y < aSubTileHeight; y++) {
        for (x = 0; x < aSubTileWidth; x++) {
          // The last column and row step back one pixel so that pixel_x + 1 and pixel_y + 1 stay
          // inside the sub tile. For example, with width 64, column 2 and x = 63, pixel_x = 128 +
          // 62 = 190.
          pixel_x = aSubTileColumnIndex * aSubTileWidth + (x < aSubTileWidth - 1 ? x : x - 1);
          pixel_y = aSubTileRowIndex * aSubTileHeight + (y < aSubTileHeight - 1 ? y : y - 1);

          value11 = fTile.retrieveValue(pixel_x, pixel_y);
          // A pixel whose own elevation is invalid is written as 0xFF. The offset advances before
          // continue, so later pixels stay aligned.
          if (!TLcdElevationUtil.isValidElevationValue(value11)) {
            values[offset++] = (byte) 0xFF;
            continue;
          }
          value21 = fTile.retrieveValue(pixel_x + 1, pixel_y);

          // An invalid neighbour takes the base value, so it adds no slope in its direction.
          if (!TLcdElevationUtil.isValidElevationValue(value21))
            value21 = value11;

          value12 = fTile.retrieveValue(pixel_x, pixel_y + 1);
          if (!TLcdElevationUtil.isValidElevationValue(value12))
            value12 = value11;

          value22 = fTile.retrieveValue(pixel_x + 1, pixel_y + 1);
          if (!TLcdElevationUtil.isValidElevationValue(value22))
            value22 = value11;

          normal_x = value11 - value21 + value12 - value22;
          normal_y = value11 + value21 - value12 - value22;
          // A larger zScale makes the normal steeper, which weakens the shading from slopes.
          // zScale = 100 matches the fixed 200 used by TLcdShadedTileDecoder.
          normal_z = 2.0 * zScale;

          length = Math.sqrt(normal_x * normal_x + normal_y * normal_y + normal_z * normal_z);

          shading = (int) (256.0 * (lightX * normal_x + lightY * normal_y + lightZ * normal_z) / length);

          byte value;
          if (shading < 0)
            value = 0;
          else if (shading > 255)
            value = (byte) 0xFF;
          else value = (byte) shading;

          values[offset++] = value;
        }
      }
      // No color model is attached. The size is the sub tile size, not the size of fTile.
      return new TLcdTileInfo(aSubTileWidth, aSubTileHeight, 0, 8, 0, false, null, buffer_segment);

    }


}
