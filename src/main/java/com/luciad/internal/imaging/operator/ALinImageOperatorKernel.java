package com.luciad.internal.imaging.operator;

import com.luciad.internal.imaging.filter.TLinOperatorKernel;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * An image operator kernel class.
 *
 * Instances of this class can only be created using
 * the {@link #create(String, ALinImageOperatorKernel.ROIFunction, String)} method.
 */
public abstract class ALinImageOperatorKernel {
  /**
   * ROI function for this filter. This method calculates the ROIs of input images.
   */
  public static interface ROIFunction {
    /**
     * Calculates the ROI of a certain input image of the filter.
     * @param aImageIndex index of the input image for which the ROI is being calculated
     * @param aOutputROI the ROI of the output image of the filter
     * @param aParameterValues the parameters that have been set on the filter
     * @return the ROI of the image to be calculated (in pixels)
     * that is necessary to calculate the given output ROI.
     */
    Rectangle getROI(int aImageIndex, Rectangle aOutputROI, Object[] aParameterValues);
  }

  protected ALinImageOperatorKernel() {
    // Only subclasses of the filter package's kernel class pass this check, so outside code that
    // extends this class directly fails at construction.
    if (!com.luciad.internal.imaging.filter.ALinImageOperatorKernel.class.isAssignableFrom(getClass())) {
      throw new IllegalArgumentException(ALinImageOperatorKernel.class.getSimpleName() + " is not a user implementable class");
    }
  }

  public abstract String getName();

  public abstract ROIFunction getROIFunction();

  /**
   * Creation goes through the operator kernel compiler, which parses the given source code; parse
   * or read failures surface as IOException.
   */
  public static ALinImageOperatorKernel create(String aName, ROIFunction aROIFunction, String aSourceCode) throws IOException {
    return TLinOperatorKernel.createFromSourceCode(aName, aSourceCode, aROIFunction);
  }
}
