package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.ShapeListProperties;
import com.luciad.internal.lucy.addons.tea.TeaSettings;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Helper class for setting and reading viewshed-specific properties in an {@link ALcyProperties}.
 */
class ViewshedProperties extends ShapeListProperties {

  /**
   * All defaults live under this one prefix, whichever shape prefix is used, so a default applies
   * to every shape set in the same properties object.
   */
  public static final String DEFAULT_PREFIX = "TLcyViewshedAddOn.layer.tea.viewshed.defaultValues.";
  public static final String EYE_POINT_KEY = "eyePoint";
  public static final String EYE_POINT_REFERENCE_KEY = "eyePointReference";
  public static final String ALTITUDE_TYPE_KEY = "altitudeType";
  public static final String START_ANGLE_KEY = "startAngle";
  public static final String ARC_ANGLE_KEY = "arcAngle";
  public static final String MIN_VERTICAL_ANGLE_KEY = "minVerticalAngle";
  public static final String MAX_VERTICAL_ANGLE_KEY = "maxVerticalAngle";
  public static final String FIXED_HEIGHT_OFFSET_KEY = "fixedHeightOffset";

  /**
   * <p>Returns the properties key to store or retrieve the eye point
   * for a shape.</p>
   *
   * @param aPrefix       the general prefix defining a set of shapes
   * @param aShapeString  the shape string defining a specific shape in a set
   */
  public static String eyePointKey(String aPrefix, String aShapeString) {
    // A null or empty shape string gives the per-set key, for example "p." + "" + "eyePoint" =
    // "p.eyePoint". The shape string "3" gives "p.3.eyePoint".
    return aPrefix + ((aShapeString == null || aShapeString.isEmpty()) ? "" : (aShapeString + ".")) + EYE_POINT_KEY;
  }

  /**
   * <p>Returns the eye point for a shape.</p>
   * <p>If the eye point is not present for the shape, then a default value is returned.</p>
   *
   * @param aProperties   the properties containing the eye point property
   * @param aPrefix       the general prefix defining a set of shapes
   * @param aShapeString  the shape string defining a specific shape in a set
   */
  public static ILcdPoint getEyePoint(ALcyProperties aProperties, String aPrefix, String aShapeString) {
    // A missing per-shape value falls back to the default key, and from there to a new
    // TLcdLonLatPoint.
    return (ILcdPoint) aProperties.get(eyePointKey(aPrefix, aShapeString), getDefaultEyePoint(aProperties), ILcdPoint.class);
  }

  /**
   * <p>Returns the properties key to store or retrieve the default 'eye point' value.</p>
   *
   * <p>The default 'eye point' is used when the 'eye point' value of a shape is not explicitly set in the properties object.</p>
   */
  public static String defaultEyePointKey() {
    return DEFAULT_PREFIX + EYE_POINT_KEY;
  }

  /**
   * <p>Returns the  default eye point of the properties.</p>
   * <p>If the default eye point value is not set in the object, then a default value of the type {@link TLcdLonLatPoint} is returned.</p>
   *
   * @param aProperties   the properties containing the default eye point
   */
  public static ILcdPoint getDefaultEyePoint(ALcyProperties aProperties) {
    // A new point is created on each call when the default is missing, so callers never share a
    // mutable fallback.
    return (ILcdPoint) aProperties.get(defaultEyePointKey(), new TLcdLonLatPoint(), ILcdPoint.class);
  }

  /**
   * <p>Sets the eye point of a shape in the properties.</p>
   *
   * @param aProperties   the properties in which to set the eye point
   * @param aPrefix       the general prefix defining a set of shapes
   * @param aShapeString  the shape string defining a specific shape in a set
   * @param aValue        the eye point to set
   */
  public static void setEyePoint(ALcyProperties aProperties, String aPrefix, String aShapeString, ILcdPoint aValue) {
    aProperties.put(eyePointKey(aPrefix, aShapeString), aValue, ILcdPoint.class);
  }

  /**
   * <p>Returns the properties key to store or retrieve the eye point reference
   * for a shape.</p>
   *
   * @param aPrefix       the general prefix defining a set of shapes
   * @param aShapeString  the shape string defining a specific shape in a set
   */
  public static String eyePointReferenceKey(String aPrefix, String aShapeString) {
    return aPrefix + ((aShapeString == null || aShapeString.isEmpty()) ? "" : (aShapeString + ".")) + EYE_POINT_REFERENCE_KEY;
  }

  /**
   * <p>Returns the eye point reference for a shape.</p>
   * <p>If the eye point reference is not present for the shape, then a default value is returned.</p>
   *
   * @param aProperties   the properties containing the eye point reference
   * @param aPrefix       the general prefix defining a set of shapes
   * @param aShapeString  the shape string defining a specific shape in a set
   */
  public static ILcdGeoReference getEyePointReference(ALcyProperties aProperties, String aPrefix, String aShapeString) {
    // Falls back to the default reference key, then to TeaSettings.GEODETIC_REFERENCE.
    return (ILcdGeoReference) aProperties.get(eyePointReferenceKey(aPrefix, aShapeString), getDefaultEyePointReference(aProperties), ILcdGeoReference.class);
  }

  /**
   * <p>Returns the properties key to store or retrieve the default 'eye point' reference.</p>
   *
   * <p>The default 'eye point reference' is used when the 'eye point reference' value of a shape is not explicitly set in the properties object.</p>
   */
  public static String defaultEyePointReferenceKey() {
    return DEFAULT_PREFIX + EYE_POINT_REFERENCE_KEY;
  }

  /**
   * <p>Returns the  default eye point reference of the properties.</p>
   * <p>If the default eye point reference value is not set, then {@link TeaSettings#GEODETIC_REFERENCE} is returned.</p>
   *
   * @param aProperties  the properties containing the default eye point reference
   */
  public static ILcdGeoReference getDefaultEyePointReference(ALcyProperties aProperties) {
    return (ILcdGeoReference) aProperties.get(defaultEyePointReferenceKey(), TeaSettings.GEODETIC_REFERENCE, ILcdGeoReference.class);
  }

  /**
   * <p>Sets the eye point reference of a shape in the properties.</p>
   *
   * @param aProperties   the properties in which to set the eye point reference
   * @param aPrefix       the general prefix defining a set of shapes
   * @param aShapeString  the shape string defining a specific shape in a set
   * @param aValue        the eye point reference to set
   */
  public static void setEyePointReference(ALcyProperties aProperties, String aPrefix, String aShapeString, ILcdGeoReference aValue) {
    aProperties.put(eyePointReferenceKey(aPrefix, aShapeString), aValue, ILcdGeoReference.class);
  }

  /**
   * <p>Returns the properties key to store or retrieve the altitude type
   * for a shape.</p>
   *
   * @param aPrefix prefix
   * @param aObjectIndex object index
   */
  public static String altitudeTypeKey(String aPrefix, String aObjectIndex) {
    // Unlike eyePointKey, the index is always followed by a dot, with no empty or null check. For
    // example, prefix "p." and index "3" give "p.3.altitudeType", and a null index gives
    // "p.null.altitudeType".
    return aPrefix + aObjectIndex + "." + ALTITUDE_TYPE_KEY;
  }

  /**
   * <p>Returns the altitude type of a shape.</p>
   * <p>If the altitude type is not present for the shape, then a default value is returned.</p>
   *
   * @param aProperties the properties
   * @param aPrefix     prefix
   * @param aObjectIndex object index
   */
  public static AltitudeType getAltitudeType(ALcyProperties aProperties, String aPrefix, String aObjectIndex) {
    // Two-level lookup: the per-shape key first, then the default key, then AltitudeType.REGULAR.
    return (AltitudeType) aProperties.get(altitudeTypeKey(aPrefix, aObjectIndex), getDefaultAltitudeType(aProperties), AltitudeType.class);
  }

  /**
   * <p>Returns the properties key to store or retrieve the default 'altitude type' value.</p>
   *
   * <p>The default 'altitude type' is used when the 'altitude type' value of a shape is not explicitly set in the properties object.</p>
   */
  public static String defaultAltitudeTypeKey() {
    return DEFAULT_PREFIX + ALTITUDE_TYPE_KEY;
  }

  /**
   * <p>Returns the  default altitude type of the properties.</p>
   * <p>If the default altitude type value is not set, then {@link AltitudeType#DEFAULT} is returned.</p>
   *
   * @param aProperties the properties
   */
  public static AltitudeType getDefaultAltitudeType(ALcyProperties aProperties) {
    return (AltitudeType) aProperties.get(defaultAltitudeTypeKey(), AltitudeType.REGULAR, AltitudeType.class);
  }

  /**
   * <p>Sets the altitude type of a shape in the properties.</p>
   *
   * @param aProperties the properties
   * @param aPrefix prefix
   * @param aObjectIndex object index
   * @param aValue the altitude type
   */
  public static void setAltitudeType(ALcyProperties aProperties, String aPrefix, String aObjectIndex, AltitudeType aValue) {
    aProperties.put(altitudeTypeKey(aPrefix, aObjectIndex), aValue, AltitudeType.class);
  }

  /**
   * <p>Returns the ALcyProperties key to store or retrieve the start azimuth angle
   * for a shape.</p>
   *
   * @param aPrefix prefix
   * @param aObjectIndex object index
   */
  public static String startAngleKey(String aPrefix, String aObjectIndex) {
    return aPrefix + aObjectIndex + "." + START_ANGLE_KEY;
  }

  /**
   * <p>Returns the start azimuth angle of a shape.</p>
   * <p>If the start azimuth angle is not present for the shape, then a default value is returned.</p>
   *
   * @param aProperties the properties
   * @param aPrefix     prefix
   * @param aObjectIndex object index
   */
  public static double getStartAngle(ALcyProperties aProperties, String aPrefix, String aObjectIndex) {

    // Two-level lookup: the per-shape key first, then the default key, then 0.
    return aProperties.getDouble(startAngleKey(aPrefix, aObjectIndex), getDefaultStartAngle(aProperties));
  }

  /**
   * <p>Returns the ALcyProperties key to store or retrieve the default start azimuth angle.</p>
   *
   * <p>The default start azimuth angle is used only when the start azimuth angle of a shape is not explicitly set in the properties object.</p>
   */
  public static String defaultStartAngleKey() {
    return DEFAULT_PREFIX + START_ANGLE_KEY;
  }

  /**
   * <p>Returns the default start azimuth angle value of the properties.</p>
   * <p>If the default start azimuth angle value is not set, then a default value 0 is returned.</p>
   *
   * @param aProperties the properties
   */
  public static double getDefaultStartAngle(ALcyProperties aProperties) {
    return aProperties.getDouble(defaultStartAngleKey(), 0.0);
  }

  /**
   * <p>Sets the start azimuth angle of a shape in the properties.</p>
   *
   * @param aProperties the properties
   * @param aPrefix prefix
   * @param aObjectIndex object index
   * @param aValue the start azimuth angle
   */
  public static void setStartAngle(ALcyProperties aProperties, String aPrefix, String aObjectIndex, double aValue) {
    aProperties.putDouble(startAngleKey(aPrefix, aObjectIndex), aValue);
  }

  /**
   * <p>Returns the ALcyProperties key to store or retrieve the arc angle
   * for a shape.</p>
   *
   * @param aPrefix prefix
   * @param aObjectIndex object index
   */
  public static String arcAngleKey(String aPrefix, String aObjectIndex) {
    return aPrefix + aObjectIndex + "." + ARC_ANGLE_KEY;
  }

  /**
   * <p>Returns the arc angle of a shape.</p>
   * <p>If the arc angle is not present for the shape, then a default value is returned.</p>
   *
   * @param aProperties the properties
   * @param aPrefix     prefix
   * @param aObjectIndex object index
   */
  public static double getArcAngle(ALcyProperties aProperties, String aPrefix, String aObjectIndex) {
    // With nothing set, the lookup ends at the default of 360, so a shape without its own value
    // covers a full circle.
    return aProperties.getDouble(arcAngleKey(aPrefix, aObjectIndex), getDefaultArcAngle(aProperties));
  }

  /**
   * <p>Returns the ALcyProperties key to store or retrieve the default arc angle.</p>
   *
   * <p>The default arc angle value is used only when the arc angle value of a shape is not explicitly set in the properties object.</p>
   */
  public static String defaultArcAngleKey() {
    return DEFAULT_PREFIX + ARC_ANGLE_KEY;
  }

  /**
   * <p>Returns the default arc angle value of the properties.</p>
   * <p>If the default arc angle value is not set, then a default value 360 is returned.</p>
   *
   * @param aProperties the properties
   */
  public static double getDefaultArcAngle(ALcyProperties aProperties) {
    return aProperties.getDouble(defaultArcAngleKey(), 360.0);
  }

  /**
   * <p>Sets the arc angle of a shape in the properties.</p>
   *
   * @param aProperties the properties
   * @param aPrefix prefix
   * @param aObjectIndex object index
   * @param aValue the arc angle
   */
  public static void setArcAngle(ALcyProperties aProperties, String aPrefix, String aObjectIndex, double aValue) {
    aProperties.putDouble(arcAngleKey(aPrefix, aObjectIndex), aValue);
  }

  /**
   * <p>Returns the ALcyProperties key to store or retrieve the minimum vertical angle
   * for a shape.</p>
   *
   * @param aPrefix prefix
   * @param aObjectIndex object index
   */
  public static String minVerticalAngleKey(String aPrefix, String aObjectIndex) {
    return aPrefix + aObjectIndex + "." + MIN_VERTICAL_ANGLE_KEY;
  }

  /**
   * <p>Returns the minimum vertical angle of a shape.</p>
   * <p>If the minimum vertical angle is not present for the shape, then a default value is returned.</p>
   *
   * @param aProperties the  properties
   * @param aPrefix     prefix
   * @param aObjectIndex object index
   */
  public static double getMinVerticalAngle(ALcyProperties aProperties, String aPrefix, String aObjectIndex) {

    // Falls back to the default key, then to 0.
    return aProperties.getDouble(minVerticalAngleKey(aPrefix, aObjectIndex), getDefaultMinVerticalAngle(aProperties));
  }

  /**
   * <p>Returns the ALcyProperties key to store or retrieve the default minimum vertical angle.</p>
   *
   * <p>The default minimum vertical angle is used only when the minimum vertical angle of a shape is not explicitly set in the properties object.</p>
   */
  public static String defaultMinVerticalAngleKey() {
    return DEFAULT_PREFIX + MIN_VERTICAL_ANGLE_KEY;
  }

  /**
   * <p>Returns the default minimum vertical angle value of the properties.</p>
   * <p>If the default minimum vertical angle value is not set, then a default value 0 is returned.</p>
   *
   * @param aProperties the  properties
   */
  public static double getDefaultMinVerticalAngle(ALcyProperties aProperties) {
    return aProperties.getDouble(defaultMinVerticalAngleKey(), 0.0);
  }

  /**
   * <p>Sets the minimum vertical angle of a shape in the properties.</p>
   *
   * @param aProperties the properties
   * @param aPrefix prefix
   * @param aObjectIndex object index
   * @param aValue the minimum vertical angle value
   */
  public static void setMinVerticalAngle(ALcyProperties aProperties, String aPrefix, String aObjectIndex, double aValue) {
    aProperties.putDouble(minVerticalAngleKey(aPrefix, aObjectIndex), aValue);
  }

  /**
   * <p>Returns the ALcyProperties key to store or retrieve the  maximum vertical angle
   * for a shape.</p>
   *
   * @param aPrefix prefix
   * @param aObjectIndex  object index
   */
  public static String maxVerticalAngleKey(String aPrefix, String aObjectIndex) {
    return aPrefix + aObjectIndex + "." + MAX_VERTICAL_ANGLE_KEY;
  }

  /**
   * <p>Returns the maximum vertical angle of a shape.</p>
   * <p>If the maximum vertical angle is not present for the shape, then a default value is returned.</p>
   *
   * @param aProperties the properties
   * @param aPrefix     prefix
   * @param aObjectIndex object index
   */
  public static double getMaxVerticalAngle(ALcyProperties aProperties, String aPrefix, String aObjectIndex) {
    // Falls back to the default key, then to 180. With both defaults in place, the vertical range
    // runs from 0 to 180.
    return aProperties.getDouble(maxVerticalAngleKey(aPrefix, aObjectIndex), getDefaultMaxVerticalAngle(aProperties));
  }

  /**
   * <p>Returns the ALcyProperties key to store or retrieve the default maximum vertical angle.</p>
   *
   * <p>The default maximum vertical angle is used only when the maximum vertical angle of a shape is not explicitly set in the properties object.</p>
   */
  public static String defaultMaxVerticalAngleKey() {
    return DEFAULT_PREFIX + MAX_VERTICAL_ANGLE_KEY;
  }

  /**
   * <p>Returns the default maximum vertical angle value of the properties.</p>
   * <p>If the default maximum vertical angle value is not set, then a default value 180 is returned.</p>
   *
   * @param aProperties the properties
   */
  public static double getDefaultMaxVerticalAngle(ALcyProperties aProperties) {
    return aProperties.getDouble(defaultMaxVerticalAngleKey(), 180.0);
  }

  /**
   * <p>Sets the maximum vertical angle of a shape in the properties.</p>
   *
   * @param aProperties the properties
   * @param aPrefix prefix
   * @param aObjectIndex object index
   * @param aValue the maximum vertical angle value
   */
  public static void setMaxVerticalAngle(ALcyProperties aProperties, String aPrefix, String aObjectIndex, double aValue) {
    aProperties.putDouble(maxVerticalAngleKey(aPrefix, aObjectIndex), aValue);
  }


  /**
   * <p>Returns the ALcyProperties key to store or retrieve the fixed height offset
   * for a prefix.</p>
   *
   * @param aPrefix prefix
   */
  public static String fixedHeightOffsetKey(String aPrefix) {
    // A "." is always inserted between the prefix and the key, whatever the prefix ends with.
    // There is no per-shape part, so one value applies to the whole prefix.
    return aPrefix  + "." + FIXED_HEIGHT_OFFSET_KEY;
  }

  /**
   * <p>Returns the ALcyProperties key to store or retrieve the default fixed height offset.</p>
   *
   * <p>The default fixed height offset value is used only when the fixed height offset value is not explicitly set in the properties object.</p>
   */
  private static String defaultFixedHeightOffsetKey() {
    // Private, unlike the other default-key methods, so this default can only be read through
    // getDefaultFixedHeightOffset.
    return DEFAULT_PREFIX + FIXED_HEIGHT_OFFSET_KEY;
  }

  /**
   * <p>Returns the default fixed height offset value of the properties.</p>
   * <p>If the default fixed height offset value is not set, then a default value 2 is returned.</p>
   *
   * @param aProperties the properties
   */
  public static double getDefaultFixedHeightOffset(ALcyProperties aProperties) {
    return aProperties.getDouble(defaultFixedHeightOffsetKey(), 2.0);
  }

  /**
   * <p>Returns the fixed height offset of the properties.</p>
   * <p>If the fixed height offset value is not set, then the default fixed height offset value is used instead.</p>
   *
   * @param aProperties  the properties
   * @param aPrefix      prefix
   */
  public static double getFixedHeightOffset(ALcyProperties aProperties, String aPrefix) {
    // Falls back to the default key, then to 2.
    return aProperties.getDouble(fixedHeightOffsetKey(aPrefix), getDefaultFixedHeightOffset(aProperties));
  }
}
