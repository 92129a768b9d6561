package com.luciad.internal.earth.metadata.preprocessor;

import com.luciad.earth.metadata.ILcdEarthAsset;
import com.luciad.earth.metadata.ILcdEarthRasterAsset;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.model.ILcdModel;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Preprocessor utility functions.
 *
 */
public class TLinEarthPreprocessorUtil extends ALinEarthPreprocessorUtil {

  // reference repository size for 128x128 image tiles
  public static final int REPOSITORY_IMAGE_SIZE = 3500;
  // reference repository size for 16x16 elevation tiles
  public static final int REPOSITORY_ELEVATION_SIZE = 850;

  /**
   * Both of these are needed before the per-coverage methods are called; the no-argument
   * constructor leaves them null.
   */
  private Collection<? extends ILcdEarthTileSetCoverage> iCoverages;
  private ILcdModel iAssetModel;

  public TLinEarthPreprocessorUtil() {
  }

  public TLinEarthPreprocessorUtil(ILcdEarthTileSet aTileSet, Collection<? extends ILcdEarthTileSetCoverage> aCoverages,
                                   ILcdModel aAssetModel) {
    super(aTileSet);
    iCoverages = aCoverages;
    iAssetModel = aAssetModel;
  }

  public Collection<? extends ILcdEarthTileSetCoverage> getCoverages() {
    return iCoverages;
  }

  public void setCoverages(Collection<? extends ILcdEarthTileSetCoverage> aCoverages) {
    iCoverages = aCoverages;
  }

  public ILcdModel getAssetModel() {
    return iAssetModel;
  }

  public void setAssetModel(ILcdModel aAssetModel) {
    iAssetModel = aAssetModel;
  }

  /**
   * Obtain the set of assets corresponding with a particular coverage.
   *
   * @param aCoverage the coverage to match the assets to
   * @return the set of assets that correspond with aCoverage
   */
  private Set<? extends ILcdEarthAsset> assetsForCoverage(ILcdEarthTileSetCoverage aCoverage) {
    Set<ILcdEarthAsset> ret = new LinkedHashSet<ILcdEarthAsset>();
    for (Enumeration en = getAssetModel().elements(); en.hasMoreElements();) {
      ILcdEarthAsset asset = (ILcdEarthAsset) en.nextElement();
      // equals is called on the result, so each asset must have a raster coverage among the
      // coverages, otherwise this throws.
      if (getAssetCoverage(asset, getCoverages()).equals(aCoverage)) {
        ret.add(asset);
      }
    }
    return ret;
  }

  @Override
  protected int computeMaximumLevel(ILcdEarthAsset aAsset) {
    return getMaximumLevel(aAsset, getTileSet(), getAssetCoverage(aAsset, getCoverages()));
  }

  /**
   * Each asset is counted on its own, so tiles shared by assets are counted once per asset, unlike
   * getNumTilesToStore which counts them once in total.
   */
  public long getNumTilesToPreprocess(ILcdEarthTileSetCoverage aCoverage) {
    Set<? extends ILcdEarthAsset> assets = assetsForCoverage(aCoverage);
    long ret = 0;
    for (ILcdEarthAsset asset : assets) {
      ret += getNumTiles(Collections.singleton(asset));
    }
    return ret;
  }

  public long getNumTilesToStore(ILcdEarthTileSetCoverage aCoverage) {
    return getNumTiles(assetsForCoverage(aCoverage));
  }

  /**
   * Returns the maximum level to which an ILcdEarthAsset should be preprocessed.
   * @param aAsset A generic asset. If it is not of a Raster flavor it returns 0.
   * @param aTileSet The tileset that should be used to preprocess the asset.
   * @param aCoverage The coverage that should be used to preprocess the asset. If it is not an RasterTileSetCoverage
   *                  the method returns 0.
   * @return An integer value that tells the caller until which level the given coverage(raster) should be
   *         preprocessed given a tile set.
   */
  public static int getMaximumLevel(ILcdEarthAsset aAsset, ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
    if (aAsset instanceof ILcdEarthRasterAsset && aCoverage instanceof ILcdEarthRasterTileSetCoverage) {
      ILcdEarthRasterAsset rasterAsset = (ILcdEarthRasterAsset) aAsset;
      ILcdEarthRasterTileSetCoverage rasterCoverage = (ILcdEarthRasterTileSetCoverage) aCoverage;

      int level = 0;
      // Climbs until the coverage's density at a level exceeds the asset's, stopping at the last
      // level; the first level finer than the asset is still included.
      while ((level < aTileSet.getLevelCount() - 1) && (!(rasterCoverage.getPixelDensity(level) > rasterAsset.getPixelDensity()))) {
        level++;
      }
      return level;
    }
    return 0;
  }

  /**
   * Returns the most suitable coverage for an ILcdEarthAsset.
   *
   * @param aAsset     The asset of which a coverage is required.
   * @param aCoverages The set of coverages to search in for an appropriate one.
   * @return A coverage that is most suitable for an asset, or null if there is no raster coverage.
   */
  public static ILcdEarthTileSetCoverage getAssetCoverage(ILcdEarthAsset aAsset, Collection<? extends ILcdEarthTileSetCoverage> aCoverages) {
    ILcdEarthRasterTileSetCoverage bestCoverage = null;
    // Starting at 0 means any raster coverage beats no match; on equal similarity the first one
    // found is kept.
    int bestSimilarity = 0;

    for (ILcdEarthTileSetCoverage coverage : aCoverages) {
      if (coverage instanceof ILcdEarthRasterTileSetCoverage) {
        ILcdEarthRasterTileSetCoverage rasterCoverage = (ILcdEarthRasterTileSetCoverage) coverage;

        // representative numbers, heuristics might need tuning
        int similarity;
        if (coverage.getCoverageType() == aAsset.getCoverageType()) {
          similarity = 3;
        }
        else if (aAsset.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.ELEVATION &&
                 coverage.getCoverageType() == ILcdEarthTileSetCoverage.CoverageType.GEOMETRY) {
          similarity = 2;
        }
        else {
          similarity = 1;
        }

        if (similarity > bestSimilarity) {
          bestCoverage = rasterCoverage;
          bestSimilarity = similarity;
        }
      }
    }

    return bestCoverage;
  }

  /**
   * Utility function to estimate how large the image hierarchy will be on disk.
   * @param aTileSize tilesize to use
   * @return An integer value that estimates the size of the image hierarchy on disk, scaled from
   *         REPOSITORY_IMAGE_SIZE by the given aTileSize.
   */
  public static int calculateRepositoryImageSize(int aTileSize) {
    // 16384 is 128 squared, the reference tile size; a 256 tile gives factor 4 and 14000.
    double scalingFactor = (aTileSize * aTileSize) / 16384.0;
    return (new Double(scalingFactor * REPOSITORY_IMAGE_SIZE)).intValue();
  }

  /**
   * Utility function to estimate how large the elevation hierarchy will be on disk.
   * @param aTileSize An integer value that tells what the tilesize is of the elevation source data.
   * @return An integer value that estimates the size of the elevation hierarchy on disk, scaled from
   *         REPOSITORY_ELEVATION_SIZE by the given aTileSize.
   */
  public static int calculateRepositoryElevationSize(int aTileSize) {
    // 256 is 16 squared, the reference elevation tile; a 32 tile gives factor 4 and 3400.
    double scalingFactor = (aTileSize * aTileSize) / 256.0;
    return (new Double(scalingFactor * REPOSITORY_ELEVATION_SIZE)).intValue();
  }
}
