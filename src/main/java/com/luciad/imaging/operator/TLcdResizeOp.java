/*
 * Defines a resize operator whose parameters are an image and horizontal and vertical scale
 * factors, both defaulting to 1. The public apply passes the parameters to a support object, whose
 * override calls createResizedImage with a basic image. That method derives the new width and
 * height, picks the interpolation from the input semantics and hands everything to the kernel
 * named "resize". The static resize method builds a fresh operator and parameter object for a
 * one-off call.
 */
package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.operator.ALinBasicImageOperatorSupport;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.util.ELcdInterpolationType;

/**
 * <p>
 * Operator that can be used to change the dimensions of an image.
 * </p>
 * <p>
 * This operator expects the following parameters: Data type <code>com.luciad:resize:TLcdDataObject</code>.
 *   <table summary="resize parameters">
 *    <tr>
 *        <td>inputImage ({@link #INPUT_IMAGE})</td>
 *        <td>{@link ALcdImage}</td>
 *        <td>Input image that needs to be resized</td>
 *    </tr>
 *   <tr>
 *        <td>scale_x ({@link #SCALE_X})</td>
 *        <td>double</td>
 *        <td>Defines the horizontal scaling factor</td>
 *    </tr>
 *   <tr>
 *        <td>scale_y ({@link #SCALE_Y})</td>
 *        <td>double</td>
 *        <td>Defines the vertical scaling factor</td>
 *    </tr>
 *   </table>
 * </p>
 */
public class TLcdResizeOp

  extends ALcdImageOperator

{

  public static final TLcdDataType RESIZE_FILTER_TYPE =
      createTypeBuilder("com.luciad", "resize", TLcdDataObject.class)
          .addInputProperty("inputImage", ALcdImage.IMAGE_DATA_TYPE)
          .addInputProperty("scale_x", TLcdCoreDataTypes.DOUBLE_TYPE).defaultValue(1)
          .addInputProperty("scale_y", TLcdCoreDataTypes.DOUBLE_TYPE).defaultValue(1)
          .createDataType();
  public static final TLcdDataProperty INPUT_IMAGE =
      RESIZE_FILTER_TYPE.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty SCALE_X =
      RESIZE_FILTER_TYPE.getDeclaredProperty("scale_x");
  public static final TLcdDataProperty SCALE_Y =
      RESIZE_FILTER_TYPE.getDeclaredProperty("scale_y");

  /**
   * Created once when the class loads and shared by all instances.
   */
  private static final ALinImageOperatorKernel resizeKernel =
      ALinImageOperatorKernel.createFromOpName("resize");

  private final ALinBasicImageOperatorSupport support =
      new ALinBasicImageOperatorSupport(RESIZE_FILTER_TYPE, INPUT_IMAGE)
      {
        @Override
        protected ALcdImage apply(ALcdBasicImage aImage, ILcdDataObject aParameters) {
          return createResizedImage(aImage, aParameters);
        }
      };

  public TLcdResizeOp() {
    super(RESIZE_FILTER_TYPE);
  }

  @Override
  public final ALcdImage apply(ILcdDataObject aParameters) {
    return support.apply(this, aParameters);
  }

  /**
   * The output size is the input size times each factor, rounded to the nearest integer. For
   * example, a 100 by 50 image with factors 0.333 and 2 becomes 33 by 100. All other configuration
   * values are copied from the input.
   */
  ALcdBasicImage createResizedImage(ALcdBasicImage aInput, ILcdDataObject aParameters) {
    // The values are read as Double, and the defaults of 1 leave the image size unchanged.
    double scaleX = (Double) aParameters.getValue(SCALE_X);
    double scaleY = (Double) aParameters.getValue(SCALE_Y);

    // Zero or negative factors are rejected before any image is built, since they would give an
    // empty or negative size.
    if ((scaleX <= 0.0) || (scaleY <= 0.0)) {
      throw new IllegalArgumentException("Resizing parameters must be bigger than 0");
    } else {
      // Create output image
      ALcdBasicImage.Configuration imageConfiguration =
          aInput.getConfiguration().asBuilder()
                .width((int) Math.round(aInput.getConfiguration().getWidth() * scaleX))
                .height((int) Math.round(aInput.getConfiguration().getHeight() * scaleY))
                .build();

      // Use nearest-neighbor interpolation for indexed color
      ELcdInterpolationType interpolation = ELcdInterpolationType.LINEAR;
      // Indexed color samples are palette indices, so blending neighbours linearly would produce
      // indices of unrelated colors. These images use no interpolation instead.
      if (TLinImageSemanticsUtil.isIndexedColorImage(aInput.getConfiguration().getSemantics())) {
        interpolation = ELcdInterpolationType.NONE;
      }

      // The factors are narrowed to float for the kernel, after the size has already been computed
      // from the double values.
      return ALinBasicImageOperatorSupport
          .createOutputImage(this,
                             resizeKernel,
                             imageConfiguration,
                             aInput,
                             (float) scaleX,
                             (float) scaleY,
                             interpolation);
    }
  }

  /**
   * Each call creates a new operator and parameter object, then applies them just as apply would.
   */
  public static ALcdImage resize(ALcdImage aSource, double aScaleX, double aScaleY) {
    TLcdResizeOp op = new TLcdResizeOp();
    ILcdDataObject params = op.getParameterDataType().newInstance();
    params.setValue(INPUT_IMAGE, aSource);
    params.setValue(SCALE_X, aScaleX);
    params.setValue(SCALE_Y, aScaleY);
    return op.apply(params);
  }

}
