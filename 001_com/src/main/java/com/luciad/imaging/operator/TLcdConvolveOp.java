/*
 * Convolves an image with a caller-supplied weight array through a native kernel named convolve. A
 * call to apply goes through the operator support, whose adapter forwards the basic image and the
 * kernel array, width and height to the kernel. The result keeps the input configuration. The
 * kernel is resolved once per class and shared by all instances.
 */
package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.internal.imaging.TLinImagingDataModel;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.operator.ALinBasicImageOperatorSupport;

/**
 * <p>
 * Applies a convolution kernel to the input image.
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
public final class TLcdConvolveOp extends ALcdImageOperator {

  /**
   * Four inputs: any image, a double array of weights, and the integer width and height of that
   * array. The property handles below are looked up by these names, so they must stay in step.
   */
  public static final TLcdDataType CONVOLVE_FILTER_TYPE = createTypeBuilder("com.luciad", "convolve", TLcdDataObject.class)
                                                                                          .addInputProperty("inputImage", TLinImagingDataModel.IMAGE_TYPE)
                                                                                          .addInputProperty("kernel", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE)
                                                                                          .addInputProperty("kernelWidth", TLcdCoreDataTypes.INTEGER_TYPE)
                                                                                          .addInputProperty("kernelHeight", TLcdCoreDataTypes.INTEGER_TYPE)
                                                                                          .createDataType();

  public static final TLcdDataProperty INPUT_IMAGE = CONVOLVE_FILTER_TYPE.getDeclaredProperty("inputImage");

  public static final TLcdDataProperty KERNEL = CONVOLVE_FILTER_TYPE.getDeclaredProperty("kernel");

  public static final TLcdDataProperty KERNEL_WIDTH = CONVOLVE_FILTER_TYPE.getDeclaredProperty("kernelWidth");

  public static final TLcdDataProperty KERNEL_HEIGHT = CONVOLVE_FILTER_TYPE.getDeclaredProperty("kernelHeight");

  private static final ALinImageOperatorKernel convolveKernel;

  static {
    // Looked up once when the class loads, before any instance exists.
    convolveKernel = ALinImageOperatorKernel.createFromOpName("convolve");
  }

  /**
   * The three kernel values are read without casts or checks and passed on as they are, in the
   * order weights, width, height.
   */
  private ALinBasicImageOperatorSupport operatorSupport = new ALinBasicImageOperatorSupport(CONVOLVE_FILTER_TYPE, INPUT_IMAGE) {
    @Override
    protected ALcdImage apply(ALcdBasicImage aImage, ILcdDataObject aParameters) {
      // The output keeps the input configuration; the kernel weights and their shape follow the image.
      return ALinBasicImageOperatorSupport.createOutputImage(TLcdConvolveOp.this, convolveKernel, aImage.getConfiguration(), aImage,
                                                             aParameters.getValue(KERNEL), aParameters.getValue(KERNEL_WIDTH), aParameters.getValue(KERNEL_HEIGHT));
    }
  };

  public TLcdConvolveOp() {
    super(CONVOLVE_FILTER_TYPE);
  }

  @Override
  public ALcdImage apply(ILcdDataObject aParameters) {
    // Delegates to the support object built with this operator's type and input property, whose
    // adapter above produces the output image.
    return operatorSupport.apply(this, aParameters);
  }
}
