/*
 * Supplies, from creation properties, the descriptors, factories and value mapper that visibility
 * layers use, plus the point-to-point propagation function. That function is chosen by a type
 * string and checked against the terrain provider and sky distance entries. The class also maps
 * the two type strings to localized display names.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.common.attribute.PropertyProvider;
import com.luciad.internal.lucy.addons.tea.SortedShapeEnumerator;
import com.luciad.internal.lucy.addons.tea.coverage.CoverageDescriptors;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.tea.TeaLayerFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.tea.ALcdTerrainElevationProvider;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.ILcdMatrixRasterValueMapper;
import com.luciad.tea.ILcdP2PPropagationFunction;
import com.luciad.tea.TLcdAltitudeDescriptor;
import com.luciad.tea.TLcdMatrixViewRasterFactory;
import com.luciad.tea.TLcdVisibilityDescriptor;
import com.luciad.tea.TLcdVisibilityMatrixViewFactory;

public class VisibilityModelSupport extends TeaLayerFactory {

  /**
   * The name of the property that holds the type of the {@link com.luciad.tea.ILcdP2PPropagationFunction propagation function}.
   */
  public static final String PROPAGATION_FUNCTION_KEY = "propagationFunction";
  /**
   * The name of the property that refers to a double representation of a sky distance.
   */
  public static final String SKY_DISTANCE_KEY = "skyDistance";
  /**
   * String representation of a normal propagation function
   */
  public static final String NORMAL_TYPE = "normal";
  /**
   * String representation of a sky propagation function
   */
  public static final String SKY_BACKGROUND_TYPE = "skyBackground";
  /**
   * The name of the domain object context property.
   */
  public static final String DOMAIN_OBJECT_CONTEXT_KEY = "domainObjectContext";
  /**
   * Resolved once, when the class is initialized.
   */
  private static final String NORMAL_DISPLAY_NAME = Language.getString("Normal");
  private static final String SKY_BACKGROUND_DISPLAY_NAME = Language.getString("Sky in background");

  public VisibilityModelSupport(ILcyLucyEnv aEnv) {
    super(aEnv);
  }

  @Override
  public ILcdModelDescriptor createLayer(ALcyProperties aProperties) {
    // Missing "sourceName" or "displayName" entries give null values in the descriptor rather than
    // an error.
    String name = aProperties.getString("sourceName", null);
    String label = aProperties.getString("displayName", null);
    return new VisibilityModelDescriptor(name, label);
  }

  @Override
  public ILcdAltitudeProvider createAltitudeProvider(ALcyProperties aProperties) {
    // Adds nothing to the inherited behaviour.
    return super.createAltitudeProvider(aProperties);
  }

  @Override
  public TLcdAltitudeDescriptor createAltitudeDescriptor(ALcyProperties aProperties) {
    // The properties are not used; the altitude descriptor comes from CoverageDescriptors.
    return CoverageDescriptors.createAltitudeDescriptor();
  }

  /**
   * Returns the descriptor for the stored visibility matrix model.
   *
   * @param aProperties the properties necessary to create the descriptor.
   *
   * @return the descriptor.
   */
  public TLcdVisibilityDescriptor getVisibilityDescriptor(ALcyProperties aProperties) {
    // The properties are not consulted; each call returns whatever
    // CoverageDescriptors.createVisibilityDescriptor gives.
    return CoverageDescriptors.createVisibilityDescriptor();
  }

  public ILcdP2PPropagationFunction createPropagationFunction(ALcyProperties aProperties) {
    // A missing type gives null, which matches neither constant and ends in the exception below,
    // whose message shows 'null'.
    String type = aProperties.getString(PROPAGATION_FUNCTION_KEY, null);
    if (NORMAL_TYPE.equals(type)) {
      return createNormalPropagationFunction(aProperties);
    } else if (SKY_BACKGROUND_TYPE.equals(type)) {
      return createSkyBackgroundPropagationFunction(aProperties);
    } else {
      throw new IllegalArgumentException("Unable to create propagation function, unknown type '" + type + "'.");
    }
  }

  private static ILcdP2PPropagationFunction createNormalPropagationFunction(ALcyProperties aProperties) {
    // Fetched untyped and checked with instanceof, so null or any other provider class ends in the
    // exception.
    Object altitudeProvider = aProperties.get("altitudeProvider", null);
    if (altitudeProvider instanceof ALcdTerrainElevationProvider) {
      return CoverageDescriptors.createRadarPropagationFunction((ALcdTerrainElevationProvider) altitudeProvider);
    } else {
      throw new IllegalArgumentException("A valid 'altitudeProvider' property is required. Not null and an " + "ALcdTerrainElevationProvider.");
    }
  }

  private static ILcdP2PPropagationFunction createSkyBackgroundPropagationFunction(ALcyProperties aProperties) {
    // Here the provider is fetched with a type argument but still checked with instanceof, so null
    // fails the same way as in the normal case.
    Object altitudeProvider = aProperties.getObject("altitudeProvider", null, ALcdTerrainElevationProvider.class);
    if (altitudeProvider instanceof ALcdTerrainElevationProvider) {
      // NaN is the default so an absent sky distance can be told apart from any real value; 0 is
      // accepted.
      double skyDistance = aProperties.getDouble(SKY_DISTANCE_KEY, Double.NaN);
      if (Double.isNaN(skyDistance)) {
        throw new IllegalArgumentException("A valid '" + SKY_DISTANCE_KEY + "' property is required.");
      }
      return CoverageDescriptors.createSkyBackgroundPropagationFunction((ALcdTerrainElevationProvider) altitudeProvider, skyDistance);
    } else {
      throw new IllegalArgumentException("A valid 'altitudeProvider' property is required. Not null and an " + "ALcdTerrainElevationProvider.");
    }
  }

  public TLcdVisibilityMatrixViewFactory getMatrixViewFactory(ALcyProperties aProperties) {
    // Like the descriptor getters, this ignores aProperties.
    return CoverageDescriptors.createVisibilityMatrixViewFactory();
  }

  public TLcdMatrixViewRasterFactory getRasterFactory(ALcyProperties aProperties) {
    // Ignores aProperties; each call returns a new TLcdMatrixViewRasterFactory.
    return new TLcdMatrixViewRasterFactory();
  }

  public PropertyProvider createPropertyProvider(ALcyProperties aProperties) {
    // Returns a new SortedShapeEnumerator per call, whatever the properties.
    return new SortedShapeEnumerator();
  }

  public ILcdMatrixRasterValueMapper getRasterValueMapper(String aPixelType) {
    // The pixel type is ignored; each call returns a new ShortValueMapper.
    return new ShortValueMapper();
  }

  public String getTypeDisplayName(String aType) {
    if (NORMAL_TYPE.equals(aType)) {
      return NORMAL_DISPLAY_NAME;
    } else if (SKY_BACKGROUND_TYPE.equals(aType)) {
      return SKY_BACKGROUND_DISPLAY_NAME;
    } else {
      // Unknown types, including null, are returned as given instead of a localized name.
      return aType;
    }
  }
}
