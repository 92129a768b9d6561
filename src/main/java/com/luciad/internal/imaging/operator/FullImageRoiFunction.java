package com.luciad.internal.imaging.operator;

import com.luciad.imaging.ALcdBasicImage;

import java.awt.Rectangle;

/**
 * ROI function for an image filter which should use the full image as input.
 */
public class FullImageRoiFunction implements ALinImageOperatorKernel.ROIFunction {
  @Override
  public Rectangle getROI(int aImageIndex, Rectangle aOutputROI, Object[] aParameterValues) {
    ALcdBasicImage inputImage = (ALcdBasicImage) aParameterValues[0];

    // The output ROI is ignored, so every request reads the whole first input image whatever the
    // image index.
    return new Rectangle(0, 0, inputImage.getConfiguration().getWidth(), inputImage.getConfiguration().getHeight());
  }
}
