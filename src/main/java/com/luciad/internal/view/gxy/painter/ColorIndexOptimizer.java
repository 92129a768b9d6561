package com.luciad.internal.view.gxy.painter;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.TLcdBandColorSemanticsBuilder;
import com.luciad.imaging.TLcdImageBuilder;
import com.luciad.imaging.operator.ALcdImageOperator;
import com.luciad.imaging.operator.TLcdIndexLookupOp;
import com.luciad.internal.imaging.TLinSharedImagingEngine;
import com.luciad.internal.imaging.cache.TLinImageMemoryUtils;
import com.luciad.internal.imaging.cache.TLinSharedImageCache;
import com.luciad.internal.imaging.engine.TLinImagingEngineUtils;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.image.TLinFilteredImage;
import com.luciad.internal.imaging.image.TLinFilteredImageMosaic;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.util.TLinAWTRasterRenderedImage;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Arrays;
import java.util.List;

/**
 * An {@link ImageOptimizer} for an image with <code>TLcdIndexLookupOp</code>.
 * <p>
 *   If an image has a single input band, to which a {@link TLcdIndexLookupOp} has been applied,
 *   the index lookup operation is precomputed into an {@link IndexColorModel}.
 * </p>
 * <p>
 *   The input image pixel values are then reinterpreted through this color model.
 * </p>
 */
class ColorIndexOptimizer extends ImageOptimizer {

  /**
   * The class holds no state, so this one instance serves all calls.
   */
  public static final ImageOptimizer colorIndexOptimizer = new ColorIndexOptimizer();

  /**
   * Checks the input of the filter, not its output, since the lookup is folded into a color model
   * over that single input band.
   */
  @Override
  protected boolean acceptsMosaic(TLinFilteredImageMosaic aImage) {
    // Avoid cases with multiple bands, which we don't support.
    return aImage.getInput().getConfiguration().getSemantics().size() == 1;
  }

  @Override
  protected ALcdBasicImage optimizeFilteredImage(TLinFilteredImage aImage, ImageOptimizer aInputOptimizer, ALcdImagingEngine aImagingEngine) {
    // Only index lookup operations are optimized.
    if (!(aImage.getOperator() instanceof TLcdIndexLookupOp)) {
      // null tells the caller to keep the original image.
      return null;
    }
    Object[] params = aImage.getParameters();

    // The input image must have a raster that we can resample easily
    ALcdBasicImage inputImage = aInputOptimizer.optimize(((ALcdBasicImage) params[0]), aInputOptimizer, aImagingEngine);
    // Without a rendered image the pixel values cannot be reinterpreted, so the optimization is
    // skipped.
    RenderedImage inputRi = getRenderedImage(inputImage);
    if (inputRi == null) {
      return null;
    }

    ALcdBasicImage.Configuration inputCfg = inputImage.getConfiguration();
    List<ALcdBandSemantics> inputSemantics = inputCfg.getSemantics();
    if (inputSemantics.size() != 1) {
      return null;
    }
    ALcdBandSemantics inputBand = inputSemantics.get(0);
    ALcdBandSemantics.DataType dataType = inputBand.getDataType();
    int numSignificantBits = inputBand.getNumSignificantBits();
    // Only integer data of at most 16 significant bits is accepted. IndexColorModel takes 1 to 16
    // bits, so the color model has at most 65536 entries.
    if (TLinImageSemanticsUtil.isFloatingPoint(dataType) || numSignificantBits > 16) {
      return null;
    }

    // Create an IndexColorModel for the combined operation. The returned IndexColorModel is cached for repeated use.
    IndexColorModel indexCm = getIndexColorModel(aImage.getOperator(), aImage.getKernel(), aImage.getParameters(), 0, aImage.getConfiguration().getSemantics(), aImagingEngine);

    // Reinterpret the image raster using the color model, yielding an indexed image.
    RenderedImage optimizedRi = TLinImageOperatorUtil.reinterpretImage(inputRi, indexCm);

    // Do not include the input configuration, as various aspects have been changed (bits per pixel, color model, data type, sample model...)
    return createOptimizedImage(inputImage, optimizedRi, TLcdBandColorSemanticsBuilder.newBuilder().colorModel(indexCm).buildSemantics());
  }

  /**
   * Keyed on operator, kernel, parameters without the input image, output semantics and input band
   * semantics, so images sharing these share one color model. The shared cache is memory limited;
   * an evicted entry is rebuilt on the next request.
   */
  private static IndexColorModel getIndexColorModel(ALcdImageOperator aOperator, ALinImageOperatorKernel aKernel, Object[] aKernelParameters, int aInputImageParamIdx, List<ALcdBandSemantics> aOutputSemantics, ALcdImagingEngine aImagingEngine) {
    // Look up the cache to see if we already have an IndexColorModel for this combination
    List<ALcdBandSemantics> inputSemantics = ((ALcdBasicImage) aKernelParameters[aInputImageParamIdx]).getConfiguration().getSemantics();
    ALcdBandSemantics inputBandSemantics = inputSemantics.get(0);
    IndexColorModelKey key = new IndexColorModelKey(aOperator, aKernel, aKernelParameters, aInputImageParamIdx, aOutputSemantics, inputBandSemantics);

    ILinMemoryLimitedCache cache = TLinSharedImageCache.getInstance();
    IndexColorModel icm = (IndexColorModel) cache.get(key);
    if (icm == null) {
      // The cached item size is the size of the key plus the size of the color model
      icm = buildIndexColorModel(aOperator, aKernel, aKernelParameters, aInputImageParamIdx, aOutputSemantics, aImagingEngine);
      // The stored size counts key and color model together.
      int bytes = key.getBytes() + TLinImageMemoryUtils.getSize(icm);
      cache.put(key, icm, bytes);
    }
    return icm;
  }

  /**
   * Builds a color model that maps index values to color values by applying the index lookup operation to all
   * possible input values.
   *
   * @param aOperator            the image operator
   * @param aKernel              the kernel
   * @param aKernelParameters    the parameters
   * @param aInputImageParamIdx  the index of the parameter that represents the input image
   * @param aOutputSemantics     the image semantics after the index lookup
   * @param aImagingEngine the current imaging engine, or <code>null</code> to use the shared imaging engine
   * @return the color model that combines both operations at once
   */
  private static IndexColorModel buildIndexColorModel(ALcdImageOperator aOperator, ALinImageOperatorKernel aKernel, Object[] aKernelParameters, int aInputImageParamIdx, List<ALcdBandSemantics> aOutputSemantics, ALcdImagingEngine aImagingEngine) {
    // Create a fake image that enumerates all possible index values of the input data type,
    // from its minimum value up to its maximum value.
    List<ALcdBandSemantics> inputSemantics = ((ALcdBasicImage) aKernelParameters[aInputImageParamIdx]).getConfiguration().getSemantics();
    // Enumerates every value the input band can hold. For example, unsigned 8 bits gives min 0,
    // max 255, size 256; signed 16 bits gives min -32768, max 32767, size 65536.
    ALcdBandSemantics inputBandSemantics = inputSemantics.get(0);
    ALcdBandSemantics.DataType inputDataType = inputBandSemantics.getDataType();
    int inputNumSignificantBits = inputBandSemantics.getNumSignificantBits();
    int minValue = (int) TLinImagingEngineUtils.getMinValue(inputDataType, inputNumSignificantBits);
    int maxValue = (int) TLinImagingEngineUtils.getMaxValue(inputDataType, inputNumSignificantBits);
    int size = maxValue - minValue + 1;
    ColorModel inputCm = TLinImageSemanticsUtil.getColorModelOrNull(inputSemantics);

    // The fake image is at most 256 pixels wide, with as many rows as needed to hold all values
    int indexW = Math.min(256, size);
    // Each row holds indexW values: 16 values give 1 row, 256 give 1 row, 65536 give 256 rows.
    int indexH = size / indexW;
    WritableRaster indexRaster = WritableRaster.createWritableRaster(TLinImageSemanticsUtil.getSampleModel(inputSemantics, indexW, indexH), new Point(0, 0));
    for (int y = 0; y < indexH; y++) {
      for (int x = 0; x < indexW; x++) {
        // The sample at (x, y) is minValue + x + indexW * y, so a value's raster position is value -
        // minValue; the extraction loop below relies on this.
        indexRaster.setSample(x, y, 0, (minValue + x + y * indexW));
      }
    }
    ALcdBasicImage indexImg = TLcdImageBuilder.newBuilder()
                                              .image(new TLinAWTRasterRenderedImage(indexRaster, inputCm))
                                              .bounds(new TLcdXYBounds(0.0, 0.0, indexW, indexH))
                                              .semantics(inputSemantics).buildBasicImage();

    // Set the original operation parameters to this new image and adapt the image semantics to the
    // output of the operation to have a complete image operation.
    Object[] indexLutImgParams = aKernelParameters.clone();
    // The clone leaves the caller's parameters untouched; only the input slot is swapped for the
    // enumeration image.
    indexLutImgParams[aInputImageParamIdx] = indexImg;
    ALcdBasicImage indexLutImg = new TLinFilteredImage(aOperator, aKernel, indexImg.getConfiguration().asBuilder().semantics(aOutputSemantics).build(), indexLutImgParams);

    // From this filtered image, obtain the filter output and its color model.
    ALcdImagingEngine engine = (aImagingEngine == null) ? TLinSharedImagingEngine.getImagingEngine() : aImagingEngine;
    // An engine borrowed from the shared pool is released in the finally block even if rendering
    // throws; an engine passed in is never released here.
    ColorModel indexToColorCm;
    Raster indexToColorRaster;
    try {
      indexToColorCm = engine.createCompatibleColorModel(indexLutImg);
      indexToColorRaster = engine.getImageDataReadOnly(indexLutImg, new Rectangle(0, 0, indexW, indexH));
    } finally {
      if (aImagingEngine == null) {
        TLinSharedImagingEngine.releaseImagingEngine(engine);
      }
    }

    // Extract a color model from the color map acquired earlier
    byte[] rMap = new byte[size];
    byte[] gMap = new byte[size];
    byte[] bMap = new byte[size];
    byte[] aMap = new byte[size];
    Object dataElements = null;
    // Places each value at its low bits, its two's-complement pattern. With 16 bits, -1 lands at
    // 65535 and -32768 at 32768. inputNumSignificantBits is at most 16 here, so the shift cannot
    // overflow.
    int mask = ((1 << inputNumSignificantBits) - 1);
    for (int v = minValue; v <= maxValue; v++) {
      int mapIdx = v & mask;
      int rasterIdx = v - minValue;
      int rasterX = rasterIdx % indexW;
      int rasterY = rasterIdx / indexW;
      // The dataElements buffer is reused across iterations.
      dataElements = indexToColorRaster.getDataElements(rasterX, rasterY, dataElements);
      rMap[mapIdx] = (byte) indexToColorCm.getRed(dataElements);
      gMap[mapIdx] = (byte) indexToColorCm.getGreen(dataElements);
      bMap[mapIdx] = (byte) indexToColorCm.getBlue(dataElements);
      aMap[mapIdx] = (byte) indexToColorCm.getAlpha(dataElements);
    }

    // One entry per possible input value, alpha included.
    return new IndexColorModel(inputNumSignificantBits, size, rMap, gMap, bMap, aMap);
  }

  /**
   * Cache key for getIndexColorModel. The input image slot is nulled in a copy of the parameters,
   * so the key does not hold the image and matches any input with equal band semantics.
   */
  private static class IndexColorModelKey {
    private final ALcdImageOperator operator;
    private final ALinImageOperatorKernel kernel;
    private final Object[] kernelParameters;
    private final int inputImageParamIdx;
    private final List<ALcdBandSemantics> outputSemantics;
    private final ALcdBandSemantics inputBandSemantics;

    private IndexColorModelKey(ALcdImageOperator aOperator, ALinImageOperatorKernel aKernel, Object[] aKernelParameters, int aInputImageParamIdx, List<ALcdBandSemantics> aOutputSemantics, ALcdBandSemantics aInputBandSemantics) {
      this.operator = aOperator;
      this.kernel = aKernel;
      this.kernelParameters = aKernelParameters.clone();
      this.kernelParameters[aInputImageParamIdx] = null;
      this.inputImageParamIdx = aInputImageParamIdx;
      this.outputSemantics = aOutputSemantics;
      this.inputBandSemantics = aInputBandSemantics;
    }

    /**
     * An estimate: a fixed 100 bytes plus the size of each non-null parameter; the nulled input
     * slot adds nothing.
     */
    public int getBytes() {
      int bytes = 100;
      for (Object kernelParameter : kernelParameters) {
        if (kernelParameter != null) {
          bytes += TLinImageMemoryUtils.getKernelArgumentSize(kernelParameter);
        }
      }
      return bytes;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof IndexColorModelKey)) return false;

      IndexColorModelKey that = (IndexColorModelKey) o;

      if (!operator.equals(that.operator)) return false;
      if (!kernel.equals(that.kernel)) return false;
      // deepEquals compares nested arrays by content, so parameters holding arrays still match.
      if (!Arrays.deepEquals(kernelParameters, that.kernelParameters)) return false;
      if (inputImageParamIdx != that.inputImageParamIdx) return false;
      if (!outputSemantics.equals(that.outputSemantics)) return false;
      if (!inputBandSemantics.equals(that.inputBandSemantics)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      // The operator is left out of the hash. Equal keys still get equal hashes, because every
      // hashed field is also compared in equals.
      int result = kernel.hashCode();
      result = 31 * result + Arrays.deepHashCode(kernelParameters);
      result = 31 * result + inputImageParamIdx;
      result = 31 * result + outputSemantics.hashCode();
      result = 31 * result + inputBandSemantics.hashCode();
      return result;
    }
  }
}
