/*
 * Builds property keys for line-of-sight coverage settings and reads and writes those settings in
 * an ALcyProperties store. Each setting has a per-shape key, made from a caller prefix, a shape
 * string and the setting name, and a default key, made from DEFAULT_PREFIX and the setting name.
 * Getters look up the per-shape key first, then the default key, then a hard-coded value, so a
 * value stored under the default key changes the result for every shape that has no entry of its
 * own. Setters write only the per-shape key.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.ShapeListProperties;
import com.luciad.internal.lucy.addons.tea.TeaSettings;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.tea.TLcdCoverageAltitudeMode;

/**
 * All members are static, and each setting follows the same pattern: key builder, getter,
 * default-key builder, default getter and setter.
 */
class CoverageDefaultProperties extends ShapeListProperties {

  /**
   * Default keys are this prefix followed directly by a setting name, so the altitude default key
   * ends in "defaultValues.altitude".
   */
  public static final String DEFAULT_PREFIX = "TLcyLOSCoverageAddOn.layer.tea.coverage.defaultValues.";


  /**
   * Setting names form the last segment of both per-shape and default keys, so changing one moves
   * where stored values are looked up.
   */
  public static final String LOCATION = "location";
  public static final String LOCATION_REFERENCE = "locationReference";
  public static final String ALTITUDE = "altitude";
  public static final String ALTITUDE_MODE = "altitudeMode";
  public static final String START_ANGLE = "startAngle";
  public static final String ARC_ANGLE = "arcAngle";
  public static final String MAX_RADIUS = "maxRadius";
  public static final String MIN_VERTICAL_ANGLE = "minVerticalAngle";
  public static final String MAX_VERTICAL_ANGLE = "maxVerticalAngle";
  public static final String K_FACTOR = "kFactor";

  // Location property
    public static String locationKey(String aPrefix, String aShapeString) {
    // A null or empty shape string drops the shape segment and its dot: prefix "p." with "c1"
    // gives "p.c1.location", and with "" or null gives "p.location".
    return aPrefix + ((aShapeString == null || aShapeString.isEmpty()) ? "" : aShapeString + ".") + LOCATION;
  }

  public static ILcdPoint getLocation(ALcyProperties aProperties, String aPrefix, String aShapeString) {
    // The default is computed before the lookup on every call, so the default key is read even
    // when the per-shape key exists.
    return (ILcdPoint) aProperties.get(locationKey(aPrefix, aShapeString), getDefaultLocation(aProperties), ILcdPoint.class);
  }

  public static String defaultLocationKey() {
    return DEFAULT_PREFIX + LOCATION;
  }

  public static ILcdPoint getDefaultLocation(ALcyProperties aProperties) {
    // With no stored default, the fallback is a newly created TLcdLonLatPoint, so each such call
    // returns its own instance.
    return (ILcdPoint) aProperties.get(defaultLocationKey(), new TLcdLonLatPoint(), ILcdPoint.class);
  }

  public static void setLocation(ALcyProperties aProperties, String aPrefix, String aShapeString, ILcdPoint aValue) {
    // Only the per-shape key is written; the default key keeps its value.
    aProperties.put(locationKey(aPrefix, aShapeString), aValue, ILcdPoint.class);
  }


  // LocationReference Property
  public static String locationReferenceKey(String aPrefix, String aShapeString) {
    // The same null-or-empty rule as locationKey applies, so a shape's location and its reference
    // share the same prefix and shape segment.
    return aPrefix + ((aShapeString == null || aShapeString.isEmpty()) ? "" : aShapeString + ".") + LOCATION_REFERENCE;
  }

  public static ILcdGeoReference getLocationReference(ALcyProperties aProperties, String aPrefix, String aShapeString) {
    return (ILcdGeoReference) aProperties.get(locationReferenceKey(aPrefix, aShapeString), getDefaultLocationReference(aProperties), ILcdGeoReference.class);
  }

  public static String defaultLocationReferenceKey() {
    return DEFAULT_PREFIX + LOCATION_REFERENCE;
  }

  public static ILcdGeoReference getDefaultLocationReference(ALcyProperties aProperties) {
    // With no stored default, the reference is TeaSettings.GEODETIC_REFERENCE.
    return (ILcdGeoReference) aProperties.get(defaultLocationReferenceKey(), TeaSettings.GEODETIC_REFERENCE, ILcdGeoReference.class);
  }

  public static void setLocationReference(ALcyProperties aProperties, String aPrefix, String aShapeString, ILcdGeoReference aValue) {
    aProperties.put(locationReferenceKey(aPrefix, aShapeString), aValue, ILcdGeoReference.class);
  }

  // Altitude Property
  public static String altitudeKey(String aPrefix, String aShapeString) {
    // Unlike the two location keys, the shape string is always inserted with a trailing dot:
    // prefix "p." with "c1" gives "p.c1.altitude".
    return aPrefix + aShapeString + "." + ALTITUDE;
  }

  public static double getAltitude(ALcyProperties aProperties, String aPrefix, String aShapeString) {
    // Example: with nothing stored, both lookups miss and the result is 2.0; storing 5.0 under the
    // default key makes every shape without its own altitude return 5.0.
    return aProperties.getDouble(altitudeKey(aPrefix, aShapeString), getDefaultAltitude(aProperties));
  }

  public static String defaultAltitudeKey() {
    return DEFAULT_PREFIX + ALTITUDE;
  }

  public static double getDefaultAltitude(ALcyProperties aProperties) {
    return aProperties.getDouble(defaultAltitudeKey(), 2.0);
  }

  public static void setAltitude(ALcyProperties aProperties, String aPrefix, String aShapeString, double aValue) {
    aProperties.putDouble(altitudeKey(aPrefix, aShapeString), aValue);
  }


  // Altitude Mode Property
  public static String altitudeModeKey(String aPrefix, String aShapeString) {
    return aPrefix + aShapeString + "." + ALTITUDE_MODE;
  }

  public static TLcdCoverageAltitudeMode getAltitudeMode(ALcyProperties aProperties, String aPrefix, String aShapeString) {
    return (TLcdCoverageAltitudeMode) aProperties.get(altitudeModeKey(aPrefix, aShapeString), getDefaultAltitudeMode(aProperties), TLcdCoverageAltitudeMode.class);
  }

  public static String defaultAltitudeModeKey() {
    return DEFAULT_PREFIX + ALTITUDE_MODE;
  }

  public static TLcdCoverageAltitudeMode getDefaultAltitudeMode(ALcyProperties aProperties) {
    // With no stored default, the mode is ABOVE_GROUND_LEVEL.
    return (TLcdCoverageAltitudeMode) aProperties.get(defaultAltitudeModeKey(), TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL, TLcdCoverageAltitudeMode.class);
  }

  public static void setAltitudeMode(ALcyProperties aProperties, String aPrefix, String aShapeString, TLcdCoverageAltitudeMode aValue) {
    aProperties.put(altitudeModeKey(aPrefix, aShapeString), aValue, TLcdCoverageAltitudeMode.class);
  }


  // Start Angle Property
  public static String startAngleKey(String aPrefix, String aShapeString) {
    return aPrefix + aShapeString + "." + START_ANGLE;
  }

  public static double getStartAngle(ALcyProperties aProperties, String aPrefix, String aShapeString) {
    // Start and arc angle read their defaults independently, so overriding only the default start
    // angle still leaves the 360.0 arc fallback in place.
    return aProperties.getDouble(startAngleKey(aPrefix, aShapeString), getDefaultStartAngle(aProperties));
  }

  public static String defaultStartAngleKey() {
    return DEFAULT_PREFIX + START_ANGLE;
  }

  public static double getDefaultStartAngle(ALcyProperties aProperties) {
    return aProperties.getDouble(defaultStartAngleKey(), 0.0);
  }

  public static void setStartAngle(ALcyProperties aProperties, String aPrefix, String aShapeString, double aValue) {
    aProperties.putDouble(startAngleKey(aPrefix, aShapeString), aValue);
  }


  // Arc Angle Property
  public static String arcAngleKey(String aPrefix, String aShapeString) {
    return aPrefix + aShapeString + "." + ARC_ANGLE;
  }

  public static double getArcAngle(ALcyProperties aProperties, String aPrefix, String aShapeString) {
    return aProperties.getDouble(arcAngleKey(aPrefix, aShapeString), getDefaultArcAngle(aProperties));
  }

  public static String defaultArcAngleKey() {
    return DEFAULT_PREFIX + ARC_ANGLE;
  }

  public static double getDefaultArcAngle(ALcyProperties aProperties) {
    return aProperties.getDouble(defaultArcAngleKey(), 360.0);
  }

  public static void setArcAngle(ALcyProperties aProperties, String aPrefix, String aShapeString, double aValue) {
    aProperties.putDouble(arcAngleKey(aPrefix, aShapeString), aValue);
  }


  // Max Radius Property
  public static String maxRadiusKey(String aPrefix, String aShapeString) {
    return aPrefix + aShapeString + "." + MAX_RADIUS;
  }

  public static double getMaxRadius(ALcyProperties aProperties, String aPrefix, String aShapeString) {
    return aProperties.getDouble(maxRadiusKey(aPrefix, aShapeString), getDefaultMaxRadius(aProperties));
  }

  public static String defaultMaxRadiusKey() {
    return DEFAULT_PREFIX + MAX_RADIUS;
  }

  public static double getDefaultMaxRadius(ALcyProperties aProperties) {
    // The hard-coded fallbacks are 20000.0 for max radius, 0.0 and 180.0 for the vertical angles
    // and 1.0 for the k factor; each applies only when its default key is also absent.
    return aProperties.getDouble(defaultMaxRadiusKey(), 20000.0);
  }

  public static void setMaxRadius(ALcyProperties aProperties, String aPrefix, String aShapeString, double aValue) {
    aProperties.putDouble(maxRadiusKey(aPrefix, aShapeString), aValue);
  }


  // Min Vertical Angle Property
  public static String minVerticalAngleKey(String aPrefix, String aShapeString) {
    return aPrefix + aShapeString + "." + MIN_VERTICAL_ANGLE;
  }

  public static double getMinVerticalAngle(ALcyProperties aProperties, String aPrefix, String aShapeString) {
    return aProperties.getDouble(minVerticalAngleKey(aPrefix, aShapeString), getDefaultMinVerticalAngle(aProperties));
  }

  public static String defaultMinVerticalAngleKey() {
    return DEFAULT_PREFIX + MIN_VERTICAL_ANGLE;
  }

  public static double getDefaultMinVerticalAngle(ALcyProperties aProperties) {
    return aProperties.getDouble(defaultMinVerticalAngleKey(), 0.0);
  }

  public static void setMinVerticalAngle(ALcyProperties aProperties, String aPrefix, String aShapeString, double aValue) {
    aProperties.putDouble(minVerticalAngleKey(aPrefix, aShapeString), aValue);
  }


  // Max Vertical Angle Property
  public static String maxVerticalAngleKey(String aPrefix, String aShapeString) {
    return aPrefix + aShapeString + "." + MAX_VERTICAL_ANGLE;
  }

  public static double getMaxVerticalAngle(ALcyProperties aProperties, String aPrefix, String aShapeString) {
    return aProperties.getDouble(maxVerticalAngleKey(aPrefix, aShapeString), getDefaultMaxVerticalAngle(aProperties));
  }

  public static String defaultMaxVerticalAngleKey() {
    return DEFAULT_PREFIX + MAX_VERTICAL_ANGLE;
  }

  public static double getDefaultMaxVerticalAngle(ALcyProperties aProperties) {
    return aProperties.getDouble(defaultMaxVerticalAngleKey(), 180.0);
  }

  public static void setMaxVerticalAngle(ALcyProperties aProperties, String aPrefix, String aShapeString, double aValue) {
    aProperties.putDouble(maxVerticalAngleKey(aPrefix, aShapeString), aValue);
  }


  // K factor Property
  public static String kFactorKey(String aPrefix, String aShapeString) {
    return aPrefix + aShapeString + "." + K_FACTOR;
  }

  public static double getKFactor(ALcyProperties aProperties, String aPrefix, String aShapeString) {
    return aProperties.getDouble(kFactorKey(aPrefix, aShapeString), getDefaultKFactor(aProperties));
  }

  public static String defaultKFactorKey() {
    return DEFAULT_PREFIX + K_FACTOR;
  }

  public static double getDefaultKFactor(ALcyProperties aProperties) {
    return aProperties.getDouble(defaultKFactorKey(), 1.0);
  }

  public static void  setKFactor(ALcyProperties aProperties, String aPrefix, String aShapeString, double aValue) {
    // Writes through putDouble, which matches the getDouble read in getKFactor.
    aProperties.putDouble(kFactorKey(aPrefix, aShapeString), aValue);
  }

}
