/*
 * Builds JAI image chains from image description trees and copies the requested tile of the result
 * into a destination raster. A render call goes from the cache lookup to renderImage, which
 * recurses through kernel images, mosaic tiles, rendered sources and wrappers. Kernel images then
 * reach applyKernel, which picks an operator builder by kernel name; mapSamples finally converts
 * the result to the destination's sample model. The engine keeps an LRU map of finished chains
 * keyed by image, sample model and tile rectangle, and it is only read or written while
 * synchronized on that map. Once destroy has been called, any later render that misses the cache
 * throws. The class's static initializer runs once when the class loads, raises the shared JAI
 * tile cache capacity if it is below a minimum and creates the engine type.
 */
package com.luciad.internal.imaging.engine.jai;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.image.operator.CurveInterpolation;
import com.luciad.image.operator.ExpandOp;
import com.luciad.image.operator.HistogramOp;
import com.luciad.image.operator.MedianOp;
import com.luciad.image.operator.PixelReplaceOp;
import com.luciad.image.operator.PixelRescaleOp;
import com.luciad.image.operator.PixelTransformOp;
import com.luciad.image.operator.ResizeOp;
import com.luciad.image.operator.SwipeOp;
import com.luciad.internal.imaging.AbstractImagingEngine;
import com.luciad.internal.imaging.engine.ImageUtils;
import com.luciad.internal.imaging.engine.MosaicTileImageKey;
import com.luciad.internal.imaging.processing.buffer.ImageBufferUtils;
import com.luciad.internal.imaging.buffer.Lut1DTransform;
import com.luciad.internal.imaging.buffer.Lut3DTransform;
import com.luciad.internal.imaging.raster.MeasureAccess;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.internal.util.LruCache;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.FloatArrayProcessor;
import com.luciad.util.KeyValuePair;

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
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.imageio.ImageIO;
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
 * Image rendering engine based on JAI.
 */
public class JaiImageEngine extends AbstractImagingEngine
    implements
    com.luciad.internal.imaging.processing.RenderedImageProvider {

  /**
   * Minimum memory capacity of the JAI tile cache.
   */
  private static final long MIN_TILE_CACHE_BYTES = 64 * 1024 * 1024;
  /**
   * Maximum number of pixels per tile in the cache.
   */
  private static final long MAX_TILE_PIXELS = 512 * 512;
  /**
   * Bytes per float sample; computeTileRectangle passes it on when it judges whether a tile size
   * is too costly for the window.
   */
  private static final int FLOAT_SIZE_BYTES = 4;

  // Engine types
  static final com.luciad.image.ImagingEngineType PURE_JAVA_ENGINE_TYPE;
  // Engine flags
  private boolean destroyed = false;

  /**
   * Holds finished chains built by getCachedImage, created with a capacity argument of 100. Every
   * get, put and entry scan happens inside a synchronized block on this map.
   */
  private final LruCache<CacheKey, RenderedImage> imageCache = new LruCache<CacheKey, RenderedImage>(100);
  /**
   * When false, getCachedImage still builds chains and still reuses a matching entry, but never
   * stores the new key, so every later call for that tile builds again.
   */
  private static final boolean CACHE_ENABLED = true;
  private static final Lock cacheLock;

  // For image dump debugging only
  private static final AtomicInteger dumpRunCounter;
  /**
   * Used with the other two counters to build dump file names. Only this counter is incremented,
   * once per dump, so successive dumps in one run get distinct numbers.
   */
  private static final AtomicInteger dumpImageCounter;
  private static final AtomicInteger dumpBatchCounter;

  /**
   * Builds a new one-entry list on every call, so a caller may change the returned list without
   * affecting later calls.
   */
  @Override
  public List<com.luciad.util.KeyValuePair<String, String>> getProperties() {
    List<com.luciad.util.KeyValuePair<String, String>> config = new ArrayList<com.luciad.util.KeyValuePair<String, String>>();
    config.add(new KeyValuePair<String, String>("TYPE", "JAI"));
    return config;
  }

  /**
   * Takes the cached or newly built chain for the whole image, already converted to the
   * destination's sample model, and pulls only the tileRect area out of it. JAI computes only the
   * tiles that overlap that area.
   */
  @Override
  protected void render(com.luciad.image.Image image, Rectangle tileRect, WritableRaster destination) {
    RenderedImage result = getCachedImage(image, destination.getSampleModel(), tileRect);

    // setDataElements copies raw data elements, and those only have the same meaning when class,
    // band count, transfer type and bit sizes agree. A mismatch is reported here instead of
    // copying scrambled pixels.
    if (!sampleModelsCompatible(result.getSampleModel(), destination.getSampleModel())) {
      throw new RuntimeException("JAI context failed to produce an image with the correct sample model");
    }

    destination.setDataElements(0, 0, result.getData(tileRect));
  }

  /**
   * Returns null when the image's band semantics carry no color model. An image with exactly one
   * palette-index color band gets that band's own palette model, even if the JAI image reports a
   * different one. In every other case the JAI image's model is returned.
   */
  private ColorModel colorModelFor(com.luciad.image.Image image, RenderedImage jaiImage) {
    if (!RasterSemantics.hasColorModel(image)) {
      return null;
    }

    if (image.getDescriptor().getBands().size() == 1 && image.getDescriptor().getBands().get(0) instanceof com.luciad.image.ColorBandDescriptor) {
      if (((com.luciad.image.ColorBandDescriptor) image.getDescriptor().getBands().get(0)).getSemantics() == com.luciad.image.BandSemantics.PALETTE_INDEX) {
        return ((com.luciad.image.ColorBandDescriptor) image.getDescriptor().getBands().get(0)).getColorModel();
      }
    }

    return jaiImage.getColorModel();
  }

  // Creates a color model that matches the transfer type of the given sample model
  private ColorModel adaptColorModel(ColorModel colorModel, SampleModel mappedModel) {
    if (colorModel == null) {
      return null;
    }

    // Index color models are returned unchanged; no version with a new transfer type is built for
    // them.
    if (colorModel instanceof IndexColorModel) {
      return colorModel;
    }
    // Keeps color space, component sizes, alpha, premultiplication and transparency from the
    // source model. Only the transfer type comes from the target sample model.
    if (mappedModel instanceof ComponentSampleModel) {
      return new ComponentColorModel(colorModel.getColorSpace(),
                                     colorModel.getComponentSize(),
                                     colorModel.hasAlpha(),
                                     colorModel.isAlphaPremultiplied(),
                                     colorModel.getTransparency(),
                                     mappedModel.getTransferType());
    } else if (mappedModel instanceof SinglePixelPackedSampleModel) {
      // Packed sample models are handled only for RGB color spaces. Any other color space falls
      // through to the exception below.
      if (colorModel.getColorSpace().getType() == ColorSpace.TYPE_RGB) {
        int[] masks = ((SinglePixelPackedSampleModel) mappedModel).getBitMasks();

        int rMask = masks[0], gMask = masks[1], bMask = masks[2];
        // The fourth mask is read only when the color model has alpha, so a packed model with only
        // three masks works for opaque colors.
        int aMask = colorModel.hasAlpha() ? masks[3] : 0;

        // Counts the bits from the lowest to the highest set bit of all masks together. For masks
        // 0xFF0000, 0xFF00 and 0xFF with no alpha, the union 0xFFFFFF has 8 leading and 0 trailing
        // zeros, giving 24 bits. Adding alpha 0xFF000000 gives 32.
        int numBits = 32 - Integer.numberOfLeadingZeros(rMask | gMask | bMask | aMask) - Integer.numberOfTrailingZeros(rMask | gMask | bMask | aMask);

        return new DirectColorModel(colorModel.getColorSpace(),
                                    numBits,
                                    rMask,
                                    gMask,
                                    bMask,
                                    aMask,
                                    colorModel.isAlphaPremultiplied(),
                                    mappedModel.getTransferType());
      }
    }

    // Reached for sample models that are neither component nor packed, and for packed models whose
    // color space is not RGB.
    throw new IllegalArgumentException("Cannot create color model for " + mappedModel);
  }

  /**
   * Requires the same class, band count, transfer type and data elements per pixel, plus the same
   * bit size for each band. Band offsets, strides and band order are not compared.
   */
  private static boolean sampleModelsCompatible(SampleModel first, SampleModel second) {
    if (first.getClass() != second.getClass()
        || first.getNumBands() != second.getNumBands()
        || first.getTransferType() != second.getTransferType()
        || first.getNumDataElements() != second.getNumDataElements()) {
      return false;
    }

    for (int i = 0; i < first.getNumBands(); i++) {
      if (first.getSampleSize(i) != second.getSampleSize(i)) {
        return false;
      }
    }

    return true;
  }

  /**
   * A miss builds the chain over the full image rectangle, with tileRect as both the window and
   * the tile rectangle, then converts it to the requested sample model.
   */
  private RenderedImage getCachedImage(com.luciad.image.Image image, SampleModel sampleModel, Rectangle tileRect) {
    RenderedImage jaiImage;
    // The key includes tileRect, so each distinct tile gets its own entry even when the chain
    // built for it is the same.
    final CacheKey key = new CacheKey(image, sampleModel, tileRect);

    // The check and the build happen under one lock, so two threads missing on the same key cannot
    // both store a chain for it. Other render calls on this engine wait until the build finishes.
    synchronized (imageCache) {
      jaiImage = imageCache.get(key);

      if (jaiImage == null) {
        // The whole image rectangle starts at 0,0 and has the descriptor's width and height.
        // Kernel arguments get it re-mapped into their own space during the recursion.
        jaiImage = mapSamples(image, renderImage(image, new Rectangle(0, 0, image.getDescriptor().getWidth(), image.getDescriptor().getHeight()), tileRect, tileRect), sampleModel);

        // If an entry exists for the same image and sample model but another tile rectangle, and
        // its tile size matches, that older chain replaces the new one. Tiles of one image
        // therefore share one JAI image, and so share its computed tiles.
        RenderedImage duplicate = findCompatibleCachedImage(image, sampleModel, jaiImage);
        if (duplicate != null) {
          jaiImage = duplicate;
        }

        if (CACHE_ENABLED) {
          // The entry is stored under this tile's key even when an older chain was reused, so the
          // next lookup for this tile is a direct hit.
          imageCache.put(key, jaiImage);
        }
      }
    }

    return jaiImage;
  }

  /**
   * Scans every cache entry in the iteration order of LruCache and returns the first match. It
   * must run while the caller holds the imageCache lock, as getCachedImage does.
   */
  private RenderedImage findCompatibleCachedImage(com.luciad.image.Image image, SampleModel sampleModel, RenderedImage jaiImage) {
    for (Map.Entry<CacheKey, RenderedImage> iter : imageCache.entrySet()) {
      if (matchesCacheKey(image, sampleModel, iter.getKey())) {
        RenderedImage cached = iter.getValue();
        if (cached.getTileWidth() == jaiImage.getTileWidth() &&
            cached.getTileHeight() == jaiImage.getTileHeight()) {
          return cached;
        }
      }
    }

    return null;
  }

  /**
   * Puts one shared empty rectangle into both keys, so the comparison ignores the tile rectangle
   * and tests only the image and the sample model.
   */
  private boolean matchesCacheKey(com.luciad.image.Image image, SampleModel sampleModel, CacheKey second) {
    Rectangle rect = new Rectangle();
    CacheKey first = new CacheKey(image, sampleModel, rect);
    CacheKey equivalent = new CacheKey(second.source, second.sampleModel, rect);
    return first.equals(equivalent);
  }

  /**
   * Renders over the image's full extent, with the same rectangle as image, window and tile
   * bounds. It skips the cache and sample-model conversion; kernel operand fetching relies on it.
   */
  @Override
  public RenderedImage createRenderedImage(com.luciad.image.Image image) {
    Rectangle imageRect = new Rectangle(0, 0, image.getDescriptor().getWidth(), image.getDescriptor().getHeight());
    return renderImage(image, imageRect, new Rectangle(imageRect), new Rectangle(imageRect));
  }

  /**
   * Recurses over the image tree. imageRect and windowBounds are re-mapped for each kernel
   * argument, while tileRect passes through unchanged down to the lookup step.
   */
  private RenderedImage renderImage(com.luciad.image.Image image, Rectangle imageRect, Rectangle windowBounds, Rectangle tileRect) {
    // Only calls that miss the cache reach this check, since getCachedImage returns stored chains
    // without rendering.
    if (destroyed) {
      throw new IllegalStateException("Imaging engine already destroyed.");
    }

    if (image instanceof com.luciad.internal.imaging.image.KernelImage) {
      com.luciad.internal.imaging.image.KernelImage contextImage = (com.luciad.internal.imaging.image.KernelImage) image;
      // Arrays.copyOf makes a shallow copy, so swapping image operands for wrappers below leaves
      // the kernel image's own argument array untouched.
      Object[] arguments = Arrays.copyOf(contextImage.getArguments(), contextImage.getArguments().length);

      for (int i = 0; i < arguments.length; i++) {
        Object operand = arguments[i];
        if (operand instanceof com.luciad.image.Image) {
          com.luciad.image.Image argumentImage = (com.luciad.image.Image) operand;
          // The kernel's region mapper turns both the image rectangle and the window into the area
          // argument i needs. It is handed the original argument array, not the partly wrapped
          // copy.
          RenderedImage argumentRendered = renderImage(argumentImage,
                                                       contextImage.getKernel().getRegionMapper().mapRegion(i, imageRect, contextImage.getArguments()),
                                                       contextImage.getKernel().getRegionMapper().mapRegion(i, windowBounds, contextImage.getArguments()),
                                                       tileRect);
          // The wrapper carries the chain that was just built. When an operator builder later
          // calls createRenderedImage on this operand, renderImage takes the ImageWrapper branch
          // and returns it, instead of rendering the argument again.
          arguments[i] = new ImageWrapper(argumentImage, argumentRendered);
        }
      }

      // The image rectangle goes to applyKernel's windowBounds parameter, and crop compares its
      // result against it.
      return applyKernel(contextImage, contextImage.getKernel(), arguments, imageRect);
    } else if (image instanceof com.luciad.internal.imaging.image.MosaicTileImage) {
      com.luciad.internal.imaging.image.MosaicTileImage sourceImage = (com.luciad.internal.imaging.image.MosaicTileImage) image;
      // A mosaic tile whose requested area lies within its bounds is rendered straight from its
      // source image. Otherwise its neighbors and copied edges are gathered by renderWithBorder.
      if (ImageBufferUtils.isWithinBounds(image, imageRect)) {
        return createRenderedImage(sourceImage.getSourceImage());
      } else {
        return renderWithBorder(sourceImage, imageRect);
      }
    } else if (image instanceof com.luciad.internal.imaging.image.RenderedSourceImage) {
      com.luciad.internal.imaging.image.RenderedSourceImage lutImage = (com.luciad.internal.imaging.image.RenderedSourceImage) image;
      if (ImageBufferUtils.isWithinBounds(image, imageRect)) {
        // Note the order of the arguments: windowBounds fills applyLookup's tileRect parameter,
        // and tileRect fills its destinationRect parameter.
        return applyLookup(image, lutImage.getRenderedImage(), windowBounds, tileRect);
      } else {
        return renderWithBorder(lutImage, imageRect);
      }
    } else if (image instanceof ImageWrapper) {
      // Already rendered; returned without any further processing.
      return ((ImageWrapper) image).getRenderedImage();
    } else {
      // Reached for any image class not handled above.
      throw new IllegalArgumentException("Unrecognized image type [" + image.getClass().getName() + "]");
    }
  }

  /**
   * Only sets the flag; chains already in the cache stay there and can still be returned by
   * render.
   */
  @Override
  protected void destroy() {
    destroyed = true;
  }

  @Override
  public com.luciad.image.ImagingEngineType getEngineType() {
    return PURE_JAVA_ENGINE_TYPE;
  }

  /**
   * Renders the full image, then pads it to cover rect by copying edge pixels. For mosaic tiles it
   * also overlays the real neighboring tiles and moves the result so the tile's own area starts at
   * the origin.
   */
  private RenderedImage renderWithBorder(com.luciad.image.Image image, Rectangle rect) {
    RenderedImage renderedImage = createRenderedImage(image);

    // Add border to handle out of bounds data
    int left = Math.max(0, -rect.x);
    // The right pad is how far rect extends past the image's right edge. For rect x=-10, width 300
    // on a 256-wide image: left = 10 and right = 300 - (256 + 10) = 34, so columns -10 to 289 are
    // covered.
    int right = Math.max(0, rect.width - (renderedImage.getWidth() - rect.x));
    int top = Math.max(0, -rect.y);
    int bottom = Math.max(0, rect.height - (renderedImage.getHeight() - rect.y));
    // BORDER_COPY fills the pad with copies of the nearest edge pixels; this is used where no
    // neighbor tile covers the area.
    renderedImage = BorderDescriptor.create(renderedImage,
                                            left,
                                            right,
                                            top,
                                            bottom, BorderExtender.createInstance(BorderExtender.BORDER_COPY), null);

    // Include neighboring tiles if needed for correct result
    if (image instanceof com.luciad.internal.imaging.image.MosaicTileImage) {
      com.luciad.internal.imaging.image.MosaicTileImage tiledImage = (com.luciad.internal.imaging.image.MosaicTileImage) image;
      // Keys of the tiles that overlap rect. A null result skips the neighbor overlay.
      List<MosaicTileImageKey> neighbors = ImageUtils.getTiles(tiledImage, rect);
      // Model bounds of the padded pixel area, which starts at (-left, -top) and is left + right
      // and top + bottom pixels larger than the tile.
      ILcd2DEditableBounds neededBounds = ImageBufferUtils.getModelBounds(tiledImage,
                                                                     new Rectangle(-left, -top,
                                                                                   image.getDescriptor().getWidth() + left + right,
                                                                                   image.getDescriptor().getHeight() + top + bottom));
      // JAI's border places the original pixels at 0,0 and the pad at negative coordinates.
      // Shifting by (left, top) moves the padded image's corner to 0,0 so it matches its new
      // descriptor.
      RenderedImage neededImage = translate(renderedImage, left, top);
      // A descriptor for the padded image: its model bounds, pixel and tile sizes, and the tile's
      // own bands and reference.
      com.luciad.image.ImageDescriptor descriptor = ((com.luciad.image.ImageDescriptorBuilder) com.luciad.image.ImageDescriptor
          .newBuilder()
          .bounds(neededBounds)
          .width(neededImage.getWidth())
          .height(neededImage.getHeight())
          .tileWidth(neededImage.getTileWidth())
          .tileHeight(neededImage.getTileHeight())
          .bands(image.getDescriptor().getBands())
          .reference(image.getDescriptor().getReference()))
          .build();

      com.luciad.image.Image neededImageSpec = new ImageWrapper(descriptor, neededImage);
      if (neighbors != null) {
        com.luciad.image.ImageMosaicPyramid multiResolutionImage = tiledImage.getPyramid();
        for (MosaicTileImageKey neighbor : neighbors) {
          // Skips the key of the tile itself, since its pixels are already in the padded image.
          if (neighbor.getLevel() == tiledImage.getLevel() && neighbor.getTileX() == tiledImage.getTileX() && neighbor.getTileY() == tiledImage.getTileY()) {
            // Already included
            continue;
          }

          // Looks the neighbor up in the tile's own pyramid at the neighbor's level. Missing tiles
          // come back null and are left out.
          com.luciad.internal.imaging.image.MosaicTileImage borderImage = (com.luciad.internal.imaging.image.MosaicTileImage) multiResolutionImage.getLevelMosaic(neighbor.getLevel()).getTile(neighbor.getTileX(), neighbor.getTileY());
          if (borderImage != null) {
            // Each existing neighbor is composited with the image gathered so far, so the spec
            // grows into a chain of nested composites.
            neededImageSpec = com.luciad.image.operator.CompositeOp.composite(neededImageSpec, borderImage);
          }
        }
      }
      // Renders the combined spec, which goes back through renderImage and the composite kernel
      // for each neighbor added.
      renderedImage = createRenderedImage(neededImageSpec);

      // Translate so that the origin matches the required area
      ILcdBounds requiredBounds = image.getBounds();
      ILcdBounds collectedBounds = neededImageSpec.getBounds();
      // X factor is the fraction of the collected width between the collected left edge and the
      // required left edge. Y uses top edges (location plus height), because model y grows upward
      // while pixel rows grow downward. For collected x 0 to 100 and required x 10, the factor is
      // 0.1.
      double originXFactor = (requiredBounds.getLocation().getX() - collectedBounds.getLocation().getX()) / collectedBounds.getWidth();
      double originYFactor = -(requiredBounds.getLocation().getY() + requiredBounds.getHeight() - (collectedBounds.getLocation().getY() + collectedBounds.getHeight())) / collectedBounds.getHeight();
      // Turns the factors into pixel shifts. With factor 0.1 and a 300-pixel collected width, the
      // image moves by -30 pixels so the required area starts at x = 0.
      renderedImage = translate(renderedImage, (float) -(originXFactor * neededImageSpec.getDescriptor().getWidth()), (float) -(originYFactor * neededImageSpec.getDescriptor().getHeight()));
    }

    return renderedImage;
  }

  /**
   * Returns the same image for a zero shift, so no translate step is added. Non-zero shifts use
   * nearest-neighbour interpolation, so fractional shifts pick pixels rather than blending them.
   */
  private static RenderedImage translate(RenderedImage image, float x, float y) {
    if (x != 0 || y != 0) {
      return TranslateDescriptor.create(image, x, y, Interpolation.getInstance(Interpolation.INTERP_NEAREST), null);
    } else {
      return image;
    }
  }

  /**
   * Built-in kernels are matched by name: most names must match exactly, while median, band_select
   * and band_merge are matched by prefix. Other kernels run their own implementation with this
   * engine as the operand provider. An unknown built-in name or a missing implementation ends in
   * the exception.
   */
  private RenderedImage applyKernel(com.luciad.internal.imaging.image.KernelImage image, com.luciad.internal.imaging.kernel.Kernel kernel, Object[] arguments, Rectangle windowBounds) {
    if (kernel.isBuiltIn()) {
      String kernelName = kernel.getName();
      if ("convolve".equals(kernelName)) {
        return convolve(arguments);
      } else if (kernelName.startsWith("median")) {
        return median(arguments);
      } else if ("pixel_rescale".equals(kernelName)) {
        return pixelRescale(arguments);
      } else if ("pixel_replace".equals(kernelName)) {
        return pixelReplace(arguments);
      } else if ("pixel_transform".equals(kernelName)) {
        return pixelTransform(arguments);
      } else if (kernelName.startsWith("band_select")) {
        return bandSelect(arguments);
      } else if (kernelName.startsWith("band_merge")) {
        return bandMerge(arguments);
      } else if ("crop".equals(kernelName)) {
        return crop(image, arguments, windowBounds);
      } else if ("expand".equals(kernelName)) {
        return expand(arguments);
      } else if ("resize".equals(kernelName)) {
        return resize(image, arguments);
      } else if ("composite".equals(kernelName)) {
        return composite(image, arguments);
      } else if ("swipe".equals(kernelName)) {
        return swipe(arguments);
      } else if ("histogram".equals(kernelName)) {
        return histogram(arguments);
      } else if ("binary".equals(kernelName)) {
        return binary(arguments);
      } else if ("curves".equals(kernelName)) {
        return curves(arguments);
      } else if ("color_lookup".equals(kernelName)) {
        return colorLookup((com.luciad.image.Image) image, arguments);
      } else if ("color_component_lookup".equals(kernelName)) {
        return colorComponentLookup((com.luciad.image.Image) image, arguments);
      } else if ("index_lookup".equals(kernelName)) {
        return indexLookup(image, arguments);
      } else if ("constant_value".equals(kernelName)) {
        return constantValue(image, arguments);
      } else if ("generalize_nan".equals(kernelName)) {
        return generalizeNan(arguments);
      } else if ("magnitude".equals(kernelName)) {
        return magnitude(arguments);
      } else if ("apply_no_data_value".equals(kernelName)) {
        return applyNoDataValue(arguments);
      }
    } else {
      com.luciad.internal.imaging.processing.KernelImplementation kernelImplementation = kernel.getImplementation();
      if (null != kernelImplementation) {
        return kernelImplementation.apply(image, arguments, this);
      }
    }

    throw new IllegalArgumentException("Unsupported kernel: " + kernel);
  }

  // Operand accessors using key/value

  private static Object getOperand(TLcdDataProperty parameter, Object[] arguments) {
    return arguments[parameter.getIndex()];
  }

  private com.luciad.image.Image getImageOperand(TLcdDataProperty parameter, Object[] arguments) {
    return (com.luciad.image.Image) getOperand(parameter, arguments);
  }

  /**
   * Image operands that passed through renderImage are wrappers, so this returns the chain built
   * during that recursion instead of rendering again.
   */
  @Override
  public RenderedImage getRenderedImageOperand(TLcdDataProperty parameter, Object[] arguments) {
    return createRenderedImage(getImageOperand(parameter, arguments));
  }

  /**
   * intValue truncates toward zero, so an operand of 2.7 is read as 2.
   */
  private static int getIntOperand(TLcdDataProperty parameter, Object[] arguments) {
    return ((Number) getOperand(parameter, arguments)).intValue();
  }

  private static float getFloatOperand(TLcdDataProperty parameter, Object[] arguments) {
    return ((Number) getOperand(parameter, arguments)).floatValue();
  }

  private static double getDoubleOperand(TLcdDataProperty parameter, Object[] arguments) {
    return ((Number) getOperand(parameter, arguments)).doubleValue();
  }

  private static float[] getFloatArrayOperand(TLcdDataProperty parameter, Object[] arguments) {
    return (float[]) getOperand(parameter, arguments);
  }

  private static double[] getDoubleArrayOperand(TLcdDataProperty parameter, Object[] arguments) {
    return (double[]) getOperand(parameter, arguments);
  }

  /**
   * Widens each float operand value into a new double array of the same length.
   */
  private static double[] toDoubleArray(TLcdDataProperty parameter, Object[] arguments) {
    float[] floats = getFloatArrayOperand(parameter, arguments);
    double[] out = new double[floats.length];
    for (int i = 0; i < floats.length; i++) {
      out[i] = floats[i];
    }
    return out;
  }

  private static int[] getIntArrayOperand(TLcdDataProperty parameter, Object[] arguments) {
    return (int[]) getOperand(parameter, arguments);
  }

  /**
   * Narrows the double kernel weights to floats, because KernelJAI stores float data. The width
   * and height operands give the kernel's shape.
   */
  private RenderedImage convolve(Object[] arguments) {
    double[] kernelMatrix = getDoubleArrayOperand(com.luciad.image.operator.ConvolveOp.KERNEL, arguments);
    float[] kernelData = new float[kernelMatrix.length];
    for (int i = 0; i < kernelMatrix.length; i++) {
      kernelData[i] = (float) kernelMatrix[i];
    }
    return ConvolveDescriptor.create(
        getRenderedImageOperand(com.luciad.image.operator.ConvolveOp.SOURCE, arguments),
        new KernelJAI(getIntOperand(com.luciad.image.operator.ConvolveOp.KERNEL_WIDTH, arguments), getIntOperand(com.luciad.image.operator.ConvolveOp.KERNEL_HEIGHT, arguments), kernelData),
        null
    );

  }

  private RenderedImage median(Object[] arguments) {
    // Reads the source through ConvolveOp's SOURCE property. The window is xSize by ySize pixels,
    // and the output layout is copied from the source.
    RenderedImage source = getRenderedImageOperand(com.luciad.image.operator.ConvolveOp.SOURCE, arguments);
    int xSize = getIntOperand(MedianOp.WIDTH, arguments);
    int ySize = getIntOperand(MedianOp.HEIGHT, arguments);
    return new MedianFilterOpImage(source, null, null, new ImageLayout(source), xSize, ySize);
  }

  /**
   * Shows the swiped image left of the swipe column and the main image right of it. The main image
   * is rescaled to the swiped image's pixel size; both are scaled about 0,0 without any offset.
   */
  private RenderedImage swipe(Object[] arguments) {
    Interpolation interpolation = Interpolation.getInstance(Interpolation.INTERP_NEAREST);
    com.luciad.image.Image swipedImage = getImageOperand(SwipeOp.SWIPED_IMAGE, arguments);
    com.luciad.image.Image mainImage = getImageOperand(SwipeOp.MAIN_IMAGE, arguments);
    RenderedImage swipedRendered = createRenderedImage(swipedImage);
    RenderedImage mainRendered = createRenderedImage(mainImage);
    int swipePixelX = getIntOperand(SwipeOp.SWIPE_LOCATION, arguments);

    ILcdBounds swipedBounds = swipedImage.getBounds();
    ILcdBounds mainBounds = mainImage.getBounds();

    // Create compensation scales for image resolution differences
    double swipedXRes = swipedBounds.getWidth() / swipedImage.getDescriptor().getWidth();
    // Each resolution is model units per pixel.
    double swipedYRes = swipedBounds.getHeight() / swipedImage.getDescriptor().getHeight();
    double mainXRes = mainBounds.getWidth() / mainImage.getDescriptor().getWidth();
    double mainYRes = mainBounds.getHeight() / mainImage.getDescriptor().getHeight();
    // The ratio of main to swiped resolution. If main has 2 units per pixel and swiped has 1, the
    // factor is 2, so each main pixel spans two swiped pixels.
    double mainXScale = mainXRes / swipedXRes;
    double mainYScale = mainYRes / swipedYRes;

    // Cap to image width
    swipePixelX = Math.max(0, Math.min(swipePixelX, swipedImage.getDescriptor().getWidth()));

    // Build composite image

    //
    // | cropped[0 to swipePixelX] | scaled[swipePixelX to width] |
    //

    if (swipePixelX == 0) {
      // With the column at 0, the output is the whole rescaled main image.
      return ScaleDescriptor.create(mainRendered, (float) mainXScale, (float) mainYScale, 0f, 0f, interpolation, null);
    } else if (swipePixelX == swipedImage.getDescriptor().getWidth()) {
      // With the column at the full width, the swiped image is returned without changes.
      return swipedRendered;
    } else {
      // Keeps columns 0 up to the swipe column of the swiped image, at its full height.
      RenderedOp leftCrop = CropDescriptor.create(swipedRendered, 0f, 0f, (float) swipePixelX, (float) swipedImage.getDescriptor().getHeight(), null);
      // Scales the main image, then keeps the part from the swipe column to the swiped image's
      // right edge. The cropped image keeps its minX at the swipe column.
      RenderedOp rightScaled = CropDescriptor.create(
          ScaleDescriptor.create(mainRendered, (float) mainXScale, (float) mainYScale, 0f, 0f, interpolation, null),
          (float) swipePixelX, 0f, swipedImage.getDescriptor().getWidth() - (float) swipePixelX, (float) swipedImage.getDescriptor().getHeight(), null);
      // Pads the left part with zeros out to the full width, so both layers span the same columns
      // for CompositeImage.
      leftCrop = BorderDescriptor.create(leftCrop, 0, swipedImage.getDescriptor().getWidth() - swipePixelX, 0, 0, BorderExtender.createInstance(BorderExtender.BORDER_ZERO), null);
      RenderedImage result = new CompositeImage(leftCrop, rightScaled, new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()), null);
      // Moves the composite so its corner is at 0,0.
      return TranslateDescriptor.create(result, (float) -result.getMinX(), (float) -result.getMinY(), interpolation, null);
    }
  }

  /**
   * Crops each operand to its descriptor size. The bottom image is then scaled and moved into the
   * region CompositeRegions gives it, and the top image is zero-padded to fill the output size
   * before the two are combined.
   */
  private RenderedImage composite(com.luciad.internal.imaging.image.KernelImage image, Object[] arguments) {
    Interpolation interpolation = Interpolation.getInstance(Interpolation.INTERP_NEAREST);
    com.luciad.image.ImageDescriptor imageDescriptor = image.getDescriptor();
    com.luciad.image.Image topImage = getImageOperand(com.luciad.image.operator.CompositeOp.TOP, arguments);
    com.luciad.image.Image bottomImage = getImageOperand(com.luciad.image.operator.CompositeOp.BOTTOM, arguments);
    RenderedImage topRendered = createRenderedImage(topImage);
    RenderedImage bottomRendered = createRenderedImage(bottomImage);
    com.luciad.image.ImageDescriptor topDescriptor = topImage.getDescriptor();
    com.luciad.image.ImageDescriptor bottomDescriptor = bottomImage.getDescriptor();

    // Reduce size to image needed size
    topRendered = CropDescriptor.create(topRendered, 0f, 0f, (float) topDescriptor.getWidth(), (float) topDescriptor.getHeight(), null);
    // Drops any pixels beyond the descriptor size, such as padding added by renderWithBorder.
    bottomRendered = CropDescriptor.create(bottomRendered, 0f, 0f, (float) bottomDescriptor.getWidth(), (float) bottomDescriptor.getHeight(), null);

    // Scale and translate the bottom image to its region
    Rectangle bottomWorld = com.luciad.internal.imaging.processing.CompositeRegions.getBottomRegion(image, topImage, bottomImage);
    // The scale factor is the region size over the bottom image's size. A 100-pixel-wide bottom
    // image in a 50-pixel region scales by 0.5 and is then moved to the region's x and y.
    bottomRendered = TranslateDescriptor.create(
        ScaleDescriptor.create(bottomRendered, (float) (bottomWorld.getWidth() / bottomDescriptor.getWidth()), (float) (bottomWorld.getHeight() / bottomDescriptor.getHeight()), 0f, 0f, interpolation, null),
        (float) bottomWorld.x, (float) bottomWorld.y, interpolation, null);
    Rectangle topWorld = com.luciad.internal.imaging.processing.CompositeRegions.getTopRegion(image, topImage);

    // Expand top image to required world
    topRendered = BorderDescriptor.create(topRendered,
                                          (int) topWorld.x,
                                          imageDescriptor.getWidth() - (int) topWorld.x - topWorld.width,
                                          (int) topWorld.y,
                                          imageDescriptor.getHeight() - (int) topWorld.y - topWorld.height, BorderExtender.createInstance(BorderExtender.BORDER_ZERO), null);
    // JAI's border leaves the original pixels in place and puts minX at minus the left pad.
    // Shifting by -minX moves the corner to 0,0, which puts the original pixels at the region
    // offset.
    topRendered = TranslateDescriptor.create(topRendered, (float) -topRendered.getMinX(), (float) -topRendered.getMinY(), interpolation, null);

    // Combine both images
    return new CompositeImage(topRendered, bottomRendered, new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()), null);
  }

  /**
   * The resampling mode is read by position from argument 3. When both output dimensions are
   * smaller than the source, the image is reduced in stages; otherwise one scale step is used.
   */
  private RenderedImage resize(com.luciad.internal.imaging.image.KernelImage image, Object[] arguments) {
    com.luciad.image.ImageDescriptor descriptor = getImageOperand(ResizeOp.SOURCE, arguments).getDescriptor();
    RenderedImage source = getRenderedImageOperand(ResizeOp.SOURCE, arguments);
    float xScale = getFloatOperand(ResizeOp.SCALE_X, arguments);
    float yScale = getFloatOperand(ResizeOp.SCALE_Y, arguments);
    com.luciad.util.ResamplingMode levelOfDetail = (com.luciad.util.ResamplingMode) arguments[3];

    // Target sizes come from clampedWidth and clampedHeight, so they are at least the output size
    // minus the scaled source offset.
    int maxWidth = maxWidthFor(image, descriptor, source, xScale);
    int maxHeight = maxHeightFor(image, descriptor, source, yScale);

    if (maxWidth < source.getWidth() && maxHeight < source.getHeight()) {
      // Reduce the image in steps of 1/5 until it is at most five times the target size
      int smallerBitsSize = 5;
      double intermediateFactor = 1d / smallerBitsSize;
      RenderedImage intermediate = source;

      // Each pass scales only the dimensions still more than five times the target, each by 1/5. A
      // 10000-pixel width with a target of 100 goes to 2000, then 400, then stops, since 400 <=
      // 500. Height is reduced on its own in the same way.
      while (intermediate.getWidth() > maxWidth * smallerBitsSize || intermediate.getHeight() > maxHeight * smallerBitsSize) {
        double tempXScale = intermediate.getWidth() > maxWidth * smallerBitsSize ? intermediateFactor : 1.0;
        double tempYScale = intermediate.getHeight() > maxHeight * smallerBitsSize ? intermediateFactor : 1.0;

        // NONE uses JAI nearest-neighbour scaling with edge copies at the borders; every other
        // mode uses ScaleTileImage.
        if (levelOfDetail == com.luciad.util.ResamplingMode.NONE) {
          intermediate = ScaleDescriptor.create(
              intermediate,
              (float) tempXScale,
              (float) tempYScale,
              0f, 0f,
              new InterpolationNearest(),
              new RenderingHints(JAI.KEY_BORDER_EXTENDER, BorderExtender.createInstance(BorderExtender.BORDER_COPY))
          );
        } else {
          intermediate = new ScaleTileImage(intermediate, tempXScale, tempYScale);
        }
      }

      // After at least one reduction, the targets are recomputed from the reduced image. The ratio
      // to the old target serves as both the scale and the offset ratio.
      if (intermediate != source) {
        float tempScale = (float) ScaleTileImage.computeRatio(intermediate.getWidth(), maxWidth);
        maxWidth = clampedWidth(image, intermediate, tempScale, tempScale);
        tempScale = (float) ScaleTileImage.computeRatio(intermediate.getHeight(), maxHeight);
        maxHeight = clampedHeight(image, intermediate, tempScale, tempScale);
      }

      // The final step scales from the reduced size to the target, using the same choice between
      // JAI nearest-neighbour and ScaleTileImage.
      if (levelOfDetail == com.luciad.util.ResamplingMode.NONE) {
        return ScaleDescriptor.create(
            intermediate,
            (float) ScaleTileImage.computeRatio(intermediate.getWidth(), maxWidth),
            (float) ScaleTileImage.computeRatio(intermediate.getHeight(), maxHeight),
            0f, 0f,
            new InterpolationNearest(),
            new RenderingHints(JAI.KEY_BORDER_EXTENDER, BorderExtender.createInstance(BorderExtender.BORDER_COPY))
        );
      } else {
        return new ScaleTileImage(
            intermediate,
            ScaleTileImage.computeRatio(intermediate.getWidth(), maxWidth),
            ScaleTileImage.computeRatio(intermediate.getHeight(), maxHeight)
        );
      }
    }

    Interpolation interpolation;
    // Without staged reduction, NONE uses nearest-neighbour and every other mode uses bilinear
    // interpolation, at the operand scale factors.
    if (levelOfDetail == com.luciad.util.ResamplingMode.NONE) {
      interpolation = new InterpolationNearest();
    } else {
      interpolation = new InterpolationBilinear();
    }
    return ScaleDescriptor.create(
        source,
        xScale,
        yScale,
        0f, 0f,
        interpolation,
        new RenderingHints(JAI.KEY_BORDER_EXTENDER, BorderExtender.createInstance(BorderExtender.BORDER_COPY))
    );
  }

  private int maxWidthFor(com.luciad.internal.imaging.image.KernelImage image, com.luciad.image.ImageDescriptor descriptor, RenderedImage source, float xScale) {
    // The offset ratio is the kernel output width divided by the source descriptor width.
    return clampedWidth(image, source, xScale, (1f * image.getDescriptor().getWidth()) / descriptor.getWidth());
  }

  private int clampedWidth(com.luciad.internal.imaging.image.KernelImage image, RenderedImage source, float xScale, float scaleRatio) {
    // The output width minus the source's scaled minX, rounded down. For output 200, minX 50 and
    // ratio 0.2, this is 200 - 10 = 190.
    double additionalLeftPredecessors = image.getDescriptor().getWidth() - Math.floor(source.getMinX() * scaleRatio);
    // Returns the larger of the rounded scaled width and that remainder. A 1000-pixel source at
    // scale 0.2 gives max(200, 190) = 200.
    return roundToTileSize(Math.round(source.getWidth() * xScale), additionalLeftPredecessors);
  }

  private int maxHeightFor(com.luciad.internal.imaging.image.KernelImage image, com.luciad.image.ImageDescriptor descriptor, RenderedImage source, float yScale) {
    return clampedHeight(image, source, yScale, (1f * image.getDescriptor().getHeight()) / descriptor.getHeight());
  }

  private int clampedHeight(com.luciad.internal.imaging.image.KernelImage image, RenderedImage source, float yScale, float scaleRatio) {
    // The same as the width case, using minY and height.
    double additionalTopPredecessors = image.getDescriptor().getHeight() - Math.floor(source.getMinY() * scaleRatio);
    return roundToTileSize(Math.round(source.getHeight() * yScale), additionalTopPredecessors);
  }

  private int roundToTileSize(int clampedValue, double additionalPredecessors) {
    // Takes the larger value and rounds it to an int.
    double actualMaximumValue = Math.max(clampedValue, additionalPredecessors);
    return (int) Math.round(actualMaximumValue);
  }

  private RenderedImage crop(com.luciad.internal.imaging.image.KernelImage image, Object[] arguments, Rectangle windowBounds) {
    // Integer operands are widened to float for the JAI crop and translate calls.
    float x = getIntOperand(com.luciad.image.operator.CropOp.X, arguments);
    float y = getIntOperand(com.luciad.image.operator.CropOp.Y, arguments);
    float w = getIntOperand(com.luciad.image.operator.CropOp.WIDTH, arguments);
    float h = getIntOperand(com.luciad.image.operator.CropOp.HEIGHT, arguments);
    // Crops the source, then shifts it by (-x, -y) so the cropped area starts at 0,0.
    RenderedOp jaiImage = TranslateDescriptor.create(CropDescriptor.create(getRenderedImageOperand(com.luciad.image.operator.CropOp.SOURCE, arguments), x, y, w, h, null),
                                                     -x, -y,
                                                     Interpolation.getInstance(Interpolation.INTERP_NEAREST),
                                                     null);
    // If the cropped result does not cover the requested window, renderWithBorder renders this
    // crop over its full extent and pads it with copied edge pixels to reach the window.
    if (!new Rectangle(jaiImage.getMinX(), jaiImage.getMinY(), jaiImage.getWidth(), jaiImage.getHeight()).contains(windowBounds)) {
      return renderWithBorder(image, windowBounds);
    } else {
      return jaiImage;
    }
  }

  /**
   * Only the LEFT and TOP operands are read. The source is shifted by (-left, -top), and the
   * translate step is skipped when both are zero.
   */
  private RenderedImage expand(Object[] arguments) {
    int left = getIntOperand(ExpandOp.LEFT, arguments);
    int top = getIntOperand(ExpandOp.TOP, arguments);
    return translate(getRenderedImageOperand(ExpandOp.SOURCE, arguments), -left, -top);
  }

  private RenderedImage bandSelect(Object[] arguments) {
    RenderedImage transformed = getRenderedImageOperand(com.luciad.image.operator.BandSelectOp.SOURCE, arguments);
    int[] bandSelection = getIntArrayOperand(com.luciad.image.operator.BandSelectOp.BANDS, arguments);

    SampleModel mappedModel = transformed.getSampleModel();
    // Builds a subset model with only the chosen bands, then a compatible model of the same size,
    // so the output uses a new layout instead of the source's band offsets.
    SampleModel destinationModel = mappedModel.createSubsetSampleModel(bandSelection).createCompatibleSampleModel(mappedModel.getWidth(), mappedModel.getHeight());
    // Keeps the source's bounds, tile grid and color model, so output tiles line up with source
    // tiles.
    ImageLayout layout = new ImageLayout(transformed.getMinX(), transformed.getMinY(),
                                         transformed.getWidth(), transformed.getHeight(),
                                         transformed.getTileGridXOffset(), transformed.getTileGridYOffset(),
                                         transformed.getTileWidth(), transformed.getTileHeight(),
                                         destinationModel,
                                         transformed.getColorModel());
    return new PixelOpBase(transformed,
                           layout,
                           new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
                           new BandIndexTransform(bandSelection));
  }

  private RenderedImage bandMerge(Object[] arguments) {
    RenderedImage first = getRenderedImageOperand(com.luciad.image.operator.BandMergeOp.FIRST, arguments);
    RenderedImage second = getRenderedImageOperand(com.luciad.image.operator.BandMergeOp.SECOND, arguments);
    // JAI band merge puts the first image's bands before the second's.
    return BandMergeDescriptor.create(first, second, null);
  }

  private RenderedImage pixelRescale(Object[] arguments) {
    RenderedImage transformed = getRenderedImageOperand(PixelRescaleOp.SOURCE, arguments);
    double[] scale = getDoubleArrayOperand(PixelRescaleOp.SCALE, arguments);
    double[] offset = getDoubleArrayOperand(PixelRescaleOp.OFFSET, arguments);

    // The op is skipped when every scale is 1 and every offset is 0.
    return scaleOffsetIfNeeded(transformed, scale, offset);
  }

  private RenderedImage pixelReplace(Object[] arguments) {
    RenderedImage transformed = getRenderedImageOperand(PixelReplaceOp.SOURCE, arguments);
    double[] offset = getDoubleArrayOperand(PixelReplaceOp.OFFSET, arguments);
    double[] scale = getDoubleArrayOperand(PixelReplaceOp.SCALE, arguments);
    double backgroundValue = getDoubleOperand(PixelReplaceOp.VALUE, arguments);
    // The helper takes offset before scale, which is the reverse of scaleOffsetIfNeeded.
    return scaleOffsetWithValue(transformed, offset, scale, backgroundValue);
  }

  private static RenderedImage scaleOffsetIfNeeded(RenderedImage transformed, double[] scale, double[] offset) {
    // Builds the op if any scale differs from 1 or any offset differs from 0; otherwise the source
    // is returned as is.
    if (!ImageUtils.allEqualTo(1, scale) || !ImageUtils.allEqualTo(0, offset)) {
      return new PixelOpBase(
          transformed,
          new ImageLayout(transformed),
          new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
          new OffsetScaleTransform(transformed, scale, offset)
      );
    } else {
      return transformed;
    }
  }

  private static RenderedImage scaleOffsetWithValue(RenderedImage transformed, double[] offset, double[] scale, double backgroundValue) {
    // Unlike scaleOffsetIfNeeded, there is no identity shortcut here: the op is always built.
    return new PixelOpBase(
        transformed,
        new ImageLayout(transformed),
        new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
        new ScaleOffsetClampTransform(transformed, offset, scale, backgroundValue)
    );
  }

  private RenderedImage pixelTransform(Object[] arguments) {
    // Reads the source through PixelRescaleOp's SOURCE property, while the offset and matrix come
    // from PixelTransformOp.
    RenderedImage transformed = getRenderedImageOperand(PixelRescaleOp.SOURCE, arguments);
    double[] offset = getDoubleArrayOperand(PixelTransformOp.OFFSET, arguments);
    double[] matrix = getDoubleArrayOperand(PixelTransformOp.MATRIX, arguments);
    return applyMatrixOffset(transformed, matrix, offset);
  }

  private static RenderedImage applyMatrixOffset(RenderedImage transformed, double[] matrix, double[] offset) {
    // Skips the op when every offset is zero and the matrix is an identity matrix.
    if (!ImageUtils.allEqualTo(0, offset) || !ImageUtils.isIdentityMatrix(matrix)) {
      return new PixelOpBase(
          transformed,
          new ImageLayout(transformed),
          new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
          new MatrixOffsetTransform(matrix, offset)
      );
    } else {
      return transformed;
    }
  }

  private RenderedImage magnitude(Object[] arguments) {
    RenderedImage transformed = getRenderedImageOperand(com.luciad.internal.imaging.processing.MagnitudeKernel.SOURCE, arguments);

    SampleModel mappedModel = transformed.getSampleModel();
    // The output has one band; its layout comes from band 0 of the source model, with the same
    // size.
    SampleModel destinationModel = mappedModel.createSubsetSampleModel(new int[]{0}).createCompatibleSampleModel(mappedModel.getWidth(), mappedModel.getHeight());
    ImageLayout layout = new ImageLayout(transformed.getMinX(), transformed.getMinY(),
                                         transformed.getWidth(), transformed.getHeight(),
                                         transformed.getTileGridXOffset(), transformed.getTileGridYOffset(),
                                         transformed.getTileWidth(), transformed.getTileHeight(),
                                         destinationModel,
                                         transformed.getColorModel());
    return new PixelOpBase(transformed,
                           layout,
                           new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
                           new MagnitudeTransform());
  }

  /**
   * Counts each band's values into bucketCount bins between that band's descriptor minimum and
   * maximum. The counts are returned as a float raster one row high, with one pixel per bin and
   * one band per source band.
   */
  private RenderedImage histogram(Object[] arguments) {
    com.luciad.image.Image histogrammedSpec = getImageOperand(HistogramOp.SOURCE, arguments);
    RenderedImage histogrammedImage = createRenderedImage(histogrammedSpec);
    int bucketCount = getIntOperand(HistogramOp.BIN_COUNT, arguments);

    // Calculate the histogram
    final int numBands = histogrammedImage.getSampleModel().getNumBands();
    int[] buckets = new int[numBands];
    double[] minimums = new double[numBands];
    double[] maximums = new double[numBands];
    ColorModel colorModel = colorModelFor(histogrammedSpec, histogrammedImage);
    for (int i = 0; i < buckets.length; i++) {
      buckets[i] = bucketCount;

      // Maps the output band to the band descriptor that supplies its value range, taking the
      // color model and sample model into account.
      int sourceBand = RasterSemantics.getBandIndex(histogrammedSpec.getDescriptor().getBands(), colorModel, histogrammedImage.getSampleModel(), i);
      final com.luciad.image.BandDescriptor d = (com.luciad.image.BandDescriptor) histogrammedSpec.getDescriptor().getBands().get(sourceBand);
      minimums[i] = d.getMinimum().doubleValue();
      maximums[i] = d.getMaximum().doubleValue();

      // Make the maximum value fall inside the last bin
      maximums[i] += Math.ulp(maximums[i]);
    }
    // Sampling periods of 1 in x and y count every pixel. The null region covers the whole image,
    // and the result is read from the op's "histogram" property.
    Histogram histogram = (Histogram) HistogramDescriptor.create(histogrammedImage,
                                                                 null, 1, 1,
                                                                 buckets, minimums, maximums,
                                                                 null).getProperty("histogram");

    // Copy the bins into a float raster
    int[] bandIndices = new int[numBands];
    for (int i = 0; i < bandIndices.length; i++) {
      bandIndices[i] = i;
    }
    // A float raster bucketCount pixels wide and 1 high, with the bands of each pixel stored next
    // to each other: pixel stride numBands, row stride bucketCount * numBands, band offsets 0 to
    // numBands - 1.
    WritableRaster raster = WritableRaster.createWritableRaster(new PixelInterleavedSampleModel(DataBuffer.TYPE_FLOAT, bucketCount, 1, bandIndices.length, bucketCount * bandIndices.length, bandIndices), new Point(0, 0));
    int[][] bins = histogram.getBins();
    // Bin x of band b goes to pixel (x, 0), band b.
    for (int x = 0; x < bucketCount; x++) {
      for (int band = 0; band < numBands; band++) {
        int y = 0;
        raster.setSample(x, y, band, (float) bins[band][x]);
      }
    }

    return new MeasureAccess(raster, null);
  }

  private RenderedImage binary(Object[] arguments) {
    RenderedImage left = getRenderedImageOperand(com.luciad.image.operator.BinaryOp.FIRST, arguments);
    RenderedImage right = getRenderedImageOperand(com.luciad.image.operator.BinaryOp.SECOND, arguments);
    com.luciad.image.operator.BinaryOperation operation = (com.luciad.image.operator.BinaryOperation) getOperand(com.luciad.image.operator.BinaryOp.OPERATION, arguments);
    // Each operation maps to the JAI operator of the same kind, applied pixel by pixel to both
    // operands.
    switch (operation) {
      case ADD:
        return AddDescriptor.create(left, right, null);
      case SUBTRACT:
        return SubtractDescriptor.create(left, right, null);
      case MULTIPLY:
        return MultiplyDescriptor.create(left, right, null);
      case DIVIDE:
        return DivideDescriptor.create(left, right, null);
      case MIN:
        return MinDescriptor.create(left, right, null);
      case MAX:
        return MaxDescriptor.create(left, right, null);
      default:
        throw new UnsupportedOperationException("Unrecognized binary operation [" + operation + "]");
    }
  }

  private RenderedImage curves(Object[] arguments) {
    RenderedImage source = getRenderedImageOperand(com.luciad.image.operator.CurvesOp.SOURCE, arguments);
    // Reads the curve data, indices and interpolation by position from arguments 1, 2 and 4.
    return new PixelOpBase(
        source,
        new ImageLayout(source),
        new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
        new CurvesTransform((float[]) arguments[1], (int[]) arguments[2], (CurveInterpolation) arguments[4]));
  }

  private RenderedImage colorLookup(com.luciad.image.Image image, Object[] arguments) {
    com.luciad.image.Image jaiSpec = (com.luciad.image.Image) arguments[0];
    com.luciad.image.operator.lookup.LookupTable inputRange = (com.luciad.image.operator.lookup.LookupTable) arguments[1];
    // Argument 4 is an ordinal into ColorLookupMode.values(); a value outside that range throws
    // ArrayIndexOutOfBoundsException.
    int outputType = (Integer) arguments[4];
    RenderedImage source = createRenderedImage(jaiSpec);
    com.luciad.image.operator.lookup.ColorLookup cubeData = new com.luciad.image.operator.lookup.ColorLookup(inputRange, com.luciad.image.operator.lookup.ColorLookupMode.values()[outputType]);
    // Uses a 3D table and scaling by the image's band ranges, so each band is stretched from its
    // [min, max] range before the lookup.
    return createLookupImage(new Lut3DTransform(cubeData), jaiSpec, source, true, image);
  }

  private RenderedImage colorComponentLookup(com.luciad.image.Image image, Object[] arguments) {

    com.luciad.image.Image jaiSpec = (com.luciad.image.Image) arguments[0];
    com.luciad.image.operator.lookup.LookupTable inputRangeFirst = (com.luciad.image.operator.lookup.LookupTable) arguments[1];
    com.luciad.image.operator.lookup.LookupTable inputRangeSecond = (com.luciad.image.operator.lookup.LookupTable) arguments[2];
    com.luciad.image.operator.lookup.LookupTable inputRangeThird = (com.luciad.image.operator.lookup.LookupTable) arguments[3];
    RenderedImage source = createRenderedImage(jaiSpec);
    com.luciad.image.operator.lookup.ComponentLookup cubeData = new com.luciad.image.operator.lookup.ComponentLookup(inputRangeFirst, inputRangeSecond, inputRangeThird);
    // Builds one 1D table per component from the three tables, and also scales by the image's band
    // ranges.
    return createLookupImage(new Lut1DTransform(cubeData), jaiSpec, source, true, image);
  }

  private RenderedImage indexLookup(com.luciad.image.Image image, Object[] arguments) {
    com.luciad.image.Image lutSpec = (com.luciad.image.Image) arguments[0];
    com.luciad.image.operator.lookup.LookupTable lutData = (com.luciad.image.operator.lookup.LookupTable) arguments[1];
    float[] offset = (float[]) arguments[3];
    float[] scale = (float[]) arguments[4];

    // Flattens the table to one dimension when it has more than one dimension or its second size
    // is not 1. A 256 by 4 table becomes 1024 entries with the same data, ranges and
    // interpolation.
    if (lutData.getDimensionCount() != 1 || lutData.getSize(1) != 1) {
      lutData = new com.luciad.image.operator.lookup.LookupTable(
          new int[]{lutData.getSize(0) * lutData.getSize(1)},
          lutData.getData(), lutData.getInputRange(), lutData.getOutputRange(), lutData.getInterpolation()
      );
    }

    RenderedImage source = createRenderedImage(lutSpec);
    // Band-range scaling is off here; the transform uses the offset and scale passed in arguments
    // 3 and 4.
    return createLookupImage(new IndexLookupTransform(lutData, offset, scale), lutSpec, source, false, image);
  }

  private RenderedImage createLookupImage(FloatArrayProcessor lut, com.luciad.image.Image jaiSpec, RenderedImage source, boolean useScaleOffsets, com.luciad.image.Image geoImage) {
    // Apply image based scaling
    ColorModel sourceColors = colorModelFor(jaiSpec, source);
    SampleModel mappedSamples = source.getSampleModel();
    // With scaling off, both entries are null and are passed to the transform that way.
    double[][] scaleOffsets = useScaleOffsets ? scaleOffsetsFor(jaiSpec.getDescriptor().getBands(), sourceColors, mappedSamples) : new double[2][];

    // Apply lookup
    ImageLayout layout = new ImageLayout(source);
    // The output color and sample models come from the result image's bands converted to float
    // descriptors, not from the source.
    layout.setColorModel(singleColorModelOf(geoImage));
    layout.setSampleModel(sampleModelOf(geoImage));
    return new PixelOpBase(
        source,
        layout,
        new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
        new ScaleOffsetTransform(lut, scaleOffsets[0], scaleOffsets[1])
    );
  }

  private RenderedImage constantValue(com.luciad.image.Image image, Object[] arguments) {
    float[] values = (float[]) arguments[0];
    // One value per band of the result image is boxed. The values array must have at least that
    // many entries; any extra are ignored.
    Float[] boxed = new Float[image.getDescriptor().getBands().size()];
    for (int i = 0; i < boxed.length; i++) {
      boxed[i] = values[i];
    }
    // The Float values make JAI build a float image of the descriptor's width and height.
    return ConstantDescriptor.create((float) image.getDescriptor().getWidth(),
                                     (float) image.getDescriptor().getHeight(),
                                     boxed, null);
  }

  private RenderedImage generalizeNan(Object[] arguments) {
    RenderedImage source = createRenderedImage((com.luciad.image.Image) arguments[0]);
    // The transform is given this engine.
    return new PixelOpBase(
        source,
        new ImageLayout(source),
        new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
        new NaNAwareTransform(this)
    );
  }

  private RenderedImage applyNoDataValue(Object[] arguments) {
    com.luciad.image.Image image = (com.luciad.image.Image) arguments[0];
    // Argument 1 is cast to a List of Number without checking its element type.
    List<Number> noDataValues = (List<Number>) arguments[1];
    RenderedImage source = createRenderedImage(image);
    ColorModel colorModel = colorModelFor(image, source);
    return new PixelOpBase(
        source,
        new ImageLayout(source),
        new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
        new NoDataTransform(image.getDescriptor().getBands(), noDataValues, colorModel, source.getSampleModel())
    );
  }

  private RenderedImage applyLookup(com.luciad.image.Image spec, RenderedImage source, Rectangle tileRect, Rectangle destinationRect) {
    // An index color source is expanded into direct color bands first, so the mapper works on
    // color values.
    if (source.getColorModel() instanceof IndexColorModel) {
      // Expand indexed colors before processing
      source = ImageBufferUtils.expandColors(source, null);
    }

    int imageWidth = source.getWidth();
    int imageHeight = source.getHeight();
    // Tile sizes are capped at the image size, so a tile never exceeds the image.
    int tileWidth = Math.min(imageWidth, source.getTileWidth());
    int tileHeight = Math.min(imageHeight, source.getTileHeight());

    // Retiles when a tile has more than 512 * 512 pixels or its longer side is above 1024, since
    // 1024 * 256 equals the budget. A 2048 by 64 tile has only 131072 pixels but is retiled
    // because 2048 * 256 > 262144.
    if (tileWidth * tileHeight > MAX_TILE_PIXELS ||
        Math.max(tileWidth, tileHeight) * 256 > MAX_TILE_PIXELS) {

      Rectangle tileDimensions = computeTileRectangle(imageWidth, imageHeight, tileWidth, tileHeight, tileRect, destinationRect);

      // Retile the source when the tile size changes
      if (tileDimensions.width != tileWidth || tileDimensions.height != tileHeight) {
        source = new TiledRenderedImageSource(source, tileDimensions.width, tileDimensions.height);
      }
    }

    List<com.luciad.image.BandDescriptor> colorSpecs = spec.getDescriptor().getBands();

    // Read after any expansion or retiling. It can still be an index model, because colorModelFor
    // returns a single palette band's own model.
    ColorModel sourceColors = colorModelFor(spec, source);
    ColorModel destinationColors;
    SampleModel destinationSamples;
    // Palette input goes to one float band with no color model. Other color input gets a color
    // model and sample model built from the float band descriptors. Input without color gets only
    // the sample model.
    if (sourceColors instanceof IndexColorModel) {
      destinationColors = null;
      // Indexed input is mapped to a single float band
      destinationSamples = compatibleSampleModel(new PixelInterleavedSampleModel(DataBuffer.TYPE_FLOAT, 1, 1, 1, 1, new int[]{0}),
                                                 spec.getDescriptor().getWidth(), spec.getDescriptor().getHeight());
    } else if (sourceColors != null) {
      destinationColors = singleColorModelOf(spec);
      destinationSamples = sampleModelOf(spec);
    } else {
      destinationColors = null;
      destinationSamples = sampleModelOf(spec);
    }

    // Apply lookup
    ImageLayout layout = new ImageLayout(source);
    layout.setColorModel(destinationColors);
    layout.setSampleModel(destinationSamples);
    // The inverse mapper is built from the band descriptors, the source color model and the
    // source's own sample model.
    RenderedImage destinationImage = new LookupPointOpImage(source, layout,
                                                            new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
                                                            new InverseSampleMapper(colorSpecs, sourceColors, source.getSampleModel()));

    return destinationImage;
  }

  /**
   * Calculate the tile rect to use when doing tile-based processing of an image.
   *
   * @param imageWidth      Full image width.
   * @param imageHeight     Full image height.
   * @param tileWidth       Width of a tile in the image.
   * @param tileHeight      Height of a tile in the image.
   * @param windowRect      Desired view area to render.
   * @param destinationRect Current destination rectangle where the operation will be performed.
   * @return The tile rectangle in which to perform the tile-based operation.
   */
  private static Rectangle computeTileRectangle(int imageWidth, int imageHeight, int tileWidth, int tileHeight, Rectangle windowRect, Rectangle destinationRect) {

    // For tiles whose long side is at most about five times the short side, the image's tile size
    // is dropped in favour of 256 by 256.
    if (isNearlySquare(tileWidth, tileHeight)) {
      // Ignore the image tile size and use a standard size (256*256)
      return new Rectangle(256, 256);
    }

    // Take the image tile size, but cut it off at some maximum # of pixels.
    Rectangle result = ImageUtils.fitRectangleToPixelBudget(tileWidth, tileHeight, MAX_TILE_PIXELS);

    // Fall back to the window size when the capped tiles are too expensive for the window.
    if(ImageUtils.isTooExpensive(imageWidth, imageHeight, result.width, result.height, windowRect, FLOAT_SIZE_BYTES, 8*1024)) {
      // Repeats the choice with the window size, capped at the image size, used as the tile size.
      return computeTileRectangle(imageWidth, imageHeight, Math.min(windowRect.width, imageWidth), Math.min(windowRect.height, imageHeight), windowRect, destinationRect);
    }

    // Both destination dimensions being multiples of 256 also selects 256 by 256 tiles.
    if(destinationRect.width % 256 == 0 && destinationRect.height % 256 == 0) {
      return new Rectangle(256,256);
    }

    return result;
  }



  /**
   * Determine if a rectangle is "almost" square, using an integer ratio of the longest to the shortest side.
   *
   * @param tileWidth width of rect
   * @param tileHeight height of rect
   * @return true if that rectangle is not too stretched out on any side.
   */
  private static boolean isNearlySquare(int tileWidth, int tileHeight) {
    int absRatio = 5;
    // Uses integer division, so a ratio is rounded down before the comparison: 1280 by 256 gives 5
    // and counts as nearly square, while 1536 by 256 gives 6 and does not.
    return Math.max(tileWidth, tileHeight) / Math.min(tileWidth, tileHeight) <= absRatio;
  }

  /**
   * The forward mapper converts the rendered chain's samples into the target layout. With a target
   * model given, the color model is rebuilt for its transfer type and the model is resized to the
   * image. Without one, the layout comes from the band descriptors.
   */
  private RenderedImage mapSamples(com.luciad.image.Image image, RenderedImage sampleMappedImage, SampleModel sampleModel) {
    List<com.luciad.image.BandDescriptor> geoImageSources = image.getDescriptor().getBands();

    SampleModel sourceSamples = sampleMappedImage.getSampleModel();
    ColorModel sourceColors = colorModelFor(image, sampleMappedImage);
    ForwardSampleMapper mapper = new ForwardSampleMapper(geoImageSources, sourceColors, sourceSamples);
    ImageLayout layout = new ImageLayout(sampleMappedImage);
    if (sampleModel != null) {
      layout.setColorModel(adaptColorModel(sourceColors, sampleModel));
      // Resized to the whole image's width, with the height cut by limitRows.
      layout.setSampleModel(compatibleSampleModel(sampleModel, sampleMappedImage.getWidth(), sampleMappedImage.getHeight()));
    } else {
      layout.setColorModel(sourceColors);
      layout.setSampleModel(sampleModelFor(geoImageSources, sampleMappedImage.getWidth(), sampleMappedImage.getHeight()));
    }
    return new ScaledPointOpImage(
        sampleMappedImage,
        layout,
        new RenderingHints((Map) JAI.getDefaultInstance().getRenderingHints()),
        mapper);
  }

  private static ColorModel singleColorModelOf(com.luciad.image.Image image) {
    // Both helpers convert the bands to float descriptors first, so their color and sample models
    // use float data.
    return RasterSemantics.singleColorModel(ImageUtils.toFloatDescriptors(image.getDescriptor().getBands()));
  }

  private static SampleModel sampleModelOf(com.luciad.image.Image image) {
    return sampleModelFor(ImageUtils.toFloatDescriptors(image.getDescriptor().getBands()), image.getDescriptor().getWidth(), image.getDescriptor().getHeight());
  }

  private static SampleModel sampleModelFor(List<com.luciad.image.BandDescriptor> layers, int width, int height) {
    // The row count is limited by the band count so the model's sample count fits in an int.
    return RasterSemantics.createSampleModel(layers, width, limitRows(width, height, layers.size()));
  }

  private static SampleModel compatibleSampleModel(SampleModel sampleModel, int width, int height) {
    return sampleModel.createCompatibleSampleModel(width, limitRows(width, height, sampleModel.getNumBands()));
  }

  /**
   * Cuts the height so width * height and bands * width * height fit in an int, but never below
   * one row. For width 100000, height 50000 and 3 bands: the first step gives 21474 rows; then
   * 300000 > 2147483647 / 21474 = 100003, so the height becomes 2147483647 / 300000 = 7158.
   */
  private static int limitRows(int width, int height, int bands) {
    // Limit the height so that the sample count stays within the int range
    if ((long) width * height >= Integer.MAX_VALUE) {
      height = Math.max(1, Integer.MAX_VALUE / width);
    }
    if (bands * width > Integer.MAX_VALUE / height) {
      height = Math.max(1, Integer.MAX_VALUE / (width * bands));
    }
    return height;
  }

  /**
   * Takes the list of band descriptors and create a compatible scale and offset for those fields, so that their min/max
   * range is stretched between 0 and 1.
   *
   * @param bands        List of descriptors for each band.
   * @param colorModel   Mapping for integer values. Null if not. Used to identify raw indexed data.
   * @param sourceSample The sample model of the image.
   * @return [scale][offset] array.
   */
  private double[][] scaleOffsetsFor(List<com.luciad.image.BandDescriptor> bands, ColorModel colorModel, SampleModel sourceSample) {
    double[] scale = new double[bands.size()];
    double[] offset = new double[bands.size()];
    for (int i = 0; i < scale.length; i++) {
      // Takes each band's range from the descriptor that getBandIndex maps it to, so the order
      // follows the sample layout.
      com.luciad.image.BandDescriptor spec = bands.get(RasterSemantics.getBandIndex(bands, colorModel, sourceSample, i));
       double min = spec.getMinimum().doubleValue();
       double max = spec.getMaximum().doubleValue();
      // A range already equal to [0, 1] gets scale 1 and offset 0.
      if (min == 0 && max == 1) {
        scale[i] = 1;
        offset[i] = 0;
      } else {
        // Map from [min, max] to [0, 1]
        scale[i] = 1d / (max - min);
        // The offset holds the minimum itself, not its negative. For min 10 and max 20 the pair is
        // scale 0.1 and offset 10; for min -100 and max 100 it is 0.005 and -100.
        offset[i] = min;
      }
    }
    return new double[][]{scale, offset};
  }

  /**
   * Writes the tile's properties and pixels to a folder named after this class inside
   * java.io.tmpdir. Pixels are written as raw floats or, for plain unsigned-byte color images, as
   * a PNG.
   */
  private void dumpImage(com.luciad.image.Image image, Rectangle tileRect, String descriptor, RenderedImage renderedImage, boolean includeScaleOffsets) {
    ColorModel colors = RasterSemantics.colorModelOfSet(image);
    double[][] scaleOffsets = null;
    if (includeScaleOffsets) {
      List<com.luciad.image.BandDescriptor> geoImageSources = image.getDescriptor().getBands();

      SampleModel sourceSamples = renderedImage.getSampleModel();
      ColorModel sourceColors = colorModelFor(image, renderedImage);
      ForwardSampleMapper mapper = new ForwardSampleMapper(geoImageSources, sourceColors, sourceSamples);
      // The scales and offsets come from the same forward mapper that mapSamples would use for
      // this image.
      scaleOffsets = new double[][]{mapper.getScales(), mapper.getOffsets()};
    }

    try {
      File outputDir = new File(System.getProperty("java.io.tmpdir"), JaiImageEngine.class.getSimpleName());
      // The name joins the run, batch and incremented image counters as two-digit numbers,
      // followed by the descriptor text.
      String fileName = String.format("image%02d.%02d_%02d_%s", dumpRunCounter.get(), dumpBatchCounter.get(), dumpImageCounter.incrementAndGet(), descriptor);
      outputDir.mkdirs();
      ImageUtils.writeProperties(outputDir, fileName, image, tileRect, includeScaleOffsets, scaleOffsets);

      // The float path is taken when scale data is requested, the image has no color model, or its
      // first band is not unsigned bytes.
      if (includeScaleOffsets || colors == null || ((com.luciad.image.BandDescriptor) image.getDescriptor().getBands().get(0)).getDataType() != com.luciad.image.DataType.UNSIGNED_BYTE) {
        // Write the samples of the tile as floats
        int width = tileRect.width;
        int height = tileRect.height;
        int numBands = renderedImage.getSampleModel().getNumBands();
        // The translated child starts at 0,0, so the loops below can use tile-relative
        // coordinates.
        Raster raster = renderedImage.getData(tileRect).createTranslatedChild(0, 0);
        // Sized for every band of every pixel in the tile, filled row by row with each pixel's
        // bands together.
        FloatBuffer samples = FloatBuffer.allocate(width * height * numBands);
        for (int y = 0; y < height; y++) {
          for (int x = 0; x < width; x++) {
            for (int i = 0; i < numBands; i++) {
              samples.put(raster.getSampleFloat(x, y, i));
            }
          }
        }
        // The position is reset to 0 so the writer reads from the first sample.
        samples.rewind();
        ImageUtils.writeFloatBuffer(outputDir, fileName, width, height, numBands, scaleOffsets, samples);
      } else {
        // When the image covers more than the tile, it is cropped to the tile and moved to 0,0 so
        // the PNG holds only the tile.
        if (!tileRect.equals(new Rectangle(renderedImage.getMinX(), renderedImage.getMinY(), renderedImage.getWidth(), renderedImage.getHeight()))) {
          renderedImage = TranslateDescriptor.create(
              CropDescriptor.create(renderedImage, (float) tileRect.x, (float) tileRect.y, (float) tileRect.width, (float) tileRect.height, null),
              -(float) tileRect.x, -(float) tileRect.y,
              Interpolation.getInstance(Interpolation.INTERP_NEAREST), null);
        }
        ImageIO.write(renderedImage, "png", new File(outputDir, fileName));
      }
    } catch (Exception ex) {
      // Any failure while writing, including I/O errors, is rethrown as an unchecked exception.
      throw new RuntimeException(ex);
    }
  }

  static {
    // Make sure the JAI tile cache has at least the minimum capacity
    TileCache cache = JAI.getDefaultInstance().getTileCache();
    // Raises the shared JAI cache capacity only when it is below the minimum, so a larger setting
    // made elsewhere is kept.
    if (cache.getMemoryCapacity() < MIN_TILE_CACHE_BYTES) {
      cache.setMemoryCapacity(MIN_TILE_CACHE_BYTES);
    }

    // The one engine type that every instance returns.
    PURE_JAVA_ENGINE_TYPE = new JaiEngineDescriptor("Pure Java", false);

    cacheLock = new ReentrantLock();

    // All three dump counters start at zero.
    dumpRunCounter = new AtomicInteger();
    dumpImageCounter = new AtomicInteger();
    dumpBatchCounter = new AtomicInteger();
  }
}
