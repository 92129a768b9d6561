/*
 * Builds property keys for each line-of-sight coverage setting and reads and writes those settings
 * in an ALcyProperties store. Each per-coverage get method falls back in two steps: first the
 * per-coverage key, then a shared default key under DEFAULT_VALUES_PREFIX, then the hard-coded
 * constant in the matching getDefault method. Keys are the prefix, the coverage ID, a dot and the
 * setting name, so all settings of one coverage share the start that CoverageBinding removes in
 * bulk. The target key and target lookup that CoverageBinding uses are inherited from
 * TeaTargetProperties.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.TeaReferences;
import com.luciad.internal.lucy.addons.tea.TeaTargetProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.TLcdCoverageAltitudeMode;

class CoverageDefaults extends TeaTargetProperties {

  /**
   * Shared start of every fallback key, for example defaultAltitudeKey() returns this prefix
   * followed by "altitude".
   */
  public static final String DEFAULT_VALUES_PREFIX = "TLcyLOSCoverageAddOn.layer.tea.coverage.defaultValues.";
  /**
   * Setting names placed after the coverage segment; each one is used by a group of key, get,
   * getDefault and set methods below.
   */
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
   * Only the two location keys drop the coverage segment when the ID is null or empty: with ID
   * "c1" the result is the prefix plus "c1.location", with a null or empty ID it is the prefix
   * plus "location".
   */
  public static String locationKey(String aPrefix, String aCoverageID) {
    return aPrefix + ((aCoverageID == null || aCoverageID.isEmpty()) ? "" : aCoverageID + ".") + LOCATION_KEY;
  }

  public static com.luciad.shape.ILcdPoint getLocation(ALcyProperties aProperties, String aPrefix, String aCoverageID) {
    // The default is passed as an argument, so getDefaultLocation runs on every call, even when
    // the coverage key already holds a point.
    return (com.luciad.shape.ILcdPoint) aProperties.get(locationKey(aPrefix, aCoverageID), getDefaultLocation(aProperties), com.luciad.shape.ILcdPoint.class);
  }

  public static String defaultLocationKey() {
    return DEFAULT_VALUES_PREFIX + LOCATION_KEY;
  }

  public static com.luciad.shape.ILcdPoint getDefaultLocation(ALcyProperties aProperties) {
    // With no stored default, the fallback is a new TLcdLonLatPoint from its no-argument
    // constructor, built on each call.
    return (com.luciad.shape.ILcdPoint) aProperties.get(defaultLocationKey(), new com.luciad.shape.shape2D.TLcdLonLatPoint(), com.luciad.shape.ILcdPoint.class);
  }

  /**
   * Writes only the per-coverage key; the shared default key is left alone, so other coverages
   * keep falling back to it.
   */
  public static void setLocation(ALcyProperties aProperties, String aCoverageShortPrefix, String aCoverageID, com.luciad.shape.ILcdPoint aLocation) {
    aProperties.put(locationKey(aCoverageShortPrefix, aCoverageID), aLocation, com.luciad.shape.ILcdPoint.class);
  }

  public static String locationReferenceKey(String aPrefix, String aCoverageID) {
    // Same null-or-empty ID rule as locationKey, so a location and its reference always use
    // matching keys.
    return aPrefix + ((aCoverageID == null || aCoverageID.isEmpty()) ? "" : aCoverageID + ".") + LOCATION_REFERENCE_KEY;
  }

  public static com.luciad.reference.ILcdGeoReference getLocationReference(ALcyProperties aProperties, String aPrefix, String aCoverageID) {
    return (com.luciad.reference.ILcdGeoReference) aProperties.get(locationReferenceKey(aPrefix, aCoverageID), getDefaultLocationReference(aProperties), com.luciad.reference.ILcdGeoReference.class);
  }

  public static String defaultLocationReferenceKey() {
    return DEFAULT_VALUES_PREFIX + LOCATION_REFERENCE_KEY;
  }

  public static com.luciad.reference.ILcdGeoReference getDefaultLocationReference(ALcyProperties aProperties) {
    // Last fallback is TeaReferences.DEFAULT_REFERENCE when no default reference is stored.
    return (com.luciad.reference.ILcdGeoReference) aProperties.getObject(defaultLocationReferenceKey(), TeaReferences.DEFAULT_REFERENCE, com.luciad.reference.ILcdGeoReference.class);
  }

  public static void setLocationReference(ALcyProperties aProperties, String aCoverageShortPrefix, String aCoverageID, com.luciad.reference.ILcdGeoReference aReference) {
    // CoverageBinding writes this right after setLocation, so a stored point and the model
    // reference it is expressed in are set together.
    aProperties.put(locationReferenceKey(aCoverageShortPrefix, aCoverageID), aReference, com.luciad.reference.ILcdGeoReference.class);
  }

  /**
   * From here on the ID is concatenated as given, with no empty-ID branch: altitudeKey(p, "c1")
   * returns p + "c1.altitude", and every key method below builds its key the same way.
   */
  public static String altitudeKey(String aPrefix, String aCoverageID) {
    return aPrefix + aCoverageID + "." + ALTITUDE_KEY;
  }

  public static double getAltitude(ALcyProperties aProperties, String aPrefix, String aCoverageID) {
    // Trace: if p + "c1.altitude" is absent and no default altitude is stored, this returns 2 from
    // getDefaultAltitude.
    return aProperties.getDouble(altitudeKey(aPrefix, aCoverageID), getDefaultAltitude(aProperties));
  }

  public static String defaultAltitudeKey() {
    return DEFAULT_VALUES_PREFIX + ALTITUDE_KEY;
  }

  public static double getDefaultAltitude(ALcyProperties aProperties) {
    // Hard-coded last fallback of 2 when neither the coverage key nor the default key holds a
    // value.
    return aProperties.getDouble(defaultAltitudeKey(), 2.);
  }

  public static void setAltitude(ALcyProperties aProperties, String aCoverageShortPrefix, String aCoverageID, double aAltitude) {
    aProperties.putDouble(altitudeKey(aCoverageShortPrefix, aCoverageID), aAltitude);
  }

  public static String altitudeModeKey(String aPrefix, String aCoverageID) {
    return aPrefix + aCoverageID + "." + ALTITUDE_MODE_KEY;
  }

  public static TLcdCoverageAltitudeMode getAltitudeMode(ALcyProperties aProperties, String aPrefix, String aCoverageID) {
    // Read as an object and cast, so a value stored under this key must be a
    // TLcdCoverageAltitudeMode.
    return (TLcdCoverageAltitudeMode) aProperties.getObject(altitudeModeKey(aPrefix, aCoverageID), getDefaultAltitudeMode(aProperties), TLcdCoverageAltitudeMode.class);
  }

  public static String defaultAltitudeModeKey() {
    return DEFAULT_VALUES_PREFIX + ALTITUDE_MODE_KEY;
  }

  public static TLcdCoverageAltitudeMode getDefaultAltitudeMode(ALcyProperties aProperties) {
    // A coverage with no mode of its own and no stored default gets ABOVE_GROUND_LEVEL.
    return (TLcdCoverageAltitudeMode) aProperties.getObject(defaultAltitudeModeKey(), TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL, TLcdCoverageAltitudeMode.class);
  }

  public static void setAltitudeMode(ALcyProperties aProperties, String aCoverageShortPrefix, String aCoverageID, TLcdCoverageAltitudeMode aAltitudeMode) {
    aProperties.setObject(altitudeModeKey(aCoverageShortPrefix, aCoverageID), aAltitudeMode, TLcdCoverageAltitudeMode.class);
  }

  public static String startAngleKey(String aPrefix, String aCoverageID) {
    return aPrefix + aCoverageID + "." + START_ANGLE_KEY;
  }

  public static double getStartAngle(ALcyProperties aProperties, String aPrefix, String aCoverageID) {
    return aProperties.getDouble(startAngleKey(aPrefix, aCoverageID), getDefaultStartAngle(aProperties));
  }

  public static String defaultStartAngleKey() {
    return DEFAULT_VALUES_PREFIX + START_ANGLE_KEY;
  }

  public static double getDefaultStartAngle(ALcyProperties aProperties) {
    // Start-angle fallback of 0.
    return aProperties.getDouble(defaultStartAngleKey(), 0.);
  }

  public static void setStartAngle(ALcyProperties aProperties, String aCoverageShortPrefix, String aCoverageID, double aStartAngle) {
    aProperties.putDouble(startAngleKey(aCoverageShortPrefix, aCoverageID), aStartAngle);
  }

  public static String arcAngleKey(String aPrefix, String aCoverageID) {
    return aPrefix + aCoverageID + "." + ARC_ANGLE_KEY;
  }

  public static double getArcAngle(ALcyProperties aProperties, String aPrefix, String aCoverageID) {
    return aProperties.getDouble(arcAngleKey(aPrefix, aCoverageID), getDefaultArcAngle(aProperties));
  }

  public static String defaultArcAngleKey() {
    return DEFAULT_VALUES_PREFIX + ARC_ANGLE_KEY;
  }

  public static double getDefaultArcAngle(ALcyProperties aProperties) {
    // Arc fallback of 360; together with the start-angle fallback of 0, a coverage with neither
    // value stored spans a full circle.
    return aProperties.getDouble(defaultArcAngleKey(), 360.);
  }

  public static void setArcAngle(ALcyProperties aProperties, String aCoverageShortPrefix, String aCoverageID, double aArcAngle) {
    aProperties.putDouble(arcAngleKey(aCoverageShortPrefix, aCoverageID), aArcAngle);
  }

  public static String maxRadiusKey(String aPrefix, String aCoverageID) {
    return aPrefix + aCoverageID + "." + MAX_RADIUS_KEY;
  }

  public static double getMaxRadius(ALcyProperties aProperties, String aPrefix, String aCoverageID) {
    return aProperties.getDouble(maxRadiusKey(aPrefix, aCoverageID), getDefaultMaxRadius(aProperties));
  }

  public static String defaultMaxRadiusKey() {
    return DEFAULT_VALUES_PREFIX + MAX_RADIUS_KEY;
  }

  public static double getDefaultMaxRadius(ALcyProperties aProperties) {
    // Radius fallback of 20000 when neither key holds a value.
    return aProperties.getDouble(defaultMaxRadiusKey(), 20000.);
  }

  public static void setMaxRadius(ALcyProperties aProperties, String aCoverageShortPrefix, String aCoverageID, double aMaxRadius) {
    aProperties.putDouble(maxRadiusKey(aCoverageShortPrefix, aCoverageID), aMaxRadius);
  }

  public static String minVerticalAngleKey(String aPrefix, String aCoverageID) {
    return aPrefix + aCoverageID + "." + MIN_VERTICAL_ANGLE_KEY;
  }

  public static double getMinVerticalAngle(ALcyProperties aProperties, String aPrefix, String aCoverageID) {
    return aProperties.getDouble(minVerticalAngleKey(aPrefix, aCoverageID), getDefaultMinVerticalAngle(aProperties));
  }

  public static String defaultMinVerticalAngleKey() {
    return DEFAULT_VALUES_PREFIX + MIN_VERTICAL_ANGLE_KEY;
  }

  public static double getDefaultMinVerticalAngle(ALcyProperties aProperties) {
    // Lower vertical-angle fallback of 0; together with the upper fallback of 180, the default
    // vertical range is 0 to 180.
    return aProperties.getDouble(defaultMinVerticalAngleKey(), 0.);
  }

  public static void setMinVerticalAngle(ALcyProperties aProperties, String aCoverageShortPrefix, String aCoverageID, double aMinVerticalAngle) {
    aProperties.putDouble(minVerticalAngleKey(aCoverageShortPrefix, aCoverageID), aMinVerticalAngle);
  }

  public static String maxVerticalAngleKey(String aPrefix, String aCoverageID) {
    return aPrefix + aCoverageID + "." + MAX_VERTICAL_ANGLE_KEY;
  }

  public static double getMaxVerticalAngle(ALcyProperties aProperties, String aPrefix, String aCoverageID) {
    return aProperties.getDouble(maxVerticalAngleKey(aPrefix, aCoverageID), getDefaultMaxVerticalAngle(aProperties));
  }

  public static String defaultMaxVerticalAngleKey() {
    return DEFAULT_VALUES_PREFIX + MAX_VERTICAL_ANGLE_KEY;
  }

  public static double getDefaultMaxVerticalAngle(ALcyProperties aProperties) {
    // Upper vertical-angle fallback of 180.
    return aProperties.getDouble(defaultMaxVerticalAngleKey(), 180.);
  }

  public static void setMaxVerticalAngle(ALcyProperties aProperties, String aCoverageShortPrefix, String aCoverageID, double aMaxVerticalAngle) {
    aProperties.putDouble(maxVerticalAngleKey(aCoverageShortPrefix, aCoverageID), aMaxVerticalAngle);
  }

  public static String kFactorKey(String aPrefix, String aCoverageID) {
    return aPrefix + aCoverageID + "." + K_FACTOR_KEY;
  }

  public static double getKFactor(ALcyProperties aProperties, String aPrefix, String aCoverageID) {
    return aProperties.getDouble(kFactorKey(aPrefix, aCoverageID), getDefaultKFactor(aProperties));
  }

  public static String defaultKFactorKey() {
    return DEFAULT_VALUES_PREFIX + K_FACTOR_KEY;
  }

  public static double getDefaultKFactor(ALcyProperties aProperties) {
    // K-factor fallback of 1 when neither the coverage nor the default key holds a value.
    return aProperties.getDouble(defaultKFactorKey(), 1.);
  }

  public static void setKFactor(ALcyProperties aProperties, String aCoverageShortPrefix, String aCoverageID, double aKFactor) {
    // Like every setter here, this writes only the per-coverage key, which then shadows the
    // default for this coverage alone.
    aProperties.putDouble(kFactorKey(aCoverageShortPrefix, aCoverageID), aKFactor);
  }
}
