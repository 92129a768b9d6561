package com.luciad.internal.imaging.image.adapter.raster;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ImageLayout;
import com.luciad.imaging.ImageLevel;
import com.luciad.imaging.ImagePyramid;
import com.luciad.imaging.ImageSet;
import com.luciad.imaging.ImageSetConfiguration;
import com.luciad.imaging.LevelConfiguration;
import com.luciad.band.PixelDomain;
import com.luciad.imaging.PyramidConfiguration;
import com.luciad.imaging.SingleImage;
import com.luciad.imaging.SingleImageConfiguration;
import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.RasterModel;
import com.luciad.internal.imaging.image.ImageContext;
import com.luciad.internal.imaging.image.ImageLevelBase;
import com.luciad.internal.imaging.image.ImageListUtils;
import com.luciad.internal.imaging.image.ImageSetImpl;
import com.luciad.internal.imaging.image.ImageSource;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounded;

import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to adapt between raster-based and image-based models.
 */
public class RasterAdapters {

  private RasterAdapters() {
  }

  /**
   * Unwraps the given wrapper raster, bringing it back to its original type.
   * <p/>
   * If no wrapping happened, the given raster is returned.
   *
   * @param raster the wrapped raster.
   * @return the original raster.
   */
  public static RasterLevel unwrapRaster(RasterLevel raster) {
    // Follows the wrapper chain to its end; a raster that is not a wrapper, or null, is returned
    // unchanged.
    RasterLevel wrapped = raster;
    while (wrapped instanceof RasterWrapper) {
      RasterWrapper wrapper = (RasterWrapper) wrapped;
      wrapped = wrapper.getWrappedRaster();
    }
    return wrapped;
  }

  /**
   * Adapts the given {@link com.luciad.format.raster.RasterLevel} to an {@link com.luciad.imaging.ImageLevel}. If the raster is already an {@code ImageLevel} and has a
   * compatible configuration, it is returned.
   *
   * @param raster    the source raster.
   * @param reference the desired {@link ILcdModelReference} for the result.
   * @param semantics the {@link BandSemantics}for the result.
   * @param type      the desired {@link PixelDomain domain type} for the result.
   * @return the raster as an image level.
   */
  public static ImageLevel adaptRaster(RasterLevel raster,
                                       ILcdModelReference reference,
                                       List<ALcdBandSemantics> semantics,
                                       PixelDomain type) {
    // An existing image level is reused only when reference, domain and semantics all match;
    // otherwise a new adapter view is built around it.
    if (raster instanceof ImageLevel) {
      ImageLevel level = (ImageLevel) raster;
      if (matchesTiles(level, reference, semantics, type)) {
        return level;
      }
    }
    return RasterImageAdapter.fromRaster(raster, reference, type, semantics);
  }

  /**
   * Creates a mock-up {@link ImageLevel} by combining the given {@link RasterLevel} with the explicit image.
   */
  public static ImageLevel adaptRasterWithImage(RasterLevel raster,
                                                RenderedImage image,
                                                ILcdModelReference reference,
                                                List<ALcdBandSemantics> semantics,
                                                PixelDomain type) {
    return RasterImageAdapter.fromRasterAndImage(raster, image, reference, type, semantics);
  }

  /**
   * Adapts the given {@link RasterModel} to an {@link ImageSet}. If the raster model is already an {@link ImageSet} and has a compatible configuration, it is
   * returned. Otherwise, each level of the raster set is converted into an {@link ImageLevel} to create a new image set.
   *
   * @param model     the source raster model.
   * @param layout    the layout of the result ({@link ImageLayout#OVERVIEW overview} or {@link
   *                  ImageLayout#STACK stack}. Should match the raster set passed as {@code model}.
   * @param reference the desired {@link ILcdModelReference} for the result.
   * @param semantics the {@link BandSemantics}for the result.
   * @param type      the desired {@link PixelDomain domain type} for the result.
   * @return the raster model as an image set.
   */
  public static ImageSet adaptRasterSet(RasterModel model,
                                        ImageLayout layout,
                                        ILcdModelReference reference,
                                        List<ALcdBandSemantics> semantics,
                                        PixelDomain type) {
    int levels = model.size();
    // Reuse requires the whole set to match: reference, semantics, level count and every level's
    // configuration. Any mismatch rebuilds all levels.
    if (model instanceof ImageSet) {
      ImageSet set = (ImageSet) model;
      ImageSetConfiguration config = set.getConfiguration();
      if (((reference != null ? reference.equals(config.getReference()) : config.getReference() == null)) &&
          config.getSemantics().equals(semantics) &&
          config.getCount() == levels &&
          matchesSet(set, reference, semantics, type)) {
        return set;
      }
    }

    // Each level is adapted separately, so already-matching image levels are reused while the rest
    // get adapter views.
    List<ImageLevel> result = new ArrayList<ImageLevel>(levels);
    for (int level = 0; level < levels; level++) {
      RasterLevel raster = model.getLevel(level);
      result.add(adaptRaster(raster, reference, semantics, type));
    }

    ImageSet adapted = new ImageSetImpl(result, layout);
    // The new set is wrapped with the source model so it still answers raster model calls such as
    // size and getLevel.
    return wrapRasterSet(adapted, model);
  }

  /**
   * Creates an {@link ImageSet} which combines the given image set with a multi level raster. The raster is used as the data source, creation of new images
   * is delegated to the image set.
   *
   * @param imageSet  the source image set.
   * @param multiRase the multi level raster (must be of the same size as the image set).
   * @return a combined image set.
   */
  public static ImageSet wrapRasterSet(ImageSet imageSet, RasterModel multiRase) {
    return new ImageSetWrapper(imageSet, multiRase);
  }

  /**
   * Creates an {@link com.luciad.imaging.ImageLevel} which combines the given image and a raster level. The raster is used as the data source, creation of new
   * images is delegated to the given image.
   */
  public static SingleImage wrapImage(SingleImage base, RasterLevel rasterLevel) {
    return new SingleImageAdapter(rasterLevel, base);
  }

  /**
   * Creates an {@link ImageLevel} from the given {@link RasterLevel}.
   */
  public static SingleImage adaptLevel(RasterLevel level, ImageContext context, int series, List<ALcdBandSemantics> semantics, PixelDomain type) {
    ImageLevelBase result;
    // A single tile can be adapted directly; larger grids need a mosaic that stitches tiles
    // together.
    if (level.getTileRowCount() == 1 && level.getTileColumnCount() == 1) {
      // Single tile -> can use the tile as source image.
      result = new ImageSource(RasterAdapters.adaptRaster(
          level, context.getConfiguration().getReference(), semantics, type), context, series);
    } else {
      // Multiple tiles -> use mosaic
      result = new MosaicImage(level, context, series, type, semantics);
    }
    return wrapImage(result, level);
  }

  /**
   * Adapts the given {@link RasterLevel} to an {@link ImageLevel}, without having a source level around. If the raster is already an {@code ImageLevel} and
   * has a compatible configuration, it is returned.
   */
  public static SingleImage adaptSingle(RasterLevel raster,
                                        ILcdModelReference reference,
                                        List<ALcdBandSemantics> semantics,
                                        PixelDomain type) {

    // Returns the raster itself when it is already a single image with a matching reference,
    // domain and semantics.
    if (raster instanceof SingleImage) {
      SingleImage level = (SingleImage) raster;
      if (matchesSingle(level, reference, semantics, type)) {
        return level;
      }
    }

    ImageLevelBase result;
    if (raster.getTileRowCount() == 1 && raster.getTileColumnCount() == 1) {
      // Single tile -> can use the tile as source image.
      result = new ImageSource(RasterAdapters.adaptRaster(raster, reference, semantics, type));
    } else {
      // Multiple tiles -> use mosaic
      result = new MosaicImage(raster, reference, type, semantics);
    }
    return wrapImage(result, raster);
  }

  /**
   * Creates an {@link ImagePyramid} which combines the given {@link ImagePyramid} with a multi level raster. The raster is used as the data source,
   * creation of new images is delegated to the pyramid.
   */
  public static ImagePyramid wrapPyramid(ImagePyramid pyramid, RasterModel model) {
    return PyramidWrapper.wrap(pyramid, model);
  }

  /**
   * Adapts the given {@link RasterModel} to an {@link ImagePyramid}. If the raster model is already an {@link ImagePyramid} and has a compatible
   * configuration, it is returned.
   *
   * @param model     the source raster model.
   * @param layout    the layout of the result ({@link ImageLayout#OVERVIEW overview} or {@link
   *                  ImageLayout#STACK stack}. Should match the model specified in {@code model}.
   * @param reference the desired {@link ILcdModelReference} for the result.
   * @param semantics the {@link BandSemantics}for the result.
   * @param type      the desired {@link PixelDomain domain type} for the result.
   * @return the raster model as an image set.
   * @see #adaptRasterSet(RasterModel, ImageLayout, ILcdModelReference, java.util.List,
   *      com.luciad.band.PixelDomain)
   */
  public static ImagePyramid adaptPyramid(RasterModel model,
                                          ImageLayout layout,
                                          ILcdModelReference reference,
                                          List<ALcdBandSemantics> semantics,
                                          PixelDomain type) {
    int levels = model.size();
    if (model instanceof ImagePyramid) {
      ImagePyramid set = (ImagePyramid) model;
      PyramidConfiguration config = set.getConfiguration();
      // Same reuse rule as for image sets: reference, semantics, level count and each level must
      // match.
      if (((reference != null ? reference.equals(config.getReference()) : config.getReference() == null)) &&
          config.getSemantics().equals(semantics) &&
          config.getCount() == levels &&
          matchesPyramid(set, reference, semantics, type)) {
        return set;
      }
    }
    // The adapter receives no pixel domain, so the type argument only affects the reuse check
    // above.
    return new PyramidAdapter(model, layout, reference, semantics);
  }

  /**
   * Derives the {@link ImageLayout type} of an {@link ImageSet} or {@link ImagePyramid} from the given {@link RasterModel}.
   */
  public static ImageLayout deriveType(RasterModel model) {
    // Collects the levels so the layout can be judged from their bounds.
    List<RasterLevel> list = new ArrayList<RasterLevel>(model.size());
    for (int i = 0, size = model.size(); i < size; i++) {
      list.add(model.getLevel(i));
    }
    return deriveLayout(list);
  }

  public static ImageLayout deriveLayout(List<? extends ILcdBounded> levels) {
    // Levels forming an overview list give OVERVIEW; anything else, including an empty list, is
    // treated as a STACK.
    if (ImageListUtils.isOverviewList(levels)) {
      return ImageLayout.OVERVIEW;
    } else {
      return ImageLayout.STACK;
    }
  }

  /**
   * Returns {@code true} when the given image tiles match the reference, semantics and domain.
   */
  private static boolean matchesTiles(ImageLevel img, ILcdModelReference reference,
                                      List<ALcdBandSemantics> semantics, PixelDomain type) {
    LevelConfiguration config = img.getConfiguration();
    // A null reference matches only a configuration whose reference is also null; the domain is
    // compared by identity.
    return ((reference != null ? reference.equals(config.getReference()) : config.getReference() == null)) &&
           config.getDomain() == type &&
           config.getSemantics().equals(semantics);
  }

  /**
   * Returns {@code true} when the given image matches the reference, semantics and domain.
   */
  private static boolean matchesSingle(SingleImage img, ILcdModelReference reference,
                                       List<ALcdBandSemantics> semantics, PixelDomain type) {
    SingleImageConfiguration config = img.getConfiguration();
    return ((reference != null ? reference.equals(config.getReference()) : config.getReference() == null)) &&
           config.getDomain() == type &&
           config.getSemantics().equals(semantics);
  }

  /**
   * Returns {@code true} when the given set matches the reference, semantics and domain.
   */
  private static boolean matchesSet(ImageSet set, ILcdModelReference reference,
                                    List<ALcdBandSemantics> semantics, PixelDomain type) {
    ImageSetConfiguration config = set.getConfiguration();
    // An empty set passes trivially; the callers also require equal level counts.
    for (int i = 0; i < config.getCount(); i++) {
      if (!matchesTiles(set.getImage(i), reference, semantics, type)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns {@code true} when the given pyramid matches the reference, semantics and domain.
   */
  private static boolean matchesPyramid(ImagePyramid pyramid, ILcdModelReference reference,
                                        List<ALcdBandSemantics> semantics, PixelDomain type) {
    PyramidConfiguration config = pyramid.getConfiguration();
    for (int i = 0; i < config.getCount(); i++) {
      if (!matchesTiles(pyramid.getLevel(i), reference, semantics, type)) {
        return false;
      }
    }
    return true;
  }
}
