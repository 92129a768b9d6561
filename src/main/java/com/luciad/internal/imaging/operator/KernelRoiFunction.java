/*
 * Grows the output ROI by the kernel size held in parameters 2 and 3, so each output pixel gets
 * its whole neighbourhood.
 */
package com.luciad.internal.imaging.operator;

import java.awt.Rectangle;

/**
 * ROI function for a standard 2-dimensional kernel image operator.
 */
public class KernelRoiFunction implements ALinImageOperatorKernel.ROIFunction {
  @Override
  public Rectangle getROI(int aImageIndex, Rectangle aOutputROI, Object[] aParameterValues) {
    int width = (Integer) aParameterValues[2];
    int height = (Integer) aParameterValues[3];
    // For example, a 3x3 kernel on ROI (10,10,5,5) gives (9,9,7,7).
    return new Rectangle(aOutputROI.x - width / 2, aOutputROI.y - height / 2, aOutputROI.width + (width - 1), aOutputROI.height + (height - 1));
  }
}
