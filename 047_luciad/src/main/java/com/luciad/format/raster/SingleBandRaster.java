package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.image.Raster;

/**
 * Implementation of a sampling routine that deals with a single band only (e.g.
 * grey levels).
 * <p>&nbsp;</p>
 */
class SingleBandRaster extends BaseRasterSampler {

  /**
   * Creates a new instance of this sampler.
   *
   * @param rasterWidth the width of the raster image.
   * @param rasterHeight the height of the raster image.
   * @param rasterImageData the raster image data.
   * @param boundsMin the minimum bounds.
   * @param boundsMax the maximum bounds.
   * @param geodeticExtentX the X extent of the bounds in real world
   * coordinates.
   * @param geodeticExtentY the Y extent of the bounds in real world
   * coordinates.
   * @param defaultValue the default value used for areas that cannot be drawn.
   * @param blockWidth the width of the blocks in which the drawing takes place.
   * @param blockHeight the height of the blocks in which drawing takes place.
   * @param samplesX the number of samples to use in the visible area for
   * sampling/averaging in the horizontal direction.
   * @param samplesY the number of samples to use in the visible area for
   * sampling/averaging in the vertical direction.
   * @param worldReference the model to world transformation.
   * @param layerView the view to world transformation.
   */
  public SingleBandRaster(int rasterWidth, int rasterHeight, Raster rasterImageData, ILcdPoint boundsMin, ILcdPoint boundsMax, double geodeticExtentX, double geodeticExtentY, int defaultValue, int blockWidth, int blockHeight,
                          int samplesX, int samplesY, ILcdModelXYWorldTransformation worldReference, ILcdGXYViewXYWorldTransformation layerView) {
    super(rasterWidth, rasterHeight, rasterImageData, boundsMin, boundsMax, geodeticExtentX, geodeticExtentY, defaultValue, blockWidth, blockHeight, samplesX, samplesY, worldReference, layerView);
  }

  @Override
  protected int sampleGrid(int x, int y) {
    // Returns the raw value of band 0 only; any further bands are ignored. The coordinates arrive
    // already range-checked against the raster size, and the row is already mirrored for the
    // vertical orientation, by RasterBase.valueAt.
    return sampleRaster.getSample(x, y, 0);
  }
}
