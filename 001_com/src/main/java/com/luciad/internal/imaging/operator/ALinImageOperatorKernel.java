package com.luciad.internal.imaging.operator;

import com.luciad.internal.imaging.image.TLinFilteredImage;

import java.awt.Rectangle;
import java.awt.image.RenderedImage;

/**
 * Represents the "kernel" of an image operator: the atomic image transformation, with hooks for its
 * region of interest computation and its JAI implementation. Only subclasses of the filter package's
 * kernel class may be instantiated.
 */
public abstract class ALinImageOperatorKernel {

  protected ALinImageOperatorKernel() {
    // Rejects any subclass that does not also extend the filter package's kernel class, so the
    // cast in createOutputImage holds.
    if (!(com.luciad.internal.imaging.filter.ALinImageOperatorKernel.class.isAssignableFrom(getClass()))) {
      throw new IllegalArgumentException(ALinImageOperatorKernel.class.getSimpleName() + " is not a user implementable class");
    }
  }

  /**
   * Returns the kernel name.
   */
  public abstract String getName();

  /**
   * Returns the function that computes the input ROI for a given output ROI.
   */
  public abstract ROIFunction getROIFunction();

  /**
   * Returns the JAI implementation of the kernel.
   */
  public abstract JAIImplementation getJAIImplementation();

  public static interface ROIFunction {
    /**
     * Computes the input ROI for a given output ROI.
     */
    Rectangle getROI(int aImageIndex, Rectangle aOutputROI, Object[] aParameterValues);
  }

  public static interface JAIImplementation {
    RenderedImage createRenderedImage(TLinFilteredImage aImage, Object[] aParameterValues, JAIProcessor aProcessor);
  }

  public interface JAIProcessor {
  }
}
