package com.luciad.internal.imaging.operator;

import java.awt.Rectangle;

/**
 * A {@link ALinImageOperatorKernel.ROIFunction} for when the output of an operator is always the same size as the input,
 * and the operator requires only the pixel from its input.
 */
public class IdentityRoiFunction implements ALinImageOperatorKernel.ROIFunction {
  /**
   * Stateless, so one shared instance suffices and the constructor is private.
   */
  public static final ALinImageOperatorKernel.ROIFunction IDENTITY = new IdentityRoiFunction();

  private IdentityRoiFunction() {
  }

  @Override
  public Rectangle getROI(int aImageIndex, Rectangle aOutputROI, Object[] aParameterValues) {
    return aOutputROI;
  }

  @Override
  public int hashCode() {
    return 0;
  }
}
