package com.luciad.internal.imaging.operator;

import java.awt.Rectangle;

/**
 * ROI function for an operator which offsets the given ROI.
 */
public class OffsetRoiFunction implements ALinImageOperatorKernel.ROIFunction {
  @Override
  public Rectangle getROI(int aImageIndex, Rectangle aOutputROI, Object[] aParameterValues) {
    // Parameters 1 and 2 hold the offset that is added to the output ROI to get the input ROI; the
    // size stays the same.
    int expandX = (Integer) aParameterValues[1];
    int expandY = (Integer) aParameterValues[2];
    return new Rectangle(aOutputROI.x + expandX, aOutputROI.y + expandY, aOutputROI.width, aOutputROI.height);
  }
}
