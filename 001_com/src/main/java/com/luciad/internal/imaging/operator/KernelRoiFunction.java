package com.luciad.internal.imaging.operator;

import java.awt.Rectangle;

/**
 * A {@link ALinImageOperatorKernel.ROIFunction} for when the output of an operator is the same size as the input,
 * but the operation requires a neighbourhood of each pixel to be considered.
 */
public class KernelRoiFunction implements ALinImageOperatorKernel.ROIFunction {

  @Override
  public Rectangle getROI(int aImageIndex, Rectangle aOutputROI, Object[] aParameterValues) {
    // Parameter values 1 and 2 are the neighbourhood width and height in pixels.
    int width = (Integer) aParameterValues[1];
    int height = (Integer) aParameterValues[2];
    // Grows the ROI by the neighbourhood; e.g. a 3x3 kernel gives x-1 and width+2, an even 4-wide
    // kernel x-2 and width+3.
    return new Rectangle(
        aOutputROI.x - width / 2,
        aOutputROI.y - height / 2,
        aOutputROI.width + (width - 1),
        aOutputROI.height + (height - 1)
    );
  }
}
