package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.internal.imaging.engine.TLinImagingEngineUtils;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.filter.TLinOperatorKernel;
import com.luciad.internal.imaging.operator.ALinBasicImageOperatorSupport;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.operator.util.LookupTableUtil;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.ILcdInterval;

import java.awt.image.ColorModel;
import java.util.List;

/**
 * <p>Image operator converting each input pixel (which is an index value) to the corresponding RGBA color.
 * Can be applied to non-color-indexed images or images without a color palette.</p>
 *
 * <p>Expected Parameters :</p>
 * <ul>
 * <li>{@link #INPUT_IMAGE}: The input image (single band, {@see ALcdBandSemantics#getMinValue()} and {@see ALcdBandSemantics#getMaxValue()}) </li>
 * <li>{@link #LOOKUP_TABLE}: The lookup {@link TLcdLookupTable} used for the lookup operation (see ({@see TLcdLookupTable#getInterval()})</li>
 * <li>{@link #NAN_COLOR}: Output color used for NaN values in the input image </li>
 * </ul>
 *
 */
public final class TLcdIndexLookupOp extends ALcdImageOperator {

  /**
   * Shared default NaN color, all four RGBA components zero. Being a mutable static array, any
   * caller that writes into it changes the default for every later lookup.
   */
  static final double[] zeroNanColor = new double[]{0, 0, 0, 0};

  /**
   * Declares the parameter type; INPUT_IMAGE, LOOKUP_TABLE and NAN_COLOR below are looked up by
   * these exact property names, so renaming one here without the matching getDeclaredProperty call
   * leaves that constant without its property.
   */
  public static final TLcdDataType INDEX_LOOKUP_FILTER_TYPE = createTypeBuilder("com.luciad", "index_lookup", TLcdDataObject.class)
                                                                             .addInputProperty("inputImage", ALcdImage.IMAGE_DATA_TYPE)
                                                                             .addInputProperty("lookupTable",
                                                                                               "lookupTable",
                                                                                               TLcdLookupTable.class)
                                                                             .addInputProperty("nanColor", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE)
                                                                             .createDataType();

  public static final TLcdDataProperty INPUT_IMAGE = INDEX_LOOKUP_FILTER_TYPE.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty LOOKUP_TABLE = INDEX_LOOKUP_FILTER_TYPE.getDeclaredProperty("lookupTable");
  public static final TLcdDataProperty NAN_COLOR = INDEX_LOOKUP_FILTER_TYPE.getDeclaredProperty("nanColor");

  // Algorithm operator instances
  private static final ALinImageOperatorKernel indexLookupKernel;
  private final ALinBasicImageOperatorSupport operatorSupport = new ALinBasicImageOperatorSupport(
      INDEX_LOOKUP_FILTER_TYPE,
      INPUT_IMAGE
  ) {
    @Override
    protected ALcdImage apply(ALcdBasicImage aImage, ILcdDataObject aParameters) {
      return applyIndexLookup(aImage,
                              aParameters);
    }
  };

  static {
    indexLookupKernel = TLinOperatorKernel.createFromOpName("index_lookup");
  }

  /**
   * Creates a new instance.
   */
  public TLcdIndexLookupOp() {
    super(INDEX_LOOKUP_FILTER_TYPE);
  }

  @Override
  public ALcdImage apply(ILcdDataObject aParameters) {
    return this.operatorSupport.apply(this,
                                      aParameters);
  }

  /**
   * Single-band only. Builds an affine scale and offset that map a raw or normalized pixel into
   * [0, 1] over the index range, then runs the lookup kernel to produce an RGBA image.
   */
  ALcdBasicImage applyIndexLookup(ALcdBasicImage aInput, ILcdDataObject aParameters) {
    TLcdLookupTable inputLUT = (TLcdLookupTable) aParameters.getValue(LOOKUP_TABLE);
    ILcdInterval interval = inputLUT.getInterval();
    // The interval is read from the caller's table before conversion, so the range reflects the
    // table as supplied, not the kernel copy.
    TLcdLookupTable lut = LookupTableUtil.toKernelLookupTable(inputLUT);

    final List<ALcdBandSemantics> semantics = aInput.getConfiguration().getSemantics();
    if (semantics.size() != 1) {
      throw new IllegalArgumentException("Input image must have 1 band but got " + semantics.size());
    }

    // Operate on RGBA colors
    ALcdBasicImage.Configuration outCfg = TLinImageOperatorUtil.createImageConfig(aInput,
                                                                                  ColorModel.getRGBdefault());

    // Safe to index 0 only because the size check above rejected anything but one band.
    ALcdBandSemantics bandSemantics = aInput.getConfiguration().getSemantics().get(0);

    // Compute affine scaling and offset: index to [0, 1]
    double minValue, maxValue; // Minimum/Maximum expected input pixel value
    // Range priority: lookup table interval first, then band min/max when both are set, else the
    // full range of the data type.
    if (interval != null) {
      // Use lookup table interval
      minValue = interval.getMin();
      maxValue = interval.getMax();
    } else if (bandSemantics.getMinValue() != null && bandSemantics.getMaxValue() != null) {
      // Use band semantics
      minValue = bandSemantics.getMinValue().doubleValue();
      maxValue = bandSemantics.getMaxValue().doubleValue();
    } else {
      // Use data type min/max value

      ALcdBandSemantics.DataType dataType = bandSemantics.getDataType();
      minValue = TLinImagingEngineUtils.getMinValue(dataType,
                                                    bandSemantics.getNumSignificantBits());
      maxValue = TLinImagingEngineUtils.getMaxValue(dataType,
                                                    bandSemantics.getNumSignificantBits());
    }

    // Row 0 holds the scale and row 1 the offset for band 0; these two values are what the kernel
    // receives.
    double[][] normalizeTo01ScaleOffset = new double[2][1];
    double minNr = 0.0;
    double maxNr = 1.0;
    ALcdBandSemantics.DataType dataType = bandSemantics.getDataType();
    // Rounding correction applies only to integer data with nearest-entry lookup; interpolated or
    // floating-point input uses the range as is.
    boolean adjustForRoundingError = lut.getInterpolation() == ELcdInterpolationType.NONE && !TLinImageSemanticsUtil.isFloatingPoint(
        dataType);
    // first we must unnormalize the source image pixel values (if required)
    // then normalize our interval to a <0 .... 1> interval
    if (bandSemantics.isNormalized() && !adjustForRoundingError) {
      // Normalized input is mapped straight from [min, max] to [0, 1]. This branch is skipped when
      // rounding correction is needed, because that correction works on pixel values.
      TLinImagingEngineUtils.getScaleOffset(normalizeTo01ScaleOffset,
                                            0,
                                            false,
                                            minValue,
                                            maxValue,
                                            minNr,
                                            maxNr);
    } else {
      // explicitly unnormalize, we need pixel values
      double normalizedRangeLow = bandSemantics.getNormalizedRangeMinValue().doubleValue();
      // This branch reads the normalized range unconditionally, so it relies on the band semantics
      // providing both bounds even for non-normalized bands.
      double normalizedRangeHigh = bandSemantics.getNormalizedRangeMaxValue().doubleValue();
      double dataTypeMin = TLinImagingEngineUtils.getMinValue(dataType,
                                                              bandSemantics.getNumSignificantBits());
      double dataTypeMax = TLinImagingEngineUtils.getMaxValue(dataType,
                                                              bandSemantics.getNumSignificantBits());

      // adjustment required for lut's with rounding error. Because our pixel value is a floating point, while the indices in the lut are integers.
      // A value of 1.4999 could map to index 1 or index 2. Alter the range so our value maps to the closes index (1.4999 - > 1).
      double lowAdjust = dataTypeMin;
      double highAdjust = dataTypeMax;
      // Shifting by half a step makes truncation to an index behave like rounding to the nearest
      // one. maxValue grows by one so the top index gets a full slot. For example, with range
      // 0..255, value 1.4999 lands in index 1 instead of being pushed to 2.
      if (adjustForRoundingError) {
        lowAdjust += 0.5;
        highAdjust += 0.5;
        maxValue++;
      }

      // First stage maps the normalized range back to the data type range. It is folded into the
      // second stage below so only one scale and offset reach the kernel.
      double[][] unnormalizeScaleOffset = new double[2][1];
      TLinImagingEngineUtils.getScaleOffset(unnormalizeScaleOffset,
                                            0,
                                            false,
                                            normalizedRangeLow,
                                            normalizedRangeHigh,
                                            dataTypeMin,
                                            dataTypeMax);

      // combined shader operations avoiding unnecessary rounding/casting errors
      TLinImagingEngineUtils.getScaleOffset(normalizeTo01ScaleOffset,
                                            0,
                                            dataTypeMin,
                                            dataTypeMax,
                                            lowAdjust,
                                            highAdjust,
                                            false,
                                            minValue,
                                            maxValue,
                                            minNr,
                                            maxNr,
                                            false);

      // avoiding unnecessary rounding errors
      TLinImagingEngineUtils.getCombinedScaleOffset(normalizeTo01ScaleOffset,
                                                    0,
                                                    unnormalizeScaleOffset[0][0],
                                                    unnormalizeScaleOffset[1][0],
                                                    normalizeTo01ScaleOffset[0][0],
                                                    normalizeTo01ScaleOffset[1][0]);
    }

    // A missing NaN color falls back to transparent black. A supplied array needs at least four
    // entries or the copy below fails; extra entries are ignored.
    double[] nanDoubleValues = (double[]) aParameters.getValue(NAN_COLOR);
    if (nanDoubleValues == null) {
      nanDoubleValues = zeroNanColor;
    }

    float[] nanValue = new float[4];
    for (int i = 0; i < nanValue.length; i++) {
      nanValue[i] = (float) nanDoubleValues[i];
    }
    // The kernel receives the table, its two dimensions, the float-narrowed scale and offset, the
    // NaN color and the interpolation ordinal, in that order.
    return ALinBasicImageOperatorSupport.createOutputImage(
        this,
        indexLookupKernel,
        outCfg,
        aInput /* input images */,
        lut,
        new int[]{lut.getSize(0), lut.getSize(1)},
        new float[]{(float) normalizeTo01ScaleOffset[0][0], (float) normalizeTo01ScaleOffset[1][0]},
        nanValue,
        lut.getInterpolation().ordinal()
    );
  }

  /**
   * <p>Applies a {@link TLcdIndexLookupOp} with the given parameters.</p>
   *
   * <p>Input pixel values should fall in the given nominal range as defined by {@link ALcdBandSemantics#getMinValue()} and {@link ALcdBandSemantics#getMaxValue()},
   * which can also be overridden by the interval defined in the {@link TLcdLookupTable}.</p>
   *
   * <p>Should be used only on non-color-indexed images!</p>
   *
   * @param aImage The input image
   * @param aLUT   The color lookup table
   * @return The <b>RGBA</b>-color-converted output image
   */
  public static ALcdImage indexLookup(ALcdImage aImage,
                                      TLcdLookupTable aLUT) {
    // Uses the zero NaN color, so NaN pixels become transparent black.
    return indexLookup(aImage,
                       aLUT,
                       zeroNanColor);
  }

  /**
   * <p>Applies a {@link TLcdIndexLookupOp} with the given parameters.</p>
   *
   * <p>Input pixel values should fall in the given nominal range as defined by {@link ALcdBandSemantics#getMinValue()} and {@link ALcdBandSemantics#getMaxValue()},
   * which can also be overridden by the interval defined in the {@link TLcdLookupTable}.</p>
   *
   * <p>Should be used only on non-color-indexed images!</p>
   *
   * @param aSource The input image
   * @param aLUT    The color lookup table
   * @param aNaNColor The color to use for NaN pixels in the output image
   * @return The <b>RGBA</b>-color-converted output image
   */
  public static ALcdImage indexLookup(ALcdImage aSource,
                                      TLcdLookupTable aLUT,
                                      double[] aNaNColor) {
    // Each call builds a fresh operator and parameter object, so calls share no per-call state.
    TLcdIndexLookupOp op = new TLcdIndexLookupOp();
    ILcdDataObject params = op.getParameterDataType()
                              .newInstance();
    params.setValue(INPUT_IMAGE,
                    aSource);
    params.setValue(LOOKUP_TABLE,
                    aLUT);
    params.setValue(NAN_COLOR,
                    aNaNColor);

    return op.apply(params);
  }

}
