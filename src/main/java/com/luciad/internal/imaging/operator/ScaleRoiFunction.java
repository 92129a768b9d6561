package com.luciad.internal.imaging.operator;

import com.luciad.imaging.ALcdBasicImage;

import java.awt.Rectangle;

/**
 * A {@link ALinImageOperatorKernel.ROIFunction} for when the size of the output is different from the size of the input.
 */
public class ScaleRoiFunction implements ALinImageOperatorKernel.ROIFunction {

  @Override
  public Rectangle getROI(int aImageIndex, Rectangle aOutputROI, Object[] aParameterValues) {

    ALcdBasicImage input = (ALcdBasicImage) aParameterValues[0];
    float scaleX = (Float) aParameterValues[1];
    float scaleY = (Float) aParameterValues[2];

    int inputWidth = input.getConfiguration().getWidth();
    // Output size is rounded to whole pixels, then the effective scale is recomputed from it so
    // ROI mapping matches the real output.
    int outputWidth = Math.round(inputWidth * scaleX);
    int inputHeight = input.getConfiguration().getHeight();
    int outputHeight = Math.round(inputHeight * scaleY);

    scaleX = ((float) outputWidth) / inputWidth;
    scaleY = ((float) outputHeight) / inputHeight;


    // full pixels -> no offset
    // partial pixel -> offset with half a pixel (in target space)
    float xOffset = (aOutputROI.x == 0) ? 0f : -0.5f;
    float yOffset = (aOutputROI.y == 0) ? 0f : -0.5f;

    int x = (int) Math.floor(xOffset + aOutputROI.x / scaleX);
    int y = (int) Math.floor(yOffset + aOutputROI.y / scaleY);
    // With a nonzero offset, two extra input pixels are added as margin for interpolation.
    int width = (int) Math.ceil(aOutputROI.getWidth() / scaleX + (-xOffset * 4f));
    int height = (int) Math.ceil(aOutputROI.getHeight() / scaleY + (-yOffset * 4f));

    // clamp to the input image when the output ROI lies within the output image
    if (aOutputROI.x >= 0 && (aOutputROI.x + aOutputROI.getWidth() <= outputWidth)) {
      width = (x + width > inputWidth) ? inputWidth - x : width;
    }
    if (aOutputROI.y >= 0 && (aOutputROI.y + aOutputROI.getHeight() <= outputHeight)) {
      height = (y + height > inputHeight) ? inputHeight - y : height;
    }
    return new Rectangle(x, y, width, height);
  }
}
