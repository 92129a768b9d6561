/*
 * Convolves an image with a caller-supplied kernel of odd width and height, giving the output the
 * input's configuration. operate passes the data object to a ConvolveRenderer, which calls back
 * into applyConvolution with the resolved source. That method reads the kernel values and
 * dimensions, validates them, and creates an operation image keyed by the built-in convolve
 * kernel. create validates the same parameters before building the data object, so a bad kernel
 * fails before any resolution starts.
 */
package com.luciad.imaging.ops;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.ImagingDataModels;
import com.luciad.internal.imaging.derived.DataImageResolver;
import com.luciad.internal.imaging.kernel.BuiltInKernel;
import com.luciad.internal.imaging.kernel.Kernel;

/**
 * Create a convolution of an image by a kernel.
 * The output image has the configuration of the input image.
 */
public final class ConvolveOperation extends ImageOperator {

  public static final String CONVOLVE_NAME = "convolve";

  public static final TLcdDataType CONVOLVE_TYPE = createBuilder("com.luciad", CONVOLVE_NAME, TLcdDataObject.class)
      .addProperty("inputImage", ImagingDataModels.IMAGE_TYPE)
      .addProperty("kernel", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE)
      .addProperty("kernelWidth", TLcdCoreDataTypes.INTEGER_TYPE)
      .addProperty("kernelHeight", TLcdCoreDataTypes.INTEGER_TYPE)
      .createDataType();
  public static final TLcdDataProperty INPUT_IMAGE = CONVOLVE_TYPE.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty KERNEL = CONVOLVE_TYPE.getDeclaredProperty("kernel");
  public static final TLcdDataProperty KERNEL_WIDTH = CONVOLVE_TYPE.getDeclaredProperty("kernelWidth");
  public static final TLcdDataProperty KERNEL_HEIGHT = CONVOLVE_TYPE.getDeclaredProperty("kernelHeight");

  /**
   * Identifies the built-in convolve kernel when the operation image is created.
   */
  private static final Kernel CONVOLVE_KEY = BuiltInKernel.ofBuiltIn(CONVOLVE_NAME);
  private final DataImageResolver renderer = new ConvolveRenderer(this, CONVOLVE_TYPE, INPUT_IMAGE);

  public ConvolveOperation() {
    super(CONVOLVE_TYPE);
  }

  @Override
  public ImageBase operate(ILcdDataObject input) {
    return renderer.resolve(this, input);
  }

  /**
   * The dimensions are read as Integer and unboxed when passed to validateKernel, so a missing
   * dimension throws NullPointerException before the odd-size check runs.
   */
  BasicImage applyConvolution(BasicImage source, ILcdDataObject selection) {
    final double[] kernel = (double[]) selection.getValue(KERNEL);
    final Integer kernelWidth = (Integer) selection.getValue(KERNEL_WIDTH);
    final Integer kernelHeight = (Integer) selection.getValue(KERNEL_HEIGHT);
    // Validation repeats here because a data object passed straight to the public operate never
    // goes through create.
    validateKernel(kernel, kernelWidth, kernelHeight);

    // source.configuration() is used unchanged, so the convolved image has the same size, bounds
    // and band semantics as its input.
    return DataImageResolver.createOperationImage(this,
                                                  CONVOLVE_KEY,
                                                  source.configuration(),
                                                  source,
                                                  kernel,
                                                  kernelWidth,
                                                  kernelHeight
    );
  }

  /**
   * Validates eagerly: for example, length 9 with 3x3 passes, 3x4 fails the odd check, and 3x3
   * with length 8 fails the length check.
   */
  public static ImageBase create(ImageBase input, double[] kernelData, int kernelWidth, int kernelHeight) {
    validateKernel(kernelData, kernelWidth, kernelHeight);
    ConvolveOperation convolveOperation = new ConvolveOperation();
    ILcdDataObject convolveInstance = convolveOperation.getDataType().newInstance();
    convolveInstance.setValue(INPUT_IMAGE, input);
    convolveInstance.setValue(KERNEL, kernelData);
    convolveInstance.setValue(KERNEL_WIDTH, kernelWidth);
    convolveInstance.setValue(KERNEL_HEIGHT, kernelHeight);

    return convolveOperation.operate(convolveInstance);
  }

  /**
   * Checks run in the order null, odd dimensions, length; a width or height of zero fails the odd
   * check because 0 % 2 == 0.
   */
  private static void validateKernel(double[] kernel, int kernelWidth, int kernelHeight) {
    if (kernel == null) {
      throw new IllegalArgumentException("No kernel specified, got null.");
    }
    if (!isOddDimensions(kernelWidth, kernelHeight)) {
      throw new IllegalArgumentException("Kernel dimensions for TLcdConvolveOp should be odd numbers - {" + kernelWidth + "," + kernelHeight + "}");
    }
    if (kernel.length != kernelWidth * kernelHeight) {
      throw new IllegalArgumentException("Kernel width times height does not match the input kernel length: " + kernelWidth + "x" + kernelHeight + "=" + kernelWidth * kernelHeight + ", while the kernel size equals " + kernel.length + ".");
    }
  }

  private static boolean isOddDimensions(int kernelWidth, int kernelHeight) {
    // Testing != 0 instead of == 1 lets negative odd values count as odd, since -3 % 2 == -1 in
    // Java.
    return (kernelWidth % 2 != 0) && (kernelHeight % 2 != 0);
  }
}
