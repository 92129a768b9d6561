package com.luciad.internal.imaging.image.adapter.raster;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ImageBase;
import com.luciad.imaging.ImageLayout;
import com.luciad.imaging.ImageLevel;
import com.luciad.imaging.ImageSet;
import com.luciad.band.PixelDomain;
import com.luciad.format.raster.MultiLevelRasterArray;
import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.RasterModel;
import com.luciad.internal.imaging.image.ImageListUtils;
import com.luciad.internal.imaging.image.ImageSetImpl;
import com.luciad.internal.imaging.image.RenderedImageBase;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.model.ILcdModelReference;

import java.awt.image.ColorModel;
import java.util.ArrayList;
import java.util.List;

/**
 * This builder allows you to create your own {@link ImageBase} instances from
 * {@link RasterLevel}s and {@link ImageLevel}s.
 * <p/>
 * For example, to create an image based on a
 * {@link RasterLevel}:
 * <pre><code>
 * RasterLevel raster = ...;
 * ILcdModelReference reference = ...;
 * RasterImageBuilder builder = RasterImageBuilder.forReference(reference);
 * ImageBase image = builder.addRaster(raster).build();
 *
 * </code></pre>
 * You can also supply the image that represents the rendered raster:
 * <pre>
 * <code>
 * RasterLevel raster = ...;
 * ImageLevel image = ...;
 * ILcdModelReference reference = ...;
 * RasterImageBuilder builder = RasterImageBuilder.forReference(reference);
 * ImageBase result = builder.addRaster(raster).addImage(image).build();
 * </code>
 * </pre>
 * You can create a multilevel image by adding more rasters and images.
 * <p/>
 * You can also set the band semantics by using {@link #setSemantics(java.util.List)}.
 * This may be useful if the exact semantics of the bands cannot be inferred
 * from the {@link com.luciad.format.raster.RasterLevel} directly.
 * <p/>
 * The builder automatically detects whether the rasters have partial tiles.
 * When this is the case, the result is presented as a mosaic of tiles. A mosaic
 * can also be requested with {@link #setMosaic(boolean)} or
 * {@link #setAlwaysMosaic(boolean)}.
 * <p/>
 * Notice that the band semantics are automatically picked up from the given
 * image.
 * <p/>
 * Finally, you can also decide to connect an {@link ImageSet} or an
 * {@link com.luciad.imaging.ImagePyramid} to a {@link RasterModel} by using the
 * methods in {@link RasterAdapters}.
 *
 * @see RasterAdapters
 */
public class RasterImageBuilder {
  private List<RasterLevel> rasters = new ArrayList<RasterLevel>();
  private List<ImageLevel> images = new ArrayList<ImageLevel>();
  private RasterModel multiLevelRaster;
  private ImageSet imageSet;
  private boolean mosaic = false;
  private boolean alwaysMosaic = false;
  private List<ALcdBandSemantics> semantics;
  private final ILcdModelReference reference;
  private PixelDomain mode = PixelDomain.AREA;
  private boolean overview = false;

  /**
   * Creates a new RasterImageBuilder with the given reference.
   *
   * @param reference the reference of the new image base.
   */
  private RasterImageBuilder(ILcdModelReference reference) {
    this.reference = reference;
  }

  /**
   * Returns a new RasterImageBuilder with the given reference.
   *
   * @param reference the reference of the new image base.
   */
  public static RasterImageBuilder forReference(ILcdModelReference reference) {
    return new RasterImageBuilder(reference);
  }

  /**
   * Build the {@link ImageBase} instance.
   *
   * @return a new {@link ImageBase} instance
   */
  public ImageBase build() {
    // In overview mode the added image or image set is returned as is, and rasters, semantics and
    // mosaic settings are ignored.
    if (isOverview()) {
      return buildSingleImage();
    } else {
      if (rasters.isEmpty() && images.isEmpty() && multiLevelRaster == null) {
        throw new IllegalArgumentException("No input rasters or images supplied");
      }

      if (!rasters.isEmpty() && multiLevelRaster != null) {
        throw new IllegalStateException("Cannot specify both single- and multilevel rasters");
      }

      if (!images.isEmpty() && imageSet != null) {
        throw new IllegalStateException("Cannot specify both single- and multilevel images");
      }

      // Semantics come from the images when images are given, so explicit semantics together with
      // images are rejected.
      if (semantics != null && (images.size() > 0 || imageSet != null)) {
        throw new IllegalStateException("Cannot specify both semantics and images");
      }

      // Several single rasters are merged into one multilevel raster whose bounds come from the
      // first raster; the list is cleared so later code sees only the model.
      if (rasters.size() > 1) {
        // Create raster set
        multiLevelRaster = new MultiLevelRasterArray(rasters.get(0).getBounds(), rasters.toArray(new RasterLevel[rasters.size()]));
        rasters.clear();
      }

      boolean rastersUsed = multiLevelRaster != null;
      // Images paired with a multilevel raster become an image set so that levels can be matched
      // one to one.
      if (rastersUsed && !images.isEmpty()) {
        // Prepare images for raster model
        List<ImageLevel> levels = prepareImages(images);
        // Create image set
        imageSet = new ImageSetImpl(levels, RasterAdapters.deriveLayout(images));
        images.clear();
      }

      // Every raster level needs exactly one image; for example, three rasters with two images are
      // rejected.
      if (rastersUsed && imageSet != null) {
        int levels = multiLevelRaster.size();
        int count = imageSet.getConfiguration().getCount();
        if (levels != count) {
          throw new IllegalStateException("Number of images and rasters do not match");
        }
      }

      boolean imagesUsed = !images.isEmpty() || imageSet != null;
      List<ALcdBandSemantics> bandSemantics = semantics;
      // Semantics are derived from the rasters only when none were set and no images supply them.
      if (bandSemantics == null && !imagesUsed) {
        if (rastersUsed) {
          bandSemantics = RasterSemantics.rasterSetSemantics(multiLevelRaster);
        } else {
          // Here rasters cannot be empty: the earlier checks and the merge leave exactly one
          // raster when no model and no images are present.
          bandSemantics = RasterSemantics.rasterSemantics(rasters.get(0));
        }
      }

      // Mosaic mode is entered when requested or when any raster has partial tiles.
      if (isMosaic()) {
        if (imagesUsed) {
          throw new IllegalStateException("Cannot specify images for mosaic");
        } else {
          if (rastersUsed) {
            // Create mosaic pyramid from the multilevel raster
            ImageLayout layout = RasterAdapters.deriveType(multiLevelRaster);
            return RasterAdapters.adaptPyramid(multiLevelRaster, layout, reference, bandSemantics, mode);
          } else {
            // Create mosaic from a single raster
            return RasterAdapters.adaptSingle(rasters.get(0), reference, bandSemantics, mode);
          }
        }
      } else {
        if (rastersUsed) {
          if (imagesUsed) {
            // Use image set as source for raster model
            return RasterAdapters.wrapRasterSet(imageSet, multiLevelRaster);
          } else {
            // Create image set using raster wrappers
            ImageLayout layout = RasterAdapters.deriveType(multiLevelRaster);
            // This path uses the mode set on the builder.
            return RasterAdapters.adaptRasterSet(multiLevelRaster, layout, reference, bandSemantics, mode);
          }
        } else {
          RasterLevel raster = rasters.get(0);

          if (imagesUsed) {
            // Create image level with raster wrapper
            ImageLevel base = images.get(0);
            // Assumes the first image is a RenderedImageBase; its source image, semantics and
            // domain define the result, and any further images are ignored.
            return RasterAdapters.adaptRasterWithImage(raster, ((RenderedImageBase) base).getSourceImage(), reference,
                                                       base.getConfiguration().getSemantics(), base.getConfiguration().getDomain());
          } else {
            // Create image level from raster directly
            return RasterAdapters.adaptRaster(raster, reference, bandSemantics, mode);
          }
        }
      }
    }
  }

  /**
   * In order to create lists of images (series or pyramids), semantics should be equal, i.e. all
   * single, or RGB(A), or ...
   *
   * @param images a list of images
   * @return a uniform list of images
   */
  private List<ImageLevel> prepareImages(List<ImageLevel> images) {
    // Uniform lists are copied as they are; otherwise every level must describe a single color and
    // is converted to the default RGB model.
    if (ImageListUtils.isUniform(images)) {
      return new ArrayList<ImageLevel>(images);
    } else {
      // Force images to RGB color model to harmonize
      ColorModel rgb = ColorModel.getRGBdefault();
      List<ImageLevel> levels = new ArrayList<ImageLevel>();
      for (ImageLevel level : images) {
        List<ALcdBandSemantics> s = level.getConfiguration().getSemantics();
        if (!RasterSemantics.describesSingleColor(s)) {
          throw new IllegalArgumentException("All levels in the must have the same semantics");
        } else {
          levels.add((ImageLevel) com.luciad.imaging.operator.ColorModelTransform.transform(level, rgb));
        }
      }
      return levels;
    }
  }

  /**
   * Builds a single image.
   *
   * @return a new {@link ImageBase} instance
   */
  private ImageBase buildSingleImage() {
    if (images.isEmpty() && imageSet == null) {
      throw new IllegalArgumentException("No input images supplied");
    }

    boolean imagesUsed = imageSet != null;
    if (imagesUsed) {
      // imageset already contains image
      return imageSet;
    } else {
      return images.get(0);
    }
  }

  /**
   * Checks if source has partial tiles or a mosaic has been requested.
   *
   * @return {@code true} if the image will be built as a mosaic
   */
  private boolean isMosaic() {
    // A configured mosaic flag or partial tiles in any source raster forces a mosaic.
    return mosaic || alwaysMosaic || hasPartialTiles();
  }

  /**
   * Verifies if the level has partial tiles or not.
   *
   * @return {@code true} if the level has partial tiles.
   */
  private boolean hasPartialTiles() {
    if (multiLevelRaster != null) {
      for (int i = 0; i < multiLevelRaster.size(); i++) {
        RasterLevel rasterLevel = multiLevelRaster.getLevel(i);
        if (hasMisalignedTiles(rasterLevel)) {
          return true;
        }
      }
    }
    if (rasters != null) {
      for (int i = 0; i < rasters.size(); i++) {
        RasterLevel rasterLevel = rasters.get(i);
        if (hasMisalignedTiles(rasterLevel)) {
          return true;
        }
      }
    }
    return false;
  }

  private boolean isOverview() {
    return overview;
  }

  /**
   * @param rasterLevel The raster level for which you want to check if the tiles are aligned with the level bounds.
   * @return {@code true} if the level has partial tiles.
   */
  private static boolean hasMisalignedTiles(RasterLevel rasterLevel) {
    // Tiles are partial when the tile grid does not exactly cover the bounds; for example, a width
    // of 1000 with 3 tiles of 300 leaves 100 uncovered.
    return rasterLevel.getBounds().getWidth() - rasterLevel.getTileColumnCount() * rasterLevel.getTileWidth() != 0.0 ||
           rasterLevel.getBounds().getHeight() - rasterLevel.getTileRowCount() * rasterLevel.getTileHeight() != 0.0;
  }

  /**
   * Tells if the image to be built is a mosaic. If {@code useMosaic}
   * is {@code true}, an mosaic image will be built. If {@code useMosaic}
   * is {@code false}, whether a mosaic image will be or not built
   * depends on its sources.
   *
   * @param useMosaic {@code true} the image built will be a mosaic, {@code
   *                  false} the image built depends on its sources. (false, by default)
   * @return this RasterImageBuilder
   */
  public RasterImageBuilder setMosaic(boolean useMosaic) {
    this.mosaic = useMosaic;
    return this;
  }

  /**
   * Whether the {@link ImageBase} must always be built with a mosaic.
   *
   * @param alwaysMosaic {@code true}, to always draw tiled rasters as a mosaic
   * @return this RasterImageBuilder
   */
  public RasterImageBuilder setAlwaysMosaic(boolean alwaysMosaic) {
    this.alwaysMosaic = alwaysMosaic;
    return this;
  }

  /**
   * Adds a raster to the image base.
   *
   * @param raster the raster to add
   * @return this RasterImageBuilder
   */
  public RasterImageBuilder addRaster(RasterLevel raster) {
    // A single raster cannot be combined with a multilevel raster set earlier.
    if (multiLevelRaster != null) {
      throw new IllegalStateException("Cannot use both a raster and a multilevel raster");
    }
    rasters.add(raster);
    return this;
  }

  /**
   * Sets the raster model of the image base.
   *
   * @param multiLevelRaster the raster model to set
   * @return this RasterImageBuilder
   */
  public RasterImageBuilder setRaster(RasterModel multiLevelRaster) {
    // The model can be set only once and never after single rasters have been added.
    if (!rasters.isEmpty() || this.multiLevelRaster != null) {
      throw new IllegalStateException("Raster or multilevel raster already set");
    }
    this.multiLevelRaster = multiLevelRaster;
    return this;
  }

  /**
   * Adds an image to the image base.
   *
   * @param image the image to add.
   * @return this RasterImageBuilder
   */
  public RasterImageBuilder addImage(ImageLevel image) {
    images.add(image);
    return this;
  }

  /**
   * Sets the {@link ImageSet}.
   *
   * @param imageSet the image set to set
   * @return this {@link RasterImageBuilder}
   */
  public RasterImageBuilder setImageSet(ImageSet imageSet) {
    this.imageSet = imageSet;
    return this;
  }

  /**
   * Sets the {@link BandSemantics}that define the data layout. If it is not set, it
   * will be derived from the underlying rasters or images.
   *
   * @param semantics the band semantics to set
   * @return this RasterImageBuilder
   */
  public RasterImageBuilder setSemantics(List<ALcdBandSemantics> semantics) {
    this.semantics = semantics;
    return this;
  }

  /**
   * Sets the {@link PixelDomain} the data represents. If it is
   * not set, it will be assumed to be {@link PixelDomain#AREA}.
   *
   * @param mode the pixel domain to set
   * @return this RasterImageBuilder
   */
  public RasterImageBuilder setMode(PixelDomain mode) {
    this.mode = mode;
    return this;
  }

  /**
   * Sets the overview. When set, the added image or image set is returned as is.
   *
   * @param overview the overview value
   * @return this RasterImageBuilder
   */
  public RasterImageBuilder setOverview(boolean overview) {
    this.overview = overview;
    return this;
  }
}
