package com.luciad.imaging.ops;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.derived.DataImageResolver;
import com.luciad.internal.imaging.kernel.BuiltInKernel;
import com.luciad.internal.imaging.kernel.Kernel;

/**
 * Replaces a subset of source values by a given destination values.
 */
public final class PixelReplaceOp extends ImageOperator {
  /**
   * This name is used for both the data type and the built-in kernel lookup, so the two always
   * refer to the same string.
   */
  public static final String PIXEL_REPLACE_NAME = "pixel_replace";
  /**
   * The definition for input datasets.
   */
  public static final TLcdDataType PIXEL_REPLACE_TYPE = createBuilder("com.luciad", PIXEL_REPLACE_NAME, TLcdDataObject.class).
      addProperty("inputImage", ImageBase.DATA_TYPE).
      addProperty("sourceValue", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE).
      addProperty("destinationValue", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE).
      addProperty("tolerance", TLcdCoreDataTypes.DOUBLE_TYPE).
      createDataType();
  /**
   * The input image property.
   */
  public static final TLcdDataProperty inputImageProperty = PIXEL_REPLACE_TYPE.getDeclaredProperty("inputImage");
  /**
   * The original array values to replace by other values.
   */
  public static final TLcdDataProperty sourceValueProperty = PIXEL_REPLACE_TYPE.getDeclaredProperty("sourceValue");
  /**
   * The destination array value to replace by.
   */
  public static final TLcdDataProperty destinationValueProperty = PIXEL_REPLACE_TYPE.getDeclaredProperty("destinationValue");
  /**
   * The tolerance for replacing pixel values.
   */
  public static final TLcdDataProperty toleranceProperty = PIXEL_REPLACE_TYPE.getDeclaredProperty("tolerance");


  /**
   * The kernel is looked up once and shared by every instance of this operator.
   */
  private static final Kernel pixelReplaceOperation = BuiltInKernel.ofBuiltIn(PIXEL_REPLACE_NAME);

  /**
   * The operation delegate.
   */
  private final DataImageResolver operationDelegate = new PixelReplaceDelegate(this, PIXEL_REPLACE_TYPE, inputImageProperty);

  /**
   * Creates a new pixel-mapping op.
   */
  public PixelReplaceOp() {
    super(PIXEL_REPLACE_TYPE);
  }

  @Override
  public ImageBase operate(ILcdDataObject aParam) {
    // Resolution runs through the delegate, whose computeImage calls back into renderReplace with
    // the raster it resolved.
    return operationDelegate.resolve(this, aParam);
  }

  /**
   * Both value arrays must hold exactly one entry per band of aRaster. They are checked here as
   * well, because a caller can fill the parameter object directly without going through
   * replacePixels.
   */
  BasicImage renderReplace(BasicImage aRaster, ILcdDataObject aParam) {
    double[] sourceValue = (double[]) aParam.getValue(sourceValueProperty);
    double[] destinationValue = (double[]) aParam.getValue(destinationValueProperty);

    validateBands(aRaster, sourceValue, destinationValue);

    // A missing tolerance means a tolerance of 0.
    Double tolerance = (Double) aParam.getValue(toleranceProperty);
    if (tolerance == null) {
      tolerance = 0d;
    }

    // The output uses the input's configuration unchanged, so size, band count and semantics stay
    // the same.
    return DataImageResolver.createOperationImage(this,
                                pixelReplaceOperation,
                                aRaster.getConfiguration(),
                                aRaster,
                                sourceValue,
                                destinationValue,
                                tolerance);
  }

  /**
   * The band count is the number of semantics entries in the descriptor. For example, a 3-band
   * image needs source and destination arrays of length 3; any other length throws, with the
   * source checked first.
   */
  private static void validateBands(ImageBase aRaster, double[] aSourceValue, double[] aDestinationValue) {
    int bands = aRaster.getDescriptor().getSemantics().size();
    if (aSourceValue.length != bands) {
      throw new IllegalArgumentException("Source value for TLcdPixelReplaceOp has %d component(s), but input image has %d bands".formatted(aSourceValue.length, bands));
    }
    if (aDestinationValue.length != bands) {
      throw new IllegalArgumentException("Destination value for TLcdPixelReplaceOp has %d component(s), but input image has %d bands".formatted(aDestinationValue.length, bands));
    }
  }

  /**
   * Applies a mapping to specified source values.
   * @param aRaster the input image.
   * @param aSourceValue the source array value, one entry per band.
   * @param aDestinationValue destination array value, one entry per band.
   * @param  aTolerance the tolerance for replacing pixel values.
   */
  public static ImageBase replacePixels(final ImageBase aRaster, final double[] aSourceValue, final double[] aDestinationValue, final double aTolerance) {
    // Validated before the operator and parameter object are created, so a band mismatch throws
    // here.
    validateBands(aRaster, aSourceValue, aDestinationValue);
    PixelReplaceOp operator = new PixelReplaceOp();
    ILcdDataObject param = operator.getDataType().newInstance();
    param.setValue(inputImageProperty, aRaster);
    param.setValue(sourceValueProperty, aSourceValue);
    param.setValue(destinationValueProperty, aDestinationValue);
    param.setValue(toleranceProperty, aTolerance);
    return operator.operate(param);
  }
}
