package com.luciad.internal.util.height;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.height.ILcdHeightProvider;

/**
 * This class implements a density based heightprovider where the heightprovider for a given density is being
 * chosen from a series of heightproviders by doing a linear search from the lowest density to the highest. Pick the first
 * heightprovider with a density at least the given density.
 * Different implementations of getting the density from a given point
 * result in different heightproviders being chosen.
 */
public class PixelDensityHeightProvider implements ILcdHeightProvider {
  // array of pixel densities
  private double[] pixelDensities = null;
  // array of height providers
  private ILcdHeightProvider[] heightProviders = null;

  /**
   * Creates a new pixel density based height provider with the given array of pixel densities and height providers
   * @param aPixelDensities The pixel densities, one per height provider.
   * @param aHeightProviders height providers for density level.
   */
  public PixelDensityHeightProvider(double[] aPixelDensities, ILcdHeightProvider[] aHeightProviders) {
    if ((aPixelDensities == null) || (aHeightProviders == null)) {
      throw new IllegalArgumentException("Null pixel_densities and/or height providers arrays");
    }
    if ((aPixelDensities.length == 0) || (aHeightProviders.length == 0)) {
      throw new IllegalArgumentException("Empty pixel_densities and/or height providers arrays");
    }
    // The arrays are stored as given, not copied. Densities must be ascending and both arrays the
    // same length, because an index chosen from the densities selects the provider.
    pixelDensities = aPixelDensities;
    heightProviders = aHeightProviders;
  }

  /**
   * Retrieves the approximate height for the given point.
   * It selects the underlying height provider that corresponds to the given pixel density
   * and calls it to get the actual height value at the given location.
   *
   * @param aPoint        The point at which we want to retrieve the approximate elevation.
   * @param aPixelDensity the desired pixel density
   * @return The elevation of the location right below the point.
   */
  public double retrieveHeightAt(ILcdPoint aPoint, double aPixelDensity) {
    int index = getHeightProviderIndex(aPixelDensity);
    ILcdHeightProvider hp = getHeightProvider(index);
    return hp.retrieveHeightAt(aPoint);
  }

  /**
   * Without a density, level 0 is used.
   */
  public double retrieveHeightAt(ILcdPoint aILcdPoint) {
    // return the height of the lowest resolution level
    return heightProviders[0].retrieveHeightAt(aILcdPoint);
  }

  /**
   * Returns the bounds of the data
   *
   * @return the bounds of the data
   */
  public ILcdBounds getBounds() {
    // return the bounds of the lowest resolution level
    return heightProviders[0].getBounds();
  }

  /**
   * Returns the height provider at the given index.
   *
   * @return The height provider at the given index.
   */
  private ILcdHeightProvider getHeightProvider(int index) {
    return heightProviders[index];
  }

  /**
   * Calculates the maximum density level for the given pixel density that is
   * described in the pixel density array.
   * @param aPixelDensity The pixel density based on which one has to calculate the level.
   * @return The maximum level for which we have the desired pixel density.
   */
  int getHeightProviderIndex(double aPixelDensity) {
    // With densities [1, 4, 16]: 0.5 gives 0, 3 gives 1, 4 gives 1 and 20 gives 2. A density equal
    // to a level's value selects that level.
    if (aPixelDensity <= pixelDensities[0]) {
      return 0;
    }
    int lastIndex = pixelDensities.length - 1;
    if (aPixelDensity >= pixelDensities[lastIndex]) {
      return lastIndex;
    }
    // Finds the first level whose density reaches the request. The trailing return of 0 is reached
    // for NaN, where every comparison is false, or when the densities are not ascending.
    for (int i = 0; i < pixelDensities.length - 1; i++) {
      if ((aPixelDensity > pixelDensities[i]) && (aPixelDensity <= pixelDensities[i + 1])) {
        return i + 1;
      }
    }

    // We didn't find an optimal density, then return the first height provider.
    // This is safe because we already checked for lowest and highest density.
    return 0;
  }

}
