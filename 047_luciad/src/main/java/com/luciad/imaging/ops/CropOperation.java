/*
 * Extracts a rectangular pixel region from a basic image. operate routes the data object through a
 * CropRenderer, which calls applyCrop with the resolved source. applyCrop builds a rectangle from
 * the four integer properties, clamps it to the image in place, and derives model bounds for that
 * region. It then creates an operation image whose configuration copies the source with the
 * clamped width, height and bounds. The same clamped x, y, width and height are passed as kernel
 * arguments, so the configuration and the kernel describe the same region.
 */
package com.luciad.imaging.ops;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.band.ImageConfiguration2;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.buffer.ImageUtils;
import com.luciad.internal.imaging.derived.DataImageResolver;
import com.luciad.internal.imaging.kernel.BuiltInKernel;
import com.luciad.internal.imaging.kernel.Kernel;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.Rectangle;

/**
 * Crop operation for extracting a specific rectangular region from an image.
 * The input parameters may be specified in image coordinates outside the bounds of the image
 * but the intersecting crop bounds must be not be empty.
 * The output image configuration is derived from the input image, with its size and bounds
 * adjusted to the crop area.
 */
public class CropOperation extends ImageOperator {

  public static final String CROP_NAME = "crop";

  public static final TLcdDataType CROP_TYPE = createBuilder("com.luciad", CROP_NAME, TLcdDataObject.class)
      .addProperty("inputImage", BasicImage.defaultDataType)
      .addProperty("cropX", TLcdCoreDataTypes.INTEGER_TYPE)
      .addProperty("cropY", TLcdCoreDataTypes.INTEGER_TYPE)
      .addProperty("cropWidth", TLcdCoreDataTypes.INTEGER_TYPE)
      .addProperty("cropHeight", TLcdCoreDataTypes.INTEGER_TYPE)
      .createDataType();
  public static final TLcdDataProperty INPUT_IMAGE = CROP_TYPE.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty CROP_X = CROP_TYPE.getDeclaredProperty("cropX");
  public static final TLcdDataProperty CROP_Y = CROP_TYPE.getDeclaredProperty("cropY");
  public static final TLcdDataProperty CROP_WIDTH = CROP_TYPE.getDeclaredProperty("cropWidth");
  public static final TLcdDataProperty CROP_HEIGHT = CROP_TYPE.getDeclaredProperty("cropHeight");
  /**
   * Identifies the built-in crop kernel when the operation image is created.
   */
  private static final Kernel CROP_KEY = BuiltInKernel.ofBuiltIn(CROP_NAME);

  private final DataImageResolver renderer = new CropRenderer(this, CROP_TYPE, INPUT_IMAGE);

  public CropOperation() {
    super(CROP_TYPE);
  }

  @Override
  public ImageBase operate(ILcdDataObject input) {
    return renderer.resolve(this, input);
  }

  BasicImage applyCrop(BasicImage source, ILcdDataObject selection) {
    // The values are unboxed by the Rectangle constructor, so any missing crop property throws
    // NullPointerException there.
    final Integer cropX = (Integer) selection.getValue(CROP_X);
    final Integer cropY = (Integer) selection.getValue(CROP_Y);
    final Integer cropWidth = (Integer) selection.getValue(CROP_WIDTH);
    final Integer cropHeight = (Integer) selection.getValue(CROP_HEIGHT);
    // clampRectangle mutates this rectangle; every later step reads the clamped values.
    final Rectangle varBounds2 = new Rectangle(cropX, cropY, cropWidth, cropHeight);

    //magic code for pre-processing the crop rectangle to bring it within bounds
    clampRectangle(source, varBounds2);

    // Bounds are derived after clamping so they match the output width and height.
    final ILcd2DEditableBounds bounds = ImageUtils.createShapeFromRect(source, varBounds2);
    ImageConfiguration2 config = source.configuration().toBuilder()
                                       .width(varBounds2.width)
                                       .height(varBounds2.height)
                                       .bounds(bounds)
                                       .build();

    return DataImageResolver.createOperationImage(this,
                                                  CROP_KEY,
                                                  config,
                                                  source,
                                                  varBounds2.x,
                                                  varBounds2.y,
                                                  varBounds2.width,
                                                  varBounds2.height
    );
  }

  /**
   * Rejects rectangles of zero width or height, or lying wholly outside the image, then shrinks
   * the rest to fit. Example with a 100x80 image: (-10, 70, 50, 20) first becomes x=0, width=40;
   * then dH = 80 - 90 = -10 trims the height to 10, giving (0, 70, 40, 10).
   */
  private static void clampRectangle(BasicImage source, Rectangle varBounds2) {
    ImageConfiguration2 config = source.configuration();
    // x + width <= 0 means the rectangle ends at or before column 0, and x >= image width means it
    // starts past the last column; the same holds for rows.
    if (varBounds2.width == 0 || varBounds2.height == 0 || varBounds2.x + varBounds2.width <= 0 || varBounds2.y + varBounds2.height <= 0 ||
        varBounds2.x >= config.getWidth() || varBounds2.y >= config.getHeight()) {
      throw new IllegalArgumentException("Cropped area is empty");
    }
    // Moving x to 0 shortens the width by the amount cut off, which keeps the right edge fixed.
    if (varBounds2.x < 0) {
      varBounds2.width += varBounds2.x;
      varBounds2.x = 0;
    }
    if (varBounds2.y < 0) {
      varBounds2.height += varBounds2.y;
      varBounds2.y = 0;
    }
    // dW is negative by exactly the overhang past the right edge; adding it pulls the right edge
    // back to the image width.
    final int dW = config.getWidth() - (varBounds2.x + varBounds2.width);
    if (dW < 0) {
      varBounds2.width += dW;
    }
    final int dH = config.getHeight() - (varBounds2.y + varBounds2.height);
    if (dH < 0) {
      varBounds2.height += dH;
    }
  }

  /**
   * No checks here; clamping and the empty-area rejection happen in applyCrop, using the raw
   * values stored in the data object.
   */
  public static ImageBase create(BasicImage input, int cropX, int cropY, int cropWidth, int cropHeight) {
    CropOperation cropOperation = new CropOperation();
    ILcdDataObject cropInstance = cropOperation.getDataType().newInstance();
    cropInstance.setValue(INPUT_IMAGE, input);
    cropInstance.setValue(CROP_X, cropX);
    cropInstance.setValue(CROP_Y, cropY);
    cropInstance.setValue(CROP_WIDTH, cropWidth);
    cropInstance.setValue(CROP_HEIGHT, cropHeight);

    return cropOperation.operate(cropInstance);
  }
}
