/*
 * Exposes a ContextParameter's id, type, description name and default value. It converts between
 * strings and Java objects according to the type string. Only "Boolean", "Double" and "String" get
 * typed handling.
 */
package com.luciad.internal.format.s101.view.portrayal;

import com.luciad.internal.format.s101.model.ContextParameter;
import com.luciad.internal.format.s101.model.ContextParameterDescription;

/**
 * Wrapper class for getting details about an available {@link ContextParameter}.
 * A context parameter affects how a feature is displayed.
 */
public class ContextParameterInfo {

  public static final String SAFETY_DEPTH = "SafetyDepth";
  public static final String SAFETY_CONTOUR = "SafetyContour";
  public static final String FOUR_SHADES = "FourShades";
  public static final String SHALLOW_CONTOUR = "ShallowContour";
  public static final String DEEP_CONTOUR = "DeepContour";
  public static final String SHALLOW_WATER_DANGERS = "ShallowWaterDangers";
  public static final String PLAIN_BOUNDARIES = "PlainBoundaries";
  public static final String SIMPLIFIED_SYMBOLS = "SimplifiedSymbols";
  public static final String FULL_LIGHT_LINES = "FullLightLines";
  public static final String RADAR_OVERLAY = "RadarOverlay";
  public static final String IGNORE_SCALE_MINIMUM = "IgnoreScaleMinimum";
  public static final String NATIONAL_LANGUAGE = "NationalLanguage";

  private final ContextParameter parameter;

  public ContextParameterInfo(ContextParameter parameter) {
    this.parameter = parameter;
  }

  public String getId() {
    return parameter.getId();
  }

  public String getType() {
    return parameter.getType();
  }

  public String getName() {
    ContextParameterDescription description = parameter.getDescription();
    // Returns null when the parameter has no description.
    return description != null ? description.getName() : null;
  }

  public Object getDefaultValue() {
    String stringValue = parameter.getDefaultValue();
    String type = getType();
    if ("Boolean".equals(type)) {
      // Boolean.valueOf is true only for "true" in any letter case; any other text, null included,
      // gives false.
      return Boolean.valueOf(stringValue);
    }
    if ("Double".equals(type)) {
      // Double.parseDouble throws NumberFormatException for text that is not a number and
      // NullPointerException for null.
      return Double.parseDouble(stringValue);
    }
    if ("String".equals(type)) {
      return stringValue;
    }
    // An unrecognised type returns the raw string; for example type "Integer" with default "3"
    // yields the String "3".
    return stringValue;
  }

  /**
   * Format a given value according to the parameter's type as a string.
   *
   * @param value the value to convert.
   * @return the formatted value.
   */
  public String formatValue(Object value) {
    String type = getType();
    if ("Boolean".equals(type)) {
      // The cast unboxes, so value must be a Boolean: another type throws ClassCastException and
      // null throws NullPointerException. The Double branch works the same way.
      return Boolean.toString((boolean) value);
    }
    if ("Double".equals(type)) {
      return Double.toString((double) value);
    }
    if ("String".equals(type)) {
      return (String) value;
    }
    // Unlike getDefaultValue, an unrecognised type fails here instead of falling back to a string.
    throw new UnsupportedOperationException("Type " + type + " not supported");
  }

}
