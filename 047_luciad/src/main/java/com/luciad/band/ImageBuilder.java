package com.luciad.band;

import com.luciad.internal.imaging.image.AwtImage;
import com.luciad.internal.imaging.image.FilteredImage;
import com.luciad.internal.imaging.image.MosaicTileImage;
import com.luciad.internal.imaging.image.MultiLevelImage;
import com.luciad.internal.imaging.image.adapter.raster.CachedTileSource;
import com.luciad.internal.imaging.image.adapter.raster.RenderedImageSource;
import com.luciad.internal.imaging.support.GridCacheTile;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * An {@code ImageBuilder} creates basic images from rendered images or from existing basic images.
 * <p>
 * New images can be created from other basic images by overriding some properties, for example, the image bounds.
 * <p>
 * Despite its name, an {@code ImageBuilder} also creates multi-level images, see {@link #buildMultiLevel()}.
 */
public class ImageBuilder {
  /**
   * Exactly one of these two lists may be non-empty when building. build() also needs it to hold a
   * single entry.
   */
  private List<RenderedImage> renderedImages = new ArrayList<>();
  private List<BasicImage> basicImages = new ArrayList<>();

  private ILcdBounds bounds;
  /**
   * Tells "reference explicitly set to null" apart from "never set". Only the first replaces the
   * source image's reference with null.
   */
  private boolean referenceSet;
  private ILcdModelReference modelReference;
  private List<? extends BandSemantics> semantics;
  private PixelDomain samplingMode;
  private ImageKind levelRelationship;

  private ImageBuilder() {
  }

  /**
   * Creates an instance of the {@code ImageBuilder}.
   *
   * @return A new image builder instance.
   */
  public static ImageBuilder create() {
    return new ImageBuilder();
  }

  /**
   * Builds an instance of {@code BasicImage} from this {@code ImageBuilder}.
   *
   * @return The created instance.
   * @throws IllegalStateException When no source image, more than one source image, or both rendered and basic
   *                               images were added, or when the properties cannot be overridden on the source image.
   */
  public BasicImage build() throws IllegalStateException {
    validate(false);
    // validate() has guaranteed exactly one source, so index 0 is the only image.
    if (!renderedImages.isEmpty()) {
      return wrapRenderedImage(renderedImages.get(0));
    } else {
      return applyOverrides(basicImages.get(0));
    }
  }

  /**
   * Unset properties fall back to the source image's own configuration. If nothing differs from
   * it, the same instance is returned and no wrapper is made.
   */
  private BasicImage applyOverrides(BasicImage basicImage) {
    ImageConfiguration2 old = basicImage.configuration();
    ILcdBounds b = bounds != null ? bounds : old.getBounds();
    ILcdModelReference mr = referenceSet ? modelReference : old.getModelReference();
    PixelDomain sm = samplingMode != null ? samplingMode : old.samplingMode();
    List<? extends BandSemantics> s = semantics != null ? semantics : old.getSemantics();
    if (b.equals(old.getBounds())
        && (mr == null ? old.getModelReference() == null : mr.equals(old.getModelReference()))
        && sm == old.samplingMode()
        && s.equals(old.getSemantics())) {
      return basicImage;
    }
    return overrideImage(basicImage, old, b, mr, sm, s);
  }

  /**
   * Only AwtImage configurations can be overridden, and only when the new semantics fit its
   * rendered image. The original width and height are kept. Every other kind throws.
   */
  private static BasicImage overrideImage(BasicImage in, ImageConfiguration2 old, ILcdBounds b,
                                          ILcdModelReference mr, PixelDomain sm, List<? extends BandSemantics> s) {
    if (in instanceof AwtImage) {
      AwtImage image = (AwtImage) in;
      if (AwtImage.semanticsMatch(s, image.getRenderedImage())) {
        return new AwtImage(mr, b, sm, image.getRenderedImage(), old.getWidth(), old.getHeight(), s);
      } else {
        throw new IllegalStateException("Cannot override semantics of image with specified semantics, they are incompatible: " +
                                        "original semantics=" + image.configuration().getSemantics() + ", specified semantics=" + s);
      }
    } else if (in instanceof MosaicTileImage) {
      throw new IllegalStateException("Cannot override image configuration for a mosaic's tile: " + in);
    } else if (in instanceof FilteredImage) {
      throw new IllegalStateException("Cannot override image configuration for an image on which operators are applied: " + in);
    } else {
      throw new IllegalStateException("Cannot override image configuration: " + in);
    }
  }

  private BasicImage wrapRenderedImage(RenderedImage image) {
    if (semantics == null) {
      // The sampling mode defaults to AREA. Without explicit semantics the AwtImage constructor
      // without semantics is used, and bounds and reference are passed through even if null.
      return new AwtImage(modelReference, bounds, samplingMode == null ? PixelDomain.AREA : samplingMode, image);
    }
    return new AwtImage(modelReference, bounds, samplingMode == null ? PixelDomain.AREA : samplingMode, image, semantics);
  }

  /**
   * Builds an instance of {@code ImageStack} from this {@code ImageBuilder}.
   *
   * @return The created instance.
   * @throws IllegalStateException When no source image was added, both rendered and basic images were added,
   *                               or the level relationship was not set.
   */
  public ImageStack buildMultiLevel() throws IllegalStateException {
    validate(true);
    List<BasicImage> levels;
    // Each level gets the same bounds, reference, sampling mode and semantics overrides. Level
    // order follows the order in which images were added.
    if (renderedImages.size() > 0) {
      levels = new ArrayList<>(renderedImages.size());
      for (RenderedImage image : renderedImages) {
        levels.add(wrapRenderedImage(image));
      }
    } else {
      levels = new ArrayList<>(basicImages.size());
      for (BasicImage basicImage : basicImages) {
        levels.add(applyOverrides(basicImage));
      }
    }
    return new MultiLevelImage(levels, levelRelationship);
  }

  private void validate(boolean isMultiLevel) throws IllegalStateException {
    // Mixing is checked before emptiness, so a builder holding both kinds reports the mix rather
    // than a missing source.
    if (renderedImages.size() > 0 && basicImages.size() > 0) {
      throw new IllegalStateException("Can't combine RenderedImage and ALcdBasicImage");
    }
    if (renderedImages.size() == 0 && basicImages.size() == 0) {
      throw new IllegalStateException("No source images have been defined");
    }
    if (isMultiLevel && levelRelationship == null) {
      throw new IllegalStateException("Level relationship needs to be set for multi-level images");
    }
    if (!isMultiLevel && (basicImages.size() > 1 || renderedImages.size() > 1)) {
      throw new IllegalStateException("Can't create a basic image from multiple input images");
    }
  }

  /**
   * Adds a rendered image to this builder and automatically determines whether a defensive cached copy of this image
   * should be made. To choose this explicitly, call {@link #addRenderedImageWithConversion(RenderedImage, boolean)}.
   *
   * @param image The image to add to this builder.
   * @return This builder to allow method chaining.
   */
  public ImageBuilder addRenderedImage(RenderedImage image) {
    // These kinds are added as-is. Any other RenderedImage is wrapped in a RenderedImageSource
    // copy.
    final boolean isExclusivelyOwned =
            image instanceof BufferedImage ||
            image instanceof CachedTileSource ||
            image instanceof GridCacheTile;
    boolean copyImage =
            !isExclusivelyOwned;
    return addRenderedImageWithConversion(image, copyImage);
  }

  /**
   * Adds a rendered image to this builder.
   *
   * @param image The image to add to this builder.
   * @param copyImage If the image should be copied defensively.
   * @return This builder to allow method chaining.
   */
  public ImageBuilder addRenderedImageWithConversion(RenderedImage image, boolean copyImage) {
    // A null image is ignored rather than rejected.
    if (image != null) {
      if (copyImage) {
        renderedImages.add(new RenderedImageSource(image));
      } else {
        renderedImages.add(image);
      }
    }
    return this;
  }

  /**
   * Adds a basic image to this builder.
   *
   * @param image The image to add to this builder.
   * @return This builder to allow method chaining.
   */
  public ImageBuilder addBasicImage(BasicImage image) {
    if (image != null) {
      this.basicImages.add(image);
    }
    return this;
  }

  /**
   * Adds basic images to this builder.
   *
   * @param images The images to add to this builder.
   * @return This builder to allow method chaining.
   */
  public ImageBuilder addBasicImages(List<BasicImage> images) {
    // Unlike addBasicImage, null entries in the list are kept.
    this.basicImages.addAll(images);
    return this;
  }

  /**
   * Sets the bounds of the image to create.
   *
   * @param bounds The bounds of the image to create.
   * @return This builder to allow method chaining.
   */
  public ImageBuilder setBounds(ILcdBounds bounds) {
    this.bounds = bounds;
    return this;
  }

  /**
   * Sets the model reference of the image to create.
   *
   * @param reference The model reference of the image to create.
   * @return This builder to allow method chaining.
   */
  public ImageBuilder setModelReference(ILcdModelReference reference) {
    this.referenceSet = true;
    this.modelReference = reference;
    return this;
  }

  /**
   * Sets the {@link BandSemantics} of the created image.
   *
   * @param semantics Semantics to associate with the image bands. There should be one set of semantics for
   *                  each band of the image
   * @return This builder to allow method chaining.
   */
  public ImageBuilder setSemantics(List<? extends BandSemantics> semantics) {
    this.semantics = semantics;
    return this;
  }

  /**
   * Sets the sampling mode of the image to create.
   *
   * @param samplingMode The sampling mode that defines the image's bounds.
   * @return This builder to allow method chaining.
   */
  public ImageBuilder setSamplingMode(PixelDomain samplingMode) {
    this.samplingMode = samplingMode;
    return this;
  }

  /**
   * Sets the level relationship for a multi-level image.
   *
   * @param levelRelationship The level relationship for a multi-level image.
   * @return This builder to allow method chaining.
   */
  public ImageBuilder setLevelRelationship(ImageKind levelRelationship) {
    this.levelRelationship = levelRelationship;
    return this;
  }
}
