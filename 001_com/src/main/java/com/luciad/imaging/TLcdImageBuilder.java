package com.luciad.imaging;

import com.luciad.internal.imaging.image.TLinAWTImage;
import com.luciad.internal.imaging.image.TLinFilteredImage;
import com.luciad.internal.imaging.image.TLinMosaicTileImage;
import com.luciad.internal.imaging.image.adapter.forward.RenderedImageAdapter;
import com.luciad.internal.imaging.image.adapter.forward.TLinCachedRenderedImageWrapper;
import com.luciad.internal.imaging.util.TLinAWTRasterRenderedImage;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Builder for building a new {@link ALcdBasicImage}.
 * Once all the required parameters are set, {@link #buildBasicImage()} is called to create a {@link ALcdBasicImage}.</p>
 */

public class TLcdImageBuilder {

  /**
   * Only one of renderedImages and basicImages may be filled, and it may hold only one image for
   * buildBasicImage(); checkState enforces both.
   */
  private List<RenderedImage> renderedImages = new ArrayList<RenderedImage>();

  private List<ALcdBasicImage> basicImages = new ArrayList<ALcdBasicImage>();
  private ILcdBounds fBounds;
  /**
   * Tracks whether imageReference() was called at all, so an explicit null can override a non-null
   * reference of a source image.
   */
  private boolean imageReferenceSet;
  private ILcdModelReference imageReference;
  private List<? extends ALcdBandSemantics> semantics;
  private ELcdImageSamplingMode fSamplingMode;
  private ELcdLevelRelationship levelRelationship;

  private TLcdImageBuilder() {
    // clients must call the static newBuilder() creation method
  }

  /**
   * Returns a new builder instance.
   */
  public static TLcdImageBuilder newBuilder() {
    return new TLcdImageBuilder();
  }

  /**
   * Builds and returns a new {@link ALcdBasicImage} that implements the configuration that has been set on the builder.
   *
   * @return an {@link ALcdBasicImage} instance that implements the configuration of the builder object.
   * @throws IllegalStateException when no source image or more than one source image has been set, or when the
   *                               configuration of the source image cannot be overridden with the specified settings.
   */
  public ALcdBasicImage buildBasicImage() throws IllegalStateException {
    // Sanity checks
    checkState(false);
    // checkState has already ensured exactly one source image, so index 0 is always present in
    // whichever list is not empty.
    if (!renderedImages.isEmpty()) {
      return createBasicImageFromRendered(renderedImages.get(0));
    } else {
      return applyConfiguration(basicImages.get(0));
    }
  }

  private ALcdBasicImage applyConfiguration(ALcdBasicImage aBasicImage) {
    ALcdBasicImage.Configuration cfg = aBasicImage.getConfiguration();
    final ILcdBounds bounds = fBounds != null ? fBounds : cfg.getBounds();
    final ILcdModelReference resolvedImageReference = imageReferenceSet ? imageReference : cfg.getImageReference();
    final ELcdImageSamplingMode samplingMode = fSamplingMode != null ? fSamplingMode : cfg.getSamplingMode();
    final List<? extends ALcdBandSemantics> resolvedSemantics = semantics != null ? semantics : cfg.getSemantics();

    // If every resolved value matches the source configuration, the source image is returned
    // unchanged instead of a new wrapper being built. Image references are compared null-safely;
    // sampling mode is compared by identity, as it is an enum.
    if (bounds.equals(cfg.getBounds())
        && (resolvedImageReference == null ? cfg.getImageReference() == null : resolvedImageReference.equals(cfg.getImageReference()))
        && samplingMode == cfg.getSamplingMode()
        && resolvedSemantics.equals(cfg.getSemantics())) {
      // No settings were changed, just return the same.
      return aBasicImage;
    }

    // Reached only when at least one setting differs, so an image type that cannot be reconfigured
    // fails only when something actually changes.
    return overrideImageConfiguration(aBasicImage, cfg, bounds, resolvedImageReference, samplingMode, resolvedSemantics);
  }

  private static ALcdBasicImage overrideImageConfiguration(ALcdBasicImage aBasicImage, ALcdBasicImage.Configuration aCfg, ILcdBounds aBounds, ILcdModelReference aImageReference, ELcdImageSamplingMode aSamplingMode, List<? extends ALcdBandSemantics> aSemantics) {
    // Only AWT-backed images can be rebuilt with new settings; they keep the original rendered
    // image and its pixel width and height.
    if (aBasicImage instanceof TLinAWTImage) {
      TLinAWTImage awtImage = (TLinAWTImage) aBasicImage;

      // verify it's still compatible with the rendered image
      if (!TLinAWTImage.compatibleSemantics(aSemantics, awtImage.getRenderedImage())) {
        throw new IllegalStateException("Cannot override semantics of image with specified semantics, they are incompatible: original semantics=" + awtImage.getConfiguration().getSemantics() + ", specified semantics=" + aSemantics);
      }

      return new TLinAWTImage(aImageReference, aBounds, aSamplingMode, awtImage.getRenderedImage(), aCfg.getWidth(), aCfg.getHeight(), aSemantics);
    } else if (aBasicImage instanceof TLinMosaicTileImage) {
      throw new IllegalStateException("Cannot override image configuration for a mosaic's tile: " + aBasicImage);
    } else if (aBasicImage instanceof TLinFilteredImage) {
      throw new IllegalStateException("Cannot override image configuration for an image on which operators are applied: " + aBasicImage);
    } else {
      throw new IllegalStateException("Cannot override image configuration: " + aBasicImage);
    }

  }

  private ALcdBasicImage createBasicImageFromRendered(RenderedImage aRenderedImage) {
    // Without explicit semantics, TLinAWTImage uses the constructor that takes no semantics;
    // sampling mode defaults to AREA in both cases.
    if (semantics == null) {
      return new TLinAWTImage(
              imageReference,
              fBounds,
              (fSamplingMode == null) ? ELcdImageSamplingMode.AREA : fSamplingMode,
              aRenderedImage);
    }

    return new TLinAWTImage(
            imageReference,
            fBounds,
            (fSamplingMode == null) ? ELcdImageSamplingMode.AREA : fSamplingMode,
            aRenderedImage,
            semantics);
  }

  /**
   * aMultilevel is always false in this class, so the level relationship check here never fires.
   */
  private void checkState(boolean aMultilevel) throws IllegalStateException {
    if (renderedImages.size() > 0 && basicImages.size() > 0) {
      throw new IllegalStateException("Can't combine RenderedImage and ALcdBasicImage");
    }

    if (renderedImages.size() == 0 && basicImages.size() == 0) {
      throw new IllegalStateException("No source images have been defined");
    } else if (aMultilevel && levelRelationship == null) {
      throw new IllegalStateException("Level relationship needs to be set for multi-level images");
    } else if (!aMultilevel && (basicImages.size() > 1 || renderedImages.size() > 1)) {
      throw new IllegalStateException("Can't create a basic image from multiple input images");
    }
  }

  /**
   * <p>Adds a {@link RenderedImage} to the builder. If a {@link RenderedImage} has already
   * been added, this will be added to the list of images.</p>
   *
   * @param aRenderedImage a {@link RenderedImage} instance containing the {@code image} to be added. {@code null} is ignored.
   */
  public TLcdImageBuilder image(RenderedImage aRenderedImage) {
    // Wrapping the RenderedImage in a caching wrapper can avoid a lot of tile recalculation.
    boolean cacheTiles = !(aRenderedImage instanceof BufferedImage) && !(aRenderedImage instanceof RenderedImageAdapter) && !(aRenderedImage instanceof TLinAWTRasterRenderedImage);
    return image(aRenderedImage, cacheTiles);
  }


  /**
   * <p>Adds a {@link RenderedImage} to the builder.</p>
   *
   * @param aRenderedImage a {@link RenderedImage} instance containing the {@code image} to be added. {@code null} is ignored.
   * @param aCacheTiles    {@code true} if the tiles of the rendered image should be cached by wrapping the image
   *                       into a caching wrapper
   */
  public TLcdImageBuilder image(RenderedImage aRenderedImage, boolean aCacheTiles) {
    if (aRenderedImage != null) {
      if (aCacheTiles) {
        // The wrapper, not the caller's image, is stored, so later identity checks on the source
        // image see the wrapper.
        renderedImages.add(new TLinCachedRenderedImageWrapper(aRenderedImage));
      } else {
        renderedImages.add(aRenderedImage);
      }
    }
    return this;
  }

  /**
   * <p>Sets the geographic bounds for the image to be created.</p>
   *
   * @param aBounds a {@link ILcdBounds} instance containing the {@code bounds} for the image to be created.
   * @return A reference to the current instance of {@link TLcdImageBuilder}.
   */
  public TLcdImageBuilder bounds(ILcdBounds aBounds) {
    fBounds = aBounds;
    return this;
  }

  /**
   * <p>Sets a model reference defining the relationship of the image pixel space to the points in the
   * geographic bounds.</p>
   *
   * @param aImageReference a {@link ILcdModelReference} instance containing the {@code modelReference}, which defines
   *                        the relationship of the image pixel space to the geographic bounds.
   * @return A reference to the current instance of {@link TLcdImageBuilder}.
   */
  public TLcdImageBuilder imageReference(ILcdModelReference aImageReference) {
    imageReferenceSet = true;
    imageReference = aImageReference;
    return this;
  }

  /**
   * Sets a list of image semantics that correspond to each of the bands of an image.
   *
   * @param aSemantics the list of image band semantics
   */
  public TLcdImageBuilder semantics(List<? extends ALcdBandSemantics> aSemantics) {
    semantics = aSemantics;
    return this;
  }

}
