package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;

/**
 * Operator to resize an image.
 * <p/>
 * The operator has the following parameters:
 * <ul>
 * <li><code>inputImage</code>: the image to resize (ALcdImage) (mandatory)</li>
 * <li><code>scale_x</code>: scale factor along the x-axis to apply to the input image (must be bigger than 0(double))</li>
 * <li><code>scale_y</code>: scale factor along the y-axis to apply to the input image (must be bigger than 0(double))</li>
 * </ul>
 */
public class TLcdResizeOp extends ALcdBasicImageOperator {

  public static final String NAME = "resize";

  public static final TLcdDataType RESIZE_FILTER_TYPE = createTypeBuilder("com.luciad", NAME, TLcdDataObject.class)
      .addInputProperty("inputImage", ALcdImage.IMAGE_DATA_TYPE)
      .addInputProperty("scale_x", TLcdCoreDataTypes.DOUBLE_TYPE).defaultValue(1)
      .addInputProperty("scale_y", TLcdCoreDataTypes.DOUBLE_TYPE).defaultValue(1)
      .createDataType();

  public static final TLcdDataProperty INPUT_IMAGE = RESIZE_FILTER_TYPE.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty SCALE_X = RESIZE_FILTER_TYPE.getDeclaredProperty("scale_x");
  public static final TLcdDataProperty SCALE_Y = RESIZE_FILTER_TYPE.getDeclaredProperty("scale_y");

  private static final ALinImageOperatorKernel resizeKernel = ALinImageOperatorKernel.createFromOpName(NAME);


  public TLcdResizeOp() {
    super(RESIZE_FILTER_TYPE, INPUT_IMAGE);
  }

  @Override
  ALcdBasicImage applyToBasicImage(ALcdBasicImage aInput, ILcdDataObject aParameters) {
    // Both scales have a default of 1, so unboxing here does not see null unless a caller sets
    // null explicitly.
    double scaleX = (Double) aParameters.getValue(SCALE_X);
    double scaleY = (Double) aParameters.getValue(SCALE_Y);

    // Zero or negative scales are rejected before the output size is computed, so no zero or
    // negative dimensions reach the builder.
    if (scaleX <= 0 || scaleY <= 0) {
      throw new IllegalArgumentException("Resizing parameters must be bigger than 0");
    }

    // The new size is rounded to the nearest pixel. For example, width 1000 with scale 0.3333
    // gives 333; a very small scale can still round down to 0.
    ALcdBasicImage.Configuration imageConfiguration = aInput.getConfiguration()
                                                            .asBuilder()
                                                            .width((int) Math.round((aInput.getConfiguration().getWidth() * scaleX)))
                                                            .height((int) Math.round(aInput.getConfiguration().getHeight() * scaleY))
                                                            .build();

    // The kernel takes the scales as floats, so precision beyond float is lost there while the
    // size above uses the double values.
    return createFilteredImage(this, resizeKernel, imageConfiguration, aInput, (float) scaleX, (float) scaleY);
  }

  /**
   * Rescale this image to the given scale factors.
   *
   * @param aSource the image to resize
   * @param aScaleX the scale along the x axis
   * @param aScaleY the scale along the y axis
   * @return a resized image.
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
