/*
 * Builds the metadata that OpenCL image kernels receive next to each image argument, and binds it
 * to the kernel. The metadata holds two 3x4 affine matrices (forward and inverse), a global pixel
 * offset, a size, and per-band normalization scale, offset and no-data values. setupOutput binds
 * an output image at one argument index and its metadata at the next index. createInputMetadata
 * computes the same block for an input node relative to the output node, and setInputMetadata
 * binds it as a pointer argument. KernelArgMetadata serializes itself as a fixed block of floats
 * through ByteBufferWritable.
 */
package com.luciad.internal.imaging.engine.opencl.program;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.internal.imaging.engine.TLinImagingEngineUtils;
import com.luciad.internal.imaging.engine.opencl.ClImage;
import com.luciad.internal.imaging.gpu.GpuImageBridge;
import com.luciad.internal.imaging.image.TLinFilteredImage;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.view.lightspeed.resources.opencl.TLinCLKernel;
import com.luciad.shape.ILcdBounds;

import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public abstract class ImageKernelProgram extends ImageProgramSupport {

  /**
   * Two 3x4 identity matrices in the layout computeTransform produces: the forward matrix, then
   * the inverse. writeTo reads exactly 24 entries, so this array must keep 24 floats.
   */
  private static final float[] IDENTITY_MATRIX = new float[]{
      1f, 0f, 0f, 0f,
      0f, 1f, 0f, 0f, 
      0f, 0f, 1f, 0f,

      1f, 0f, 0f, 0f,
      0f, 1f, 0f, 0f,
      0f, 0f, 1f, 0f
  };
  /**
   * Four-lane identity normalization: each value maps as x * 1 + 0, so data passes through
   * unchanged.
   */
  private static final float[] ONE_SCALE = new float[]{1f, 1f, 1f, 1f};
  private static final float[] ZERO_OFFSET = new float[]{0f, 0f, 0f, 0f};
  /**
   * All four no-data lanes are NaN; this is paired with the identity scale and offset wherever no
   * band conversion applies.
   */
  private static final float[] NO_DATA_VALUES = new float[]{Float.NaN,Float.NaN,Float.NaN,Float.NaN};

  /**
   * Binds only the metadata, as a POINTER argument at the given index.
   */
  protected void setInputMetadata(CLContext2 aCLContext, TLinCLKernel aKernel, int aKernelArgIndex, KernelArgMetadata aImageMetadata, String aImageName) {
    aCLContext.setKernelArg(aKernel, aKernelArgIndex, KernelArgType.POINTER, aImageMetadata);
  }

  /**
   * Sets up the specified kernel's output argument, normalized data range constants and corresponding metadata.
   *
   * @param aCLContext CLContext to use for the setup
   * @param aOutParam Parameter to set up
   * @param aOutputNode The output node
   * @param aKernel The kernel
   * @param aKernelArgIndex The index to set up in the kernel
   * @param aOutputCLImage The CL-side image to use as a target for an output parameter; for other parameters a new image is created.
   * @return The setup arguments corresponding to the given parameter.
   */
  protected CLImageBinding setupOutput(CLContext2 aCLContext, ClProgram.ImageParameter aOutParam, ClImageNode aOutputNode, TLinCLKernel aKernel, int aKernelArgIndex, ClImage aOutputCLImage) {
    ClImage outputCLImage;
    GpuImageBridge.GpuBandConversion outGpuBandConversion;
    float[] outNormalizeScale;
    float[] outNormalizeOffset;
    float[] outNoDataValues;
    // For a real OUTPUT parameter, the caller's target image is written, so its scale, offset and
    // no-data values are derived from the output GPU semantics and from the value and
    // normalized-value ranges of the CL image type.
    if (aOutParam.getQualifier() == ClProgram.ParameterQualifier.OUTPUT) {
      outputCLImage = aOutputCLImage;
      outGpuBandConversion = aCLContext.getConverter(aOutputNode.getExtendedImage()).getBandConversion();
      //Denormalize our output
      List<ALcdBandSemantics> outGpuSemantics = outGpuBandConversion.getGpuSemantics();
      double clImageMin1 = outputCLImage.getImageType().getMinValue();
      double clImageMax1 = outputCLImage.getImageType().getMaxValue();
      double clImageMin2 = outputCLImage.getImageType().getMinNormalizedValue();
      double clImageMax2 = outputCLImage.getImageType().getMaxNormalizedValue();
      double[][] normalizeScaleAndOffset = TLinImagingEngineUtils.getNormalizeScaleAndOffset(outGpuSemantics, null, null, clImageMin1, clImageMax1, clImageMin2, clImageMax2);
      // Pads to four lanes with neutral values. For example, a 3-band result gets scale 1 and
      // offset 0 in the fourth lane.
      outNormalizeScale = toFloat4(normalizeScaleAndOffset[0], 1f);
      outNormalizeOffset = toFloat4(normalizeScaleAndOffset[1], 0f);
      outNoDataValues = TLinImagingEngineUtils.getDenormalizeNoDataValuesFloat4(outGpuSemantics, clImageMin2, clImageMax2, clImageMin1, clImageMax1);
    } else {
      //Intermediate image
      GpuImageBridge.GpuImageType outputImageType = aCLContext.getImageType(TLinImagingEngineUtils.getNormalizedSemantics(aOutputNode.getExtendedImage().getConfiguration().getSemantics()));
      outputCLImage = aCLContext.createImage(aOutputNode.getExtendedRectangle().width, aOutputNode.getExtendedRectangle().height, outputImageType, false);
      outNormalizeScale = ONE_SCALE;
      outNormalizeOffset = ZERO_OFFSET;
      outNoDataValues = NO_DATA_VALUES;
      outGpuBandConversion = null;
    }
    // The output image takes slot aKernelArgIndex and its metadata takes aKernelArgIndex + 1, so
    // the kernel signature must reserve two consecutive slots.
    aCLContext.setKernelArg(aKernel, aKernelArgIndex, KernelArgType.IMAGE_2D, outputCLImage);

    // The output is addressed in its own pixel space, so the metadata uses identity matrices and
    // global offset (0, 0).
    KernelArgMetadata identityMetadata = createMetadata(
        IDENTITY_MATRIX,
        0,
        0,
        outputCLImage.getWidth(),
        outputCLImage.getHeight(),
        outNormalizeScale,
        outNormalizeOffset,
        outNoDataValues
    );
    aCLContext.setKernelArg(aKernel, aKernelArgIndex + 1, KernelArgType.POINTER, identityMetadata);

    // The binding keeps the extended image and rectangle, which a later stage needs to compute its
    // transform against this output.
    return new CLImageBinding(
        outputCLImage,
        outGpuBandConversion,
        aOutputNode.getExtendedImage(),
        aOutputNode.getExtendedRectangle()
    );
  }

  protected static KernelArgMetadata createInputMetadata(ClImageNode aInputNode, CLImageBinding aInputImage, ClImageNode aOutputNode) {
    float[] matrices;
    // Without an image or its bounds no geographic transform can be computed, so input and output
    // pixels are treated as aligned.
    if (aInputNode.getExtendedImage() == null || aInputNode.getExtendedImage().getBounds() == null) {
      //feed an id-transformation
      matrices = IDENTITY_MATRIX;
    } else {
      matrices = computeTransform(aInputNode.getExtendedImage(), aInputNode.getExtendedRectangle(), aOutputNode.getExtendedImage(), aOutputNode.getExtendedRectangle());
    }

    float[] normalizeScale;
    float[] normalizeOffset;
    float[] noDataValues;
    // Applies when no binding exists, or when the input is an intermediate image from setupOutput,
    // which carries no band conversion.
    if (aInputImage == null || aInputImage.getBandConversion() == null) {
      normalizeScale = ONE_SCALE;
      normalizeOffset = ZERO_OFFSET;
      noDataValues = NO_DATA_VALUES;
    } else {
      List<ALcdBandSemantics> semantics = aInputImage.getBandConversion().getGpuSemantics();
      ClImage clImage = aInputImage.getCLImage();
      double clImageMin1 = clImage.getImageType().getMinValue();
      double clImageMax1 = clImage.getImageType().getMaxValue();
      double clImageMin2 = clImage.getImageType().getMinNormalizedValue();
      double clImageMax2 = clImage.getImageType().getMaxNormalizedValue();
      double[][] normalizeScaleAndOffset = TLinImagingEngineUtils.getNormalizeScaleAndOffset(
          semantics,
          null,
          null,
          clImageMin1,
          clImageMax1,
          clImageMin2,
          clImageMax2
      );
      normalizeScale = toFloat4(normalizeScaleAndOffset[0], 1f);
      normalizeOffset = toFloat4(normalizeScaleAndOffset[1], 0f);
      // Inputs use the normalizing variant for no-data values, which mirrors the denormalizing
      // variant used for OUTPUT images in setupOutput.
      noDataValues = TLinImagingEngineUtils.getNormalizeNoDataValuesFloat4(
          semantics,
          clImageMin1,
          clImageMax1,
          clImageMin2,
          clImageMax2
      );
    }
    // The global offset comes from the node's plain rectangle, while the width and height come
    // from its extended rectangle.
    int globalOffsetX = aInputNode.getRectangle().x;
    int globalOffsetY = aInputNode.getRectangle().y;
    Rectangle inputROI = aInputNode.getExtendedRectangle();
    return createMetadata(matrices, globalOffsetX, globalOffsetY, inputROI.width, inputROI.height, normalizeScale, normalizeOffset, noDataValues);
  }

  /**
   * Returns matrices that map an output-ROI pixel to an input-ROI pixel (forward) and back
   * (inverse). For example, take an input at 10 px per unit and an output at 5 px per unit, so
   * scale is 2. If the output ROI lies 1 unit right of the input ROI, offsetX is 5. Output x=0
   * then maps to input 2*(0+5)=10, which is 1 unit at 10 px per unit.
   */
  private static float[] computeTransform(ALcdBasicImage aInputImage, Rectangle aInputRoi, ALcdBasicImage aDestImage, Rectangle aDestRoi) {
    ILcdBounds spatialInputRoi = TLinImageOperatorUtil.getGeoBounds(aInputImage, aInputRoi);
    ILcdBounds spatialDestRoi = TLinImageOperatorUtil.getGeoBounds(aDestImage, aDestRoi);

    ILcdBounds inputBounds = aInputImage.getBounds();
    // Pixels per geographic unit along each axis.
    double inputScaleX = aInputImage.getConfiguration().getWidth() / inputBounds.getWidth();
    double inputScaleY = aInputImage.getConfiguration().getHeight() / inputBounds.getHeight();

    // Left-edge difference of the two ROIs, in geographic units.
    double spatialOffsetX = spatialDestRoi.getLocation().getX() - spatialInputRoi.getLocation().getX();
    // Simplifies to (input top) minus (destination top), because pixel rows count downward from
    // the top edge.
    double spatialOffsetY = spatialInputRoi.getHeight() + (spatialInputRoi.getLocation().getY() - spatialDestRoi.getLocation().getY()) - spatialDestRoi.getHeight();

    ILcdBounds destBounds = aDestImage.getBounds();
    double outputScaleX = aDestImage.getConfiguration().getWidth() / destBounds.getWidth();
    double outputScaleY = aDestImage.getConfiguration().getHeight() / destBounds.getHeight();

    //offsets are for spatial spaces, convert to pixel
    double offsetX = spatialOffsetX * outputScaleX;
    // The geographic offset is converted using the output's pixels per unit, so offsetX is
    // measured in output pixels.
    double offsetY = spatialOffsetY * outputScaleY;
    // Ratio of input to output resolution. The forward row computes scale * (x + offset), and the
    // inverse row computes x / scale - offset.
    double scaleX = inputScaleX / outputScaleX;
    double scaleY = inputScaleY / outputScaleY;
    //the forward transform followed by its inverse, each as three rows of four floats
    return new float[]{
        (float) scaleX, 0, (float) (offsetX * scaleX), 0,
        0, (float) scaleY, (float) (offsetY * scaleY), 0,
        0, 0, 1, 0,

        (float) (1 / scaleX), 0, (float) -offsetX, 0,
        0, (float) (1 / scaleY), (float) -offsetY, 0,
        0, 0, 1, 0
    };
  }

  /**
   * Used for lookup tables, which need no spatial mapping or normalization.
   */
  private static KernelArgMetadata createIdentityMetadata(int aGlobalX, int aGlobalY, int aWidth, int aHeight) {
    return createMetadata(
        IDENTITY_MATRIX,
        aGlobalX,
        aGlobalY,
        aWidth,
        aHeight,
        ONE_SCALE,
        ZERO_OFFSET,
        NO_DATA_VALUES
    );
  }

  private static KernelArgMetadata createMetadata(float[] aMatrices, int aGlobalX, int aGlobalY, int aWidth, int aHeight, float[] aNormalizeScale, float[] aNormalizeOffset, float[] aNoDataValue) {
    return new KernelArgMetadata(aMatrices, aGlobalX, aGlobalY, aWidth, aHeight, aNormalizeScale, aNormalizeOffset, aNoDataValue);
  }

  /**
   * Groups the metadata for a kernel image argument.
   * <p/>
   * It holds the transformation matrices, the global offset, the size and the data range normalization parameters.
   */
  protected static class KernelArgMetadata implements ByteBufferWritable {

    /**
     * Expected to hold 24 floats: forward matrix rows followed by inverse matrix rows, 4 floats
     * per row.
     */
    private final float[] matrices;
    private final int globalX;
    private final int globalY;
    private final int fWidth;
    private final int fHeight;
    /**
     * Each normalization array and the no-data array is read as exactly four lanes by writeTo.
     */
    private final float[] normalizeScale;
    private final float[] normalizeOffset;
    private final float[] noDataValues;

    public KernelArgMetadata(float[] aMatrices, int aGlobalX, int aGlobalY, int aWidth, int aHeight, float[] aNormalizeScale, float[] aNormalizeOffset, float[] aNoDataValue) {
      matrices = aMatrices;
      globalX = aGlobalX;
      globalY = aGlobalY;
      fWidth = aWidth;
      fHeight = aHeight;
      normalizeScale = aNormalizeScale;
      normalizeOffset = aNormalizeOffset;
      noDataValues = aNoDataValue;
    }

    public float[] getMatrices() {
      return matrices;
    }

    public int getGlobalX() {
      return globalX;
    }

    public int getGlobalY() {
      return globalY;
    }

    public int getWidth() {
      return fWidth;
    }

    public int getHeight() {
      return fHeight;
    }

    @Override
    public int getSizeInBytes() {
      // 24 matrix floats (96 bytes), plus 4 floats for offset and size (16 bytes), plus 12 floats
      // for scale, offset and no-data (48 bytes), gives 160 bytes. This must stay equal to the
      // number of putFloat calls in writeTo.
      return 12 * 4 * 2 + 4 * 4 + 4 * 12;
    }

    @Override
    public void writeTo(ByteBuffer aBuffer) {
      // Writes use the buffer's current position and byte order, so the caller must set up both.
      for (int i = 0; i < 24; i++) {
        aBuffer.putFloat(matrices[i]);
      }
      // Integers are widened to float; they stay exact up to 2^24.
      aBuffer.putFloat(globalX);
      aBuffer.putFloat(globalY);
      aBuffer.putFloat(fWidth);
      aBuffer.putFloat(fHeight);

      //normalization transform
      for (int i = 0; i < 4; i++) {
        aBuffer.putFloat(normalizeScale[i]);
      }
      for (int i = 0; i < 4; i++) {
        aBuffer.putFloat(normalizeOffset[i]);
      }

      //no-data values
      for (int i = 0; i < 4; i++) {
        aBuffer.putFloat(noDataValues[i]);
      }
    }

    /**
     * Applies row 0 of the forward matrix to the point.
     */
    public float getMatrixX(float aInputX, float aInputY) {
      return transform(matrices, 0, 0, aInputX, aInputY);
    }

    public float getMatrixY(float aInputX, float aInputY) {
      return transform(matrices, 0, 1, aInputX, aInputY);
    }

    /**
     * Despite the name, this applies row 0 of the inverse matrix (matrix id 1).
     */
    public float getDerivativeX(float aInputX, float aInputY) {
      return transform(matrices, 1, 0, aInputX, aInputY);
    }

    public float getDerivativeY(float aInputX, float aInputY) {
      return transform(matrices, 1, 1, aInputX, aInputY);
    }

    /**
     * Applies one row of one of the matrices to a point.
     *
     * @param aMatrices Matrices to use
     * @param aMatrixId ID of matrix to transform by (0 for the forward transformation, 1 for its inverse)
     * @param aCoordId  ID of the output coordinate (0 for X, 1 for Y)
     * @param aX        Input X
     * @param aY        Input Y
     * @return The transformed coordinate
     */
    private static float transform(float[] aMatrices, int aMatrixId, int aCoordId, float aX, float aY) {
      // Each matrix spans 12 floats and each row spans 4, and the fourth float of a row is never
      // read. For example, matrix 1 with coordinate 1 starts at 16 and reads entries 16, 17 and
      // 18: 1/scaleY, 0, -offsetY.
      int offset = aMatrixId * 12 + aCoordId * 4;
      return aMatrices[offset]
             * aX
             + aMatrices[offset + 1] * aY
             + aMatrices[offset + 2];
    }

    /**
     * Compares every field, including array contents, so that equal instances produce equal hash
     * codes.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof KernelArgMetadata)) {
        return false;
      }

      KernelArgMetadata that = (KernelArgMetadata) o;

      if (globalX != that.globalX) {
        return false;
      }
      if (globalY != that.globalY) {
        return false;
      }
      if (fHeight != that.fHeight) {
        return false;
      }
      if (fWidth != that.fWidth) {
        return false;
      }
      if (!Arrays.equals(matrices, that.matrices)) {
        return false;
      }
      if (!Arrays.equals(noDataValues, that.noDataValues)) {
        return false;
      }
      if (!Arrays.equals(normalizeOffset, that.normalizeOffset)) {
        return false;
      }
      if (!Arrays.equals(normalizeScale, that.normalizeScale)) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      int result = Arrays.hashCode(matrices);
      result = 31 * result + globalX;
      result = 31 * result + globalY;
      result = 31 * result + fWidth;
      result = 31 * result + fHeight;
      result = 31 * result + Arrays.hashCode(normalizeScale);
      result = 31 * result + Arrays.hashCode(normalizeOffset);
      result = 31 * result + Arrays.hashCode(noDataValues);
      return result;
    }
  }


  /**
   * Uses the first four values and fills the remaining lanes with the default. For example, {2.0}
   * with default 1 gives {2, 1, 1, 1}.
   */
  protected static float[] toFloat4(double[] aDoubles, float aDefaultValue) {
    float[] floats = new float[4];
    for (int i = 0; i < floats.length; i++) {
      floats[i] = i < aDoubles.length ? (float) aDoubles[i] : aDefaultValue;
    }
    return floats;
  }

  /**
   * The width comes from dimension 0. A one-dimensional table gets height 1. Any value that is not
   * a TLcdLookupTable throws.
   */
  protected static KernelArgMetadata createLookupMetadata(Object aImageParamValue) {
    if (aImageParamValue instanceof TLcdLookupTable) {
      TLcdLookupTable lut = (TLcdLookupTable) aImageParamValue;
      int w = lut.getSize(0);
      int h = lut.getDimensionCount() > 1 ? lut.getSize(1) : 1;
      return createIdentityMetadata(0, 0, w, h);
    }
    throw new IllegalStateException("Unsupported filter image argument: " + aImageParamValue.getClass());
  }

  //debug support

  /**
   * Dumps the given CL image for debugging, if debug output is enabled.
   *
   * @param aImage     The image
   * @param aROI       Region of interest to write
   * @param aCLImage   The CL-side image data
   * @param aParameter Descriptor of the parameter which triggers the request
   * @param aCLContext Context to use for operations
   */
  protected static void debugDump(ALcdBasicImage aImage, Rectangle aROI, ClImage aCLImage, ClProgram.ProgramParameter aParameter, CLContext2 aCLContext) {
    if (isDebug()) {
      // The dump name comes from the kernel of a filtered image, or "unknown" otherwise.
      // formatDebugName increments the operation counter on each call.
      String name = formatDebugName(aImage instanceof TLinFilteredImage ? ((TLinFilteredImage) aImage).getKernel().getName() : "unknown");
      // INTERMEDIATE images are created with normalized semantics in setupOutput, so they are
      // dumped as normalized data.
      boolean normalized = aParameter.getQualifier() == ClProgram.ParameterQualifier.INTERMEDIATE;
      dumpImage(name, aImage, aROI, aCLImage, normalized, aCLContext);
    }
  }
}
