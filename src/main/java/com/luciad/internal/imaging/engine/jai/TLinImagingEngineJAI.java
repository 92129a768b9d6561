/*
 * Builds JAI rendered-image chains for ALcdBasicImage operator trees and copies the requested
 * pixels into caller rasters. getImageDataImpl asks getCachedRenderedImage for a chain, keyed by
 * image and sample model in an LRU cache. On a miss, renderImageRegion recursively renders
 * filtered images, mosaic tiles and AWT images into normalized data. Each builtin kernel is
 * dispatched by name to a method that builds a JAI operator or TLinPointOp. createOutputImage then
 * de-normalizes the result into the requested sample model. The cache is guarded by its own lock;
 * after destroy, every render throws IllegalStateException.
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
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.image.ALinBasicImage;
import com.luciad.internal.imaging.image.TLinAWTImage;
import com.luciad.internal.imaging.image.TLinFilteredImage;
import com.luciad.internal.imaging.image.TLinMosaicTileImage;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.util.TLinBufferedImage;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.util.TLinLRUCache;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdColorFilter;
import com.luciad.util.TLcdPair;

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
import java.io.File;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.media.jai.BorderExtender;
import javax.media.jai.Histogram;
import javax.media.jai.ImageLayout;
import javax.media.jai.Interpolation;
import javax.media.jai.InterpolationBilinear;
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
 * Implementation of {@link ALcdImagingEngine}
 * using Java Advanced Imaging (JAI).
 */
public class TLinImagingEngineJAI extends ALinImagingEngine {

  /**
   * Minimum memory capacity in bytes (64 * 1024 * 1024 = 67,108,864) that the static block
   * enforces on JAI's default tile cache; a larger existing capacity is left as it is.
   */
  private static final long tileCacheCapacity = 64 * 1024 * 1024; // 64 MB.
  /**
   * Created once in the static block; its factory ignores the property map and returns a new
   * engine on each call.
   */
  static final ALcdImagingEngine.Descriptor descriptor;

  /**
   * Set by destroy and checked at the start of every renderImageRegion call, so no new chains can
   * be built afterwards.
   */
  private boolean destroyed = false;

  /**
   * LRU cache for image data previously rendered by this engine.
   */
  private final TLinLRUCache<RenderedImageCacheKey, RenderedImage> imageCache;

  private static final boolean DEBUG = true;

  static {
    // The default tile cache belongs to the shared JAI instance, so this setting applies to every
    // JAI user in the JVM, and it is only ever raised.
    TileCache tileCache = JAI.getDefaultInstance().getTileCache();
    if (tileCache.getMemoryCapacity() < tileCacheCapacity) {
      tileCache.setMemoryCapacity(tileCacheCapacity);
    }

    // The descriptor is named "Pure Java" and passes false to the base descriptor; getDescriptor
    // returns this single instance for every engine.
    descriptor = new ALinImagingEngineDescriptor("Pure Java", false) {
      @Override
      public ALcdImagingEngine createImagingEngine(Map<String, Object> aProperties) {
        return new TLinImagingEngineJAI();
      }
    };
  }

  public TLinImagingEngineJAI() {
    // Least-recently used entries are dropped once more than 100 distinct image and sample-model
    // keys have been rendered.
    imageCache = new TLinLRUCache<RenderedImageCacheKey, RenderedImage>(100); // Cache the most-recently accessed 100 images.
  }

  @Override
  public List<TLcdPair<String, String>> getProperties() {
    // A new list is built on each call, holding the single pair TYPE = JAI.
    List<TLcdPair<String, String>> props = new ArrayList<TLcdPair<String, String>>();
    props.add(new TLcdPair<String, String>("TYPE", "JAI"));
    return props;
  }

  @Override
  protected void getImageDataImpl(ALcdBasicImage aImage, Rectangle aBounds, WritableRaster aOutputRasterSFCT) {
    // First, we must ask for the renderedImage that corresponds to the requested image.
    // This might already be cached - only if the requested sample model has changed, we must render it twice.
    RenderedImage renderedImage = getCachedRenderedImage(aImage, aOutputRasterSFCT.getSampleModel());

    // Verify that sample models match
    if (!(sampleModelsMatch(renderedImage.getSampleModel(), aOutputRasterSFCT.getSampleModel()))) {
      // Class, band count, transfer type, data element count and per-band sample sizes must all
      // agree; otherwise copying raw data elements would misread the samples.
      throw new RuntimeException("JAI context failed to produce an image with the correct sample model");
    }

    // Fill aOutputRasterSFCT with data
    Raster data = renderedImage.getData(aBounds);
    aOutputRasterSFCT.setDataElements(0, 0, data);
  }

  /**
   * Picks the color model that describes how aRenderedImage's samples map to the image's
   * semantics. Non-color images give null. A single palette-index band gives that band's palette.
   * Any other color image gives the rendered image's own color model.
   */
  private ColorModel resolveColorModel(ALcdBasicImage aImage, RenderedImage aRenderedImage) {
    if (!TLinImageSemanticsUtil.isColor(aImage)) {
      // Not a color image, ignore image color model, use SampleModel
      return null;
    }

    // Only a one-band configuration can be a palette index; a multi-band color image always falls
    // through to the rendered image's model.
    if (aImage.getConfiguration().getSemantics().size() == 1) {
      // Single band and index color
      ALcdBandSemantics bandSemantics = aImage.getConfiguration().getSemantics().get(0);
      if (bandSemantics instanceof ALcdBandColorSemantics) {
        ALcdBandColorSemantics colorSemantics = (ALcdBandColorSemantics) bandSemantics;
        if (colorSemantics.getType() == ALcdBandColorSemantics.Type.PALETTE_INDEX) {
          return colorSemantics.getPalette();
        }
      }
    }

    return aRenderedImage.getColorModel();
  }

  /**
   * Rebuilds aColorModel so that it can sit on aTargetSampleModel. Null stays null and index
   * models are returned unchanged. A component sample model gets a ComponentColorModel with the
   * same color space, sizes and alpha but the target transfer type. A packed model gets a
   * DirectColorModel built from the target's masks, but only for an RGB color space. Any other
   * combination throws IllegalArgumentException.
   */
  private ColorModel adaptColorModel(ColorModel aColorModel, SampleModel aTargetSampleModel) {
    if (aColorModel == null) {
      // Non-Color image, ignore color model when determining final
      // color model, use SampleModel instead
      return null;
    }

    if (aColorModel instanceof IndexColorModel) {
      // Index color models are kept as is
      return aColorModel;
    }

    if (aTargetSampleModel instanceof ComponentSampleModel) {
      // Indirect color model
      return new ComponentColorModel(
          aColorModel.getColorSpace(),
          aColorModel.getComponentSize(),
          aColorModel.hasAlpha(), aColorModel.isAlphaPremultiplied(),
          aColorModel.getTransparency(), aTargetSampleModel.getTransferType()
      );
    } else if ((aTargetSampleModel instanceof SinglePixelPackedSampleModel) &&
               (aColorModel.getColorSpace().getType() == ColorSpace.TYPE_RGB)) {
      // Direct color model
      SinglePixelPackedSampleModel packed = (SinglePixelPackedSampleModel) aTargetSampleModel;

      int[] masks = packed.getBitMasks();
      int red = masks[0];
      int green = masks[1];
      int blue = masks[2];
      // The fourth mask is read only when the color model has alpha, so a packed target for an
      // alpha image must define at least four masks.
      int alpha = (aColorModel.hasAlpha() ? masks[3] : 0);

      // The bit count spans from the lowest to the highest set bit of all masks. For example,
      // masks 0xFF0000, 0xFF00 and 0xFF with alpha 0xFF000000 give 32 - 0 - 0 = 32. Without alpha
      // they combine to 0xFFFFFF and give 32 - 8 - 0 = 24.
      int bits = 32 - Integer.numberOfLeadingZeros(red | green | blue | alpha)
                 - Integer.numberOfTrailingZeros(red | green | blue | alpha);

      return new DirectColorModel(aColorModel.getColorSpace(),
                                  bits,
                                  red, green, blue, alpha, aColorModel.isAlphaPremultiplied(),
                                  aTargetSampleModel.getTransferType());
    } else {
      throw new IllegalArgumentException("Cannot create color model for " + aTargetSampleModel);
    }
  }

  /**
   * Compares only structure, not width, height, offsets or masks. It serves both the output check
   * in getImageDataImpl and cache-key equality, so requests for rasters of different sizes with
   * the same layout share one cached chain.
   */
  private static boolean sampleModelsMatch(SampleModel aSampleModel1, SampleModel aSampleModel2) {
    if (aSampleModel1.getClass() != aSampleModel2.getClass()
        || aSampleModel1.getNumBands() != aSampleModel2.getNumBands()
        || aSampleModel1.getTransferType() != aSampleModel2.getTransferType()
        || aSampleModel1.getNumDataElements() != aSampleModel2.getNumDataElements()) {
      return false;
    }

    // The band counts are already known to be equal here, so the same index is valid for both
    // models.
    for (int i = 0; i < aSampleModel1.getNumBands(); i++) {
      if (aSampleModel1.getSampleSize(i) != aSampleModel2.getSampleSize(i)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Lookup, creation and insertion all happen under the cache lock. Concurrent requests for one
   * key therefore build the chain once, but every caller waits while any chain is being assembled.
   */
  private RenderedImage getCachedRenderedImage(ALcdBasicImage aImage, SampleModel aSampleModel) {
    RenderedImageCacheKey key = new RenderedImageCacheKey(aImage, aSampleModel);
    synchronized (imageCache) {
      RenderedImage ri = imageCache.get(key);
      if (ri == null) {
        // renderImage builds the normalized chain over the full configured extent.
        // createOutputImage then wraps it so that samples come out de-normalized in aSampleModel's
        // layout.
        ri = createOutputImage(aImage, renderImage(aImage), aSampleModel);

        imageCache.put(key, ri);
      }

      return ri;
    }
  }

  private RenderedImage renderImage(ALcdBasicImage aImage) {
    // The region always starts at the origin and covers the configured width and height.
    return renderImageRegion(aImage, new Rectangle(0, 0, aImage.getConfiguration().getWidth(), aImage.getConfiguration().getHeight()));
  }

  /**
   * Turns an image tree into a normalized JAI chain covering at least aROI. Filtered images first
   * render each image parameter over the region their kernel's ROI function requires, then build
   * the kernel's operator. Mosaic tiles and AWT images that do not contain aROI are padded through
   * renderBorderedImage. Already rendered wrappers are returned directly, and any other image type
   * throws.
   */
  private RenderedImage renderImageRegion(ALcdBasicImage aImage, Rectangle aROI) {
    // Checked on every recursive call, so a destroy during a deep render stops at the next level.
    if (destroyed) {
      throw new IllegalStateException("Imaging engine already destroyed.");
    }

    if (aImage instanceof TLinFilteredImage) {
      TLinFilteredImage fi = (TLinFilteredImage) aImage;
      // The copy lets image entries be replaced by rendered wrappers without touching the filtered
      // image's own array; the ROI function still gets the original parameters.
      Object[] params = Arrays.copyOf(fi.getParameters(), fi.getParameters().length);
      for (int i = 0; i < params.length; i++) {
        if (params[i] instanceof ALcdBasicImage) {
          ALcdBasicImage paramImage = (ALcdBasicImage) params[i];
          // The required region of parameter i depends on its index, on the region requested from
          // this image and on all of the original parameters.
          Rectangle roi = fi.getKernel().getROIFunction().getROI(i, aROI, fi.getParameters());
          RenderedImage ri = renderImageRegion(paramImage, roi);
          // Wrapping the rendered chain means that renderImage, called inside the kernel methods,
          // returns this chain instead of rendering the parameter again. The wrapper's constructor
          // checks that the data covers the configured size.
          params[i] = new RenderedBasicImage(paramImage, ri);
        }
      }

      RenderedImage ri = createRenderedImage(fi, fi.getKernel(), params);

      return ri;
    } else if (aImage instanceof TLinMosaicTileImage) {
      TLinMosaicTileImage mti = (TLinMosaicTileImage) aImage;
      if (!TLinImageOperatorUtil.contains(aImage, aROI)) {
        return renderBorderedImage(mti, aROI);
      }
      // When the region fits inside the tile, the whole underlying image is rendered, not just
      // aROI.
      return renderImage(mti.getImage());
    } else if (aImage instanceof TLinAWTImage) {
      TLinAWTImage awti = (TLinAWTImage) aImage;
      if (!TLinImageOperatorUtil.contains(aImage, aROI)) {
        return renderBorderedImage(awti, aROI);
      }
      RenderedImage ri = awti.getRenderedImage();
      // AWT images are the leaves whose raw samples get normalized before any operator sees them.
      return normalizeImage(awti, ri);
    } else if (aImage instanceof RenderedBasicImage) {
      // These are the substituted parameters and the composites built in renderBorderedImage;
      // their chains are already normalized, so they are returned as they are.
      return ((RenderedBasicImage) aImage).getRenderedImage();
    }

    throw new IllegalArgumentException("Unrecognized image type [" + aImage.getClass().getName() + "]");
  }

  @Override
  protected void destroy() {
    // Only sets the flag; cached chains and the shared JAI tile cache are left untouched.
    destroyed = true;
  }

  @Override
  public ALcdImagingEngine.Descriptor getDescriptor() {
    return descriptor;
  }

  /**
   * Pads an image so that aROI fits inside its pixel grid. For mosaic tiles, the padding is then
   * covered with the neighbouring tiles' real data by compositing those tiles over the padded
   * tile. It then shifts the result so that the tile's own pixels keep their original coordinates.
   */
  private RenderedImage renderBorderedImage(ALcdBasicImage aImage, Rectangle aROI) {
    // Render the input image:
    RenderedImage inputImage = renderImage(aImage);

    // Create rendered image.
    // Compute the number of pixels that must be added to each border.
    int leftBorder   = Math.max(0, -aROI.x);
    // Each border is only as wide as aROI sticks out on that side. For example, a 100-pixel-wide
    // image with ROI x = -10 and width 130 gets a left border of 10 and a right border of max(0,
    // 130 - (100 + 10)) = 20.
    int rightBorder  = Math.max(0, aROI.width - (inputImage.getWidth() - aROI.x));
    int topBorder    = Math.max(0, -aROI.y);
    // Same rule vertically; a ROI entirely inside the image in y gives zero top and bottom
    // borders.
    int bottomBorder = Math.max(0, aROI.height - (inputImage.getHeight() - aROI.y));

    // Add the borders to the input image
    RenderedImage extended = BorderDescriptor.create(inputImage, leftBorder, rightBorder, topBorder, bottomBorder, BorderExtender.createInstance(1), null);

    // If the image is a TLinMosaicTileImage instance, we'll have to translate the rendered result from the tile image to a full mosaic result.
    if (aImage instanceof TLinMosaicTileImage) {
      // Only mosaic tiles have neighbours to draw from; other images keep the extended border as
      // their padding.
      TLinMosaicTileImage mti = (TLinMosaicTileImage) aImage;

      // Grab the required tiles:
      List<TLinMosaicTileImageKey> overlappingTiles = TLinImagingEngineUtils.getOverlappingTiles(mti, aROI);

      // Construct a composite ALcdBasicImage on the bounds of the ROI:
      Rectangle extendedROI = new Rectangle(-leftBorder,                                                              // minimum x-coordinate of the ROI.
                                            -topBorder,                                                               // minimum y-coordinate of the ROI.
                                            aImage.getConfiguration().getWidth()  + leftBorder + rightBorder,         // width of the ROI.
                                            aImage.getConfiguration().getHeight() + topBorder  + bottomBorder);       // height of the ROI.
      // The geographic bounds are derived from the tile's own georeference for the enlarged pixel
      // rectangle, which starts at (-leftBorder, -topBorder).
      ILcd2DEditableBounds extendedGeoBounds = TLinImageOperatorUtil.getGeoBounds(mti, extendedROI);
      // JAI's border operator leaves the image's minimum at (-leftBorder, -topBorder). Shifting it
      // to (0, 0) is required because RenderedBasicImage rejects data that does not cover (0, 0,
      // width, height).
      RenderedImage extendedTranslatedRI = translateImage(extended, leftBorder, topBorder);
      // The semantics and image reference are those of the tile, so the band count matches the
      // padded data, and the size and tiling come from the shifted chain.
      ALcdBasicImage.Configuration extendedConfig = ALcdBasicImage.Configuration.newBuilder()
          .bounds(extendedGeoBounds)
          .width(extendedTranslatedRI.getWidth())
          .height(extendedTranslatedRI.getHeight())
          .tileWidth(extendedTranslatedRI.getTileWidth())
          .tileHeight(extendedTranslatedRI.getTileHeight())
          .semantics(aImage.getConfiguration().getSemantics())
          .imageReference(aImage.getConfiguration().getImageReference())
          .build();

      ALcdBasicImage compositeLcdImage = new RenderedBasicImage(extendedConfig, extendedTranslatedRI);

      // The mosaic is used to fetch neighbouring tiles by level and tile indices.
      ALcdMultilevelImageMosaic multilevelImageMosaic = mti.getMultilevelImageMosaic();
      // Composite the other required tiles on top.
      for (TLinMosaicTileImageKey key : overlappingTiles) {
        // Tiles are matched by level and x and y index, not by object identity.
        if (key.getLevel() == mti.getLevel() && key.getTileX() == mti.getTileX() && key.getTileY() == mti.getTileY()) {
          // Skip the current tile, since it's already on the bottom layer.
          continue;
        }

        // Get the tile image:
        TLinMosaicTileImage tile = (TLinMosaicTileImage) multilevelImageMosaic.getLevel(key.getLevel()).getTile(key.getTileX(), key.getTileY());

        // A missing tile leaves the border-extended data visible in its place.
        if (tile != null) {
          // Composite:
          compositeLcdImage = TLcdCompositeOp.composite(compositeLcdImage, tile);
        }
      }

      // Render the computed image:
      RenderedImage compositeRI = renderImage(compositeLcdImage);

      // If necessary, we might have to translate the rendered result:
      ILcdBounds bounds = aImage.getBounds();
      // Bounds are geographic, with y increasing upward, which is why the vertical fraction below
      // is measured from the top edges.
      ILcdBounds compositeBounds = compositeLcdImage.getBounds();
      // These are the tile's offsets inside the composite as fractions of the composite's size, x
      // from the left and y downward from the top. For example, a composite starting at x 0 with
      // width 30, and a tile starting at x 10, give 1/3. With a composite 120 pixels wide, the
      // result is shifted by -40 pixels.
      double inputRelX = (bounds.getLocation().getX() - compositeBounds.getLocation().getX()) / compositeBounds.getWidth();
      double inputRelY = -(bounds.getLocation().getY() + bounds.getHeight() - (compositeBounds.getLocation().getY() + compositeBounds.getHeight())) / compositeBounds.getHeight();
      extended = translateImage(compositeRI, (float) -(inputRelX * compositeLcdImage.getConfiguration().getWidth()),
                                             (float) -(inputRelY * compositeLcdImage.getConfiguration().getHeight()));
    }

    // For a plain image the padded result keeps its minimum at (-leftBorder, -topBorder), so
    // original pixel coordinates are unchanged.
    return extended;
  }

  /**
   * Translates the given image by aDeltaX and aDeltaY pixels along the x- and y-axis respectively.
   * @param aRenderedImage  the image to translate.
   * @param aDeltaX         the amount of pixels to translate along the x-axis
   * @param aDeltaY         the amount of pixels to translate along the y-axis
   * @return                the translated image.
   */
  private static RenderedImage translateImage(RenderedImage aRenderedImage, float aDeltaX, float aDeltaY) {
    // A zero shift returns the same object and adds no operator. Nearest-neighbour interpolation
    // copies samples exactly when the shift is whole, and picks the nearest source pixel
    // otherwise.
    if (aDeltaX == 0 && aDeltaY == 0) {
      return aRenderedImage;
    }

    return TranslateDescriptor.create(aRenderedImage, aDeltaX, aDeltaY, Interpolation.getInstance(Interpolation.INTERP_NEAREST), null);
  }

  /**
   * Create a RenderedImage for the result returned by applying the
   * given ALinImageOperatorKernel to the parameters given.
   *
   * @param aOutputImage
   *       the output image.
   * @param aKernel
   *       the kernel descriptor indicating the kernel to apply.
   * @param aParameters
   *       the parameters to pass to the operation.
   * @return the rendered result of the operation.
   */
  public RenderedImage createRenderedImage(TLinFilteredImage aOutputImage, ALinImageOperatorKernel aKernel, Object[] aParameters) {
    // Only builtin kernels are supported. Names are compared exactly except those starting with
    // band_select or band_merge, which are matched by prefix. A non-builtin kernel or an unknown
    // name ends in IllegalArgumentException.
    if (aKernel.isBuiltin()) {
      String name = aKernel.getName();
      if ("convolve".equals(name)) {
        return convolve(aParameters);
      } else if ("pixel_rescale".equals(name)) {
        return pixelRescale(aParameters);
      } else if ("pixel_transform".equals(name)) {
        return pixelTransform(aParameters);
      } else if (name.startsWith("band_select")) {
        return bandSelect(aParameters);
      } else if (name.startsWith("band_merge")) {
        return bandMerge(aParameters);
      } else if ("crop".equals(name)) {
        return crop(aParameters);
      } else if ("expand".equals(name)) {
        return expand(aParameters);
      } else if ("resize".equals(name)) {
        return resize(aParameters);
      } else if ("composite".equals(name)) {
        return composite(aOutputImage, aParameters);
      } else if ("swipe".equals(name)) {
        return swipe(aParameters);
      } else if ("histogram".equals(name)) {
        return histogram(aParameters);
      } else if ("binary".equals(name)) {
        return binaryOp(aParameters);
      } else if ("curves".equals(name)) {
        return curves(aParameters);
      } else if ("color_lookup".equals(name)) {
        return colorLookup(aOutputImage, aParameters);
      } else if ("color_component_lookup".equals(name)) {
        return componentColorLookup(aOutputImage, aParameters);
      } else if ("index_lookup".equals(name)) {
        return indexLookup(aOutputImage, aParameters);
      } else if ("constant_value".equals(name)) {
        return constantValue(aOutputImage, aParameters);
      } else if ("generalize_nan".equals(name)) {
        return generalizeNan(aParameters);
      }
    }
    throw new IllegalArgumentException("Unsupported kernel: " + aKernel);
  }

  /**
   * Parameters are addressed by the property's index into the array handed to the kernel; image
   * entries there have already been replaced by rendered wrappers.
   */
  private static Object getParameter(TLcdDataProperty aProperty, Object[] aParameters) {
    return aParameters[aProperty.getIndex()];
  }

  private ALcdBasicImage getImageParameter(TLcdDataProperty aProperty, Object[] aParameters) {
    // The cast fails with ClassCastException if the slot holds something other than an image.
    return (ALcdBasicImage) getParameter(aProperty, aParameters);
  }

  private RenderedImage getRenderedImageParameter(TLcdDataProperty aProperty, Object[] aParameters) {
    // For a substituted parameter, renderImage just returns its pre-rendered chain.
    return renderImage(getImageParameter(aProperty, aParameters));
  }

  private static int getIntParameter(TLcdDataProperty aProperty, Object[] aParameters) {
    // Any Number is accepted; fractional values are truncated by intValue.
    return ((Number) getParameter(aProperty, aParameters)).intValue();
  }

  private static float getFloatParameter(TLcdDataProperty aProperty, Object[] aParameters) {
    return ((Number) getParameter(aProperty, aParameters)).floatValue();
  }

  private static float[] getFloatArrayParameter(TLcdDataProperty aProperty, Object[] aParameters) {
    return (float[]) getParameter(aProperty, aParameters);
  }

  private static double[] getDoubleArrayParameter(TLcdDataProperty aProperty, Object[] aParameters) {
    return (double[]) getParameter(aProperty, aParameters);
  }

  /**
   * Widens each float to double into a new array of the same length; an empty input gives an empty
   * array.
   */
  private static double[] getDoubleArrayFromFloats(TLcdDataProperty aProperty, Object[] aParameters) {
    float[] floats = getFloatArrayParameter(aProperty, aParameters);
    double[] doubles = new double[floats.length];
    for (int i = 0; i < floats.length; i++) {
      doubles[i] = floats[i];
    }

    return doubles;
  }

  private static int[] getIntArrayParameter(TLcdDataProperty aProperty, Object[] aParameters) {
    return (int[]) getParameter(aProperty, aParameters);
  }

  /**
   * Builds a JAI convolution whose kernel size comes from the width and height parameters. The
   * double kernel values are narrowed to float because KernelJAI stores floats, and it expects
   * width × height values in row order.
   */
  private RenderedImage convolve(Object[] aParameters) {
    double[] kernelValues = getDoubleArrayParameter(TLcdConvolveOp.KERNEL, aParameters);
    float[] floatValues = new float[kernelValues.length];
    for (int index = 0; index < kernelValues.length; index++) {
      floatValues[index] = (float) kernelValues[index];
    }
    return ConvolveDescriptor.create(
        getRenderedImageParameter(TLcdConvolveOp.INPUT_IMAGE, aParameters),
        new KernelJAI(
            getIntParameter(TLcdConvolveOp.KERNEL_WIDTH, aParameters),
            getIntParameter(TLcdConvolveOp.KERNEL_HEIGHT, aParameters),
            floatValues
        ),
        null);
  }

  /**
   * Shows the input image left of column swipeX and the second image, rescaled to the input's
   * pixel size, to the right of it. The output spans the input's pixel width.
   */
  private RenderedImage swipe(Object[] aParameters) {
    Interpolation interpolation = Interpolation.getInstance(Interpolation.INTERP_NEAREST);

    // Get the input images and input bounds:
    ALcdBasicImage input = getImageParameter(TLcdSwipeOp.INPUT_IMAGE, aParameters);
    ALcdBasicImage second = getImageParameter(TLcdSwipeOp.SECOND_IMAGE, aParameters);
    RenderedImage inputRI = renderImage(input);
    RenderedImage secondRI = renderImage(second);

    // Get the swipe distance:
    int swipeX = getIntParameter(TLcdSwipeOp.SWIPE_DISTANCE, aParameters);

    ILcdBounds inputBounds = input.getBounds();
    ILcdBounds secondBounds = second.getBounds();
    // Pixel sizes are geographic extent divided by pixel count on each axis.
    double inPixelSizeX  = inputBounds.getWidth() / input.getConfiguration().getWidth();
    double inPixelSizeY  = inputBounds.getHeight() / input.getConfiguration().getHeight();
    double secondPixelSizeX  = secondBounds.getWidth() / second.getConfiguration().getWidth();
    double secondPixelSizeY  = secondBounds.getHeight() / second.getConfiguration().getHeight();

    // Compute scale factor based on pixel size.
    double sx = secondPixelSizeX / inPixelSizeX;
    double sy = secondPixelSizeY / inPixelSizeY;

    // The second image is scaled with nearest neighbor interpolation to the pixel size of the input image.

    // First step is to filter out possible out of bounds values for the swipe X position:
    int inputWidth = Math.min(swipeX, input.getConfiguration().getWidth());
    // The visible input width is clamped to the range 0 to the input width. For example, swipeX =
    // -5 gives 0, and swipeX = 500 on a 400-pixel input gives 400.
    inputWidth = Math.max(0, inputWidth);

    // These two cases return early, so the cropping below always has strictly positive widths on
    // both sides.
    if (inputWidth == 0) {
      // Input image is entirely invisible, return scaled second image:
      return ScaleDescriptor.create(secondRI, (float) sx, (float) sy, 0, 0, interpolation, null);
    } else if (inputWidth == input.getConfiguration().getWidth()) {
      // Input image is entirely visible, return input image:
      return inputRI;
    }

    // Some of both images are visible. Crop both:
    inputRI = CropDescriptor.create(inputRI, 0f, 0f, (float) inputWidth, (float) input.getConfiguration().getHeight(), null);
    // The second image is scaled from its origin before cropping, so its columns line up with
    // input columns.
    secondRI = ScaleDescriptor.create(secondRI, (float) sx, (float) sy, 0, 0, interpolation, null);
    // This crop keeps the scaled second image's columns from swipeX to the input width. Its
    // minimum x stays at swipeX, so it sits right of the cropped input.
    secondRI = CropDescriptor.create(secondRI, (float) swipeX, 0f, (float) input.getConfiguration().getWidth() - swipeX, (float) input.getConfiguration().getHeight(), null);

    // Pad the input image to the full width so both images line up when composited:
    inputRI = BorderDescriptor.create(inputRI, 0, (input.getConfiguration().getWidth() - swipeX), 0, 0, BorderExtender.createInstance(BorderExtender.BORDER_ZERO), null);

    // Composite both images:
    RenderedImage composed = new CompositeImage(inputRI, secondRI, new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()), null);

    // Translate the composite, as JAI leaves an offset in its x- and y-coordinate:
    return TranslateDescriptor.create(composed, (float) -composed.getMinX(), (float) -composed.getMinY(), interpolation, null);
  }

  /**
   * Places the input and second images inside the output image's pixel grid. The second image is
   * scaled with nearest neighbour into the pixel rectangle computed for it, and the input is
   * padded with zeros to its own rectangle. The two are then merged by CompositeImage, with the
   * second image passed after the input.
   */
  private RenderedImage composite(TLinFilteredImage aOutputImage, Object[] aParameters) {
    Interpolation interpolation = Interpolation.getInstance(Interpolation.INTERP_NEAREST);

    // Get the geometry of the output image:
    ALcdBasicImage.Configuration outCfg = aOutputImage.getConfiguration();

    // Get the input images and input bounds:
    ALcdBasicImage input = getImageParameter(TLcdCompositeOp.INPUT_IMAGE, aParameters);
    ALcdBasicImage second = getImageParameter(TLcdCompositeOp.SECOND_IMAGE, aParameters);
    RenderedImage inputRI = renderImage(input);
    RenderedImage secondRI = renderImage(second);
    ALcdBasicImage.Configuration inputCfg = input.getConfiguration();
    ALcdBasicImage.Configuration secondCfg = second.getConfiguration();

    // Crop the input images to the dimensions specified by the configuration,
    // since the rendered results may be larger than the corresponding images.
    inputRI = CropDescriptor.create(inputRI, 0f, 0f, (float) inputCfg.getWidth(), (float) inputCfg.getHeight(), null);
    secondRI = CropDescriptor.create(secondRI, 0f, 0f, (float) secondCfg.getWidth(), (float) secondCfg.getHeight(), null);

    // Scale the second image with nearest neighbor interpolation to its pixel rectangle in the composite and move it there.
    Rectangle secondPixelsInComposite = com.luciad.internal.imaging.operator.CompositeRoiFunction.getSecondPixelRect(aOutputImage, input, second);
    // Scale factors are the target rectangle's size divided by the source size. For example, a
    // 200-pixel-wide rectangle for a 100-pixel-wide second image gives 2.0.
    RenderedImage scaledSecond = ScaleDescriptor.create(secondRI, (float) (secondPixelsInComposite.getWidth() / secondCfg.getWidth()), (float) (secondPixelsInComposite.getHeight() / secondCfg.getHeight()), 0f, 0f, interpolation, null);
    // After the shift, the second image's minimum is the rectangle's x and y in output pixels.
    RenderedImage translatedScaledSecond = TranslateDescriptor.create(scaledSecond, (float) secondPixelsInComposite.x, (float) secondPixelsInComposite.y, interpolation, null);

    // Border the first image to the correct position:
    Rectangle inputPixelsInComposite = com.luciad.internal.imaging.operator.CompositeRoiFunction.getInputPixelRect(aOutputImage, input);
    // The input is padded with zeros. The left and top padding equal the rectangle's x and y,
    // while the right and bottom padding fill up to the output size. For example, output width 300
    // with a rectangle at x 50, width 100, gives a right border of 150.
    RenderedOp extendedFirst = BorderDescriptor.create(
        inputRI,
        inputPixelsInComposite.x,
        outCfg.getWidth() - inputPixelsInComposite.x - inputPixelsInComposite.width,
        inputPixelsInComposite.y,
        outCfg.getHeight() - inputPixelsInComposite.y - inputPixelsInComposite.height,
        BorderExtender.createInstance(BorderExtender.BORDER_ZERO),
        null);

    // Translate the bordered image back to the origin:
    extendedFirst = TranslateDescriptor.create(extendedFirst, (float) -extendedFirst.getMinX(), (float) -extendedFirst.getMinY(), interpolation, null);

    // Finally, composite the 2 images together:
    return new CompositeImage(
        extendedFirst,
        translatedScaledSecond,
        new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
        null);
  }

  /**
   * Resizes by the scale parameters. Enlarging on either axis, or shrinking on only one, uses a
   * single bilinear scale. Shrinking on both axes runs through repeated ResizeStepImage steps of
   * 1/5 until each side is within five times its target, then a final step reaches the target
   * size.
   */
  private RenderedImage resize(Object[] aParameters) {
    RenderedImage inputImage = getRenderedImageParameter(TLcdResizeOp.INPUT_IMAGE, aParameters);
    float scaleX = getFloatParameter(TLcdResizeOp.SCALE_X, aParameters);
    float scaleY = getFloatParameter(TLcdResizeOp.SCALE_Y, aParameters);

    // Final (scaled) image size:
    int outWidth  = Math.round(scaleX * inputImage.getWidth());
    // Target sizes are rounded. For example, a 1000 × 800 image with scale 0.01 gives 10 × 8.
    int outHeight = Math.round(scaleY * inputImage.getHeight());

    // No need for step-wise resizing unless the image shrinks in both directions:
    if (outWidth >= inputImage.getWidth() || outHeight >= inputImage.getHeight()) {
      // The border extender hint of type 1 provides neighbour samples at the image edges for
      // bilinear interpolation.
      return ScaleDescriptor.create(inputImage, scaleX, scaleY, 0f, 0f, new InterpolationBilinear(),
                                    new RenderingHints(JAI.KEY_BORDER_EXTENDER, BorderExtender.createInstance(1)));
    }

    // Resize by scaleFactor in each step:
    int maxResolutionFactor = 5;
    // With a factor of 5 each intermediate step scales by 0.2.
    double minScaleFactor = 1 / ((double) maxResolutionFactor);

    RenderedImage scaled = inputImage;

    // Keep scaling by minScaleFactor until the image size is at most maxResolutionFactor times the output size.
    // After that, a final step scales to the target output size.
    while (scaled.getWidth() > maxResolutionFactor * outWidth || scaled.getHeight() > maxResolutionFactor * outHeight) {
      // Compute the scale factor for this step; a direction that is already close enough is not scaled.
      double currScaleX = (scaled.getWidth()  > maxResolutionFactor * outWidth  ? minScaleFactor : 1);
      double currScaleY = (scaled.getHeight() > maxResolutionFactor * outHeight ? minScaleFactor : 1);
      scaled = new ResizeStepImage(scaled, currScaleX, currScaleY);
    }

    // The final step's factors come from the last intermediate size and the rounded target size on
    // each axis.
    return new ResizeStepImage(scaled, ResizeStepImage.computeStepScale(scaled.getWidth(), outWidth), ResizeStepImage.computeStepScale(scaled.getHeight(), outHeight));
  }

  /**
   * Cuts the rectangle given by the integer crop parameters out of the input, then shifts it so
   * that the rectangle's corner becomes (0, 0).
   */
  private RenderedImage crop(Object[] aParameters) {
    // First: crop the rendered image.
    float cropX = getIntParameter(TLcdCropOp.CROP_X, aParameters);
    float cropY = getIntParameter(TLcdCropOp.CROP_Y, aParameters);
    float cropWidth = getIntParameter(TLcdCropOp.CROP_WIDTH, aParameters);
    float cropHeight = getIntParameter(TLcdCropOp.CROP_HEIGHT, aParameters);
    RenderedImage inputImage = getRenderedImageParameter(TLcdCropOp.INPUT_IMAGE, aParameters);

    // JAI keeps the crop's minimum at (cropX, cropY); the translation below moves it back to the
    // origin.
    RenderedOp cropOp = CropDescriptor.create(inputImage, cropX, cropY, cropWidth, cropHeight, null);

    // Now finally, translate the result. This is necessary as JAI leaves the offset of the image:
    return TranslateDescriptor.create(cropOp, (-cropX), (-cropY), Interpolation.getInstance(Interpolation.INTERP_NEAREST), null);
  }

  /**
   * Shifts every pixel by (-expandX, -expandY); for example, expandX = 5 puts input column 5 at
   * column 0. No pixels are added, and zero shifts return the input itself.
   */
  private RenderedImage expand(Object[] aParameters) {
    int expandX = getIntParameter(TLcdExpandOp.EXPAND_X, aParameters);
    int expandY = getIntParameter(TLcdExpandOp.EXPAND_Y, aParameters);
    RenderedImage inputImage = getRenderedImageParameter(TLcdExpandOp.INPUT_IMAGE, aParameters);
    return translateImage(inputImage, -expandX, -expandY);
  }

  /**
   * Keeps only the listed bands through a TLinPointOp. The subset sample model is recreated at the
   * input's size so that the selected bands get a fresh layout. The input's bounds, tile grid and
   * color model are kept in the layout.
   */
  private RenderedImage bandSelect(Object[] aParameters) {
    RenderedImage inputImage = getRenderedImageParameter(TLcdBandSelectOp.INPUT_IMAGE, aParameters);
    int[] bands = getIntArrayParameter(TLcdBandSelectOp.INPUT_BANDS, aParameters);

    SampleModel inputSampleModel = inputImage.getSampleModel();
    SampleModel sampleModel = inputSampleModel.createSubsetSampleModel(bands).createCompatibleSampleModel(inputSampleModel.getWidth(), inputSampleModel.getHeight());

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

    // TLinBandSelectOpFunction gets the same band array that defined the subset sample model, so
    // values and layout stay in step.
    return new TLinPointOp(inputImage, layout, new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()), new TLinBandSelectOpFunction(bands));
  }

  private RenderedImage bandMerge(Object[] aParameters) {
    // JAI's band merge appends the second image's bands after the input's bands.
    return BandMergeDescriptor.create(getRenderedImageParameter(TLcdBandMergeOp.INPUT_IMAGE, aParameters),
                                      getRenderedImageParameter(TLcdBandMergeOp.SECOND_IMAGE, aParameters), null);
  }

  /**
   * Reads per-band scales and offsets and hands them to rescalePixels.
   */
  private RenderedImage pixelRescale(Object[] aParameters) {
    RenderedImage inputImage = getRenderedImageParameter(TLcdPixelRescaleOp.INPUT_IMAGE, aParameters);
    double[] offsets = getDoubleArrayParameter(TLcdPixelRescaleOp.OFFSETS, aParameters);
    double[] scales = getDoubleArrayParameter(TLcdPixelRescaleOp.SCALES, aParameters);
    return rescalePixels(inputImage, scales, offsets);
  }

  /**
   * Reads the matrix and offsets and hands them to transformPixels.
   */
  private RenderedImage pixelTransform(Object[] aParameters) {
    RenderedImage inputImage = getRenderedImageParameter(TLcdPixelRescaleOp.INPUT_IMAGE, aParameters);
    double[] offsets = getDoubleArrayParameter(TLcdPixelTransformOp.OFFSETS, aParameters);
    double[] matrix = getDoubleArrayParameter(TLcdPixelTransformOp.MATRIX, aParameters);
    return transformPixels(inputImage, matrix, offsets);
  }

  /**
   * Adds a per-pixel rescale operator only when some scale differs from 1 or some offset from 0,
   * as judged by TLinImagingEngineUtils.isAll; otherwise the input chain is returned unchanged.
   */
  private static RenderedImage rescalePixels(RenderedImage aImage, double[] aScales, double[] aOffsets) {
    if (!TLinImagingEngineUtils.isAll(1.0, aScales) || !TLinImagingEngineUtils.isAll(0.0, aOffsets)) {
      aImage = new TLinPointOp(aImage,
                               new ImageLayout(aImage),
                               new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
                               new PixelRescaleFunction(aImage, aScales, aOffsets));
    }
    return aImage;
  }

  /**
   * Adds a per-pixel matrix operator only when some offset is non-zero or the matrix is not the
   * identity; otherwise the input chain is returned unchanged.
   */
  private static RenderedImage transformPixels(RenderedImage aImage, double[] aMatrix, double[] aOffsets) {
    if (!TLinImagingEngineUtils.isAll(0.0, aOffsets) || !TLinImagingEngineUtils.isIdentity(aMatrix)) {
      aImage = new TLinPointOp(aImage,
                               new ImageLayout(aImage),
                               new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
                               new PixelTransformFunction(aMatrix, aOffsets));
    }
    return aImage;
  }

  /**
   * Counts the input's samples per band and returns them as a float image binCount pixels wide and
   * 1 high. There is one band per input band, and each pixel holds the count of its bin.
   */
  private RenderedImage histogram(Object[] aParameters) {
    ALcdBasicImage inputImage = getImageParameter(TLcdHistogramOp.INPUT_IMAGE, aParameters);
    RenderedImage input = renderImage(inputImage);
    int binCount = getIntParameter(TLcdHistogramOp.BIN_COUNT, aParameters);
    int bandCount = input.getSampleModel().getNumBands();
    int[] binCounts = new int[bandCount];
    double[] lowValue = new double[bandCount];
    double[] highValue = new double[bandCount];
    ColorModel colorModel = resolveColorModel(inputImage, input);
    for (int i = 0; i < binCounts.length; i++) {
      binCounts[i] = binCount;

      // Allow the histogram to run the full range, using semantics
      int bandIdx = TLinImageSemanticsUtil.getSemanticsBandIndex(inputImage.getConfiguration().getSemantics(), colorModel, input.getSampleModel(), i);
      ALcdBandSemantics bandSemantics = inputImage.getConfiguration().getSemantics().get(bandIdx);

      lowValue[i] = bandSemantics.getNormalizedRangeMinValue().doubleValue();
      // Each band's bins span that band's normalized range. JAI treats the upper bound as
      // exclusive, so the next step adds one ulp to it; for 1.0 that gives 1.0 + 2^-52, which puts
      // the maximum value in the last bin.
      highValue[i] = bandSemantics.getNormalizedRangeMaxValue().doubleValue();

      // The high value is exclusive; widen it slightly so the range maximum is counted too.
      highValue[i] += Math.ulp(highValue[i]);
    }

    // No ROI and sampling periods of 1 in x and y mean every pixel is counted. Reading the
    // histogram property is what makes JAI compute it.
    RenderedOp histoOp = HistogramDescriptor.create(input, null, 1, 1, binCounts, lowValue, highValue, null);
    Histogram histogram = (Histogram) histoOp.getProperty("histogram");

    int[] bandOffsets = new int[bandCount];
    for (int i = 0; i < bandOffsets.length; i++) {
      bandOffsets[i] = i;
    }

    // The layout is pixel-interleaved float with a pixel stride of bandCount and a scanline stride
    // of binCount × bandCount. For example, 3 bands and 256 bins give a stride of 768.
    SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_FLOAT, binCount, 1, bandOffsets.length, binCount * bandOffsets.length, bandOffsets);

    WritableRaster raster = Raster.createWritableRaster(sm, new Point(0, 0));

    int[][] bins = histogram.getBins();
    for (int bin = 0; bin < binCount; bin++) {
      for (int band = 0; band < bandCount; band++) {
        // Counts are stored as floats, one per bin and band.
        raster.setSample(bin, 0, band, (float) bins[band][bin]);
      }
    }

    // The image has no color model, so it is treated as plain data.
    return new TLinBufferedImage(raster, null);
  }

  /**
   * Combines both images pixel by pixel with the chosen JAI arithmetic or min/max operator. For
   * these JAI operators the result covers the intersection of the two source bounds.
   */
  private RenderedImage binaryOp(Object[] aParameters) {
    RenderedImage input = getRenderedImageParameter(TLcdBinaryOp.INPUT_IMAGE, aParameters);
    RenderedImage second = getRenderedImageParameter(TLcdBinaryOp.SECOND_IMAGE, aParameters);
    TLcdBinaryOp.Operation op = (TLcdBinaryOp.Operation) getParameter(TLcdBinaryOp.OPERATION, aParameters);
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
        // Reached only for an operation constant that has no JAI counterpart here.
        throw new UnsupportedOperationException("Unrecognized binary operation [" + op + "]");
    }
  }

  /**
   * Applies tone curves per pixel. The curve values, the integer array and the curve type are read
   * from slots 1, 2 and 4 of the parameter array.
   */
  private RenderedImage curves(Object[] aParameters) {
    RenderedImage inputImage = getRenderedImageParameter(TLcdCurvesOp.INPUT_IMAGE, aParameters);
    return new TLinPointOp(inputImage,
                           new ImageLayout(inputImage),
                           new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
                           new CurvesOpFunction((float[]) aParameters[1], (int[]) aParameters[2], (TLcdCurvesOp.CurveType) aParameters[4]));
  }

  /**
   * Maps pixel colors through a lookup table. Input samples are rescaled to 0..1 using their
   * semantics before the filter runs.
   */
  private RenderedImage colorLookup(ALcdBasicImage aOutputImage, Object[] aParameters) {
    ALcdBasicImage image = (ALcdBasicImage) aParameters[0];
    TLcdLookupTable lut = (TLcdLookupTable) aParameters[1];
    int alphaMode = (Integer) aParameters[4];

    RenderedImage imageData = renderImage(image);
    // The alpha mode parameter is used as an index into AlphaMode.values(), so it must lie between
    // 0 and the number of modes minus one.
    TLcdColorLookupTable colorLut = new TLcdColorLookupTable(lut, TLcdColorLookupTable.AlphaMode.values()[alphaMode]);
    ILcdColorFilter colorFilter = new com.luciad.internal.imaging.operator.util.LookupTableColorFilter(colorLut);
    return applyColorFilter(colorFilter, image, imageData, true, aOutputImage);
  }

  /**
   * Maps each of red, green and blue through its own lookup table, with input samples rescaled to
   * 0..1 first.
   */
  private RenderedImage componentColorLookup(ALcdBasicImage aOutputImage, Object[] aParameters) {
    ALcdBasicImage image = (ALcdBasicImage) aParameters[0];
    TLcdLookupTable rLut = (TLcdLookupTable) aParameters[1];
    TLcdLookupTable gLut = (TLcdLookupTable) aParameters[2];
    TLcdLookupTable bLut = (TLcdLookupTable) aParameters[3];

    RenderedImage imageData = renderImage(image);
    TLcdComponentColorLookupTable componentColorLut = new TLcdComponentColorLookupTable(rLut, gLut, bLut);
    ILcdColorFilter colorFilter = new com.luciad.internal.imaging.operator.util.ColorLookupFilter(componentColorLut);

    return applyColorFilter(colorFilter, image, imageData, true, aOutputImage);
  }

  /**
   * Maps index values through a one-dimensional lookup table. Input samples are not rescaled here;
   * IndexLookupFunction gets its own normalizing scale and offset, plus the color to use for NaN.
   */
  private RenderedImage indexLookup(ALcdBasicImage aOutputImage, Object[] aParameters) {
    ALcdBasicImage image = (ALcdBasicImage) aParameters[0];
    TLcdLookupTable lut = (TLcdLookupTable) aParameters[1];
    float[] normalizeTo01ScaleOffset = (float[]) aParameters[3];
    float[] nanColor = (float[]) aParameters[4];

    // Any table that is not one-dimensional, or whose second size is not 1, is rebuilt as one
    // dimension holding size0 × size1 entries over the same data. For example, a 16 × 4 table
    // becomes 64 entries.
    if (lut.getDimensionCount() != 1 || lut.getSize(1) != 1) {
      // Flatten the lookup table to a single dimension.
      int size = lut.getSize(0) * lut.getSize(1);
      lut = new TLcdLookupTable(new int[]{size}, lut.getComponentCount(), lut.getComponentType(), lut.getInterpolation(), lut.getData());
    }

    RenderedImage imageData = renderImage(image);
    ILcdColorFilter colorFilter = new IndexLookupFunction(lut, normalizeTo01ScaleOffset, nanColor);

    return applyColorFilter(colorFilter, image, imageData, false, aOutputImage);
  }

  /**
   * Runs a color filter per pixel. The layout keeps the input's geometry and tiling but uses the
   * color and sample models derived from the output image's normalized semantics. The filter reads
   * samples through the optional 0..1 scale and offset computed from the input's semantics.
   */
  private RenderedImage applyColorFilter(ILcdColorFilter aColorFilter, ALcdBasicImage aInputImage, RenderedImage aInputRenderedImage, boolean aRescaleInputTo01, ALcdBasicImage aOutputImage) {

    ColorModel inColorModel = resolveColorModel(aInputImage, aInputRenderedImage);
    SampleModel inSampleModel = aInputRenderedImage.getSampleModel();


    // Without rescaling, new double[2][] holds two null rows, so ColorFilterOpFunction receives
    // null scales and null offsets.
    double[][] inScaleAndOffset = aRescaleInputTo01 ?
                                  computeScaleAndOffset(aInputImage.getConfiguration().getSemantics(), inColorModel, inSampleModel) :
                                  new double[2][];

    ImageLayout layout = new ImageLayout(aInputRenderedImage);
    layout.setColorModel(getOutputColorModel(aOutputImage));
    layout.setSampleModel(getOutputSampleModel(aOutputImage));

    return new TLinPointOp(aInputRenderedImage,
                           layout,
                           new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
                           new ColorFilterOpFunction(aColorFilter, inScaleAndOffset[0], inScaleAndOffset[1]));
  }

  /**
   * Fills an image of the output's configured size with one constant per output band. The number
   * of bands comes from the output semantics, so value must hold at least that many entries.
   */
  private RenderedImage constantValue(ALcdBasicImage aOutputImage, Object[] aParameters) {
    float[] value = (float[]) aParameters[0];

    Float[] bandValues = new Float[aOutputImage.getConfiguration().getSemantics().size()];
    for (int i = 0; i < bandValues.length; i++) {
      // Each float is boxed, because the JAI constant operator takes an array of Number.
      bandValues[i] = value[i];
    }
    return ConstantDescriptor.create((float) aOutputImage.getConfiguration().getWidth(), (float) aOutputImage.getConfiguration().getHeight(), bandValues, null);
  }

  /**
   * Marks a whole pixel as NaN when any of its bands is NaN, and otherwise copies the pixel
   * unchanged.
   */
  private RenderedImage generalizeNan(Object[] aParameters) {
    RenderedImage inputImage = renderImage((ALcdBasicImage) aParameters[0]);
    return new TLinPointOp(inputImage, new ImageLayout(inputImage), new RenderingHints((Map) JAI.getDefaultInstance().
        getRenderingHints()), new ILinOpFunction() {
      @Override
      public void getPixelValue(float[] aSourcePixel, float[] aDestinationPixel) {
        for (int i = 0; i < aSourcePixel.length; i++) {
          if (Float.isNaN(aSourcePixel[i])) {
            Arrays.fill(aDestinationPixel, Float.NaN);
            return;
          }
        }
        // Reached only when no band is NaN.
        System.arraycopy(aSourcePixel, 0, aDestinationPixel, 0, aSourcePixel.length);
      }
    });
  }

  /**
   * Normalize the image so all samples are linear and pixel aligned with pixel data bounds.
   * This typically changes the sample model, but leaves the image geometry intact.
   *
   * @param aImage         the image to normalize, used for reading pixel layout and for configuring the image operator.
   * @param aRenderedImage the image data to normalize.
   * @return a normalized JAI RenderedImage.
   */
  private RenderedImage normalizeImage(ALcdBasicImage aImage, RenderedImage aRenderedImage) {
    // Index-colored data is reinterpreted first, so the steps below see the rendered image's
    // reinterpreted layout.
    if (aRenderedImage.getColorModel() instanceof IndexColorModel) {
      // Reinterpret index color images
      aRenderedImage = TLinImageOperatorUtil.reinterpretImage(aRenderedImage, null);
    }

    List<ALcdBandSemantics> semantics = aImage.getConfiguration().getSemantics();
    SampleModel sampleModel = aRenderedImage.getSampleModel();
    // The color model is resolved after reinterpretation; a palette-index band still yields its
    // palette here.
    ColorModel colorModel = resolveColorModel(aImage, aRenderedImage);

    ImageLayout layout = new ImageLayout(aRenderedImage);

    ColorModel normalizedColorModel;
    SampleModel normalizedSampleModel;

    // A palette image becomes a single float band sized to the configured width and height. The
    // scanline stride equals the width, and no color model is set.
    if (colorModel instanceof IndexColorModel) {
      normalizedColorModel = null;
      normalizedSampleModel = new PixelInterleavedSampleModel(DataBuffer.TYPE_FLOAT,
                                                              aImage.getConfiguration().getWidth(),
                                                              aImage.getConfiguration().getHeight(),
                                                              1,
                                                              aImage.getConfiguration().getWidth(),
                                                              new int[]{0});
    } else {
      // use clean normalized sample model and color model
      normalizedColorModel = (colorModel != null ? getOutputColorModel(aImage) : null);
      normalizedSampleModel = getOutputSampleModel(aImage);
    }

    layout.setColorModel(normalizedColorModel);
    layout.setSampleModel(normalizedSampleModel);

    // The function receives the pre-normalization sample and color models, so it can read the
    // source samples in their original layout.
    SemanticsOpFunction opFunction = new SemanticsOpFunction(semantics, colorModel, sampleModel);
    return new TLinPointOp(aRenderedImage,
                           layout,
                           new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
                           opFunction);

  }

  /**
   * Returns a new RenderedImage as de-normalized and converted version of aRenderedImage.
   * The new image uses the sample model and color model given by the semantics or by the target sample model.
   *
   * @param aImage             the input image, used for reading the band semantics
   * @param aRenderedImage     the input rendered image
   * @param aTargetSampleModel the requested sample model, or null to derive it from the semantics
   */
  private RenderedImage createOutputImage(ALcdBasicImage aImage, RenderedImage aRenderedImage, SampleModel aTargetSampleModel) {
    List<ALcdBandSemantics> semantics = aImage.getConfiguration().getSemantics();
    SampleModel sampleModel = aRenderedImage.getSampleModel();
    ColorModel colorModel = resolveColorModel(aImage, aRenderedImage);

    // The function is built from the rendered chain's own sample and color model, which describe
    // the normalized input it reads.
    DeNormalizeOpFunction opFunction = new DeNormalizeOpFunction(semantics, colorModel, sampleModel);
    ImageLayout layout = new ImageLayout(aRenderedImage);

    if (aTargetSampleModel != null) {
      layout.setColorModel(adaptColorModel(colorModel, aTargetSampleModel));
      // The height may be reduced by clampHeight, in which case the layout's sample model is
      // shorter than the image.
      layout.setSampleModel(createTargetSampleModel(aTargetSampleModel, aRenderedImage.getWidth(), aRenderedImage.getHeight()));
    } else {
      layout.setColorModel(colorModel);
      layout.setSampleModel(createSampleModel(semantics, aRenderedImage.getWidth(), aRenderedImage.getHeight()));
    }

    return new TLinPointOp(aRenderedImage,
                           layout,
                           new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
                           opFunction);
  }

  /**
   * Derives the color model from the normalized form of the image's semantics, or null when those
   * semantics have none.
   */
  private static ColorModel getOutputColorModel(ALcdBasicImage aImage) {
    List<ALcdBandSemantics> semantics = aImage.getConfiguration().getSemantics();
    semantics = TLinImagingEngineUtils.getNormalizedSemantics(semantics);
    return TLinImageSemanticsUtil.getColorModelOrNull(semantics);
  }

  /**
   * Builds a sample model from the normalized semantics at the image's configured width and
   * height, with the height clamped.
   */
  private static SampleModel getOutputSampleModel(ALcdBasicImage aImage) {
    List<ALcdBandSemantics> semantics = aImage.getConfiguration().getSemantics();
    semantics = TLinImagingEngineUtils.getNormalizedSemantics(semantics);

    int width = aImage.getConfiguration().getWidth();
    int height = aImage.getConfiguration().getHeight();

    return createSampleModel(semantics, width, height);
  }

  /**
   * Clamps the height before asking the semantics utility for a sample model.
   */
  private static SampleModel createSampleModel(List<ALcdBandSemantics> aSemantics, int aWidth, int aHeight) {
    aHeight = clampHeight(aWidth, aHeight, aSemantics.size());
    return TLinImageSemanticsUtil.getSampleModel(aSemantics, aWidth, aHeight);
  }

  /**
   * Clamps the height, then asks the target model for a compatible model of that size, keeping its
   * type and band layout.
   */
  private static SampleModel createTargetSampleModel(SampleModel aTargetSampleModel, int aWidth, int aHeight) {
    aHeight = clampHeight(aWidth, aHeight, aTargetSampleModel.getNumBands());
    return aTargetSampleModel.createCompatibleSampleModel(aWidth, aHeight);
  }

  /**
   * Shrinks the height so that width × height and width × bands × height stay within the int
   * range. For example, 50000 × 50000 first becomes height 2147483647 / 50000 = 42949. Then, with
   * 3 bands, 150000 exceeds 2147483647 / 42949 = 50000, so the height becomes 2147483647 / 150000
   * = 14316.
   */
  private static int clampHeight(int aWidth, int aHeight, int aNumBands) {
    // Never create images larger than width * height
    long size = (long) aWidth * aHeight;
    if (size >= Integer.MAX_VALUE) {
      // The height never drops below 1.
      aHeight = Math.max(1, Integer.MAX_VALUE / aWidth);
    }

    // Never create images larger than width * height * numBands
    int maxScanLineStride = Integer.MAX_VALUE / aHeight;
    if (aNumBands * aWidth > maxScanLineStride) { // Check if bands fit in scanline stride
      aHeight = Math.max(1, Integer.MAX_VALUE / (aWidth * aNumBands));
    }
    return aHeight;
  }

  /**
   * Returns per-band scales in row 0 and offsets in row 1. The scale is 1 / (max - min) of the
   * band's normalized range and the offset is its minimum. For example, a range of -100 to 100
   * gives a scale of 0.005 and an offset of -100, while the range 0 to 1 gives 1 and 0.
   */
  private double[][] computeScaleAndOffset(List<ALcdBandSemantics> aSemantics, ColorModel aColorModel, SampleModel aSampleModel) {
    int numBands = aSemantics.size();
    double[][] inScaleAndOffset = new double[2][numBands];
    for (int i = 0; i < numBands; i++) {
      // Bands are looked up through the color and sample models, as in histogram.
      int bandIdx = TLinImageSemanticsUtil.getSemanticsBandIndex(aSemantics, aColorModel, aSampleModel, i);
      ALcdBandSemantics semantics = aSemantics.get(bandIdx);

      double normalizedRangeMinValue = semantics.getNormalizedRangeMinValue().doubleValue();
      double normalizedRangeMaxValue = semantics.getNormalizedRangeMaxValue().doubleValue();
      if (normalizedRangeMinValue == 0 && normalizedRangeMaxValue == 1) {
        inScaleAndOffset[0][i] = 1; // scale = 1 / (1 - 0) = 1
        inScaleAndOffset[1][i] = 0; // offset = 0
      } else {
        inScaleAndOffset[0][i] = 1.0 / (normalizedRangeMaxValue - normalizedRangeMinValue);
        inScaleAndOffset[1][i] = normalizedRangeMinValue;
      }
    }

    return inScaleAndOffset;
  }

  /**
   * Pairs a configuration with an already built normalized chain, so that renderImageRegion can
   * return it without rendering again.
   */
  private static class RenderedBasicImage extends ALinBasicImage {

    private final RenderedImage renderedImage;

    public RenderedBasicImage(ALcdBasicImage aImage, RenderedImage aRenderedImage) {
      this(aImage.getConfiguration(), aRenderedImage);
    }

    public RenderedBasicImage(ALcdBasicImage.Configuration aConfig, RenderedImage aRenderedImage) {
      super(aConfig);

      Rectangle pixelBounds = new Rectangle(aRenderedImage.getMinX(), aRenderedImage.getMinY(), aRenderedImage.getWidth(), aRenderedImage.getHeight());
      Rectangle visibleRegion = new Rectangle(0, 0, aConfig.getWidth(), aConfig.getHeight());
      // The chain must cover (0, 0, width, height) from the configuration. For example, data with
      // minimum (-10, -10) and size 120 × 120 covers a 100 × 100 configuration.
      if (!pixelBounds.contains(visibleRegion)) {
        throw new IllegalArgumentException("Attempting to construct ALcdBasicImage which extends beyond available pixel data");
      }

      SampleModel sm = aRenderedImage.getSampleModel();
      // The band count must match the semantics count, or later per-band lookups would read the
      // wrong bands.
      if (aConfig.getSemantics().size() != sm.getNumBands()) {
        throw new IllegalArgumentException("Semantics does not match RenderedImage: got " + aConfig.getSemantics() + " but RenderedImage has SampleModel with " + sm.getNumBands() + " band(s)");
      }

      renderedImage = aRenderedImage;
    }

    public RenderedImage getRenderedImage() {
      return renderedImage;
    }

    /**
     * Two wrappers are equal when their configurations are equal and their rendered images are
     * equal; this lets them act as cache-key images.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof RenderedBasicImage)) return false;

      RenderedBasicImage that = (RenderedBasicImage) o;

      if (getConfiguration() != null ? !getConfiguration().equals(that.getConfiguration()) : that.getConfiguration() != null) return false;
      if (renderedImage != null ? !renderedImage.equals(that.renderedImage) : that.renderedImage != null) return false;

      return true;
    }

    @Override
    public int hashCode() {
      // The hash combines the same two parts that equals compares.
      int result = getConfiguration() != null ? getConfiguration().hashCode() : 0;
      result = 31 * result + (renderedImage != null ? renderedImage.hashCode() : 0);
      return result;
    }
  }

  /**
   * Key for the LRU cache
   */
  private static class RenderedImageCacheKey {

    /**
     * Compared with equals, so equal images share a cache entry.
     */
    private final ALcdBasicImage image;
    /**
     * Compared only through sampleModelsMatch, so size and band offsets do not distinguish keys.
     */
    private final SampleModel sampleModel;

    public RenderedImageCacheKey(ALcdBasicImage aImage, SampleModel aSampleModel) {
      image = aImage;
      sampleModel = aSampleModel;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof RenderedImageCacheKey)) return false;

      RenderedImageCacheKey that = (RenderedImageCacheKey) o;

      // The image is compared first, because it must match exactly.
      if (!image.equals(that.image)) return false;
      if (!sampleModelsMatch(sampleModel, that.sampleModel)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      // Only the sample model's class enters the hash, because equal keys always have models of
      // the same class. Width or layout details must stay out of the hash, since equals ignores
      // them.
      return image.hashCode() + 31 * sampleModel.getClass().hashCode();
    }

    @Override
    public String toString() {
      return "RenderedImageCacheKey{" +
             "Image=" + image +
             ", SampleModel=" + sampleModel +
             '}';
    }
  }

  // Debugging

  private final AtomicInteger imageCounter = new AtomicInteger();
  /**
   * Only read when building debug file names.
   */
  private final AtomicInteger opCounter = new AtomicInteger();
  /**
   * When null, debug images are written at their full extent.
   */
  private Rectangle defaultRegion = null;

  /**
   * Writes the full pixel extent of aRenderedImage, clipped to defaultRegion when one is set. If
   * the two do not overlap, the image's own origin is kept and only the width and height are
   * limited to the default region's.
   */
  private void writeDebugImage(ALcdBasicImage aImage, String aName, RenderedImage aRenderedImage, boolean aNormalized) {
    Rectangle roi = new Rectangle(aRenderedImage.getMinX(), aRenderedImage.getMinY(),
                                  aRenderedImage.getWidth(), aRenderedImage.getHeight());
    Rectangle defaultROI = defaultRegion;
    if (defaultROI != null) {
      if (roi.intersects(defaultROI)) {
        roi = roi.intersection(defaultROI);
      } else {
        roi = new Rectangle(roi.x, roi.y,
                            Math.min(roi.width, defaultROI.width), Math.min(roi.height, defaultROI.height));
      }
    }
    writeDebugRegion(aImage, roi, aName, aRenderedImage, aNormalized);
  }

  /**
   * Writes a debug image into a folder named after this class under the JVM's temporary directory.
   * Unsigned-byte color images that are not normalized are written as PNG, cropped to aROI. Every
   * other image is written as a raw float buffer, with the de-normalizing scales and offsets when
   * aNormalized is set.
   */
  private void writeDebugRegion(ALcdBasicImage aImage, Rectangle aROI, String aName, RenderedImage aRenderedImage, boolean aNormalized) {
    ColorModel colorModel = TLinImageSemanticsUtil.getColorModelOrNull(aImage);

    double[][] deNormalizeScaleOffset = null;
    if (aNormalized) {
      List<ALcdBandSemantics> semantics = aImage.getConfiguration().getSemantics();
      SampleModel sm = aRenderedImage.getSampleModel();
      ColorModel cm = resolveColorModel(aImage, aRenderedImage);
      DeNormalizeOpFunction opFunction = new DeNormalizeOpFunction(semantics, cm, sm);
      // Row 0 holds the scales and row 1 the offsets, taken from the same function that
      // createOutputImage would use.
      deNormalizeScaleOffset = new double[][]{opFunction.getScales(), opFunction.getOffsets()};
    }

    try {
      File dir = new File(System.getProperty("java.io.tmpdir"), TLinImagingEngineJAI.class.getSimpleName());
      // Counters are zero-padded to two digits; for example, counters 3 and 7 with name "crop"
      // give image03_op07_crop. The image counter increases on every call.
      String fileName = String.format("image%02d_op%02d_%s", imageCounter.incrementAndGet(), opCounter.get(), aName);
      dir.mkdirs();

      // Write metadata
      TLinImagingEngineUtils.writeMetadata(dir, fileName, aImage, aROI, aNormalized, deNormalizeScaleOffset);

      // The format depends only on the first band's data type.
      if (!aNormalized && colorModel != null && aImage.getConfiguration().getSemantics().get(0).getDataType() == ALcdBandSemantics.DataType.UNSIGNED_BYTE) {
        // The crop and shift run only when aROI differs from the image's full pixel extent, so the
        // PNG starts at (0, 0).
        if (!aROI.equals(new Rectangle(aRenderedImage.getMinX(), aRenderedImage.getMinY(), aRenderedImage.getWidth(), aRenderedImage.getHeight()))) {
          // Write cropped image
          aRenderedImage = CropDescriptor.create(aRenderedImage, (float) aROI.x, (float) aROI.y, (float) aROI.width, (float) aROI.height, null);
          aRenderedImage = TranslateDescriptor.create(aRenderedImage, -(float) aROI.x, -(float) aROI.y, Interpolation.getInstance(Interpolation.INTERP_NEAREST), null);
        }

        ImageIO.write(aRenderedImage, "png", new File(dir, fileName));
      } else {
        // Write normalized float image
        int width = aROI.width;
        int height = aROI.height;
        int numBands = aRenderedImage.getSampleModel().getNumBands();

        // The translated child lets the loops below index from (0, 0) whatever aROI's origin is.
        Raster data = aRenderedImage.getData(aROI).createTranslatedChild(0, 0);
        // Samples are stored per pixel, with bands together and rows in order, so the capacity is
        // width × height × bands.
        FloatBuffer buffer = FloatBuffer.allocate(width * height * numBands);
        for (int y = 0; y < height; y++) {
          for (int x = 0; x < width; x++) {
            for (int band = 0; band < numBands; band++) {
              buffer.put(data.getSampleFloat(x, y, band));
            }
          }
        }

        // Rewinding lets the writer read from the first sample.
        buffer.rewind();

        TLinImagingEngineUtils.writeNormalizedImage(dir, fileName, width, height, numBands, deNormalizeScaleOffset, buffer);
      }
    } catch (Exception e) {
      // Checked I/O and metadata errors are rethrown unchecked, so a failed write aborts the
      // caller.
      throw new RuntimeException(e);
    }
  }
}
