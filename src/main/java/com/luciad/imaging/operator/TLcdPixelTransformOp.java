package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;

/**
 * <p>Operator to apply any linear transformation which can be defined by a matrix
 * on an image. More specifically, this operator computes
 * <code>output = matrix * input + offsets</code> for each pixel of an image.</p>
 * <p>If no matrix and no offsets were specified, an identity matrix and 0 offsets
 * are assumed.</p>
 * <p>Note: at most 4-band images are supported.</p>
 *
 * <p>The operator has the following parameters:</p>
 * <ul>
 * <li><code>inputImage</code>: the image to transform (ALcdImage) (mandatory)</li>
 * <li><code>matrix</code>: a flattened-out matrix (array of doubles) (optional). The matrix must be
 * square, with as many rows as the image has bands.
 * The matrix must then be flattened, starting with the entries of the first column, then of the second,
 * and so on.
 * If no matrix was specified, an identity matrix of size <code>N</code> is assumed,
 * where <code>N</code> is the number of bands in the source image (at most 4).</li>
 * <li><code>offsets</code>: a vector of offsets (same number of elements as number of input image bands)
 * (optional).
 * If no offsets were specified, 0-filled vector of size <code>N</code> is assumed, where
 * <code>N</code> is the number of bands in the source image (at most 4).</li>
 * </ul>
 */
public final class TLcdPixelTransformOp extends ALcdBasicImageOperator {

  public static final String NAME = "pixel_transform";

  public static final TLcdDataType PIXEL_TRANSFORM_FILTER_TYPE = createTypeBuilder("com.luciad", NAME, TLcdDataObject.class)
      .addInputProperty("inputImage", ALcdImage.IMAGE_DATA_TYPE)
      .addInputProperty("matrix", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE)
      .addInputProperty("offsets", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE)
      .createDataType();

  public static final TLcdDataProperty INPUT_IMAGE = PIXEL_TRANSFORM_FILTER_TYPE.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty MATRIX = PIXEL_TRANSFORM_FILTER_TYPE.getDeclaredProperty("matrix");
  public static final TLcdDataProperty OFFSETS = PIXEL_TRANSFORM_FILTER_TYPE.getDeclaredProperty("offsets");

  private static final ALinImageOperatorKernel pixelTransformKernel = ALinImageOperatorKernel.createFromOpName(NAME);


  public TLcdPixelTransformOp() {
    super(PIXEL_TRANSFORM_FILTER_TYPE, INPUT_IMAGE);
  }

  @Override
  ALcdBasicImage applyToBasicImage(ALcdBasicImage aInput, ILcdDataObject aParameters) {

    double[] matrix = (double[]) aParameters.getValue(MATRIX);
    double[] column = (double[]) aParameters.getValue(OFFSETS);

    // The band count comes from the number of band semantics, not from the arrays, and is checked
    // before any default is built.
    int nbBands = aInput.getConfiguration().getSemantics().size();
    if (nbBands > 4) {
      throw new IllegalArgumentException("Operator only works for at most 4-band images, but image has " + nbBands + " bands.");
    }

    // A missing offset vector defaults to zeros of the image's band count, so it passes the size
    // check below.
    if (column == null) {
      column = new double[nbBands];
    }
    // The identity is built column by column: entry (row i, column j) lives at i + nbBands * j.
    // For 3 bands the ones sit at indices 0, 4 and 8.
    if (matrix == null) {
      matrix = new double[nbBands * nbBands];
      for (int j = 0; j < nbBands; j++) {
        for (int i = 0; i < nbBands; i++) {
          matrix[i + nbBands * j] = (i == j) ? 1 : 0;
        }
      }
    }

    // Sizes are checked against the image's real band count before padding; a 4-entry matrix on a
    // 2-band image is rejected even though the kernel takes 4x4.
    boolean wrongColumnSize = column.length != nbBands;
    boolean wrongMatrixSize = matrix.length != nbBands * nbBands;
    if (wrongColumnSize || wrongMatrixSize) {
      String errorMessage = "";
      if (wrongMatrixSize) {
        errorMessage += "Wrong dimension for input matrix, should be " + nbBands * nbBands + " but got : " + matrix.length + ". ";
      }
      if (wrongColumnSize) {
        errorMessage += "Wrong dimension for input column, should be " + nbBands + " but got : " + column.length + ". ";
      }
      throw new IllegalArgumentException(errorMessage);
    }

    // Padding to 4 happens only after validation, because the kernel is always given a 4x4 matrix
    // and 4 offsets.
    column = resizeColumn(column, 4);
    matrix = resizeMatrix(matrix, 4, 4);

    ALcdBasicImage.Configuration config = aInput.getConfiguration();
    return createFilteredImage(this, pixelTransformKernel, config, aInput, matrix, column);

  }

  /**
   * Pads a flattened square matrix to <code>aNbRows</code> x <code>aNbColumns</code> elements, as the kernel
   * is given a 4x4 matrix.
   * The entries not addressed in the input matrix are taken from the identity matrix
   * (so as to not influence the value of the other bands).
   */
  private static double[] resizeMatrix(double[] aMatrix, int aNbRows, int aNbColumns) {
    // A full 16-entry matrix is returned as is, without copying.
    if (aNbRows * aNbColumns == aMatrix.length) {
      return aMatrix;
    } else {
      // The input side length is recovered from the element count; this is exact only because the
      // caller has already checked that the length is a perfect square.
      int inputSize = (int) Math.sqrt(aMatrix.length);
      double[] result = new double[aNbRows * aNbColumns];

      for (int j = 0; j < aNbRows; j++) {
        for (int i = 0; i < aNbColumns; i++) {
          if (i < inputSize && j < inputSize) {
            // The same column-major layout is used on both sides. For a 2x2 input, entry (row 1,
            // column 1) moves from index 3 to index 5 in the 4x4 result.
            result[i + aNbRows * j] = aMatrix[i + inputSize * j];
          } else {
            // Padded rows and columns take identity values, so the extra bands pass through
            // unchanged and do not mix into the real ones.
            result[i + aNbRows * j] = (i == j) ? 1 : 0;
          }
        }
      }
      return result;
    }
  }

  /**
   * Pads the column with zeros up to <code>aSize</code> elements.
   */
  private static double[] resizeColumn(double[] aColumn, int aSize) {
    if (aSize == aColumn.length) {
      return aColumn;
    } else {
      double[] result = new double[aSize];
      // Copies only the given entries; the tail keeps Java's default of 0, so padded offsets add
      // nothing.
      System.arraycopy(aColumn, 0, result, 0, aColumn.length);
      return result;
    }
  }

  /**
   * Execute filter, using the {@link TLcdPixelTransformOp}
   *
   * @param aSource  the input image for the filter
   * @param aMatrix  a flattened out matrix. Dimensions can be at most 4x4.
   * @param aOffsets a vector of offset values.
   * @return filtered image
   */
  public static ALcdImage pixelTransform(ALcdImage aSource, double[] aMatrix, double[] aOffsets) {
    TLcdPixelTransformOp op = new TLcdPixelTransformOp();
    ILcdDataObject params = op.getParameterDataType().newInstance();
    params.setValue(INPUT_IMAGE, aSource);
    params.setValue(MATRIX, aMatrix);
    params.setValue(OFFSETS, aOffsets);
    return op.apply(params);
  }

}
