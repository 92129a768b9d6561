/*
 * Decorates another tile decoder so that each decoded sub-tile of 16-bit elevation samples becomes
 * an 8-bit hill-shading tile. Both readTile variants delegate the read, then shadeTileInfo
 * estimates a surface normal from each sample's 2x2 neighbourhood, takes its dot product with a
 * fixed sun direction and clamps the scaled result to 0..255.
 */
package com.luciad.format.raster;

import com.luciad.internal.format.raster.RasterSampleReader;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.net.URL;

/**
 * ILcdTileDecoder implementation that creates shaded tiles.
 */
public class TLcdShadedTileDecoder
    implements ILcdTileDecoder {

  /**
   * normal_z is this shifted left once, 200, which fixes how strongly a height difference tilts
   * the normal.
   */
  private static final int DEFAULT_LIMIT = 100;

  private final ILcdTileDecoder tileDecoder;

  private final ColorModel fColorModel;

  /**
   * Normalized in the constructor to about (-0.408, -0.408, 0.816).
   */
  private double sunDirectionX = -1.;
  private double sunDirectionY = -1.;
  private double sunDirectionZ = 2.;

  public TLcdShadedTileDecoder(ILcdTileDecoder aTileDecoder) {
    double invLength = 1 / Math.sqrt(sunDirectionX * sunDirectionX + sunDirectionY * sunDirectionY + sunDirectionZ * sunDirectionZ);
    sunDirectionX *= invLength;
    sunDirectionY *= invLength;
    sunDirectionZ *= invLength;
    tileDecoder = aTileDecoder;
    fColorModel = createShadedColorModel();
  }

  static ColorModel createShadedColorModel() {
    TLcdGradientIndexColorModelFactory factory = new TLcdGradientIndexColorModelFactory();
    factory.setFirstColor(new Color(0, 0, 0, 255));
    factory.setLastColor(new Color(0, 0, 0, 0));
    return factory.createColorModel();
  }

  public ILcdTileInfo readTile(String aFileName, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer) throws TLcdCodecException {
    return shadeTileInfo(tileDecoder.readTile(aFileName, aImageIndex, aSubTileWidth, aSubTileHeight, aSubTileRowIndex, aSubTileColumnIndex, aBuffer), aSubTileWidth, aSubTileHeight, aBuffer);
  }

  public ILcdTileInfo readTile(URL aURL, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aSubTileRowIndex, int aSubTileColumnIndex, ILcdBuffer aBuffer) throws TLcdCodecException {
    return shadeTileInfo(tileDecoder.readTile(aURL, aImageIndex, aSubTileWidth, aSubTileHeight, aSubTileRowIndex, aSubTileColumnIndex, aBuffer), aSubTileWidth, aSubTileHeight, aBuffer);
  }

  private ILcdTileInfo shadeTileInfo(ILcdTileInfo aTileInfo, int aSubTileWidth, int aSubTileHeight, ILcdBuffer aBuffer) {
    final int orig_offset = aTileInfo.getBufferSegment().getOffset();
    final byte[] orig_values = aTileInfo.getBufferSegment().getBuffer().getByte();

    // One output byte per sample; source rows are read with aSubTileWidth as stride, so the
    // decoded source must have that width.
    final int count = aSubTileWidth * aSubTileHeight;
    ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment(count);
    final int offset = buffer_segment.getOffset();
    final byte[] values = buffer_segment.getBuffer().getByte();

    int index = 0;
    for (int y = 0; y < aSubTileHeight; ++y) {
      for (int x = 0; x < aSubTileWidth; ++x) {
        int orig_index = index;
        // In the last column and row the window moves one step left or up so the +1 and
        // +aSubTileWidth reads stay inside the sub-tile; the edge pixel repeats its neighbour's
        // shading.
        if (x == aSubTileWidth - 1) {
          --orig_index;
        }
        if (y == aSubTileHeight - 1) {
          orig_index -= aSubTileWidth;
        }
        // Read the 2x2 neighbourhood of samples of aTileInfo.
        int value11 = RasterSampleReader.readShort(orig_values, orig_offset, orig_index);
        int value21 = RasterSampleReader.readShort(orig_values, orig_offset, orig_index + 1);
        int value12 = RasterSampleReader.readShort(orig_values, orig_offset, orig_index + aSubTileWidth);
        int value22 = RasterSampleReader.readShort(orig_values, orig_offset, orig_index + aSubTileWidth + 1);

        // Create shading value from nearby samples
        int normal_x = (value11 - value21) + (value12 - value22);
        int normal_y = (value11 + value21) - (value12 + value22);
        int normal_z = DEFAULT_LIMIT << 1;
        double length = Math.sqrt(normal_x * normal_x + normal_y * normal_y + normal_z * normal_z);
        // Example: samples 100, 90 over 100, 90 give normal (20, 0, 200), length about 201, dot
        // about 155.1, shading 39714 / 201 = 197; flat ground gives 256 * 0.816, about 209.
        int shading = (int)((256 * (sunDirectionX * normal_x + sunDirectionY * normal_y + sunDirectionZ * normal_z)) / length);

        // Faces turned away from the sun give negative values and clamp to 0.
        byte value = (shading < 0 ? (byte)0 : shading > 255 ? (byte)255 : (byte)shading);
        values[offset + index++] = value;
      }
    }

    return new TLcdTileInfo(aTileInfo.getWidth(),
                            aTileInfo.getHeight(),
                            0,
                            8,
                            0,
                            false,
                            fColorModel,
                            buffer_segment);
  }

}
