/*
 * Answers elevation queries for a terrain pyramid by choosing, for a requested pixel density, one
 * height provider among the resolutions of a source. The constructor splits the source into
 * components, measures each component's pixel density and builds one provider per component that
 * falls back to coarser ones. It then turns those densities into per-component thresholds on the
 * pyramid's scaled level density. getElevation and getFirstCoveredLevel both map a density to a
 * component through findEvaluatorIndex, which yields -1 when none fits. Queries must use the
 * owning tile source's point reference.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.terrain.TileSetHeightProviderFactory;
import com.luciad.earth.util.ElevationProvider;
import com.luciad.format.raster.MultilevelRaster;
import com.luciad.format.raster.MultilevelRasterModelDescriptor;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.imaging.BasicImage;
import com.luciad.imaging.ImageModelDescriptor;
import com.luciad.imaging.ImageMosaic;
import com.luciad.imaging.LevelType;
import com.luciad.imaging.MultilevelImage;
import com.luciad.imaging.MultilevelImageMosaic;
import com.luciad.internal.earth.geometry.BoundsTransformer;
import com.luciad.internal.imaging.util.density.PixelDensityUtil;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.model.ElementModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.height.CompositeHeightProviderFactory;
import com.luciad.util.height.HeightProvider;
import com.luciad.util.height.HeightProviderFactory;
import com.luciad.util.height.ImageHeightProviderFactory;
import com.luciad.util.height.MultiHeightProvider;
import com.luciad.util.height.RasterHeightProviderFactory;
import com.luciad.util.height.TransformedHeightProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class TerrainElevationEvaluator extends ElevationProvider {
  private final ILcdGeoReference modelReference;
  private final double upperThreshold;
  private final double lowerThreshold;
  private final ILcdGeoReference pointReference;
  /**
   * One provider per component, index-aligned with levelThresholds. An entry is null when it and
   * every lower entry got no provider, or when its reference transformation failed.
   */
  private final HeightProvider[] evaluators;
  /**
   * Per-component thresholds; all are zero when any provider is null or the raster bounds cannot
   * be transformed.
   */
  private final double[] levelThresholds;

  public TerrainElevationEvaluator(Object aRaster, ILcdModel aModel, double aUpperPixelDensityThreshold, double aLowerPixelDensityThreshold, CompositeTerrainTileSource aCompositeTerrain) {
    modelReference = (ILcdGeoReference) aModel.getModelReference();
    upperThreshold = aUpperPixelDensityThreshold;
    lowerThreshold = aLowerPixelDensityThreshold;
    pointReference = aCompositeTerrain.getReference();
    // The source must implement ILcdBounded; these model-reference bounds are later compared in
    // area with their transformed form.
    ILcdBounds rasterBounds = ((ILcdBounded) aRaster).getBounds();

    Object[] rasterComponents = getRasterComponents(aRaster, aModel.getModelDescriptor());
    double[] pixelDensities = new double[rasterComponents.length];
    for (int i = 0; i < pixelDensities.length; i++) {
      pixelDensities[i] = getPixelDensityOf(rasterComponents[i]);
    }
    // Uniform multilevel images or mosaics and tile sets are never treated as multi-resolution
    // data, whatever their component count.
    boolean isMultiResolutionData = rasterComponents.length > 1 && !isSingleLevelSource(aRaster);

    evaluators = createEvaluators(aModel, rasterComponents, pixelDensities, pointReference);
    levelThresholds = computeLevelThresholds(rasterBounds, modelReference, pixelDensities, evaluators, aCompositeTerrain, pointReference, aUpperPixelDensityThreshold, aLowerPixelDensityThreshold, isMultiResolutionData);
  }

  private static boolean isSingleLevelSource(Object aRaster) {
    if (aRaster instanceof MultilevelImage) {
      return ((MultilevelImage) aRaster).getConfiguration().getLevelType() == LevelType.UNIFORM;
    } else if (aRaster instanceof MultilevelImageMosaic) {
      return ((MultilevelImageMosaic) aRaster).getMosaicConfiguration().getLevelType() == LevelType.UNIFORM;
    } else if (aRaster instanceof ILcdEarthTileSet) {
      return true;
    }
    return false;
  }

  private static double[] computeLevelThresholds(ILcdBounds rasterBounds, ILcdGeoReference modelReference,
                                                 double[] pixelDensities, HeightProvider[] aEvaluators, CompositeTerrainTileSource aCompositeTerrain,
                                                 ILcdGeoReference pointReference, double aUpperPixelDensityThreshold, double aLowerPixelDensityThreshold,
                                                 boolean aIsMultiResolutionData) {
    double[] result = new double[pixelDensities.length];
    // Zero thresholds make findEvaluatorIndex return -1 for any positive scale, so such a source
    // yields NaN there and covers no pyramid level.
    if (Arrays.asList(aEvaluators).contains(null)) {
      Arrays.fill(result, 0);
      return result;
    }

    try {
      ILcdBounds transformed = BoundsTransformer.transform(rasterBounds, modelReference, pointReference);
      // Ratio of areas after and before transforming into the point reference; for example, 10 by
      // 10 bounds that become 20 by 5 give 100 / 100 = 1.
      double boundsScaleFactor = transformed.getWidth() * transformed.getHeight() / (rasterBounds.getWidth() * rasterBounds.getHeight());

      int level = 0;

      for (int i = 0; i < result.length; i++) {
        // Each search starts at the level found for the previous component, so the levels found
        // never decrease. The tile-size adjustment in findLevel applies to the first component,
        // and to every component when the data is multi-resolution.
        level = findLevel(pixelDensities, i, level, boundsScaleFactor, aCompositeTerrain, aUpperPixelDensityThreshold, aLowerPixelDensityThreshold, i == 0 || aIsMultiResolutionData);

        // The factor 1.01 lifts the threshold just above the chosen level's own scaled density, so
        // getFirstCoveredLevel, which passes that same density, does not exceed it.
        result[i] = aCompositeTerrain.getScaledPixelDensity(level) * 1.01;
      }
    } catch (TLcdNoBoundsException e) {
      Arrays.fill(result, 0);
      return result;
    }

    return result;
  }

  /**
   * Single rasters, images and mosaics become one component. Multilevel images, mosaics and
   * rasters give one component per level, index 0 first, but only with a matching descriptor;
   * otherwise an IllegalArgumentException is thrown.
   */
  private static Object[] getRasterComponents(Object aRaster, ILcdModelDescriptor aModelDescriptor) {
    if (aRaster instanceof ILcdRaster || aRaster instanceof BasicImage || aRaster instanceof ImageMosaic) {
      return new Object[]{aRaster};
    } else if (aRaster instanceof MultilevelImage && aModelDescriptor instanceof ImageModelDescriptor) {
      MultilevelImage multiRaster = (MultilevelImage) aRaster;
      Object[] result = new Object[multiRaster.getConfiguration().getLevelCount()];
      for (int i = 0; i < result.length; i++) {
        result[i] = multiRaster.getLevel(i);
      }
      return result;
    } else if (aRaster instanceof MultilevelImageMosaic && aModelDescriptor instanceof ImageModelDescriptor) {
      MultilevelImageMosaic multiRaster = (MultilevelImageMosaic) aRaster;
      Object[] result = new Object[multiRaster.getMosaicConfiguration().getLevelCount()];
      for (int i = 0; i < result.length; i++) {
        result[i] = multiRaster.getMosaicLevel(i);
      }
      return result;
    } else if (aRaster instanceof MultilevelRaster && aModelDescriptor instanceof MultilevelRasterModelDescriptor) {
      MultilevelRaster multiRaster = (MultilevelRaster) aRaster;
      Object[] result = new Object[multiRaster.getRasterCount()];
      for (int i = 0; i < result.length; i++) {
        result[i] = multiRaster.getRaster(i);
      }
      return result;
    } else {
      throw new IllegalArgumentException("Unsupported raster object: " + aRaster + ", model descriptor: " + aModelDescriptor);
    }
  }

  /**
   * Accepts only the three single-level kinds; anything else throws IllegalArgumentException.
   */
  private static double getPixelDensityOf(Object aRasterComponent) {
    if (aRasterComponent instanceof BasicImage) {
      return PixelDensityUtil.pixelDensityOf((BasicImage) aRasterComponent);
    } else if (aRasterComponent instanceof ImageMosaic) {
      return PixelDensityUtil.mosaicPixelDensityOf((ImageMosaic) aRasterComponent);
    } else if (aRasterComponent instanceof ILcdRaster) {
      return ((ILcdRaster) aRasterComponent).getPixelDensity();
    } else {
      throw new IllegalArgumentException("Unsupported raster object: " + aRasterComponent);
    }
  }

  private static HeightProvider[] createEvaluators(ILcdModel aModel, Object[] rasterComponents, double[] pixelDensities, ILcdGeoReference pointReference) {
    HeightProviderFactory factory = new CompositeHeightProviderFactory(Arrays.asList(
            new RasterHeightProviderFactory(),
            new ImageHeightProviderFactory(),
            new TileSetHeightProviderFactory()));

    int nrrValues = rasterComponents.length;
    HeightProvider[] evaluators = new HeightProvider[nrrValues];
    for (int i = 0; i < nrrValues; i++) {
      Map<String, Object> dataAccessPropertyMap = new HashMap<>();
      dataAccessPropertyMap.put("geoReference", aModel.getModelReference());
      dataAccessPropertyMap.put("interpolateData", true);
      Map<String, Object> tileSetPropertyMap = new HashMap<>();
      tileSetPropertyMap.put("pixelDensity", pixelDensities[i]);
      tileSetPropertyMap.put("synchronousLevel", -1);
      tileSetPropertyMap.put("tileSetReference", aModel.getModelReference());

      // Each component is wrapped in its own single-element model, whose descriptor
      // createCompatibleModel matches to that component, so the factories treat it as a standalone
      // source.
      ElementModel model = new ElementModel(aModel.getModelReference(), CompositeTerrainTileSource.createCompatibleModel(aModel.getModelDescriptor(), rasterComponents[i]));
      model.addElement(rasterComponents[i], 2);
      evaluators[i] = factory.createHeightProvider(model, dataAccessPropertyMap, tileSetPropertyMap);
    }

    Object combinedEvaluators[] = new HeightProvider[nrrValues];
    combinedEvaluators[0] = evaluators[0];

    // each entry combines its own evaluator with all coarser ones, finest first
    for (int i = 0; i < nrrValues; i++) {
      // For example, with providers {A, null, C} the combined entries are A, A, and a
      // MultiHeightProvider over C then A.
      ArrayList<HeightProvider> usedEvaluators = new ArrayList<>(i+1);
      for (int j = i; j >= 0; j--) {
        if (evaluators[j] != null) {
          usedEvaluators.add(evaluators[j]);
        }
      }
      combinedEvaluators[i] = usedEvaluators.isEmpty() ? null
                                                       : usedEvaluators.size() == 1 ? usedEvaluators.get(0)
                                                                                    : new MultiHeightProvider(usedEvaluators);
    }

    evaluators = (HeightProvider[]) combinedEvaluators;

    // Providers work in the model reference, so when the point reference differs each one is
    // wrapped in a transformation to it. A failed transformation nulls that entry, which then
    // zeroes all thresholds.
    if (!ReferenceUtil.areEqual(pointReference, aModel.getModelReference())) {
      for (int i = 0; i < nrrValues; i++) {
        if (evaluators[i] != null) {
          try {
            evaluators[i] = new TransformedHeightProvider(evaluators[i],
                                                          new ReferenceTransformation(aModel.getModelReference(), (ILcdModelReference) pointReference));
          } catch (TLcdNoBoundsException e) {
            evaluators[i] = null;
          }
        }
      }
    }

    return evaluators;
  }

  /**
   * Returns the first level, from startLevel upward, whose density maps to this component. If a
   * level already maps to a later component, the level before it is returned, clamped at 0. If no
   * level matches, the last level is returned.
   */
  private static int findLevel(double[] pixelDensities, int evaluatorIndex, int startLevel, double boundsScaleFactor, CompositeTerrainTileSource aCompositeTerrain, double upperThreshold, double lowerThreshold, boolean aIsMultiResolutionData) {
    for (int level = startLevel; level < aCompositeTerrain.getLevelCount(); level++) {
      double pixelDensity = aCompositeTerrain.getPixelDensity(level) * boundsScaleFactor;
      if (aIsMultiResolutionData) {
        int level0TileSize = 16;
        int tileSize = 128;
        // Integer arithmetic: 128*128 / (16*16) = 16384 / 256 = 64, so the level density is
        // multiplied by 64.
        pixelDensity *= (tileSize * tileSize) / (level0TileSize * level0TileSize);
      }
      int index = findBand(pixelDensities, pixelDensity, upperThreshold, lowerThreshold);
      if (index == evaluatorIndex) {
        return level;
      } else if (index > evaluatorIndex) {
        return Math.max(0, level - 1);
      }
    }

    return aCompositeTerrain.getLevelCount() - 1;
  }

  /**
   * The ratio of component density to requested density decides: above the upper threshold the
   * previous component is chosen, above the lower one this one. With densities {1, 4, 16}, a
   * request of 2, upper 3 and lower 0.75, index 0 gives 0.5 and is skipped, and index 1 gives 2
   * and is returned. A request of 0.2 gives 5 at index 0, hence -1.
   */
  private static int findBand(double[] aPixelDensities, double aPixelDensity, double upperPixelDensityThreshold,
                              double lowerPixelDensityThreshold) {
    for (int i = 0; i < aPixelDensities.length; i++) {
      double factor = aPixelDensities[i] / aPixelDensity;
      if (factor > upperPixelDensityThreshold) {
        return i - 1;
      } else if (factor > lowerPixelDensityThreshold) {
        return i;
      }
    }
    return aPixelDensities.length - 1;
  }

  /**
   * Providers were wrapped for pointReference only, so any other reference throws
   * IllegalStateException.
   */
  public double getElevation(ILcdPoint aPoint, ILcdGeoReference aPointReference, double aScale) {
    if (!ReferenceUtil.areEqual(aPointReference, pointReference)) {
      throw new IllegalStateException("Unexpected point reference: " + aPointReference + ", should be " + pointReference);
    }
    int index = findEvaluatorIndex(aScale);
    return index == -1 ? Double.NaN : evaluators[index].retrieveHeight(aPoint);
  }

  /**
   * Returns one below the first threshold the scale exceeds, or the last index if it exceeds none.
   * With thresholds {5, 3, 1}, scale 4 gives 0, scale 0.5 gives 2 and scale 6 gives -1.
   */
  private int findEvaluatorIndex(double aScale) {
    for (int i = 0; i < levelThresholds.length; i++) {
      if (aScale > levelThresholds[i]) {
        return i - 1;
      }
    }
    return levelThresholds.length - 1;
  }

  @Override
  public double computeElevation(ILcdPoint aPoint, ILcdGeoReference aPointReference) {
    // Scale 0 exceeds no non-negative threshold, so this picks the last component.
    return getElevation(aPoint, aPointReference, 0);
  }

  /**
   * Scans from level 0 upward and returns the level count when every level maps to -1.
   */
  public int getFirstCoveredLevel(CompositeTerrainTileSource aCompositeTerrain) {
    for (int i = 0; i < aCompositeTerrain.getLevelCount(); i++) {
      double virtualPixelDensity = aCompositeTerrain.getScaledPixelDensity(i);
      int index = findEvaluatorIndex(virtualPixelDensity);
      if (index != -1) {
        return i;
      }
    }
    return aCompositeTerrain.getLevelCount();
  }
}
