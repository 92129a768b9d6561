package com.luciad.internal.fusion.tilestore.metadata;

import com.luciad.fusion.tilestore.metadata.TLfnRasterCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnResolution;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * Utility methods to work with {@link TLfnResolution resolutions}.
 * </p>
 */
public final class TLinResolutionUtil {

  /**
   * Resolution constant denoting the lowest possible resolution.
   */
  public static final TLfnResolution LOWEST = new TLfnResolution(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);

  /**
   * Resolution constant denoting the highest possible resolution.
   */
  public static final TLfnResolution HIGHEST = new TLfnResolution(0, 0);

  private TLinResolutionUtil() {
  }

  /**
   * Calculates the pixel density (pixels per square unit) from the specified resolution.
   *
   * @param aResolution a resolution to calculate the pixel density for
   * @return a pixel density
   */
  public static double resolutionToPixelDensity(TLfnResolution aResolution) {
    // Density is 1/(x*y): a resolution of 0.5 by 0.5 gives 4 pixels per square unit. HIGHEST gives
    // infinity and LOWEST gives 0.
    return 1 / (aResolution.getX() * aResolution.getY());
  }

  /**
   * Calculates the {@link TLfnResolution resolution} from the specified pixel density.
   * The x- and y-resolution returned by this method will have the same value.
   *
   * @param aPixelDensity a pixel density
   * @return a resolution
   */
  public static TLfnResolution resolutionFromPixelDensity(double aPixelDensity) {
    // Inverse of resolutionToPixelDensity with square pixels: a density of 4 gives 0.5 by 0.5.
    double res = Math.sqrt(1d / aPixelDensity);
    return new TLfnResolution(res, res);
  }

  /**
   * Computes the level 0 resolution for the given coverage metadata.
   *
   * @param aCoverageMetadata {@link TLfnRasterCoverageMetadata} for which we want to compute the level 0 resolution
   * @return {@link TLfnResolution} representing the level 0 resolution of the coverage
   * @throws IllegalArgumentException if the sampling mode of the coverage metadata is neither AREA nor POINT
   */
  public static TLfnResolution resolutionFromCoverageMetadata(TLfnRasterCoverageMetadata aCoverageMetadata) {
    int tileWidth;
    int tileHeight;
    // Area sampling spreads n pixels over a tile. Point sampling puts samples on the tile edges,
    // so n samples span n-1 intervals. Example: width 360, 2 columns, tile width 256 gives 360/512
    // ≈ 0.703 for AREA and 360/510 ≈ 0.706 for POINT.
    switch (aCoverageMetadata.getSamplingMode()) {
      case AREA:
        tileWidth = aCoverageMetadata.getTileWidth();
        tileHeight = aCoverageMetadata.getTileHeight();
        break;
      case POINT:
        tileWidth = aCoverageMetadata.getTileWidth() - 1;
        tileHeight = aCoverageMetadata.getTileHeight() - 1;
        break;
      default:
        throw new IllegalArgumentException("Cannot compute resolution for sampling mode: " + aCoverageMetadata.getSamplingMode());
    }
    return new TLfnResolution(
        aCoverageMetadata.getBoundingBox().getWidth() / (aCoverageMetadata.getLevel0ColumnCount() * tileWidth),
        aCoverageMetadata.getBoundingBox().getHeight() / (aCoverageMetadata.getLevel0RowCount() * tileHeight)
    );
  }

  /**
   * Determines the highest resolution in the given collection.
   *
   * @param aResolutions collection of resolutions
   * @return the highest resolution
   */
  public static TLfnResolution findHighestResolution(Collection<TLfnResolution> aResolutions) {
    TLfnResolution highestResolution = TLinResolutionUtil.LOWEST;
    for (TLfnResolution resolution : aResolutions) {
      // Starting from LOWEST, an empty collection returns LOWEST.
      if (resolution.compareTo(highestResolution) > 0) {
        highestResolution = resolution;
      }
    }
    return highestResolution;
  }

  /**
   * Transforms the given bounds and resolutions from a source geo reference to a destination geo reference.
   * <p/>
   * If the bounds cannot be transformed to the destination geo reference, this method returns
   * a {@link TLcdPair} containing the 3D bounds of the destination geo reference and a single lowest resolution.
   *
   * @param aResolutions a list of resolutions
   * @param aBounds      the bounds
   * @param aFrom        the source geo reference
   * @param aTo          the destination geo reference
   * @return a pair containing the transformed bounds and resolutions
   */
  public static TLcdPair<ILcdBounds, List<TLfnResolution>> transformBoundsAndResolutions(List<TLfnResolution> aResolutions, ILcdBounds aBounds, ILcdGeoReference aFrom, ILcdGeoReference aTo) {
    if (TLinCoreUtil.equals(aFrom, aTo)) {
      // For equal references the input bounds and list themselves are returned, not copies.
      return new TLcdPair<>(aBounds, aResolutions);
    }

    ILcdBounds transformedBounds;
    // Working copy, so the caller's list is never modified.
    List<TLfnResolution> transformedResolutions = new ArrayList<>(aResolutions);
    try {
      transformedBounds = TLinCoreUtil.transformBounds(aBounds, aFrom, aTo);

      int n = aResolutions.size();
      for (int i = 0; i != n; ++i) {
        TLfnResolution resolution = aResolutions.get(i);
        // Each axis is scaled by the ratio of the transformed extent to the source extent.
        // Example: a width going from 10 to 20 doubles the x-resolution.
        TLfnResolution transformedResolution = new TLfnResolution(
          transformedBounds.getWidth() / aBounds.getWidth() * resolution.getX(),
          transformedBounds.getHeight() / aBounds.getHeight() * resolution.getY()
        );
        transformedResolutions.set(i, transformedResolution);
      }
    } catch (TLcdNoBoundsException assetNotVisibleInCoverageReference) {
      // Bounds that cannot be transformed give the whole 3D bounds of the destination and a single
      // LOWEST. The number of input resolutions is not kept.
      transformedBounds = TLinEarthTileSetUtil.create3DBounds(aTo);
      transformedResolutions = Collections.singletonList(LOWEST);
    }

    return new TLcdPair<>(transformedBounds, transformedResolutions);
  }
}
