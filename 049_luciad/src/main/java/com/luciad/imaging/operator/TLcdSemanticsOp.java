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
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;

import java.util.Arrays;
import java.util.List;

/**
 * <p>Update the semantics of an image:</p>
 *
 * <ul>
 * <li>Change {@link ALcdBandSemantics} (e.g. turn floating point image into integer image)</li>
 * <li>Update the raw pixel values with a scale and offset per band.</li>
 * </ul>
 *
 * <p>The operator has the following parameters:</p>
 *
 * <ul>
 * <li><code>inputImage</code>: the image to transform (ALcdImage) (mandatory)</li>
 * <li><code>bandSemantics</code>: the semantics to apply to the image (ALcdBandSemantics[]) (mandatory)</li>
 * <li><code>scales</code>: an array of scale values (double[]) (optional).
 * If specified, the scale and offset values are applied as a scale &#38; offset operation to the input image,
 * before applying the band semantics,
 * otherwise the operator will use the normalized range values of the input and output semantics to calculate the scale
 * and offset; between two measurement semantics the scale is 1.
 * The array should contain one value for each image band.
 * If the array length is smaller than the number of source image bands,
 * the last scale values will be 1.
 * If the array length is bigger than the source image's number of bands,
 * the exceeding scales will be ignored.</li>
 * <li><code>offsets</code>: an array of offset values (double[]) (optional).
 * If specified, the scale and offset values are applied as a scale &#38; offset operation to the input image,
 * before applying the band semantics,
 * otherwise the operator will use the normalized range values of the input and output semantics to calculate the scale
 * and offset; between two measurement semantics the offset is 0.
 * The array should contain one value for each image band.
 * If the array length is smaller than the number of source image bands,
 * the last offset values will be 0.
 * If the array length is bigger than the source image's number of bands,
 * the exceeding offsets will be ignored.</li>
 * </ul>
 */
public class TLcdSemanticsOp extends ALcdBasicImageOperator {

  public static final String NAME = "semantics";

  public static final TLcdDataType SEMANTICS_FILTER_TYPE = createTypeBuilder("com.luciad", NAME, TLcdDataObject.class)
      .addInputProperty("inputImage", ALcdImage.IMAGE_DATA_TYPE)
      .addInputProperty("bandSemantics", "Semantics_array", ALcdBandSemantics[].class)
      .addInputProperty("scales", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE, true)
      .addInputProperty("offsets", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE, true)
      .createDataType();

  public static final TLcdDataProperty INPUT_IMAGE = SEMANTICS_FILTER_TYPE.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty BAND_SEMANTICS = SEMANTICS_FILTER_TYPE.getDeclaredProperty("bandSemantics");
  public static final TLcdDataProperty SCALES = SEMANTICS_FILTER_TYPE.getDeclaredProperty("scales");
  public static final TLcdDataProperty OFFSETS = SEMANTICS_FILTER_TYPE.getDeclaredProperty("offsets");

  /**
   * Semantics changes reuse the per-band scale-and-offset kernel of TLcdPixelRescaleOp; only the
   * output configuration differs.
   */
  private static final ALinImageOperatorKernel semanticsKernel =
      // Reuse the scale+offset kernel
      ALinImageOperatorKernel.createFromOpName("pixel_rescale");

  public TLcdSemanticsOp() {
    super(SEMANTICS_FILTER_TYPE, INPUT_IMAGE);
  }

  @Override
  ALcdBasicImage applyToBasicImage(ALcdBasicImage aInput, ILcdDataObject aParameters) {
    ALcdBasicImage input = aInput;
    ALcdBandSemantics[] semanticsArray = (ALcdBandSemantics[]) aParameters.getValue(BAND_SEMANTICS);
    List<ALcdBandSemantics> semantics = Arrays.asList(semanticsArray);
    // The new configuration keeps everything from the input except the band semantics.
    ALcdBasicImage.Configuration configuration = input.getConfiguration().asBuilder().semantics(semantics).build();

    int numBands = input.getConfiguration().getSemantics().size();
    // The band count must stay the same because scales and offsets are matched to bands by index,
    // and the output keeps the input's pixel layout.
    if (numBands != semantics.size()) {
      throw new IllegalArgumentException("Not allowed to change the number of bands: expected " + numBands + " but got " + semantics.size());
    }

    double[] scales = (double[]) aParameters.getValue(SCALES);
    double[] offsets = (double[]) aParameters.getValue(OFFSETS);

    // Guess the scale and offset values, for the configured band semantics
    if (scales == null && offsets == null) {
      scales = new double[numBands];
      offsets = new double[numBands];
      // Reused for every band: the helper writes the scale into [0][0] and the offset into [1][0].
      double[][] scaleOffset = new double[2][1];

      for (int i = 0; i < numBands; i++) {

        ALcdBandSemantics fromSemantics = input.getConfiguration().getSemantics().get(i);
        ALcdBandSemantics toSemantics = semantics.get(i);

        // Only the normalized range of the semantics are needed for calculating the scale and offset
        // Handle measurement to measurement
        if (fromSemantics instanceof ALcdBandMeasurementSemantics && toSemantics instanceof ALcdBandMeasurementSemantics) {
          // Always use an identity scale and offset when converting one measurement band to another
          scales[i] = 1.0;
          offsets[i] = 0.0;
        }
        // All other cases
        else {
          // For every other pairing, the value is mapped from the source normalized range onto the
          // target normalized range.
          double fromMin = fromSemantics.getNormalizedRangeMinValue().doubleValue();
          double fromMax = fromSemantics.getNormalizedRangeMaxValue().doubleValue();
          double toMin = toSemantics.getNormalizedRangeMinValue().doubleValue();
          double toMax = toSemantics.getNormalizedRangeMaxValue().doubleValue();

          // Determine scales and offsets, using the normalized values of the semantics
          TLinImagingEngineUtils.getScaleOffset(scaleOffset, 0, false, fromMin, fromMax, toMin, toMax);

          scales[i] = scaleOffset[0][0];
          offsets[i] = scaleOffset[1][0];
        }
      }
    }
    // Use the configured scale and offset values, but ensure the number of values matches the number of image bands
    else {
      // Given arrays are fitted to the exact band count: missing scales become 1, missing offsets
      // 0, and extra entries are dropped.
      scales = TLinImageOperatorUtil.getDoubles(scales, numBands, 1.0);
      offsets = TLinImageOperatorUtil.getDoubles(offsets, numBands, 0.0);
    }

    return createFilteredImage(this, semanticsKernel, configuration, input, scales, offsets);
  }

  /**
   * Updates the band semantics for the given image.
   * The band values are scaled from the normalized range of the current semantics
   * to the normalized range of the updated semantics, for each band separately.
   *
   * @param aImage         the image whose semantics need to be updated.
   * @param aBandSemantics the new semantics.
   * @return the image with the new semantics.
   * @throws IllegalArgumentException if the number of new semantics does not
   *                                  match the number of bands in the image.
   */
  public static ALcdImage semantics(ALcdImage aImage, ALcdBandSemantics[] aBandSemantics) {
    return semantics(aImage, aBandSemantics, null, null);
  }

  /**
   * Updates the band semantics for the given image.
   * Unless scales or offsets are given, the band values are scaled from the normalized range
   * of the current semantics to the normalized range of the updated semantics, for each band separately.
   *
   * @param aImage         the image whose semantics need to be updated.
   * @param aBandSemantics the new semantics.
   * @param aScales        the scale values; <code>null</code> to derive them
   *                       from the band semantics. <b>Some scale values may be ignored.</b>
   * @param aOffsets       the offset values; <code>null</code> to derive them
   *                       from the band semantics. <b>Some offsets may be ignored.</b>
   * @return the image with the new semantics.
   */
  public static ALcdImage semantics(ALcdImage aImage, ALcdBandSemantics[] aBandSemantics, double[] aScales, double[] aOffsets) {

    TLcdSemanticsOp op = new TLcdSemanticsOp();
    ILcdDataObject params = op.getParameterDataType().newInstance();
    params.setValue(INPUT_IMAGE, aImage);
    params.setValue(BAND_SEMANTICS, aBandSemantics);
    // Null scales and offsets are stored as is, and the operator then derives them from the
    // semantics.
    params.setValue(OFFSETS, aOffsets);
    params.setValue(SCALES, aScales);

    return op.apply(params);
  }

  /**
   * Updates the band semantics for the given image.
   * The band values are scaled from the normalized range of the current semantics
   * to the normalized range of the updated semantics, for each band separately.
   *
   * @param aImage         the image whose semantics need to be updated.
   * @param aBandSemantics the new semantics.
   * @return the image with the new semantics.
   * @throws IllegalArgumentException if the number of new semantics does not
   *                                  match the number of bands in the image.
   */
  public static ALcdImage semantics(
      ALcdImage aImage,
      List<ALcdBandSemantics> aBandSemantics
  ) {
    // The list is copied to an array so that all overloads go through the same array-based path.
    return semantics(aImage, aBandSemantics.toArray(new ALcdBandSemantics[aBandSemantics.size()]), null, null);
  }

  /**
   * Updates the band semantics for the given image.
   * Unless scales or offsets are given, the band values are scaled from the normalized range
   * of the current semantics to the normalized range of the updated semantics, for each band separately.
   *
   * @param aImage         the image whose semantics need to be updated.
   * @param aBandSemantics the new semantics.
   * @param aScales        the scale values; <code>null</code> to derive them
   *                       from the band semantics. <b>Some scale values may be ignored.</b>
   * @param aOffsets       the offset values; <code>null</code> to derive them
   *                       from the band semantics. <b>Some offsets may be ignored.</b>
   * @return the image with the new semantics.
   */
  public static ALcdImage semantics(ALcdImage aImage, List<ALcdBandSemantics> aBandSemantics, double[] aScales, double[] aOffsets) {

    return semantics(aImage, aBandSemantics.toArray(new ALcdBandSemantics[aBandSemantics.size()]), aScales, aOffsets);
  }

  /**
   * <p>Returns a new image corresponding to the given source image,
   * with a new {@link ALcdBasicImage.Configuration configuration} corresponding
   * to the old one in every aspect except the {@link ALcdBandSemantics.DataType},
   * for each band separately.</p>
   * <p/>
   * <p>The returned image will have the same data as the source image,
   * except that all band values will have been scaled by the normalized range
   * of their original semantics, and then by the normalized range of
   * their new band semantics.</p>
   *
   * @param aSource       the source image.
   * @param aOutputFormat data type for the output image
   * @return the source image with the new semantics.
   */
  public static ALcdImage semantics(
      ALcdImage aSource,
      ALcdBandSemantics.DataType aOutputFormat
  ) {
    List<ALcdBandSemantics> inputSemantics = aSource.getConfiguration().getSemantics();
    ALcdBandSemantics[] outputSemantics = new ALcdBandSemantics[inputSemantics.size()];
    for (int i = 0; i < outputSemantics.length; i++) {
      // Every band keeps its own semantics and changes only its data type; an unsupported
      // semantics class stops the whole conversion.
      outputSemantics[i] = convertBandSemantics(inputSemantics.get(i), aOutputFormat);
    }

    return semantics(aSource, outputSemantics);
  }

  private static ALcdBandSemantics convertBandSemantics(ALcdBandSemantics aBandSemantics, ALcdBandSemantics.DataType aOutputFormat) {
    if (aBandSemantics instanceof ALcdBandColorSemantics) {
      ALcdBandColorSemantics in = (ALcdBandColorSemantics) aBandSemantics;
      return TLcdBandColorSemanticsBuilder.newBuilder()
                                          .type(in.getType())
                                          .colorSpace(in.getColorSpace())
                                          .componentIndex(in.getComponentIndex())
                                          .alphaPremultiplied(in.isAlphaPremultiplied())
                                          .palette(in.getPalette())

                                          .dataType(aOutputFormat)
                                          .significantBits(aOutputFormat.getSizeInBits())
                                          .noDataValue(in.getNoDataValue())

                                          .normalized(aOutputFormat == ALcdBandSemantics.DataType.FLOAT || aOutputFormat == ALcdBandSemantics.DataType.DOUBLE)
                                          .normalizedRangeMinValue(in.getNormalizedRangeMinValue())
                                          .normalizedRangeMaxValue(in.getNormalizedRangeMaxValue())
                                          .buildSingleBandSemantic();
    } else if (aBandSemantics instanceof ALcdBandMeasurementSemantics) {
      ALcdBandMeasurementSemantics in = (ALcdBandMeasurementSemantics) aBandSemantics;
      // Only the unit, data type and no-data value are copied to the new measurement semantics.
      return TLcdBandMeasurementSemanticsBuilder.newBuilder()
                                                .unitOfMeasure(in.getUnitOfMeasure())
                                                .dataType(aOutputFormat)
                                                .noDataValue(in.getNoDataValue())
                                                .build();
    } else {
      // A null semantics ends here as well, and the message then reports the class as null.
      throw new IllegalArgumentException("Unsupported band semantics: " + aBandSemantics + " (class=" + (aBandSemantics != null ? aBandSemantics.getClass() : null) + ")");
    }
  }

}
