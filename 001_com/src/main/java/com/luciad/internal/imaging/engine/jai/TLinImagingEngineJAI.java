/*
 * Builds a chain of JAI rendered images from a graph of ALcdBasicImage objects and copies pixel
 * data out of it on request. getImageDataImpl asks getCachedRenderedImage for a rendered image
 * converted to the caller's sample model, then copies the requested bounds into the output raster.
 * createRenderedImage walks the image graph recursively. A filtered image first renders each image
 * parameter over the region its kernel's ROI function maps to, then picks a JAI operator or custom
 * point operation by kernel name. Mosaic tiles and AWT images are the leaves: they get border
 * extension when the region of interest leaves the image, and tile-size and semantics
 * normalization. The cache of built images is guarded by synchronizing on the cache object.
 */
package com.luciad.internal.imaging.engine.jai;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.imaging.ALcdBandColorSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.operator.TLcdBandMergeOp;
import com.luciad.imaging.operator.TLcdBandSelectOp;
import com.luciad.imaging.operator.TLcdBinaryOp;
import com.luciad.imaging.operator.TLcdCompositeOp;
import com.luciad.imaging.operator.TLcdConvolveOp;
import com.luciad.imaging.operator.TLcdCropOp;
import com.luciad.imaging.operator.TLcdCurvesOp;
import com.luciad.imaging.operator.TLcdExpandOp;
import com.luciad.imaging.operator.TLcdHistogramOp;
import com.luciad.imaging.operator.TLcdMedianOp;
import com.luciad.imaging.operator.TLcdPixelRescaleOp;
import com.luciad.imaging.operator.TLcdPixelTransformOp;
import com.luciad.imaging.operator.TLcdResizeOp;
import com.luciad.imaging.operator.TLcdSwipeOp;
import com.luciad.imaging.operator.util.TLcdColorLookupTable;
import com.luciad.imaging.operator.util.TLcdComponentColorLookupTable;
import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.internal.imaging.ALinImagingEngine;
import com.luciad.internal.imaging.engine.ALinImagingEngineDescriptor;
import com.luciad.internal.imaging.engine.TLinImagingEngineUtils;
import com.luciad.internal.imaging.engine.TLinMosaicTileImageKey;
import com.luciad.internal.imaging.image.ALinBasicImage;
import com.luciad.internal.imaging.image.TLinAWTImage;
import com.luciad.internal.imaging.image.TLinFilteredImage;
import com.luciad.internal.imaging.image.TLinMosaicTileImage;
import com.luciad.internal.imaging.operator.ALinImageOperatorKernel;
import com.luciad.internal.imaging.operator.CompositeRoiFunction;
import com.luciad.internal.imaging.operator.util.ColorLookupFilter;
import com.luciad.internal.imaging.operator.util.ComponentColorLookupFilter;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.util.TLinBufferedImage;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.util.TLinLRUCache;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.ILcdColorFilter;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.media.jai.BorderExtender;
import javax.media.jai.Histogram;
import javax.media.jai.ImageLayout;
import javax.media.jai.Interpolation;
import javax.media.jai.InterpolationBilinear;
import javax.media.jai.InterpolationNearest;
import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.RenderedOp;
import javax.media.jai.TileCache;
import javax.media.jai.operator.AddDescriptor;
import javax.media.jai.operator.BandMergeDescriptor;
import javax.media.jai.operator.BorderDescriptor;
import javax.media.jai.operator.ConstantDescriptor;
import javax.media.jai.operator.ConvolveDescriptor;
import javax.media.jai.operator.CropDescriptor;
import javax.media.jai.operator.DivideDescriptor;
import javax.media.jai.operator.HistogramDescriptor;
import javax.media.jai.operator.MaxDescriptor;
import javax.media.jai.operator.MinDescriptor;
import javax.media.jai.operator.MultiplyDescriptor;
import javax.media.jai.operator.ScaleDescriptor;
import javax.media.jai.operator.SubtractDescriptor;
import javax.media.jai.operator.TranslateDescriptor;

/**
 * Imaging engine implementation based on the JAI library.
 */
public class TLinImagingEngineJAI extends ALinImagingEngine implements ALinImageOperatorKernel.JAIProcessor {

  /**
   * Engine descriptor returned by getDescriptor. Each call to createImagingEngine makes a new
   * engine with its own rendered-image cache, so separate engines share only static state such as
   * the JAI default tile cache set up below.
   */
  static final Descriptor PURE_JAVA_DESCRIPTOR = new ALinImagingEngineDescriptor("Pure Java", false) {
    @Override
    public ALcdImagingEngine createImagingEngine(Map<String, Object> aProperties) {
      return new TLinImagingEngineJAI();
    }
  };

  static {
    // Enlarge the default JAI TileCache if necessary.
    TileCache tileCache = JAI.getDefaultInstance().getTileCache();
    // The JAI default tile cache is shared by every JAI user in the JVM, so this runs once per
    // class load and only ever raises the capacity, to 64 MiB (1024 * 1024 * 64 bytes), leaving
    // any larger configured capacity untouched.
    if (tileCache.getMemoryCapacity() < 1024 * 1024 * 64) {
      tileCache.setMemoryCapacity(1024 * 1024 * 64);
    }
  }

  /**
   * Set by destroy(). createRenderedImage checks it before building any part of a graph, so
   * requests that need a new rendered image chain fail with IllegalStateException once the engine
   * has been destroyed.
   */
  private boolean destroyed = false;
  // Cache of the rendered images created for getImageDataImpl(). Before a new image is stored, a 'similar'
  // cached image (same image, compatible SampleModel and same tile size) is looked up and reused.
  private final TLinLRUCache<RenderedImageCacheKey, RenderedImage> renderedImageCache = new TLinLRUCache<RenderedImageCacheKey, RenderedImage>(100);

  private static final Lock cacheLock = new ReentrantLock();
  private static final AtomicInteger instanceCounter = new AtomicInteger();
  private static final AtomicInteger tileCounter = new AtomicInteger();
  private static final AtomicInteger requestCounter = new AtomicInteger();

  /**
   * Reads the pixels of aBounds from the full-size rendered image for aImage. The rendered image
   * is built lazily over the whole image, so getData(aBounds) computes only the tiles that
   * intersect the requested bounds.
   */
  @Override
  protected void getImageDataImpl(ALcdBasicImage aImage, Rectangle aBounds, WritableRaster aOutputRasterSFCT) {
    // The key includes the output raster's sample model, so a caller asking for the same image
    // with a different layout gets a different conversion chain, unless the two sample models pass
    // areSampleModelsCompatible.
    RenderedImage renderedImage = getCachedRenderedImage(aImage, aOutputRasterSFCT.getSampleModel(), aBounds);
    // setDataElements needs matching transfer type and data element count on both sides. Checking
    // here turns a conversion that produced the wrong layout into a clear exception instead of an
    // unclear failure or misread pixels during the copy.
    if (!areSampleModelsCompatible(renderedImage.getSampleModel(), aOutputRasterSFCT.getSampleModel())) {
       throw new RuntimeException("JAI context failed to produce an image with the correct sample model");
    }
    // The returned raster keeps image coordinates, so its minimum x and y equal aBounds.x and
    // aBounds.y.
    Raster data = renderedImage.getData(aBounds);
    // WritableRaster.setDataElements with a Raster adds the source raster's minimum coordinates to
    // the given offset, so with (0, 0) the pixels land at their image positions inside the output
    // raster's coordinate space.
    aOutputRasterSFCT.setDataElements(0, 0, data);
  }

  /**
   * Chooses the color model that describes the samples of aImage. It returns null when the
   * semantics are not color. Multi-band color images use the rendered image's own model. A single
   * band with PALETTE_INDEX semantics takes the palette from the semantics, overriding whatever
   * the rendered image reports.
   */
  private ColorModel getImageColorModel(ALcdBasicImage aImage, RenderedImage aRenderedImage) {
    if (!TLinImageSemanticsUtil.isColor(aImage)) {
      return null;
    } else if (aImage.getConfiguration().getSemantics().size() != 1) {
      // Multi-sample color images use the color model of the rendered image
      return aRenderedImage.getColorModel();
    } else {
      // For single-sample color images the band semantics determine how we treat the color model
      ALcdBandSemantics bandSemantics = aImage.getConfiguration().getSemantics().get(0);
      // A single band without color semantics, or with a color type other than palette index,
      // falls through to the rendered image's color model.
      if (bandSemantics instanceof ALcdBandColorSemantics) {
        ALcdBandColorSemantics colorSemantics = (ALcdBandColorSemantics) bandSemantics;
        if (colorSemantics.getType() == ALcdBandColorSemantics.Type.PALETTE_INDEX) {
          return colorSemantics.getPalette();
        }
      }
      // There's no palette semantics for the single-sample image. Just take the color model of the rendered image.
      return aRenderedImage.getColorModel();
    }
  }

  /**
   * Rebuilds the source color model so it fits the target sample model. Null passes through, and
   * an IndexColorModel is returned as it is. Component sample models get a ComponentColorModel
   * with the same color space, bit sizes and alpha settings but the target's transfer type. Packed
   * RGB targets get a DirectColorModel built from the target's bit masks. Any other combination
   * throws IllegalArgumentException.
   */
  private ColorModel createTargetColorModel(ColorModel aColorModel, SampleModel aTargetSampleModel) {
    if (aColorModel == null) {
      return null;
    } else if (aColorModel instanceof IndexColorModel) {
      // IndexColorModel gets a special treatment
      return aColorModel;
    } else if (aTargetSampleModel instanceof ComponentSampleModel) {
      // ComponentSampleModels pair with ComponentColorModels and change the data type
      return new ComponentColorModel(aColorModel.getColorSpace(),
                                     aColorModel.getComponentSize(),
                                     aColorModel.hasAlpha(),
                                     aColorModel.isAlphaPremultiplied(),
                                     aColorModel.getTransparency(),
                                     aTargetSampleModel.getTransferType());
    } else if (aTargetSampleModel instanceof SinglePixelPackedSampleModel &&
               aColorModel.getColorSpace().getType() == ColorSpace.TYPE_RGB) {
      // The masks are read in band order as red, green, blue and, when the source has alpha, alpha
      // in the fourth band.
      SinglePixelPackedSampleModel packed = (SinglePixelPackedSampleModel) aTargetSampleModel;
      int[] masks = packed.getBitMasks();
      int red = masks[0];
      int green = masks[1];
      int blue = masks[2];
      int alpha = aColorModel.hasAlpha() ? masks[3] : 0;
      // The pixel bit count is the span from the highest to the lowest set bit across all masks.
      // For example, RGB masks 0xFF0000, 0xFF00 and 0xFF give OR 0xFFFFFF, so 32 - 8 - 0 = 24.
      // Adding alpha 0xFF000000 gives 32. The 565 masks 0xF800, 0x7E0 and 0x1F give 0xFFFF, so 16.
      int bits = 32 - Integer.numberOfLeadingZeros(red | green | blue | alpha) -
                 Integer.numberOfTrailingZeros(red | green | blue | alpha);
      return new DirectColorModel(aColorModel.getColorSpace(),
                                  bits,
                                  red,
                                  green,
                                  blue,
                                  alpha,
                                  aColorModel.isAlphaPremultiplied(),
                                  aTargetSampleModel.getTransferType());
    } else {
      throw new IllegalArgumentException("Cannot create color model for " + aTargetSampleModel);
    }
  }

  /**
   * Two sample models are compatible when they have the same class, band count, transfer type,
   * data element count and per-band sample sizes. Width, height and offsets are ignored, so models
   * that differ only in tile size compare equal. The cache key's equals relies on this too.
   */
  private static boolean areSampleModelsCompatible(SampleModel aSampleModel1, SampleModel aSampleModel2) {
    if (aSampleModel1.getClass() != aSampleModel2.getClass() ||
        aSampleModel1.getNumBands() != aSampleModel2.getNumBands() ||
        aSampleModel1.getTransferType() != aSampleModel2.getTransferType() ||
        aSampleModel1.getNumDataElements() != aSampleModel2.getNumDataElements()) {
      return false;
    }
    // For example, two PixelInterleavedSampleModels with three byte bands are compatible, but a
    // three-band byte model against a three-band ushort model already fails on the transfer type
    // above.
    for (int i = 0; i < aSampleModel1.getNumBands(); i++) {
      if (aSampleModel1.getSampleSize(i) !=
          aSampleModel2.getSampleSize(i)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns the rendered image for aImage in the layout of aSampleModel. The key combines the
   * image, the sample model (compared by compatibility) and the width and height of the original
   * request, so a hit needs all three to match.
   */
  private RenderedImage getCachedRenderedImage(ALcdBasicImage aImage, SampleModel aSampleModel, Rectangle aOriginalRequestBounds) {
    RenderedImageCacheKey key = new RenderedImageCacheKey(aImage, aSampleModel, aOriginalRequestBounds);
    RenderedImage ri;

    // The whole lookup-build-store runs under the cache lock, so two threads missing on the same
    // key cannot both build and store a chain, and findSimilarCachedImage can iterate the cache
    // without concurrent changes.
    synchronized (renderedImageCache) {
      ri = renderedImageCache.get(key);

      if (ri == null) {
        // The region of interest is always the full image. The request bounds are passed both as
        // current and as original request bounds, so they influence only the tile-size choice for
        // leaf images, not which pixels are computed.
        Rectangle roi = new Rectangle(0, 0,
                                      aImage.getConfiguration().getWidth(),
                                      aImage.getConfiguration().getHeight());
        ri = createSampleModelImage(aImage,
                                    createRenderedImage(aImage, roi, aOriginalRequestBounds, aOriginalRequestBounds),
                                    aSampleModel);
        // A cached image for an equal image with a compatible sample model and the same tile size
        // replaces the one just built. Requests of different sizes then share one chain, and so
        // share tiles in the JAI tile cache. The freshly built chain is dropped.
        RenderedImage similarImage = findSimilarCachedImage(aImage, aSampleModel, ri);
        if (similarImage != null) {
          ri = similarImage;
        }
        // The new key is stored even when a similar image was reused, so later requests with this
        // exact size find it directly without the linear scan.
        renderedImageCache.put(key, ri);
      }
    }

    return ri;
  }

  /**
   * Scans every cache entry (up to the LRU capacity of 100) and returns the first entry whose
   * image equals aImage, whose sample model is compatible, and whose tile width and height match
   * aRenderedImage. It returns null when none matches. It is called only while holding the cache
   * lock.
   */
  private RenderedImage findSimilarCachedImage(ALcdBasicImage aImage, SampleModel aSampleModel, RenderedImage aRenderedImage) {
    for (Map.Entry<RenderedImageCacheKey, RenderedImage> entry : renderedImageCache.entrySet()) {
      RenderedImageCacheKey key = entry.getKey();
      if (isSameCacheKey(aImage, aSampleModel, key)) {
        RenderedImage cachedImage = entry.getValue();
        if (cachedImage.getTileWidth() == aRenderedImage.getTileWidth() &&
            cachedImage.getTileHeight() == aRenderedImage.getTileHeight()) {
          return cachedImage;
        }
      }
    }
    return null;
  }

  /**
   * Compares only the image and the sample model. Both temporary keys get the same empty
   * rectangle, so their request width and height are 0 on both sides and the equality check
   * reduces to image equality plus sample-model compatibility.
   */
  private boolean isSameCacheKey(ALcdBasicImage aImage, SampleModel aSampleModel, RenderedImageCacheKey aKey) {
    // We will ignore the original request bounds, as we will not require exact matches for to-be-reused cached images.

    Rectangle originalRequestBounds = new Rectangle();
    // The fields of aKey are read directly, which is possible because the key class is nested in
    // this class.
    RenderedImageCacheKey key1 = new RenderedImageCacheKey(aImage, aSampleModel, originalRequestBounds);
    RenderedImageCacheKey key2 = new RenderedImageCacheKey(aKey.image, aKey.fSampleModel, originalRequestBounds);
    return key1.equals(key2);
  }

  /**
   * Renders the whole image, with region of interest, request bounds and original request bounds
   * all equal to the full image rectangle. Operator builders call this for their inputs. Because
   * the original request is the image itself, the 256x256 rule in computeTileSize fires here only
   * for image sizes that are multiples of 256, such as 1024x512 but not 2048x1000.
   */
  public RenderedImage getImageDataRecursive(ALcdBasicImage aImage) {
    Rectangle rectangle = new Rectangle(0, 0,
                                        aImage.getConfiguration().getWidth(),
                                        aImage.getConfiguration().getHeight());
    // Separate Rectangle instances are passed, so the three arguments never alias one object.
    return createRenderedImage(aImage, rectangle, new Rectangle(rectangle), new Rectangle(rectangle));
  }

  /**
   * Recursively turns aImage into a JAI rendered image. aROI is the region of this image that the
   * consumer needs, in its own pixel coordinates, and may extend past its edges. aRequestBounds is
   * the requested area mapped down to this image. aOriginalRequestBounds is the top-level request
   * and stays unchanged through the recursion.
   */
  private RenderedImage createRenderedImage(ALcdBasicImage aImage, Rectangle aROI, Rectangle aRequestBounds,
                                            Rectangle aOriginalRequestBounds) {
    // This check runs at every recursion level, so it also stops builders that call
    // getImageDataRecursive from constructing new chains after destroy().
    if (destroyed) {
      throw new IllegalStateException("Imaging engine already destroyed.");
    }

    // Filtered images are inner nodes. Their inputs are rendered first, then the kernel's operator
    // is applied to them.
    if (aImage instanceof TLinFilteredImage) {
      // Recursively apply the filter
      TLinFilteredImage fi = (TLinFilteredImage) aImage;

      // The copy is shallow. Its image entries are replaced below, while the filtered image's own
      // parameter array stays untouched and can be used again for the next request.
      Object[] params = Arrays.copyOf(fi.getParameters(), fi.getParameters().length);
      for (int i = 0; i < params.length; i++) {
        // Only image-valued parameters are rendered. Scalars, arrays and enums stay in place for
        // the builders to read. The parameter index i is passed to the ROI function, so each input
        // gets its own mapping, for example a convolution input needing a margin around the output
        // ROI.
        if (params[i] instanceof ALcdBasicImage) {
          ALcdBasicImage paramImage = (ALcdBasicImage) params[i];

          // Determine the portion of the input required to produce the current output ROI
          Rectangle roi = fi.getKernel().getROIFunction()
              .getROI(i, aROI, fi.getParameters());

          // Determine the portion of the input required to produce the current output request bounds
          Rectangle newRequestBounds = fi.getKernel().getROIFunction()
              .getROI(i, aRequestBounds, fi.getParameters());

          // Generate the input image recursively
          RenderedImage ri = createRenderedImage(paramImage, roi, newRequestBounds, aOriginalRequestBounds);

          // Store the generated RenderedImage Data as a "result computed" image
          params[i] = new RenderedImageBasicImage(paramImage, ri);
        }
      }

      // By now every image parameter is a RenderedImageBasicImage. Builders calling
      // getImageDataRecursive on them end in the last branch below and receive the image computed
      // with the narrowed ROI, instead of recursing from the full image again.
      RenderedImage ri = createFilteredImage(fi, fi.getKernel(), params, aROI);
      return ri;
    } else if (aImage instanceof TLinMosaicTileImage) {
      // A mosaic tile is a leaf that delegates to the image it holds.
      TLinMosaicTileImage mti = (TLinMosaicTileImage) aImage;
      // If the needed region stays inside the tile, the wrapped image is rendered in full.
      // Otherwise the tile is border-extended, which may composite neighbouring mosaic tiles into
      // the margin.
      if (!TLinImageOperatorUtil.contains(aImage, aROI)) {
        return createBorderExtendedImage(mti, aROI);
      }
      // getImageDataRecursive drops the current ROI and request bounds, so the wrapped image's
      // tile-size choice uses its own full size as the original request.
      return getImageDataRecursive(mti.getImage());
    } else if (aImage instanceof TLinAWTImage) {
      // AWT images are the leaves that hold real pixel data. Their rendered image passes through
      // createTiledImage, which normalizes tile size and sample semantics.
      TLinAWTImage awti = (TLinAWTImage) aImage;
      if (!TLinImageOperatorUtil.contains(aImage, aROI)) {
        return createBorderExtendedImage(awti, aROI);
      }
      RenderedImage ri = awti.getRenderedImage();
      // The request bounds reach createTiledImage so the tile size can be tuned to the area
      // actually requested.
      return createTiledImage(awti, ri, aRequestBounds, aOriginalRequestBounds);
    } else if (aImage instanceof RenderedImageBasicImage) {
      // A RenderedImageBasicImage keeps the image configuration together with the already computed rendered image.
      return ((RenderedImageBasicImage) aImage).getRenderedImage();
    }
    // Any other ALcdBasicImage subclass cannot be rendered by this engine.
    throw new IllegalArgumentException("Unrecognized image type [" + aImage.getClass().getName() + "]");
  }

  /**
   * Only marks the engine as destroyed. The rendered-image cache and the static JAI tile cache are
   * left as they are.
   */
  @Override
  protected void destroy() {
    destroyed = true;
  }

  @Override
  public ALcdImagingEngine.Descriptor getDescriptor() {
    return PURE_JAVA_DESCRIPTOR;
  }

  /**
   * Renders aImage in full and pads it so the result covers aROI. For a 100x80 image and ROI (-5,
   * -3, 110, 90): left 5, right 110 - (100 + 5) = 5, top 3, bottom 90 - (80 + 3) = 7. The padded
   * image then spans x -5..105 and y -3..87, which is exactly the ROI.
   */
  private RenderedImage createBorderExtendedImage(ALcdBasicImage aImage, Rectangle aROI) {
    RenderedImage inputImage = getImageDataRecursive(aImage);

    // Compute how to extend the image
    int leftBorder = Math.max(0, -aROI.x);
    // Each border is clamped at zero, so an ROI that stays inside the image on one side adds
    // nothing on that side.
    int rightBorder = Math.max(0, aROI.width - (inputImage.getWidth() - aROI.x));
    int topBorder = Math.max(0, -aROI.y);
    int bottomBorder = Math.max(0, aROI.height - (inputImage.getHeight() - aROI.y));

    // Perform a simple border extension
    RenderedImage extended = BorderDescriptor.create(inputImage,
                                                     leftBorder,
                                                     rightBorder,
                                                     topBorder,
                                                     bottomBorder,
                                                     BorderExtender.createInstance(1), null);

    // If a mosaic has a region that overlap with other mosaic regions, then extending the border requires a lot more work
    if (aImage instanceof TLinMosaicTileImage) {
      // For a mosaic tile, the padding taken from the tile alone is replaced where neighbouring
      // mosaic tiles have real pixels. The padded tile is composited with every overlapping tile,
      // and the result is shifted back so the tile's own pixels start at the origin again.
      TLinMosaicTileImage mti = (TLinMosaicTileImage) aImage;

      // The overlapping tiles are those the utility finds for the ROI of this tile. A null result
      // skips compositing and keeps the padded tile with only the shift applied below.
      List<TLinMosaicTileImageKey> overlappingTiles = TLinImagingEngineUtils.getOverlappingTiles(mti, aROI);

      // In order to create a border for the tile, we have to create the border based on the tile that has been extended.
      // We then have to get all the overlapping tiles from the extended tile and "composite" them.
      Rectangle extendedROI = new Rectangle(-leftBorder,
                                            -topBorder,
                                            aImage.getConfiguration().getWidth() + leftBorder + rightBorder,
                                            aImage.getConfiguration().getHeight() + topBorder + bottomBorder);
      // The geographic bounds of the padded pixel rectangle, so the composite operator can place
      // neighbouring tiles by their own bounds.
      ILcd2DEditableBounds extendedGeoBounds = TLinImageOperatorUtil.getGeoBounds(mti, extendedROI);
      // BorderDescriptor puts the padded image's minimum at (-left, -top). Moving it by (left,
      // top) puts it at the origin, which the RenderedImageBasicImage constructor needs, since its
      // pixels must cover (0, 0, width, height).
      RenderedImage extendedTranslatedRI = translateImage(extended, leftBorder, topBorder);
      ALcdBasicImage.Configuration extendedConfig = ALcdBasicImage.Configuration.newBuilder()
          .bounds(extendedGeoBounds)
          .width(extendedTranslatedRI.getWidth())
          .height(extendedTranslatedRI.getHeight())
          .tileWidth(extendedTranslatedRI.getTileWidth())
          .tileHeight(extendedTranslatedRI.getTileHeight())
          .semantics(aImage.getConfiguration().getSemantics())
          .imageReference(aImage.getConfiguration().getImageReference()).build();
      // The configuration copies semantics and image reference from the tile, but size and tiling
      // come from the padded image, so the band count matches and the constructor's checks pass.
      ALcdBasicImage compositeLcdImage = new RenderedImageBasicImage(extendedConfig, extendedTranslatedRI);
      if (overlappingTiles != null) {
        ALcdMultilevelImageMosaic multilevelImageMosaic = mti.getMultilevelImageMosaic();
        for (TLinMosaicTileImageKey key : overlappingTiles) {
          // Exclude mosaic region overlaps with the tile we created the border for (to avoid unnecessary work)
          if (!(key.getLevel() == mti.getLevel() && key.getTileX() == mti.getTileX() && key.getTileY() == mti.getTileY())) {
            // The tile this border is built for is skipped. Tiles that the level returns as null
            // are skipped as well. Each composite wraps the previous result, so the chain grows by
            // one operator per overlapping tile.
            TLinMosaicTileImage tile = (TLinMosaicTileImage) multilevelImageMosaic.getLevel(key.getLevel()).getTile(key.getTileX(), key.getTileY());
            if (tile != null) {
              compositeLcdImage = TLcdCompositeOp.composite(compositeLcdImage, tile);
            }
          }
        }
      }

      // Rendering the composite goes through the filtered-image branch. Its padded base is a
      // RenderedImageBasicImage and yields the padded image directly, while each neighbour tile is
      // rendered in full.
      RenderedImage compositeRI = getImageDataRecursive(compositeLcdImage);

      // Translate the composited image so that the original tile lies at the origin.
      ILcdBounds bounds = aImage.getBounds();
      ILcdBounds compositeBounds = compositeLcdImage.getBounds();
      // Finds where the tile sits inside the composite as a fraction of the composite's geographic
      // size. X is measured from the left edge and Y from the top (maximum Y), because pixel rows
      // run downward. For example, a composite spanning x 0..20 with the tile starting at x 5
      // gives 0.25, and 0.25 of a 400-pixel-wide composite is a shift of -100 pixels.
      double inputRelX = (bounds.getLocation().getX() - compositeBounds.getLocation().getX()) / compositeBounds.getWidth();
      double inputRelY = -((bounds.getLocation().getY() + bounds.getHeight()) -
                           (compositeBounds.getLocation().getY() + compositeBounds.getHeight())) / compositeBounds.getHeight();
      // After this shift the tile's first pixel sits at (0, 0) and the border pixels have negative
      // coordinates, matching the ROI convention used by the caller.
      extended = translateImage(compositeRI,
                                (float) -(inputRelX * compositeLcdImage.getConfiguration().getWidth()),
                                (float) -(inputRelY * compositeLcdImage.getConfiguration().getHeight()));
    }
    return extended;
  }

  /**
   * Shifts an image by (aDeltaX, aDeltaY) using nearest-neighbour interpolation. Whole-number
   * shifts move pixels exactly, while a fractional shift, as produced by the composite alignment,
   * snaps samples to the nearest pixel.
   */
  private static RenderedImage translateImage(RenderedImage aRenderedImage, float aDeltaX, float aDeltaY) {
    // A zero shift returns the input as it is and adds no JAI node to the chain.
    if (aDeltaX != 0 || aDeltaY != 0) {
      aRenderedImage = TranslateDescriptor.create(aRenderedImage, aDeltaX, aDeltaY, Interpolation.getInstance(Interpolation.INTERP_NEAREST), null);
    }
    return aRenderedImage;
  }

  /**
   * Maps a kernel to its JAI implementation. Built-in kernels are chosen by name, and median,
   * band_select and band_merge match by prefix, so their name variants share one builder. Other
   * kernels must provide a JAI implementation, which gets this engine as JAIProcessor so it can
   * render its image parameters. A built-in name not listed here falls through to the exception
   * below.
   */
  private RenderedImage createFilteredImage(TLinFilteredImage aOutputImage, com.luciad.internal.imaging.filter.ALinImageOperatorKernel aKernel, Object[] aParameters, Rectangle aROI) {
    if (aKernel.isBuiltin()) {
      String name = aKernel.getName();
      if ("convolve".equals(name)) {
        return createConvolveImage(aParameters);
      } else if (name.startsWith("median")) {
        return createMedianImage(aParameters);
      } else if ("pixel_rescale".equals(name)) {
        return createPixelRescaleImage(aParameters);
      } else if ("pixel_transform".equals(name)) {
        return createPixelTransformImage(aParameters);
      } else if (name.startsWith("band_select")) {
        return createBandSelectImage(aParameters);
      } else if (name.startsWith("band_merge")) {
        return createBandMergeImage(aParameters);
      } else if ("crop".equals(name)) {
        return createCropImage(aOutputImage, aParameters, aROI);
      } else if ("expand".equals(name)) {
        return createExpandImage(aParameters);
      } else if ("resize".equals(name)) {
        return createResizeImage(aOutputImage, aParameters);
      } else if ("composite".equals(name)) {
        return createCompositeImage(aOutputImage, aParameters);
      } else if ("swipe".equals(name)) {
        return createSwipeImage(aParameters);
      } else if ("histogram".equals(name)) {
        return createHistogramImage(aParameters);
      } else if ("binary".equals(name)) {
        return createBinaryImage(aParameters);
      } else if ("curves".equals(name)) {
        return createCurvesImage(aParameters);
      } else if ("color_lookup".equals(name)) {
        return createColorLookupImage((ALcdBasicImage)aOutputImage, aParameters);
      } else if ("color_component_lookup".equals(name)) {
        return createComponentColorLookupImage((ALcdBasicImage)aOutputImage, aParameters);
      } else if ("index_lookup".equals(name)) {
        return createIndexLookupImage(aOutputImage, aParameters);
      } else if ("constant_value".equals(name)) {
        return createConstantImage(aOutputImage, aParameters);
      } else if ("generalize_nan".equals(name)) {
        return createGeneralizeNanImage(aParameters);
      }
    } else {
      // Third-party kernels return null from getJAIImplementation when they have no JAI form. They
      // then end in the unsupported-kernel exception.
      ALinImageOperatorKernel.JAIImplementation jaiImplementation = aKernel.getJAIImplementation();
      if (null != jaiImplementation) {
        return jaiImplementation.createRenderedImage(aOutputImage, aParameters, this);
      }
    }
    throw new IllegalArgumentException("Unsupported kernel: " + aKernel);
  }

  // GENERIC PARAMETER RETRIEVAL METHODS

  private static Object getParameter(TLcdDataProperty aProperty, Object[] aParameters) {
    // A data property's index is its position in the kernel's parameter array, so the properties
    // of each operator class must follow the order in which the parameters are stored.
    return aParameters[aProperty.getIndex()];
  }

  private ALcdBasicImage getImageParameter(TLcdDataProperty aProperty,
                                           Object[] aParameters) {
    // The typed getters cast directly, so a parameter of the wrong type fails with
    // ClassCastException rather than being converted.
    return (ALcdBasicImage) getParameter(aProperty, aParameters);
  }

  /**
   * Public for the JAIProcessor interface. It renders the parameter image over its full extent
   * through getImageDataRecursive.
   */
  public RenderedImage getImageParamAsRenderedImage(TLcdDataProperty aProperty, Object[] aParameters) {
    return getImageDataRecursive(getImageParameter(aProperty, aParameters));
  }

  private static int getIntParameter(TLcdDataProperty aProperty, Object[] aParameters) {
    // Any Number is accepted and truncated by intValue, so a Double 2.7 becomes 2.
    return ((Number) getParameter(aProperty, aParameters)).intValue();
  }

  private static float getFloatParameter(TLcdDataProperty aProperty, Object[] aParameters) {
    return ((Number) getParameter(aProperty, aParameters)).floatValue();
  }

  private static double[] getDoubleArrayParameter(TLcdDataProperty aProperty, Object[] aParameters) {
    return (double[]) getParameter(aProperty, aParameters);
  }

  private static int[] getIntArrayParameter(TLcdDataProperty aProperty, Object[] aParameters) {
    return (int[]) getParameter(aProperty, aParameters);
  }

  // JAI IMPLEMENTATION PARAMETER RETRIEVAL METHODS

  private RenderedImage createConvolveImage(Object[] aParameters) {
    // KernelJAI takes float values, so the double kernel is narrowed element by element. The array
    // holds width times height values in row order, matching the KernelJAI constructor.
    double[] kernelValues = getDoubleArrayParameter(TLcdConvolveOp.KERNEL, aParameters);
    float[] floatValues = new float[kernelValues.length];
    for (int index = 0; index < kernelValues.length; index++) {
      floatValues[index] = (float) kernelValues[index];
    }
    // With null hints, JAI's Convolve uses its default layout and edge handling for the input.
    return ConvolveDescriptor.create(getImageParamAsRenderedImage(TLcdConvolveOp.INPUT_IMAGE, aParameters),
                                     new KernelJAI(getIntParameter(TLcdConvolveOp.KERNEL_WIDTH, aParameters),
                                                   getIntParameter(TLcdConvolveOp.KERNEL_HEIGHT, aParameters),
                                                   floatValues), null);
  }

  /**
   * Builds a median filter with a mask of the given width and height, using a custom operator
   * image whose layout is copied from the input.
   */
  private RenderedImage createMedianImage(Object[] aParameters) {
    RenderedImage inputRi = getImageParamAsRenderedImage(TLcdConvolveOp.INPUT_IMAGE, aParameters);
    int width = getIntParameter(TLcdMedianOp.MASK_WIDTH, aParameters);
    int height = getIntParameter(TLcdMedianOp.MASK_HEIGHT, aParameters);
    return new TLinMedianOpImage(inputRi, null, null, new ImageLayout(inputRi), width, height);
  }

  /**
   * Shows the input image left of the swipe distance and the second image, scaled to the input's
   * pixel size, to the right. For an input 400 pixels wide and a swipe of 150: the input is
   * cropped to 150 columns and padded with 250 zero columns, and the scaled second image is
   * cropped to x 150..400. The two are then composited and moved to the origin.
   */
  private RenderedImage createSwipeImage(Object[] aParameters) {
    Interpolation interpolation = Interpolation.getInstance(Interpolation.INTERP_NEAREST);

    ALcdBasicImage input = getImageParameter(TLcdSwipeOp.INPUT_IMAGE, aParameters);
    ALcdBasicImage second = getImageParameter(TLcdSwipeOp.SECOND_IMAGE, aParameters);
    RenderedImage inputRI = getImageDataRecursive(input);
    RenderedImage secondRI = getImageDataRecursive(second);
    // The swipe distance is in input pixels, counted from the input's left edge.
    int swipeX = getIntParameter(TLcdSwipeOp.SWIPE_DISTANCE, aParameters);

    // Determine the pixel sizes of both images
    ILcdBounds inputBounds = input.getBounds();
    ILcdBounds secondBounds = second.getBounds();
    // Pixel size is geographic extent divided by pixel count. The scale is the second image's
    // pixel size divided by the input's. For example, 10 units per pixel against 5 gives sx = 2,
    // so each pixel of the second image spans two input pixels.
    double inPixelSizeX = inputBounds.getWidth() / input.getConfiguration().getWidth();
    double inPixelSizeY = inputBounds.getHeight() / input.getConfiguration().getHeight();
    double secondPixelSizeX = secondBounds.getWidth() / second.getConfiguration().getWidth();
    double secondPixelSizeY = secondBounds.getHeight() / second.getConfiguration().getHeight();

    // Compute the scale of the second image, so we can scale it to the first in order to compose both
    double sx = secondPixelSizeX / inPixelSizeX;
    double sy = secondPixelSizeY / inPixelSizeY;

    // Crop input: x with 0-swipeX, y from height
    int inputWidth = Math.min(swipeX, input.getConfiguration().getWidth());
    // The visible input width is clamped to 0..image width. A swipe of 500 on a 400-wide image
    // gives 400, and -20 gives 0.
    inputWidth = Math.max(0, inputWidth);

    // With no visible input, the result is only the scaled second image, not cropped or padded.
    if (inputWidth == 0) {
      // Special case when input image is completely covered
      return ScaleDescriptor.create(secondRI, (float) sx,
                                    (float) sy, 0f, 0f, interpolation, null);
    }

    // With the whole input visible, no crop, scale or composite is built at all.
    if (inputWidth == input.getConfiguration().getWidth()) {
      // Special case when input image is completely visible
      return inputRI;
    }

    // Keeps columns 0..inputWidth over the full height. The crop keeps the input's coordinates, so
    // its origin stays at (0, 0).
    inputRI = CropDescriptor.create(inputRI,
                                    0.0f, 0.0f,
                                    (float) inputWidth,
                                    (float) input.getConfiguration().getHeight(),
                                    null);

    // Scale second
    secondRI = ScaleDescriptor.create(secondRI, (float) sx,
                                      (float) sy, 0f, 0f, interpolation, null);

    // Crop second: x with swipeX - width, y with full height
    secondRI = CropDescriptor.create(secondRI,
                                     (float) swipeX,
                                     0.0f,
                                     (float) input.getConfiguration().getWidth() - swipeX,
                                     (float) input.getConfiguration().getHeight(),
                                     null);

    // Then stitch the 2 images together
    inputRI = BorderDescriptor.create(inputRI,
                                      0,
                                      input.getConfiguration().getWidth() - swipeX,
                                      0,
                                      0,
                                      BorderExtender.createInstance(BorderExtender.BORDER_ZERO),
                                      null);

    // The padded input covers x 0..width and the cropped second image covers x swipe..width. The
    // composite operator combines the two over this shared grid.
    RenderedImage composed = new TLinCompositeOp(inputRI, secondRI, new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()), null);
    // Moves the composite's minimum to (0, 0) so the result starts at the origin whatever bounds
    // the composite reports.
    return TranslateDescriptor.create(composed, (float) -composed.getMinX(), (float) -composed.getMinY(), interpolation, null);
  }

  /**
   * Builds the composite on the output image's pixel grid. The second image is scaled and shifted
   * onto the rectangle it covers in the output. The first image is zero-padded to the full output
   * size and shifted to the origin. For a 300x200 output with the first image at (50, 20, 200,
   * 150), the borders are left 50, right 300 - 50 - 200 = 50, top 20, bottom 200 - 20 - 150 = 30.
   */
  private RenderedImage createCompositeImage(TLinFilteredImage aOutputImage, Object[] aParameters) {
    Interpolation interpolation = Interpolation.getInstance(Interpolation.INTERP_NEAREST);

    // The output configuration sets the composite size, so the padding below fills the first image
    // out to exactly these dimensions.
    ALcdBasicImage.Configuration outCfg = aOutputImage.getConfiguration();

    ALcdBasicImage input = getImageParameter(TLcdCompositeOp.INPUT_IMAGE, aParameters);
    ALcdBasicImage second = getImageParameter(TLcdCompositeOp.SECOND_IMAGE, aParameters);
    RenderedImage inputRI = getImageDataRecursive(input);
    RenderedImage secondRI = getImageDataRecursive(second);

    ALcdBasicImage.Configuration inputCfg = input.getConfiguration();
    ALcdBasicImage.Configuration secondCfg = second.getConfiguration();

    // Crop to appropriate size (image size, not tile size)
    inputRI = CropDescriptor.create(inputRI, 0.0f, 0.0f, (float) inputCfg.getWidth(), (float) inputCfg.getHeight(), null);
    secondRI = CropDescriptor.create(secondRI, 0.0f, 0.0f, (float) secondCfg.getWidth(), (float) secondCfg.getHeight(), null);

    // Scale and translate the second image to all pixels in the composite that the second image contributes to
    Rectangle secondPixelsInComposite = CompositeRoiFunction.computeSecondInputRectangle(aOutputImage, input, second);
    // The scale maps the second image's pixel count onto its rectangle in the composite. For
    // example, 100 pixels spread over 250 composite pixels gives 2.5. The division is done in
    // double before narrowing to float.
    RenderedImage scaledSecond = ScaleDescriptor.create(secondRI,
                                                        (float) (secondPixelsInComposite.getWidth() / secondCfg.getWidth()),
                                                        (float) (secondPixelsInComposite.getHeight() / secondCfg.getHeight()),
                                                        0f,
                                                        0f,
                                                        interpolation,
                                                        null);

    // Scaling anchors at (0, 0), so the scaled image is then moved to the rectangle's top-left
    // corner in composite pixels.
    RenderedImage translatedScaledSecond =
            TranslateDescriptor.create(scaledSecond, (float) secondPixelsInComposite.x, (float) secondPixelsInComposite.y, interpolation, null);

    // Pad the first image with zeros on all pixels in the composite that the first image does not cover
    Rectangle inputPixelsInComposite = CompositeRoiFunction.computeInputRectangle(aOutputImage, input);
    // The four borders are the gaps between the first image's rectangle and the composite edges.
    // Zero padding makes those pixels empty for the composite operator.
    RenderedOp extendedFirst = BorderDescriptor.create(inputRI,
                                                       inputPixelsInComposite.x,
                                                       outCfg.getWidth() - inputPixelsInComposite.x - inputPixelsInComposite.width,
                                                       inputPixelsInComposite.y,
                                                       outCfg.getHeight() - inputPixelsInComposite.y - inputPixelsInComposite.height,
                                                       BorderExtender.createInstance(BorderExtender.BORDER_ZERO),
                                                       null);

    // BorderDescriptor places the padded image at (-left, -top). Subtracting its minimum moves it
    // to the origin, aligned with the shifted second image.
    extendedFirst = TranslateDescriptor.create(extendedFirst, (float) -extendedFirst.getMinX(),
                                               (float) -extendedFirst.getMinY(), interpolation, null);

    // Both sources are now in composite pixel coordinates, and the custom composite operator
    // combines them using the default JAI rendering hints.
    return new TLinCompositeOp(extendedFirst, translatedScaledSecond, new RenderingHints((Map) JAI.getDefaultInstance()
        .getRenderingHints()), null);
  }

  /**
   * Resizes the input. When both dimensions shrink, scaling goes in steps of at most a factor 5
   * per axis until the image is within 5 times the target, followed by one last step to the exact
   * target. For a 5000-pixel width and target 100: 5000 > 500, step to 1000; 1000 > 500, step to
   * 200; then a final step of 100/200. Otherwise one scale is applied with the given factors.
   */
  private RenderedImage createResizeImage(TLinFilteredImage aOutputImage, Object[] aParameters) {
    ALcdBasicImage.Configuration inputConfiguration = getImageParameter(TLcdResizeOp.INPUT_IMAGE, aParameters).getConfiguration();
    RenderedImage inputImage = getImageParamAsRenderedImage(TLcdResizeOp.INPUT_IMAGE, aParameters);
    float scaleX = getFloatParameter(TLcdResizeOp.SCALE_X, aParameters);
    float scaleY = getFloatParameter(TLcdResizeOp.SCALE_Y, aParameters);
    // The interpolation type is read from parameter position 3 rather than through a data
    // property, so that position has to stay fixed in the resize operator's parameter order.
    ELcdInterpolationType interpolation = (ELcdInterpolationType) aParameters[3];

    // Compute the output size, taking both the output image and the scaled input image into account.

    int outWidth = computeOutputWidth(aOutputImage, inputConfiguration, inputImage, scaleX);
    int outHeight = computeOutputHeight(aOutputImage, inputConfiguration, inputImage, scaleY);
    // The stepped path needs both output dimensions to be smaller. Shrinking on one axis and
    // growing on the other takes the single-scale branch.
    if (outWidth < inputImage.getWidth() && outHeight < inputImage.getHeight()) {
      // When downscaling, limit the scaling per step to 1/maxResolutionFactor.
      int maxResolutionFactor = 5;
      double minScaleFactor = 1.0 / maxResolutionFactor;

      RenderedImage scaled = inputImage;
      // Each axis is reduced by 1/5 only while it is still more than 5 times its target, so an
      // axis that is already close stays at scale 1.0 while the other keeps shrinking.
      while (scaled.getWidth() > maxResolutionFactor*outWidth ||
             scaled.getHeight() > maxResolutionFactor*outHeight) {
        double currScaleX = scaled.getWidth() > maxResolutionFactor*outWidth ? minScaleFactor : 1.0;
        double currScaleY = scaled.getHeight() > maxResolutionFactor*outHeight ? minScaleFactor : 1.0;
        // Without interpolation, each step is a nearest-neighbour JAI scale with border extension.
        // Otherwise the custom step image does the reduction.
        if (interpolation == ELcdInterpolationType.NONE) {
          scaled = ScaleDescriptor.create(scaled, (float) currScaleX, (float) currScaleY, 0f, 0f,
                                          new InterpolationNearest(),
                                          new RenderingHints(JAI.KEY_BORDER_EXTENDER, BorderExtender.createInstance(1)));
        } else {
          scaled = new ScaleStepImage(scaled, currScaleX, currScaleY);
        }
      }

      // After stepping, the target width and height are recomputed against the intermediate image,
      // using the scale computeScale gives for its size and the target as both parameter scale and
      // actual scale.
      if (scaled != inputImage) {
        double newScaleX = ScaleStepImage.computeScale(scaled.getWidth(), outWidth);
        outWidth = computeOutputWidthFromImage(aOutputImage, scaled, (float) newScaleX, (float) newScaleX);
        double newScaleY = ScaleStepImage.computeScale(scaled.getHeight(), outHeight);
        outHeight = computeOutputHeightFromImage(aOutputImage, scaled, (float) newScaleY, (float) newScaleY);
      }

      // The last step scales from the intermediate size to the target size, with nearest neighbour
      // for NONE and the custom step image otherwise.
      if (interpolation == ELcdInterpolationType.NONE) {
        return ScaleDescriptor.create(scaled, (float) ScaleStepImage.computeScale(scaled.getWidth(), outWidth),
                                      (float) ScaleStepImage.computeScale(scaled.getHeight(), outHeight),
                                      0f, 0f, new InterpolationNearest(),
                                      new RenderingHints(JAI.KEY_BORDER_EXTENDER, BorderExtender.createInstance(1)));
      } else {
        return new ScaleStepImage(scaled, ScaleStepImage.computeScale(scaled.getWidth(), outWidth),
                           ScaleStepImage.computeScale(scaled.getHeight(), outHeight));
      }
    } else {
      // Enlarging, or shrinking only one axis, uses one JAI scale with the parameter factors. The
      // interpolation is nearest for NONE and bilinear for any other type.
      return ScaleDescriptor.create(inputImage, scaleX, scaleY, 0f, 0f,
                                    interpolation == ELcdInterpolationType.NONE ? new InterpolationNearest() :
                                    new InterpolationBilinear(),
                                    new RenderingHints(JAI.KEY_BORDER_EXTENDER, BorderExtender.createInstance(1)));
    }
  }

  /**
   * The actual scale is the output's configured width over the input's configured width, so it
   * follows the image configurations even when the parameter scale differs from it.
   */
  private int computeOutputWidth(TLinFilteredImage aOutputImage, ALcdBasicImage.Configuration aInputConfiguration, RenderedImage aInputImage, float aScaleX) {
    int maxXOfOutputImage = aOutputImage.getConfiguration().getWidth();
    float actualScaleX = 1f * maxXOfOutputImage / aInputConfiguration.getWidth();

    return computeOutputWidthFromImage(aOutputImage, aInputImage, aScaleX, actualScaleX);
  }

  /**
   * The result is the larger of two widths: the input width times the parameter scale (rounded),
   * and the output's width minus the floor of the input's minimum x mapped by the actual scale.
   * This way the result reaches the output's right edge even when the input starts at a negative
   * x. For an output of 300, actual scale 3, input minX -2 and width 104: max(312, 300 + 6) = 312.
   */
  private int computeOutputWidthFromImage(TLinFilteredImage aOutputImage, RenderedImage aInputImage, float aParameterScaleX, float aActualScaleX) {
    int maxXOfOutputImage = aOutputImage.getConfiguration().getWidth();
    // The floor keeps a negative origin from being rounded toward zero. For example, minX -2 at
    // scale 2.5 gives -5, while -1 at 2.5 gives floor(-2.5) = -3.
    double minXOfResult = Math.floor(aInputImage.getMinX() * aActualScaleX);
    double minimumWidthBasedOnOutputImage = maxXOfOutputImage -  minXOfResult;

    int minimumWidthBasedOnInputImage = Math.round(aParameterScaleX * aInputImage.getWidth());
    return roundToMinimum(minimumWidthBasedOnInputImage, minimumWidthBasedOnOutputImage);
  }

  private int computeOutputHeight(TLinFilteredImage aOutputImage, ALcdBasicImage.Configuration aInputConfiguration, RenderedImage aInputImage, float aScaleY) {
    int maxYOfOutputImage = aOutputImage.getConfiguration().getHeight();
    float actualScaleY = 1f * maxYOfOutputImage / aInputConfiguration.getHeight();

    return computeOutputHeightFromImage(aOutputImage, aInputImage, aScaleY, actualScaleY);
  }

  private int computeOutputHeightFromImage(TLinFilteredImage aOutputImage, RenderedImage aInputImage, float aParameterScaleY, float aActualScaleY) {
    int maxYOfOutputImage = aOutputImage.getConfiguration().getHeight();
    double minYOfResult = Math.floor(aInputImage.getMinY() * aActualScaleY);
    double minimumHeightBasedOnOutputImage = maxYOfOutputImage - minYOfResult;

    int minimumHeightBasedOnInputImage = Math.round(aParameterScaleY * aInputImage.getHeight());
    return roundToMinimum(minimumHeightBasedOnInputImage, minimumHeightBasedOnOutputImage);
  }

  /**
   * Takes the larger of the two candidates and rounds it half up to an int. For example,
   * candidates 311 and 311.5 give 312.
   */
  private int roundToMinimum(int aMinimumBasedOnInputImage, double aMinimumBasedOnOutputImage) {
    return (int) Math.round(Math.max(aMinimumBasedOnInputImage, aMinimumBasedOnOutputImage));
  }

  /**
   * Crops the input and moves the crop so its corner (cropX, cropY) becomes (0, 0).
   */
  private RenderedImage createCropImage(TLinFilteredImage aOutputImage, Object[] aParameters, Rectangle aROI) {
    // The integer crop parameters become floats because JAI's crop and translate take float
    // coordinates.
    float cropX = getIntParameter(TLcdCropOp.CROP_X, aParameters);
    float cropY = getIntParameter(TLcdCropOp.CROP_Y, aParameters);
    float cropWidth = getIntParameter(TLcdCropOp.CROP_WIDTH, aParameters);
    float cropHeight = getIntParameter(TLcdCropOp.CROP_HEIGHT, aParameters);
    RenderedImage inputImage = getImageParamAsRenderedImage(TLcdCropOp.INPUT_IMAGE, aParameters);
    RenderedOp cropOp = CropDescriptor.create(inputImage, cropX, cropY, cropWidth, cropHeight, null);

    // Always translate a cropped image to its origin.
    RenderedOp translatedOp = TranslateDescriptor.create(
        cropOp, -cropX, -cropY, Interpolation.getInstance(Interpolation.INTERP_NEAREST), null);

    // These are the bounds of the shifted crop in pixels, normally (0, 0, cropWidth, cropHeight).
    Rectangle pixelBounds = new Rectangle(translatedOp.getMinX(), translatedOp.getMinY(), translatedOp.getWidth(), translatedOp.getHeight());
    // When a downstream operator needs a region beyond the crop, for example a convolution margin,
    // the output image is rendered in full and border-extended to cover that ROI.
    if (!pixelBounds.contains(aROI)) {
      return createBorderExtendedImage(aOutputImage, aROI);
    }
    return translatedOp;
  }

  /**
   * Shifts the input by (-expandX, -expandY), so input pixel (0, 0) lands at (-expandX, -expandY).
   * No pixels are created here. Zero offsets return the input unchanged.
   */
  private RenderedImage createExpandImage(Object[] aParameters) {
    int expandX = getIntParameter(TLcdExpandOp.EXPAND_X, aParameters);
    int expandY = getIntParameter(TLcdExpandOp.EXPAND_Y, aParameters);
    RenderedImage inputImage = getImageParamAsRenderedImage(TLcdExpandOp.INPUT_IMAGE, aParameters);
    return translateImage(inputImage, -expandX, -expandY);
  }

  /**
   * Keeps the listed bands in the order given. With bands {2, 0}, output band 0 is input band 2
   * and output band 1 is input band 0. Geometry, tiling and color model are copied from the input,
   * and a custom point operation copies the chosen samples.
   */
  private RenderedImage createBandSelectImage(Object[] aParameters) {
    RenderedImage inputImage = getImageParamAsRenderedImage(TLcdBandSelectOp.INPUT_IMAGE, aParameters);
    int[] bands = getIntArrayParameter(TLcdBandSelectOp.INPUT_BANDS, aParameters);

    // Sample model holding only the selected bands.
    SampleModel inputSampleModel = inputImage.getSampleModel();
    // The subset model is turned into a fresh compatible model of the same size, so it gets a
    // compact layout of just the selected bands instead of the source's strides and offsets.
    SampleModel sampleModel = inputSampleModel.createSubsetSampleModel(bands).createCompatibleSampleModel(
        inputSampleModel.getWidth(),
        inputSampleModel.getHeight());

    ImageLayout layout = new ImageLayout(
        inputImage.getMinX(),
        inputImage.getMinY(),
        inputImage.getWidth(),
        inputImage.getHeight(),
        inputImage.getTileGridXOffset(),
        inputImage.getTileGridYOffset(),
        inputImage.getTileWidth(),
        inputImage.getTileHeight(),
        sampleModel,
        inputImage.getColorModel());

    return new TLinPointOp(
        inputImage,
        layout,
        new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
        new TLinBandSelectOpFunction(bands));
  }

  /**
   * JAI BandMerge appends the second image's bands after the first image's bands.
   */
  private RenderedImage createBandMergeImage(Object[] aParameters) {
    return BandMergeDescriptor.create(
        getImageParamAsRenderedImage(TLcdBandMergeOp.INPUT_IMAGE, aParameters),
        getImageParamAsRenderedImage(TLcdBandMergeOp.SECOND_IMAGE, aParameters),
        null);
  }

  /**
   * Applies per-band scale and offset arrays to the input through rescalePixels.
   */
  private RenderedImage createPixelRescaleImage(Object[] aParameters) {
    RenderedImage inputImage = getImageParamAsRenderedImage(TLcdPixelRescaleOp.INPUT_IMAGE, aParameters);
    double[] offsets = getDoubleArrayParameter(TLcdPixelRescaleOp.OFFSETS, aParameters);
    double[] scales = getDoubleArrayParameter(TLcdPixelRescaleOp.SCALES, aParameters);

    return rescalePixels(inputImage, scales, offsets);
  }

  private static RenderedImage rescalePixels(RenderedImage aImage, double[] aScales, double[] aOffsets) {
    // When every scale is 1 and every offset is 0, the input is returned unchanged and no point
    // operation is added to the chain.
    if (!TLinImagingEngineUtils.isAll(1.0, aScales) || !TLinImagingEngineUtils.isAll(0.0, aOffsets)) {
      aImage = new TLinPointOp(
          aImage,
          new ImageLayout(aImage),
          new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
          new ScaleOffsetFunction(aImage, aScales, aOffsets));
    }
    return aImage;
  }

  /**
   * Applies a matrix and per-band offsets to the input pixels through transformPixels.
   */
  private RenderedImage createPixelTransformImage(Object[] aParameters) {
    RenderedImage inputImage = getImageParamAsRenderedImage(TLcdPixelRescaleOp.INPUT_IMAGE, aParameters);
    double[] offsets = getDoubleArrayParameter(TLcdPixelTransformOp.OFFSETS, aParameters);
    double[] matrix = getDoubleArrayParameter(TLcdPixelTransformOp.MATRIX, aParameters);

    return transformPixels(inputImage, matrix, offsets);
  }

  /**
   * An identity matrix with zero offsets returns the input unchanged. Any other combination wraps
   * it in a point operation with the same layout.
   */
  private static RenderedImage transformPixels(RenderedImage aImage, double[] aMatrix, double[] aOffsets) {
    if (!TLinImagingEngineUtils.isAll(0.0, aOffsets) || !TLinImagingEngineUtils.isIdentity(aMatrix)) {
      aImage = new TLinPointOp(
          aImage,
          new ImageLayout(aImage),
          new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
          new MatrixOffsetFunction(aMatrix, aOffsets));
    }
    return aImage;
  }

  /**
   * Builds a per-band histogram image. Each band uses binCount bins over that band's normalized
   * range, and the result is a single-row float image binCount pixels wide with one band per input
   * band. For example, 256 bins over an RGB input give a 256x1 image with three float bands, each
   * sample holding a count.
   */
  private RenderedImage createHistogramImage(Object[] aParameters) {
    ALcdBasicImage inputImage = getImageParameter(TLcdHistogramOp.INPUT_IMAGE, aParameters);
    RenderedImage input = getImageDataRecursive(inputImage);
    // The same bin count is applied to every band.
    int binCount = getIntParameter(TLcdHistogramOp.BIN_COUNT, aParameters);

    // We will compute a histogram for each band
    int bandCount = input.getSampleModel().getNumBands();

    // Histogram parameters for JAI
    int[] binCounts = new int[bandCount];
    double[] lowValue = new double[bandCount];
    double[] highValue = new double[bandCount];

    ColorModel colorModel = getImageColorModel(inputImage, input);

    // The loop runs over physical bands of the sample model, and each physical band is mapped back
    // to its semantic band to find its value range.
    for (int i = 0; i < binCounts.length; i++) {
      // All histograms will receive the same number of bins
      binCounts[i] = binCount;

      // Translate between a semantic band index and a physical band index
      int bandIdx = TLinImageSemanticsUtil.getSemanticsBandIndex(
          inputImage.getConfiguration().getSemantics(), colorModel, input.getSampleModel(), i);

      // The normalized range is the range of physical values (rather than just the samples themselves)
      ALcdBandSemantics bandSemantics = inputImage.getConfiguration().getSemantics().get(bandIdx);
      // The bin range comes from the semantics' normalized range, not the sample data type. For
      // example, a range of 0..1 with 10 bins gives bins 0.1 wide.
      lowValue[i] = bandSemantics.getNormalizedRangeMinValue().doubleValue();

      // The JAI histogram requires an exclusive upper bound, so we bump the upper bound by one ULP
      highValue[i] = bandSemantics.getNormalizedRangeMaxValue().doubleValue();
      // With the upper bound raised by one ULP, a sample exactly equal to the range maximum is
      // below the bound and counted in the last bin rather than dropped.
      highValue[i] += Math.ulp(highValue[i]);
    }

    // No ROI and sampling periods of 1 in both directions, so every pixel of the input is counted.
    RenderedOp histoOp = HistogramDescriptor.create(input, null, 1, 1, binCounts, lowValue, highValue, null);
    // JAI computes the histogram when this property is requested, which pulls every input tile
    // through the chain at this point.
    Histogram histogram = (Histogram) histoOp.getProperty("histogram");

    // Place (float) count values for each of the bands in a PixelInterleavedSampleModel.

    int[] bandOffsets = new int[bandCount];
    // Offsets 0..n-1 together with a pixel stride of n interleave the bands. With three bands, bin
    // b of band k sits at data index 3b + k.
    for (int i = 0; i < bandOffsets.length; i++) {
      bandOffsets[i] = i;
    }

    // The model is binCount wide and 1 high, with pixel stride equal to the band count and
    // scanline stride equal to binCount times that count, so one row holds all bins.
    SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_FLOAT,
                                                     binCount,
                                                     1,
                                                     bandOffsets.length,
                                                     binCount*bandOffsets.length,
                                                     bandOffsets);
    // The raster's origin is (0, 0), so bin i maps to x = i.
    WritableRaster raster = WritableRaster.createWritableRaster(sm, new Point(0, 0));

    // Put the histogram values in the new raster.
    int[][] bins = histogram.getBins();
    // Counts are read as bins[band][bin] from JAI and written at x = bin in the given band.
    for (int bin = 0; bin < binCount; bin++) {
      for (int band = 0; band < bandCount; band++) {
        raster.setSample(bin, 0, band, (float) bins[band][bin]);
      }
    }

    // Wrap the new Raster into an image
    return new TLinBufferedImage(raster, null);
  }

  /**
   * Maps each binary operation to the JAI arithmetic operator of the same name, applied pixel-wise
   * to the two rendered inputs with default hints.
   */
  private RenderedImage createBinaryImage(Object[] aParameters) {
    RenderedImage input = getImageParamAsRenderedImage(TLcdBinaryOp.INPUT_IMAGE, aParameters);
    RenderedImage second = getImageParamAsRenderedImage(TLcdBinaryOp.SECOND_IMAGE, aParameters);
    TLcdBinaryOp.Operation op = (TLcdBinaryOp.Operation) getParameter(TLcdBinaryOp.OPERATION, aParameters);

    // An operation without a case here throws UnsupportedOperationException instead of returning
    // an image.
    switch (op) {
      case ADD:
        return AddDescriptor.create(input, second, null);
      case SUBTRACT:
        return SubtractDescriptor.create(input, second, null);
      case MULTIPLY:
        return MultiplyDescriptor.create(input, second, null);
      case DIVIDE:
        return DivideDescriptor.create(input, second, null);
      case MIN:
        return MinDescriptor.create(input, second, null);
      case MAX:
        return MaxDescriptor.create(input, second, null);
      default:
        throw new UnsupportedOperationException("Unrecognized binary operation [" + op + "]");
    }
  }

  /**
   * Applies a curve through a custom point operation with the input's layout.
   */
  private RenderedImage createCurvesImage(Object[] aParameters) {
    RenderedImage inputImage = getImageParamAsRenderedImage(TLcdCurvesOp.INPUT_IMAGE, aParameters);

    // The curve data are read from parameter positions 1, 2 and 4 of the curves operator, so those
    // positions have to stay fixed.
    return new TLinPointOp(
        inputImage,
        new ImageLayout(inputImage),
        new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
        new CurvesImageFunction(
            (float[]) aParameters[1],
            (int[]) aParameters[2],
            (TLcdCurvesOp.CurveType) aParameters[4]
        ));
  }

  /**
   * Maps colors through a lookup table. Input samples are rescaled to 0..1 from their semantic
   * ranges before reaching the filter, and the output uses the normalized models of the output
   * image.
   */
  private RenderedImage createColorLookupImage(ALcdBasicImage aOutputImage, Object[] aParameters) {
    ALcdBasicImage image = (ALcdBasicImage) aParameters[0];
    TLcdLookupTable lut = (TLcdLookupTable) aParameters[1];
    // The alpha mode is stored as an int and used as an ordinal of TLcdColorLookupTable.AlphaMode,
    // so 0 selects the first constant. A value outside the enum's range throws
    // ArrayIndexOutOfBoundsException.
    int alphaMode = (Integer) aParameters[4];

    RenderedImage imageData = getImageDataRecursive(image);
    TLcdColorLookupTable colorLut = new TLcdColorLookupTable(lut, TLcdColorLookupTable.AlphaMode.values()[alphaMode]);

    ILcdColorFilter colorFilter = new ColorLookupFilter(colorLut);

    // Passing true makes createColorFilteredImage compute per-band scale and offset, so the filter
    // sees samples in 0..1.
    return createColorFilteredImage(colorFilter, image, imageData, true, aOutputImage);
  }

  /**
   * Builds one lookup table per red, green and blue component and applies them through a component
   * filter, with inputs rescaled to 0..1 like the color lookup.
   */
  private RenderedImage createComponentColorLookupImage(ALcdBasicImage aOutputImage, Object[] aParameters) {
    ALcdBasicImage image = (ALcdBasicImage) aParameters[0];
    TLcdLookupTable rLut = (TLcdLookupTable) aParameters[1];
    TLcdLookupTable gLut = (TLcdLookupTable) aParameters[2];
    TLcdLookupTable bLut = (TLcdLookupTable) aParameters[3];

    RenderedImage imageData = getImageDataRecursive(image);
    // The three tables are combined into one component table before being wrapped as a color
    // filter.
    TLcdComponentColorLookupTable componentColorLut = new TLcdComponentColorLookupTable(rLut, gLut, bLut);
    ILcdColorFilter colorFilter = new ComponentColorLookupFilter(componentColorLut);

    return createColorFilteredImage(colorFilter, image, imageData, true, aOutputImage);
  }

  /**
   * Maps index values through a one-dimensional lookup table. The normalization scale and offset
   * and the NaN color come from the operator parameters, so the input is not rescaled from its
   * semantics here.
   */
  private RenderedImage createIndexLookupImage(ALcdBasicImage aOutputImage, Object[] aParameters) {
    ALcdBasicImage image = (ALcdBasicImage) aParameters[0];
    TLcdLookupTable lut = (TLcdLookupTable) aParameters[1];
    float[] normalizeTo01ScaleOffset = (float[]) aParameters[3];
    float[] nanColor = (float[]) aParameters[4];

    // Any table other than an N-by-1 table is rebuilt as a one-dimensional table of size0 * size1
    // entries over the same data. For example, a 16x4 table becomes 64 entries.
    if (lut.getDimensionCount() != 1 || lut.getSize(1) != 1) {
      lut = new TLcdLookupTable(
          new int[]{lut.getSize(0) * lut.getSize(1)},
          lut.getComponentCount(),
          lut.getComponentType(),
          lut.getInterpolation(),
          lut.getData());
    }

    RenderedImage imageData = getImageDataRecursive(image);
    // The filter gets the flattened table, the scale and offset that bring indices into 0..1, and
    // the color used for NaN samples.
    ILcdColorFilter colorFilter = new IndexLookupFunction(lut, normalizeTo01ScaleOffset, nanColor);

    // Passing false skips semantic rescaling, so the filter sees the raw samples and normalizes
    // them with its own scale and offset.
    return createColorFilteredImage(colorFilter, image, imageData, false, aOutputImage);
  }

  /**
   * Wraps a color filter as a point operation. The output keeps the input's geometry and tiling
   * but takes its color and sample models from the output image's normalized semantics.
   */
  private RenderedImage createColorFilteredImage(ILcdColorFilter aColorFilter,
                                                 ALcdBasicImage aInputImage, RenderedImage aInputRenderedImage,
                                                 boolean aRescaleInputTo01, ALcdBasicImage aOutputImage) {
    // The input's color model helps map physical bands to semantic bands when the per-band scale
    // and offset are computed.
    ColorModel inColorModel = getImageColorModel(aInputImage, aInputRenderedImage);
    SampleModel inSampleModel = aInputRenderedImage.getSampleModel();

    // If applicable, compute scale and offset for input rescaling for the normalized samples passed to the color filter
    double[][] inScaleAndOffset = aRescaleInputTo01 ?
                                  computeScaleAndOffset(aInputImage.getConfiguration().getSemantics(), inColorModel, inSampleModel) :
                                  new double[2][];

    // The output sample model of the tile will be based on the filtered image
    ImageLayout layout = new ImageLayout(aInputRenderedImage);
    // The output models come from the output image, not the input, so the filter result can have a
    // different band count than its source, such as one index band producing four color bands.
    layout.setColorModel(getNormalizedColorModel(aOutputImage));
    layout.setSampleModel(getNormalizedSampleModel(aOutputImage));

    // Without rescaling, new double[2][] passes two null arrays as scale and offset.
    return new TLinPointOp(
        aInputRenderedImage,
        layout,
        new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
        new ColorFilterFunction(
            aColorFilter,
            inScaleAndOffset[0],
            inScaleAndOffset[1]
        ));
  }

  /**
   * Fills an image of the output's configured size with one constant per band. The value array
   * must have at least as many entries as the output has bands, and extra entries are ignored.
   */
  private RenderedImage createConstantImage(ALcdBasicImage aOutputImage, Object[] aParameters) {
    float[] value = (float[]) aParameters[0];

    // JAI's Constant operator takes Number objects per band. Passing Floats makes it produce
    // float-typed data.
    Float[] bandValues = new Float[aOutputImage.getConfiguration().getSemantics().size()];
    for (int i = 0; i < bandValues.length; i++) {
      bandValues[i] = value[i];
    }

    // The width and height are passed as floats because JAI's Constant operator takes float
    // dimensions.
    return ConstantDescriptor.create(
        (float) aOutputImage.getConfiguration().getWidth(),
        (float) aOutputImage.getConfiguration().getHeight(),
        bandValues,
        null);
  }

  /**
   * Makes a NaN in any band of a pixel spread to every band. For example, (1, NaN, 3) becomes
   * (NaN, NaN, NaN), while (1, 2, 3) is copied unchanged.
   */
  private RenderedImage createGeneralizeNanImage(Object[] aParameters) {
    RenderedImage inputImage = getImageDataRecursive((ALcdBasicImage) aParameters[0]);

    // The layout is copied from the input, so band count and data type stay the same.
    return new TLinPointOp(
        inputImage,
        new ImageLayout(inputImage),
        new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
        new ILinOpFunction() {
          @Override
          public void getPixelValue(float[] aSourcePixel, float[] aDestinationPixel) {
            // The first NaN found ends the check. Arrays.fill covers the full destination length,
            // not only the source length.
            for (int i = 0; i < aSourcePixel.length; i++) {
              if (Float.isNaN(aSourcePixel[i])) {
                Arrays.fill(aDestinationPixel, Float.NaN);
                return;
              }
            }
            // Only as many values as the source pixel holds are copied into the destination.
            System.arraycopy(aSourcePixel, 0, aDestinationPixel, 0, aSourcePixel.length);
          }
        });
  }


  //
  // END PARAMETER RETRIEVAL METHODS
  //

  //
  // IMAGE FORMAT NORMALISATION METHODS
  //

  private RenderedImage createTiledImage(ALcdBasicImage aImage, RenderedImage aRenderedImage, Rectangle aRequestBounds,
                                         Rectangle aOriginalRequestBounds) {
    // Normalizes a leaf image. Images with an index color model are reinterpreted first, large
    // tiles are re-tiled, and the samples are converted to the layout given by the normalized
    // semantics through a normalizing point image.
    if (aRenderedImage.getColorModel() instanceof IndexColorModel) {
      // Reinterpret images that have an index color model
      aRenderedImage = TLinImageOperatorUtil.reinterpretImage(aRenderedImage, null);
    }

    // Reduce the tile size if necessary
    int imageWidth = aRenderedImage.getWidth();
    // The tile size is first capped at the image size, so a 100x100 image with 512x512 tiles
    // counts as 100x100.
    int imageHeight = aRenderedImage.getHeight();
    int tileW = Math.min(imageWidth, aRenderedImage.getTileWidth());
    int tileH = Math.min(imageHeight, aRenderedImage.getTileHeight());
    // Re-tiling is considered when a tile holds more than 262144 pixels or its longest side times
    // 256 exceeds that, meaning a side over 1024. For example, a 2000x10 strip has area 20000 but
    // 2000 * 256 > 262144, so it is re-tiled.
    if (tileW*tileH > 262144L
        || Math.max(tileW, tileH)*256 > 262144L) {
      // Only an actual change of tile size adds a TileResizeImage to the chain.
      Rectangle newTileSize = computeTileSize(imageWidth, imageHeight, tileW, tileH, aRequestBounds, aOriginalRequestBounds);
      if (newTileSize.width != tileW || newTileSize.height != tileH) {
        aRenderedImage = new TileResizeImage(aRenderedImage, newTileSize.width, newTileSize.height);
      }
    }

    // Semantics, sample model and color model are read after re-tiling, so the normalizing
    // function sees the final source layout.
    List<ALcdBandSemantics> semantics = aImage.getConfiguration().getSemantics();
    SampleModel sampleModel = aRenderedImage.getSampleModel();
    ColorModel colorModel = getImageColorModel(aImage, aRenderedImage);

    ImageLayout layout = new ImageLayout(aRenderedImage);
    ColorModel normalizedColorModel;
    SampleModel normalizedSampleModel;
    // Palette images normalize to one float band with no color model. Other images use the
    // normalized semantics, and non-color images get no color model.
    if (colorModel instanceof IndexColorModel) {
      // Normalized sample model is a 1 band float PixelInterleaved sample model
      normalizedColorModel = null;
      // A 1x1 single-band float template is expanded to the image size through
      // createCompatibleSampleModel, which also clamps the height.
      normalizedSampleModel = createCompatibleSampleModel(new PixelInterleavedSampleModel(
          DataBuffer.TYPE_FLOAT,
          1,
          1, 1, 1, new int[]{0}), aImage.getConfiguration().getWidth(), aImage.getConfiguration().getHeight());
    } else {
      normalizedColorModel = colorModel != null ? getNormalizedColorModel(aImage) : null;
      normalizedSampleModel = getNormalizedSampleModel(aImage);
    }
    layout.setColorModel(normalizedColorModel);
    layout.setSampleModel(normalizedSampleModel);

    // The function converts from the source layout described by these three values into the
    // normalized layout set on the ImageLayout.
    NormalizeSemanticsOpFunction opFunction = new NormalizeSemanticsOpFunction(semantics,
                                                                                colorModel,
                                                                                sampleModel);

    return new NormalizedPointImage(aRenderedImage,
                                    layout,
                                    new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
                                    opFunction);
  }

  /**
   * Picks a tile size for re-tiling. Near-square tiles become 256x256. Other tiles are scaled down
   * by the utility to fit 262144 pixels. If that still processes too many pixels for the requested
   * area, the tile is limited to the request size and the choice starts over. Finally, an original
   * request whose width and height are multiples of 256 gets 256x256.
   */
  private static Rectangle computeTileSize(int aImageWidth, int aImageHeight,
                                           int aTileWidth, int aTileHeight,
                                           Rectangle aRequestBounds, Rectangle aOriginalRequestBounds) {
    // Near-square tiles skip the request-based checks entirely.
    if (isNearSquareTile(aTileWidth, aTileHeight)) {
      return new Rectangle(256, 256);
    }

    // No requirements to use square tiles, scale down only if needed
    int width = aTileWidth;
    int height = aTileHeight;

    // The limit passed to the utility is the same pixel count that triggered re-tiling in
    // createTiledImage.
    Rectangle result = TLinImagingEngineUtils.scaleIfNecessary(width, height, 262144L);
    width = result.width;
    height = result.height;

    // The factors 4 and 8192 are passed to the utility unchanged.
    if (TLinImagingEngineUtils.tileSizeRequiresProcessingTooManyPixelsForTheRequestedArea(
        aImageWidth, aImageHeight, width, height, aRequestBounds, 4, 8192L)) {
      // Retry with a tile size limited to the requested area.
      width = Math.min(aRequestBounds.width, aImageWidth);
      height = Math.min(aRequestBounds.height, aImageHeight);
      // The retry uses the request size capped by the image size as the tile size, and goes
      // through the near-square test again.
      return computeTileSize(aImageWidth, aImageHeight, width, height, aRequestBounds, aOriginalRequestBounds);
    }

    // To avoid tiles that are requested only partially, use 256x256 tiles when the
    // original request width and height are multiples of 256.
    if (aOriginalRequestBounds.width % 256 == 0 &&
        aOriginalRequestBounds.height % 256 == 0) {
      // For example, an original request of 512x768 gives 256x256 here, while 500x768 keeps the
      // scaled result.
      return new Rectangle(256, 256);
    }
    return result;
  }

  private static boolean isNearSquareTile(int aTileWidth, int aTileHeight) {
    // Integer division truncates the ratio. 1000x250 gives 4 and 1199x200 gives 5, both
    // near-square, while 1200x200 gives 6 and is not.
    return Math.max(aTileWidth, aTileHeight) / Math.min(aTileWidth, aTileHeight) <= 5;
  }

  /**
   * Converts the given rendered image to the target sample model, or to a sample model derived from the
   * band semantics if no target sample model is given.
   * @param aImage LCD image describing the rendered image data
   * @param aRenderedImage rendered raster data.
   * @param aTargetSampleModel the sample model to convert to, or null
   */
  private RenderedImage createSampleModelImage(ALcdBasicImage aImage, RenderedImage aRenderedImage, SampleModel aTargetSampleModel) {
    // The conversion function reads the source semantics and layout, while the ImageLayout below
    // describes the target layout.
    List<ALcdBandSemantics> semantics = aImage.getConfiguration().getSemantics();
    SampleModel sampleModel = aRenderedImage.getSampleModel();
    ColorModel colorModel = getImageColorModel(aImage, aRenderedImage);

    // The function converts each pixel from the source sample and color models according to the
    // band semantics.
    BandSemanticsOpFunction opFunction = new BandSemanticsOpFunction(semantics,
                                                                     colorModel,
                                                                     sampleModel);
    ImageLayout layout = new ImageLayout(aRenderedImage);
    // With a target model, the color model is adapted by createTargetColorModel and the sample
    // model is resized to the image, with clamped height. Without one, the sample model comes from
    // the semantics and the source color model is kept.
    if (aTargetSampleModel != null) {
      layout.setColorModel(createTargetColorModel(colorModel, aTargetSampleModel));
      layout.setSampleModel(createCompatibleSampleModel(aTargetSampleModel, aRenderedImage.getWidth(), aRenderedImage.getHeight()));
    } else {
      layout.setColorModel(colorModel);
      layout.setSampleModel(createSampleModel(semantics, aRenderedImage.getWidth(), aRenderedImage.getHeight()));
    }

    // The converted image keeps the source's geometry and tile grid, because the ImageLayout was
    // seeded from the source.
    return new SampleModelConvertedImage(aRenderedImage,
                                         layout,
                                         new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
                                         opFunction);
  }

  /**
   * Returns the color model implied by the normalized semantics, or null when those semantics
   * describe no color.
   */
  private static ColorModel getNormalizedColorModel(ALcdBasicImage aImage) {
    List<ALcdBandSemantics> semantics = aImage.getConfiguration().getSemantics();
    semantics = TLinImagingEngineUtils.getNormalizedSemantics(semantics);
    return TLinImageSemanticsUtil.getColorModelOrNull(semantics);
  }

  /**
   * Builds the sample model for the normalized semantics at the image's full size, with the height
   * clamped by createSampleModel.
   */
  private static SampleModel getNormalizedSampleModel(ALcdBasicImage aImage) {
    List<ALcdBandSemantics> semantics = aImage.getConfiguration().getSemantics();
    semantics = TLinImagingEngineUtils.getNormalizedSemantics(semantics);
    int width = aImage.getConfiguration().getWidth();
    int height = aImage.getConfiguration().getHeight();
    return createSampleModel(semantics, width, height);
  }

  private static SampleModel createSampleModel(List<ALcdBandSemantics> aSemantics, int aWidth, int aHeight) {
    // The height is clamped before the model is built, so the model's buffer stays within int
    // indexing.
    aHeight = clampTileHeight(aWidth, aHeight, aSemantics.size());
    return TLinImageSemanticsUtil.getSampleModel(aSemantics, aWidth, aHeight);
  }

  /**
   * Same as createSampleModel but copies the target model's kind, so its class, band count and
   * data type stay compatible.
   */
  private static SampleModel createCompatibleSampleModel(SampleModel aTargetSampleModel, int aWidth, int aHeight) {
    aHeight = clampTileHeight(aWidth, aHeight, aTargetSampleModel.getNumBands());
    return aTargetSampleModel.createCompatibleSampleModel(aWidth, aHeight);
  }

  private static int clampTileHeight(int aWidth, int aHeight, int aNumBands) {
    // Clamps the height so width times height, and bands times width per scanline, stay within
    // Integer.MAX_VALUE. For width 100000, height 30000 and 3 bands, the area 3e9 is too large, so
    // height becomes 21474. The stride limit 2147483647 / 21474 = 100003 is below 3 * 100000, so
    // height becomes 2147483647 / 300000 = 7158.
    long size = (long)aWidth * (long)aHeight;
    if (size >= Integer.MAX_VALUE) {
      aHeight = Math.max(1, Integer.MAX_VALUE / aWidth);
    }

    // Computed after the area clamp, so it uses the already reduced height.
    int maxScanLineStride = Integer.MAX_VALUE / aHeight;
    if (aNumBands * aWidth > maxScanLineStride) {
      aHeight = Math.max(1, Integer.MAX_VALUE / (aWidth * aNumBands));
    }
    return aHeight;
  }

  /**
   * Computes per-band scale and offset from each band's normalized range: the scale is the
   * reciprocal of the range width and the offset is the range minimum. For example, a range of
   * 0..255 gives scale 1/255 and offset 0, and -100..100 gives scale 0.005 and offset -100.
   */
  private double[][] computeScaleAndOffset(List<ALcdBandSemantics> aSemantics, ColorModel aColorModel, SampleModel aSampleModel) {
    int numBands = aSemantics.size();

    // Row 0 holds the scales and row 1 the offsets, indexed by physical band.
    double[][] inScaleAndOffset = new double[2][numBands];
    for (int i = 0; i < numBands; i++) {
      int bandIdx = TLinImageSemanticsUtil.getSemanticsBandIndex(aSemantics, aColorModel, aSampleModel, i);

      ALcdBandSemantics semantics = aSemantics.get(bandIdx);
      double normalizedRangeMinValue = semantics.getNormalizedRangeMinValue().doubleValue();
      double normalizedRangeMaxValue = semantics.getNormalizedRangeMaxValue().doubleValue();

      // If SampleModel values are already 0-1, keep scale 1 and offset 0
      if (normalizedRangeMinValue == 0 && normalizedRangeMaxValue == 1) {
        // An exact 0..1 range gives scale 1 and offset 0, the identity.
        inScaleAndOffset[0][i] = 1;
        inScaleAndOffset[1][i] = 0;
      } else {
        // A range of zero width makes the scale infinite, following IEEE division by zero.
        inScaleAndOffset[0][i] = 1 / (normalizedRangeMaxValue - normalizedRangeMinValue);
        inScaleAndOffset[1][i] = normalizedRangeMinValue;
      }
    }
    return inScaleAndOffset;
  }

  //
  // ALcdBasicImage RELATED HELPER CLASSES
  //

  /**
   * Image backed by a computed rendered image.
   */
  private static class RenderedImageBasicImage extends ALinBasicImage {

    /**
     * The wrapped pixel data. The constructor guarantees it covers (0, 0, width, height) of the
     * configuration and has one band per semantics entry.
     */
    private final RenderedImage fRenderedImage;

    /**
     * Reuses another image's configuration, so the result keeps its bounds, size and semantics and
     * only swaps in already computed pixels.
     */
    public RenderedImageBasicImage(ALcdBasicImage aImage, RenderedImage aRenderedImage) {
      this(aImage.getConfiguration(), aRenderedImage);
    }

    /**
     * Checks both invariants before storing the image. For example, data at (-5, -3) sized 110x90
     * covers a 100x80 configuration, but data at (1, 0) does not, since column 0 is missing.
     */
    public RenderedImageBasicImage(Configuration aConfig, RenderedImage aRenderedImage) {
      super(aConfig);
      Rectangle pixelBounds = new Rectangle(
          aRenderedImage.getMinX(),
          aRenderedImage.getMinY(),
          aRenderedImage.getWidth(),
          aRenderedImage.getHeight());
      // Pixels beyond this region, for example a border with negative coordinates, are allowed and
      // stay available to operators that read past the edges.
      Rectangle visibleRegion = new Rectangle(0, 0, aConfig.getWidth(), aConfig.getHeight());

      if (!pixelBounds.contains(visibleRegion)) {
        throw new IllegalArgumentException(
            "Attempting to construct ALcdBasicImage which extends beyond available pixel data " +
            "(data bounds=" + pixelBounds + ", LcdImage bounds=" + visibleRegion + ")");
      }
      SampleModel sm = aRenderedImage.getSampleModel();
      // The band count has to match exactly. A three-band image under four-band semantics is
      // rejected.
      if (aConfig.getSemantics().size() != sm.getNumBands()) {
        throw new IllegalArgumentException(
          "Semantics does not match RenderedImage: got " + aConfig.getSemantics() +
          " but RenderedImage has SampleModel with " + sm.getNumBands() + " band(s)");
      }

      fRenderedImage = aRenderedImage;
    }

    /**
     * Returns the rendered image itself, without any decoding steps.
     * @return The rendered image itself, without any decoding steps.
     */
    public RenderedImage getRenderedImage() {
      return fRenderedImage;
    }

    /**
     * Two wrappers are equal when their configurations are equal and their rendered images are
     * equal, so wrappers of the same chain under the same configuration can serve as the same
     * cache key.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof RenderedImageBasicImage)) return false;

      RenderedImageBasicImage that = (RenderedImageBasicImage) o;

      // The null checks keep equals from throwing when either side has no configuration.
      if (getConfiguration() != null ? !getConfiguration().equals(that.getConfiguration()) : that.getConfiguration() != null) return false;
      if (fRenderedImage != null ? !fRenderedImage.equals(that.fRenderedImage) : that.fRenderedImage != null) return false;

      return true;
    }

    /**
     * Combines the same two fields as equals with the usual 31 multiplier, so equal wrappers give
     * equal hashes.
     */
    @Override
    public int hashCode() {
      int result = getConfiguration() != null ? getConfiguration().hashCode() : 0;
      result = 31*result + (fRenderedImage != null ? fRenderedImage.hashCode() : 0);
      return result;
    }
  }

  //
  // CACHE RELATED HELPER CLASSES
  //

  private static class RenderedImageCacheKey {
    /**
     * The top-level image being rendered. Its equals decides whether two requests concern the same
     * image.
     */
    private final ALcdBasicImage image;
    private final SampleModel fSampleModel;
    private final int requestWidth;
    private final int requestHeight;

    /**
     * Only the width and height of the original request are kept. Requests of the same size at
     * different offsets share a key, since the cached image covers the whole image and only its
     * tiling depends on the size.
     */
    public RenderedImageCacheKey(ALcdBasicImage aImage, SampleModel aSampleModel, Rectangle aOriginalRequestBounds) {
      image = aImage;
      fSampleModel = aSampleModel;
      requestWidth = aOriginalRequestBounds.width;
      requestHeight = aOriginalRequestBounds.height;
    }

    /**
     * Equality uses sample-model compatibility, not identity, so requests with separately created
     * but equivalent output rasters hit the same entry.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof RenderedImageCacheKey)) return false;

      RenderedImageCacheKey that = (RenderedImageCacheKey) o;

      // The cheap integer fields are compared first, before image equality and the sample-model
      // check.
      if (requestWidth != that.requestWidth) return false;
      if (requestHeight != that.requestHeight) return false;
      if (!image.equals(that.image)) return false;
      // Compatibility covers class, band count, transfer type, data element count and sample
      // sizes.
      if (!areSampleModelsCompatible(fSampleModel, that.fSampleModel)) { return false; }

      return true;
    }

    /**
     * Only the sample model's class is hashed. Compatible models always share a class, so keys
     * that are equal under equals always hash alike.
     */
    @Override
    public int hashCode() {
      int result = image.hashCode();
      // The class hash separates, for example, packed from interleaved layouts without depending
      // on sizes that compatibility ignores.
      result = 31*result + fSampleModel.getClass().hashCode();
      result = 31*result + requestWidth;
      result = 31*result + requestHeight;
      return result;
    }

    /**
     * Lists all four key fields, so cache entries can be told apart when logged.
     */
    @Override
    public String toString() {
      return "RenderedImageCacheKey{" +
             "Image=" + image +
             ", SampleModel=" + fSampleModel +
             ", RequestWidth=" + requestWidth +
             ", RequestHeight=" + requestHeight +
             '}';
    }
  }
}
