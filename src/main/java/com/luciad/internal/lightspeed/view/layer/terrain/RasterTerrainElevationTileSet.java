/*
 * Serves terrain elevation tiles whose heights come from one raster, image, image mosaic or one of
 * their multilevel forms. The constructor builds a nested provider. It splits the source into
 * levels, creates a height provider per level and works out, per level, the largest desired
 * resolution at which that level may be used. Tile production skips the source for tile set levels
 * coarser than the first one it can serve, and returns shared empty data for them. Finer levels go
 * through the inherited production, which works with the elevation provider installed here. The
 * tile set reference must be stored before the provider is built, because the provider reads it
 * back while it is being constructed.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.model.TLcdEarthModelDescriptor;
import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.earth.tileset.terrain.TLcdEarthHeightProviderFactory;
import com.luciad.earth.tileset.terrain.TLcdEarthTerrainElevationTileSet;
import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdLevelRelationship;
import com.luciad.imaging.ILcdImageModelDescriptor;
import com.luciad.imaging.TLcdImageModelDescriptor;
import com.luciad.internal.earth.imaging.TLinHybridEarthImageModelDescriptor;
import com.luciad.internal.earth.tileset.util.TLinEarthEmptyTileDataFactory;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.imaging.TLinHybridMultilevelRasterImageModelDescriptor;
import com.luciad.internal.imaging.TLinHybridRasterImageModelDescriptor;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.height.TLinPixelDensityUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.transformation.TLcdDefaultModelModelTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.height.TLcdCompositeHeightProvider;
import com.luciad.util.height.TLcdCompositeModelHeightProviderFactory;
import com.luciad.util.height.TLcdImageModelHeightProviderFactory;
import com.luciad.util.height.TLcdRasterModelHeightProviderFactory;
import com.luciad.util.height.TLcdTransformedHeightProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Tile set which uses a raster as backing data for the tile set.
 */
class RasterTerrainElevationTileSet extends TLcdEarthTerrainElevationTileSet {

  /**
   * One empty elevation block of aTileResolution by aTileResolution samples, shared by every tile
   * below firstRasterLevel.
   */
  private final TLcdEarthElevationData emptyTileData;

  /**
   * Reference in which elevation points must be given; the nested provider throws for points in
   * any other reference.
   */
  private final ILcdGeoReference tileSetReference;

  // the first tile set level at which the raster provides elevation data
  private final int firstRasterLevel;

  /**
   * Needs the tile set coverage from the superclass and the stored reference before the provider
   * is built, because the provider's constructor queries both.
   */
  RasterTerrainElevationTileSet(ILcdBounds aBounds, int aLevels, long aLevel0Rows, long aLevel0Columns, int aTileResolution,
                                Object aRasterObject, ILcdModel aRasterModel, ILcdGeoReference aTileSetReference,
                                double aStartResolutionFactor, double aLevelSwitchFactor) {
    super(aBounds, null, aLevels, aLevel0Rows, aLevel0Columns, aTileResolution + 1, aTileResolution, aTileSetReference);
    // Assigned before the provider is created because its constructor reads it back through
    // getTileSetReference().
    tileSetReference = aTileSetReference;
    emptyTileData = TLinEarthEmptyTileDataFactory.getEmptyElevationTileData(aTileResolution, aTileResolution);

    RasterElevationProvider elevationProvider = new RasterElevationProvider(
        aRasterObject, aRasterModel, aStartResolutionFactor, aLevelSwitchFactor, this
    );
    // NaN marks positions with no raster height, matching the NaN the provider returns when no
    // raster level applies.
    setDefaultElevationValue(Double.NaN);
    setElevationProvider(elevationProvider);

    // Computed last, after the provider is installed, because it reads the provider's per-level
    // resolution limits; it equals getLevelCount() when no level qualifies.
    firstRasterLevel = elevationProvider.findFirstRasterLevel(this);
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage,
                          int aLevel, long aTileX, long aTileY,
                          ILcdGeoReference aGeoReference,
                          TLcdEarthTileFormat aFormat,
                          TLcdEarthTileOperationMode aMode,
                          ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Levels coarser than the raster's usable range get an empty tile handed straight to the
    // callback, without touching the raster.
    if (aLevel < firstRasterLevel) {
      ALcdEarthTile tile = createEmptyTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat);
      aCallback.tileAvailable(tile, aContext);
    } else {
      super.produceTile(aCoverage,
                        aLevel, aTileX, aTileY,
                        aGeoReference, aFormat,
                        aMode,
                        aCallback, aContext);
    }
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY,
                                   ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    // Same level cut-off as the callback variant, but the empty tile is returned directly.
    if (aLevel < firstRasterLevel) {
      return createEmptyTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat);
    } else {
      return super.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aContext);
    }
  }

  /**
   * Every empty tile reuses the same emptyTileData instance; only its lon/lat bounds and tile
   * indices differ.
   */
  private ALcdEarthTile createEmptyTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY,
                                        ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat) {
    TLcdLonLatBounds bounds = new TLcdLonLatBounds();
    getTileBoundsSFCT(aLevel, aTileX, aTileY, bounds);
    return new TLcdEarthTile(bounds, emptyTileData, aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat);
  }

  public ILcdGeoReference getTileSetReference() {
    return tileSetReference;
  }

  /**
   * Turns the coverage's pixel density at a level into the resolution value that is compared
   * against the provider's per-level limits.
   */
  private double getDesiredResolution(int aLevel) {
    return TLinPixelDensityUtil.pixelDensityToDesiredResolution(getElevationTileSetCoverage().getPixelDensity(aLevel));
  }

  private double getPixelDensity(int aLevel) {
    return getElevationTileSetCoverage().getPixelDensity(aLevel);
  }

  /**
   * False when firstRasterLevel equals getLevelCount(), meaning no tile set level can draw on the
   * raster.
   */
  public boolean hasRasterLevels() {
    return firstRasterLevel < getLevelCount();
  }

  /**
   * Elevation provider which uses a raster.
   */
  private static class RasterElevationProvider extends ALcdEarthTerrainElevationProvider {

    private final ILcdGeoReference rasterReference;
    private final double startResolutionFactor;
    private final double levelSwitchFactor;
    private final ILcdGeoReference tileSetReference;

    /**
     * Index i holds raster levels i down to 0, combined and transformed into the tile set
     * reference; null when none of them, or their transformation, is usable.
     */
    private final ILcdHeightProvider[] heightProviders;
    /**
     * Index i is the largest desired resolution at which raster level i may still be used; a
     * request above index 0's value uses no raster level.
     */
    private final double[] maxResolutionPerLevel;

    /**
     * Reads bounds and levels from the source and measures each level's pixel density. The height
     * providers are built before the limits because computeMaxResolutions checks them for nulls.
     * aObject must be ILcdBounded or the cast fails.
     */
    public RasterElevationProvider(Object aObject, ILcdModel aRasterModel, double aStartResolutionFactor, double aLevelSwitchFactor, RasterTerrainElevationTileSet aTs) {
      rasterReference = (ILcdGeoReference) aRasterModel.getModelReference();
      startResolutionFactor = aStartResolutionFactor;
      levelSwitchFactor = aLevelSwitchFactor;
      tileSetReference = aTs.getTileSetReference();

      ILcdBounds rasterBounds = ((ILcdBounded) aObject).getBounds();
      Object[] rasterLevels = getRasterLevels(aObject, aRasterModel.getModelDescriptor());

      double[] pixelDensities = new double[rasterLevels.length];
      for (int i = 0; i < pixelDensities.length; i++) {
        pixelDensities[i] = getRasterPixelDensity(rasterLevels[i]);
      }

      // With a single level or overview-related levels, only raster level 0 gets the texture
      // scaling; other multilevel sources apply it at every level.
      boolean syncAtAllLevels = rasterLevels.length > 1 && !isOverviewRelationship(aObject);

      heightProviders = createHeightProviders(aRasterModel, rasterLevels, pixelDensities, tileSetReference);
      maxResolutionPerLevel = computeMaxResolutions(
          rasterBounds, rasterReference, pixelDensities, heightProviders,
          aTs, tileSetReference,
          startResolutionFactor, levelSwitchFactor,
          syncAtAllLevels
      );
    }

    /**
     * Earth tile sets count as overview-related; any object that is not a multilevel image or
     * mosaic counts as not related.
     */
    private static boolean isOverviewRelationship(Object aObject) {
      if (aObject instanceof ALcdMultilevelImage) {
        return ((ALcdMultilevelImage) aObject).getConfiguration().getLevelRelationship() == ELcdLevelRelationship.OVERVIEW;
      } else if (aObject instanceof ALcdMultilevelImageMosaic) {
        return ((ALcdMultilevelImageMosaic) aObject).getConfiguration().getLevelRelationship() == ELcdLevelRelationship.OVERVIEW;
      } else if (aObject instanceof ILcdEarthTileSet) {
        return true;
      } else {
        return false;
      }
    }

    /**
     * Matches each raster level to a tile set level and stores that level's desired resolution,
     * slightly enlarged, as the raster level's limit. Any failure yields an all-zero array.
     */
    private static double[] computeMaxResolutions(ILcdBounds aRasterBounds,
                                                  ILcdGeoReference aRasterReference,
                                                  double[] aPixelDensities,
                                                  ILcdHeightProvider[] aHeightProviders,
                                                  RasterTerrainElevationTileSet aTileSet,
                                                  ILcdGeoReference aTileSetReference,
                                                  double aStartResolutionFactor, double aLevelSwitchFactor, boolean aSyncAtAllLevels) {
      double[] maxResPerLevel = new double[aPixelDensities.length];

      // With every limit at zero, any positive desired resolution makes
      // findRasterLevelForResolution return -1, so one null entry disables all levels, not only
      // its own.
      if (Arrays.asList(aHeightProviders).contains(null)) {
        // One of the height providers could not be created,
        // so no elevation tile can use the raster.
        Arrays.fill(maxResPerLevel, 0);
        return maxResPerLevel;
      }
      // A bounds transformation failure lands in the catch below, which zeros all limits just as a
      // missing provider does. The area factor compares bounds areas: raster bounds of 2 by 1 that
      // become 4 by 3 in the tile set reference give 12 / 2 = 6.
      try {
        // pixelDensity values are only comparable when approximately in the same place
        // -> transform raster bounds to tileSetReference
        ILcdBounds rasterBoundsTileSetRef = TLinEarthTileSetUtil.transformBounds(aRasterBounds, aRasterReference, aTileSetReference);

        // rough ratio between pixelDensity in rasterBounds and pixelDensity in rasterBoundsTileSetRef
        double tsToRasterPixelDensityFactor = (
            (rasterBoundsTileSetRef.getWidth()
             * rasterBoundsTileSetRef.getHeight())
            / (aRasterBounds.getWidth()
               * aRasterBounds.getHeight())
        );

        // Each raster level's search starts at the previous match, so matched tile set levels
        // never decrease.
        int prevTsLevel = 0;
        for (int i = 0; i < maxResPerLevel.length; i++) {
          // Texture scaling always applies to raster level 0, and to later levels only when
          // aSyncAtAllLevels is set.
          int tsLevel = findTileSetLevel(aPixelDensities, i, prevTsLevel, tsToRasterPixelDensityFactor, aTileSet, aStartResolutionFactor, aLevelSwitchFactor, i == 0 || aSyncAtAllLevels);
          // increase max resolution a bit to make sure we won't use a lower level just on the border
          maxResPerLevel[i] = aTileSet.getDesiredResolution(tsLevel) * 1.01;
          prevTsLevel = tsLevel;
        }
        return maxResPerLevel;
      } catch (TLcdNoBoundsException e) {
        Arrays.fill(maxResPerLevel, 0);
        return maxResPerLevel;
      }
    }

    /**
     * Returns a one-element array for single-level sources and one entry per level, in the
     * source's own order, for multilevel ones. Multilevel images and mosaics need an image model
     * descriptor and multilevel rasters need a multilevel raster descriptor; any other combination
     * throws IllegalArgumentException.
     */
    private static Object[] getRasterLevels(Object aRaster, ILcdModelDescriptor aModelDescriptor) {
      if (aRaster instanceof ILcdRaster
          || aRaster instanceof ALcdBasicImage
          || aRaster instanceof ALcdImageMosaic) {
        return new Object[]{aRaster};
      } else if (aRaster instanceof ALcdMultilevelImage && aModelDescriptor instanceof ILcdImageModelDescriptor) {
        ALcdMultilevelImage mli = (ALcdMultilevelImage) aRaster;
        Object[] levels = new Object[mli.getConfiguration().getNumberOfLevels()];
        for (int i = 0; i < levels.length; i++) {
          levels[i] = mli.getLevel(i);
        }
        return levels;
      } else if (aRaster instanceof ALcdMultilevelImageMosaic && aModelDescriptor instanceof ILcdImageModelDescriptor) {
        ALcdMultilevelImageMosaic mlim = (ALcdMultilevelImageMosaic) aRaster;
        Object[] levels = new Object[mlim.getConfiguration().getNumberOfLevels()];
        for (int i = 0; i < levels.length; i++) {
          levels[i] = mlim.getLevel(i);
        }
        return levels;
      } else if (aRaster instanceof ILcdMultilevelRaster && aModelDescriptor instanceof TLcdMultilevelRasterModelDescriptor) {
        ILcdMultilevelRaster mlr = (ILcdMultilevelRaster) aRaster;
        Object[] levels = new Object[mlr.getRasterCount()];
        for (int i = 0; i < levels.length; i++) {
          levels[i] = mlr.getRaster(i);
        }
        return levels;
      } else {
        throw new IllegalArgumentException(
            "Unsupported raster object: " + aRaster +
            ", model descriptor: " + aModelDescriptor
        );
      }
    }

    /**
     * Each level object must be a basic image, an image mosaic or an ILcdRaster, otherwise this
     * throws and construction fails.
     */
    private static double getRasterPixelDensity(Object aRaster) {
      if (aRaster instanceof ALcdBasicImage) {
        return TLinImageOperatorUtil.getPixelDensity((ALcdBasicImage) aRaster);
      } else if (aRaster instanceof ALcdImageMosaic) {
        return TLinImageOperatorUtil.getPixelDensity((ALcdImageMosaic) aRaster);
      } else if (aRaster instanceof ILcdRaster) {
        return ((ILcdRaster) aRaster).getPixelDensity();
      } else {
        throw new IllegalArgumentException("Unsupported raster object: " + aRaster);
      }
    }

    /**
     * Builds one height provider per raster level, then replaces each entry with a combination of
     * that level and all coarser ones. When the raster and target references differ, each entry is
     * then wrapped in a transformation into the target reference.
     */
    private static ILcdHeightProvider[] createHeightProviders(
        ILcdModel aRasterModel,
        Object[] aRasterLevels,
        double[] aPixelDensities,
        ILcdGeoReference aHeightProviderReference
    ) {
      // Joins the image, raster and earth height provider factories into one factory used for
      // every level.
      ILcdModelHeightProviderFactory heightProviderFactory = new TLcdCompositeModelHeightProviderFactory(
          Arrays.asList(new ILcdModelHeightProviderFactory[]{
              new TLcdImageModelHeightProviderFactory(),
              new TLcdRasterModelHeightProviderFactory(),
              new TLcdEarthHeightProviderFactory()
          })
      );

      int count = aRasterLevels.length;
      ILcdHeightProvider[] heightProviders = new ILcdHeightProvider[count];
      for (int i = 0; i < count; i++) {
        // The property maps are rebuilt for each level; only the pixelDensity entry differs
        // between iterations.
        Map<String, Object> requiredPropertiesSFCT = new HashMap<>();
        requiredPropertiesSFCT.put("geoReference", aRasterModel.getModelReference());
        requiredPropertiesSFCT.put("interpolateData", true);
        HashMap<String, Object> optionalProperties = new HashMap<>();
        optionalProperties.put("pixelDensity", aPixelDensities[i]);
        optionalProperties.put("synchronousLevel", -1);
        optionalProperties.put("tileSetReference", aRasterModel.getModelReference());
        // Each level is placed alone in its own vector model in the raster's reference, with a
        // descriptor matched to that level object.
        TLcdVectorModel model = new TLcdVectorModel(
            aRasterModel.getModelReference(),
            createHybridModelDescriptor(aRasterModel.getModelDescriptor(), aRasterLevels[i])
        );
        // add without firing a model event
        model.addElement(aRasterLevels[i], 2);
        // The factory may return null for a level; the combining step below skips such entries.
        heightProviders[i] = heightProviderFactory.createHeightProvider(model, requiredPropertiesSFCT, optionalProperties);
      }

      // Entry i lists providers i, i-1, …, 0 in that order, so the finest available one comes
      // first. Example: with providers [A, null, C], entry 0 is A, entry 1 is A alone, and entry 2
      // combines C then A.
      ILcdHeightProvider[] multiLevelHeightProviders = new ILcdHeightProvider[count];
      multiLevelHeightProviders[0] = heightProviders[0];
      for (int i = 0; i < count; i++) {
        ArrayList<ILcdHeightProvider> levels = new ArrayList<>(i + 1);
        for (int j = i; j >= 0; j--) {
          if (heightProviders[j] != null) {
            levels.add(heightProviders[j]);
          }
        }
        multiLevelHeightProviders[i] = levels.isEmpty() ? null :
            (levels.size() == 1 ? levels.get(0)
                                : new TLcdCompositeHeightProvider(levels));
      }
      heightProviders = multiLevelHeightProviders;

      // Skipped when both references are equal for transformation, leaving heights in the raster
      // reference.
      if (!TLinReferenceUtil.equalForTransformation(aHeightProviderReference, aRasterModel.getModelReference())) {
        // Use a transformation to map heights from the raster model reference to the tileSet reference.
        for (int i = 0; i < count; i++) {
          if (heightProviders[i] != null) {
            // A level whose transformation cannot be built becomes null, which later zeros the
            // limits of every level.
            try {
              heightProviders[i] = new TLcdTransformedHeightProvider(
                  heightProviders[i],
                  new TLcdDefaultModelModelTransformation(
                      aRasterModel.getModelReference(),
                      (ILcdModelReference) aHeightProviderReference
                  )
              );
            } catch (TLcdNoBoundsException e) {
              // disable this level
              heightProviders[i] = null;
            }
          }
        }
      }

      return heightProviders;
    }

    /**
     * Finds the tile set level corresponding to the given raster level.
     * @param aRasterPixelDensities pixel densities of the raster levels.
     * @param aRasterLevel The raster level for which the tile set level should be found.
     *                     Expected to be a valid index of aRasterPixelDensities.
     * @param aMinTsLevel Search should start at this tile set level. The caller should guarantee that
     *        lower levels correspond to lower raster levels.
     * @param aTsToRasterPixelDensityFactor Approximate ratio between raster pixel density near
     *        the origin of the tile set and the pixel density in the tile set.
     * @param aTs The tile set.
     * @param aSyncWithTextureData If true, scale the tile pixel density by the ratio between the
     *        texture tile size and the elevation tile size.
     * @return The tile set level corresponding to aRasterLevel.
     */
    private static int findTileSetLevel(
        double[] aRasterPixelDensities,
        int aRasterLevel,
        int aMinTsLevel,
        double aTsToRasterPixelDensityFactor,
        RasterTerrainElevationTileSet aTs,
        double aStartResolutionFactor, double aLevelSwitchFactor, boolean aSyncWithTextureData
    ) {
      // go through the tileset levels starting at minTsLevel
      for (int level = aMinTsLevel; level < aTs.getLevelCount(); level++) {
        // Scales the tile set density by the area factor so it can be compared with the raster
        // densities.
        double tilePixelDensity = aTs.getPixelDensity(level) * aTsToRasterPixelDensityFactor;
        // account for the difference between the texture and elevation tile sizes
        if (aSyncWithTextureData) {
          int viewElevationRes = 16;
          int viewImageRes = 128;
          // 128 squared over 16 squared gives 16384 / 256 = 64, so the tile density is raised
          // 64-fold.
          tilePixelDensity *= (double) (viewImageRes * viewImageRes) / (double) (viewElevationRes * viewElevationRes);
        }
        int rasterLevel = findRasterLevel(aRasterPixelDensities, tilePixelDensity, aStartResolutionFactor, aLevelSwitchFactor);
        // The first tile set level that maps exactly to the wanted raster level is the answer.
        if (rasterLevel == aRasterLevel) {
          return level;
        } else if (rasterLevel > aRasterLevel) {
          // this level already maps to a finer raster level, so use the level just before it
          return Math.max(0, level - 1);
        }
      }
      // no level found -> return the last tile set level
      return aTs.getLevelCount() - 1;
    }

    /**
     * Returns the first raster level whose density ratio exceeds aLevelSwitchFactor, or the level
     * before it when the ratio also exceeds aStartResolutionFactor. Example: densities [0.01, 0.1,
     * 1], ideal 0.05, start factor 4, switch factor 0.5 give ratios 0.2 and then 2, so the result
     * is 1. A first ratio above the start factor gives -1.
     */
    private static int findRasterLevel(double[] aPixelDensities, double aIdealPixelDensity, double aStartResolutionFactor, double aLevelSwitchFactor) {
      for (int index = 0; index < aPixelDensities.length; index++) {
        double ratio = aPixelDensities[index] / aIdealPixelDensity;
        if (ratio > aStartResolutionFactor) {
          // this raster is too detailed, so use the previous one (or none at all)
          return index - 1;
        } else if (ratio > aLevelSwitchFactor) {
          // this raster is detailed enough
          return index;
        }
      }
      // No level crossed either factor, so the most detailed level is used.
      return aPixelDensities.length - 1;
    }

    /**
     * Picks the raster level allowed at aDesiredResolution and reads the height from its provider,
     * which already combines coarser levels. Throws IllegalStateException when the point is not in
     * the tile set reference.
     */
    public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aPointReference,
                                      double aDesiredResolution) {
      if (!TLinReferenceUtil.equalForTransformation(aPointReference, tileSetReference)) {
        throw new IllegalStateException("Unexpected point reference: " + aPointReference + ", should be " + tileSetReference);
      }
      int rasterLevel = findRasterLevelForResolution(aDesiredResolution);
      if (rasterLevel == -1 || heightProviders[rasterLevel] == null) {
        // raster not used at this resolution
        return Double.NaN;
      }
      return heightProviders[rasterLevel].retrieveHeightAt(aPoint);
    }

    /**
     * Returns the last level whose limit is at least aDesiredResolution. Example: limits [100, 20,
     * 5] give 0 for 30, -1 for 200 and 2 for 3.
     */
    private int findRasterLevelForResolution(double aDesiredResolution) {
      for (int i = 0; i < maxResolutionPerLevel.length; i++) {
        if (aDesiredResolution > maxResolutionPerLevel[i]) {
          return i - 1;
        }
      }
      return maxResolutionPerLevel.length - 1;
    }

    @Override
    public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aPointReference) {
      // A desired resolution of 0 exceeds no positive limit, so the finest raster level is used
      // whenever the limits are positive.
      return retrieveElevationAt(aPoint, aPointReference, 0);
    }

    /**
     * Scans tile set levels from index 0 upward and returns the first one whose desired resolution
     * maps to a raster level; getLevelCount() means none does.
     */
    public int findFirstRasterLevel(RasterTerrainElevationTileSet aTileSet) {
      for (int level = 0; level < aTileSet.getLevelCount(); level++) {
        double desiredResolution = aTileSet.getDesiredResolution(level);
        if (findRasterLevelForResolution(desiredResolution) != -1) {
          return level;
        }
      }
      return aTileSet.getLevelCount();
    }
  }

  /**
   * Picks a descriptor by the object's type. Images are tested before earth tile sets, and single
   * rasters before multilevel rasters, so an object of several kinds gets the first matching
   * descriptor. Anything else gets a plain descriptor.
   */
  public static ILcdModelDescriptor createDefaultModelDescriptor(Object aRaster) {
    if (aRaster instanceof ALcdImage) {
      return new TLcdImageModelDescriptor();
    } else if (aRaster instanceof ILcdEarthTileSet) {
      return new TLcdEarthModelDescriptor("test");
    } else if (aRaster instanceof ILcdRaster) {
      return new TLcdRasterModelDescriptor("test", "test", "test", true);
    } else if (aRaster instanceof ILcdMultilevelRaster) {
      return new TLcdMultilevelRasterModelDescriptor("test", "test", "test", true);
    } else {
      return new TLcdModelDescriptor();
    }
  }

  /**
   * Builds a descriptor that reflects only the kinds that both aModelDescriptor and the level
   * object support. The result goes into the level's own vector model, which is passed to the
   * height provider factories.
   */
  private static ILcdModelDescriptor createHybridModelDescriptor(ILcdModelDescriptor aModelDescriptor, Object aRaster) {
    boolean image = (aModelDescriptor instanceof ILcdImageModelDescriptor) && (aRaster instanceof ALcdImage);
    boolean earth = (aModelDescriptor instanceof ILcdEarthModelDescriptor) && (aRaster instanceof ILcdEarthTileSet);
    boolean raster = (aModelDescriptor instanceof TLcdMultilevelRasterModelDescriptor || aModelDescriptor instanceof TLcdRasterModelDescriptor) && (aRaster instanceof ILcdRaster);
    boolean multilevelRaster = (aModelDescriptor instanceof TLcdMultilevelRasterModelDescriptor) && (aRaster instanceof ILcdMultilevelRaster);
    // The elevation flag is taken from either raster descriptor kind and passed to every
    // raster-based descriptor created below.
    boolean elevationRaster = (aModelDescriptor instanceof TLcdRasterModelDescriptor && ((TLcdRasterModelDescriptor) aModelDescriptor).isElevation()) || (aModelDescriptor instanceof TLcdMultilevelRasterModelDescriptor && ((TLcdMultilevelRasterModelDescriptor) aModelDescriptor).isElevation());

    // Hybrid descriptors cover level objects that are both an image and another supported kind.
    // Otherwise the order of the tests decides which single kind wins.
    if (image && earth) {
      return new TLinHybridEarthImageModelDescriptor(aModelDescriptor.getSourceName(), aModelDescriptor.getDisplayName(), aModelDescriptor.getTypeName());
    } else if (image && raster) {
      return new TLinHybridRasterImageModelDescriptor(aModelDescriptor.getSourceName(), aModelDescriptor.getDisplayName(), aModelDescriptor.getTypeName(), elevationRaster);
    } else if (image && multilevelRaster) {
      return new TLinHybridMultilevelRasterImageModelDescriptor(aModelDescriptor.getSourceName(), aModelDescriptor.getDisplayName(), aModelDescriptor.getTypeName(), elevationRaster);
    } else if (image) {
      return new TLcdImageModelDescriptor(aModelDescriptor.getSourceName(), aModelDescriptor.getDisplayName(), aModelDescriptor.getTypeName());
    } else if (earth) {
      return new TLcdEarthModelDescriptor(aModelDescriptor.getSourceName(), aModelDescriptor.getDisplayName(), aModelDescriptor.getTypeName());
    } else if (raster) {
      return new TLcdRasterModelDescriptor(aModelDescriptor.getSourceName(), aModelDescriptor.getDisplayName(), aModelDescriptor.getTypeName(), elevationRaster);
    } else if (multilevelRaster) {
      return new TLcdMultilevelRasterModelDescriptor(aModelDescriptor.getSourceName(), aModelDescriptor.getDisplayName(), aModelDescriptor.getTypeName(), elevationRaster);
    } else {
      return new TLcdModelDescriptor(aModelDescriptor.getSourceName(), aModelDescriptor.getTypeName(), aModelDescriptor.getDisplayName());
    }
  }
}
