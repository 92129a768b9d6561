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

/**
 * <p>Operator to apply a linear transformation of the form <code>f(x) = sx * x + ox</code>
 * to an image, for each band separately.
 * You can specify the scale and offset for each band.
 * For any more complex transformations, see {@link TLcdPixelTransformOp}.</p>
 *
 * <p>The operator has the following parameters:</p>
 * <ul>
 * <li><code>inputImage</code>: the image to transform (ALcdImage) (mandatory)</li>
 * <li><code>scales</code>: an array of scales (double[]) (mandatory).
 * If the array length is smaller than the number of source image bands (max 4), the last scale values will be 1.
 * If the array length is bigger than the source image's number of bands (max 4), the exceeding scales will be ignored</li>
 * <li><code>offsets</code>: an array of offsets (double[]) (mandatory).
 * If the array length is smaller than the number of source image bands (max 4), the last offset values will be 0.
 * If the array length is bigger than the source image's number of bands (max 4), the exceeding offsets will be ignored</li>
 * </ul>
 */
public final class TLcdPixelRescaleOp extends ALcdBasicImageOperator {

  public static final String NAME = "pixel_rescale";


  public static final TLcdDataType PIXEL_RESCALE_FILTER_TYPE = createTypeBuilder("com.luciad", NAME, TLcdDataObject.class)
      .addInputProperty("inputImage", ALcdImage.IMAGE_DATA_TYPE)
      .addInputProperty("scales", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE)
      .addInputProperty("offsets", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE)
      .createDataType();

  public static final TLcdDataProperty INPUT_IMAGE = PIXEL_RESCALE_FILTER_TYPE.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty SCALES = PIXEL_RESCALE_FILTER_TYPE.getDeclaredProperty("scales");
  public static final TLcdDataProperty OFFSETS = PIXEL_RESCALE_FILTER_TYPE.getDeclaredProperty("offsets");

  /**
   * The kernel is looked up once by the operator name, so NAME must match the name the kernel is
   * registered under.
   */
  private static final ALinImageOperatorKernel pixelRescaleKernel = ALinImageOperatorKernel.createFromOpName(NAME);


  public TLcdPixelRescaleOp() {
    super(PIXEL_RESCALE_FILTER_TYPE, INPUT_IMAGE);
  }

  @Override
  ALcdBasicImage applyToBasicImage(ALcdBasicImage aInput, ILcdDataObject aParameters) {
    // Both arrays are widened or cut to exactly 4 entries, padding scales with 1 and offsets with
    // 0, so missing bands keep their values unchanged.
    double[] scales = TLinImageOperatorUtil.getDoubles((double[]) aParameters.getValue(SCALES), 4, 1.0);
    double[] offsets = TLinImageOperatorUtil.getDoubles((double[]) aParameters.getValue(OFFSETS), 4, 0.0);
    ALcdBasicImage.Configuration config = aInput.getConfiguration();

    // The image configuration is passed through unchanged, so width, height and band semantics of
    // the result match the input; only pixel values change.
    return createFilteredImage(this, pixelRescaleKernel, config, aInput, scales, offsets);
  }

  /**
   * Execute filter, using the {@link TLcdPixelRescaleOp}
   *
   * @param aSource  the input image for the filter
   * @param aScales  the scale for each band
   * @param aOffsets the offset for each band
   * @return filtered image
   */
  public static ALcdImage pixelRescale(ALcdImage aSource, double[] aScales, double[] aOffsets) {
    // A fresh operator and parameter object are built per call, so nothing is shared between
    // calls.
    TLcdPixelRescaleOp op = new TLcdPixelRescaleOp();
    ILcdDataObject params = op.getParameterDataType().newInstance();
    params.setValue(INPUT_IMAGE, aSource);
    params.setValue(SCALES, aScales);
    params.setValue(OFFSETS, aOffsets);
    return op.apply(params);
  }
}
