package com.luciad.internal.imaging.image.adapter.forward;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.ELcdLevelRelationship;
import com.luciad.internal.imaging.image.ALinMultilevelImageMosaic;
import com.luciad.internal.imaging.image.TLinMultilevelImage;
import com.luciad.internal.imaging.image.TLinMultilevelImageMosaic;
import com.luciad.internal.imaging.image.TLinSingleImageMosaic;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounded;

import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Provides a number of factory methods to create specialized hybrid adapters for rasters and rendered images.
 * </p>
 *
 */
public class TLinHybridImageFactory {

  // Suppress default constructor
  private TLinHybridImageFactory() {
  }

  /**
   * Unwraps the given raster until there is no ILinRasterWrapper unwrapping needed anymore.
   * @param aRaster the input raster to unwrap
   * @return the resulting raster.
   */
  public static ILcdRaster unWrapRaster(ILcdRaster aRaster) {
    ILcdRaster raster = aRaster;
    // Unwraps repeatedly so nested wrappers all reduce to the innermost raster that is not itself
    // a wrapper.
    while (raster instanceof ILinRasterWrapper) {
      raster = ((ILinRasterWrapper) raster).unWrapRaster();
    }
    return raster;
  }

  /**
   * <p>Wraps the given input raster as a basic image, possibly returning the raster itself, if it already is a suitable basic image.</p>
   *
   * <p>The resulting basic image will have the given properties.</p>
   *
   * @param aRaster         the input raster.
   * @param aModelReference the model reference of the resulting image, may be {@code null}
   * @param aSemantics      the band semantics of the resulting image.
   * @param aSamplingMode   the sampling mode of the resulting image.
   * @return the resulting image, will return the given raster as image, if it already is a suitable image.
   */
  public static ALcdBasicImage createHybridBasicImage(ILcdRaster aRaster, ILcdModelReference aModelReference,
                                                      List<ALcdBandSemantics> aSemantics, ELcdImageSamplingMode aSamplingMode) {
    // First, we check whether the given raster is already a basic image with the given properties, in which case we return this basic image
    if (aRaster instanceof ALcdBasicImage) {
      // An existing basic image is reused only when its reference, sampling mode and semantics all
      // match; otherwise it gets wrapped as any other raster.
      ALcdBasicImage image = (ALcdBasicImage) aRaster;
      boolean matches = matchesBasicImage(image, aModelReference, aSemantics, aSamplingMode);
      if (matches) {
        return image;
      }
    }
    return RasterWrapperImage.createFromRaster(aRaster, aModelReference, aSamplingMode, aSemantics);
  }

  /**
   * <p>Returns a hybrid BasicImage, which takes the properties from the given raster and rendered image.</p>
   *
   * @param aRaster        the raster backing up the image
   * @param aRenderedImage the rendered image backing up the image
   * @param aImageReference the model reference for the hybrid adapter
   * @param aSemantics the bandsemantics to use for the hybrid adapter
   * @param aSamplingMode the sampling mode
   * @return the hybrid adapter.
   */
  public static ALcdBasicImage createHybridBasicImage(ILcdRaster aRaster, RenderedImage aRenderedImage, ILcdModelReference aImageReference, List<ALcdBandSemantics> aSemantics, ELcdImageSamplingMode aSamplingMode) {
    return RasterWrapperImage.createFromRasterAndImage(aRaster, aRenderedImage, aImageReference, aSamplingMode, aSemantics);
  }

  /**
   * <p>Wraps the given multilevel raster as a multilevel image, if necessary.</p>
   *
   * <p>If the given raster already is a multilevel image with the given properties, it is returned as is.
   * Otherwise, each level is wrapped as a basic image and the levels are combined into a hybrid multilevel image.</p>
   *
   * @param aMultilevelRaster the raster to adapt
   * @param aLevelRelationship the relationship between the levels
   * @param aImageReference the model reference of the images, overriding the image reference of the raster. Can be null.
   * @param aSemantics the semantics for this image, overriding the semantics of the raster.
   * @param aSamplingMode the sampling mode for this image, overriding the sampling of the raster.
   * @return A multilevel image at each level with the given metadata at the same logical level.
   */
  public static ALcdMultilevelImage createHybridMultilevelImage(ILcdMultilevelRaster aMultilevelRaster, ELcdLevelRelationship aLevelRelationship, ILcdModelReference aImageReference, List<ALcdBandSemantics> aSemantics, ELcdImageSamplingMode aSamplingMode) {
    int rasterCount = aMultilevelRaster.getRasterCount();
    if (aMultilevelRaster instanceof ALcdMultilevelImage) {
      // we are already a multilevel image.
      ALcdMultilevelImage multilevelImage = (ALcdMultilevelImage) aMultilevelRaster;
      ALcdMultilevelImage.Configuration cfg = multilevelImage.getConfiguration();
      // A null reference matches only a configuration whose own reference is null; two non-null
      // references are compared with equals.
      if ((aImageReference != null ? aImageReference.equals(cfg.getImageReference()) :
           cfg.getImageReference() == null) &&
          cfg.getSemantics().equals(aSemantics) &&
          cfg.getNumberOfLevels() == rasterCount
          && matchesMultilevelImage(multilevelImage, aImageReference, aSemantics, aSamplingMode)) {
        return multilevelImage;
      }
    }

    ArrayList<ALcdBasicImage> levels = new ArrayList<ALcdBasicImage>(rasterCount);
    for (int i = 0; i < rasterCount; i++) {
      ILcdRaster raster = aMultilevelRaster.getRaster(i);
      // Every level receives the same reference, semantics and sampling mode, regardless of any
      // per-level values the raster has.
      levels.add(createHybridBasicImage(raster, aImageReference, aSemantics, aSamplingMode));
    }
    // The resulting multilevel image is wrapped together with the source raster so both views stay
    // available from one object.
    MultilevelRasterWrapper multilevelRasterWrapper = createHybridMultilevelImage(new TLinMultilevelImage(levels, aLevelRelationship), aMultilevelRaster);

    return multilevelRasterWrapper;
  }

  public static MultilevelRasterWrapper createHybridMultilevelImage(ALcdMultilevelImage aMultiLevelImage, ILcdMultilevelRaster aMultilevelRaster) {
    return new MultilevelRasterWrapper(aMultiLevelImage, aMultilevelRaster);
  }

  /**
   * Creates a hybrid image mosaic combining the given image mosaic and raster.
   * @param aImageMosaic the image mosaic
   * @param aRaster the raster
   * @return the hybrid adapter.
   */
  public static ALcdImageMosaic createHybridImageMosaic(ALcdImageMosaic aImageMosaic, ILcdRaster aRaster) {
    return new HybridImageMosaic(aRaster, aImageMosaic);
  }

  /**
   * Returns a hybrid image mosaic using the given raster.
   *
   * @param aRaster            the raster backing up the image mosaic
   * @param aMultiLevelImageMosaic the multilevel image mosaic this mosaic is a level of.
   * @param aLevel the level of this mosaic.
   * @param aSemantics  band semantics of the computed mosaic.
   * @param aSamplingMode the sampling mode of the resulting image mosaic.
   * @return the hybrid adapter.
   */
  public static ALcdImageMosaic createHybridImageMosaic(ILcdRaster aRaster,
                                                        ALinMultilevelImageMosaic aMultiLevelImageMosaic,
                                                        int aLevel,
                                                        List<ALcdBandSemantics> aSemantics,
                                                        ELcdImageSamplingMode aSamplingMode) {
    ALcdImageMosaic mosaic;
    // A raster with exactly one tile becomes a single-image mosaic; anything with more tiles is
    // adapted tile by tile.
    if (aRaster.getTileRowCount()==1 && aRaster.getTileColumnCount() == 1) {
      // The level takes its image reference from the multilevel mosaic it belongs to, not from the
      // raster.
      ALcdBasicImage basicImage = createHybridBasicImage(aRaster, aMultiLevelImageMosaic.getConfiguration().getImageReference(), aSemantics, aSamplingMode);
      mosaic = new TLinSingleImageMosaic(basicImage, aMultiLevelImageMosaic, aLevel);
    } else {
      mosaic = new RasterImageMosaic(aRaster,
                                     aMultiLevelImageMosaic, aLevel, aSamplingMode, aSemantics);
    }
    // The new mosaic is combined with the raster it was built from, so the result can still be
    // used as that raster.
    return createHybridImageMosaic(mosaic, aRaster);
  }

  /**
   * <p>Wraps the given raster as an image mosaic, if applicable.</p>
   *
   * <p>If the given raster already is an image mosaic with the given properties, it is returned as is.
   * Otherwise, an image mosaic based on the raster is created.</p>
   *
   * @param aRaster   the raster to adapt
   * @param aImageReference the model reference of the images, overriding the image reference of the raster. Can be null.
   * @param aSemantics the semantics for this image mosaic, overriding the semantics of the raster.
   * @param aSamplingMode the sampling mode for this image mosaic, overriding the sampling of the raster.
   * @return A image mosaic with given properties representing the original raster at the same logical level.
   */
  public static ALcdImageMosaic createHybridImageMosaic(ILcdRaster aRaster, ILcdModelReference aImageReference, List<ALcdBandSemantics> aSemantics,
                                                        ELcdImageSamplingMode aSamplingMode) {
    if (aRaster instanceof ALcdImageMosaic) {
      // we are already an image mosaic.
      ALcdImageMosaic mosaic = (ALcdImageMosaic) aRaster;
      // Reuse depends on image reference, sampling mode and semantics only; the tile layout is not
      // compared.
      if (matchesImageMosaic(mosaic, aImageReference, aSemantics, aSamplingMode)) {
        return mosaic;
      }
    }
    ALcdImageMosaic mosaic;
    if (aRaster.getTileRowCount()==1 && aRaster.getTileColumnCount() == 1) {
      mosaic = new TLinSingleImageMosaic(createHybridBasicImage(aRaster, aImageReference, aSemantics, aSamplingMode));
    } else {
      mosaic = new RasterImageMosaic(aRaster, aImageReference, aSamplingMode, aSemantics);
    }
    return createHybridImageMosaic(mosaic, aRaster);
  }

  public static ALcdMultilevelImageMosaic createHybridMultilevelImageMosaic(ALcdMultilevelImageMosaic aMultilevelImageMosaic, ILcdMultilevelRaster aMultilevelRaster) {
    return HybridMultilevelMosaicFactory.create(aMultilevelImageMosaic, aMultilevelRaster);
  }

  /**
   * <p>Wraps the given multilevel raster as a multilevel image mosaic, if applicable.</p>
   *
   * <p>If the given raster already is a multilevel image mosaic with the given properties, it is returned as is.
   * Otherwise, a hybrid multilevel image mosaic based on the raster is created.</p>
   *
   * @param aMultilevelRaster       the raster to adapt.
   * @param aLevelRelationship      the fixed level relationship.
   * @param aImageReference         the model reference of the images. Can be {@code null}.
   * @param aSemantics              the semantics for this image mosaic.
   * @param aSamplingMode           the sampling mode for this image mosaic.
   * @return a hybrid image mosaic, with given properties for each image tile.
   */
  public static ALcdMultilevelImageMosaic createHybridMultilevelImageMosaic(ILcdMultilevelRaster aMultilevelRaster,
                                                                            ELcdLevelRelationship aLevelRelationship,
                                                                            ILcdModelReference aImageReference,
                                                                            List<ALcdBandSemantics> aSemantics,
                                                                            ELcdImageSamplingMode aSamplingMode) {
    int rasterCount = aMultilevelRaster.getRasterCount();
    if (aMultilevelRaster instanceof ALcdMultilevelImageMosaic) {
      ALcdMultilevelImageMosaic mosaic = (ALcdMultilevelImageMosaic) aMultilevelRaster;
      // we are already a multilevel image mosaic.
      ALcdMultilevelImageMosaic.Configuration cfg = mosaic.getConfiguration();
      // Besides matching every level, the mosaic must have the same overall reference, semantics
      // and number of levels as the requested raster count.
      if ((aImageReference != null ? aImageReference.equals(cfg.getImageReference()) :
           cfg.getImageReference() == null) &&
          cfg.getSemantics().equals(aSemantics) &&
          cfg.getNumberOfLevels() == rasterCount &&
          matchesMultilevelImageMosaic(mosaic, aImageReference, aSemantics, aSamplingMode)) {
        return mosaic;
      }
    }
    // The sampling mode is checked for reuse and is also passed on when a new mosaic is built.
    return new HybridMultilevelImageMosaic(
        aMultilevelRaster, aLevelRelationship, aImageReference, aSamplingMode, aSemantics);
  }

  public static ELcdLevelRelationship guessRelationship(ILcdMultilevelRaster aMultilevelRaster) {
    ArrayList<ILcdRaster> rasters = new ArrayList<ILcdRaster>(aMultilevelRaster.getRasterCount());
    // Levels are gathered in raster index order so the list order matches the level numbering.
    for (int i = 0; i < aMultilevelRaster.getRasterCount(); i++) {
      rasters.add(aMultilevelRaster.getRaster(i));
    }
    return guessRelationship(rasters);
  }

  public static ELcdLevelRelationship guessRelationship(List<? extends ILcdBounded> aRasters) {
    // levels with identical bounds are overviews of each other
    if (TLinMultilevelImageMosaic.isAllSameBounds(aRasters)) {
      return ELcdLevelRelationship.OVERVIEW;
    } else {
      return ELcdLevelRelationship.STACK;
    }
  }

  /**
   * Semantics are compared with List.equals, so band order and element equality both count.
   */
  private static boolean matchesBasicImage(ALcdBasicImage aImage, ILcdModelReference aImageReference, List<ALcdBandSemantics> aSemantics, ELcdImageSamplingMode aSamplingMode) {
    boolean matches;
    ALcdBasicImage.Configuration cfg = aImage.getConfiguration();
    matches =
        ( aImageReference != null ? aImageReference.equals( cfg.getImageReference() ) : cfg.getImageReference() == null ) &&
        cfg.getSamplingMode() == aSamplingMode &&
        cfg.getSemantics().equals(aSemantics);
    return matches;
  }

  private static boolean matchesImageMosaic(ALcdImageMosaic aMosaic, ILcdModelReference aImageReference, List<ALcdBandSemantics> aSemantics, ELcdImageSamplingMode aSamplingMode) {
    boolean matches;
    ALcdImageMosaic.Configuration cfg = aMosaic.getConfiguration();
    matches =
        ( aImageReference != null ? aImageReference.equals( cfg.getImageReference() ) : cfg.getImageReference() == null ) &&
        cfg.getSamplingMode() == aSamplingMode && cfg.getSemantics().equals(aSemantics);
    return matches;
  }

  private static boolean matchesMultilevelImage(
      ALcdMultilevelImage aMultilevelImage, ILcdModelReference aImageReference, List<ALcdBandSemantics> aSemantics, ELcdImageSamplingMode aSamplingMode) {
    ALcdMultilevelImage.Configuration cfg = aMultilevelImage.getConfiguration();
    // Each level is checked on its own, so one mismatching level prevents reuse of the whole
    // image.
    for (int i = 0; i < cfg.getNumberOfLevels(); i++) {
      if (!matchesBasicImage(aMultilevelImage.getLevel(i), aImageReference, aSemantics,  aSamplingMode)) {
        return false;
      }
    }
    return true;
  }

  private static boolean matchesMultilevelImageMosaic(
      ALcdMultilevelImageMosaic aMosaic, ILcdModelReference aImageReference, List<ALcdBandSemantics> aSemantics, ELcdImageSamplingMode aSamplingMode) {
    ALcdMultilevelImageMosaic.Configuration cfg = aMosaic.getConfiguration();
    // Each level is compared with the same requested properties, so one mismatching level prevents
    // reuse of the whole mosaic.
    for (int i = 0; i < cfg.getNumberOfLevels(); i++) {
      if (!matchesImageMosaic(aMosaic.getLevel(i), aImageReference, aSemantics, aSamplingMode)) {
        return false;
      }
    }
    return true;
  }


}
