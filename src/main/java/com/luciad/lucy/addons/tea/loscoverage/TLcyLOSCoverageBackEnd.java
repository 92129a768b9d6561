/*
 * Turns Lucy property sets into line-of-sight objects: a model descriptor, a propagation function
 * chosen by a string key, a coverage geometry, a raster value mapper and a display label. Every
 * propagation function starts from a radar function built by createRadarPropagationFunction, and
 * the sky-background and fixed-height variants wrap that radar function. createCoverage validates
 * its inputs, builds a provisional coverage to get step sizes from a sample density, then builds
 * the returned coverage with steps that divide the radius and arc evenly. The OpenCL calculator is
 * kept in one field, created on first successful request and disposed when the Lucy environment
 * closes.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.util.DensityConversionUtil;
import com.luciad.internal.view.lightspeed.resources.opencl.TLinCLContext;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.addons.tea.ALcyTEABackEnd;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.tea.ALcdTerrainElevationProvider;
import com.luciad.tea.ILcdLOSCoverage;
import com.luciad.tea.ILcdLOSPropagationFunction;
import com.luciad.tea.ILcdLOSRadarPropagationFunction;
import com.luciad.tea.ILcdMatrixRasterValueMapper;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.tea.TLcdEarthRepresentationMode;
import com.luciad.tea.TLcdLOSCoverage;
import com.luciad.tea.TLcdLOSCoverageFactory;
import com.luciad.tea.TLcdLOSPropagationFunctionFixedHeight;
import com.luciad.tea.TLcdLOSRadarPropagationFunction;
import com.luciad.tea.TLcdLOSRadarPropagationFunctionSkyBackground;
import com.luciad.tea.lightspeed.los.TLspLOSCalculator;
import com.luciad.util.ILcdOriented;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.util.TLspPlatformInfo;

/**
 * Back end for the line-of-sight coverage add-on that turns property sets into propagation
 * functions, coverages and calculators, and owns a lazily created OpenCL calculator.
 */
public class TLcyLOSCoverageBackEnd extends ALcyTEABackEnd {
  /**
   * Shared by all instances; used only for the calculator construction diagnostics and the
   * unknown-mapper warning.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcyLOSCoverageBackEnd.class.getName() );

  /**
   * Property names read by createCoverage and createRadarPropagationFunction; a missing required
   * entry makes those methods throw IllegalArgumentException naming the key.
   */
  public static final String DOMAIN_OBJECT_CONTEXT_KEY = "domainObjectContext";
  public static final String LOCATION_KEY = "location";
  public static final String LOCATION_REFERENCE_KEY = "locationReference";
  public static final String ALTITUDE_KEY = "altitude";
  public static final String ALTITUDE_MODE_KEY = "altitudeMode";
  public static final String START_ANGLE_KEY = "startAngle";
  public static final String ARC_ANGLE_KEY = "arcAngle";
  public static final String MAX_RADIUS_KEY = "maxRadius";
  public static final String MIN_VERTICAL_ANGLE_KEY = "minVerticalAngle";
  public static final String MAX_VERTICAL_ANGLE_KEY = "maxVerticalAngle";
  public static final String K_FACTOR_KEY = "kFactor";

  /**
   * Its value must equal one of the three PROPAGATION_FUNCTION_VALUE constants below, or
   * createPropagationFunction throws.
   */
  public static final String PROPAGATION_FUNCTION_KEY = "propagationFunction";

  /**
   * Read only when FIXED_HEIGHT_KEY is absent, and then the fixed height mode is forced to AMSL.
   */
  @Deprecated
  public static final String FIXED_HEIGHT_AMSL_KEY = "fixedHeightAMSL";
  public static final String FIXED_HEIGHT_KEY = "fixedHeight";
  public static final String FIXED_HEIGHT_MODE_KEY = "fixedHeightMode";

  public static final String PROPAGATION_FUNCTION_VALUE_NORMAL = "normal";
  public static final String PROPAGATION_FUNCTION_VALUE_SKY_BACKGROUND = "skyBackground";
  /**
   * Same text as FIXED_HEIGHT_KEY, but used as a value of PROPAGATION_FUNCTION_KEY rather than as
   * a property name.
   */
  public static final String PROPAGATION_FUNCTION_VALUE_FIXED_HEIGHT = "fixedHeight";

  /**
   * Resolved once when the class loads and returned by retrievePropagationFunctionLabel for the
   * matching key.
   */
  private static final String normalLabel = TLcyLang.getString( "Normal" );
  private static final String skyBackgroundLabel = TLcyLang.getString( "Sky in background" );
  private static final String fixedHeightLabel = TLcyLang.getString( "Fixed height" );
  /**
   * Null until getLspLOSCalculator gets a calculator, and null again after disposeLspCalculator.
   */
  private TLspLOSCalculator lspCalculator;

  public TLcyLOSCoverageBackEnd( ILcyLucyEnv aLucyEnv ) {
    super( aLucyEnv );
    // The cached calculator holds native resources, so it is released once when the Lucy
    // environment closes.
    aLucyEnv.addLucyEnvListener( ILcyLucyEnvListener.onceWhenClosed( lucy -> disposeLspCalculator() ) );
  }

  /**
   * Sets the field back to null so a later getLspLOSCalculator call creates a fresh calculator
   * instead of handing out a disposed one.
   */
  private void disposeLspCalculator() {
    if ( lspCalculator != null ) {
      lspCalculator.dispose();
      lspCalculator = null;
    }
  }

  @Override
  public ILcdModelDescriptor createModelDescriptor( ALcyProperties aProperties ) {
    // Both names default to null when absent and are passed on as they are.
    String source_name = aProperties.getString( "sourceName", null );
    String display_name = aProperties.getString( "displayName", null );
    return new LosCoverageModelDescriptor( source_name, display_name );
  }

  /**
   * Chooses the propagation function from the PROPAGATION_FUNCTION_KEY value; a missing or unknown
   * value throws rather than falling back to a default.
   */
  public ILcdLOSPropagationFunction createPropagationFunction( ALcyProperties aProperties ) {
    // A missing key yields null, which matches none of the values and reaches the throw below with
    // 'null' in the message.
    String propagation_function_key = aProperties.getString( PROPAGATION_FUNCTION_KEY, null );
    if ( PROPAGATION_FUNCTION_VALUE_NORMAL.equals( propagation_function_key ) ) {
      return createRadarPropagationFunction( aProperties );
    }
    else if ( PROPAGATION_FUNCTION_VALUE_SKY_BACKGROUND.equals( propagation_function_key ) ) {
      return createSkyBackgroundPropagationFunction( aProperties );
    }
    else if ( PROPAGATION_FUNCTION_VALUE_FIXED_HEIGHT.equals( propagation_function_key ) ) {
      return createFixedHeightPropagationFunction( aProperties );
    }

    throw new IllegalArgumentException( "Unable to create propagation function, unknown type '" + propagation_function_key + "'." );
  }

  /**
   * Requires an elevation provider, an altitude mode other than ABOVE_OBJECT, and both vertical
   * angles; the k-factor is passed on as NaN when absent.
   */
  private static ILcdLOSPropagationFunction createRadarPropagationFunction( ALcyProperties aProperties ) {
    // The instanceof test rejects a null default as well as a value of another type.
    Object altitude_provider_object =
            aProperties.get( "altitudeProvider", null, ALcdTerrainElevationProvider.class );
    if ( !(altitude_provider_object instanceof ALcdTerrainElevationProvider) ) {
      throw new IllegalArgumentException( "A valid 'altitudeProvider' property is required. Not null and an ALcdTerrainElevationProvider." );
    }

    Object altitude_mode_object =
            aProperties.get( ALTITUDE_MODE_KEY, null, TLcdCoverageAltitudeMode.class );
    if ( !(altitude_mode_object instanceof TLcdCoverageAltitudeMode) ) {
      throw new IllegalArgumentException( "A valid '" + ALTITUDE_MODE_KEY + "' property is required. Not null and an TLcdCoverageAltitudeMode." );
    }
    // ABOVE_OBJECT is rejected because this function receives no object whose height it could be
    // measured above.
    if ( TLcdCoverageAltitudeMode.ABOVE_OBJECT.equals( altitude_mode_object ) ) {
      throw new IllegalArgumentException( "A valid '" + ALTITUDE_MODE_KEY + "' property is required. No ABOVE_OBJECT." );
    }

    // NaN is the "absent" marker here, so a stored NaN counts as missing too.
    double min_vertical_angle = aProperties.getDouble( MIN_VERTICAL_ANGLE_KEY, Double.NaN );
    double max_vertical_angle = aProperties.getDouble( MAX_VERTICAL_ANGLE_KEY, Double.NaN );
    // The k-factor has no check; an absent value reaches the constructor as NaN.
    double k_factor = aProperties.getDouble( K_FACTOR_KEY, Double.NaN );

    if ( Double.isNaN( min_vertical_angle ) ) {
      throw new IllegalArgumentException( "A valid '" + MIN_VERTICAL_ANGLE_KEY + "' property is required." );
    }
    if ( Double.isNaN( max_vertical_angle ) ) {
      throw new IllegalArgumentException( "A valid '" + MAX_VERTICAL_ANGLE_KEY + "' property is required." );
    }

    return new TLcdLOSRadarPropagationFunction(
            TLcdEarthRepresentationMode.SPHERICAL_FIXED_RADIUS,
            (ALcdTerrainElevationProvider) altitude_provider_object,
            (TLcdCoverageAltitudeMode) altitude_mode_object,
            min_vertical_angle,
            max_vertical_angle,
            k_factor );
  }

  /**
   * Wraps a radar function built from the same properties, reusing its altitude mode for the sky
   * background.
   */
  private static ILcdLOSPropagationFunction createSkyBackgroundPropagationFunction( ALcyProperties aProperties ) {
    // Building the radar function first means a missing provider, mode or angle throws from there
    // before any wrapping happens.
    ILcdLOSPropagationFunction propagation_function = createRadarPropagationFunction( aProperties );
    if ( !(propagation_function instanceof ILcdLOSRadarPropagationFunction) ) {
      throw new IllegalArgumentException( "A valid radar propagation function is required. Not null and an ILcdLOSRadarPropagationFunction." );
    }

    var radar_propagation_function = (ILcdLOSRadarPropagationFunction) propagation_function;
    // The sky background uses the same altitude mode as the wrapped radar function.
    return new TLcdLOSRadarPropagationFunctionSkyBackground( radar_propagation_function, radar_propagation_function.getAltitudeMode() );
  }

  /**
   * The fixed height comes from FIXED_HEIGHT_KEY with its own mode; if that is absent, the
   * deprecated AMSL value is used and the mode is forced to AMSL.
   */
  private static ILcdLOSPropagationFunction createFixedHeightPropagationFunction( ALcyProperties aProperties ) {
    // All three values are read up front; which pair is used is decided below.
    double fixed_height_amsl = aProperties.getDouble( FIXED_HEIGHT_AMSL_KEY, Double.NaN );
    double fixed_height = aProperties.getDouble( FIXED_HEIGHT_KEY, Double.NaN );
    Object fixed_height_mode_object = aProperties.get( FIXED_HEIGHT_MODE_KEY, null, TLcdCoverageAltitudeMode.class );

    //Prefer the new property above the deprecated one
    if ( Double.isNaN( fixed_height ) ) {
      if ( Double.isNaN( fixed_height_amsl ) ) {
        throw new IllegalArgumentException( "A valid '" + FIXED_HEIGHT_KEY + "' property is required." );
      }
      fixed_height = fixed_height_amsl;
      fixed_height_mode_object = TLcdCoverageAltitudeMode.AMSL;
    }

    // When FIXED_HEIGHT_KEY is used, a fixed height mode must be supplied with it.
    if ( !(fixed_height_mode_object instanceof TLcdCoverageAltitudeMode) ) {
      throw new IllegalArgumentException( "A valid '" + FIXED_HEIGHT_MODE_KEY + "' property is required. Not null and an TLcdCoverageAltitudeMode." );
    }
    if ( TLcdCoverageAltitudeMode.ABOVE_OBJECT.equals( fixed_height_mode_object ) ) {
      throw new IllegalArgumentException( "A valid '" + FIXED_HEIGHT_MODE_KEY + "' property is required. No ABOVE_OBJECT." );
    }

    //AMSL as default altitude mode, the given properties take precedence
    TLcyProperties properties = new TLcyProperties();
    // Put into a fresh copy before putAll so an altitudeMode in aProperties overwrites this
    // default and the caller's properties are not changed; with no altitudeMode given, the radar
    // function gets AMSL and passes its mode check.
    properties.put( ALTITUDE_MODE_KEY, TLcdCoverageAltitudeMode.AMSL, Object.class );
    properties.putAll( aProperties );

    ILcdLOSPropagationFunction propagation_function = createRadarPropagationFunction( properties );
    if ( !(propagation_function instanceof ILcdLOSRadarPropagationFunction) ) {
      throw new IllegalArgumentException( "A valid radar propagation function is required. Not null and an ILcdLOSRadarPropagationFunction." );
    }

    var radar_propagation_function = (ILcdLOSRadarPropagationFunction) propagation_function;
    // The fixed height keeps its own mode, separate from the radar function's altitude mode.
    return new TLcdLOSPropagationFunctionFixedHeight( radar_propagation_function, fixed_height, (TLcdCoverageAltitudeMode) fixed_height_mode_object );
  }

  /**
   * Validates every required property before building anything, so a bad input throws
   * IllegalArgumentException without creating a partial coverage.
   */
  public ILcdLOSCoverage createCoverage( ALcyProperties aProperties ) {
    // The "quality" value is the step size handed to the sample density computation, so zero or a
    // negative value is rejected.
    double step_size = aProperties.getDouble( "quality", 0.0 );
    // A missing quality falls back to 0.0 and so is rejected here too.
    if ( step_size <= 0.0 ) {
      throw new IllegalArgumentException( "A valid 'quality' property is required. Strict positive." );
    }

    Object property_value = aProperties.get( LOCATION_KEY, null, ILcdPoint.class );
    if ( !(property_value instanceof ILcdPoint) ) {
      throw new IllegalArgumentException( "A valid '" + LOCATION_KEY + "' property is required. Not null and an ILcdPoint." );
    }
    ILcdPoint location = (ILcdPoint) property_value;

    property_value = aProperties.get( LOCATION_REFERENCE_KEY, null, ILcdGeoReference.class );
    if ( !(property_value instanceof ILcdGeoReference) ) {
      throw new IllegalArgumentException( "A valid '" + LOCATION_REFERENCE_KEY + "' property is required. Not null and an ILcdGeoReference." );
    }
    ILcdGeoReference location_reference = (ILcdGeoReference) property_value;

    property_value = aProperties.get( ALTITUDE_MODE_KEY, null, TLcdCoverageAltitudeMode.class );
    if ( !(property_value instanceof TLcdCoverageAltitudeMode) ) {
      throw new IllegalArgumentException( "A valid '" + ALTITUDE_MODE_KEY + "' property is required. Not null and an TLcdCoverageAltitudeMode." );
    }
    TLcdCoverageAltitudeMode altitude_mode = (TLcdCoverageAltitudeMode) property_value;

    property_value = aProperties.get( DOMAIN_OBJECT_CONTEXT_KEY, null, TLcyDomainObjectContext.class );
    if ( !(property_value instanceof TLcyDomainObjectContext) ) {
      throw new IllegalArgumentException( "A valid '" + DOMAIN_OBJECT_CONTEXT_KEY + "' property is required. Not null and a TLcyDomainObjectContext." );
    }

    // An oriented domain object rotates the start angle by its orientation; other objects add
    // nothing.
    Object domain_object = ((TLcyDomainObjectContext) property_value).getDomainObject();
    // Starts at 0.0 so a domain object that is not ILcdOriented leaves the start angle as given.
    double object_angle = 0.0;
    if ( domain_object instanceof ILcdOriented ) {
      object_angle += ((ILcdOriented) domain_object).getOrientation();
    }

    // The target reference is the reference the coverage is computed in and is also needed for the
    // density conversion below.
    property_value = aProperties.get( "targetReference", null, ILcdGeoReference.class );
    if ( !(property_value instanceof ILcdGeoReference) ) {
      throw new IllegalArgumentException( "A valid 'targetReference' property is required. Not null and an ILcdGeoReference." );
    }
    ILcdGeoReference target_reference = (ILcdGeoReference) property_value;

    // As with the vertical angles, NaN marks a missing value and is checked right after.
    double altitude = aProperties.getDouble( ALTITUDE_KEY, Double.NaN );
    double start_angle = aProperties.getDouble( START_ANGLE_KEY, Double.NaN );
    double arc_angle = aProperties.getDouble( ARC_ANGLE_KEY, Double.NaN );
    double max_radius = aProperties.getDouble( MAX_RADIUS_KEY, Double.NaN );

    if ( Double.isNaN( altitude ) ) {
      throw new IllegalArgumentException( "A valid '" + ALTITUDE_KEY + "' property is required." );
    }
    if ( Double.isNaN( start_angle ) ) {
      throw new IllegalArgumentException( "A valid '" + START_ANGLE_KEY + "' property is required." );
    }
    if ( Double.isNaN( arc_angle ) ) {
      throw new IllegalArgumentException( "A valid '" + ARC_ANGLE_KEY + "' property is required." );
    }
    if ( Double.isNaN( max_radius ) ) {
      throw new IllegalArgumentException( "A valid '" + MAX_RADIUS_KEY + "' property is required." );
    }

    // Sample density derived from the requested quality
    double sample_density = DensityConversionUtil.stepSizeToPixelDensity( location, location_reference, DensityConversionUtil.Mode.DEFAULT, step_size, target_reference );
    // Example: startAngle 30 on an object with orientation 90 gives a start angle of 120; a NaN
    // orientation is dropped, leaving 30.
    TLcdLOSCoverage coverage = new TLcdLOSCoverage(
            location, location_reference,
            altitude, altitude_mode,
            max_radius, start_angle + (Double.isNaN( object_angle ) ? 0.0 : object_angle), arc_angle, target_reference,
            sample_density, 1.0 );

    //Align the step sizes
    double radius_step = coverage.getRadiusMax() / (int) (coverage.getRadiusMax() / coverage.getRadiusStep());
    // Same alignment for the arc: arc 90 and angle step 40 give 90 / 2 = 45.
    double arc_step = coverage.getAngleArc() / (int) (coverage.getAngleArc() / coverage.getAngleStep());

    // The provisional coverage only supplies values; the returned one carries explicit aligned
    // steps instead of a sample density.
    return new TLcdLOSCoverage( coverage.getCenterPoint(), coverage.getCenterPointReference(), coverage.getCenterPointAltitude(),
                                coverage.getCenterPointAltitudeMode(), coverage.getRadiusMax(), radius_step, coverage.getAngleStart(),
                                coverage.getAngleArc(), arc_step );
  }

  /**
   * The properties are ignored; every call returns a new default factory.
   */
  public TLcdLOSCoverageFactory createLOSCoverageFactory( ALcyProperties aProperties ) {
    return new TLcdLOSCoverageFactory();
  }

  /**
   * Throws when OpenCL or the license option is missing, but returns null when construction itself
   * fails, so callers must handle both outcomes.
   */
  public TLspLOSCalculator createLspLOSCoverageCalculator() {
    // Two separate checks: the hardware must support OpenCL, and the add-on must report the
    // license option; either failure throws before construction is attempted.
    if ( !TLinCLContext.isOpenCLSupported() ) {
      throw new UnsupportedOperationException( "The currently available hardware does not support OpenCL functionality for line-of-sight calculations." +
                                               "Please make use of the non-OpenCL coverage calculator instead." );
    } else if ( !TLcyLOSCoverageAddOn.isOpenCLSupported() ) {
      throw new UnsupportedOperationException( "No Lightspeed license option is available, which is necessary for OpenCL line-of-sight calculations." +
                                               "Please make use of the non-OpenCL coverage calculator instead." );
    }

    // Only UnsupportedOperationException from the constructor is caught and turned into null; any
    // other exception propagates.
    try {
      return new TLspLOSCalculator();
    } catch(UnsupportedOperationException aException)  {
      sLogger.debug( "Could not create OpenCL coverage calculator. Please check your driver." );
      if ( sLogger.isTraceEnabled() ) {
        // The full stack trace is logged only at trace level, keeping debug output short.
        sLogger.trace( aException.getMessage(), aException );
      }
      // A platform report is logged with the debug messages to help diagnose driver problems.
      sLogger.debug( "\n" + TLspPlatformInfo.getReport(null) );
      return null;
    }
  }

  /**
   * Creates the calculator lazily and caches it; a null result is not cached, so the next call
   * tries to create one again.
   */
  TLspLOSCalculator getLspLOSCalculator() {
    // The exceptions from createLspLOSCoverageCalculator pass through here and leave the field
    // null, so each later call runs the checks again.
    if ( lspCalculator == null ) {
      lspCalculator = createLspLOSCoverageCalculator();
    }
    return lspCalculator;
  }

  /**
   * Maps a PROPAGATION_FUNCTION_KEY value to its translated label for display.
   */
  public String retrievePropagationFunctionLabel( String aPropagationFunctionKey ) {
    if ( PROPAGATION_FUNCTION_VALUE_NORMAL.equals( aPropagationFunctionKey ) ) {
      return normalLabel;
    } else if ( PROPAGATION_FUNCTION_VALUE_SKY_BACKGROUND.equals( aPropagationFunctionKey ) ) {
      return skyBackgroundLabel;
    } else if ( PROPAGATION_FUNCTION_VALUE_FIXED_HEIGHT.equals( aPropagationFunctionKey ) ) {
      return fixedHeightLabel;
    }

    // Unknown keys are returned unchanged and serve as their own label.
    return aPropagationFunctionKey;
  }

  /**
   * Normal and sky-background share the radar mapper; an unknown key logs a warning and returns
   * null.
   */
  public ILcdMatrixRasterValueMapper createPropagationMatrixRasterValueMapper( String aPropagationFunctionKey ) {
    // Normal and sky background produce the same kind of raster values, so both get a
    // nearest-neighbour mapper.
    if ( PROPAGATION_FUNCTION_VALUE_NORMAL.equals( aPropagationFunctionKey ) || PROPAGATION_FUNCTION_VALUE_SKY_BACKGROUND.equals( aPropagationFunctionKey ) ) {
      return new NearestNeighborValueMapper();
    }
    else if ( PROPAGATION_FUNCTION_VALUE_FIXED_HEIGHT.equals( aPropagationFunctionKey ) ) {
      // Fixed height results get their own mapper.
      return new FixedHeightValueMapper();
    }

    // Callers get null for an unknown or null key and must check for it.
    sLogger.warn( "The raster value mapper could not be created." );
    return null;
  }

}
