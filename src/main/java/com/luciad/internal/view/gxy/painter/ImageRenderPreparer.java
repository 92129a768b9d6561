package com.luciad.internal.view.gxy.painter;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdDTEDColorModelFactory;
import com.luciad.format.raster.TLcdElevationUtil;
import com.luciad.imaging.ALcdBandColorSemantics;
import com.luciad.imaging.ALcdBandMeasurementSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.operator.ALcdImageOperatorChain;
import com.luciad.imaging.operator.TLcdIndexLookupOp;
import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.internal.imaging.image.ALinImageMosaic;
import com.luciad.internal.imaging.image.TLinFilteredImageMosaic;
import com.luciad.internal.imaging.image.TLinMosaicTileImage;
import com.luciad.internal.imaging.image.TLinMultilevelImage;
import com.luciad.internal.imaging.image.TLinMultilevelImageMosaic;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdInterval;
import com.luciad.view.gxy.ILcdGXYContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Prepares a {@link ALcdImage} for rendering on a graphics object.
 * <p>
 * Normally this includes applying a {@link com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil#getToColorFilter()}.
 * In cases where the input image represents terrain height data, an index lookup with an elevation color map is applied instead.
 */
public class ImageRenderPreparer {

  /**
   * Only static members; not meant to be instantiated.
   */
  private ImageRenderPreparer() {
  }

  /**
   * Shared by all calls; the lookup table is built once when the class loads.
   */
  private static final ALcdImageOperatorChain elevationLookup = new ALcdImageOperatorChain() {

    // The color map spans -32768 to 32767, the full signed 16-bit range. Without interpolation,
    // each height takes the color of its level instead of a blend of neighbouring levels.
    private final TLcdLookupTable lookupTable = TLcdLookupTable.newBuilder()
                                                               .fromColorMap(new TLcdColorMap(new TLcdInterval(-32768, 32767), TLcdDTEDColorModelFactory.getDefaultLevels(), TLcdDTEDColorModelFactory.getDefaultColors()))
                                                               .interpolation(ELcdInterpolationType.NONE).build();

    @Override
    public ALcdImage apply(ALcdImage aInput) {
      return TLcdIndexLookupOp.indexLookup(aInput, lookupTable);
    }
  };

  /**
   * Prepares the given image for rendering.
   *
   * @param aImage        the image to prepare for rendering
   * @param aGXYContext   the current GXY context
   * @param aImagingEngine the current imaging engine
   * @return the prepared image for rendering
   */
  public static ALcdImage prepareImage(ALcdImage aImage, ILcdGXYContext aGXYContext, ALcdImagingEngine aImagingEngine) {
    // Order matters: the color or lookup step comes first so the optimizer can recognise it, and
    // the no-data check runs last so it sees the semantics the optimizer produced.
    ALcdImage image = aImage;
    if (isTerrainHeightImage(image, aGXYContext)) {
      // If we have a terrain height image, we need to apply the LUT operation
      image = elevationLookup.apply(image);
    } else {
      // Otherwise the image is converted to color
      image = TLinImageOperatorUtil.getToColorFilter().apply(image);
    }
    // Image optimizers can recognize when certain image operations were applied, and replace them with more
    // optimized equivalents.
    image = optimizeImage(image, ColorIndexOptimizer.colorIndexOptimizer, aImagingEngine);
    // An optimized result can be a single palette band whose no-data color is already transparent,
    // in which case no RGBA conversion happens.
    image = toRgbaIfNoData(image);
    return image;
  }

  /**
   * Converts images that have a no-data value to <code>RGBA</code>, unless the image has a single palette band
   * whose color for the no-data value is already fully transparent.
   */
  private static ALcdImage toRgbaIfNoData(ALcdImage aImage) {
    if (needsRgbaConversion(aImage)) {
      aImage = TLinImageOperatorUtil.toRGBA(aImage);
    }
    return aImage;
  }

  /**
   * True when any band has a no-data value, except for one palette-index band with alpha whose
   * no-data entry has alpha 0. An image without bands returns false.
   */
  private static boolean needsRgbaConversion(ALcdImage aImage) {
    boolean hasNoDataValue = false;
    List<ALcdBandSemantics> semantics = aImage.getConfiguration().getSemantics();
    for (ALcdBandSemantics bandSemantics : semantics) {
      hasNoDataValue |= bandSemantics.getNoDataValue() != null;
    }
    if (!hasNoDataValue) {
      return false;
    }
    // With more than one band, any no-data value always forces the conversion.
    if (semantics.size() == 1) {
      ALcdBandSemantics bandSemantics = semantics.get(0);
      Number noDataValue = bandSemantics.getNoDataValue();
      if (bandSemantics instanceof ALcdBandColorSemantics) {
        ALcdBandColorSemantics colorSemantics = (ALcdBandColorSemantics) bandSemantics;
        if (colorSemantics.getType() == ALcdBandColorSemantics.Type.PALETTE_INDEX && colorSemantics.getPalette().hasAlpha()) {
          // If the pixel matching the no-data value is transparent, returning false is safe.
          if (colorSemantics.getPalette().getAlpha(noDataValue.intValue()) == 0) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Returns whether an {@link ALcdImage} represents a terrain height image.
   *
   * @param aImage      the image to query
   * @param aGXYContext the current GXY context, whose layer's model is checked for being an elevation model
   *
   * @return whether an {@link ALcdImage} represents a terrain height image
   */
  private static boolean isTerrainHeightImage(ALcdImage aImage, ILcdGXYContext aGXYContext) {
    // If there are multiple bands, return false
    if (aImage.getConfiguration().getSemantics().size() != 1) {
      // Only single-band images can be terrain height.
      return false;
    }

    // Rasters in an elevation model always represent elevation
    if (TLcdElevationUtil.isElevationModel(aGXYContext.getGXYLayer().getModel())) {
      // In an elevation model these raster types count as terrain regardless of their band
      // semantics; other image types fall through to the unit check.
      if (aImage instanceof ILcdRaster || aImage instanceof ILcdMultilevelRaster) {
        return true;
      }
    }

    // Otherwise, the unit of measure is considered. Only if the unit of measure is specific to terrain,
    // this image is considered as terrain information.
    ALcdBandSemantics bandSemantics = aImage.getConfiguration().getSemantics().get(0);
    if (!(bandSemantics instanceof ALcdBandMeasurementSemantics)) {
      return false;
    }
    ALcdBandMeasurementSemantics measurementSemantics = (ALcdBandMeasurementSemantics) bandSemantics;
    // Only this exact unit qualifies; other measurement units return false even if they describe
    // heights.
    return TLinImageSemanticsUtil.TERRAIN_HEIGHT_METRE.equals(measurementSemantics.getUnitOfMeasure());
  }

  /**
   * Iterates over all {@link ALcdImageMosaic}s, {@link ALcdMultilevelImageMosaic}s, {@link ALcdMultilevelImage}s and
   * {@link ALcdBasicImage}s in the image. Passes these to the optimizer for optimization.
   *
   * @param aImage         the image that needs to be optimized
   * @param aOptimizer     the optimizer that will possibly replace the image with a more optimized version
   * @param aImagingEngine the current imaging engine
   * @return the optimized image, or the original image if optimization was not possible
   */
  private static ALcdImage optimizeImage(ALcdImage aImage, final ImageOptimizer aOptimizer, ALcdImagingEngine aImagingEngine) {
    // Returns the same instance when nothing was optimized, so callers detect changes by comparing
    // references.
    if (aImage instanceof ALcdMultilevelImageMosaic) {
      // Iterate over all levels

      ALcdMultilevelImageMosaic mlim = (ALcdMultilevelImageMosaic) aImage;
      ALcdMultilevelImageMosaic.Configuration cfg = mlim.getConfiguration();

      ArrayList<ALcdImageMosaic> optimizedImages = new ArrayList<ALcdImageMosaic>(cfg.getNumberOfLevels());
      boolean changed = false;
      for (int i = 0; i < cfg.getNumberOfLevels(); i++) {
        ALcdImageMosaic levelMosaic = mlim.getLevel(i);
        // Optimizing a mosaic returns either that mosaic or an OptimizedFilteredMosaic, so the
        // cast holds.
        ALcdImageMosaic optimizedLevelMosaic = (ALcdImageMosaic) optimizeImage(levelMosaic, aOptimizer, aImagingEngine);
        optimizedImages.add(optimizedLevelMosaic);
        changed |= levelMosaic != optimizedLevelMosaic;
      }
      // A new multilevel mosaic is built only if at least one level changed; levels keep their
      // index and level relationship.
      if (changed) {
        return new TLinMultilevelImageMosaic(optimizedImages, cfg.getLevelRelationship(), false);
      }
    } else if (aImage instanceof ALcdMultilevelImage) {
      // Iterate over all levels

      ALcdMultilevelImage mli = (ALcdMultilevelImage) aImage;
      ALcdMultilevelImage.Configuration cfg = mli.getConfiguration();

      ArrayList<ALcdBasicImage> optimizedImages = new ArrayList<ALcdBasicImage>(cfg.getNumberOfLevels());
      boolean changed = false;
      for (int i = 0; i < cfg.getNumberOfLevels(); i++) {
        ALcdBasicImage levelImage = mli.getLevel(i);
        // The basic-image branch returns either its input or the optimizer's ALcdBasicImage, so
        // the cast holds.
        ALcdBasicImage optimizedLevelImage = (ALcdBasicImage) optimizeImage(levelImage, aOptimizer, aImagingEngine);
        optimizedImages.add(optimizedLevelImage);
        changed |= levelImage != optimizedLevelImage;
      }
      if (changed) {
        return new TLinMultilevelImage(optimizedImages, cfg.getLevelRelationship());
      }
    } else if (aImage instanceof ALcdImageMosaic) {
      // Only filtered mosaics are optimized; any other mosaic is returned as is.
      if (aImage instanceof TLinFilteredImageMosaic) {
        TLinFilteredImageMosaic fim = (TLinFilteredImageMosaic) aImage;
        if (aOptimizer.acceptsMosaic(fim)) {
          // The semantics are computed once here; individual tiles are optimized only when
          // requested.
          List<ALcdBandSemantics> optimizedSemantics = getOptimizedSemantics(fim, aOptimizer, aImagingEngine);
          if (optimizedSemantics != null) {
            return new OptimizedFilteredMosaic(fim, optimizedSemantics, aOptimizer, aImagingEngine);
          }
        }
      }
    } else if (aImage instanceof ALcdBasicImage) {
      // The optimizer is also passed as the optimizer for the image's inputs. null means it does
      // not apply and the image is kept.
      ALcdBasicImage optimized = aOptimizer.optimizeImage((ALcdBasicImage) aImage, aOptimizer, aImagingEngine);
      if (optimized != null) {
        return optimized;
      }
    }
    return aImage;
  }

  /**
   * Calls the optimizer once on the fake tile of the filtered image mosaic to obtain the optimized semantics.
   *
   * @param aFilteredImageMosaic the image mosaic
   * @param aOptimizer           the optimizer
   * @param aImagingEngine       the current imaging engine
   * @return the optimized semantics, or <code>null</code> if optimization was not possible
   */
  private static List<ALcdBandSemantics> getOptimizedSemantics(TLinFilteredImageMosaic aFilteredImageMosaic, ImageOptimizer aOptimizer, ALcdImagingEngine aImagingEngine) {
    // One fake tile stands for all tiles: the semantics optimized from it become the semantics of
    // the whole wrapping mosaic.
    ALcdBasicImage fakeFiltered = aFilteredImageMosaic.getFakeTile();
    ALcdBasicImage fakeOptimized = aOptimizer.optimizeImage(fakeFiltered, aOptimizer, aImagingEngine);
    if (fakeOptimized == null) {
      return null;
    }
    return fakeOptimized.getConfiguration().getSemantics();
  }

  /**
   * A mosaic wrapping a {@link TLinFilteredImageMosaic}, on which the optimizer is applied when it returns the individual tiles.
   */
  private static class OptimizedFilteredMosaic extends ALinImageMosaic {
    /**
     * Reports the optimized semantics while the tiles still come from the wrapped mosaic.
     */
    private final TLinFilteredImageMosaic mosaic;
    private final ImageOptimizer optimizer;
    private final ALcdImagingEngine imagingEngine;

    public OptimizedFilteredMosaic(TLinFilteredImageMosaic aImageMosaic, List<ALcdBandSemantics> aOptimizedSemantics, ImageOptimizer aOptimizer, ALcdImagingEngine aImagingEngine) {
      super(aImageMosaic.getConfiguration().asBuilder().semantics(aOptimizedSemantics).build());
      mosaic = aImageMosaic;
      optimizer = aOptimizer;
      imagingEngine = aImagingEngine;
    }

    @Override
    public ALcdBasicImage getTile(long aTileX, long aTileY) {
      // An absent tile stays absent.
      ALcdBasicImage tile = mosaic.getTile(aTileX, aTileY);
      if (tile == null) {
        return null;
      }
      // The optimizer works on the image inside a tile wrapper, which is put back around the
      // result below.
      ALcdBasicImage image = (tile instanceof TLinMosaicTileImage) ? ((TLinMosaicTileImage) tile).getImage() : tile;
      ALcdBasicImage optimized = optimizer.optimizeImage(image, optimizer, imagingEngine);
      if (optimized != null) {
        image = optimized;
      } else {
        // When the optimizer does not apply to a tile, the tile gets the same no-data handling
        // prepareImage gives whole images.
        image = (ALcdBasicImage) ImageRenderPreparer.toRgbaIfNoData(image);
      }
      if (tile instanceof TLinMosaicTileImage) {
        // Re-wrapped with the tile coordinates and the byte value of the original wrapper.
        image = createMosaicTile(aTileX, aTileY, image, ((TLinMosaicTileImage) tile).getBytes());
      }
      return image;
    }
  }
}
