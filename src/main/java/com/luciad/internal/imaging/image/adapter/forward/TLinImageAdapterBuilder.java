/*
 * Collects rasters, images and options; build() checks their combination and passes them to
 * TLinHybridImageFactory to make one ALcdImage. Several single rasters are merged into a
 * TLcdMultilevelRaster. Basic images given with a multilevel raster become a TLinMultilevelImage,
 * whose level count must equal the raster count. Semantics come from the builder, or from the
 * rasters when no images are given. The result is a mosaic when sparse, variable density or a
 * raster whose tile grid does not match its bounds is involved, and a hybrid basic or multilevel
 * image otherwise. build also empties the input lists it merges.
 */
package com.luciad.internal.imaging.image.adapter.forward;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdMultilevelRaster;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.ELcdLevelRelationship;
import com.luciad.imaging.operator.TLcdColorConvertOp;
import com.luciad.internal.imaging.image.TLinAWTImage;
import com.luciad.internal.imaging.image.TLinMultilevelImage;
import com.luciad.internal.imaging.image.TLinMultilevelImageMosaic;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.model.ILcdModelReference;

import java.awt.image.ColorModel;
import java.util.ArrayList;
import java.util.List;

/**
 * Use this builder to create new instances of objects derived from {@link ALcdImage}
 * by adapting existing {@link ILcdRaster}s or {@link ALcdBasicImage}s.
 */
public class TLinImageAdapterBuilder {
  /**
   * Single-level rasters; when there are two or more, build merges them into multilevelRaster and
   * clears this list.
   */
  private List<ILcdRaster> rasters = new ArrayList<ILcdRaster>();
  private List<ALcdBasicImage> images = new ArrayList<ALcdBasicImage>();
  private ILcdMultilevelRaster multilevelRaster;
  private ALcdMultilevelImage multilevelImage;
  /**
   * sparse and variableDensity each force the mosaic path in build.
   */
  private boolean sparse = false;
  private boolean variableDensity = false;
  /**
   * Explicit band semantics; null means they are derived from the rasters. They cannot be combined
   * with images.
   */
  private List<ALcdBandSemantics> semantics;
  private final ILcdModelReference imageReference;
  /**
   * Used for results built from rasters alone; a result built from a basic image uses that image's
   * own sampling mode.
   */
  private ELcdImageSamplingMode fSamplingMode = ELcdImageSamplingMode.AREA;
  /**
   * When true, build returns a supplied image and ignores the rasters and the other options.
   */
  private boolean withoutRaster = false;

  private TLinImageAdapterBuilder(ILcdModelReference imageReference) {
    this.imageReference = imageReference;
  }

  public static TLinImageAdapterBuilder newBuilder(ILcdModelReference imageReference) {
    return new TLinImageAdapterBuilder(imageReference);
  }

  /**
   * Creates a new instance based on the supplied rasters and/or images.
   *
   * @return a new instance
   * @throws IllegalArgumentException if no inputs were supplied
   */
  public ALcdImage build() {
    // Checked first, so with withoutRaster set none of the raster checks below run.
    if (isWithoutRaster()) {
      return getImageWithoutRaster();
    }

    // A multilevel image alone does not pass: at least one raster, basic image or multilevel
    // raster is required.
    if (rasters.isEmpty() && images.isEmpty() && multilevelRaster == null) {
      throw new IllegalArgumentException("No input rasters or images supplied");
    }
    if (!rasters.isEmpty() && multilevelRaster != null) {
      throw new IllegalStateException("Cannot specify both single- and multilevel rasters");
    }
    if (!images.isEmpty() && multilevelImage != null) {
      throw new IllegalStateException("Cannot specify both single- and multilevel images");
    }
    if (semantics != null && (images.size() > 0 || multilevelImage != null)) {
      throw new IllegalStateException("Cannot specify both semantics and images");
    }

    // For example, three rasters become one three-level raster with the bounds of the first, and
    // the multilevel branches below then apply.
    if (rasters.size() > 1) {
      multilevelRaster = new TLcdMultilevelRaster(rasters.get(0).getBounds(), rasters.toArray(new ILcdRaster[rasters.size()]));
      rasters.clear();
    }
    boolean multilevel = multilevelRaster != null;

    if (multilevel && !images.isEmpty()) {
      // Levels with differing semantics are converted to RGB; the level relationship is guessed
      // from the original images.
      List<ALcdBasicImage> unifiedImages = unifyImageLevels(images);
      multilevelImage = new TLinMultilevelImage(unifiedImages, TLinHybridImageFactory.guessRelationship(images));
      images.clear();
    }
    if (multilevel && multilevelImage != null) {
      // Each raster level must pair with one image level; for example, a 3-level raster needs a
      // 3-level image.
      if (multilevelRaster.getRasterCount() != multilevelImage.getConfiguration().getNumberOfLevels()) {
        throw new IllegalStateException("Number of images and rasters do not match");
      }
    }

    boolean withImages = !images.isEmpty() || multilevelImage != null;
    List<ALcdBandSemantics> resolvedSemantics = semantics;
    // With images, semantics stays null here, because the image branches below take what they need
    // from the images.
    if (resolvedSemantics == null) {
      if (!withImages) {
        if (multilevel) {
          resolvedSemantics = TLinImageSemanticsUtil.getSemantics(multilevelRaster);
        } else {
          resolvedSemantics = TLinImageSemanticsUtil.getSemantics(rasters.get(0));
        }
      }
    }

    // The mosaic decision uses the flags and the raster tiling; images are rejected on that path.
    if (isMosaic()) {
      if (withImages) {
        throw new IllegalStateException("Cannot specify images for mosaic");
      } else if (multilevel) {
        return TLinHybridImageFactory.createHybridMultilevelImageMosaic(multilevelRaster, TLinHybridImageFactory.guessRelationship(multilevelRaster), imageReference, resolvedSemantics, fSamplingMode);
      } else {
        return TLinHybridImageFactory.createHybridImageMosaic(rasters.get(0), imageReference, resolvedSemantics, fSamplingMode);
      }
    } else {
      if (multilevel) {
        if (withImages) {
          return TLinHybridImageFactory.createHybridMultilevelImage(multilevelImage, multilevelRaster);
        } else {
          ELcdLevelRelationship relationship = TLinHybridImageFactory.guessRelationship(multilevelRaster);
          // This path uses the sampling mode set on the builder.
          return TLinHybridImageFactory.createHybridMultilevelImage(multilevelRaster, relationship, imageReference, resolvedSemantics, fSamplingMode);
        }
      } else {
        ILcdRaster raster = rasters.get(0);
        if (withImages) {
          ALcdBasicImage image = images.get(0);
          // Only the first basic image is paired with the raster, and it must be a TLinAWTImage.
          // Its rendered image, semantics and sampling mode are reused.
          return TLinHybridImageFactory.createHybridBasicImage(
                  raster, ((TLinAWTImage) image).getRenderedImage(), imageReference, image.getConfiguration().getSemantics(), image.getConfiguration().getSamplingMode()
          );
        } else {
          return TLinHybridImageFactory.createHybridBasicImage(raster, imageReference, resolvedSemantics, fSamplingMode);
        }
      }
    }
  }

  private List<ALcdBasicImage> unifyImageLevels(List<ALcdBasicImage> images) {
    // Levels that already share semantics are copied unchanged. Otherwise every level must be
    // color and is converted to the default RGB color model, so all levels match. A non-color
    // level throws IllegalArgumentException.
    if (TLinMultilevelImageMosaic.isAllSameSemantics(images)) {
      return new ArrayList<ALcdBasicImage>(images);
    } else {
      // Convert to RGB
      ArrayList<ALcdBasicImage> adjustedImages = new ArrayList<ALcdBasicImage>();
      for (ALcdBasicImage image : images) {
        if (!TLinImageSemanticsUtil.isColor(image.getConfiguration().getSemantics())) {
          throw new IllegalArgumentException("All levels in the must have the same semantics");
        }
        adjustedImages.add((ALcdBasicImage) TLcdColorConvertOp.colorConvert(image, ColorModel.getRGBdefault()));
      }
      return adjustedImages;
    }
  }

  private ALcdImage getImageWithoutRaster() {
    // Returns a supplied image unchanged. A multilevel image wins over basic images, and of the
    // basic images only the first is returned.
    if (images.isEmpty() && multilevelImage == null) {
      throw new IllegalArgumentException("No input images supplied");
    }
    boolean multilevel = multilevelImage != null;

    if (multilevel) {
      return multilevelImage;
    } else {
      return images.get(0);
    }
  }

  private boolean isMosaic() {
    return sparse || variableDensity || anyRasterPartiallyTiled();
  }

  private boolean anyRasterPartiallyTiled() {
    // Checks every level of the multilevel raster and every single raster, and stops at the first
    // partially tiled one.
    if (multilevelRaster != null) {
      for (int i = 0; i < multilevelRaster.getRasterCount(); i++) {
        if (isPartiallyTiled(multilevelRaster.getRaster(i))) {
          return true;
        }
      }
    }
    if (rasters != null) {
      for (int i = 0; i < rasters.size(); i++) {
        if (isPartiallyTiled(rasters.get(i))) {
          return true;
        }
      }
    }
    return false;
  }

  private boolean isWithoutRaster() {
    return withoutRaster;
  }

  private static boolean isPartiallyTiled(ILcdRaster raster) {
    // True when the tile grid does not match the bounds exactly. For example, width 1000 with 4
    // columns of 256 gives 1000 - 1024 = -24, so the raster counts as partially tiled.
    return raster.getBounds().getWidth() - (raster.getTileColumnCount() * raster.getTileWidth()) != 0 ||
           raster.getBounds().getHeight() - (raster.getTileRowCount() * raster.getTileHeight()) != 0;
  }

  public TLinImageAdapterBuilder sparse(boolean sparse) {
    this.sparse = sparse;
    return this;
  }

  public TLinImageAdapterBuilder variableDensity(boolean variable) {
    this.variableDensity = variable;
    return this;
  }

  public TLinImageAdapterBuilder raster(ILcdRaster raster) {
    // Together with the check in multiLevelRaster, this keeps single rasters and a multilevel
    // raster exclusive in either call order.
    if (multilevelRaster != null) {
      throw new IllegalStateException("Cannot use both a raster and a multilevel raster");
    }

    this.rasters.add(raster);
    return this;
  }

  public TLinImageAdapterBuilder multiLevelRaster(ILcdMultilevelRaster multilevelRaster) {
    if ((!rasters.isEmpty()) || this.multilevelRaster != null) {
      throw new IllegalStateException("Raster or multilevel raster already set");
    }
    this.multilevelRaster = multilevelRaster;
    return this;
  }

  public TLinImageAdapterBuilder image(ALcdBasicImage image) {
    this.images.add(image);
    return this;
  }

  public TLinImageAdapterBuilder image(ALcdMultilevelImage image) {
    // Replaces any earlier multilevel image; build rejects it when basic images were also given.
    this.multilevelImage = image;
    return this;
  }

  public TLinImageAdapterBuilder semantics(List<ALcdBandSemantics> semantics) {
    this.semantics = semantics;
    return this;
  }

  public TLinImageAdapterBuilder samplingMode(ELcdImageSamplingMode samplingMode) {
    fSamplingMode = samplingMode;
    return this;
  }

  public TLinImageAdapterBuilder withoutRaster(boolean withoutRaster) {
    this.withoutRaster = withoutRaster;
    return this;
  }
}
