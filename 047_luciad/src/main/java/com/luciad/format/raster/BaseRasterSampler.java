package com.luciad.format.raster;

import com.luciad.reference.AxisDirection;
import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.image.Raster;

/**
 * Base class for rasters that take their values from a sample {@link Raster}.
 */
abstract class BaseRasterSampler extends RasterBase {

  /**
   * the raster we are sampling from
   */
  protected final Raster sampleRaster;
  /**
   * the amount of elements per image pixel
   */
  protected final int sampleSize;

  /**
   * Construct a raster that samples from the given raster.
   *
   * @param aWidth         the width of the grid.
   * @param aHeight        the height of the grid.
   * @param aSampleRaster  the raster used to sample the values.
   * @param aModelOrigin   the model origin of the pixel at position <code>new Point(0, 0)</code>.
   * @param aModelExtent   the model side vector of a pixel.
   * @param aModelRotation the model rotation of a pixel.
   * @param aForwardTransformation the forward transformation
   * @param aInverseTransformation the inverse transformation
   */
  public BaseRasterSampler(int aWidth, int aHeight,
                           Raster aSampleRaster, ILcdPoint aModelOrigin,
                           ILcdPoint aModelExtent, double aModelRotation, double aGeoRotation,
                           int aOffsetX, int aOffsetY, int aSubWidth, int aSubHeight,
                           int aDefaultValue,
                           ILcdModelXYWorldTransformation aForwardTransformation, ILcdGXYViewXYWorldTransformation aInverseTransformation) {
    super(aWidth, aHeight, aModelOrigin, aModelExtent, aModelRotation, aGeoRotation, aOffsetX, aOffsetY, aSubWidth, aSubHeight, aDefaultValue, aForwardTransformation, aInverseTransformation);
    sampleRaster = aSampleRaster;
    // Data elements per pixel, read once from the sample model.
    sampleSize = sampleRaster.getSampleModel().getNumDataElements();
  }

  /**
   * Returns the value of the sample at position <code>(aX, aY)</code>, or the default
   * value when that position lies outside the sample raster.
   */
  @Override
  protected int valueAt(double aX, double aY, AxisDirection aDirection) {
    // Negative coordinates map to -1 instead of truncating toward zero. Without this, -0.5 would
    // read column 0 instead of falling outside.
    int x = (aX < 0) ? -1 : (int) aX;
    int y = (aY < 0) ? -1 : (int) aY;
    // A position must lie inside both the sample raster's bounds and the source width and height.
    // Anything else yields the default value.
    if (x < sampleRaster.getMinX() || x >= sampleRaster.getMinX() + sampleRaster.getWidth() || x >= sourceWidth
        || y < sampleRaster.getMinY() || y >= sampleRaster.getMinY() + sampleRaster.getHeight() || y >= sourceHeight) {
      return fDefaultValue;
    }
    else {
      // The row is reoriented against the raster's bottom edge according to aDirection before
      // sampling.
      return sampleGrid(x, orientIndex(y, sampleRaster.getMinY() + sampleRaster.getHeight(), aDirection));
    }
  }

}
