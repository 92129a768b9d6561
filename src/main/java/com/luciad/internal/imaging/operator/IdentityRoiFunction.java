package com.luciad.internal.imaging.operator;

import java.awt.Rectangle;

/**
 * ROI function for an image filter which uses exactly the same ROI as the target image,
 * and not more.
 */
public class IdentityRoiFunction implements ALinImageOperatorKernel.ROIFunction {

  public static final ALinImageOperatorKernel.ROIFunction INSTANCE = new IdentityRoiFunction();

  /**
   * One instance is shared through INSTANCE.
   */
  private IdentityRoiFunction() {
  }

  @Override
  public Rectangle getROI(int aImageIndex, Rectangle aOutputROI, Object[] aParameterValues) {
    // Returns the caller's own Rectangle and not a copy, so changes by either side are visible to
    // the other.
    return aOutputROI;
  }

  @Override
  public int hashCode() {
    // All instances hash equally, in keeping with the default identity equals for the single
    // shared instance.
    return 0;
  }
}
