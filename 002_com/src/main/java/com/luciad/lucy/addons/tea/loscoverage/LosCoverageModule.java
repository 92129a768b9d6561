package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.util.properties.ALcyProperties;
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

/**
 * Creates line-of-sight propagation functions, coverages, coverage factories and calculators from properties.
 *
 * @see #LOCATION
 * @see #LOCATION_REFERENCE
 * @see #ALTITUDE
 * @see #ALTITUDE_MODE
 * @see #START_ANGLE
 * @see #ARC_ANGLE
 * @see #MAX_RADIUS
 * @see #MIN_VERTICAL_ANGLE
 * @see #MAX_VERTICAL_ANGLE
 * @see #PROPAGATION_FUNCTION
 */
public class LosCoverageModule extends com.luciad.lucy.addons.tea.a {

  /**
   * Shared logger for all instances of this module.
   */
  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(LosCoverageModule.class.getName());

  /**
   * This key is used to store the domain object context in properties.
   */
  public static final String DOMAIN_OBJECT_CONTEXT = "domainObjectContext";
  /**
   * This key is used to store the center point of the coverage in properties.
   */
  public static final String LOCATION = "location";
  /**
   * This key is used to store the location reference of the coverage in properties.
   */
  public static final String LOCATION_REFERENCE = "locationReference";
  /**
   * This key is used to store the altitude of the coverage in properties.
   */
  public static final String ALTITUDE = "altitude";
  /**
   * This key is used to store the altitude mode of the coverage in properties.
   */
  public static final String ALTITUDE_MODE = "altitudeMode";
  /**
   * This key is used to store the start angle of the coverage in properties.
   */
  public static final String START_ANGLE = "startAngle";
  /**
   * This key is used to store the arc angle of the coverage in properties.
   */
  public static final String ARC_ANGLE = "arcAngle";
  /**
   * This key is used to store the maximum radius of the coverage in properties.
   */
  public static final String MAX_RADIUS = "maxRadius";
  /**
   * This key is used to store the minimum vertical angle of the radar propagation function in properties.
   */
  public static final String MIN_VERTICAL_ANGLE = "minVerticalAngle";
  /**
   * This key is used to store the maximum vertical angle of the radar propagation function in properties.
   */
  public static final String MAX_VERTICAL_ANGLE = "maxVerticalAngle";
  /**
   * This key is used to store the K factor of the radar propagation function in properties.
   */
  public static final String K_FACTOR = "kFactor";
  /**
   * Selection of the line-of-sight propagation function from {@link #NORMAL_PROPAGATION}, {@link #SKY_BACKGROUND_PROPAGATION}, {@link #FIXED_HEIGHT_PROPAGATION}.
   * <p/>
   * For {@link #NORMAL_PROPAGATION} and {@link #SKY_BACKGROUND_PROPAGATION} you need to specify {@link #MIN_VERTICAL_ANGLE}, and {@link #MAX_VERTICAL_ANGLE} along with {@link #K_FACTOR},
   * {@link #ALTITUDE_MODE} and 'altitudeProvider'.
   * <br>
   * For {@link #FIXED_HEIGHT_PROPAGATION} you need to specify {@link #FIXED_HEIGHT}, {@link #FIXED_HEIGHT_MODE}.
   *
   * @see #NORMAL_PROPAGATION
   * @see #SKY_BACKGROUND_PROPAGATION
   * @see #FIXED_HEIGHT_PROPAGATION
   * @see #MIN_VERTICAL_ANGLE
   * @see #MAX_VERTICAL_ANGLE
   * @see #K_FACTOR
   * @see #ALTITUDE_MODE
   * @see #FIXED_HEIGHT
   * @see #FIXED_HEIGHT_MODE
   */
  public static final String PROPAGATION_FUNCTION = "propagationFunction";
  /**
   * The fixed height above mean sea level, used when {@link #FIXED_HEIGHT} is not set.
   */
  @Deprecated
  public static final String FIXED_HEIGHT_AMSL = "fixedHeightAMSL";
  /**
   * This key is used to store the height of the fixed height propagation function in properties.
   *
   * @see #PROPAGATION_FUNCTION
   */
  public static final String FIXED_HEIGHT = "fixedHeight";
  /**
   * This key is used to store the TLcdCoverageAltitudeMode of the fixed height in properties.
   *
   * @see #PROPAGATION_FUNCTION
   * @see TLcdLOSPropagationFunctionFixedHeight
   * @see TLcdCoverageAltitudeMode
   */
  public static final String FIXED_HEIGHT_MODE = "fixedHeightMode";
  /**
   * The normal line-of-sight propagation function.
   *
   * @see #PROPAGATION_FUNCTION
   */
  public static final String NORMAL_PROPAGATION = "normal";
  /**
   * The sky background line-of-sight propagation function.
   *
   * @see #PROPAGATION_FUNCTION
   */
  public static final String SKY_BACKGROUND_PROPAGATION = "skyBackground";
  /**
   * The fixed height line-of-sight propagation function.
   *
   * @see #PROPAGATION_FUNCTION
   */
  public static final String FIXED_HEIGHT_PROPAGATION = "fixedHeight";

  private static final String NORMAL_LABEL = com.luciad.lucy.util.language.TLcyLang.getString("Normal");
  private static final String SKY_BACKGROUND_LABEL = com.luciad.lucy.util.language.TLcyLang.getString("Sky in background");
  private static final String FIXED_HEIGHT_LABEL = com.luciad.lucy.util.language.TLcyLang.getString("Fixed height");

  private TLspLOSCalculator losCalculator;

  public LosCoverageModule(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
    // The cached OpenCL calculator is disposed when the callback registered with aLucyEnv fires.
    aLucyEnv.a(com.luciad.lucy.e.u(aEvent -> disposeCalculator()));
  }

  private void disposeCalculator() {
    // Clearing the field lets getLosCalculator build a new calculator if it is asked for again.
    if (losCalculator != null) {
      losCalculator.dispose();
      losCalculator = null;
    }
  }

  /**
   * Creates a LosCoverageModelDescriptor from the 'sourceName' and 'displayName' properties.
   *
   * @param aProperties the properties
   *
   * @return the LosCoverageModelDescriptor
   */
  @Override
  public com.luciad.model.ILcdModelDescriptor be(ALcyProperties aProperties) {
    String sourceName = aProperties.getString("sourceName", null);
    String displayName = aProperties.getString("displayName", null);
    return new LosCoverageModelDescriptor(sourceName, displayName);
  }

  /**
   * Creates a propagation function with the specified properties.
   *
   * @param aProperties the properties
   *
   * @return an instance of the type 'ILcdLOSPropagationFunction'.
   */
  public ILcdLOSPropagationFunction createPropagationFunction(ALcyProperties aProperties) {
    String propagation = aProperties.getString(PROPAGATION_FUNCTION, null);
    if (NORMAL_PROPAGATION.equals(propagation)) {
      return createNormalPropagation(aProperties);
    } else if (SKY_BACKGROUND_PROPAGATION.equals(propagation)) {
      return createSkyBackgroundPropagation(aProperties);
    } else if (FIXED_HEIGHT_PROPAGATION.equals(propagation)) {
      return createFixedHeightPropagation(aProperties);
    } else {
      throw new IllegalArgumentException("Unable to create propagation function, unknown type '" + propagation + "'.");
    }
  }

  private static ILcdLOSPropagationFunction createNormalPropagation(ALcyProperties aProperties) {
    // Both the altitude provider and the altitude mode are read by type and rejected if they are
    // null or of the wrong class.
    Object altitudeProvider = aProperties.get("altitudeProvider", null, ALcdTerrainElevationProvider.class);
    if (!(altitudeProvider instanceof ALcdTerrainElevationProvider)) {
      throw new IllegalArgumentException("A valid 'altitudeProvider' property is required. Not null and an " + ALcdTerrainElevationProvider.class.getSimpleName() + ".");
    }
    Object altitudeMode = aProperties.get(ALTITUDE_MODE, null, TLcdCoverageAltitudeMode.class);
    if (!(altitudeMode instanceof TLcdCoverageAltitudeMode)) {
      throw new IllegalArgumentException("A valid '" + ALTITUDE_MODE + "' property is required. Not null and an " + TLcdCoverageAltitudeMode.class.getSimpleName() + ".");
    }
    // ABOVE_OBJECT is refused for the radar function.
    if (TLcdCoverageAltitudeMode.ABOVE_OBJECT.equals(altitudeMode)) {
      throw new IllegalArgumentException("A valid '" + ALTITUDE_MODE + "' property is required. No ABOVE_OBJECT.");
    }
    double minVert = aProperties.getDouble(MIN_VERTICAL_ANGLE, Double.NaN);
    double maxVert = aProperties.getDouble(MAX_VERTICAL_ANGLE, Double.NaN);
    // The K factor is not validated, so a missing value reaches the radar function as NaN.
    double kFactor = aProperties.getDouble(K_FACTOR, Double.NaN);

    if (Double.isNaN(minVert)) {
      throw new IllegalArgumentException("A valid '" + MIN_VERTICAL_ANGLE + "' property is required.");
    }

    if (Double.isNaN(maxVert)) {
      throw new IllegalArgumentException("A valid '" + MAX_VERTICAL_ANGLE + "' property is required.");
    }

    return new TLcdLOSRadarPropagationFunction(
            TLcdEarthRepresentationMode.SPHERICAL_FIXED_RADIUS,
            (ALcdTerrainElevationProvider) altitudeProvider,
            (TLcdCoverageAltitudeMode) altitudeMode,
            minVert, maxVert,
            kFactor);
  }

  private static ILcdLOSPropagationFunction createSkyBackgroundPropagation(ALcyProperties aProperties) {
    // Wraps the normal radar function and keeps its altitude mode, so it inherits the same
    // validation as the normal propagation.
    ILcdLOSPropagationFunction normalFunction = createNormalPropagation(aProperties);
    if (!(normalFunction instanceof ILcdLOSRadarPropagationFunction)) {
      throw new IllegalArgumentException("A valid radar propagation function is required. Not null and an " + ILcdLOSRadarPropagationFunction.class.getSimpleName() + ".");
    }
    ILcdLOSRadarPropagationFunction radarPropagationFunction = (ILcdLOSRadarPropagationFunction) normalFunction;
    return new TLcdLOSRadarPropagationFunctionSkyBackground(radarPropagationFunction, radarPropagationFunction.getAltitudeMode());
  }

  private static ILcdLOSPropagationFunction createFixedHeightPropagation(ALcyProperties aProperties) {
    // The deprecated AMSL key is used only when FIXED_HEIGHT is missing, and it forces the AMSL
    // mode whatever FIXED_HEIGHT_MODE says.
    double heightAMSL = aProperties.getDouble(FIXED_HEIGHT_AMSL, Double.NaN);
    double height = aProperties.getDouble(FIXED_HEIGHT, Double.NaN);
    Object altitudeMode = aProperties.get(FIXED_HEIGHT_MODE, null, TLcdCoverageAltitudeMode.class);
    if (Double.isNaN(height)) {
      if (Double.isNaN(heightAMSL)) {
        throw new IllegalArgumentException("A valid '" + FIXED_HEIGHT + "' property is required.");
      } else {
        height = heightAMSL;
        altitudeMode = TLcdCoverageAltitudeMode.AMSL;
      }
    }
    if (!(altitudeMode instanceof TLcdCoverageAltitudeMode)) {
      throw new IllegalArgumentException("A valid '" + FIXED_HEIGHT_MODE + "' property is required. Not null and an " + TLcdCoverageAltitudeMode.class.getSimpleName() + ".");
    }
    if (TLcdCoverageAltitudeMode.ABOVE_OBJECT.equals(altitudeMode)) {
      throw new IllegalArgumentException("A valid '" + FIXED_HEIGHT_MODE + "' property is required. No ABOVE_OBJECT.");
    }
    // The underlying radar propagation function always works in AMSL
    com.luciad.lucy.util.properties.TLcyStringProperties bag = new com.luciad.lucy.util.properties.TLcyStringProperties();
    // The AMSL mode is placed in the bag before the caller's properties are copied in with H.
    bag.put(ALTITUDE_MODE, TLcdCoverageAltitudeMode.AMSL, Object.class);
    bag.putAll(aProperties);
    ILcdLOSPropagationFunction radarFunction = createNormalPropagation(bag);
    if (!(radarFunction instanceof ILcdLOSRadarPropagationFunction)) {
      throw new IllegalArgumentException("A valid radar propagation function is required. Not null and an " + ILcdLOSRadarPropagationFunction.class.getSimpleName() + ".");
    }
    ILcdLOSRadarPropagationFunction radarPropagationFunction = (ILcdLOSRadarPropagationFunction) radarFunction;
    return new TLcdLOSPropagationFunctionFixedHeight(radarPropagationFunction, height, (TLcdCoverageAltitudeMode) altitudeMode);
  }

  /**
   * Creates a {@link ILcdLOSCoverage coverage} with the specified properties.
   *
   * @param aProperties The properties
   *
   * @return A new ILcdLOSCoverage
   */
  public ILcdLOSCoverage createCoverage(ALcyProperties aProperties) {
    // A quality that is missing, zero or negative throws; the default of 0.0 ensures that a
    // missing value is rejected.
    double quality = aProperties.getDouble("quality", 0.0);
    if (quality <= 0) {
      throw new IllegalArgumentException("A valid 'quality' property is required. Strict positive.");
    }

    Object location = aProperties.get(LOCATION, null, com.luciad.shape.ILcdPoint.class);
    if (!(location instanceof com.luciad.shape.ILcdPoint)) {
      throw new IllegalArgumentException("A valid '" + LOCATION + "' property is required. Not null and an " + ILcdPoint.class.getSimpleName() + ".");
    }
    com.luciad.shape.ILcdPoint centerPoint = (com.luciad.shape.ILcdPoint) location;

    Object locationReference = aProperties.get(LOCATION_REFERENCE, null, com.luciad.reference.ILcdGeoReference.class);
    if (!(locationReference instanceof com.luciad.reference.ILcdGeoReference)) {
      throw new IllegalArgumentException("A valid '" + LOCATION_REFERENCE + "' property is required. Not null and an ILcdGeoReference.");
    }
    com.luciad.reference.ILcdGeoReference centerGeoReference = (com.luciad.reference.ILcdGeoReference) locationReference;

    Object altitudeMode = aProperties.get(ALTITUDE_MODE, null, TLcdCoverageAltitudeMode.class);
    if (!(altitudeMode instanceof TLcdCoverageAltitudeMode)) {
      throw new IllegalArgumentException("A valid '" + ALTITUDE_MODE + "' property is required. Not null and an " + TLcdCoverageAltitudeMode.class.getSimpleName() + ".");
    }

    Object o = aProperties.get(DOMAIN_OBJECT_CONTEXT, null, com.luciad.lucy.util.context.TLcyDomainObjectContext.class);
    if (!(o instanceof com.luciad.lucy.util.context.TLcyDomainObjectContext)) {
      throw new IllegalArgumentException("A valid '" + DOMAIN_OBJECT_CONTEXT + "' property is required. Not null and a TLcyDomainObjectContext.");
    }
    com.luciad.lucy.util.context.TLcyDomainObjectContext domainContext = (com.luciad.lucy.util.context.TLcyDomainObjectContext) o;
    Object adoman = domainContext.getDomainObject();
    double direction = 0d;
    // A rotatable domain object adds its orientation to the start angle; any other object leaves
    // the direction at 0.
    if (adoman instanceof com.luciad.util.Q) {
      com.luciad.util.Q adomanRotatable = (com.luciad.util.Q) adoman;
      direction += adomanRotatable.getOrientation();
    }

    Object oo = aProperties.get("targetReference", null, com.luciad.reference.ILcdGeoReference.class);
    if (!(oo instanceof com.luciad.reference.ILcdGeoReference)) {
      throw new IllegalArgumentException("A valid 'targetReference' property is required. Not null and an ILcdGeoReference.");
    }
    com.luciad.reference.ILcdGeoReference targetGeoReference = (com.luciad.reference.ILcdGeoReference) oo;

    double altitude = aProperties.getDouble(ALTITUDE, Double.NaN);
    double startAngle = aProperties.getDouble(START_ANGLE, Double.NaN);
    double arcAngle = aProperties.getDouble(ARC_ANGLE, Double.NaN);
    double maxRadius = aProperties.getDouble(MAX_RADIUS, Double.NaN);

    if (Double.isNaN(altitude)) {
      throw new IllegalArgumentException("A valid '" + ALTITUDE + "' property is required.");
    }

    if (Double.isNaN(startAngle)) {
      throw new IllegalArgumentException("A valid '" + START_ANGLE + "' property is required.");
    }

    if (Double.isNaN(arcAngle)) {
      throw new IllegalArgumentException("A valid '" + ARC_ANGLE + "' property is required.");
    }

    if (Double.isNaN(maxRadius)) {
      throw new IllegalArgumentException("A valid '" + MAX_RADIUS + "' property is required.");
    }

    // The density is derived from the centre point, the references and the quality.
    double density = com.luciad.internal.lucy.util.D.a(centerPoint, centerGeoReference, com.luciad.internal.lucy.util.E.IiP, quality, targetGeoReference);

    TLcdLOSCoverage result = new TLcdLOSCoverage(
            (ILcdPoint) centerPoint,
            centerGeoReference,
            altitude,
            (TLcdCoverageAltitudeMode) altitudeMode,
            maxRadius,
            startAngle + (Double.isNaN(direction) ? 0 : direction),
            arcAngle,
            targetGeoReference,
            density, 1);

    // Adjust the steps so that they divide the maximum radius and the arc evenly
    double radiusStep = result.getRadiusMax() / (int) (result.getRadiusMax() / result.getRadiusStep());
    double angleStep = result.getAngleArc() / (int) (result.getAngleArc() / result.getAngleStep());
    // The second coverage keeps the centre, altitude and angles of the first and drops the target
    // reference and density; only the two steps are changed.
    return new TLcdLOSCoverage(result.getCenterPoint(), result.getCenterPointReference(), result.getCenterPointAltitude(), result.getCenterPointAltitudeMode(), result.getRadiusMax(), radiusStep, result.getAngleStart(), result.getAngleArc(), angleStep);
  }

  /**
   * Creates a {@link TLcdLOSCoverageFactory coverage factory}. The properties are not used.
   *
   * @param aProperties The properties
   *
   * @return the {@link TLcdLOSCoverageFactory}
   */
  public TLcdLOSCoverageFactory createCoverageFactory(ALcyProperties aProperties) {
    return new TLcdLOSCoverageFactory();
  }

  /**
   * Create a high-performance OpenCL-enabled calculator. Make sure to call {@link TLspLOSCalculator#dispose()} on the calculator when it is no longer needed.
   * When your OpenCL hardware is not available, an {@link UnsupportedOperationException} will be thrown.
   * In that case call {@link #createCoverageFactory(a_2)} to fallback on a CPU calculator.
   *
   * @return an OpenCL line of sight calculator, or null if it could not be created
   */
  public TLspLOSCalculator createOpenClCalculator() {
    // The hardware check runs before the license check, and both throw instead of returning null.
    if (!com.luciad.internal.view.e.o.c.a.fiA()) {
      throw new UnsupportedOperationException("The currently available hardware does not support OpenCL functionality for line-of-sight calculations." +
                                              "Please make use of the non-OpenCL coverage calculator instead.");
    }
    if (!TLcyLOSCoverageAddOn.fiA()) {
      throw new UnsupportedOperationException("No Lightspeed license option is available, which is necessary for OpenCL line-of-sight calculations." +
                                              "Please make use of the non-OpenCL coverage calculator instead.");
    }
    try {
      // Driver failures during construction are logged and turned into a null return.
      return new TLspLOSCalculator();
    } catch (UnsupportedOperationException e) {
      sLogger.debug("Could not create OpenCL coverage calculator. Please check your driver.");
      if (sLogger.isTraceEnabled()) {
        sLogger.trace(e.getMessage(), e);
      }
      sLogger.debug("\n" + com.luciad.view.lightspeed.m.a.gFF());
    }
    return null;
  }

  TLspLOSCalculator getLosCalculator() {
    // The cached value stays null after a failed creation, so every call retries; a hardware or
    // license failure propagates to the caller.
    if (losCalculator == null) {
      losCalculator = createOpenClCalculator();
    }
    return losCalculator;
  }

  /**
   * This returns a human-readable string for the specified propagation.
   *
   * @param aPropagation the propagation function
   *
   * @return a human readable string for the propagation function.
   */
  public String getPropagationLabel(String aPropagation) {
    if (NORMAL_PROPAGATION.equals(aPropagation)) {
      return NORMAL_LABEL;
    } else if (SKY_BACKGROUND_PROPAGATION.equals(aPropagation)) {
      return SKY_BACKGROUND_LABEL;
    } else if (FIXED_HEIGHT_PROPAGATION.equals(aPropagation)) {
      return FIXED_HEIGHT_LABEL;
    } else {
      // Unknown keys are returned unchanged, which can include null.
      return aPropagation;
    }
  }

  /**
   * Creates an <code>ILcdMatrixRasterValueMapper</code> for the specified propagation function.
   *
   * @param aPropagation the propagation function
   *
   * @return an instance of 'ILcdMatrixRasterValueMapper', or null for an unknown propagation function.
   */
  public ILcdMatrixRasterValueMapper createRasterValueMapper(String aPropagation) {
    // Sky background shares the nearest neighbour mapper with the normal propagation.
    if (NORMAL_PROPAGATION.equals(aPropagation) || SKY_BACKGROUND_PROPAGATION.equals(aPropagation)) {
      return new NearestNeighborValueMapper();
    } else if (FIXED_HEIGHT_PROPAGATION.equals(aPropagation)) {
      return new FixedHeightValueMapper();
    } else {
      sLogger.warn("The raster value mapper could not be created.");
      return null;
    }
  }
}
