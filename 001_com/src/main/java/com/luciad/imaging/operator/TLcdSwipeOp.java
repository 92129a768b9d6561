/*
 * Declares an image operator whose parameters are two basic images and an integer swipe distance,
 * and whose pixel work is done by the kernel named "swipe". Calling apply hands the parameter
 * object to a support object, which calls back into the anonymous apply override with the first
 * image. That override builds the output image from the kernel, the first image's configuration
 * and the remaining parameters.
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

/**
 * Image operator that swipes between two basic images.
 */
public class TLcdSwipeOp

  extends ALcdImageOperator

{
  /**
   * The swipe distance defaults to 0 when the caller leaves it unset, and both image properties
   * are typed as basic images.
   */
  public static final TLcdDataType SWIPE_FILTER_TYPE =
      createTypeBuilder("com.luciad", "swipe", TLcdDataObject.class)
          .addInputProperty("inputImage", ALcdBasicImage.BASIC_IMAGE_DATA_TYPE)
          .addInputProperty("secondImage", ALcdBasicImage.BASIC_IMAGE_DATA_TYPE)
          .addInputProperty("swipeDistance", TLcdCoreDataTypes.INTEGER_TYPE)
          .defaultValue(0)
          .createDataType();

  public static final TLcdDataProperty INPUT_IMAGE = SWIPE_FILTER_TYPE.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty SECOND_IMAGE = SWIPE_FILTER_TYPE.getDeclaredProperty("secondImage");
  public static final TLcdDataProperty SWIPE_DISTANCE = SWIPE_FILTER_TYPE.getDeclaredProperty("swipeDistance");

  /**
   * Created once when the class loads and shared by every instance of the operator.
   */
  private static final ALinImageOperatorKernel swipeKernel =
      ALinImageOperatorKernel.createFromOpName("swipe");

  private ALinBasicImageOperatorSupport support = new ALinBasicImageOperatorSupport(SWIPE_FILTER_TYPE, INPUT_IMAGE) {
    @Override
    protected ALcdImage apply(ALcdBasicImage aImage, ILcdDataObject aParameters) {
      // The output uses the first image's configuration; the second image and the swipe distance
      // follow the first image as extra kernel arguments.
      return ALinBasicImageOperatorSupport.createOutputImage(TLcdSwipeOp.this, swipeKernel, aImage.getConfiguration(), aImage,
                                                             aParameters.getValue(SECOND_IMAGE), aParameters.getValue(SWIPE_DISTANCE));
    }
  };

  public TLcdSwipeOp() {
    super(SWIPE_FILTER_TYPE);
  }

  @Override
  public ALcdImage apply(ILcdDataObject aParameters) {
    // Passes this operator along with the parameters, so the support object can reach the override
    // above with the first image.
    return support.apply(this, aParameters);
  }

}
