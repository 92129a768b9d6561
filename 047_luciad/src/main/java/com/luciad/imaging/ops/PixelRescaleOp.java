package com.luciad.imaging.ops;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.band.ImageConfiguration2;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.derived.buffer.ImageUtils;
import com.luciad.internal.imaging.derived.DataImageResolver;
import com.luciad.internal.imaging.kernel.Kernel;

/**
 * Operates on all pixels, all channels independent by applying a scale and offset.
 * The maths are: out_value(channel) = scale(channel) x in_value(channel)  + offset(channel)
 * If no scale or offset are specified a filled default value is applied.
 */
public final class PixelRescaleOp extends ImageOperator {
  /**
   * SemanticsOp looks up the same kernel by the literal "pixel_rescale", so changing this value
   * does not carry over there.
   */
  public static final String PIXEL_RESCALE_NAME = "pixel_rescale";
  /**
   * The definition for input datasets.
   */
  public static final TLcdDataType PIXEL_RESCALE_TYPE = createBuilder("com.luciad", PIXEL_RESCALE_NAME, TLcdDataObject.class).
      addProperty("inputImage", ImageBase.DATA_TYPE).
      addProperty("scales", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE).
      addProperty("offsets", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE).
      createDataType();
  /**
   * The input image property.
   */
  public static final TLcdDataProperty inputImageProperty = PIXEL_RESCALE_TYPE.getDeclaredProperty("inputImage");
  /**
   * The original scale to remap.
   */
  public static final TLcdDataProperty scalesProperty = PIXEL_RESCALE_TYPE.getDeclaredProperty("scales");
  /**
   * The origin offset to remap.
   */
  public static final TLcdDataProperty offsetsProperty = PIXEL_RESCALE_TYPE.getDeclaredProperty("offsets");


  private static final Kernel pixelRescaleOperation = Kernel.ofBuiltIn(PIXEL_RESCALE_NAME);

  /**
   * The operation delegate.
   */
  private final DataImageResolver operationDelegate = new PixelRescaleDelegate(this, PIXEL_RESCALE_TYPE, inputImageProperty);

  /**
   * Creates a new pixel-mapping op.
   */
  public PixelRescaleOp() {
    super(PIXEL_RESCALE_TYPE);
  }

  @Override
  public ImageBase operate(ILcdDataObject aParam) {
    return operationDelegate.resolve(this, aParam);
  }

  /**
   * Padding is always to four entries, whatever the band count. For example, scales {2.0} become
   * {2.0, 1.0, 1.0, 1.0}; a scale of 1 and an offset of 0 leave a channel unchanged.
   */
  BasicImage renderRescale(BasicImage aRaster, ILcdDataObject aParam) {
    // Assure that we have factors available for all channels (default value is neutral equivalent)
    double[] scales = ImageUtils.resizeFilled((double[]) aParam.getValue(scalesProperty), 4, 1.0);
    double[] offsets = ImageUtils.resizeFilled((double[]) aParam.getValue(offsetsProperty), 4, 0.0);

    // The target keeps the input configuration, so pixel values change but band semantics and
    // value ranges are not updated.
    ImageConfiguration2 targetConfig = aRaster.getConfiguration();
    return DataImageResolver.createOperationImage(this, pixelRescaleOperation, targetConfig, aRaster, scales, offsets);
  }

  /**
   * Applies a mapping to specified source values.
   * @param aRaster the input image.
   * @param aScales the array of origin scales to remap.
   * @param aOffsets the array of offsets to use to remap.
   */
  public static ImageBase rescalePixels(final ImageBase aRaster, final double[] aScales, final double[] aOffsets) {
    // No length check is done here; arrays of any length reach renderRescale and are resized
    // there.
    PixelRescaleOp operator = new PixelRescaleOp();
    ILcdDataObject param = operator.getDataType().newInstance();
    param.setValue(inputImageProperty, aRaster);
    param.setValue(scalesProperty, aScales);
    param.setValue(offsetsProperty, aOffsets);
    return operator.operate(param);
  }
}
