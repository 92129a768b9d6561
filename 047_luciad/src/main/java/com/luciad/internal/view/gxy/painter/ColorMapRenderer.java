/*
 * Renders a color-map operator node by turning its single integer input band into an indexed
 * image. The input is rendered by the next renderer. An IndexColorModel is then built by running
 * the same operator over a small image holding every possible sample value and reading back each
 * output color. Color models are cached under a key that leaves out the source image, so images
 * sharing operator, parameters, other inputs and bands reuse one table.
 */
package com.luciad.internal.view.gxy.painter;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.band.BandSemanticsBuilder;
import com.luciad.imaging.BasicImage;
import com.luciad.imaging.DataType;
import com.luciad.imaging.ImageBuilder;
import com.luciad.imaging.RenderingContext;
import com.luciad.imaging.operator.ColorMapOperator;
import com.luciad.imaging.operator.ImageOperator;
import com.luciad.internal.imaging.RenderingContexts;
import com.luciad.internal.imaging.awt.buffer.ImageUtils;
import com.luciad.internal.imaging.cache.Caches;
import com.luciad.internal.imaging.cache.SizeEstimator;
import com.luciad.internal.imaging.engine.SampleRanges;
import com.luciad.internal.imaging.image.ImageNode;
import com.luciad.internal.imaging.image.OperatorNode;
import com.luciad.internal.imaging.parameter.OperatorParameters;
import com.luciad.internal.imaging.raster.RasterImage;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.internal.util.cache.SizedCache;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.List;

class ColorMapRenderer extends AbstractColorMapRenderer {

  /**
   * The class holds no fields, so this one shared instance serves every caller.
   */
  public static final AbstractColorMapRenderer INSTANCE = new ColorMapRenderer();

  protected boolean supports(ImageNode node) {
    return node.getOutputModel().getImageConfiguration().getSemantics().size() == 1;
  }

  /**
   * Returns null for any node it cannot handle: another operator, an input giving no rendered
   * image, more than one input band, a floating type, or more than 16 significant bits, which caps
   * the palette at 65536 entries.
   */
  protected BasicImage render(OperatorNode node, AbstractColorMapRenderer nextRenderer, RenderingContext renderingContext) {
    if (!(node.getOperator() instanceof ColorMapOperator)) {
      return null;
    }

    // Only the first input is rendered; any others stay in the input array and take part in the
    // cache key and the palette computation.
    BasicImage inputFrame = nextRenderer.renderImage((BasicImage) node.getInputs()[0], nextRenderer, renderingContext);
    RenderedImage inputImage = toRenderedImage(inputFrame);
    if (inputImage == null) {
      return null;
    }

    List<ALcdBandSemantics> layers = inputFrame.getConfiguration().getSemantics();
    if (layers.size() != 1) {
      return null;
    }

    ALcdBandSemantics layer = layers.get(0);
    DataType sample = layer.getDataType();
    int bitDepth = layer.getNumSignificantBits();
    if (RasterSemantics.isFloatType(sample) || bitDepth > 16) {
      return null;
    }

    // Retrieve the color model for this color map node
    IndexColorModel indexColorModel = getIndexColorModel(node.getOperator(), node.getParameters(), node.getInputs(), 0,
        node.getOutputConfiguration().getSemantics(), renderingContext);

    // Create the output image
    inputImage = ImageUtils.toCompatibleImage(inputImage, indexColorModel);

    // The output keeps the input pixels and only swaps in the indexed color model, so each sample
    // value becomes a lookup into the table.
    return createImage(inputFrame, inputImage, BandSemanticsBuilder.create().setColorModel(indexColorModel).createAllBands());
  }

  private static IndexColorModel getIndexColorModel(ImageOperator colorSemantics,
                                                    OperatorParameters sourceColorModel,
                                                    Object[] input,
                                                    int sourceIdx,
                                                    List<ALcdBandSemantics> paletteLayers,
                                                    RenderingContext renderingContext) {
    BasicImage input0 = (BasicImage) input[sourceIdx];
    ALcdBandSemantics sourceLayer = input0.getConfiguration().getSemantics().get(0);

    // The key copies the input array and blanks the source slot, so a new image with the same
    // operator, parameters and bands hits the cached table.
    ColorMapCacheKey cacheKey = new ColorMapCacheKey(colorSemantics,
        sourceColorModel,
        input,
        sourceIdx,
        paletteLayers,
        sourceLayer
    );
    SizedCache cache = Caches.getColorModelCache();
    IndexColorModel colorModel = (IndexColorModel) cache.get(cacheKey);
    if (colorModel == null) {
      colorModel = createIndexColorModel(colorSemantics, sourceColorModel, input, sourceIdx, paletteLayers, renderingContext);
      // The entry is charged the key's estimated size plus the color model's, so the cache can
      // account for its memory.
      cache.put(cacheKey, colorModel, cacheKey.estimatedSize() + SizeEstimator.estimateColorModelSize(colorModel));
    }

    return colorModel;
  }

  private static IndexColorModel createIndexColorModel(ImageOperator colorSemantics,
                                                       OperatorParameters sourceColorModel,
                                                       Object[] input,
                                                       int sourceIdx,
                                                       List<ALcdBandSemantics> paletteLayers,
                                                       RenderingContext renderingContext) {

    // Retrieve the bands of the source image
    List<ALcdBandSemantics> sourceLayers = ((BasicImage) input[sourceIdx]).getConfiguration().getSemantics();
    ALcdBandSemantics sourceLayer0 = sourceLayers.get(0);

    // Retrieve the data type and bit depth of the source image
    DataType sample = sourceLayer0.getDataType();
    int bitDepth = sourceLayer0.getNumSignificantBits();

    // Determine the range of values of the source image
    int sourceMinValue = (int) SampleRanges.getMinimumValue(sample, bitDepth);
    int sourceMaxValue = (int) SampleRanges.getMaximumValue(sample, bitDepth);
    // One palette entry per possible value; a range of 0..255 gives 256 entries, 0..65535 gives
    // 65536.
    int paletteSize = sourceMaxValue - sourceMinValue + 1;
    ColorModel paletteColorModel = RasterSemantics.singleColorModel(sourceLayers);
    // Rows are at most 256 wide: 256 entries give a 256 by 1 image, 65536 entries give 256 by 256,
    // and 16 entries give 16 by 1.
    int paletteImageWidth = Math.min(256, paletteSize);
    // This assumes the palette size is a multiple of the width. For 16 bits the height is 65536 / 256 =
    // 256 rows.
    int paletteImageHeight = paletteSize / paletteImageWidth;
    SampleModel paletteImageSM = RasterSemantics.createSampleModel(sourceLayers, paletteImageWidth, paletteImageHeight);

    // Fill image of width * n with all palette values.
    WritableRaster sourceRaster = WritableRaster.createWritableRaster(paletteImageSM, new Point(0, 0));
    for (int i = 0; i < paletteImageHeight; ++i) {
      for (int j = 0; j < paletteImageWidth; ++j) {
        // Values are laid out row by row in ascending order, so with width 256, row 2 column 5
        // holds the minimum plus 517.
        int val = sourceMinValue + i * paletteImageWidth + j;
        sourceRaster.setSample(j, i, 0, val);
      }
    }

    // Wrap the palette raster in a temporary source image.
    BasicImage sourceImage = ImageBuilder.newBuilder().image(new RasterImage(sourceRaster, paletteColorModel)).bounds(new TLcdXYBounds(0.0, 0.0, paletteImageWidth, paletteImageHeight)).semantics(sourceLayers).build();

    // Replace the source image in the input array with the temporary source image
    Object[] singleBandInput = input.clone();
    // The caller's array is left untouched; only the copy carries the palette image in place of
    // the real source.
    singleBandInput[sourceIdx] = sourceImage;

    // Create the output node
    OperatorNode outputNode = new OperatorNode(colorSemantics, sourceColorModel,
        sourceImage.getConfiguration().toBuilder().withSemantics(paletteLayers).buildConfiguration(),
        singleBandInput);

    // Retrieve the rendering context. If none is supplied, use the configured default rendering context.
    boolean ownsRenderingContext = false;
    // A context fetched here from the defaults is released in the finally block, while a context
    // passed in by the caller is never released here.
    if (renderingContext == null) {
      ownsRenderingContext = true;
      renderingContext = RenderingContexts.getDefault();
    }

    // Let the rendering context compute the output image for the single band node
    ColorModel outputColorModel;
    Raster outputRaster;
    try {
      outputColorModel = renderingContext.getColorModel(outputNode);
      outputRaster = renderingContext.getRaster(
          outputNode, new Rectangle(0, 0, paletteImageWidth, paletteImageHeight)
      );
    } finally {
      if (ownsRenderingContext) {
        RenderingContexts.release(renderingContext);
      }
    }

    // Compute a color map out of the output image
    byte[] r = new byte[paletteSize];
    byte[] g = new byte[paletteSize];
    byte[] b = new byte[paletteSize];
    byte[] a = new byte[paletteSize];
    Object pixelData = null;
    // Folds each value into 0..2^bitDepth-1; if the minimum is negative, e.g. -128 for 8 bits, -1
    // & 255 lands on index 255 while 0..127 keep their own index.
    int mask = (1 << bitDepth) - 1;
    for (int val = sourceMinValue; val <= sourceMaxValue; val++) {
      int index = val & mask;

      // Compute coordinate of the palette color
      int absPos = val - sourceMinValue;
      // Finds where the value was written earlier: minimum plus 517 at width 256 is read from x 5,
      // y 2.
      int x = absPos % paletteImageWidth;
      int y = absPos / paletteImageWidth;
      pixelData = outputRaster.getDataElements(x, y, pixelData);
      r[index] = (byte) outputColorModel.getRed(pixelData);
      g[index] = (byte) outputColorModel.getGreen(pixelData);
      b[index] = (byte) outputColorModel.getBlue(pixelData);
      a[index] = (byte) outputColorModel.getAlpha(pixelData);
    }

    return new IndexColorModel(bitDepth, paletteSize, r, g, b, a);
  }
}
