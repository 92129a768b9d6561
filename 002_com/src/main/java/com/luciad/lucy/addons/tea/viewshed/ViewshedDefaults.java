/*
 * Reads and writes viewshed settings in an ALcyProperties under string keys made of a GUI prefix,
 * an optional layer id and a setting name. Each setting has a key builder, a getter for the
 * per-layer key, a default getter and a setter. The getter falls back to a shared default stored
 * under DEFAULT_VALUES_PREFIX plus the setting name, and the default getter falls back to a
 * hard-coded value when no shared default is stored. The class holds no state, so a setter and a
 * getter only meet when they are given the same prefix and layer id.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.LayerPropertySupport;
import com.luciad.internal.lucy.addons.tea.TeaReferences;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * Global GUI default values in preferences
 */
class ViewshedDefaults extends LayerPropertySupport {

  /**
   * Prefix for the shared default keys; for example, the start angle default is stored under
   * DEFAULT_VALUES_PREFIX + "startAngle".
   */
  public static final String DEFAULT_VALUES_PREFIX = "TLcyViewshedAddOn.layer.tea.viewshed.defaultValues.";

  // generic properties
  public static final String EYE_POINT = "eyePoint";
  /**
   * These names form the last segment of both the per-layer and the default keys, so renaming one
   * leaves values already stored under the old key unread.
   */
  public static final String EYE_POINT_REFERENCE = "eyePointReference";
  public static final String ALTITUDE_TYPE = "altitudeType";
  public static final String START_ANGLE = "startAngle";
  public static final String ARC_ANGLE = "arcAngle";
  public static final String MIN_VERTICAL_ANGLE = "minVerticalAngle";
  public static final String MAX_VERTICAL_ANGLE = "maxVerticalAngle";
  public static final String FIXED_HEIGHT_OFFSET = "fixedHeightOffset";

  /**
   * The layer id segment is added only when the id is non-null and non-empty: ("P.", "L1") gives
   * "P.L1.eyePoint", while ("P.", null) and ("P.", "") both give "P.eyePoint".
   */
  public static String eyePointKey(String aGuiPrefix, String aLayerId) {
    return aGuiPrefix + ((aLayerId != null && !aLayerId.isEmpty()) ? (aLayerId + '.') : "") + EYE_POINT;
  }

  /**
   * The default is evaluated before the lookup, so the shared default key is read on every call,
   * even when a per-layer value exists.
   */
  public static ILcdPoint getEyePoint(ALcyProperties properties, String aGuiPrefix, String aLayerId) {
    return (ILcdPoint) properties.get(eyePointKey(aGuiPrefix, aLayerId),
                                           getDefaultEyePoint(properties), ILcdPoint.class);
  }

  public static String eyePointDefaultKey() {
    return DEFAULT_VALUES_PREFIX + EYE_POINT;
  }

  public static ILcdPoint getDefaultEyePoint(ALcyProperties properties) {
    // Falls back to a new TLcdXYPoint built with no arguments when no shared default is stored.
    return (ILcdPoint) properties.get(eyePointDefaultKey(), new TLcdXYPoint(),
                                           ILcdPoint.class);
  }

  /**
   * Writes only the per-layer key and leaves the shared default untouched.
   */
  public static void setEyePoint(ALcyProperties properties, String aGuiPrefix, String aLayerId,
                                 ILcdPoint aEyePoint) {
    properties.put(eyePointKey(aGuiPrefix, aLayerId), aEyePoint, ILcdPoint.class);
  }

  /**
   * Uses the same null-or-empty layer id rule as eyePointKey, so the point and its reference
   * always share a key stem.
   */
  public static String eyePointReferenceKey(String aGuiPrefix, String aLayerId) {
    return aGuiPrefix + ((aLayerId != null && !aLayerId.isEmpty()) ? (aLayerId + '.') : "") + EYE_POINT_REFERENCE;
  }

  public static ILcdGeoReference getEyePointReference(ALcyProperties properties, String aGuiPrefix, String aLayerId) {
    // Resolves the per-layer value first, then the shared default, then
    // TeaReferences.DEFAULT_REFERENCE.
    return (ILcdGeoReference) properties.get(eyePointReferenceKey(aGuiPrefix, aLayerId),
                                           getDefaultEyePointReference(properties), ILcdGeoReference.class);
  }

  public static String eyePointReferenceDefaultKey() {
    return DEFAULT_VALUES_PREFIX + EYE_POINT_REFERENCE;
  }

  public static ILcdGeoReference getDefaultEyePointReference(ALcyProperties properties) {
    // Reads through getObject, whereas the other readers use get, and falls back to
    // TeaReferences.DEFAULT_REFERENCE.
    return (ILcdGeoReference) properties.getObject(eyePointReferenceDefaultKey(), TeaReferences.DEFAULT_REFERENCE,
                                           ILcdGeoReference.class);
  }

  public static void setEyePointReference(ALcyProperties properties,
                                          String aGuiPrefix,
                                          String aLayerId,
                                          ILcdGeoReference aEyePointReference) {
    // Written next to setEyePoint by callers so that the stored point coordinates can be read in
    // this reference.
    properties.put(eyePointReferenceKey(aGuiPrefix, aLayerId), aEyePointReference, ILcdGeoReference.class);
  }

  /**
   * Unlike the eye point keys, the layer id is always inserted followed by a dot: ("P.", "L1")
   * gives "P.L1.altitudeType".
   */
  public static String altitudeTypeKey(String aGuiPrefix, String aLayerId) {
    return aGuiPrefix + aLayerId + '.' + ALTITUDE_TYPE;
  }

  public static ViewshedType getAltitudeType(ALcyProperties properties, String aGuiPrefix, String aLayerId) {
    return (ViewshedType) properties.get(altitudeTypeKey(aGuiPrefix, aLayerId),
                                           getDefaultAltitudeType(properties), ViewshedType.class);
  }

  public static String altitudeTypeDefaultKey() {
    return DEFAULT_VALUES_PREFIX + ALTITUDE_TYPE;
  }

  public static ViewshedType getDefaultAltitudeType(ALcyProperties properties) {
    // Falls back to ViewshedType.REGULAR when no shared default is stored.
    return (ViewshedType) properties.get(altitudeTypeDefaultKey(), ViewshedType.REGULAR,
                                           ViewshedType.class);
  }

  public static void setAltitudeType(ALcyProperties properties,
                                     String aGuiPrefix, String aLayerId,
                                     ViewshedType aAltitudeType) {
    properties.put(altitudeTypeKey(aGuiPrefix, aLayerId), aAltitudeType, ViewshedType.class);
  }

  /**
   * Same key layout as altitudeTypeKey, for example "P.L1.startAngle".
   */
  public static String startAngleKey(String aGuiPrefix, String aLayerId) {
    return aGuiPrefix + aLayerId + '.' + START_ANGLE;
  }

  /**
   * Resolves the per-layer value first, then the shared default, then 0.
   */
  public static double getStartAngle(ALcyProperties properties, String aGuiPrefix, String aLayerId) {
    return properties.getDouble(startAngleKey(aGuiPrefix, aLayerId),
                                           getDefaultStartAngle(properties));
  }

  public static String startAngleDefaultKey() {
    return DEFAULT_VALUES_PREFIX + START_ANGLE;
  }

  public static double getDefaultStartAngle(ALcyProperties properties) {
    // Falls back to 0 when no shared default is stored.
    return properties.getDouble(startAngleDefaultKey(), 0d);
  }

  public static void setStartAngle(ALcyProperties properties,
                                   String aGuiPrefix,
                                   String aLayerId, double aStartAngle) {
    properties.putDouble(startAngleKey(aGuiPrefix, aLayerId), aStartAngle);
  }

  public static String arcAngleKey(String aGuiPrefix, String aLayerId) {
    return aGuiPrefix + aLayerId + '.' + ARC_ANGLE;
  }

  public static double getArcAngle(ALcyProperties properties, String aGuiPrefix,
                                   String aLayerId) {
    // Resolves the per-layer value first, then the shared default, then 360.
    return properties.getDouble(arcAngleKey(aGuiPrefix, aLayerId),
                                           getDefaultArcAngle(properties));
  }

  public static String arcAngleDefaultKey() {
    return DEFAULT_VALUES_PREFIX + ARC_ANGLE;
  }

  public static double getDefaultArcAngle(ALcyProperties properties) {
    // Falls back to 360 when no shared default is stored.
    return properties.getDouble(arcAngleDefaultKey(), 360d);
  }

  public static void setArcAngle(ALcyProperties properties,
                                 String aGuiPrefix,
                                 String aLayerId, double aArcAngle) {
    properties.putDouble(arcAngleKey(aGuiPrefix, aLayerId), aArcAngle);
  }

  public static String minVerticalAngleKey(String aGuiPrefix, String aLayerId) {
    return aGuiPrefix + aLayerId + '.' + MIN_VERTICAL_ANGLE;
  }

  public static double getMinVerticalAngle(ALcyProperties properties,
                                           String aGuiPrefix,
                                           String aLayerId) {
    // Resolves the per-layer value first, then the shared default, then 0.
    return properties.getDouble(minVerticalAngleKey(aGuiPrefix, aLayerId),
                                           getDefaultMinVerticalAngle(properties));
  }

  public static String minVerticalAngleDefaultKey() {
    return DEFAULT_VALUES_PREFIX + MIN_VERTICAL_ANGLE;
  }

  public static double getDefaultMinVerticalAngle(ALcyProperties properties) {
    // Falls back to 0 when no shared default is stored.
    return properties.getDouble(minVerticalAngleDefaultKey(), 0d);
  }

  public static void setMinVerticalAngle(ALcyProperties properties,
                                         String aGuiPrefix,
                                         String aLayerId,
                                         double aMinVerticalAngle) {
    properties.putDouble(minVerticalAngleKey(aGuiPrefix, aLayerId), aMinVerticalAngle);
  }

  public static String maxVerticalAngleKey(String aGuiPrefix, String aLayerId) {
    return aGuiPrefix + aLayerId + '.' + MAX_VERTICAL_ANGLE;
  }

  public static double getMaxVerticalAngle(ALcyProperties properties, String aGuiPrefix, String aLayerId) {
    // Resolves the per-layer value first, then the shared default, then 180.
    return properties.getDouble(maxVerticalAngleKey(aGuiPrefix, aLayerId), getDefaultMaxVerticalAngle(properties));
  }

  public static String maxVerticalAngleDefaultKey() {
    return DEFAULT_VALUES_PREFIX + MAX_VERTICAL_ANGLE;
  }

  public static double getDefaultMaxVerticalAngle(ALcyProperties properties) {
    // Falls back to 180 when no shared default is stored.
    return properties.getDouble(maxVerticalAngleDefaultKey(), 180d);
  }

  public static void setMaxVerticalAngle(ALcyProperties properties, String aGuiPrefix,
                                         String aLayerId, double aMaxVerticalAngle) {
    properties.putDouble(maxVerticalAngleKey(aGuiPrefix, aLayerId), aMaxVerticalAngle);
  }

  /**
   * Takes no layer id, so a single height offset is kept per GUI prefix and shared by every layer;
   * the key is the prefix followed by ".fixedHeightOffset".
   */
  public static String fixedHeightOffsetKey(String aGuiPrefix) {
    return aGuiPrefix + '.' + FIXED_HEIGHT_OFFSET;
  }

  public static double getDefaultFixedHeightOffset(ALcyProperties properties) {
    // Falls back to 2 when no shared default is stored.
    return properties.getDouble(fixedHeightOffsetDefaultKey(), 2);
  }

  /**
   * Private and paired with no setter in this class, so the shared default can only be supplied by
   * whatever fills the properties.
   */
  private static String fixedHeightOffsetDefaultKey() {
    return DEFAULT_VALUES_PREFIX + FIXED_HEIGHT_OFFSET;
  }

  /**
   * Reads the height offset from the given properties.
   *
   * @param aProperties the properties instance to read from
   * @param aGuiPrefix  the property prefix to look for as an instance value (not default). If no value is found return the default offset value.
   * @return the height offset
   */
  public static double getFixedHeightOffset(ALcyProperties aProperties, String aGuiPrefix) {
    // Resolves the prefix-keyed value first, then the shared default, then 2.
    return aProperties.getDouble(fixedHeightOffsetKey(aGuiPrefix), getDefaultFixedHeightOffset(aProperties));
  }
}
