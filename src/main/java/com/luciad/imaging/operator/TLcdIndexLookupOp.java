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
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.operator.util.LookupTables;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.ILcdInterval;

import java.awt.image.ColorModel;
import java.util.List;

/**
 * Operator that maps the value of each pixel of a single-band image to a new color using the provided lookup table.
 * <p>By default, the NaN color is (0, 0, 0, 0).
 * A different NaN color can be provided through the NaN color operator parameter.</p>
 */
public final class TLcdIndexLookupOp extends ALcdBasicImageOperator {

  /**
   * Transparent black, as RGBA.
   */
  static final double[] defaultNanColor = new double[]{0, 0, 0, 0};
  public static final String NAME = "index_lookup";

  public static final TLcdDataProperty INPUT_IMAGE;
  public static final TLcdDataProperty LOOKUP_TABLE;
  public static final TLcdDataProperty NAN_COLOR;
  public static final TLcdDataType INDEX_LOOKUP_FILTER_TYPE;

  static {
    INDEX_LOOKUP_FILTER_TYPE = createTypeBuilder("com.luciad", NAME, TLcdDataObject.class)
        .addInputProperty("inputImage", ALcdImage.IMAGE_DATA_TYPE)
        .addInputProperty("lookupTable", "lookupTable", TLcdLookupTable.class)
        .addInputProperty("nanColor", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE)
        .createDataType();

    INPUT_IMAGE = INDEX_LOOKUP_FILTER_TYPE.getDeclaredProperty("inputImage");
    LOOKUP_TABLE = INDEX_LOOKUP_FILTER_TYPE.getDeclaredProperty("lookupTable");
    NAN_COLOR = INDEX_LOOKUP_FILTER_TYPE.getDeclaredProperty("nanColor");
  }

  private static final ALinImageOperatorKernel indexLookupKernel;

  static {
    // Built with TLinOperatorKernel, unlike the other operators here.
    indexLookupKernel = TLinOperatorKernel.createFromOpName(NAME);
  }

  public TLcdIndexLookupOp() {
    super(INDEX_LOOKUP_FILTER_TYPE, INPUT_IMAGE);
  }

  @Override
  ALcdBasicImage applyToBasicImage(ALcdBasicImage aPreviousStepImage, ILcdDataObject aParameters) {
    TLcdLookupTable inputLUT = (TLcdLookupTable) aParameters.getValue(LOOKUP_TABLE);
    ILcdInterval interval = inputLUT.getInterval();
    // The kernel is given a two-dimensional table, sized from the two dimensions passed below.
    TLcdLookupTable lut = LookupTables.reshapeTo2D(inputLUT);
    List<ALcdBandSemantics> semantics = aPreviousStepImage.getConfiguration().getSemantics();
    // Only single-band input can be used as a lookup index.
    if (semantics.size() != 1) {
      throw new IllegalArgumentException("Input image must have 1 band but got " + semantics.size());
    }
    ALcdBasicImage.Configuration outCfg = TLinImageOperatorUtil.createImageConfig(aPreviousStepImage, ColorModel.getRGBdefault());

    ALcdBandSemantics bandSemantics = aPreviousStepImage.getConfiguration().getSemantics().get(0);
    double minValue;
    double maxValue;
    boolean minMaxNormalized;
    // Value range mapped onto the table, in order of preference: the table's own interval, the
    // band's min and max, then the full range of the band's data type.
    if (interval != null) {
      minValue = interval.getMin();
      maxValue = interval.getMax();
      minMaxNormalized = bandSemantics.isNormalized();
    } else if (bandSemantics.getMinValue() != null && bandSemantics.getMaxValue() != null) {
      minValue = bandSemantics.getMinValue().doubleValue();
      maxValue = bandSemantics.getMaxValue().doubleValue();
      minMaxNormalized = bandSemantics.isNormalized();
    } else {
      ALcdBandSemantics.DataType dataType = bandSemantics.getDataType();
      minValue = TLinImagingEngineUtils.getMinValue(dataType, bandSemantics.getNumSignificantBits());
      maxValue = TLinImagingEngineUtils.getMaxValue(dataType, bandSemantics.getNumSignificantBits());
      minMaxNormalized = bandSemantics.isNormalized();
    }

    // Scale in [0][0] and offset in [1][0] map a sample onto 0..1 table coordinates.
    double[][] normalizeTo01ScaleOffset = new double[2][1];
    ALcdBandSemantics.DataType dataType = bandSemantics.getDataType();
    double targetMin = 0.;
    double targetMax = 1.;
    // when interpolation is disabled, offset source data to pixel center for rounding
    boolean adjustForRoundingError = lut.getInterpolation() == ELcdInterpolationType.NONE
            && !TLinImageSemanticsUtil.isFloatingPoint(dataType);
    // Normalized floating-point or interpolated data needs one mapping straight from min..max to
    // 0..1.
    if (minMaxNormalized && !adjustForRoundingError) {
      TLinImagingEngineUtils.getScaleOffset(
              normalizeTo01ScaleOffset, 0, false,
              minValue, maxValue, targetMin, targetMax);
    } else {
      double normalizedMin = bandSemantics.getNormalizedRangeMinValue().doubleValue();
      double normalizedMax = bandSemantics.getNormalizedRangeMaxValue().doubleValue();
      double dataTypeMin = TLinImagingEngineUtils.getMinValue(dataType, bandSemantics.getNumSignificantBits());
      double dataTypeMax = TLinImagingEngineUtils.getMaxValue(dataType, bandSemantics.getNumSignificantBits());
      double adjustedMin = dataTypeMin;
      double adjustedMax = dataTypeMax;
      // Without interpolation, integer samples are moved by half a step and the upper bound
      // widened by one, so each integer value falls on the middle of its table cell instead of a
      // cell edge.
      if (adjustForRoundingError) {
        adjustedMin += 0.5;
        adjustedMax += 0.5;
        maxValue += 1.;
      }
      double[][] undoNormalizeScaleOffset = new double[2][1];
      // undo normalization
      TLinImagingEngineUtils.getScaleOffset(undoNormalizeScaleOffset, 0, false,
                                            normalizedMin, normalizedMax,
                                            dataTypeMin, dataTypeMax);
      // offset and clip
      TLinImagingEngineUtils.getScaleOffset(normalizeTo01ScaleOffset, 0, dataTypeMin, dataTypeMax,
                                            adjustedMin, adjustedMax,
                                            false, minValue, maxValue, targetMin, targetMax, false);
      // combine the two scale/offsets:
      TLinImagingEngineUtils.getCombinedScaleOffset(normalizeTo01ScaleOffset, 0,
                                                    undoNormalizeScaleOffset[0][0], undoNormalizeScaleOffset[1][0],
                                                    normalizeTo01ScaleOffset[0][0], normalizeTo01ScaleOffset[1][0]);
    }

    // Fall back to the default NaN color if none is given
    double[] nanDoubleValues = (double[]) aParameters.getValue(NAN_COLOR);
    if (nanDoubleValues == null) {
      nanDoubleValues = defaultNanColor;
    }

    float[] nanValue = new float[4];
    for (int i = 0; i < nanValue.length; i++) {
      // Needs at least four entries, read as RGBA; a shorter array throws
      // ArrayIndexOutOfBoundsException.
      nanValue[i] = (float) nanDoubleValues[i];
    }

    return createFilteredImage(this, indexLookupKernel, outCfg,
                               aPreviousStepImage,
                               lut,
                               new int[]{lut.getSize(0), lut.getSize(1)},
                               new float[]{(float) normalizeTo01ScaleOffset[0][0], (float) normalizeTo01ScaleOffset[1][0]},
                               nanValue,
                               lut.getInterpolation().ordinal());
  }

  /**
   * Applies a lookup table to the given image.
   *
   * @param aImage the image to apply a lookup table to.
   * @param aLUT   the intensity or color lookup table to apply to the given image.
   *
   * @return the input image with the lookup table applied to it.
   */
  public static ALcdImage indexLookup(ALcdImage aImage, TLcdLookupTable aLUT) {
    return indexLookup(aImage, aLUT, defaultNanColor);
  }

  /**
   * Applies a lookup table to the given image for a specific NaN color. This method is similar to {@link #indexLookup(ALcdImage, TLcdLookupTable)}.
   *
   * @param aSource   the image to apply a index lookup on.
   * @param aLUT      the intensity or color lookup table to apply to the given image.
   * @param aNaNColor the color to use for NaN pixels.
   *
   * @return the input image with the lookup table applied to it.
   */
  public static ALcdImage indexLookup(ALcdImage aSource, TLcdLookupTable aLUT, double[] aNaNColor) {
    TLcdIndexLookupOp f = new TLcdIndexLookupOp();
    ILcdDataObject params = f.getParameterDataType().newInstance();
    params.setValue(INPUT_IMAGE, aSource);
    params.setValue(LOOKUP_TABLE, aLUT);
    params.setValue(NAN_COLOR, aNaNColor);
    return f.apply(params);
  }
}
