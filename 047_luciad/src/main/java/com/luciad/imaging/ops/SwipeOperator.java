/*
 * Combines two band-compatible basic images into one using a built-in kernel, with the swipe
 * distance in pixels as a third argument. operate hands its parameters to a SwipeOperatorBinding,
 * which resolves the input image and calls back into swipe; swipe validates the second image and
 * the distance, then runs the kernel over the first image's configuration. createSwipe wraps the
 * whole sequence for direct use.
 */
package com.luciad.imaging.ops;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.band.ImageConfiguration2;
import com.luciad.internal.imaging.derived.DataImageResolver;
import com.luciad.internal.imaging.buffer.ImageUtils;
import com.luciad.internal.imaging.kernel.Kernel;

public class SwipeOperator extends ImageOperator {

  public static final String SWIPE_NAME = "swipe";

  /**
   * Input image to process.
   */
  public static final TLcdDataProperty INPUT_IMAGE;

  /**
   * Second input image to create a swipe with.
   */
  public static final TLcdDataProperty SECOND_IMAGE;

  /**
   * The swipe distance in pixels; must be at least 0 and smaller than the image width.
   */
  public static final TLcdDataProperty SWIPE_DISTANCE;

  /**
   * defaultValue(0) applies to swipeDistance, the property added just before it, so new parameter
   * instances start with a distance of 0.
   */
  public static final TLcdDataType SWIPE_DATA_TYPE = createBuilder("com.luciad", SWIPE_NAME, TLcdDataObject.class)
                .addProperty("inputImage", BasicImage.defaultDataType)
                .addProperty("secondImage", BasicImage.defaultDataType)
                .addProperty("swipeDistance", TLcdCoreDataTypes.INTEGER_TYPE)
                .defaultValue(0)
                .createDataType();

  static {
    // This block must stay after SWIPE_DATA_TYPE's initializer, since static initializers run in
    // textual order and the type would otherwise still be null.
    INPUT_IMAGE = SWIPE_DATA_TYPE.getDeclaredProperty("inputImage");
    SECOND_IMAGE = SWIPE_DATA_TYPE.getDeclaredProperty("secondImage");
    SWIPE_DISTANCE = SWIPE_DATA_TYPE.getDeclaredProperty("swipeDistance");
  }

  private static final Kernel SWIPE_KERNEL = Kernel.ofBuiltIn(SWIPE_NAME);

  /**
   * The binding is given INPUT_IMAGE as the image to resolve; the second image is read separately
   * in swipe.
   */
  private final DataImageResolver operation = new SwipeOperatorBinding(this, SWIPE_DATA_TYPE, INPUT_IMAGE);

  public SwipeOperator() {
    super(SWIPE_DATA_TYPE);
  }

  @Override
  public ImageBase operate(ILcdDataObject aParameters) {
    return operation.resolve(this, aParameters);
  }

  BasicImage swipe(BasicImage aBasicImage, ILcdDataObject aDataObject) {
    BasicImage secondImage;
    try {
      // A second image that is not a BasicImage is reported as IllegalArgumentException rather
      // than ClassCastException.
      secondImage = (BasicImage) aDataObject.getValue(SECOND_IMAGE);
    } catch (ClassCastException e) {
      throw new IllegalArgumentException("Only basic images can be swiped", e);
    }
    checkCompatible(aBasicImage, secondImage);
    int swipeDistance = (int) aDataObject.getValue(SWIPE_DISTANCE);
    // The allowed range is 0 to width - 1: for a 512-pixel wide image, 0 and 511 pass while -1 and
    // 512 throw.
    if (swipeDistance < 0) {
      throw new IllegalArgumentException(String.format("SWIPE_DISTANCE value:%d must be bigger than or equal to 0", swipeDistance));
    }
    if (swipeDistance >= aBasicImage.configuration().getWidth()) {
      throw new IllegalArgumentException(String.format("SWIPE_DISTANCE value:%d must be smaller than image width:%d", swipeDistance,
                                                       aBasicImage.configuration().getWidth()));
    }
    // The output takes the first image's configuration; the kernel receives both images and the
    // distance in that order.
    ImageConfiguration2 outputConfiguration = aBasicImage.configuration();
    return DataImageResolver.createOperationImage(this, SWIPE_KERNEL, outputConfiguration,
                                                  aBasicImage, secondImage, swipeDistance);
  }

  /**
   * Beyond the shared configuration check, the band semantics of both images must be equal.
   */
  private static void checkCompatible(BasicImage aBasicImage, BasicImage aSecondImage) {
    ImageUtils.checkCompatible(aBasicImage.configuration(), aSecondImage.configuration(), SWIPE_NAME);
    if (!aBasicImage.configuration().getSemantics().equals(aSecondImage.configuration().getSemantics())) {
      throw new IllegalArgumentException("Images must have identical band semantics to create a swipe line");
    }
  }

  /**
   * Creates a swipe of 2 images.
   *
   * @param aInputImage    the input image
   * @param aSecondImage   the second input image
   * @param aSwipeDistance the swipe distance in pixels
   * @return the swipe image
   */
  public static BasicImage createSwipe(BasicImage aInputImage, BasicImage aSecondImage, int aSwipeDistance) {
    SwipeOperator computeOperator = new SwipeOperator();
    ILcdDataObject params = computeOperator.getDataType().newInstance();
    params.setValue(INPUT_IMAGE, aInputImage);
    params.setValue(SECOND_IMAGE, aSecondImage);
    params.setValue(SWIPE_DISTANCE, aSwipeDistance);
    return (BasicImage) computeOperator.operate(params);
  }
}
