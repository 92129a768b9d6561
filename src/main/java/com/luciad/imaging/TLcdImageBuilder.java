package com.luciad.imaging;

import com.luciad.internal.imaging.image.TLinAWTImage;
import com.luciad.internal.imaging.image.TLinFilteredImage;
import com.luciad.internal.imaging.image.TLinMosaicTileImage;
import com.luciad.internal.imaging.image.TLinMultilevelImage;
import com.luciad.internal.imaging.image.adapter.forward.TLinCachedRenderedImageWrapper;
import com.luciad.internal.imaging.image.adapter.forward.CacheBackedImage;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * <p> Builder for creating images with various configuration parameters. </p>
 *
 * <p>
 * Used like this:<br> <code>
 * ALcdBasicImage image = TLcdImageBuilder.newBuilder().image(renderedImage).bounds(bounds).semantics(semantics).buildBasicImage();
 * </code>
 * </p>
 *
 * <p>It is also possible to provide/override some properties on existing images, for example:<br>
 * <code>
 * ALcdBasicImage image = ...;<br>
 * ALcdBasicImage copy = TLcdImageBuilder.newBuilder().image(image).semantics(moreSemantics).buildBasicImage();
 * </code>
 * In this case, the builder will return the source <code>image</code> if no property is changed by the builder.
 * </p>
 */
public class TLcdImageBuilder {

  /**
   * Rendered and basic sources are mutually exclusive; validate rejects a builder holding both.
   */
  private List<RenderedImage> renderedImages = new ArrayList<RenderedImage>();
  private List<ALcdBasicImage> basicImages = new ArrayList<ALcdBasicImage>();
  private ILcdBounds fBounds;

  /**
   * Separate flag so that explicitly setting a null image reference still overrides the source
   * image's reference.
   */
  private boolean imageReferenceSet;
  private ILcdModelReference modelReference;
  private List<ALcdBandSemantics> semanticList;
  private ELcdImageSamplingMode fSamplingMode;
  private ELcdLevelRelationship levelRelationship;

  private TLcdImageBuilder() {
  }

  /**
   * Creates a new instance of <code>TLcdImageBuilder</code>. Takes care of caching by default.
   *
   * @return a new builder.
   */
  public static TLcdImageBuilder newBuilder() {
    return new TLcdImageBuilder();
  }

  /**
   * Builds a basic image.
   *
   * @return the new image
   * @throws IllegalStateException When for instance more than one or no images are present
   */
  public ALcdBasicImage buildBasicImage() throws IllegalStateException {
    // Guarantees exactly one source list is non-empty and holds a single image, so get(0) below
    // cannot fail.
    validate(false);

    if (!renderedImages.isEmpty()) {
      return createImage(renderedImages.get(0));
    } else {
      ALcdBasicImage basicImage = basicImages.get(0);
      return withOverrides(basicImage);
    }
  }

  /**
   * Unset properties fall back to the source image's configuration; if nothing differs the source
   * image itself is returned, not a copy.
   */
  private ALcdBasicImage withOverrides(ALcdBasicImage aBasicImage) {
    ALcdBasicImage.Configuration cfg = aBasicImage.getConfiguration();
    ILcdBounds bounds = fBounds != null ? fBounds : cfg.getBounds();
    ILcdModelReference imageReference = imageReferenceSet ? modelReference : cfg.getImageReference();
    ELcdImageSamplingMode samplingMode = fSamplingMode != null ? fSamplingMode : cfg.getSamplingMode();
    List<ALcdBandSemantics> semantics = semanticList != null ? semanticList : cfg.getSemantics();
    // A null bounds from the source configuration throws here, since bounds is dereferenced
    // directly.
    if (bounds.equals(cfg.getBounds()) &&
        (imageReference == null ?
         cfg.getImageReference() == null :
         imageReference.equals(cfg.getImageReference())) &&
        samplingMode == cfg.getSamplingMode() &&
        semantics.equals(cfg.getSemantics())) {
      return aBasicImage;
    } else {
      return overrideImage(aBasicImage, cfg, bounds, imageReference, samplingMode, semantics);
    }
  }

  private static ALcdBasicImage overrideImage(ALcdBasicImage aBasicImage,
                                              ALcdBasicImage.Configuration aCfg,
                                              ILcdBounds aBounds,
                                              ILcdModelReference aImageReference,
                                              ELcdImageSamplingMode aSamplingMode,
                                              List<ALcdBandSemantics> aSemantics) {
    // Only AWT-backed images can be rebuilt with new properties; mosaic tiles, filtered images and
    // other types always throw.
    if (aBasicImage instanceof TLinAWTImage) {
      TLinAWTImage awtImage = (TLinAWTImage) aBasicImage;
      // The AWT image is reused with the new semantics only if they fit its raster; otherwise the
      // override is refused.
      if (TLinAWTImage.compatibleSemantics(aSemantics, awtImage.getRenderedImage())) {
        return new TLinAWTImage(aImageReference, aBounds, aSamplingMode, awtImage.getRenderedImage(), aCfg.getWidth(), aCfg.getHeight(), aSemantics);
      } else {
        throw new IllegalStateException("Cannot override semantics of image with specified semantics, they are incompatible: original semantics=" +
                                        awtImage.getConfiguration().getSemantics() +
                                        ", specified semantics=" + aSemantics);
      }
    } else if (aBasicImage instanceof TLinMosaicTileImage) {
      throw new IllegalStateException("Cannot override image configuration for a mosaic's tile: " + aBasicImage);

    } else if (aBasicImage instanceof TLinFilteredImage) {
      throw new IllegalStateException("Cannot override image configuration for an image on which operators are applied: " + aBasicImage);
    } else {
      throw new IllegalStateException("Cannot override image configuration: " + aBasicImage);
    }
  }

  private ALcdBasicImage createImage(RenderedImage aRenderedImage) {
    if (semanticList == null) {
      // AREA is the default sampling mode when none was set; bounds and reference are passed as
      // set, possibly null.
      return new TLinAWTImage(modelReference, fBounds, fSamplingMode == null ? ELcdImageSamplingMode.AREA : fSamplingMode, aRenderedImage);
    } else {
      return new TLinAWTImage(modelReference, fBounds, fSamplingMode == null ? ELcdImageSamplingMode.AREA : fSamplingMode, aRenderedImage, semanticList);
    }
  }

  /**
   * Builds a multi-level image.
   *
   * @return the new multilevel image.
   * @throws IllegalStateException When for instance no images are present, or no level relationship was set
   */
  public ALcdMultilevelImage buildMultilevelImage() throws IllegalStateException {
    validate(true);
    List<ALcdBasicImage> images;
    // Each level gets the same bounds, reference, sampling and semantics overrides, applied in the
    // order the images were added.
    if (renderedImages.size() > 0) {
      images = new ArrayList<ALcdBasicImage>(renderedImages.size());
      for (RenderedImage ri : renderedImages) {
        images.add(createImage(ri));
      }
    } else {
      images = new ArrayList<ALcdBasicImage>(basicImages.size());
      for (ALcdBasicImage bi : basicImages) {
        images.add(withOverrides(bi));
      }
    }
    return new TLinMultilevelImage(images, levelRelationship);
  }

  private void validate(boolean aMultilevel) throws IllegalStateException {
    // Mixing source kinds is checked first, so it is reported even when other settings are also
    // missing.
    if (renderedImages.size() > 0 && basicImages.size() > 0) {
      throw new IllegalStateException("Can't combine RenderedImage and ALcdBasicImage");
    }
    if (renderedImages.size() == 0 && basicImages.size() == 0) {
      throw new IllegalStateException("No source images have been defined");
    }
    if (aMultilevel && levelRelationship == null) {
      throw new IllegalStateException("Level relationship needs to be set for multi-level images");
    }
    if (!aMultilevel && (basicImages.size() > 1 || renderedImages.size() > 1)) {
      throw new IllegalStateException("Can't create a basic image from multiple input images");
    }
  }

  /**
   * Adds a rendered image.<br>
   * Image is cached if it is neither a BufferedImage nor an already cache-backed image.
   *
   * @param aRenderedImage The rendered image
   * @return this
   */
  public TLcdImageBuilder image(RenderedImage aRenderedImage) {
    // BufferedImage is already in memory and CacheBackedImage already caches, so wrapping either
    // would only add a second cache layer.
    boolean cacheTiles = !(aRenderedImage instanceof BufferedImage) && !(aRenderedImage instanceof CacheBackedImage);
    image(aRenderedImage, cacheTiles);
    return this;
  }

  /**
   * Adds a rendered image.
   *
   * @param aRenderedImage The rendered image
   * @param aCacheTiles    if true the image is cached
   * @return this
   */
  public TLcdImageBuilder image(RenderedImage aRenderedImage, boolean aCacheTiles) {
    // Null images are silently ignored, which surfaces later as "No source images" from validate.
    if (aRenderedImage != null) {
    if (aCacheTiles) {
      renderedImages.add(new TLinCachedRenderedImageWrapper(aRenderedImage));
    } else {
      renderedImages.add(aRenderedImage);
    }}
    return this;
  }

  /**
   * Adds a basic image.
   *
   * @param aBasicImage The basic image
   * @return this
   */
  public TLcdImageBuilder image(ALcdBasicImage aBasicImage) {
    if (aBasicImage != null) {
      basicImages.add(aBasicImage);
    }
    return this;
  }

  /**
   * Adds basic images.
   *
   * @param aBasicImages list of basic images
   * @return this
   */
  public TLcdImageBuilder images(List<ALcdBasicImage> aBasicImages) {
    // Unlike image(ALcdBasicImage), null entries in the list are added as-is.
    basicImages.addAll(aBasicImages);
    return this;
  }

  /**
   * Specifies the bounds of the image
   *
   * @param aBounds the bounds
   * @return this
   */
  public TLcdImageBuilder bounds(ILcdBounds aBounds) {
    fBounds = aBounds;
    return this;
  }

  /**
   * Specifies the image reference of the image
   *
   * @param aImageReference the image reference
   * @return this
   */
  public TLcdImageBuilder imageReference(ILcdModelReference aImageReference) {
    // Marks the reference as explicitly set, even to null, for withOverrides.
    imageReferenceSet = true;
    this.modelReference = aImageReference;
    return this;
  }

  /**
   * Specifies the semantics of the image
   *
   * @param aSemantics semantics for each band in the raster
   * @return this
   */
  public TLcdImageBuilder semantics(List<ALcdBandSemantics> aSemantics) {
    semanticList = aSemantics;
    return this;
  }

  /**
   * Specifies the sampling mode of the image (default is AREA)
   *
   * @param aSamplingMode the sampling mode
   * @return this
   */
  public TLcdImageBuilder samplingMode(ELcdImageSamplingMode aSamplingMode) {
    fSamplingMode = aSamplingMode;
    return this;
  }

  /**
   * Specifies how the images relate to each other in terms of levels.
   *
   * @param aLevelRelationship level relationship
   * @return this
   */
  public TLcdImageBuilder levelRelationship(ELcdLevelRelationship aLevelRelationship) {
    levelRelationship = aLevelRelationship;
    return this;
  }
}
