package com.luciad.imaging.ops;

import com.luciad.band.BandBuilder;
import com.luciad.band.BandSemantics;
import com.luciad.band.BandSemanticsBuilder;
import com.luciad.band.BasicImage;
import com.luciad.band.ColorModelSpec;
import com.luciad.band.DataType;
import com.luciad.band.ImageBase;
import com.luciad.band.ImageConfiguration2;
import com.luciad.band.MeasuredSemantics;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.derived.DataImageResolver;
import com.luciad.internal.imaging.engine.ImageUtils;
import com.luciad.internal.imaging.kernel.Kernel;

import java.util.Arrays;
import java.util.List;

/**
 * Apply a different set of semantics to the image.
 * <p>
 * The operator takes into account the differences between the original semantics and
 * the new semantics, and rescales the pixel values to make sure
 * they retain the same normalized value in the new color space.
 * </p><p>
 * The semantics must have the same number of bands as those in the source image.
 * </p>
 *
 * @see SemanticsOp#applySemanticsList(ImageBase, List)
 * @see SemanticsOp#applySemanticsArray(ImageBase, BandSemantics[])
 * @see SemanticsOp#applySemanticsFromType(ImageBase, DataType)
 * @see SemanticsOp#applySemanticsScaled(ImageBase, BandSemantics[], double[], double[])
 */
public class SemanticsOp extends ImageOperator {
  public static final String SEMANTICS_NAME = "semantics";
  /**
   * The semantics operation type.
   */
  public static final TLcdDataType SEMANTICS_TYPE = createBuilder("com.luciad", SEMANTICS_NAME, TLcdDataObject.class)
      .addProperty("inputImage", ImageBase.DATA_TYPE)
      .addClassProperty("bandSemantics", "Semantics_array", BandSemantics[].class)
      .addNullableProperty("scales", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE, true)
      .addNullableProperty("offsets", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE, true)
      .createDataType();
  /**
   * The input image property.
   */
  public static final TLcdDataProperty inputImageProperty = SEMANTICS_TYPE.getDeclaredProperty("inputImage");
  /**
   * The new image band semantics.
   */
  public static final TLcdDataProperty bandSemanticsProperty = SEMANTICS_TYPE.getDeclaredProperty("bandSemantics");
  /**
   * The scales used for the resampling operation.
   */
  public static final TLcdDataProperty scalesProperty = SEMANTICS_TYPE.getDeclaredProperty("scales");
  /**
   * The offsets used for the resampling operation.
   */
  public static final TLcdDataProperty offsetsProperty = SEMANTICS_TYPE.getDeclaredProperty("offsets");


  /**
   * This is the same kernel PixelRescaleOp uses, found by literal name, so this string must match
   * PIXEL_RESCALE_NAME.
   */
  private static final Kernel pixelRescaleOperation = Kernel.ofBuiltIn("pixel_rescale");
  /**
   * Used only as a second pass, when a band gains a no-data value it did not have before.
   */
  private static final Kernel applyNoDataOperation = Kernel.ofBuiltIn("apply_no_data_value");

  /**
   * The operation delegate.
   */
  private final DataImageResolver operationDelegate = new SemanticsDelegate(this, SEMANTICS_TYPE, inputImageProperty);

  public SemanticsOp() {
    super(SEMANTICS_TYPE);
  }

  @Override
  public ImageBase operate(ILcdDataObject aParam) {
    return operationDelegate.resolve(this, aParam);
  }

  /**
   * The desired semantics must match the input band count. Scales and offsets are used as given
   * when either one is set; otherwise they are derived per band from the normalized ranges.
   */
  BasicImage renderSemantics(BasicImage aRaster, ILcdDataObject aParam) {
    List<BandSemantics> desired = Arrays.asList((BandSemantics[]) aParam.getValue(bandSemanticsProperty));

    // The target configuration takes the desired semantics and keeps everything else from the
    // input.
    ImageConfiguration2 targetConfig = aRaster.getConfiguration().toBuilder().setSemantics(desired).build();

    int bandCount = aRaster.getConfiguration().getSemantics().size();
    if (bandCount != desired.size()) {
      throw new IllegalArgumentException("Not allowed to change the number of bands: expected " + bandCount + " but got " + desired.size());
    } else {
      // Overwrite the filled scale to match the desired bands semantics
      double[] scales = (double[]) aParam.getValue(scalesProperty);
      double[] offsets = (double[]) aParam.getValue(offsetsProperty);
      // Derivation happens only when both vectors are null. If just one is given, both go through
      // resizeFilled below.
      if (scales == null
          && offsets == null) {
        // No predetermined transform: interpolate keeping same relative values.
        scales = new double[bandCount];
        offsets = new double[bandCount];
        // Slot [0][0] receives the scale and slot [1][0] the offset. The same array is reused for
        // every band and read right after each call.
        double[][] reuse = new double[2][1];
        for (int i = 0; i < bandCount; i++) {
          BandSemantics original = aRaster.getConfiguration().getSemantics().get(i);
          BandSemantics desire = desired.get(i);

          if (original instanceof MeasuredSemantics && desire instanceof MeasuredSemantics) {
            // Measured data cannot be interpreted "normalized". The values are kept raw over all types.
            scales[i] = 1.0;
            offsets[i] = 0.0;
          } else {
            // Maps the original normalized range onto the desired one so a value keeps its
            // relative position. For example, 0..255 onto 0..1 corresponds to scale 1/255 and
            // offset 0. This applies whenever at least one side is not measured.
            ImageUtils.setScaleOffset(reuse,
                                      0,
                                      false,
                                      original.normalizedMin().doubleValue(),
                                      original.normalizedMax().doubleValue(),
                                      desire.normalizedMin().doubleValue(),
                                      desire.normalizedMax().doubleValue());

            scales[i] = reuse[0][0];
            offsets[i] = reuse[1][0];
          }
        }
      } else {
        // Each vector is resized to one entry per band, filled with a neutral 1.0 scale or 0.0
        // offset.
        scales = com.luciad.internal.imaging.derived.buffer.ImageUtils.resizeFilled(scales, bandCount, 1.0);
        offsets = com.luciad.internal.imaging.derived.buffer.ImageUtils.resizeFilled(offsets, bandCount, 0.0);
      }
      boolean needProcessNoData = false;
      // One band gaining a no-data value is enough to need the second pass. Bands that keep or
      // lose a no-data value do not trigger it.
      for (int i = 0; i < bandCount; i++) {
        BandSemantics original = aRaster.getConfiguration().getSemantics().get(i);
        BandSemantics desire = desired.get(i);
        if (original.noDataValue() == null
            && desire.noDataValue() != null) {
          needProcessNoData = true;
          break;
        }
      }
      if (needProcessNoData) {
        // Rescale first with the no-data values dropped, then apply the desired no-data values
        List<BandSemantics> desub = ImageUtils.dropDescriptorValues(desired);
        ImageConfiguration2 postConfig = targetConfig.toBuilder().setSemantics(desub).build();
        // The intermediate image carries the desired semantics minus their no-data values; the
        // second kernel then receives the full desired list.
        BasicImage processed = DataImageResolver.createOperationImage(this, pixelRescaleOperation, postConfig, aRaster, scales, offsets);
        return DataImageResolver.createOperationImage(this, applyNoDataOperation, targetConfig, processed, desired);
      } else {
        // Scale the pixels directly to the target configuration
        return DataImageResolver.createOperationImage(this, pixelRescaleOperation, targetConfig, aRaster, scales, offsets);
      }
    }
  }

  /**
   * Apply a new set of semantics to the provided image.
   * @param aImage The image to apply the semantics on.
   * @param aBandSemantics The new band semantics for each band in the image.
   * @return The built image.
   */
  public static ImageBase applySemanticsArray(ImageBase aImage, BandSemantics[] aBandSemantics) {
    // Null scales and offsets make renderSemantics derive them from the normalized ranges.
    return applySemanticsScaled(aImage, aBandSemantics, null, null);
  }

  /**
   * Apply a new set of semantics to the provided image.
   * @param aImage The image to apply the semantics on.
   * @param aBandSemantics The new band semantics for each band in the image.
   * @param aScales The scale vector as prepared elsewhere.
   * @param aOffsets The offset vector used as prepared elsewhere.
   * @return The built image.
   */
  public static ImageBase applySemanticsScaled(final ImageBase aImage, final BandSemantics[] aBandSemantics, final double[] aScales, final double[] aOffsets) {
    SemanticsOp operator = new SemanticsOp();
    ILcdDataObject param = operator.getDataType().newInstance();
    param.setValue(inputImageProperty, aImage);
    param.setValue(bandSemanticsProperty, aBandSemantics);
    param.setValue(offsetsProperty, aOffsets);
    param.setValue(scalesProperty, aScales);
    return operator.operate(param);
  }

  /**
   * Apply a new set of semantics to the provided image.
   * @param aImage the image to apply the semantics on.
   * @param aBandSemantics the new semantics for each band in the image.
   * @return the built image.
   */
  public static ImageBase applySemanticsList(final ImageBase aImage, List<BandSemantics> aBandSemantics) {
    // The list is copied to an array; its size must equal the image band count, or rendering
    // throws.
    return applySemanticsScaled(aImage, aBandSemantics.toArray(new BandSemantics[aBandSemantics.size()]), null, null);
  }

  /**
   * Apply a new set of semantics to the provided image with the specified offsets and scales.
   * @param aImage the image to apply the semantics on.
   * @param aBandSemantics the new semantics for each band in the image.
   * @param aScales the scale vector as prepared elsewhere.
   * @param aOffsets the offset vector used as prepared elsewhere.
   * @return the built image.
   */
  public static ImageBase applySemanticsListScaled(final ImageBase aImage, final List<BandSemantics> aBandSemantics, final double[] aScales, final double[] aOffsets) {
    return applySemanticsScaled(aImage, aBandSemantics.toArray(new BandSemantics[aBandSemantics.size()]), aScales, aOffsets);
  }

  /**
   * Apply a data type to the image semantics. The color models are not affected
   * @param aImage the image to apply the semantics on.
   * @param aDataType the data type to apply.
   * @return the built image.
   */
  public static ImageBase applySemanticsFromType(ImageBase aImage, DataType aDataType) {
    // Each band is converted on its own, so band count and order are preserved.
    List<BandSemantics> descriptor = aImage.getDescriptor().getSemantics();
    BandSemantics[] copy = new BandSemantics[descriptor.size()];
    for (int i = 0; i < copy.length; i++) {
      BandSemantics band = descriptor.get(i);
      copy[i] = convertBand(band, aDataType);
    }
    return applySemanticsArray(aImage, copy);
  }

  private static BandSemantics convertBand(BandSemantics aBand, DataType aTargetType) {
    // Rebuilds a colour band with the target data type. Significant bits become the full bit size
    // of that type, and the normalized flag is true only for FLOAT and DOUBLE. The no-data value
    // and normalized range are copied unchanged.
    if (aBand instanceof ColorModelSpec color) {
      return BandSemanticsBuilder.create()
                                 .setBandType(color.bandType())
                                 .setColorSpace(color.colorSpace())
                                 .setComponentIndex(color.paletteSize())
                                 .setAlphaPremultiplied(color.isIndexed())
                                 .setPalette(color.colorModel())
                                 .setDataType(aTargetType)
                                 .setSignificantBits(aTargetType.bitSize())
                                 .setNoDataValue(color.noDataValue())
                                 .setNormalized(aTargetType == DataType.FLOAT || aTargetType == DataType.DOUBLE)
                                 .setNormalizedMin(color.normalizedMin())
                                 .setNormalizedMax(color.normalizedMax())
                                 .build();
    } else if (aBand instanceof MeasuredSemantics measured) {
      // A measured band keeps only its unit of measure and no-data value alongside the new data
      // type.
      return BandBuilder.create()
                        .setUnitOfMeasure(measured.unitOfMeasure())
                        .setDataType(aTargetType)
                        .setNoDataValue(measured.noDataValue()).build();
    } else {
      // A null band also ends up here, reported with class=null.
      throw new IllegalArgumentException("Unsupported band semantics: " + aBand + " (class=" + (aBand != null ? aBand.getClass() : null) + ")");
    }
  }
}
