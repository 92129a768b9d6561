package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;

/**
 * <p>
 *   Filter that calculates a binary operation between two images, result = image1 <i>operation</i>
 *   image2, where <i>operation</i> is one of the operations defined in
 *   {@link TLcdBinaryOp.Operation}.
 * </p>
 * <p>
 *   Each channel of the result is computed by applying the operation specified in the
 *   {@link #OPERATION} parameter to the corresponding channels of
 *   {@code inputImage} and {@code secondImage}.
 * </p>
 * <p>
 *   The {@link #OPERATION} defaults to {@link Operation#ADD}.
 * </p>
 */
public final class TLcdBinaryOp extends ALcdBasicImageOperator {

  /** Name of the filter. */
  public static final String NAME = "binary";

  /** The input image property. */
  public static final TLcdDataProperty INPUT_IMAGE;

  /** The second input image property. */
  public static final TLcdDataProperty SECOND_IMAGE;

  /** The operation property. */
  public static final TLcdDataProperty OPERATION;

  /**
   * Definition of the operation invoked on each pixel.
   */
  public enum Operation {

    /** Element-wise addition. */
    ADD,

    /** Element-wise subtraction. */
    SUBTRACT,

    /** Element-wise multiplication. */
    MULTIPLY,

    /** Element-wise division. */
    DIVIDE,

    /** Element-wise minimum. */
    MIN,

    /** Element-wise maximum. */
    MAX
  }

  /** Data type for {@link TLcdBinaryOp}. */
  public static final TLcdDataType BINARY_FILTER_TYPE =
      createTypeBuilder("com.luciad", NAME, TLcdDataObject.class)
          .addInputProperty("inputImage", ALcdBasicImage.BASIC_IMAGE_DATA_TYPE)
          .addInputProperty("secondImage", ALcdBasicImage.BASIC_IMAGE_DATA_TYPE)
          .addInputProperty("operation", "operation", TLcdBinaryOp.Operation.class).defaultValue(Operation.ADD)
          .createDataType();

  static {
    // The static block runs after BINARY_FILTER_TYPE is built, so the property lookups see the
    // declared "inputImage", "secondImage" and "operation" names; renaming one in the builder
    // without updating it here leaves the constant null.
    INPUT_IMAGE = BINARY_FILTER_TYPE.getDeclaredProperty("inputImage");
    SECOND_IMAGE = BINARY_FILTER_TYPE.getDeclaredProperty("secondImage");
    OPERATION = BINARY_FILTER_TYPE.getDeclaredProperty("operation");
  }

  /**
   * One kernel, looked up by the filter name, is shared by every instance; the operation is passed
   * per call as a kernel argument instead of picking a kernel per operation.
   */
  private static final ALinImageOperatorKernel binaryKernel = ALinImageOperatorKernel.createFromOpName(NAME);

  /**
   * Constructs a new binary operator.
   */
  public TLcdBinaryOp() {
    super(BINARY_FILTER_TYPE, INPUT_IMAGE);
  }

  @Override
  ALcdBasicImage applyToBasicImage(ALcdBasicImage aInput, ILcdDataObject aParameters) {
    ALcdBasicImage secondImage;
    try {
      // The value is cast here rather than trusted, so that a non-basic second image gives an
      // IllegalArgumentException naming the constraint instead of a bare ClassCastException.
      secondImage = (ALcdBasicImage) aParameters.getValue(SECOND_IMAGE);
    } catch (ClassCastException e) {
      //a decent error message
      throw new IllegalArgumentException("Binary operations can only be applied to basic images", e);
    }
    //check the size and image ref of the second image
    validateImages(aInput, secondImage);

    Operation operation = (Operation) aParameters.getValue(OPERATION);

    // The output keeps the first image's configuration (bounds, size, reference) and only swaps in
    // semantics combined from both inputs; this is sound only because validateImages has already
    // required those to match.
    ALcdBasicImage.Configuration config = aInput.getConfiguration().asBuilder().semantics(
        TLinImageOperatorUtil.getBinaryOpSemantics(
            aInput.getConfiguration().getSemantics(),
            secondImage.getConfiguration().getSemantics())
    ).build();
    // The second image and the operation follow the first image as extra kernel arguments, in that
    // order.
    return createFilteredImage(this, binaryKernel, config, aInput, secondImage, operation);
  }

  /**
   * Rejects pairs whose bounds, reference, pixel size or band semantics differ, so that pixel (x,
   * y) of one image lines up with pixel (x, y) of the other.
   */
  private static void validateImages(ALcdBasicImage aFirstImage, ALcdBasicImage aSecondImage) {
    if (!aFirstImage.getBounds().equals(aSecondImage.getBounds())) {
      throw new IllegalArgumentException("Image bounds must match for binary operations:\n" +
                                         "  first:  " + aFirstImage.getBounds() + "\n" +
                                         "  second: " + aSecondImage.getBounds());
    }
    ALcdBasicImage.Configuration cfg1 = aFirstImage.getConfiguration();
    ALcdBasicImage.Configuration cfg2 = aSecondImage.getConfiguration();
    // Reference is checked after bounds because equal bounds in different references would still
    // describe different areas.
    TLinImageOperatorUtil.checkIdenticalReference(cfg1, cfg2, NAME);
    if (cfg1.getWidth() != cfg2.getWidth() || cfg1.getHeight() != cfg2.getHeight()) {
      throw new IllegalArgumentException("Image dimensions must match for binary operations:\n" +
                                         "  first:  " + cfg1.getWidth() + "x" + cfg1.getHeight() + "\n" +
                                         "  second: " + cfg2.getWidth() + "x" + cfg2.getHeight());
    }
    // Semantics are checked last; the combined semantics computed in applyToBasicImage assume this
    // check has passed.
    TLinImageOperatorUtil.checkBinaryOpCompatibleSemantics(cfg1, cfg2, NAME);
  }

  /**
   * Applies a binary operation to an image.
   * @param aImage1 the first input image
   * @param aImage2 the second input image
   * @param aOperation the operation to perform
   * @return an image from computing aImage1 aOperation aImage2, pixel per pixel
   */
  public static ALcdBasicImage binaryOp(ALcdBasicImage aImage1, ALcdBasicImage aImage2, Operation aOperation) {
    // A fresh operator per call; parameters are filled through the data model so the same
    // validation path as apply() is used.
    TLcdBinaryOp op = new TLcdBinaryOp();
    ILcdDataObject params = op.getParameterDataType().newInstance();
    params.setValue(INPUT_IMAGE, aImage1);
    params.setValue(SECOND_IMAGE, aImage2);
    params.setValue(OPERATION, aOperation);
    return (ALcdBasicImage) op.apply(params);
  }

  /**
   * Adds two images pixel per pixel.
   * @param aImage1 first input image
   * @param aImage2 second input image
   * @return aImage1 + aImage2, pixel per pixel
   */
  public static ALcdBasicImage add(ALcdBasicImage aImage1, ALcdBasicImage aImage2) {
    return binaryOp(aImage1, aImage2, TLcdBinaryOp.Operation.ADD);
  }

  /**
   * Subtracts two images pixel per pixel.
   * @param aImage1 first input image
   * @param aImage2 second input image
   * @return aImage1 - aImage2, pixel per pixel
   */
  public static ALcdBasicImage subtract(ALcdBasicImage aImage1, ALcdBasicImage aImage2) {
    return binaryOp(aImage1, aImage2, TLcdBinaryOp.Operation.SUBTRACT);
  }

  /**
   * Multiplies two images pixel per pixel.
   * @param aImage1 first input image
   * @param aImage2 second input image
   * @return aImage1 * aImage2, pixel per pixel
   */
  public static ALcdBasicImage multiply(ALcdBasicImage aImage1, ALcdBasicImage aImage2) {
    return binaryOp(aImage1, aImage2, TLcdBinaryOp.Operation.MULTIPLY);
  }

  /**
   * Divides two images pixel per pixel.
   * @param aImage1 first input image
   * @param aImage2 second input image
   * @return aImage1 / aImage2, pixel per pixel
   */
  public static ALcdBasicImage divide(ALcdBasicImage aImage1, ALcdBasicImage aImage2) {
    return binaryOp(aImage1, aImage2, TLcdBinaryOp.Operation.DIVIDE);
  }

  /**
   * Computes the minimum of two images pixel per pixel.
   * @param aImage1 first input image
   * @param aImage2 second input image
   * @return min(aImage1, aImage2) pixel per pixel
   */
  public static ALcdBasicImage min(ALcdBasicImage aImage1, ALcdBasicImage aImage2) {
    return binaryOp(aImage1, aImage2, TLcdBinaryOp.Operation.MIN);
  }

  /**
   * Computes the maximum of two images pixel per pixel.
   * @param aImage1 first input image
   * @param aImage2 second input image
   * @return max(aImage1, aImage2) pixel per pixel
   */
  public static ALcdBasicImage max(ALcdBasicImage aImage1, ALcdBasicImage aImage2) {
    return binaryOp(aImage1, aImage2, TLcdBinaryOp.Operation.MAX);
  }

}
