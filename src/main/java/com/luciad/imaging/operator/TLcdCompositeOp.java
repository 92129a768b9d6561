package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.operator.ALinBasicImageOperatorSupport;
import com.luciad.internal.imaging.operator.CompositeRoiFunction;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.Dimension;

/**
 * <p>
 * Computes the composite of two images, by placing one image possibly partially on top of another.
 * The bounds and dimensions of the result cover both input images.
 * </p>
 * <h3>Operator parameter type</h3>
 * <p>
 * See {@link #getParameterDataType}.
 * </p>
 * <h3>Restrictions</h3>
 * <p>Both inputs need to be basic images, and their band semantics need to be compatible.</p>
 * <p>
 * In addition, the two input images need to have the same reference. This is explained in more detail
 * in the general chapter on {@link ALcdImageOperator operators}.
 * </p>
 * <h3>Parameter validation</h3>
 * <img width="499px" src="TLcdCompositeOp-1.png" alt="Image parameter validation">
 * <p>
 * Both input images need to have the same reference.
 * </p>
 *
 * @see ALcdImageOperator
 */
public class TLcdCompositeOp extends ALcdImageOperator {

  /**
   * Used as the data type name, the kernel name and the operator name in compatibility error
   * messages.
   */
  private static final String COMPOSITE_OP_NAME = "composite";

  static {
    // This assigns the static final field declared further down, before the field's declaration is
    // reached.
    compositeKernel = ALinImageOperatorKernel.createFromOpName(COMPOSITE_OP_NAME);
  }

  /**
   * Both inputs are typed as basic images. A non-basic second image is still caught by the cast in
   * applyComposite.
   */
  public static final TLcdDataType COMPOSITE_FILTER_TYPE = createTypeBuilder("com.luciad", COMPOSITE_OP_NAME, TLcdDataObject.class)
                                                                                        .addInputProperty("inputImage", ALcdBasicImage.BASIC_IMAGE_DATA_TYPE)
                                                                                        .addInputProperty("secondImage", ALcdBasicImage.BASIC_IMAGE_DATA_TYPE)
                                                                                        .createDataType();

  public static final TLcdDataProperty INPUT_IMAGE = COMPOSITE_FILTER_TYPE.getDeclaredProperty("inputImage");

  public static final TLcdDataProperty SECOND_IMAGE = COMPOSITE_FILTER_TYPE.getDeclaredProperty("secondImage");

  /**
   * Shared kernel, assigned once in the static block above.
   */
  private static final ALinImageOperatorKernel compositeKernel;

  private final ALinBasicImageOperatorSupport operatorSupport = new ALinBasicImageOperatorSupport(COMPOSITE_FILTER_TYPE,
                                                                                                  INPUT_IMAGE) {
    @Override
    protected ALcdImage apply(ALcdBasicImage aImage, ILcdDataObject aParameters) {
      return applyComposite(aImage, aParameters);
    }
  };

  /**
   * This constructor creates a composite operation of two images.
   */
  public TLcdCompositeOp() {
    super(COMPOSITE_FILTER_TYPE);
  }

  @Override
  public ALcdImage apply(ILcdDataObject aParameters) {
    return operatorSupport.apply(this, aParameters);
  }

  /**
   * Builds the composite of inputImage and the SECOND_IMAGE parameter. The result uses
   * inputImage's configuration, widened to the bounds and pixel size that cover both images.
   */
  ALcdBasicImage applyComposite(ALcdBasicImage inputImage, ILcdDataObject aParameters) {
    ALcdBasicImage secondImage;
    // A value that is not a basic image is reported as IllegalArgumentException rather than
    // ClassCastException. A null value passes the cast and reaches checkCompatible.
    try {
      secondImage = (ALcdBasicImage) aParameters.getValue(SECOND_IMAGE);
    } catch (ClassCastException ca) {
      throw new IllegalArgumentException("Only basic images can be composited", ca);
    }

    // The reference and band semantics must match before any bounds are combined, because
    // combining bounds assumes a shared reference.
    checkCompatible(inputImage, secondImage);

    // The bounds are cloned because the composite computation edits them. fullBounds, after that
    // call, becomes the bounds of the result.
    ILcd2DEditableBounds fullBounds = TLinImageOperatorUtil.cloneAs2DEditableBounds(inputImage);
    ILcd2DEditableBounds secondBounds = TLinImageOperatorUtil.cloneAs2DEditableBounds(secondImage);
    // The dimension is computed from both images and their bounds. The result bounds and the
    // result size must come from this same call so that they agree.
    Dimension compositeDimensions = CompositeRoiFunction.computeCompositeDimension(inputImage, secondImage, fullBounds, secondBounds, null);
    // The result starts from the first image's configuration, then overrides the bounds, the size
    // and the semantics merged from both inputs.
    ALcdBasicImage.Configuration config = inputImage.getConfiguration()
                                                    .asBuilder()
                                                    .bounds(fullBounds)
                                                    .width(compositeDimensions.width)
                                                    .height(compositeDimensions.height)
                                                    .semantics(TLinImageOperatorUtil.getBinaryOpSemantics(
                                                        inputImage.getConfiguration().getSemantics(),
                                                        secondImage.getConfiguration().getSemantics()))
                                                    .build();
    // The kernel receives the first image and the second image in that order. The second image is
    // placed on top.
    return ALinBasicImageOperatorSupport.createOutputImage(this, compositeKernel, config, inputImage, secondImage);
  }

  private static void checkCompatible(ALcdBasicImage firstImage, ALcdBasicImage secondImage) {
    ALcdBasicImage.Configuration cfg1 = firstImage.getConfiguration();
    ALcdBasicImage.Configuration cfg2 = secondImage.getConfiguration();
    // The reference is checked before the semantics, so a reference mismatch is the error reported
    // when both checks would fail.
    TLinImageOperatorUtil.checkIdenticalReference(cfg1, cfg2, COMPOSITE_OP_NAME);
    TLinImageOperatorUtil.checkBinaryOpCompatibleSemantics(cfg1, cfg2, COMPOSITE_OP_NAME);
  }

  /**
   * Applies a composite operation of two images.
   *
   * @param aInputImage the input image.
   * @param aSecondImage the image to composite on top of the first image.
   * @return the composite image.
   */
  public static ALcdBasicImage composite(ALcdBasicImage aInputImage, ALcdBasicImage aSecondImage) {
    // Creates a fresh operator for every call. The returned image is cast because applyComposite
    // always builds a basic image.
    TLcdCompositeOp op = new TLcdCompositeOp();
    ILcdDataObject params = op.getParameterDataType().newInstance();
    params.setValue(INPUT_IMAGE, aInputImage);
    params.setValue(SECOND_IMAGE, aSecondImage);
    return (ALcdBasicImage) op.apply(params);
  }

}
