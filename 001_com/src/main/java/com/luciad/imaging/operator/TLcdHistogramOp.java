package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdImage;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.operator.ALinBasicImageOperatorSupport;

/**
 * <p>
 * Computes histograms for the input image, using the number of bins given by binCount.
 * </p>
 * <h3>Operator parameter type</h3>
 * <p>
 * See {@link #getParameterDataType}.
 * </p>
 * <h3>Restrictions</h3>
 * <p>The input can be an arbitrary {@link com.luciad.imaging.ALcdImage}.</p>
 *
 * @see ALcdImageOperator
 */
public final class TLcdHistogramOp extends ALcdImageOperator {

  /**
   * Parameter type for histograms: the input image and the number of bins as an integer.
   */
  public static final TLcdDataType HISTOGRAM_FILTER_TYPE = createTypeBuilder("com.luciad", "histogram", TLcdDataObject.class)
                                                                                           .addInputProperty("inputImage", ALcdImage.IMAGE_DATA_TYPE)
                                                                                           .addInputProperty("binCount", TLcdCoreDataTypes.INTEGER_TYPE)
                                                                                           .createDataType();

  public static final TLcdDataProperty INPUT_IMAGE = HISTOGRAM_FILTER_TYPE.getDeclaredProperty("inputImage");

  public static final TLcdDataProperty BIN_COUNT = HISTOGRAM_FILTER_TYPE.getDeclaredProperty("binCount");

  /**
   * Shared histogram kernel, created once when the class loads.
   */
  private static final ALinImageOperatorKernel histogramKernel;

  static {
    histogramKernel = ALinImageOperatorKernel.createFromOpName("histogram");
  }

  private ALinBasicImageOperatorSupport operatorSupport;

  @Override
  public ALcdImage apply(ILcdDataObject aParameters) {
    // All parameter handling goes through the operator support instance.
    return operatorSupport.apply(this, aParameters);
  }
}
