package com.luciad.imaging.ops;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.band.ImageConfiguration2;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.derived.DataImageResolver;
import com.luciad.internal.imaging.kernel.Kernel;

/**
 * Allows rotation (and any other matrix style) operations between all the bands of an image.
 * out_value(channel n) = Sum(element_transform(channel,x) x in_value(channel)) + offset(channel)
 * <p>
 * If no matrix or offsets are specified a default value is applied.
 * </p><p>
 * This operator only works on images with at most 4 bands.
 * </p>
 */
public final class PixelTransformOp extends ImageOperator {
  public static final String PIXEL_TRANSFORM_NAME = "pixel_transform";
  /**
   * The definition for input datasets.
   */
  public static final TLcdDataType PIXEL_TRANSFORM_TYPE = createBuilder("com.luciad", PIXEL_TRANSFORM_NAME, TLcdDataObject.class).
      addProperty("inputImage", ImageBase.DATA_TYPE).
      addProperty("matrix", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE).
      addProperty("offsets", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE).
      createDataType();
  /**
   * The input image property.
   */
  public static final TLcdDataProperty inputImageProperty = PIXEL_TRANSFORM_TYPE.getDeclaredProperty("inputImage");
  /**
   * The matrix to use for the transform.
   */
  public static final TLcdDataProperty matrixProperty = PIXEL_TRANSFORM_TYPE.getDeclaredProperty("matrix");
  /**
   * The origin offset to remap.
   */
  public static final TLcdDataProperty offsetsProperty = PIXEL_TRANSFORM_TYPE.getDeclaredProperty("offsets");


  private static final Kernel pixelTransformOperation = Kernel.ofBuiltIn(PIXEL_TRANSFORM_NAME);

  /**
   * The operation delegate.
   */
  private final DataImageResolver operationDelegate = new PixelTransformDelegate(this, PIXEL_TRANSFORM_TYPE, inputImageProperty);

  /**
   * Creates a new pixel-mapping op.
   */
  public PixelTransformOp() {
    super(PIXEL_TRANSFORM_TYPE);
  }

  @Override
  public ImageBase operate(ILcdDataObject aParam) {
    return operationDelegate.resolve(this, aParam);
  }

  /**
   * The matrix is bands × bands, with entry x + bands * y at row y and column x; offsets hold one
   * entry per band. A missing matrix defaults to identity and missing offsets default to zero.
   */
  BasicImage renderTransform(BasicImage aRaster, ILcdDataObject aParam) {
    double[] matrix = (double[]) aParam.getValue(matrixProperty);
    double[] offsets = (double[]) aParam.getValue(offsetsProperty);

    int bands = aRaster.getConfiguration().getSemantics().size();
    // This operator is fixed to only work in a 4 band context.
    if (bands > 4) {
      throw new IllegalArgumentException("Operator only works for at most 4-band images, but image has " + bands + " bands.");
    }
    if (offsets == null) {
      offsets = new double[bands];
    }
    // Identity matrix; for 3 bands this gives {1,0,0, 0,1,0, 0,0,1}.
    if (matrix == null) {
      matrix = new double[bands * bands];
      for (int y = 0; y < bands; y++) {
        for (int x = 0; x < bands; x++) {
          // transform x, y
          matrix[x + bands * y] = x == y ? 1 : 0;
        }
      }
    }

    // The checks run after the defaults are filled in, so only caller-supplied arrays can fail.
    // Both problems are reported in a single message.
    boolean badOffsets = offsets.length != bands;
    boolean badMatrix = matrix.length != bands * bands;
    if (!badOffsets && !badMatrix) {
      // Pad to the 4 band layout; the added entries are neutral.
      offsets = padVector(offsets, 4);
      // Both helpers return the same array unchanged when it already has the 4-band size.
      matrix = expandMatrix(matrix, 4, 4);

      ImageConfiguration2 targetConfig = aRaster.getConfiguration();
      return DataImageResolver.createOperationImage(this, pixelTransformOperation, targetConfig, aRaster, matrix, offsets);
    } else {
      String message = "";
      if (badMatrix) {
        message += "Wrong dimension for input matrix, should be " + (bands * bands) + " but got : " + matrix.length + ". ";
      }
      if (badOffsets) {
        message += "Wrong dimension for input column, should be " + bands + " but got : " + offsets.length + ". ";
      }
      throw new IllegalArgumentException(message);
    }
  }

  /**
   * Places an origs × origs matrix in the top-left corner of a larger one and fills the remaining
   * entries from the identity. For example, 2-band {a,b,c,d} becomes the rows {a,b,0,0},
   * {c,d,0,0}, {0,0,1,0}, {0,0,0,1}. origs comes from sqrt, so the input length must be a perfect
   * square, which renderTransform guarantees.
   */
  private static double[] expandMatrix(double[] aVector, int aNewColumns, int aNewRows) {
    if (aNewColumns * aNewRows == aVector.length) {
      return aVector;
    } else {
      int origs = (int) Math.sqrt(aVector.length);
      double[] newVector = new double[aNewColumns * aNewRows];
      for (int y = 0; y < aNewColumns; y++) {
        for (int x = 0; x < aNewRows; x++) {
          if (x < origs && y < origs) {
            newVector[x + aNewColumns * y] = aVector[x + origs * y];
          } else {
            newVector[x + aNewColumns * y] = x == y ? 1 : 0;
          }
        }
      }
      return newVector;
    }
  }

  /**
   * New entries stay 0 because Java arrays start zero-filled, which gives neutral offsets; for
   * example, {5, 7} becomes {5, 7, 0, 0}.
   */
  private static double[] padVector(final double[] aVector, int aLength) {
    if (aLength == aVector.length) {
      return aVector;
    } else {
      double[] newVector = new double[aLength];
      System.arraycopy(aVector, 0, newVector, 0, aVector.length);
      return newVector;
    }
  }

  /**
   * Applies a transform matrix and offsets to specified source values.
   * @param aRaster the input image.
   * @param aMatrix the in-band transform matrix.
   * @param aOffsets the array of offsets to use to remap.
   */
  public static ImageBase transformPixels(final ImageBase aRaster, final double[] aMatrix, final double[] aOffsets) {
    // No dimension check is done here; renderTransform rejects wrong sizes and images with more
    // than 4 bands.
    PixelTransformOp operator = new PixelTransformOp();
    ILcdDataObject param = operator.getDataType().newInstance();
    param.setValue(inputImageProperty, aRaster);
    param.setValue(matrixProperty, aMatrix);
    param.setValue(offsetsProperty, aOffsets);
    return operator.operate(param);
  }
}
