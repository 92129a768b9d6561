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

/**
 * <p>
 *   This operator applies a convolution kernel to the image.
 * </p>
 *
 * <table>
 *     <tr><th>Name</th><th>Description</th><th>Type</th></tr>
 *     <tr><td>inputImage</td><td>Input image</td><td>{@code ALcdImage}</td></tr>
 *     <tr><td>kernel</td><td>Convolution kernel. This is an array of width * height numbers, that represents the convolution matrix (but as a 1D vector)</td><td>{@code double[]}</td></tr>
 *     <tr><td>kernelWidth</td><td>kernel width</td><td>{@code Integer}</td></tr>
 *     <tr><td>kernelHeight</td><td>kernel height</td><td>{@code Integer}</td></tr>
 * </table>
 * <p>
 *   The kernel dimensions cannot be 0 or any even number.
 *   Even dimension kernels are not supported.
 * </p>
 *
 */
public final class TLcdConvolveOp extends ALcdBasicImageOperator {

  public static final String NAME = "convolve";


  public static final TLcdDataType CONVOLVE_FILTER_TYPE =
      createTypeBuilder("com.luciad", NAME, TLcdDataObject.class)
          .addInputProperty("inputImage", TLinImagingDataModel.IMAGE_TYPE)
          .addInputProperty("kernel", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE)
          .addInputProperty("kernelWidth", TLcdCoreDataTypes.INTEGER_TYPE)
          .addInputProperty("kernelHeight", TLcdCoreDataTypes.INTEGER_TYPE)
          .createDataType();

  public static final TLcdDataProperty INPUT_IMAGE = CONVOLVE_FILTER_TYPE.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty KERNEL = CONVOLVE_FILTER_TYPE.getDeclaredProperty("kernel");
  public static final TLcdDataProperty KERNEL_WIDTH = CONVOLVE_FILTER_TYPE.getDeclaredProperty("kernelWidth");
  public static final TLcdDataProperty KERNEL_HEIGHT = CONVOLVE_FILTER_TYPE.getDeclaredProperty("kernelHeight");

  private static final ALinImageOperatorKernel convolveKernel = ALinImageOperatorKernel.createFromOpName(NAME);

  public TLcdConvolveOp() {
    super(CONVOLVE_FILTER_TYPE, INPUT_IMAGE);
  }

  @Override
  ALcdBasicImage applyToBasicImage(ALcdBasicImage aInput, ILcdDataObject aParameters) {
    double[] inputKernel = (double[]) aParameters.getValue(KERNEL);
    Integer inputKernelWidth = (Integer) aParameters.getValue(KERNEL_WIDTH);
    Integer inputKernelHeight = (Integer) aParameters.getValue(KERNEL_HEIGHT);
    // Validation runs here as well, because parameters can be set directly without going through
    // convolve. A null width or height fails on auto-unboxing with a NullPointerException before
    // any check runs.
    validateKernel(inputKernel, inputKernelWidth, inputKernelHeight);

    // The output keeps the input configuration unchanged, so size and bounds match the input.
    return createFilteredImage(this, convolveKernel, aInput.getConfiguration(), aInput, inputKernel, inputKernelWidth, inputKernelHeight);
  }


  /**
   * This utility method applies a convolution kernel to the input image and returns the result.
   *
   * @param aImage        an image
   * @param aKernel       the convolution kernel. This should have a length of kernelWidth*kernelHeight
   * @param aKernelWidth  the width of the kernel
   * @param aKernelHeight the height of the kernel
   * @return a newly created {@code ALcdImage} with convolution applied
   */
  public static ALcdImage convolve(ALcdImage aImage, double[] aKernel, int aKernelWidth, int aKernelHeight) {
    // Validating before the parameter object is built makes a bad kernel fail at this call site.
    validateKernel(aKernel, aKernelWidth, aKernelHeight);

    TLcdConvolveOp op = new TLcdConvolveOp();
    ILcdDataObject params = op.getParameterDataType().newInstance();
    params.setValue(INPUT_IMAGE, aImage);
    params.setValue(KERNEL, aKernel);
    params.setValue(KERNEL_WIDTH, aKernelWidth);
    params.setValue(KERNEL_HEIGHT, aKernelHeight);
    return op.apply(params);


  }

  private static void validateKernel(double[] aKernel, int aKernelWidth, int aKernelHeight) {
    if (aKernel == null) {
      throw new IllegalArgumentException("No kernel specified, got null.");
    }

    // Zero and even sizes are rejected. Java's remainder keeps the sign, so -3 % 2 is -1, and a
    // negative odd size also counts as odd here.
    if (!areDimensionsOdd(aKernelWidth, aKernelHeight)) {
      throw new IllegalArgumentException(
          "Kernel dimensions for TLcdConvolveOp should be odd numbers - {" + aKernelWidth + "," + aKernelHeight + "}");
    }

    // For example, a 3x5 kernel needs exactly 15 entries.
    if (aKernel.length != aKernelWidth * aKernelHeight) {
      throw new IllegalArgumentException("Kernel width times height does not match the input kernel length: "
                                         + aKernelWidth + "x" + aKernelHeight + "=" + (aKernelWidth * aKernelHeight)
                                         + ", while the kernel size equals " + aKernel.length + ".");
    }
  }

  private static boolean areDimensionsOdd(int aWidth, int aHeight) {
    return aWidth % 2 != 0 && aHeight % 2 != 0;
  }

}
