/*
 * Returns the output ROI moved by the integer offsets in parameters 1 and 2 at the same size, so
 * output pixel (x,y) reads input pixel (x+dx,y+dy).
 */
package com.luciad.internal.imaging.operator;

import java.awt.Rectangle;

/**
 * ROI function for an operator which shifts an image.
 */
public class ShiftRoiFunction implements ALinImageOperatorKernel.ROIFunction {
  @Override
  public Rectangle getROI(int aImageIndex, Rectangle aOutputROI, Object[] aParameterValues) {
    int cropX = (Integer) aParameterValues[1];
    int cropY = (Integer) aParameterValues[2];
    return new Rectangle(aOutputROI.x + cropX, aOutputROI.y + cropY, aOutputROI.width, aOutputROI.height);
  }
}
