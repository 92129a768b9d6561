package com.luciad.lucy.addons.tea.visibility;

import com.luciad.geometry.cartesian.TLcdContourFinder;
import com.luciad.internal.lucy.addons.tea.SortedContourFinder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.tea.ALcyTEABackEnd;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.tea.ALcdTerrainElevationProvider;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.ILcdMatrixRasterValueMapper;
import com.luciad.tea.ILcdP2PPropagationFunction;
import com.luciad.tea.TLcdAltitudeDescriptor;
import com.luciad.tea.TLcdAltitudeInterpretation;
import com.luciad.tea.TLcdEarthRepresentationMode;
import com.luciad.tea.TLcdMatrixViewRasterFactory;
import com.luciad.tea.TLcdP2PRadarPropagationFunction;
import com.luciad.tea.TLcdP2PRadarPropagationFunctionSkyBackground;
import com.luciad.tea.TLcdVisibilityDescriptor;
import com.luciad.tea.TLcdVisibilityInterpretation;
import com.luciad.tea.TLcdVisibilityMatrixViewFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Back-end which knows how to create all objects needed for
 * visibility.
 */
public class TLcyVisibilityBackEnd extends ALcyTEABackEnd {

  /**
   * The value must be PROPAGATION_FUNCTION_VALUE_NORMAL or
   * PROPAGATION_FUNCTION_VALUE_SKY_BACKGROUND; any other value, including a missing one, makes
   * createPropagationFunction throw.
   */
  public static final String PROPAGATION_FUNCTION_KEY = "propagationFunction";

  /**
   * One of the propagation functions.
   */
  public static final String PROPAGATION_FUNCTION_VALUE_NORMAL = "normal";
  /**
   * One of the propagation functions.
   */
  public static final String PROPAGATION_FUNCTION_VALUE_SKY_BACKGROUND = "skyBackground";
  /**
   * The key used to specify the sky distance needed for the
   * {@link #PROPAGATION_FUNCTION_VALUE_SKY_BACKGROUND sky in background} propagation function.
   */
  public static final String SKY_DISTANCE_KEY = "skyDistance";

  public static final String DOMAIN_OBJECT_CONTEXT_KEY = "domainObjectContext";

  private static final String NORMAL_LABEL = TLcyLang.getString("Normal");
  private static final String SKY_BACKGROUND_LABEL = TLcyLang.getString("Sky in background");

  public TLcyVisibilityBackEnd(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
  }

  @Override
  public ILcdModelDescriptor createModelDescriptor(ALcyProperties aProperties) {
    String source_name = aProperties.getString("sourceName", null);
    String display_name = aProperties.getString("displayName", null);
    return new VisibilityModelDescriptor(source_name, display_name);
  }

  /**
   * Creates the altitude provider.
   *
   * @param aProperties the properties used to create the altitude provider
   * @return the altitude provider
   */
  @Override
  public ILcdAltitudeProvider createAltitudeProvider(ALcyProperties aProperties) {
    return super.createAltitudeProvider(aProperties);
  }

  @Override
  public TLcdAltitudeDescriptor createAltitudeDescriptor(ALcyProperties aProperties) {
    Map special_value_map = new HashMap();
    // The special values sit just above Short.MIN_VALUE, so they fit a 16-bit raster: -32767 is
    // unknown elevation and -32766 is outside the shape.
    special_value_map.put((double) Short.MIN_VALUE + 1, TLcdAltitudeInterpretation.UNKNOWN_ELEVATION);
    special_value_map.put((double) Short.MIN_VALUE + 2, TLcdAltitudeInterpretation.OUTSIDE_SHAPE);
    return new TLcdAltitudeDescriptor(special_value_map);
  }

  /**
   * Creates the visibility descriptor for the visibility computation.
   *
   * @param aProperties the properties for the visibility descriptor
   * @return the visibility descriptor for the result raster
   */
  public TLcdVisibilityDescriptor createVisibilityDescriptor(ALcyProperties aProperties) {
    Map special_value_map = new HashMap();
    // Five codes from -32767 to -32771 mark the visibility states; they must stay distinct and
    // must not clash with real result values.
    special_value_map.put((double) Short.MIN_VALUE + 1, TLcdVisibilityInterpretation.VISIBLE);
    special_value_map.put((double) Short.MIN_VALUE + 2, TLcdVisibilityInterpretation.INVISIBLE);
    special_value_map.put((double) Short.MIN_VALUE + 3, TLcdVisibilityInterpretation.UNCERTAIN);
    special_value_map.put((double) Short.MIN_VALUE + 4, TLcdVisibilityInterpretation.OUTSIDE_SHAPE);
    special_value_map.put((double) Short.MIN_VALUE + 5, TLcdVisibilityInterpretation.NOT_COMPUTED);
    return new TLcdVisibilityDescriptor(special_value_map);
  }

  /**
   * Creates the propagation function.
   *
   * @param aProperties the properties
   * @return the propagation function
   */
  public ILcdP2PPropagationFunction createPropagationFunction(ALcyProperties aProperties) {
    // A null key is passed on to the final branch and reported in the exception as 'null'.
    String propagation_function_key = aProperties.getString(PROPAGATION_FUNCTION_KEY, null);
    if (PROPAGATION_FUNCTION_VALUE_NORMAL.equals(propagation_function_key)) {
      return createNormalPropagationFunction(aProperties);
    } else if (PROPAGATION_FUNCTION_VALUE_SKY_BACKGROUND.equals(propagation_function_key)) {
      return createSkyBackgroundPropagationFunction(aProperties);
    } else {
      throw new IllegalArgumentException("Unable to create propagation function, unknown type '" + propagation_function_key + "'.");
    }
  }

  private static ILcdP2PPropagationFunction createNormalPropagationFunction(ALcyProperties aProperties) {
    // A missing provider or an object of another type gives the same IllegalArgumentException; no
    // default provider is used.
    Object altitude_provider_object = aProperties.get("altitudeProvider", null, ALcdTerrainElevationProvider.class);
    if (altitude_provider_object instanceof ALcdTerrainElevationProvider) {
      // A spherical earth with a fixed radius; the same settings are used for the sky-background
      // variant so both functions give comparable results.
      return new TLcdP2PRadarPropagationFunction(TLcdEarthRepresentationMode.SPHERICAL_FIXED_RADIUS, (ALcdTerrainElevationProvider) altitude_provider_object, 1);
    } else {
      throw new IllegalArgumentException("A valid 'altitudeProvider' property is required. Not null and an ALcdTerrainElevationProvider.");
    }
  }

  private static ILcdP2PPropagationFunction createSkyBackgroundPropagationFunction(ALcyProperties aProperties) {
    Object altitude_provider_object = aProperties.get("altitudeProvider", null, ALcdTerrainElevationProvider.class);
    if (altitude_provider_object instanceof ALcdTerrainElevationProvider) {
      // NaN is the sentinel for a missing value, so an absent sky distance fails here rather than
      // reaching the propagation function.
      double sky_distance = aProperties.getDouble(SKY_DISTANCE_KEY, Double.NaN);
      if (Double.isNaN(sky_distance)) {
        throw new IllegalArgumentException("A valid 'skyDistance' property is required.");
      }
      return new TLcdP2PRadarPropagationFunctionSkyBackground(TLcdEarthRepresentationMode.SPHERICAL_FIXED_RADIUS, (ALcdTerrainElevationProvider) altitude_provider_object, 1, sky_distance);
    } else {
      throw new IllegalArgumentException("A valid 'altitudeProvider' property is required. Not null and an ALcdTerrainElevationProvider.");
    }
  }

  /**
   * Creates a matrix-view factory for a visibility computation.
   *
   * @param aProperties the properties used to create the matrix-view factory
   * @return a matrix-view factory for visibility
   */
  public TLcdVisibilityMatrixViewFactory createVisibilityMatrixViewFactory(ALcyProperties aProperties) {
    return new TLcdVisibilityMatrixViewFactory();
  }

  /**
   * Creates a new raster matrix-view factory.
   *
   * @param aProperties the properties used to create the raster matrix-view factory
   * @return a matrix-view raster factory
   */
  public TLcdMatrixViewRasterFactory createMatrixViewRasterFactory(ALcyProperties aProperties) {
    return new TLcdMatrixViewRasterFactory();
  }

  /**
   * Creates a new contour finder.
   *
   * @param aProperties the properties used to create the contour finder
   * @return a contour finder
   */
  public TLcdContourFinder createContourFinder(ALcyProperties aProperties) {
    return new SortedContourFinder();
  }

  /**
   * Creates a default propagation matrix raster value mapper.
   *
   * @param aPropagationFunctionKey the propagation function chosen
   * @return the value mapper
   */
  public ILcdMatrixRasterValueMapper createPropagationMatrixRasterValueMapper(String aPropagationFunctionKey) {
    return new ShortValueMapper();
  }

  /**
   * Retrieves the label for a function.
   *
   * @param aPropagationFunctionKey the function to retrieve the label for
   * @return the label
   */
  public String retrievePropagationFunctionLabel(String aPropagationFunctionKey) {
    if (PROPAGATION_FUNCTION_VALUE_NORMAL.equals(aPropagationFunctionKey)) {
      return NORMAL_LABEL;
    } else if (PROPAGATION_FUNCTION_VALUE_SKY_BACKGROUND.equals(aPropagationFunctionKey)) {
      return SKY_BACKGROUND_LABEL;
    } else {
      // Unknown keys are returned as they are, so a custom function still gets a label; this never
      // returns null for a non-null key.
      return aPropagationFunctionKey;
    }
  }

}
