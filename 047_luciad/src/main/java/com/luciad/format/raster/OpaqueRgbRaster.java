/*
 * Reads each grid cell as one packed int pixel from the Java AWT Raster, and sets the top alpha
 * byte to 0xff when the raster's sample model has exactly three bands.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import java.awt.image.Raster;

// Reads packed RGB pixels; rasters with three bands are made fully opaque.
class OpaqueRgbRaster extends BaseRasterSampler{

  /**
   * Reused by every sampleGrid call; only element 0 is read back.
   */
  protected final int[] pixelBuffer = new int[sampleSize];
  protected final int opaqueMask;

  public OpaqueRgbRaster(
      int aWidth, int aHeight,
      Raster aRaster, ILcdPoint aWorldP1, ILcdPoint aWorldP2, double aPixelWidth,
      double aPixelHeight, int aTileX, int aTileY, int aTileWidth, int aTileHeight,
      int aBandCount, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aViewContext) {
    super(aWidth, aHeight, aRaster, aWorldP1, aWorldP2, aPixelWidth, aPixelHeight, aTileX, aTileY, aTileWidth,
          aTileHeight, aBandCount, aModelXYWorldTransformation, aViewContext);
    // Any band count other than three gives mask 0, so a stored alpha passes through unchanged.
    opaqueMask = aRaster.getSampleModel().getNumBands() == 3 ? 0xff000000 : 0;
  }

  @Override
  protected int sampleGrid(int x, int y) {
    sampleRaster.getDataElements(x, y, pixelBuffer);
    // Example: a three-band pixel 0x00336699 is returned as 0xff336699.
    return pixelBuffer[0] | opaqueMask;
  }
}
