package com.luciad.internal.imaging.operator;

import com.luciad.imaging.ALcdBasicImage;

import java.awt.Rectangle;

/**
 * Defines the ROI on both images: on the first, the ROI goes from 0 -> swipe X and on the second: swipe X -> number of columns.
 */
public class SwipeRoiFunction
    implements ALinImageOperatorKernel.ROIFunction {

  @Override
  public Rectangle getROI(int aImageIndex, Rectangle aOutputROI, Object[] aParameterValues) {
    // Image index 0 reads columns left of swipeX from the first image; any other index reads the
    // rest. Both rectangles take their size from the first image, so both inputs are assumed to
    // share its dimensions.
    ALcdBasicImage inputImage = (ALcdBasicImage)aParameterValues[0];
    ALcdBasicImage secondImage = (ALcdBasicImage)aParameterValues[1];
    // swipeX is used as is, so a value outside 0 to width yields a negative-width rectangle.
    int swipeX = (Integer)aParameterValues[2];
    if (aImageIndex == 0) {
      return new Rectangle(0, 0, swipeX, inputImage.getConfiguration().getHeight());
    } else {
      return new Rectangle(swipeX, 0, inputImage.getConfiguration().getWidth()-swipeX, inputImage.getConfiguration().getHeight());
    }
  }
}
