package com.luciad.internal.util.cache2;

import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.elevation.HeightProviderFactory;
import com.luciad.util.elevation.MeasureAccess;
import com.luciad.util.elevation.ViewHeightProvider;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

import java.util.HashMap;
import java.util.Map;

/**
 * Provider that answers each query with one of several view height providers, each set up for another pixel density.
 */
public abstract class DensityScaledProvider<S extends ILcdView & ILcdLayered> implements MeasureAccess {

  private static final int DEFAULT_DENSITY_COUNT = 24;
  private static final int DEFAULT_LEVEL_NUMERATOR = 4;
  private static final int DEFAULT_LEVEL_DENOMINATOR = 2;

  private DensityProviderSet densityProviders;

  /**
   * Create a height provider instance.
   *
   * @param aView           the view from which the heights are queried
   * @param aReference      model reference of the points to query
   * @param aProvider       factory given to each view height provider
   * @param aPixelDensities array of pixel densities e.g. 16, 4, 1 pixels per model unit
   */
  protected DensityScaledProvider(S aView, GeodeticModelReference aReference, HeightProviderFactory aProvider, double[] aPixelDensities) {
    this(aView, aReference, aProvider, aPixelDensities, null, null);
  }

  /**
   * Create a height provider instance.
   *
   * @param aView           the view from which the heights are queried
   * @param aReference      model reference of the points to query
   * @param aProvider       factory given to each view height provider
   * @param aPixelDensities array of pixel densities e.g. 16, 4, 1 pixels per model unit
   * @param aProperties     properties to give to the ViewHeightProvider, e.g. to say if we want cache only
   * @param aParameters     parameters to give to the ViewHeightProvider
   */
  protected DensityScaledProvider(S aView, GeodeticModelReference aReference, HeightProviderFactory aProvider, double[] aPixelDensities, Map<String, Object> aProperties, Map<String, Object> aParameters) {
    if (aPixelDensities == null) {
      // With no densities given, DEFAULT_DENSITY_COUNT levels are derived for 16-pixel tiles over
      // the whole reference extent, each level growing by the numerator and denominator shifts.
      aPixelDensities = ScaleUtil.computeDensities(aReference, null, 16, DEFAULT_DENSITY_COUNT, DEFAULT_LEVEL_NUMERATOR, DEFAULT_LEVEL_DENOMINATOR);
    }
    MeasureAccess[] heightProviders = new MeasureAccess[aPixelDensities.length];
    for (int k = 0; k < aPixelDensities.length; k++) {
      // Fresh maps per provider, so the per-density entries set below never leak between providers
      // or back into the caller's maps.
      Map<String, Object> properties = new HashMap<String, Object>();
      Map<String, Object> parameters = new HashMap<String, Object>();
      if (aProperties != null) {
        properties.putAll(aProperties);
      }
      if (aParameters != null) {
        parameters.putAll(aParameters);
      }
      // These keys are written after the caller's entries, so they override any same-named caller
      // value.
      properties.put("geoReference", aReference);
      parameters.put("pixelDensity", aPixelDensities[k]);
      parameters.put("synchronousLevel", -1);

      // Index k of heightProviders pairs with index k of aPixelDensities; DensityProviderSet
      // relies on that pairing.
      heightProviders[k] = new ViewHeightProvider<>(aView, aProvider, properties, parameters);
    }
    // An empty aPixelDensities array makes this constructor throw IllegalArgumentException.
    densityProviders = new DensityProviderSet(aPixelDensities, heightProviders);
  }

  @Override
  public double getValue(ILcdPoint aPoint2) {
    // The density is chosen per point, so neighbouring points can be answered by different
    // providers.
    double density = computePixelDensity(aPoint2);
    return getValueForDensity(aPoint2, density);
  }

  protected double getValueForDensity(ILcdPoint aPoint2, double aDensity) {
    return densityProviders.getValueAt(aPoint2, aDensity);
  }

  @Override
  public ILcdBounds getBounds() {
    // Bounds come from the first provider only.
    return densityProviders.getBounds();
  }

  /**
   * Returns the pixel density wanted at the point; the result is matched against the configured
   * densities by findDensityIndex.
   */
  protected abstract double computePixelDensity(ILcdPoint aPoint2);

  protected int findDensityIndex(double aDensity) {
    return densityProviders.findDensityIndex(aDensity);
  }

}
