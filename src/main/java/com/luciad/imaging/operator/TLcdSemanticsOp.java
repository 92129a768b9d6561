package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBandColorSemantics;
import com.luciad.imaging.ALcdBandMeasurementSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.TLcdBandColorSemanticsBuilder;
import com.luciad.imaging.TLcdBandMeasurementSemanticsBuilder;
import com.luciad.internal.imaging.engine.TLinImagingEngineUtils;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.operator.ALinBasicImageOperatorSupport;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;

import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * Image operator that can be used to change the semantics of an image, which includes data type,
 * sample model and range of the values. For this, each band descriptor of the target is required.
 * In case no scaling parameters have been supplied, the scale and offset values are computed
 * automatically. The values between the source and target samples are then scaled using:
 * targetSample = ((sourceSample * scale) + offset).
 * </p>
 * <p>
 * The operator has the datatype <code>com.luciad:semantics:TLcdDataObject</code>.
 * <table summary="semantics parameters">
 *   <tr><td>inputImage ({@link #INPUT_IMAGE})</td>    <td>{@link ALcdImage}</td> <td>Input image for which the conversion is requested</td></tr>
 *   <tr><td>bandSemantics ({@link #BAND_SEMANTICS})</td><td>{@link ALcdBandSemantics}[]</td> <td>Array containing the target band semantics</td></tr>
 *   <tr><td>scales  ({@link #SCALES})</td>      <td>double array</td>      <td>Optional value to control conversion between different units</td></tr>
 *   <tr><td>offsets  ({@link #OFFSETS})</td>     <td>double array</td>      <td>Optional value to control conversion between different units</td></tr>
 * </table>
 * </p>
 *
 */
public class TLcdSemanticsOp

  extends ALcdImageOperator

{

  /**
   * Scales and offsets are optional. Leaving both unset makes the operator derive them from the
   * band ranges.
   */
  public static final TLcdDataType SEMANTICS_FILTER_TYPE =
      createTypeBuilder("com.luciad", "semantics", TLcdDataObject.class)
          .addInputProperty("inputImage", ALcdImage.IMAGE_DATA_TYPE)
          .addInputProperty("bandSemantics", "Semantics_array", ALcdBandSemantics[].class)
          .addInputProperty("scales", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE, true)
          .addInputProperty("offsets", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE, true)
          .createDataType();
  public static final TLcdDataProperty INPUT_IMAGE =
      SEMANTICS_FILTER_TYPE.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty BAND_SEMANTICS =
      SEMANTICS_FILTER_TYPE.getDeclaredProperty("bandSemantics");
  public static final TLcdDataProperty SCALES =
      SEMANTICS_FILTER_TYPE.getDeclaredProperty("scales");
  public static final TLcdDataProperty OFFSETS =
      SEMANTICS_FILTER_TYPE.getDeclaredProperty("offsets");

  /**
   * Uses the pixel_rescale kernel, which applies targetSample = sourceSample * scale + offset per
   * band.
   */
  private static final ALinImageOperatorKernel semanticsKernel =
      ALinImageOperatorKernel.createFromOpName("pixel_rescale");

  private final ALinBasicImageOperatorSupport support =
      new ALinBasicImageOperatorSupport(SEMANTICS_FILTER_TYPE, INPUT_IMAGE)
      {
        @Override
        protected ALcdImage apply(ALcdBasicImage aImage, ILcdDataObject aParameters) {
          return createSemanticsImage(aImage, aParameters);
        }
      };

  public TLcdSemanticsOp() {
    super(SEMANTICS_FILTER_TYPE);
  }

  @Override
  public ALcdImage apply(ILcdDataObject aParameters) {
    return support.apply(this, aParameters);
  }

  /**
   * The target semantics array must hold exactly one entry per input band, in the same order as
   * the input bands.
   */
  ALcdBasicImage createSemanticsImage(ALcdBasicImage aInput, ILcdDataObject aParameters) {
    ALcdBandSemantics[] semanticsArray =
        (ALcdBandSemantics[]) aParameters.getValue(
            BAND_SEMANTICS
        );
    // The output configuration is built before the band count is checked, but a mismatch still
    // throws before any image is created.
    List<ALcdBandSemantics> semantics = Arrays.asList(semanticsArray);
    // Create output image
    ALcdBasicImage.Configuration configuration =
        aInput.getConfiguration().asBuilder()
              .semantics(semantics).build();

    int numBands = aInput.getConfiguration().getSemantics().size();
    if (numBands != semantics.size()) {
      throw new IllegalArgumentException(
          "Not allowed to change the number of bands: expected " +
          numBands +
          " but got " +
          semantics.size()
      );
    }

    // Target scale and offset values
    double[] scales = (double[]) aParameters.getValue(SCALES);
    double[] offsets = (double[]) aParameters.getValue(OFFSETS);

    // Automatic scale and offset are computed only when both arrays are absent. If just one is
    // supplied, both go through the explicit branch.
    if ((scales == null) && (offsets == null)) {
      // Determine target scale and offsets based on the band semantics values.
      scales = new double[numBands];
      offsets = new double[numBands];
      // This buffer is reused for every band. getScaleOffset writes the scale into row 0 and the
      // offset into row 1 at column 0.
      double[][] scaleOffset = new double[2][1];

      for (int i = 0; i < numBands; i++) {
        ALcdBandSemantics fromSemantics = aInput.getConfiguration().getSemantics().get(i);
        ALcdBandSemantics toSemantics = semantics.get(i);
        // Measurement-to-measurement conversion keeps the sample values as they are: scale 1,
        // offset 0.
        if (fromSemantics instanceof ALcdBandMeasurementSemantics && toSemantics instanceof
                                                                     ALcdBandMeasurementSemantics) {
          scales[i] = 1.0;
          offsets[i] = 0.0;
        } else {


          // Otherwise the source normalized range is mapped onto the target one. Under the formula
          // above, mapping 0..255 onto 0..1 needs scale 1/255 and offset 0.
          double fromMin = fromSemantics.getNormalizedRangeMinValue().doubleValue();
          double fromMax = fromSemantics.getNormalizedRangeMaxValue().doubleValue();
          double toMin = toSemantics.getNormalizedRangeMinValue().doubleValue();
          double toMax = toSemantics.getNormalizedRangeMaxValue().doubleValue();
          TLinImagingEngineUtils.getScaleOffset(scaleOffset, 0, false, fromMin, fromMax, toMin, toMax);
          scales[i] = scaleOffset[0][0];
          offsets[i] = scaleOffset[1][0];
        }
      }
    } else {
      // Supplied arrays are fitted to numBands, with 1.0 as the neutral scale and 0.0 as the
      // neutral offset.
      scales = TLinImageOperatorUtil.getDoubles(scales, numBands, 1.0);
      offsets = TLinImageOperatorUtil.getDoubles(offsets, numBands, 0.0);
    }

    return ALinBasicImageOperatorSupport
        .createOutputImage(this, semanticsKernel, configuration, aInput, scales, offsets);
  }

  /**
   * Creates an operator instance and applies it on the input image. Only the band semantics of the input image are
   * changed. No interpolation or unit-conversion is applied.
   *
   * @param aImage         the input image
   * @param aBandSemantics new band semantics
   *
   * @return an image with the promoted band semantics
   */
  public static ALcdImage semantics(ALcdImage aImage, ALcdBandSemantics[] aBandSemantics) {
    // Passing null for both arrays selects automatic scale and offset computation.
    return semantics(aImage, aBandSemantics, null, null);
  }

  /**
   * Creates an operator instance and applies it on the input image, changing the band semantics and rescaling
   * the sample values with the given scales and offsets.
   *
   * @param aImage         the input image
   * @param aBandSemantics new band semantics
   * @param aScales        the scaling factors per band to get to the new semantics
   * @param aOffsets       the offset per band to get to the new semantics
   *
   * @return an image with the promoted band semantics
   */
  public static ALcdImage semantics(ALcdImage aImage,
                                    ALcdBandSemantics[] aBandSemantics,
                                    double[] aScales, double[] aOffsets) {
    TLcdSemanticsOp op = new TLcdSemanticsOp();
    ILcdDataObject params = op.getParameterDataType().newInstance();
    params.setValue(INPUT_IMAGE, aImage);
    params.setValue(BAND_SEMANTICS, aBandSemantics);
    // A null here leaves the property unset in the order the operator expects, so automatic mode
    // stays possible.
    params.setValue(OFFSETS, aOffsets);
    params.setValue(SCALES, aScales);
    return op.apply(params);
  }

  /**
   * Changes the number format of all bands to the given format.
   *
   * @param aSource       the input image
   * @param aOutputFormat the new number format
   *
   * @return an image with the new band format.
   */
  public static ALcdImage semantics(ALcdImage aSource,
                                    ALcdBandSemantics.DataType aOutputFormat) {
    // Get the input semantics and update them to the new output format.
    List<ALcdBandSemantics> inputSemantics =
        aSource.getConfiguration().getSemantics();
    // One converted semantic per input band keeps the band count unchanged, as
    // createSemanticsImage requires.
    ALcdBandSemantics[] outputSemantics = new ALcdBandSemantics[inputSemantics.size()];
    for (int i = 0; i < outputSemantics.length; i++) {
      // Only the number format changes here; unit, colour role and no-data value are carried over
      // from the input.
      outputSemantics[i] = convertBandSemantics(inputSemantics.get(i), aOutputFormat);
    }

    // Use the utility method "semantics" to effectively duplicate the input image with the updated (output) band
    // semantics.
    return semantics(aSource, outputSemantics);
  }

  /**
   * Color and measurement semantics are rebuilt with the new data type. Any other kind, or null,
   * throws.
   */
  private static ALcdBandSemantics convertBandSemantics(
      ALcdBandSemantics aBandSemantics,
      ALcdBandSemantics.DataType aOutputFormat) {
    if (aBandSemantics instanceof ALcdBandColorSemantics) {
      ALcdBandColorSemantics in = (ALcdBandColorSemantics) aBandSemantics;
      // significantBits is set to the full size of the new type. Bands are flagged normalized only
      // for FLOAT and DOUBLE.
      return TLcdBandColorSemanticsBuilder.newBuilder()
                                          .type(in.getType())
                                          .colorSpace(in.getColorSpace())
                                          .componentIndex(in.getComponentIndex())
                                          .alphaPremultiplied(in.isAlphaPremultiplied())
                                          .palette(in.getPalette())
                                          .dataType(aOutputFormat)
                                          .significantBits(aOutputFormat.getSizeInBits())
                                          .noDataValue(in.getNoDataValue())
                                          .normalized(aOutputFormat ==
                                                      ALcdBandSemantics.DataType.FLOAT
                                                      || aOutputFormat ==
                                                      ALcdBandSemantics.DataType.DOUBLE)
                                          .normalizedRangeMinValue(in.getNormalizedRangeMinValue())
                                          .normalizedRangeMaxValue(in.getNormalizedRangeMaxValue())
                                          .buildSingleBandSemantic();
    } else
    if (aBandSemantics instanceof ALcdBandMeasurementSemantics) {
      ALcdBandMeasurementSemantics in = (ALcdBandMeasurementSemantics) aBandSemantics;
      return TLcdBandMeasurementSemanticsBuilder
          .newBuilder()
          .unitOfMeasure(in.getUnitOfMeasure())
          .dataType(aOutputFormat)
          .noDataValue(in.getNoDataValue())
          .build();
    } else {
      // A null argument reaches this branch too, so the class is printed only when present.
      throw new IllegalArgumentException("Unsupported band semantics: " +
                                         aBandSemantics +
                                         " (class=" +
                                         (aBandSemantics != null ?
                                          aBandSemantics.getClass() :
                                          null) + ")");
    }
  }

}
