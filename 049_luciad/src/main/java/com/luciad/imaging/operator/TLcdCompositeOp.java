package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.operator.CompositeRoiFunction;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.Dimension;

/**
 * <p>
 *   Composite operator to create a composite of two images.
 *   The result image bounds is the union of the image bounds of both input images.
 *   Both input images must have the same geographic reference.
 * </p>
 *
 * <table>
 *     <tr><th>Name</th><th>Description</th><th>Type</th></tr>
 *     <tr><td>inputImage</td><td>First input image</td><td>{@code ALcdBasicImage}</td></tr>
 *     <tr><td>secondImage</td><td>Second input image</td><td>{@code ALcdBasicImage}</td></tr>
 * </table>
 */
public class TLcdCompositeOp extends ALcdBasicImageOperator {

  public static final String NAME = "composite";

  public static final TLcdDataType COMPOSITE_FILTER_TYPE =
      createTypeBuilder("com.luciad", NAME, TLcdDataObject.class)
          .addInputProperty("inputImage", ALcdBasicImage.BASIC_IMAGE_DATA_TYPE)
          .addInputProperty("secondImage", ALcdBasicImage.BASIC_IMAGE_DATA_TYPE)
          .createDataType();

  public static final TLcdDataProperty INPUT_IMAGE = COMPOSITE_FILTER_TYPE.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty SECOND_IMAGE = COMPOSITE_FILTER_TYPE.getDeclaredProperty("secondImage");


  private static final ALinImageOperatorKernel compositeKernel = ALinImageOperatorKernel.createFromOpName(NAME);

  public TLcdCompositeOp() {
    super(COMPOSITE_FILTER_TYPE, INPUT_IMAGE);
  }

  @Override
  ALcdBasicImage applyToBasicImage(ALcdBasicImage aInput, ILcdDataObject aParameters) {
    ALcdBasicImage s1 = aInput;
    ALcdBasicImage s2;
    // A non-basic value for the second image is reported as an IllegalArgumentException instead of
    // a ClassCastException.
    try {
      s2 = (ALcdBasicImage) aParameters.getValue(SECOND_IMAGE);
    } catch (ClassCastException e) {
      throw new IllegalArgumentException("Only basic images can be composited", e);
    }
    // Both images must have an identical reference and compatible semantics. This is checked
    // before any bounds or size are computed.
    checkInputs(s1, s2);

    // Editable copies let the dimension computation change fullBounds without altering the inputs.
    // fullBounds then becomes the output bounds, which the class describes as the union of both
    // images.
    ILcd2DEditableBounds fullBounds = TLinImageOperatorUtil.cloneAs2DEditableBounds(s1);
    ILcd2DEditableBounds secondBounds = TLinImageOperatorUtil.cloneAs2DEditableBounds(s2);

    //calculate result dimension
    Dimension composite = CompositeRoiFunction.computeCompositeDimension(s1, s2, fullBounds, secondBounds, null);

    //create configuration with combined semantics
    ALcdBasicImage.Configuration config = s1.getConfiguration().asBuilder()
        .bounds(fullBounds)
        .width(composite.width)
        .height(composite.height)
        .semantics(TLinImageOperatorUtil.getBinaryOpSemantics(s1.getConfiguration().getSemantics(), s2.getConfiguration().getSemantics()))
        .build();

    // The configuration starts from s1, so every setting of s1 except bounds, size and semantics
    // carries over to the result.
    return createFilteredImage(this, compositeKernel,
                               config,
                               s1, s2);
  }

  private static void checkInputs(ALcdBasicImage aFirstImage, ALcdBasicImage aSecondImage) {
    ALcdBasicImage.Configuration cfg1 = aFirstImage.getConfiguration();
    ALcdBasicImage.Configuration cfg2 = aSecondImage.getConfiguration();

    TLinImageOperatorUtil.checkIdenticalReference(cfg1, cfg2, NAME);

    TLinImageOperatorUtil.checkBinaryOpCompatibleSemantics(cfg1, cfg2, NAME);
  }

  /**
   * This does a composite of the given images and returns the result
   * The bounds of the new image is the union of the bounds of the given inputs.
   *
   * @param aInputImage  a first image
   * @param aSecondImage another image to composite with
   * @return a newly created {@code ALcdBasicImage} of the same type and with bounds, the union of both image bounds.
   */
  public static ALcdBasicImage composite(ALcdBasicImage aInputImage, ALcdBasicImage aSecondImage) {
    TLcdCompositeOp op = new TLcdCompositeOp();
    ILcdDataObject params = op.getParameterDataType().newInstance();
    params.setValue(INPUT_IMAGE, aInputImage);
    params.setValue(SECOND_IMAGE, aSecondImage);
    // The cast relies on this operator producing a basic image.
    return (ALcdBasicImage) op.apply(params);
  }

}
