package com.luciad.internal.imaging.engine.opencl.program;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.internal.imaging.engine.TLinImagingEngineUtils;
import com.luciad.internal.imaging.engine.opencl.ClImage;
import com.luciad.internal.imaging.engine.opencl.ImageChunk;
import com.luciad.internal.imaging.engine.opencl.OpenCLImageEngine;
import com.luciad.internal.imaging.gpu.GpuImageBridge;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.view.lightspeed.resources.opencl.TLinCLKernel;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.nio.Buffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Base class for programs that perform image processing with OpenCL.
 * It also offers support to dump intermediate images for debugging.
 */
public abstract class ImageProgramSupport {

  //debug support
  private static final boolean DEBUG = true;
  //counters used to create unique, ordered names for the debug dumps.
  private static final AtomicInteger imageCounter = new AtomicInteger();
  /**
   * Only formatDebugName advances this, so each debug name gets a distinct, increasing op index
   * across all threads.
   */
  private static final AtomicInteger opCounter = new AtomicInteger();
  /**
   * Nothing in this class increments this, so the stage part of every debug name stays at its
   * initial 0 unless code elsewhere advances it.
   */
  private static final AtomicInteger stageCounter = new AtomicInteger();

  /**
   * Checks whether intermediate results are dumped for debugging.
   *
   * @return True if debug output is enabled, false otherwise.
   */
  public static boolean isDebug() {
    // A compile-time constant, so every debug branch guarded by isDebug() is always taken and
    // dumps are written on every call.
    return DEBUG;
  }

  /**
   * Records that a new image is processed, so that subsequent debug dumps get a new image index.
   *
   * @param aImage The image
   */
  public static void recordImage(ALcdBasicImage aImage) {
    if (isDebug()) {
      // The new index only appears in names formatted after this call; op and stage counters are
      // not reset, so op indices keep rising across images.
      imageCounter.incrementAndGet();
    }
  }

  /**
   * Builds the kernel invocation for the specified program node.
   *
   * @param aCLContext CLContext to create images, kernels, arguments
   * @param aNode      The node to set up a kernel for
   * @param aDest      The destination image
   * @return The binding of the resulting image.
   */
  public abstract ImageProgramSupport.CLImageBinding buildNode(ImageProgramSupport.CLContext2 aCLContext, ProgramBinding aNode, ClImage aDest);

  /**
   * Returns a concise description of the given node.
   *
   * @param aNode The node to describe.
   * @return A concise description of the given aNode
   */
  public abstract String describe(ProgramBinding aNode);

  /**
   * Formats a debug name from the internal class-wide counters, and the supplied description.
   *
   * @param aImageName Description of the current stage
   * @return The formatted string that contains the number of calls to {@link #recordImage} up until now,
   * the current stage and an increasing operation index.
   */
  protected static String formatDebugName(String aImageName) {
    // Example: third image, stage 0, seventh operation, name "blur" gives "image3.00_op07_blur";
    // %02d pads to two digits but wider values still print in full.
    return String.format("image%d.%02d_op%02d_%s",
                         imageCounter.get(),
                         stageCounter.get(),
                         opCounter.incrementAndGet(),
                         aImageName);
  }

  /**
   * Writes the supplied data to the temporary directory for debugging, if debug output is enabled.
   *
   * @param aName       The base name of the written files
   * @param aImage      The associated image definition
   * @param aROI        Region of interest to write
   * @param aData       Data reference (either {@link ClImage} or {@link GpuImageBridge.GpuImage})
   * @param aNormalized Indicates the data is already in normalized form or not
   * @param aCLContext  Context to use for operations
   */
  protected static void dumpImage(final String aName, final ALcdBasicImage aImage, final Rectangle aROI, final Object aData, final boolean aNormalized, final ImageProgramSupport.CLContext2 aCLContext) {
    if (isDebug()) {
      writeDebugImage(aName, aImage, aROI, aData, aNormalized, aCLContext);
    }
  }

  /**
   * Unsigned-byte, non-normalized data with a color model is written as a PNG; every other case
   * goes through the generic normalized writer. Any failure is rethrown unchecked, so a dump error
   * aborts the caller.
   */
  private static void writeDebugImage(String aName, ALcdBasicImage aImage, Rectangle aRoi, Object aData, boolean aNormalized, ImageProgramSupport.CLContext2 aCLContext) {
    ColorModel colorModel = TLinImageSemanticsUtil.getColorModelOrNull(aImage);
    double[][] deNormalizeScaleOffset = null;
    if (aNormalized) {
      SampleModel sm = TLinImageSemanticsUtil.getExampleSampleModel(aImage);
      // The scale and offset are only needed to map normalized values back to the image's own
      // range, so they stay null for non-normalized dumps.
      deNormalizeScaleOffset = TLinImagingEngineUtils.getDenormalizeScaleAndOffset(aImage.getConfiguration().getSemantics(), colorModel, sm);
    }
    try {
      // All dumps share one folder under the JVM temp directory; mkdirs returning false (e.g.
      // folder already present) is ignored.
      File dir = new File(System.getProperty("java.io.tmpdir"), OpenCLImageEngine.class.getSimpleName());
      dir.mkdirs();
      TLinImagingEngineUtils.writeMetadata(dir, aName, aImage, aRoi, aNormalized, deNormalizeScaleOffset);
      // Only the first band's data type is checked, so the PNG path assumes all bands share it.
      if (!aNormalized  && colorModel != null && aImage.getConfiguration().getSemantics().get(0).getDataType() == ALcdBandSemantics.DataType.UNSIGNED_BYTE) {
        GpuImageBridge.GpuImage gpuImage;
        if (aData instanceof GpuImageBridge.GpuImage) {
          gpuImage = (GpuImageBridge.GpuImage) aData;
        } else {
          ClImage data = (ClImage) aData;
          // Called before reading the buffer, so the CL-side contents are made available to the
          // host first.
          aCLContext.prepareImage(data);
          gpuImage = new GpuImageBridge.GpuImage(data.getCLWidth(), data.getCLHeight(), data.getImageType().getGpuImageType(), null, data.getBuffer(), null);
        }

        // The raster is at least as large as both the GPU image and the ROI, so the converter can
        // write the full buffer and the ROI crop below stays in bounds.
        WritableRaster raster = colorModel.createCompatibleWritableRaster(Math.max(gpuImage.getWidth(), aRoi.width), Math.max(gpuImage.getHeight(), aRoi.height));
        GpuImageBridge converter = aCLContext.getConverter(aImage);
        converter.writeRaster(gpuImage, raster);
        // Crops to the ROI size from the top-left corner; the ROI's x and y are not used.
        raster = raster.createWritableChild(0, 0, aRoi.width, aRoi.height, 0, 0, null);

        BufferedImage bi = new BufferedImage(colorModel, raster, false, null);
        ImageIO.write(bi, "png", new File(dir, aName + ".png"));
      } else {
        Buffer buffer;
        int width;
        int height;
        int numBands;
        ALcdBandSemantics.DataType dataType;
        if (aData instanceof GpuImageBridge.GpuImage) {
          GpuImageBridge.GpuImage data = (GpuImageBridge.GpuImage) aData;
          buffer = data.getBuffer();
          width = data.getWidth();
          height = data.getHeight();
          numBands = data.getImageType().getNumBands();
          // The data type comes from the first band's size only, assuming uniform band sizes.
          dataType = GpuImageBridge.GpuNumberType.toDataType(data.getImageType().getBandType(), data.getImageType().getBandSizes()[0]);
        } else {
          ClImage data = (ClImage) aData;
          aCLContext.prepareImage(data);
          buffer = data.getBuffer();
          width = data.getCLWidth();
          height = data.getCLHeight();
          numBands = data.getImageType().getGpuImageType().getNumBands();
          dataType = GpuImageBridge.GpuNumberType.toDataType(data.getImageType().getGpuImageType().getBandType(), data.getImageType().getGpuImageType().getBandSizes()[0]);

        }
        Raster raster = TLinImagingEngineUtils.createRaster(width, height, numBands, buffer, dataType);
        // Same top-left crop as the PNG path; this throws if the ROI is larger than the buffer.
        raster = raster.createChild(0, 0, aRoi.width, aRoi.height, 0, 0, null);
        TLinImagingEngineUtils.writeNormalizedImage(dir, aName, raster, deNormalizeScaleOffset);
      }
    } catch (Exception e1) {
      throw new RuntimeException(e1);
    }
  }

  public interface CLContext2 {
    ClImage createImage(int aWidth, int aHeight, GpuImageBridge.GpuImageType aImageType, boolean aFilterable);

    ClImage createImage(ImageChunk aChunk);

    ClImage createEmptyImage();

    TLinCLKernel createKernel(String aSource, String aKernelName);

    void copyImage(ClImage aSrc, int aSrcX, int aSrcY, ClImage aDst, int aDstX, int aDstY, int aWidth, int aHeight);

    void setKernelArg(TLinCLKernel aKernel, int aArgIndex, KernelArgType aArgType, Object aArgValue);

    void setKernelArgInts(TLinCLKernel aKernel, int aValue0, int aValue1, int aValue2, int aValue3);

    GpuImageBridge.GpuImageType getImageType(List<ALcdBandSemantics> aSemantics);

    GpuImageBridge getConverter(ALcdBasicImage aImage);

    void prepareImage(ClImage aImage);
  }

  /**
   * Ties a CL image to the image definition and rectangle it holds; a null band conversion marks
   * data already in normalized form.
   */
  public static class CLImageBinding {
    private final ClImage clImage;
    private final GpuImageBridge.GpuBandConversion bandConversion;
    private final ALcdBasicImage image;
    private final Rectangle roi;

    public CLImageBinding(ClImage aCLImage, GpuImageBridge.GpuBandConversion aGPUBandConversion, ALcdBasicImage aImage, Rectangle aRectangle) {
      clImage = aCLImage;
      bandConversion = aGPUBandConversion;
      image = aImage;
      roi = aRectangle;
    }

    public ClImage getCLImage() {
      return clImage;
    }

    public GpuImageBridge.GpuBandConversion getBandConversion() {
      return bandConversion;
    }

    public ALcdBasicImage getImage() {
      return image;
    }

    public Rectangle getRectangle() {
      return roi;
    }
  }
}
