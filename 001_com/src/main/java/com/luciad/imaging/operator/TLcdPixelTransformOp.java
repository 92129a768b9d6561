/*
 * Defines a pixel transform image operator with three parameters: an input image, a matrix and
 * offsets. The public apply hands the parameter object to a support object built on this type and
 * on INPUT_IMAGE. That support object calls the anonymous apply below with a basic image, which
 * builds the output with one shared "pixel_transform" kernel and the input's own configuration, so
 * the output keeps the input's band layout.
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
 * Image operator performing a linear pixel per pixel transformation operation.
 * The input pixel should always have 3 or more component (R, G, B, ..).
 */
public final class TLcdPixelTransformOp extends ALcdImageOperator {
  /**
   * The property names given here must match the strings passed to getDeclaredProperty below, or
   * those lookups will not find the declared properties.
   */
  public static final TLcdDataType PIXEL_TRANSFORM_FILTER_TYPE = createTypeBuilder("com.luciad", "pixel_transform", TLcdDataObject.class)
                                                                                .addInputProperty("inputImage", ALcdImage.IMAGE_DATA_TYPE)
                                                                                .addInputProperty("matrix",
                                                                                                  TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE)
                                                                                .addInputProperty("offsets",
                                                                                                  TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE)
      .createDataType();

  public static final TLcdDataProperty INPUT_IMAGE = PIXEL_TRANSFORM_FILTER_TYPE.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty MATRIX = PIXEL_TRANSFORM_FILTER_TYPE.getDeclaredProperty("matrix");
  public static final TLcdDataProperty OFFSETS = PIXEL_TRANSFORM_FILTER_TYPE.getDeclaredProperty("offsets");

  // Algorithm operator instances
  private static final ALinImageOperatorKernel pixelTransformKernel;
  /**
   * INPUT_IMAGE tells the support object which parameter holds the image to process.
   */
  private ALinBasicImageOperatorSupport operatorSupport = new ALinBasicImageOperatorSupport(PIXEL_TRANSFORM_FILTER_TYPE,
                                                                                            INPUT_IMAGE) {
    @Override
    protected ALcdImage apply(ALcdBasicImage aImage, ILcdDataObject aParameters) {
      // Transform image
      return ALinBasicImageOperatorSupport.createOutputImage(
          TLcdPixelTransformOp.this,
          pixelTransformKernel,
          aImage.getConfiguration() /* input configuration */,
          aImage /* input images */);
    }
  };

  static {
    // Created once when the class loads, so every instance of this operator shares the same
    // kernel.
    pixelTransformKernel = ALinImageOperatorKernel.createFromOpName("pixel_transform");
  }

  @Override
  public ALcdImage apply(ILcdDataObject aParameters) {
    // Passes this operator along so that the support's output image is built for it.
    return this.operatorSupport.apply(this,
                                      aParameters);
  }
}
