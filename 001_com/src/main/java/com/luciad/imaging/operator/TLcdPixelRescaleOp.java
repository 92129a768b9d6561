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
 * <p> Linear pixel-per-pixel transform of input images with broadcast. </p>
 * <p/>
 * <p>Each component of a band of the input image is linearly transformed. For example image components (R, G, B) can be assigned the values:<br/>
 * <pre>result.R == input.R * scales.RedOfR + input.G * scales.GreenOfR + input.B * scales.BlueOfR + offsets.R;
 * result.G == input.R * scales.RedOfG + input.G * scales.GreenOfG + input.B * scales.BlueOfG + offsets.G;
 * result.B == input.R * scales.RedOfB + input.G * scales.GreenOfB + input.B * scales.BlueOfB + offsets.B;</pre>
 * </p>
 *
 * <p> Broadcast to higher number of bands is supported.</p>
 */
public final class TLcdPixelRescaleOp
    extends ALcdImageOperator {

  /**
   * scales and offsets are declared as parameters but not read in this class; they are handed to
   * the kernel through the parameter object.
   */
  public static final TLcdDataType PIXEL_RESCALE_FILTER_TYPE = createTypeBuilder(
      "com.luciad",
      "pixel_rescale",
      TLcdDataObject.class
  )
      .addInputProperty("inputImage", ALcdImage.IMAGE_DATA_TYPE)
      .addInputProperty("scales", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE)
      .addInputProperty("offsets", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE)
      .createDataType();

  public static final TLcdDataProperty INPUT_IMAGE = PIXEL_RESCALE_FILTER_TYPE.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty SCALES = PIXEL_RESCALE_FILTER_TYPE.getDeclaredProperty("scales");
  public static final TLcdDataProperty OFFSETS = PIXEL_RESCALE_FILTER_TYPE.getDeclaredProperty("offsets");

  // Algorithm operator instances
  private static final ALinImageOperatorKernel pixelRescaleKernel;
  /**
   * Output keeps the input configuration, so band count and semantics are unchanged by the
   * rescale.
   */
  private ALinBasicImageOperatorSupport operatorSupport = new ALinBasicImageOperatorSupport(PIXEL_RESCALE_FILTER_TYPE,
                                                                                            INPUT_IMAGE) {
    @Override
    protected ALcdImage apply(ALcdBasicImage aImage, ILcdDataObject aParameters) {
      // Transform image
      return ALinBasicImageOperatorSupport.createOutputImage(
          TLcdPixelRescaleOp.this,
          pixelRescaleKernel,
          aImage.getConfiguration() /* input configuration */,
          aImage /* input images */
      );
    }
  };

  static {
    // Loaded once per class; all instances share the kernel.
    pixelRescaleKernel = ALinImageOperatorKernel.createFromOpName("pixel_rescale");

  }

  @Override
  public ALcdImage apply(ILcdDataObject aParameters) {
    return this.operatorSupport.apply(this,
                                      aParameters);
  }

}
