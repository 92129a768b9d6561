/*
 * Relates pixel regions of a composite image to the two source images it is built from. The
 * composite uses the first (input) image's pixel size, and computeCompositeDimension lays it out
 * by snapping the second image's bounds to that pixel grid and uniting them with the input's
 * bounds. getROI reuses that layout to map an output ROI back to a pixel rectangle of either
 * source. getInputPixelRect and getSecondPixelRect give where each source sits inside a finished
 * composite. Model y grows upward while pixel rows grow downward, so each conversion flips the
 * vertical axis.
 */
package com.luciad.internal.imaging.operator;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.util.TLinMath;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * ROI function for the composite image operator.
 */
public class CompositeRoiFunction implements ALinImageOperatorKernel.ROIFunction {

  /**
   * Parameters 0 and 1 must be the two images. Index 0 selects the input image and any other index
   * selects the second image. The output ROI, given in composite pixels, becomes model bounds, is
   * clipped to the chosen image's bounds, and is turned back into that image's pixels, rounded
   * outward.
   */
  @Override
  public Rectangle getROI(int aImageIndex, Rectangle aOutputROI, Object[] aParameterValues) {
    ALcdBasicImage inputImage = (ALcdBasicImage) aParameterValues[0];
    ALcdBasicImage secondImage = (ALcdBasicImage) aParameterValues[1];
    ILcdBounds bounds1 = inputImage.getBounds();

    // Extend the bounds of the second image
    ILcd2DEditableBounds bounds2Extended = TLinImageOperatorUtil.cloneAs2DEditableBounds(secondImage);
    ILcd2DEditableBounds fullBounds = TLinImageOperatorUtil.cloneAs2DEditableBounds(bounds1);
    // Changes both copies in place: bounds2Extended snaps outward to the input's pixel grid and
    // fullBounds becomes the union of the two, which is why copies are passed. Only the returned
    // height is used below.
    Dimension compositeDimensions = computeCompositeDimension(inputImage, secondImage, fullBounds, bounds2Extended, null);

    // Compute meter per pixel of first image
    double spatialPerX1 = bounds1.getWidth() / inputImage.getConfiguration().getWidth();
    double spatialPerY1 = bounds1.getHeight() / inputImage.getConfiguration().getHeight();

    // Set the model space bounds for the output ROI
    ILcd2DEditableBounds outputBounds = fullBounds.cloneAs2DEditableBounds();
    double spatialX = spatialPerX1 * aOutputROI.x + fullBounds.getLocation().getX();
    // Rows count down from the top, so the ROI's bottom edge is measured from the composite's
    // bottom. For example, composite height 80, ROI y 20 and height 10 put the bottom 50 pixels
    // above the lower edge.
    double spatialY = spatialPerY1 * (compositeDimensions.getHeight() - aOutputROI.getY() - aOutputROI.getHeight()) + fullBounds.getLocation().getY();
    outputBounds.move2D(spatialX, spatialY);
    outputBounds.setWidth(spatialPerX1 * aOutputROI.getWidth());
    outputBounds.setHeight(spatialPerY1 * aOutputROI.getHeight());

    // Intersect the output ROI with the relevant image bounds
    int imageHeight;
    double x;
    double y;
    double spatialPerX;
    double spatialPerY;
    if (aImageIndex == 0) {
      outputBounds.setTo2DIntersection(bounds1);
      imageHeight = inputImage.getConfiguration().getHeight();
      x = bounds1.getLocation().getX();
      y = bounds1.getLocation().getY();
      spatialPerX = spatialPerX1;
      spatialPerY = spatialPerY1;
    } else {
      outputBounds.setTo2DIntersection(bounds2Extended);
      imageHeight = secondImage.getConfiguration().getHeight();
      ILcdBounds bounds2 = secondImage.getBounds();
      x = bounds2.getLocation().getX();
      y = bounds2.getLocation().getY();
      // The second image keeps its own resolution, derived from its original bounds rather than
      // the pixel-aligned extended bounds.
      spatialPerX = bounds2.getWidth() / secondImage.getConfiguration().getWidth();
      spatialPerY = bounds2.getHeight() / secondImage.getConfiguration().getHeight();
    }

    // Compute pixel bounds
    double minX = (outputBounds.getLocation().getX() - x) / spatialPerX;
    // Flips back to top-down rows by subtracting, from the image height, the pixel distance of the
    // clipped top edge above the image's bottom.
    double minY = imageHeight - ((outputBounds.getLocation().getY() - y + outputBounds.getHeight()) / spatialPerY);
    double width = outputBounds.getWidth() / spatialPerX;
    double height = outputBounds.getHeight() / spatialPerY;
    double maxX = minX + width;
    double maxY = minY + height;

    // Floors the start and ceils the end so that partly covered pixels are included; for example,
    // the span 2.3..5.6 becomes 2..6, a width of 4.
    minX = Math.floor(minX);
    minY = Math.floor(minY);
    maxX = Math.ceil(maxX);
    maxY = Math.ceil(maxY);

    width = maxX - minX;
    height = maxY - minY;

    return new Rectangle((int) minX, (int) minY, (int) width, (int) height);
  }

  /**
   * Sizes the composite on the input image's pixel grid. It changes both bounds arguments: the
   * second bounds grow outward to whole input pixels counted from the input's lower-left corner,
   * and the full bounds become the union of the two. When the rectangle is not null, it receives
   * the second image's extent in input pixels.
   */
  public static Dimension computeCompositeDimension(ALcdBasicImage aInputImage, ALcdBasicImage aSecondImage, ILcd2DEditableBounds aFullBoundsSFCT, ILcd2DEditableBounds aSecondExtendedBoundsSFCT, Rectangle aSecondExtendedRectangleSFCT) {
    ALcdBasicImage.Configuration inputCfg = aInputImage.getConfiguration();
    ILcd2DEditableBounds inputBounds = TLinImageOperatorUtil.cloneAs2DEditableBounds(inputCfg.getBounds());

    // Compute the meter per pixel
    double spatialPerX = inputBounds.getWidth() / inputCfg.getWidth();
    double spatialPerY = inputBounds.getHeight() / inputCfg.getHeight();

    // Use the lower left corner of the input image as reference
    double refX = inputBounds.getLocation().getX();
    double refY = inputBounds.getLocation().getY();

    // Extend the extended composite bounds as to have a size that is an integer amount of pixels of the input image
    // Note: compute this with respect to the reference in order to avoid the effects of floating point inaccuracies
    double secondNumPixelsToLeft = Math.floor(((aSecondExtendedBoundsSFCT.getLocation().getX() - refX) / spatialPerX));
    double secondNumPixelsToBottom = Math.floor(((aSecondExtendedBoundsSFCT.getLocation().getY() - refY) / spatialPerY));
    // For example, with the input's left edge at 0 and 2 units per pixel, a second image spanning
    // x 3 to 9 floors to pixel 1 and ceils to pixel 5, so its bounds grow to span 2 to 10.
    double secondNumPixelsToRight = Math.ceil(((aSecondExtendedBoundsSFCT.getLocation().getX() + aSecondExtendedBoundsSFCT.getWidth() - refX) / spatialPerX));
    double secondNumPixelsToTop = Math.ceil(((aSecondExtendedBoundsSFCT.getLocation().getY() + aSecondExtendedBoundsSFCT.getHeight() - refY) / spatialPerY));

    // Extend the bounds
    aSecondExtendedBoundsSFCT.setToIncludePoint2D(refX + secondNumPixelsToLeft * spatialPerX, refY + secondNumPixelsToBottom * spatialPerY);
    aSecondExtendedBoundsSFCT.setToIncludePoint2D(refX + secondNumPixelsToRight * spatialPerX, refY + secondNumPixelsToTop * spatialPerY);

    if (aSecondExtendedRectangleSFCT != null) {
      // A left edge before the input's left edge gives x 0. A top edge above the input's top gives
      // y 0. Otherwise y counts rows down from the input's top.
      aSecondExtendedRectangleSFCT.x = (secondNumPixelsToLeft < 0.0) ? 0 : (int) secondNumPixelsToLeft;
      aSecondExtendedRectangleSFCT.y = (secondNumPixelsToTop > inputCfg.getHeight()) ? 0 : inputCfg.getHeight() - (int) secondNumPixelsToTop;
      aSecondExtendedRectangleSFCT.width = (int) (secondNumPixelsToRight - secondNumPixelsToLeft);
      aSecondExtendedRectangleSFCT.height = (int) (secondNumPixelsToTop - secondNumPixelsToBottom);
    }

    // Compute the dimension of the full composite image
    aFullBoundsSFCT.setTo2DUnion(aSecondExtendedBoundsSFCT);
    // Both united bounds already lie on the pixel grid, so rounding only absorbs floating point
    // error that truncation could turn into a lost pixel.
    int newPixelWidth = (int) Math.round(aFullBoundsSFCT.getWidth() / spatialPerX);
    int newPixelHeight = (int) Math.round(aFullBoundsSFCT.getHeight() / spatialPerY);

    return new Dimension(newPixelWidth, newPixelHeight);
  }

  /**
   * Finds where the input image lies inside the composite, in composite pixels with rows counted
   * down from the composite's top, using the input's resolution. Edge offsets are rounded to the
   * nearest pixel and clamped so the start lies in 0..size-1 and the end in 1..size.
   */
  public static Rectangle getInputPixelRect(ALcdBasicImage aComposite, ALcdBasicImage aInputImage) {
    ALcdBasicImage.Configuration compositeCfg = aComposite.getConfiguration();
    ALcdBasicImage.Configuration inputCfg = aInputImage.getConfiguration();
    ILcdBounds compositeBounds = compositeCfg.getBounds();
    ILcdBounds inputBounds = inputCfg.getBounds();

    double spatialPerX = inputBounds.getWidth() / inputCfg.getWidth();
    double spatialPerY = inputBounds.getHeight() / inputCfg.getHeight();
    double modelDx0 = inputBounds.getLocation().getX() - compositeBounds.getLocation().getX();
    // The gap from the composite's top down to the input's top gives the first row, and the gap
    // computed below, down to the input's bottom, gives the row just past it.
    double modelDy0 = compositeBounds.getLocation().getY() + compositeBounds.getHeight() - inputBounds.getLocation().getY() - inputBounds.getHeight();
    double modelDx1 = (inputBounds.getLocation().getX() + inputBounds.getWidth()) - compositeBounds.getLocation().getX();
    double modelDy1 = (compositeBounds.getLocation().getY() + compositeBounds.getHeight()) - inputBounds.getLocation().getY();

    int pixelDx0 = TLinMath.clamp((int) Math.round(modelDx0 / spatialPerX), 0, compositeCfg.getWidth() - 1);
    int pixelDy0 = TLinMath.clamp((int) Math.round(modelDy0 / spatialPerY), 0, compositeCfg.getHeight() - 1);
    int pixelDx1 = TLinMath.clamp((int) Math.round(modelDx1 / spatialPerX), 1, compositeCfg.getWidth());
    int pixelDy1 = TLinMath.clamp((int) Math.round(modelDy1 / spatialPerY), 1, compositeCfg.getHeight());

    return new Rectangle(pixelDx0, pixelDy0, pixelDx1 - pixelDx0, pixelDy1 - pixelDy0);
  }

  /**
   * Does the same mapping for the second image, still measured in input-resolution pixels. Because
   * the second image's edges need not fall on that grid, starts are floored and ends ceiled with a
   * 1e-6 tolerance so partly covered pixels are included.
   */
  public static Rectangle getSecondPixelRect(ALcdBasicImage aComposite, ALcdBasicImage aInputImage, ALcdBasicImage aSecondImage) {
    ALcdBasicImage.Configuration compositeCfg = aComposite.getConfiguration();
    ALcdBasicImage.Configuration inputCfg = aInputImage.getConfiguration();
    ALcdBasicImage.Configuration secondCfg = aSecondImage.getConfiguration();
    ILcdBounds compositeBounds = compositeCfg.getBounds();
    ILcdBounds inputBounds = inputCfg.getBounds();
    ILcdBounds secondBounds = secondCfg.getBounds();

    double spatialPerX = inputBounds.getWidth() / inputCfg.getWidth();
    double spatialPerY = inputBounds.getHeight() / inputCfg.getHeight();
    double modelDx0 = secondBounds.getLocation().getX() - compositeBounds.getLocation().getX();
    double modelDy0 = compositeBounds.getLocation().getY() + compositeBounds.getHeight() - secondBounds.getLocation().getY() - secondBounds.getHeight();
    double modelDx1 = (secondBounds.getLocation().getX() + secondBounds.getWidth()) - compositeBounds.getLocation().getX();
    double modelDy1 = (compositeBounds.getLocation().getY() + compositeBounds.getHeight()) - secondBounds.getLocation().getY();

    int pixelDx0 = TLinMath.clamp(TLinImageOperatorUtil.floorWithTolerance(modelDx0 / spatialPerX, 1e-6), 0, compositeCfg.getWidth() - 1);
    int pixelDy0 = TLinMath.clamp(TLinImageOperatorUtil.floorWithTolerance(modelDy0 / spatialPerY, 1e-6), 0, compositeCfg.getHeight() - 1);
    int pixelDx1 = TLinMath.clamp(TLinImageOperatorUtil.ceilWithTolerance(modelDx1 / spatialPerX, 1e-6), 1, compositeCfg.getWidth());
    int pixelDy1 = TLinMath.clamp(TLinImageOperatorUtil.ceilWithTolerance(modelDy1 / spatialPerY, 1e-6), 1, compositeCfg.getHeight());

    return new Rectangle(pixelDx0, pixelDy0, pixelDx1 - pixelDx0, pixelDy1 - pixelDy0);
  }
}
