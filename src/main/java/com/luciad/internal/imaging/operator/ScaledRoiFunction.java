package com.luciad.internal.imaging.operator;

import com.luciad.imaging.ALcdBasicImage;

import java.awt.Rectangle;

/**
 * ROI function of the scale operation: computes the input ROI given an output ROI and scale factors.
 */
public class ScaledRoiFunction
    implements ALinImageOperatorKernel.ROIFunction {

  @Override
  public Rectangle getROI(int aImageIndex, Rectangle aOutputROI, Object[] aParameterValues) {
    ALcdBasicImage input = (ALcdBasicImage)aParameterValues[0];
    float scaleX = (Float)aParameterValues[1];
    float scaleY = (Float)aParameterValues[2];

    int inputWidth = input.getConfiguration().getWidth();
    // Rounding the scaled size means the effective factor can differ from the requested one; for
    // example width 100 at 0.333 gives 33, so the factor used below is 0.33.
    int outputWidth = Math.round(inputWidth * scaleX);
    int inputHeight = input.getConfiguration().getHeight();
    int outputHeight = Math.round(inputHeight * scaleY);

    // The actual scale factor might be slightly different if the scaled dimension rounds to a different integer than the desired pixel size would.
    scaleX = (float)outputWidth / inputWidth;
    scaleY = (float)outputHeight / inputHeight;

    // Work out the extra border that might be needed because of the scaling filter.
    float xOffset = aOutputROI.x == 0 ? 0 : -0.5f;
    float yOffset = aOutputROI.y == 0 ? 0 : -0.5f;

    // Solve each (input pixel + offset) * scale <= output pixel for input pixel, and round down.
    int x = (int)Math.floor(xOffset + aOutputROI.x / scaleX);
    int y = (int)Math.floor(yOffset + aOutputROI.y / scaleY);

    // Solve left + (width + offset) * scale = right (which is the smallest possible right whose floor will be right-left integer pixels after scaling) for width, and round up.
    int width = (int)Math.ceil(aOutputROI.getWidth() / scaleX + -xOffset * 4);
    int height = (int)Math.ceil(aOutputROI.getHeight() / scaleY + -yOffset * 4);

    // Make sure the computed ROI does not extend past the right and bottom edges of the source image.
    width = x + width > inputWidth ? inputWidth - x : width;
    height = y + height > inputHeight ? inputHeight - y : height;

    return new Rectangle(x, y, width, height);
  }
}
