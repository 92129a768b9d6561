package com.luciad.format.raster;

import com.luciad.internal.reference.TLinCRS1Reference;
import com.luciad.reference.AxisDirection;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

/**
 * This class implements a block filler routine, that needs to be
 * overridden for a specific instance of an image block.
 */
abstract class BlockSampler implements BlockFiller {

  private static final Logger LOGGER = LoggerFactory.getLogger(BlockSampler.class);

  protected final int blockWidth;
  protected final int blockHeight;
  protected final int samplesX;
  protected final int samplesY;
  protected final ILcdModelXYWorldTransformation boundsReference;
  protected final ILcdGXYViewXYWorldTransformation layerView;

  private final ILcd3DEditablePoint corner00;
  private final ILcd3DEditablePoint corner01;
  private final ILcd3DEditablePoint corner10;
  private final ILcd3DEditablePoint corner11;

  private final MutablePoint2D viewPoint = new MutablePoint2D();
  private final MutablePoint2D scratchPoint = new MutablePoint2D();

  /**
   * Creates a new block sampler.
   *
   * @param blockWidth the block width (in pixels).
   * @param blockHeight the block height (in pixels).
   * @param samplesX the number of samples to consider at the sampling stage
   * horizontally.
   * @param samplesY the number of samples to consider at the sampling stage
   * vertically.
   * @param boundsReference the model to world transformation.
   * @param layerView the view to world transformation.
   */
  public BlockSampler(int blockWidth, int blockHeight, int samplesX, int samplesY, ILcdModelXYWorldTransformation boundsReference, ILcdGXYViewXYWorldTransformation layerView) {
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Created new " + getClass().getSimpleName() + " for " + blockWidth + " x " + blockHeight + " pixel block");
    }

    this.blockWidth = blockWidth;
    this.blockHeight = blockHeight;
    this.samplesX = samplesX;
    this.samplesY = samplesY;
    this.boundsReference = boundsReference;
    this.layerView = layerView;

    ILcdPoint pt = boundsReference.getModelReference().makeModelPoint();
    corner00 = pt.cloneAs3DEditablePoint();
    corner01 = pt.cloneAs3DEditablePoint();
    corner10 = pt.cloneAs3DEditablePoint();
    corner11 = pt.cloneAs3DEditablePoint();
  }

  @Override
  public void fillBlock(double x, double y, int width, int height, Object target, int off, int type) {
    // The vertical orientation is fixed once per call: DOWN when the world reference is a
    // TLinCRS1Reference, UP otherwise. It is passed down to valueAt, where orientIndex and
    // orientCoordinate use it to mirror rows.
    AxisDirection verticalOrientation = boundsReference.getXYWorldReference() instanceof TLinCRS1Reference
                                        ? AxisDirection.DOWN
                                        : AxisDirection.UP;
    // Walks the area in tiles of at most blockWidth by blockHeight; the last tile in each row and
    // column is clipped. Example: width 100 with blockWidth 32 gives tiles 32, 32, 32 and 4 wide.
    for (int j = 0; j < height; j += blockHeight) {
      int hh = Math.min(height - j, blockHeight);
      for (int i = 0; i < width; i += blockWidth) {
        // The full width is passed as stride, so every tile writes into the same row-major buffer
        // at offset off + j * width + i.
        fillRegion(x + i, y + j, Math.min(width - i, blockWidth), hh, width, target, off
                                                                                     + j * width + i, type, verticalOrientation);
      }
    }
  }

  /**
   * Maps the four corner pixels of the region to model space. If all four map and the quad faces
   * forward, the inside is interpolated; a partial or refused mapping subdivides, and a fully
   * unmapped region gets the default value.
   */
  private void fillRegion(double x, double y, int width, int height, final int stride, Object target, int off, int type, final AxisDirection verticalOrientation) {
    // Subdivision yields empty parts when a side is 1 (width 1 splits into 0 and 1), so these must
    // return without writing.
    if (width == 0 || height == 0) return;

    // Shortcut for single point.
    if (width == 1 && height == 1 && samplesX == 1 && samplesY == 1) {
      fillPixel(x, y, target, off, type, verticalOrientation);
      return;
    }

    double xStart = x;
    // Corners sit on pixel positions, so the span from the first to the last pixel is width - 1.
    double xExtent = (width - 1);
    if (samplesX > 1) {
      // The width will be sampled with a couple of pixels before the start
      // position, and the same number of pixels after it. Modify the start and
      // extent accordingly.
      double extra = (double) (samplesX - 1) / (samplesX * 2);
      xStart -= extra;
      xExtent += extra * 2;
    }

    double yStart = y;
    double yExtent = (height - 1);
    if (samplesY > 1) {
      double extra = (double) (samplesY - 1) / (samplesY * 2);
      yStart -= extra;
      yExtent += extra * 2;
    }

    // Each corner is tried on its own so one failure does not skip the others; the failure count
    // selects default fill, subdivision or interpolation.
    int ptError = 0;
    try {
      locateModelPoint(xStart, yStart, corner00);
    }
    catch (TLcdOutOfBoundsException e) {
      ptError++;
    }

    try {
      locateModelPoint(xStart, yStart + yExtent, corner01);
    }
    catch (TLcdOutOfBoundsException e) {
      ptError++;
    }

    try {
      locateModelPoint(xStart + xExtent, yStart, corner10);
    }
    catch (TLcdOutOfBoundsException e) {
      ptError++;
    }

    try {
      locateModelPoint(xStart + xExtent, yStart + yExtent, corner11);
    }
    catch (TLcdOutOfBoundsException e) {
      ptError++;
    }

    if (ptError == 4) {
      // Completely out of projection domain.
      fillDefault(width, height, stride, target, off, type);
      return;
    }

    if (ptError > 0) {
      // Some points lie inside of the projection domain and others do not.
      // We need to do subdivision here.
      splitBlock(x, y, width, height, stride, target, off, type, verticalOrientation);
      return;
    }

    // Cross product of the diagonals 10-01 and 00-11. Zero, a collapsed quad, is also rejected,
    // since interpolating across it would map the region to a line.
    if (((corner10.getX() - corner01.getX()) * (corner00.getY() - corner11.getY()) -
         (corner10.getY() - corner01.getY()) * (corner00.getX() - corner11.getX())) <= 0) {
      // We are looking at the backside of the projection. Do a split here to prevent bad mappings.
      splitBlock(x, y, width, height, stride, target, off, type, verticalOrientation);
      return;
    }

    // fillQuad may refuse a quad (RasterBase does after its own grid-space check); the region is
    // then subdivided.
    if (!fillQuad(corner00, corner01, corner10, corner11, width, height, stride, target, off, type, verticalOrientation)) {
      splitBlock(x, y, width, height, stride, target, off, type, verticalOrientation);
    }
  }

  /**
   * Split the current block in pieces and recursively fill them.
   */
  private void splitBlock(double x, double y, int width, int height, final int stride, Object target, int off, int type, final AxisDirection verticalOrientation) {
    // A single pixel that reaches this point could not be mapped; it gets the default value, which
    // ends the recursion.
    if (width == 1 && height == 1) {
      fillDefault(width, height, stride, target, off, type);
    }
    else {
      // Example: width 5 splits into 2 and 3 columns. Each part's offset advances by width2
      // columns and height2 rows of stride.
      int width2 = width / 2;
      int height2 = height / 2;
      int remainderWidth = width - width2;
      int remainderHeight = height - height2;
      fillRegion(x, y, width2, height2, stride, target, off, type, verticalOrientation);
      fillRegion(x + width2, y, remainderWidth, height2, stride, target, off + width2, type, verticalOrientation);
      fillRegion(x, y + height2, width2, remainderHeight, stride, target, off + height2 * stride, type, verticalOrientation);
      fillRegion(x + width2, y + height2, remainderWidth, remainderHeight, stride, target, off + height2 * stride + width2, type, verticalOrientation);
    }
  }

  /**
   * Fill a pixel in a given buffer
   *
   * @param target the target array
   * @param off the offset in the target array
   * @param type the data type
   */
  protected void fillPixel(double x, double y, Object target, int off, int type, AxisDirection verticalOrientation) {
    // A conversion failure yields the default value, not an exception. A type other than the three
    // Tile codes writes nothing. For byte and short targets only the low bits of the value are
    // kept.
    int value;
    try {
      locateModelPoint(x, y, corner00);
      value = valueAtPoint(corner00, verticalOrientation);
    }
    catch (TLcdOutOfBoundsException e) {
      value = getDefaultValue();
    }

    switch (type) {
    case Tile.TYPE_BYTE:
      byte[] bytes = (byte[]) target;
      bytes[off] = (byte) value;
      break;
    case Tile.TYPE_SHORT:
      short[] shorts = (short[]) target;
      shorts[off] = (short) value;
      break;
    case Tile.TYPE_INT:
      int[] ints = (int[]) target;
      ints[off] = value;
      break;
    }
  }

  /**
   * View pixel to world through layerView, then world to model through boundsReference. viewPoint
   * and scratchPoint are reused, so a sampler must not fill from two threads at once.
   */
  private void locateModelPoint(double x, double y, ILcd3DEditablePoint destinationPoint) throws TLcdOutOfBoundsException {
    viewPoint.move2D(x, y);
    layerView.viewXYPoint2worldSFCT(viewPoint, scratchPoint);
    boundsReference.worldPoint2modelSFCT(scratchPoint, destinationPoint);
  }

  /**
   * Returns the value at the projected point. The point is expressed in
   * model coordinates.
   */
  protected int valueAtPoint(ILcd3DEditablePoint modelPoint, AxisDirection verticalOrientation) {
    return valueAt(modelPoint.getX(), modelPoint.getY(), verticalOrientation);
  }

  /**
   * A basic implementation that samples every pixel of the quad.
   *
   * @param pt00 the value (00)
   * @param pt01 the value (01)
   * @param pt10 the value (10)
   * @param pt11 the value (11)
   * @param width the width
   * @param height the height
   * @param target the target array
   * @param off the offset in the target array
   * @param type the type
   * @return if the quad has been filled
   */
  protected boolean fillQuad(ILcdPoint pt00, ILcdPoint pt01, ILcdPoint pt10, ILcdPoint pt11, int width, int height, final int stride, Object target, int off, int type, AxisDirection verticalOrientation) {
    // These hold corner coordinates: the ...0 values start the first row and column, the ...1
    // values belong to the opposite corners.
    double dxdi0 = pt00.getX();
    double dydi0 = pt00.getY();
    double dxdj0 = pt01.getX();
    double dydj0 = pt01.getY();
    double dxdi1 = pt10.getX();
    double dydi1 = pt10.getY();
    double dxdj1 = pt11.getX();
    double dydj1 = pt11.getY();
    getDefaultValue();

    // Set the steps
    int cleifX = width * samplesX - 1;
    int cleifY = height * samplesY - 1;
    if (cleifX == 0) cleifX = 1;
    if (cleifY == 0) cleifY = 1;

    double dxdi = (dxdi1 - dxdi0) * samplesX / cleifX;
    double dydi = (dydi1 - dydi0) * samplesX / cleifX;
    double dxdj = (dxdj1 - dxdj0) * samplesX / cleifX;
    double dydj = (dydj1 - dydj0) * samplesX / cleifX;
    // The row start moves along the left edge. The row step itself changes by dxdj_i per row,
    // blending from the first-row step toward the last-row step, so the fill is bilinear across
    // the quad.
    double dxdi_i = (dxdj0 - dxdi0) * samplesY / cleifY;
    double dydi_i = (dydj0 - dydi0) * samplesY / cleifY;
    double dxdj_i = (dxdj - dxdi) * samplesY / cleifY;
    double dydj_i = (dydj - dydi) * samplesY / cleifY;

    switch (type) {
    case Tile.TYPE_BYTE: {
      byte[] bytes = (byte[]) target;
      for (int j = 0; j < height; j++) {
        double x = dxdi0;
        double y = dydi0;
        int offset = off + j * stride;
        for (int i = 0; i < width; i++) {
          int value = valueAt(x, y, verticalOrientation);
          bytes[offset++] = (byte) value;
          x += dxdi;
          y += dydi;
        }
        dxdi0 += dxdi_i;
        dydi0 += dydi_i;
        dxdi += dxdj_i;
        dydi += dydj_i;
      }
      break;
    }
    case Tile.TYPE_SHORT: {
      short[] shorts = (short[]) target;
      for (int j = 0; j < height; j++) {
        double x = dxdi0;
        double y = dydi0;
        int offset = off + j * stride;
        for (int i = 0; i < width; i++) {
          int value = valueAt(x, y, verticalOrientation);
          shorts[offset++] = (short) value;
          x += dxdi;
          y += dydi;
        }
        dxdi0 += dxdi_i;
        dydi0 += dydi_i;
        dxdi += dxdj_i;
        dydi += dydj_i;
      }
      break;
    }
    case Tile.TYPE_INT: {
      int[] ints = (int[]) target;
      if (samplesX == 1 && samplesY == 1) {
        for (int j = 0; j < height; j++) {
          double x = dxdi0;
          double y = dydi0;
          int offset = off + j * stride;
          for (int i = 0; i < width; i++) {
            int value = valueAt(x, y, verticalOrientation);
            ints[offset++] = value;
            x += dxdi;
            y += dydi;
          }
          dxdi0 += dxdi_i;
          dydi0 += dydi_i;
          dxdi += dxdj_i;
          dydi += dydj_i;
        }
      }
      else {
        // Only int targets are supersampled. Each value is unpacked as four 8-bit ARGB channels,
        // and each channel is averaged separately. Sub-steps are the pixel steps divided by the
        // sample counts.
        int total = samplesX * samplesY;
        double dsamplesX = 1d / samplesX;
        double dsamplesY = 1d / samplesY;

        for (int j = 0; j < height; j++) {
          double x = dxdi0;
          double y = dydi0;
          int offset = off + j * stride;
          for (int i = 0; i < width; i++) {
            int sumA = 0;
            int sumR = 0;
            int sumG = 0;
            int sumB = 0;
            double x0 = x;
            double y0 = y;
            double dxdi2 = dxdi * dsamplesX;
            double dydi2 = dydi * dsamplesX;
            double dxdi_i2 = dxdi_i * dsamplesY;
            double dydi_i2 = dydi_i * dsamplesY;
            double dxdj_i2 = dxdj_i * dsamplesY;
            double dydj_i2 = dydj_i * dsamplesY;

            for (int jj = 0; jj < samplesY; jj++) {
              double xx = x0;
              double yy = y0;
              for (int ii = 0; ii < samplesX; ii++) {
                int value = valueAt(xx, yy, verticalOrientation);
                sumA += (value >> 24) & 0xFF;
                sumR += (value >> 16) & 0xFF;
                sumG += (value >> 8) & 0xFF;
                sumB += (value) & 0xFF;
                xx += dxdi2;
                yy += dydi2;
              }
              x0 += dxdi_i2;
              y0 += dydi_i2;
              dxdi2 += dxdj_i2;
              dydi2 += dydj_i2;
            }

            // Integer division truncates. Example: with 2x2 samples, red values 255, 255, 255 and
            // 0 sum to 765, and 765 / 4 gives 191.
            sumA /= total;
            sumR /= total;
            sumG /= total;
            sumB /= total;

            int value = (sumA << 24) | (sumR << 16) | (sumG << 8) | (sumB);
            ints[offset++] = value;
            x += dxdi;
            y += dydi;
          }
          dxdi0 += dxdi_i;
          dydi0 += dydi_i;
          dxdi += dxdj_i;
          dydi += dydj_i;
        }
      }
      break;
    }
    }

    // With trace logging on, the border of each filled quad is overwritten with a marker value, so
    // the quad layout shows in the output image.
    if (LOGGER.isTraceEnabled()) {
      switch (type) {
      case Tile.TYPE_BYTE:
        byte[] bytes = (byte[]) target;
        for (int i = 0; i < width; i++) {
          bytes[off + i] = 1;
          bytes[off + (cleifY * stride) + i] = 1;
        }
        for (int j = 0; j < height; j++) {
          bytes[off + (j * stride)] = 1;
          bytes[off + (j * stride) + width - 1] = 1;
        }
        break;
      case Tile.TYPE_SHORT:
        short[] shorts = (short[]) target;
        for (int i = 0; i < width; i++) {
          shorts[off + i] = 500;
          shorts[off + (cleifY * stride) + i] = 500;
        }
        for (int j = 0; j < height; j++) {
          shorts[off + (j * stride)] = 500;
          shorts[off + (j * stride) + width - 1] = 500;
        }
        break;
      case Tile.TYPE_INT:
        int[] ints = (int[]) target;
        for (int i = 0; i < width; i++) {
          ints[off + i] = 0xFF00FF00;
          ints[off + (cleifY * stride) + i] = 0xFF00FF00;
        }
        for (int j = 0; j < height; j++) {
          ints[off + (j * stride)] = 0xFF00FF00;
          ints[off + (j * stride) + width - 1] = 0xFF00FF00;
        }
        break;
      }
    }
    return true;
  }

  /**
   * Fills a block with the default value.
   */
  protected void fillDefault(int width, int height, int stride, Object target, int off, int type) {
    ConstantFiller.fillBuffer(width, height, stride, target, off, type, getDefaultValue());
  }

  protected abstract int getDefaultValue();

  /**
   * Samples a value. Must be implemented in a subclass.
   *
   * @param x the X coordinate to sample at.
   * @param y the Y coordinate to sample at.
   * @return the sampled value.
   */
  protected abstract int valueAt(double x, double y, AxisDirection verticalOrientation);

  /**
   * UP keeps the index; any other direction mirrors it. Example: length 10 maps index 2 to 7.
   */
  protected int orientIndex(int v0, int length, AxisDirection verticalOrientation) {
    return verticalOrientation == AxisDirection.UP ? v0 : length - 1 - v0;
  }

  /**
   * Same mirroring for fractional coordinates: length 10 maps 2.5 to 6.5.
   */
  protected double orientCoordinate(double v0, double length, AxisDirection verticalOrientation) {
    return verticalOrientation == AxisDirection.UP ? v0 : length - 1 - v0;
  }
}
