package com.luciad.internal.imaging.operator;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.util.TLinMath;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * A {@link ALinImageOperatorKernel.ROIFunction} for when two images need to be combined into a single output image,
 * which may be of different size than either or both of the input images.
 */
public class CompositeRoiFunction implements ALinImageOperatorKernel.ROIFunction {
  @Override
  public Rectangle getROI(int aImageIndex, Rectangle aOutputROI, Object[] aParameterValues) {
    // Expects the first image at index 0 and the second at index 1 of the parameter values.
    ALcdBasicImage inputImage = (ALcdBasicImage) aParameterValues[0];
    ALcdBasicImage secondImage = (ALcdBasicImage) aParameterValues[1];

    // Fetch spatial bounds.
    ILcdBounds bounds1 = inputImage.getBounds();
    // Working copies, since computeCompositeDimension grows both bounds in place.
    ILcd2DEditableBounds bounds2Extended = TLinImageOperatorUtil.cloneAs2DEditableBounds(secondImage);
    ILcd2DEditableBounds fullBounds = TLinImageOperatorUtil.cloneAs2DEditableBounds(bounds1);

    // Compute composite dimension in SFCT.
    Dimension compositeDimensions = computeCompositeDimension(inputImage, secondImage, fullBounds, bounds2Extended, null);

    // calculate spatial dimension of each pixel of the image
    double spatialPerX1 = bounds1.getWidth() / inputImage.getConfiguration().getWidth();
    double spatialPerY1 = bounds1.getHeight() / inputImage.getConfiguration().getHeight();

    // Starts from the composite bounds, then is moved and resized to the ROI's spatial footprint.
    ILcd2DEditableBounds outputBounds = fullBounds.cloneAs2DEditableBounds();

    // APPLY: bring the roi to SFCT
    // calculate the roi in SFCT
    double spatialX = spatialPerX1 * aOutputROI.x + fullBounds.getLocation().getX();
    // Pixel rows count from the top, so flip the y axis.
    double spatialY = spatialPerY1 * (compositeDimensions.getHeight() - aOutputROI.getY() - aOutputROI.getHeight()) + fullBounds.getLocation().getY();
    outputBounds.move2D(spatialX, spatialY);
    outputBounds.setWidth(spatialPerX1 * aOutputROI.getWidth());
    outputBounds.setHeight(spatialPerY1 * aOutputROI.getHeight());

    // Compute roi as pixel of input image.
    int imageHeight;
    double x;
    double y;
    double spatialPerX;
    double spatialPerY;
    // Any index other than 0 is treated as the second image.
    if (aImageIndex == 0) {
      // GET Roi for first image
      // Get the intersection of the outputbounds and the bounds of the first image
      outputBounds.setTo2DIntersection(bounds1);
      imageHeight = inputImage.getConfiguration().getHeight();
      x = bounds1.getLocation().getX();
      y = bounds1.getLocation().getY();
      spatialPerX = spatialPerX1;
      spatialPerY = spatialPerY1;
    } else {
      // GET Roi for second image
      // Get the intersection of the outputbounds and the bounds of the second image
      outputBounds.setTo2DIntersection(bounds2Extended);
      imageHeight = secondImage.getConfiguration().getHeight();
      ILcdBounds bounds2 = secondImage.getBounds();
      x = bounds2.getLocation().getX();
      y = bounds2.getLocation().getY();
      // The second image uses its own pixel size taken from its original bounds.
      spatialPerX = bounds2.getWidth() / secondImage.getConfiguration().getWidth();
      spatialPerY = bounds2.getHeight() / secondImage.getConfiguration().getHeight();
    }

    // Convert the intersected bounds to pixel coordinates of the selected image.
    double minX = (outputBounds.getLocation().getX() - x) / spatialPerX;
    // Flip the y axis back to pixel rows counted from the top.
    double minY = imageHeight - (outputBounds.getLocation().getY() - y + outputBounds.getHeight()) / spatialPerY;
    double width = outputBounds.getWidth() / spatialPerX;
    double height = outputBounds.getHeight() / spatialPerY;
    double maxX = minX + width;
    double maxY = minY + height;

    // Floors the start and ceils the end so partially covered pixels are included; e.g. 2.3..5.6
    // becomes 2..6, width 4.
    minX = Math.floor(minX);
    minY = Math.floor(minY);
    maxX = Math.ceil(maxX);
    maxY = Math.ceil(maxY);
    width = maxX - minX;
    height = maxY - minY;
    return new Rectangle((int) minX, (int) minY, (int) width, (int) height);
  }

  /**
   * Grows aSecondExtendedBoundsSFCT to whole pixels of the first image's grid and, if the second
   * image sticks out, grows aFullBoundsSFCT to the union; aSecondExtendedRectangleSFCT may be
   * null.
   */
  public static Dimension computeCompositeDimension(ALcdBasicImage aInputImage, ALcdBasicImage aSecondImage,
                                                    ILcd2DEditableBounds aFullBoundsSFCT,
                                                    ILcd2DEditableBounds aSecondExtendedBoundsSFCT,
                                                    Rectangle aSecondExtendedRectangleSFCT) {

    // Compute floor and ceil values in SFCT of aSecondExtendedBoundsSFCT:
    // for the minimum values, always floor; for the maximum values, always ceil, both with tolerance.

    ALcdBasicImage.Configuration inputCfg = aInputImage.getConfiguration();
    ILcd2DEditableBounds inputBounds = TLinImageOperatorUtil.cloneAs2DEditableBounds(inputCfg.getBounds());
    double refX = inputBounds.getLocation().getX();
    double refY = inputBounds.getLocation().getY();
    double refWidth = inputBounds.getWidth();
    double refHeight = inputBounds.getHeight();
    int refPixelWidth = inputCfg.getWidth();
    int refPixelHeight = inputCfg.getHeight();

    // Calculate spatial dimension of each pixel of the images.
    double spatialPerX = refWidth / refPixelWidth;
    double spatialPerY = refHeight / refPixelHeight;

    // Compute the number of pixels to the left/bottom/right/top, based on aSecondExtendedBoundsSFCT.
    int secondNumPixelsToLeft = TLinImageOperatorUtil.floorWithTolerance((aSecondExtendedBoundsSFCT.getLocation().getX() - refX) / spatialPerX, 1e-6);
    int secondNumPixelsToBottom = TLinImageOperatorUtil.floorWithTolerance((aSecondExtendedBoundsSFCT.getLocation().getY() - refY) / spatialPerY, 1e-6);
    int secondNumPixelsToRight = TLinImageOperatorUtil.ceilWithTolerance((aSecondExtendedBoundsSFCT.getLocation().getX() + aSecondExtendedBoundsSFCT.getWidth() - refX) / spatialPerX, 1e-6);
    int secondNumPixelsToTop = TLinImageOperatorUtil.ceilWithTolerance((aSecondExtendedBoundsSFCT.getLocation().getY() + aSecondExtendedBoundsSFCT.getHeight() - refY) / spatialPerY, 1e-6);

    // Update bounds of second image in SFCT.
    boolean xContained = secondNumPixelsToLeft >= 0 && secondNumPixelsToRight <= refPixelWidth;
    boolean yContained = secondNumPixelsToBottom >= 0 && secondNumPixelsToTop <= refPixelHeight;
    aSecondExtendedBoundsSFCT.setToIncludePoint2D(refX + secondNumPixelsToLeft * spatialPerX, refY + secondNumPixelsToBottom * spatialPerY);
    aSecondExtendedBoundsSFCT.setToIncludePoint2D(refX + secondNumPixelsToRight * spatialPerX, refY + secondNumPixelsToTop * spatialPerY);

    // Update rectangle if needed.
    if (aSecondExtendedRectangleSFCT != null) {
      aSecondExtendedRectangleSFCT.x = secondNumPixelsToLeft < 0 ? 0 : secondNumPixelsToLeft;
      // Pixel rows count from the top, so y is the distance from the top edge, or 0 when the
      // second image reaches above it.
      aSecondExtendedRectangleSFCT.y = secondNumPixelsToTop > refPixelHeight ? 0 : refPixelHeight - secondNumPixelsToTop;
      aSecondExtendedRectangleSFCT.width = secondNumPixelsToRight - secondNumPixelsToLeft;
      aSecondExtendedRectangleSFCT.height = secondNumPixelsToTop - secondNumPixelsToBottom;
    }

    // Calculate new pixel dimensions, if the second image falls (partly) outside the first image bounds.
    int newPixelWidth;
    int newPixelHeight;
    if (xContained && yContained) {
      newPixelWidth = refPixelWidth;
      newPixelHeight = refPixelHeight;
    } else {
      // Update bounds with expanded second image
      aFullBoundsSFCT.setTo2DUnion(aSecondExtendedBoundsSFCT);

      // Compute the pixel size of dst image.
      newPixelWidth = (int) Math.round(aFullBoundsSFCT.getWidth() / spatialPerX);
      newPixelHeight = (int) Math.round(aFullBoundsSFCT.getHeight() / spatialPerY);
    }

    // Return new image dimension.
    return new Dimension(newPixelWidth, newPixelHeight);
  }

  // Compute the left/bottom/right/top offsets of the first image, based on the cropped composite image.
  public static Rectangle computeInputRectangle(ALcdBasicImage aComposite, ALcdBasicImage aInputImage) {
    ALcdBasicImage.Configuration compositeCfg = aComposite.getConfiguration();
    ALcdBasicImage.Configuration inputCfg = aInputImage.getConfiguration();

    ILcdBounds compositeBounds = compositeCfg.getBounds();
    ILcdBounds inputBounds = inputCfg.getBounds();

    double spatialPerX = inputBounds.getWidth() / inputCfg.getWidth();
    double spatialPerY = inputBounds.getHeight() / inputCfg.getHeight();

    double modelDx0 = inputBounds.getLocation().getX() - compositeBounds.getLocation().getX();
    // Measured down from the composite's top edge, because pixel rows count from the top.
    double modelDy0 = compositeBounds.getLocation().getY() + compositeBounds.getHeight() - inputBounds.getLocation().getY() - inputBounds.getHeight();
    double modelDx1 = inputBounds.getLocation().getX() + inputBounds.getWidth() - compositeBounds.getLocation().getX();
    double modelDy1 = compositeBounds.getLocation().getY() + compositeBounds.getHeight() - inputBounds.getLocation().getY();

    // Clamped so the rectangle stays inside the composite with at least one pixel in each
    // direction.
    int pixelDx0 = TLinMath.clamp((int) Math.round(modelDx0 / spatialPerX), 0, compositeCfg.getWidth() - 1);
    int pixelDy0 = TLinMath.clamp((int) Math.round(modelDy0 / spatialPerY), 0, compositeCfg.getHeight() - 1);
    int pixelDx1 = TLinMath.clamp((int) Math.round(modelDx1 / spatialPerX), 1, compositeCfg.getWidth());
    int pixelDy1 = TLinMath.clamp((int) Math.round(modelDy1 / spatialPerY), 1, compositeCfg.getHeight());

    return new Rectangle(pixelDx0, pixelDy0, pixelDx1 - pixelDx0, pixelDy1 - pixelDy0);
  }

  // Compute the left/bottom/right/top offsets of the second image, based on the cropped composite image.
  public static Rectangle computeSecondInputRectangle(ALcdBasicImage aComposite, ALcdBasicImage aInputImage, ALcdBasicImage aSecondImage) {
    ALcdBasicImage.Configuration compositeCfg = aComposite.getConfiguration();
    ALcdBasicImage.Configuration inputCfg = aInputImage.getConfiguration();
    ALcdBasicImage.Configuration secondCfg = aSecondImage.getConfiguration();

    ILcdBounds compositeBounds = compositeCfg.getBounds();
    ILcdBounds inputBounds = inputCfg.getBounds();
    ILcdBounds secondBounds = secondCfg.getBounds();

    // Uses the first image's pixel size, the grid of the composite.
    double spatialPerX = inputBounds.getWidth() / inputCfg.getWidth();
    double spatialPerY = inputBounds.getHeight() / inputCfg.getHeight();

    double modelDx0 = secondBounds.getLocation().getX() - compositeBounds.getLocation().getX();
    double modelDy0 = compositeBounds.getLocation().getY() + compositeBounds.getHeight() - secondBounds.getLocation().getY() - secondBounds.getHeight();
    double modelDx1 = secondBounds.getLocation().getX() + secondBounds.getWidth() - compositeBounds.getLocation().getX();
    double modelDy1 = compositeBounds.getLocation().getY() + compositeBounds.getHeight() - secondBounds.getLocation().getY();
    // Floors the start and ceils the end with tolerance, so partial pixels of the second image are
    // covered.
    int pixelDx0 = TLinMath.clamp(TLinImageOperatorUtil.floorWithTolerance(modelDx0 / spatialPerX, 1e-6), 0, compositeCfg.getWidth() - 1);
    int pixelDy0 = TLinMath.clamp(TLinImageOperatorUtil.floorWithTolerance(modelDy0 / spatialPerY, 1e-6), 0, compositeCfg.getHeight() - 1);
    int pixelDx1 = TLinMath.clamp(TLinImageOperatorUtil.ceilWithTolerance(modelDx1 / spatialPerX, 1e-6), 1, compositeCfg.getWidth());
    int pixelDy1 = TLinMath.clamp(TLinImageOperatorUtil.ceilWithTolerance(modelDy1 / spatialPerY, 1e-6), 1, compositeCfg.getHeight());

    return new Rectangle(pixelDx0, pixelDy0, pixelDx1 - pixelDx0, pixelDy1 - pixelDy0);
  }
}
