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
 * <p>
 *   Operator that performs a simple image crop.
 *   The resulting image bounds will be located at the given offset and have the given size.
 * </p>
 *
 * <table>
 *     <tr><th>Name</th><th>Description</th><th>Type</th></tr>
 *     <tr><td>inputImage</td><td>Input image</td><td>{@code ALcdBasicImage}</td></tr>
 *     <tr><td>cropX</td><td>X-Offset of the crop rectangle</td><td>{@code Integer}</td></tr>
 *     <tr><td>cropY</td><td>Y-Offset of the crop rectangle</td><td>{@code Integer}</td></tr>
 *     <tr><td>cropWidth</td><td>Width of the crop rectangle</td><td>{@code Integer}</td></tr>
 *     <tr><td>cropHeight</td><td>Height of the crop rectangle</td><td>{@code Integer}</td></tr>
 * </table>
 * <p>
 *   if the crop rectangle is out of the image bounds, it will be reduced to the intersection of the source image with the crop rectangle.
 * </p>
 */
public class TLcdCropOp extends ALcdBasicImageOperator {

  public static final String NAME = "crop";


  public static final TLcdDataType CROP_FILTER_TYPE =
      createTypeBuilder("com.luciad", NAME, TLcdDataObject.class)
          .addInputProperty("inputImage", ALcdBasicImage.BASIC_IMAGE_DATA_TYPE)
          .addInputProperty("cropX", TLcdCoreDataTypes.INTEGER_TYPE)
          .addInputProperty("cropY", TLcdCoreDataTypes.INTEGER_TYPE)
          .addInputProperty("cropWidth", TLcdCoreDataTypes.INTEGER_TYPE)
          .addInputProperty("cropHeight", TLcdCoreDataTypes.INTEGER_TYPE)
          .createDataType();

  public static final TLcdDataProperty INPUT_IMAGE = CROP_FILTER_TYPE.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty CROP_X = CROP_FILTER_TYPE.getDeclaredProperty("cropX");
  public static final TLcdDataProperty CROP_Y = CROP_FILTER_TYPE.getDeclaredProperty("cropY");
  public static final TLcdDataProperty CROP_WIDTH = CROP_FILTER_TYPE.getDeclaredProperty("cropWidth");
  public static final TLcdDataProperty CROP_HEIGHT = CROP_FILTER_TYPE.getDeclaredProperty("cropHeight");

  private static final ALinImageOperatorKernel cropKernel = ALinImageOperatorKernel.createFromOpName(NAME);

  public TLcdCropOp() {
    super(CROP_FILTER_TYPE, INPUT_IMAGE);
  }

  @Override
  ALcdBasicImage applyToBasicImage(ALcdBasicImage aInput, ILcdDataObject aParameters) {
    Integer x = (Integer) aParameters.getValue(CROP_X);
    Integer y = (Integer) aParameters.getValue(CROP_Y);
    Integer width = (Integer) aParameters.getValue(CROP_WIDTH);
    Integer height = (Integer) aParameters.getValue(CROP_HEIGHT);
    // A null crop parameter fails on auto-unboxing with a NullPointerException.
    Rectangle region = new Rectangle(x, y, width, height);

    // clipToImage changes region in place. It must run before region is used for the bounds, the
    // size or the kernel arguments.
    clipToImage(aInput, region);
    // The geographic bounds come from the clipped pixel region, so they match the output width and
    // height.
    ILcd2DEditableBounds bounds = TLinImageOperatorUtil.getGeoBounds(aInput, region);

    ALcdBasicImage.Configuration imageConfiguration = aInput.getConfiguration().asBuilder()
        .width(region.width)
        .height(region.height)
        .bounds(bounds)
        .build();

    // The kernel receives the clipped region, not the requested one.
    return createFilteredImage(this, cropKernel, imageConfiguration, aInput, region.x, region.y, region.width, region.height);

  }

  /**
   * Modifies the given rectangle so it lies inside the image. Throws IllegalArgumentException when
   * nothing would remain.
   */
  private static void clipToImage(ALcdBasicImage aImage, Rectangle aCroppingRectangle) {
    ALcdBasicImage.Configuration configuration = aImage.getConfiguration();
    // A zero width or height is rejected. So is a rectangle lying wholly left of, above, right of
    // or below the image.
    if (aCroppingRectangle.width == 0 ||
        aCroppingRectangle.height == 0 ||
        aCroppingRectangle.x + aCroppingRectangle.width <= 0 ||
        aCroppingRectangle.y + aCroppingRectangle.height <= 0 ||
        aCroppingRectangle.x >= configuration.getWidth() ||
        aCroppingRectangle.y >= configuration.getHeight()) {
      throw new IllegalArgumentException("Cropped area is empty");
    }
    // For example, x=-10 with width 50 becomes x=0 with width 40. The width shrinks by the part
    // that lay left of the image.
    if (aCroppingRectangle.x < 0) {
      aCroppingRectangle.width += aCroppingRectangle.x;
      aCroppingRectangle.x = 0;
    }
    if (aCroppingRectangle.y < 0) {
      aCroppingRectangle.height += aCroppingRectangle.y;
      aCroppingRectangle.y = 0;
    }
    // For example, an image 100 wide with x=80 and width 40 gives overflow -20, so the width
    // becomes 20.
    int overflow = configuration.getWidth() - (aCroppingRectangle.x + aCroppingRectangle.width);
    if (overflow < 0) {
      aCroppingRectangle.width += overflow;
    }
    overflow = configuration.getHeight() - (aCroppingRectangle.y + aCroppingRectangle.height);
    if (overflow < 0) {
      aCroppingRectangle.height += overflow;
    }
  }


  /**
   * This operator is a utility to just crop a part of an image.
   * The result image bounds will be located at the cropping region
   *
   * @param aSource        a source image
   * @param aCropX         crop rectangle X coordinate (inclusive)
   * @param aCropY         crop rectangle Y coordinate (inclusive)
   * @param aCropWidth     crop rectangle width
   * @param aCropHeight    crop rectangle height
   * @return the new {@code ALcdImage}, which is a crop from the {@code aSource}
   */
  public static ALcdImage crop(ALcdBasicImage aSource, int aCropX, int aCropY, int aCropWidth, int aCropHeight) {
    // A new operator is built on every call. The requested rectangle is clipped later, in
    // applyToBasicImage.
    TLcdCropOp op = new TLcdCropOp();
    ILcdDataObject params = op.getParameterDataType().newInstance();
    params.setValue(INPUT_IMAGE, aSource);
    params.setValue(CROP_X, aCropX);
    params.setValue(CROP_Y, aCropY);
    params.setValue(CROP_WIDTH, aCropWidth);
    params.setValue(CROP_HEIGHT, aCropHeight);
    return op.apply(params);

  }

}
