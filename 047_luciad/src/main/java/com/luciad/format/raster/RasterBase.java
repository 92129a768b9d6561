package com.luciad.format.raster;

import com.luciad.reference.AxisDirection;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

/**
 * Base class used for <code>SingleBandRaster</code>s and <code>MultiBandRaster</code>s.
 * <p>&nbsp;</p>
 *
 */
abstract class RasterBase extends BlockSampler {
  protected final int sourceWidth;
  protected final int sourceHeight;
  protected final ILcdPoint boundsMin;
  protected final ILcdPoint boundsMax;
  protected double extentX;
  protected double extentY;
  protected int fDefaultValue;
  /**
   * Scratch points reused on every call, so an instance holds mutable state per fill.
   */
  private final ILcd2DEditablePoint gridP = new MutablePoint2D();
  private final ILcd2DEditablePoint gridQ = new MutablePoint2D();
  private final ILcd2DEditablePoint gridR = new MutablePoint2D();
  private final ILcd2DEditablePoint gridS = new MutablePoint2D();

  /**
   * Base constructor for all derived instances.
   *
   * @param sourceWidth the raster image pixel width
   * @param sourceHeight the raster image pixel height
   * @param bMin the lower bound of the raster
   * @param bMax the upper bound of the raster
   * @param extentX the X extent of the bounds
   * @param extentY the Y extent of the bounds
   * @param defaultValue the default background value.
   * @param blockWidth the block width for filling.
   * @param blockHeight the block height for filling.
   * @param samplesX the number of samples for sampling in the x-dimension.
   * @param samplesY the number of samples for sampling in the y-dimension.
   * @param transformedRef the model to world transformation.
   * @param layerView the view to world transformation.
   */
  public RasterBase(int sourceWidth, int sourceHeight, ILcdPoint bMin, ILcdPoint bMax, double extentX, double extentY, int defaultValue, int blockWidth, int blockHeight, int samplesX,
                    int samplesY, ILcdModelXYWorldTransformation transformedRef, ILcdGXYViewXYWorldTransformation layerView) {
    super(blockWidth, blockHeight, samplesX, samplesY, transformedRef, layerView);
    this.sourceWidth = sourceWidth;
    this.sourceHeight = sourceHeight;
    this.boundsMin = bMin;
    this.boundsMax = bMax;
    this.extentX = extentX;
    this.extentY = extentY;
    this.fDefaultValue = defaultValue;
  }

  @Override
  protected int valueAtPoint(ILcd3DEditablePoint modelPoint, AxisDirection verticalOrientation) {
    // Converts to source pixel coordinates first, so valueAt in this hierarchy receives raster
    // pixels, not model coordinates.
    toGridCoordinates(modelPoint, gridP);
    return valueAt(gridP.getX(), gridP.getY(), verticalOrientation);
  }

  @Override
  protected boolean fillQuad(ILcdPoint pt00, ILcdPoint pt01, ILcdPoint pt10, ILcdPoint pt11, int width, int height, final int stride, Object target, int off, int type, AxisDirection verticalOrientation) {
    // Grid y runs downward from boundsMax, which reverses orientation. A forward-facing quad
    // therefore gives a negative cross product here, and any other result returns false so
    // fillRegion subdivides.
    toGridCoordinates(pt00, gridP);
    toGridCoordinates(pt01, gridR);
    toGridCoordinates(pt10, gridQ);
    toGridCoordinates(pt11, gridS);
    return ((gridQ.getX() - gridR.getX()) * (gridP.getY() - gridS.getY()) - (gridQ.getY() - gridR.getY()) * (gridP.getX() - gridS.getX()) < 0) &&
           fillQuadDirect(gridP, gridR, gridQ, gridS, width, height, stride, target, off, type, verticalOrientation);
  }

  /**
   * Fills a quad whose corners are given in pixel coordinates of the source raster.
   *
   * @param pt00 the point (00)
   * @param pt01 the point (01)
   * @param pt10 the point (10)
   * @param pt11 the point (11)
   * @param width the width
   * @param height the height
   * @param target the target array
   * @param type the type
   */
  protected boolean fillQuadDirect(ILcdPoint pt00, ILcdPoint pt01, ILcdPoint pt10, ILcdPoint pt11, int width, int height, final int stride, Object target, int off, int type, AxisDirection verticalOrientation) {
    return super.fillQuad(pt00, pt01, pt10, pt11, width, height, stride, target, off, type, verticalOrientation);
  }

  /**
   * x is measured from boundsMin and y downward from boundsMax. A point left of boundsMin is
   * measured back from boundsMax and shifted by extentX; a point above boundsMax is handled the
   * same way on y. Example: an x offset of 2.5 with extentX 10 and sourceWidth 200 gives pixel 50.
   */
  private void toGridCoordinates(final ILcdPoint pt, ILcd2DEditablePoint outPoint2D) {
    // Maps a model point to pixel coordinates of the source raster.
    double x = pt.getX() - boundsMin.getX();
    double y = boundsMax.getY() - pt.getY();

    // Compensate the x-coordinate of the transformed point.
    if (x < 0) x = extentX - (boundsMax.getX() - pt.getX());

    // Compensate the y-coordinate of the transformed point.
    if (y < 0) {
      y = extentY - (pt.getY() - boundsMin.getY());
    }

    // Scale to pixel coordinates of the source raster.
    x /= extentX;
    y /= extentY;
    x *= (double) sourceWidth;
    y *= (double) sourceHeight;

    outPoint2D.move2D(x, y);
  }

  @Override
  protected int getDefaultValue() {
    return fDefaultValue;
  }

  /**
   * Samples a value.
   *
   * @param x the X coordinate in pixel space of the source raster.
   * @param y the Y coordinate in pixel space of the source raster.
   * @return the sampled value.
   */
  @Override
  protected int valueAt(double x, double y, AxisDirection verticalOrientation) {
    // Negative values become -1, because an int cast truncates toward zero and would turn -0.5
    // into pixel 0. Anything outside the raster returns the default value. The row is mirrored by
    // orientIndex before sampling.
    x = x < 0 ? -1 : (int) x;
    y = y < 0 ? -1 : (int) y;

    if (x < 0 || x >= sourceWidth || y < 0 || y >= sourceHeight) return fDefaultValue;
    else {
      return sampleGrid((int) x, orientIndex((int) y, sourceHeight, verticalOrientation));
    }
  }

  /**
   * Samples the raster value.
   *
   * @param x the x-coordinate in index space (values are in the range
   * [0..<code>grid.getWidth()</code><code>)</code>.
   * @param y the y-coordinate in index space (values are in the range
   * [0..<code>grid.getHeight()</code><code>)</code>.
   * @return the sampled value.
   */
  protected abstract int sampleGrid(int x, int y);
}
