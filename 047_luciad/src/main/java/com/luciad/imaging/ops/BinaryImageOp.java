package com.luciad.imaging.ops;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.band.ImageConfiguration2;
import com.luciad.internal.imaging.derived.DataImageResolver;
import com.luciad.internal.imaging.buffer.ImageUtils;
import com.luciad.internal.imaging.kernel.Kernel;

/**
 * This function combines two images into a new image by applying the specified binary operation
 * to each pixel.
 * <p>
 * The input images must have the same dimensions.
 *
 */
public final class BinaryImageOp extends ImageOperator {

  public static final String binaryName = "binary";

  public static final TLcdDataType binaryType = createBuilder("com.luciad", binaryName, TLcdDataObject.class)
      .addProperty("inputImage", BasicImage.defaultDataType)
      .addProperty("secondImage", BasicImage.defaultDataType)
      .addEnumProperty("operation", "operation", BinaryOperator.class).defaultValue(BinaryOperator.ADD)
      .createDataType();
  public static final TLcdDataProperty inputImage = binaryType.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty secondImage = binaryType.getDeclaredProperty("secondImage");
  public static final TLcdDataProperty operation = binaryType.getDeclaredProperty("operation");
  /**
   * Resolves the first image from inputImage and passes it, with the data object, to combine.
   */
  private final DataImageResolver binding = new BinaryBinding(this, binaryType, inputImage);

  /**
   * One built-in kernel serves every operator; the chosen BinaryOperator is passed to it along
   * with the two images.
   */
  private static final Kernel kernel = Kernel.ofBuiltIn(binaryName);

  public BinaryImageOp() {
    super(binaryType);
  }

  @Override
  public ImageBase operate(ILcdDataObject aInput) {
    return binding.resolve(this, aInput);
  }

  BasicImage combine(BasicImage aInput, ILcdDataObject aSource) {
    final BasicImage inputImage1 = aInput;
    final BasicImage inputImage2;
    try {
      // A second image that is not a basic image is reported as IllegalArgumentException rather
      // than ClassCastException.
      inputImage2 = (BasicImage) aSource.getValue(BinaryImageOp.secondImage);
    } catch (ClassCastException e) {
      throw new IllegalArgumentException("Binary operations can only be applied to basic images", e);
    }
    // Validation runs before the operator is read or the configuration built, so mismatched inputs
    // fail here.
    checkCompatible(inputImage1, inputImage2);

    // Falls back to ADD when the property was never set, as declared by the data type.
    final BinaryOperator op = (BinaryOperator) aSource.getValue(BinaryImageOp.operation);
    // The configuration is the first image's except for the semantics, which
    // ImageUtils.keepSemantics derives from both inputs.
    final ImageConfiguration2 config = inputImage1.configuration().toBuilder()
        .setSemantics(ImageUtils.keepSemantics(inputImage1.configuration().getSemantics(), inputImage2.configuration().getSemantics()))
        .build();
    return DataImageResolver.createOperationImage(this, kernel, config, inputImage1, inputImage2, op);
  }

  /**
   * Runs the shared ImageUtils compatibility check first, then requires equal width and height,
   * then compares band semantics through ImageUtils.
   */
  private static void checkCompatible(BasicImage aInput1, BasicImage aInput2) {
    ImageConfiguration2 config1 = aInput1.configuration();
    ImageConfiguration2 config2 = aInput2.configuration();
    ImageUtils.checkCompatible(config1, config2, binaryName);
    if (config1.getWidth() != config2.getWidth() || config1.getHeight() != config2.getHeight()) {
      // The message lists both sizes, for example first 512x256 against second 512x512.
      throw new IllegalArgumentException("Image dimensions must match for binary operations:\n" +
                                         "  first:  " + config1.getWidth() + "x" + config1.getHeight() + "\n" +
                                         "  second: " + config2.getWidth() + "x" + config2.getHeight());
    }
    ImageUtils.checkBandSemantics(config1, config2, binaryName);
  }

  /**
   * Generic entry point behind add, subtract, multiply, divide, min and max; the result is cast to
   * BasicImage.
   */
  public static BasicImage apply(BasicImage aInput1, BasicImage aInput2, BinaryOperator aOperator) {
    final BinaryImageOp bi = new BinaryImageOp();
    final ILcdDataObject input = bi.getDataType().newInstance();
    input.setValue(BinaryImageOp.inputImage, aInput1);
    input.setValue(BinaryImageOp.secondImage, aInput2);
    input.setValue(BinaryImageOp.operation, aOperator);
    return (BasicImage) bi.operate(input);
  }

  /**
   * Combine (band-wise) two images by adding together the pixels.
   *
   * @param aInput1 The first image for the combining operation.
   * @param aInput2 The second image for the combining operation.
   * @return The resulting image
   */
  public static BasicImage add(BasicImage aInput1, BasicImage aInput2) {
    return BinaryImageOp.apply(aInput1, aInput2, BinaryOperator.ADD);
  }

  /**
   * Combine (band-wise) two images by subtracting the pixels of the second image from those of the first.
   *
   * @param aInput1 The first image for the combining operation.
   * @param aInput2 The second image for the combining operation.
   * @return The resulting image
   */
  public static BasicImage subtract(BasicImage aInput1, BasicImage aInput2) {
    return BinaryImageOp.apply(aInput1, aInput2, BinaryOperator.SUBTRACT);
  }

  /**
   * Combine (band-wise) two images by multiplying the pixels together.
   *
   * @param aInput1 The first image for the combining operation.
   * @param aInput2 The second image for the combining operation.
   * @return The resulting image
   */
  public static BasicImage multiply(BasicImage aInput1, BasicImage aInput2) {
    return BinaryImageOp.apply(aInput1, aInput2, BinaryOperator.MULTIPLY);
  }

  /**
   * Combine (band-wise) two images by dividing the first image pixels by the second image pixels.
   *
   * @param aInput1 The first image for the combining operation.
   * @param aInput2 The second image for the combining operation.
   * @return The resulting image
   */
  public static BasicImage divide(BasicImage aInput1, BasicImage aInput2) {
    return BinaryImageOp.apply(aInput1, aInput2, BinaryOperator.DIVIDE);
  }

  /**
   * Combine (band-wise) two images by obtaining the minimum of two pixel values for each location.
   *
   * @param aInput1 The first image for the combining operation.
   * @param aInput2 The second image for the combining operation.
   * @return The resulting image
   */
  public static BasicImage min(BasicImage aInput1, BasicImage aInput2) {
    return BinaryImageOp.apply(aInput1, aInput2, BinaryOperator.MIN);
  }

  /**
   * Combine (band-wise) two images by obtaining the maximum of two pixel values for each location.
   *
   * @param aInput1 The first image for the combining operation.
   * @param aInput2 The second image for the combining operation.
   * @return The resulting image
   */
  public static BasicImage max(BasicImage aInput1, BasicImage aInput2) {
    return BinaryImageOp.apply(aInput1, aInput2, BinaryOperator.MAX);
  }

}
