package com.luciad.internal.util.height;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.height.TLcdViewHeightProvider;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base class for a density based height provider.
 * The getPixelDensity(ILcdPoint) function needs to be implemented.
 */
public abstract class ALinDensityBasedHeightProvider<S extends ILcdView & ILcdLayered> implements ILcdHeightProvider {
  // Number of levels used when no pixel densities are given
  private static final int LEVELS = 24;
  /**
   * Tile grid of the coarsest generated level: 4 columns by 2 rows, doubled in each direction on
   * every further level.
   */
  private static final int DENSITY_COLUMNS = 4;
  private static final int DENSITY_ROWS = 2;

  /**
   * Despite the plural name, this is a single provider that picks one of the per-density
   * providers.
   */
  private PixelDensityHeightProvider heightProviders;

  /**
   * Creates a new density based height provider.
   *
   * @param aView                          View.
   * @param aReference                     Reference in which we want to retrieve the height information.
   * @param aModelHeightProviderFactory    The model height provider factory.
   * @param aPixelDensities                The array of pixel density to height provider mapping.
   */
  protected ALinDensityBasedHeightProvider(S aView, ILcdGeoReference aReference, ILcdModelHeightProviderFactory aModelHeightProviderFactory,
                                           double[] aPixelDensities) {
    // null values for custom properties are allowed
    this(aView, aReference, aModelHeightProviderFactory, aPixelDensities, null, null);
  }

  /**
   * Creates a new density based height provider.
   *
   * @param aView                          View.
   * @param aReference                     Reference in which we want to retrieve the height information.
   * @param aModelHeightProviderFactory    The model height provider factory.
   * @param aPixelDensities                The array of pixel densities to height provider mapping.
   * @param aRequiredProperties            The custom required properties.
   * @param aOptionalProperties            The custom optional properties.
   */
  protected ALinDensityBasedHeightProvider(S aView, ILcdGeoReference aReference, ILcdModelHeightProviderFactory aModelHeightProviderFactory,
                                           double[] aPixelDensities, Map<String, Object> aRequiredProperties, Map<String, Object> aOptionalProperties) {
    // Without explicit densities, one density per level is generated for LEVELS levels, with
    // 16-pixel tiles and null bounds (the whole world), in aReference.
    if (aPixelDensities == null) {
      aPixelDensities = TLinPixelDensityUtil.createPixelDensities(
              aReference, null, 16, LEVELS, DENSITY_COLUMNS, DENSITY_ROWS
      );
    }

    // Create a array of height providers.
    ILcdHeightProvider[] heightProviders = new ILcdHeightProvider[aPixelDensities.length];
    for (int i = 0; i < aPixelDensities.length; i++) {
      // Fresh maps per level give each TLcdViewHeightProvider its own properties. The caller's
      // maps are only read, never modified.
      Map<String, Object> requiredProperties = new HashMap<String, Object>();
      Map<String, Object> optionalProperties = new HashMap<String, Object>();
      if (aRequiredProperties != null) {
        requiredProperties.putAll(aRequiredProperties);
      }
      if (aOptionalProperties != null) {
        optionalProperties.putAll(aOptionalProperties);
      }
      // These are put after putAll, so they override any caller entries with the same keys.
      requiredProperties.put("geoReference", aReference);
      optionalProperties.put("pixelDensity", aPixelDensities[i]);
      optionalProperties.put("synchronousLevel", Integer.valueOf(-1));
      // One view height provider per density, in the same order, so index i of the density array
      // selects provider i.
      TLcdViewHeightProvider<S> heightProvider = new TLcdViewHeightProvider<S>(aView, aModelHeightProviderFactory, requiredProperties, optionalProperties);
      heightProviders[i] = heightProvider;
    }
    // Create the pixel density based height provider
    this.heightProviders = new PixelDensityHeightProvider(aPixelDensities, heightProviders);
  }

  /**
   * {@inheritDoc}
   */
  public double retrieveHeightAt(ILcdPoint aILcdPoint) {
    // The subclass decides the density for each point, and that density picks the level.
    double pixel_density = getPixelDensity(aILcdPoint);
    return retrieveHeightAt(aILcdPoint, pixel_density);
  }

  /**
   * Method to retrieve the height from a pixel density based height provider
   *
   * @param aILcdPoint    The ILcdPoint whose height we need to retrieve.
   * @param aPixel_density            The pixel density.
   * @return  The height.
   */
  protected double retrieveHeightAt(ILcdPoint aILcdPoint, double aPixel_density) {
    return heightProviders.retrieveHeightAt(aILcdPoint, aPixel_density);
  }

  /**
   * Returns the bounds of the data
   *
   * @return the bounds of the data
   */
  public ILcdBounds getBounds() {
    return heightProviders.getBounds();
  }

  /**
   * Can be used by sub classes to calculate the pixel density around the given point.
   * @param aPoint the point
   * @return the pixel density around the location of the point
   */
  protected abstract double getPixelDensity(ILcdPoint aPoint);

  /**
   * Index of the level used for aPixelDensity, by the same rule that retrieveHeightAt(ILcdPoint,
   * double) uses.
   */
  protected int getHeightProviderIndex(double aPixelDensity) {
    return heightProviders.getHeightProviderIndex(aPixelDensity);
  }

}
