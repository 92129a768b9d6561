/*
 * Maps an output ROI to the input rectangle it needs by shifting it by the offsets in parameters 1
 * and 2 and clamping it to the bounds of the input image in parameter 0.
 */
package com.luciad.internal.imaging.operator;

import com.luciad.imaging.ALcdBasicImage;

import java.awt.Rectangle;

/**
 * ROI function for an operator which expands the given ROI, clamped at the image border.
 */
public class ExpandClampedRoiFunction implements ALinImageOperatorKernel.ROIFunction {
  @Override
  public Rectangle getROI(int aImageIndex, Rectangle aOutputROI, Object[] aParameterValues) {
    ALcdBasicImage inputImage = (ALcdBasicImage) aParameterValues[0];
    ALcdBasicImage.Configuration inCfg = inputImage.getConfiguration();

    int inToExpandedDx = (Integer) aParameterValues[1];
    int inToExpandedDy = (Integer) aParameterValues[2];

    int x = Math.max(0, aOutputROI.x + inToExpandedDx);
    int y = Math.max(0, aOutputROI.y + inToExpandedDy);
    // Width runs to the clamped right edge. For example, input width 100, ROI x 90 and width 20
    // with offset 5 give x 95, a right edge of min(100, 115) = 100, and width 5.
    int width = Math.min(inCfg.getWidth(), aOutputROI.x + aOutputROI.width + inToExpandedDx) - x;
    int height = Math.min(inCfg.getHeight(), aOutputROI.y + aOutputROI.height + inToExpandedDy) - y;

    return new Rectangle(x, y, width, height);
  }
}
