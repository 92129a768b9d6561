package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.Rectangle;

/**
 * The image expand operator.
 * Expands the region of the input image. The output image will have the
 * specified width and height, and will have its geographic bounds
 * matched to the input image's bounds.
 */
public class TLcdExpandOp
    extends ALcdBasicImageOperator {

  /**
   * Key that selects the matching kernel through createFromOpName.
   */
  public static final String NAME = "expand";

  public static final TLcdDataProperty INPUT_IMAGE;
  public static final TLcdDataProperty EXPAND_X;
  public static final TLcdDataProperty EXPAND_Y;
  public static final TLcdDataProperty EXPAND_WIDTH;
  public static final TLcdDataProperty EXPAND_HEIGHT;
  public static final TLcdDataType EXPAND_FILTER_TYPE;

  static {
    // The property names given here must match the names looked up just below.
    EXPAND_FILTER_TYPE = createTypeBuilder("com.luciad", NAME, TLcdDataObject.class)
        .addInputProperty("inputImage", ALcdImage.IMAGE_DATA_TYPE)
        .addInputProperty("expandX", TLcdCoreDataTypes.INTEGER_TYPE)
        .addInputProperty("expandY", TLcdCoreDataTypes.INTEGER_TYPE)
        .addInputProperty("expandWidth", TLcdCoreDataTypes.INTEGER_TYPE)
        .addInputProperty("expandHeight", TLcdCoreDataTypes.INTEGER_TYPE)
        .createDataType();

    INPUT_IMAGE = EXPAND_FILTER_TYPE.getDeclaredProperty("inputImage");
    EXPAND_X = EXPAND_FILTER_TYPE.getDeclaredProperty("expandX");
    EXPAND_Y = EXPAND_FILTER_TYPE.getDeclaredProperty("expandY");
    EXPAND_WIDTH = EXPAND_FILTER_TYPE.getDeclaredProperty("expandWidth");
    EXPAND_HEIGHT = EXPAND_FILTER_TYPE.getDeclaredProperty("expandHeight");
  }

  private static final ALinImageOperatorKernel expandKernel;

  static {
    expandKernel = ALinImageOperatorKernel.createFromOpName(NAME);
  }

  public TLcdExpandOp() {
    super(EXPAND_FILTER_TYPE, INPUT_IMAGE);
  }

  @Override
  ALcdBasicImage applyToBasicImage(ALcdBasicImage aPreviousStepImage,
                                   ILcdDataObject aParameters) {
    ALcdBasicImage inputImage = aPreviousStepImage;
    Integer expandX = (Integer) aParameters.getValue(EXPAND_X);
    Integer expandY = (Integer) aParameters.getValue(EXPAND_Y);
    Integer expandWidth = (Integer) aParameters.getValue(EXPAND_WIDTH);
    Integer expandHeight = (Integer) aParameters.getValue(EXPAND_HEIGHT);

    // Unboxing throws NullPointerException if any of the four parameters is unset.
    Rectangle region = new Rectangle(expandX, expandY, expandWidth, expandHeight);
    // The region must cover the whole input image, whose own rectangle starts at 0,0; the message
    // prints that origin.
    if (!TLinImageOperatorUtil.contains(region, inputImage)) {
      throw new IllegalArgumentException(String.format("Expand region must be larger than the image (expand region=%dx%d+%d+%d, image=%dx%d+%d+%d)",
                                                       expandWidth, expandHeight, expandX, expandY, inputImage.getConfiguration()
                                                           .getWidth(), inputImage.getConfiguration()
                                                           .getHeight(), 0, 0));
    }

    // Output geographic bounds are derived from the region in input pixel space, so the input
    // keeps its place inside the larger output.
    ILcd2DEditableBounds bounds = TLinImageOperatorUtil.getGeoBounds(inputImage, region);
    // Only size and bounds change; the other settings are taken from the input configuration.
    ALcdBasicImage.Configuration imageConfiguration = inputImage.getConfiguration()
        .asBuilder()
        .width(region.width)
        .height(region.height)
        .bounds(bounds)
        .build();
    return createFilteredImage(this, expandKernel, imageConfiguration, inputImage, expandX, expandY, expandWidth, expandHeight);
  }

  /**
   * Applies this expand operator to the given image location (x, y) and size (width, height).
   *
   * @param aInputImage the image to expand.
   * @param aExpandX the x index of the top-left corner of the expanded area.
   * @param aExpandY the y index of the top-left corner of the expanded area.
   * @param aExpandWidth the width of the expanded area.
   * @param aExpandHeight the height of the expanded area.
   *
   * @return the image expanded to the selected region.
   */
  public static ALcdImage expand(ALcdImage aInputImage, int aExpandX, int aExpandY, int aExpandWidth, int aExpandHeight) {
    TLcdExpandOp op = new TLcdExpandOp();
    ILcdDataObject params = op.getParameterDataType().newInstance();
    params.setValue(INPUT_IMAGE, aInputImage);
    params.setValue(EXPAND_X, aExpandX);
    params.setValue(EXPAND_Y, aExpandY);
    params.setValue(EXPAND_WIDTH, aExpandWidth);
    params.setValue(EXPAND_HEIGHT, aExpandHeight);
    return op.apply(params);
  }
}
