package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;

/**
 * <p>Create a "swipe" between two images. The swipe is a vertical line which separates
 * both images on screen.</p>
 *
 * <p>The operator has the following parameters:</p>
 *
 * <ul>
 * <li><code>inputImage</code>: the first image (ALcdBasicImage) (mandatory)</li>
 * <li><code>secondImage</code>: the second image (ALcdBasicImage) (mandatory)</li>
 * <li><code>swipeDistance</code>: distance of the swipe (int) (mandatory).
 * Must be bigger than or equal to 0 and smaller than image width.
 * Else{@link IllegalArgumentException} will be thrown.</li>
 * </ul>
 */
public class TLcdSwipeOp extends ALcdBasicImageOperator {

  public static final String NAME = "swipe";

  public static final TLcdDataType SWIPE_FILTER_TYPE = createTypeBuilder("com.luciad", NAME, TLcdDataObject.class)
      .addInputProperty("inputImage", ALcdBasicImage.BASIC_IMAGE_DATA_TYPE)
      .addInputProperty("secondImage", ALcdBasicImage.BASIC_IMAGE_DATA_TYPE)
      .addInputProperty("swipeDistance", TLcdCoreDataTypes.INTEGER_TYPE).defaultValue(0)
      .createDataType();

  public static final TLcdDataProperty INPUT_IMAGE = SWIPE_FILTER_TYPE.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty SECOND_IMAGE = SWIPE_FILTER_TYPE.getDeclaredProperty("secondImage");
  public static final TLcdDataProperty SWIPE_DISTANCE = SWIPE_FILTER_TYPE.getDeclaredProperty("swipeDistance");

  private static final ALinImageOperatorKernel swipeKernel = ALinImageOperatorKernel.createFromOpName(NAME);


  public TLcdSwipeOp() {
    super(SWIPE_FILTER_TYPE, INPUT_IMAGE);
  }

  @Override
  ALcdBasicImage applyToBasicImage(ALcdBasicImage aInput, ILcdDataObject aParameters) {

    ALcdBasicImage secondImage;
    // A second image that is not a basic image is reported as an illegal argument, not a cast
    // error.
    try {
      secondImage = (ALcdBasicImage) aParameters.getValue(SECOND_IMAGE);
    } catch (ClassCastException e) {
      throw new IllegalArgumentException("Only basic images can be swiped", e);
    }

    // Compatibility is checked before the distance, so mismatched images are rejected even when
    // the distance is valid.
    checkCompatible(aInput, secondImage);

    // The distance has a default of 0, so unboxing does not see null unless a caller sets null
    // explicitly.
    int swipeXModelPoint = (Integer) aParameters.getValue(SWIPE_DISTANCE);

    // The allowed range is 0 up to width - 1, in pixel columns of the first image. For a 512-wide
    // image the largest valid value is 511.
    if (swipeXModelPoint < 0) {
      throw new IllegalArgumentException(String.format("SWIPE_DISTANCE value:%d must be bigger than or equal to 0", swipeXModelPoint));
    } else if (swipeXModelPoint >= aInput.getConfiguration().getWidth()) {
      throw new IllegalArgumentException(String.format("SWIPE_DISTANCE value:%d must be smaller than image width:%d", swipeXModelPoint, aInput.getConfiguration().getWidth()));
    }

    // The output uses the first image's configuration; the check above makes sure its semantics
    // equal the second image's.
    ALcdBasicImage.Configuration config = aInput.getConfiguration();

    return createFilteredImage(this, swipeKernel, config, aInput, secondImage, swipeXModelPoint);
  }

  private static void checkCompatible(ALcdBasicImage aFirstImage, ALcdBasicImage aSecondImage) {
    // Bounds and band semantics are compared with equals, so both must match exactly, not just
    // cover the same area.
    if (!aFirstImage.getBounds().equals(aSecondImage.getBounds())) {
      throw new IllegalArgumentException("Image bounds must match to create a swipe line");
    } else if (!aFirstImage.getConfiguration().getSemantics().equals(aSecondImage.getConfiguration().getSemantics())) {
      throw new IllegalArgumentException("Images must have identical band semantics to create a swipe line");
    }
  }

  /**
   * Perform a swipe operation. Swipe is a vertical line which separates both images on screen.
   *
   * @param aInputImage    the first image which will be swiped
   * @param aSecondImage   the second image which will be swiped
   * @param aSwipeDistance distance of the swipe. Must be bigger than or equal to
   *                       0 and smaller than image width. Else{@link IllegalArgumentException} will be thrown.
   * @return filtered image
   */
  public static ALcdBasicImage swipe(ALcdBasicImage aInputImage, ALcdBasicImage aSecondImage, int aSwipeDistance) {
    TLcdSwipeOp op = new TLcdSwipeOp();
    ILcdDataObject params = op.getParameterDataType().newInstance();
    params.setValue(INPUT_IMAGE, aInputImage);
    params.setValue(SECOND_IMAGE, aSecondImage);
    params.setValue(SWIPE_DISTANCE, aSwipeDistance);
    // The cast to ALcdBasicImage relies on apply returning a basic image for basic-image input.
    return (ALcdBasicImage) op.apply(params);
  }
}
