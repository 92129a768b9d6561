/*
 * Supplies the per-object values used for POL output: name, type, color index, altitude texts,
 * unit and altitude prefix. PolEntry objects answer from their own getters. Other data objects are
 * searched for a "type" or "name" property. Anything else gets fixed fallback values, which the
 * static getters also expose.
 */
package com.luciad.format.pol;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;

/**
 * <p>Default implementation of a PolFormatter.</p>
 * <p>Values are taken from PolEntry objects, or from the "type" and "name" properties of other data objects.</p>
 */
public class DefaultPolFormatter implements PolFormatter {

  /**
   * Color index returned for every object that is not a PolEntry. It starts at the default index 0
   * and is not reassigned anywhere in this class.
   */
  private int colorIndex = DEFAULT_COLOR_INDEX;
  private static final String UNKNOWN_TYPE = "UnknownType";
  private static final String Z_UNIT_SYSTEM = "xyz";
  private static final String UNKNOWN_NAME = "UnknownName";
  /**
   * The min and max fallbacks are the same "0.0" text, with no unit appended.
   */
  private static final String MIN_ALTITUDE_TEXT = "0.0";
  private static final String MAX_ALTITUDE_TEXT = "0.0";
  private static final String DEFAULT_UNIT = "m";
  private static final int DEFAULT_COLOR_INDEX = 0;
  private static final int ALTERNATE_COLOR_INDEX = 1;

  public static String getUnknownType() {
    return UNKNOWN_TYPE;
  }

  public static String getUnknownName() {
    return UNKNOWN_NAME;
  }

  public static String getDefaultUnit() {
    return DEFAULT_UNIT;
  }

  public static String getMinAltitudeText() {
    return MIN_ALTITUDE_TEXT;
  }

  public static String getMaxAltitudeText() {
    return MAX_ALTITUDE_TEXT;
  }

  @Override
  public int getColorIndex(Object aObject) {
    // An entry's own index is returned whether or not its color is marked as explicitly set.
    if (aObject instanceof PolEntry) {
      return ((PolEntry) aObject).getColorIndex();
    }
    return colorIndex;
  }

  @Override
  public String getType(Object aObject) {
    if (aObject instanceof PolEntry) {
      return ((PolEntry) aObject).getType();
    } else if (aObject instanceof ILcdDataObject) {
      ILcdDataObject dataObject = (ILcdDataObject) aObject;
      // The first property named "type", ignoring case, wins; a null value gives the unknown type.
      for (TLcdDataProperty dataProperty : dataObject.getDataType().getProperties()) {
        // The match ignores case, so the "Type" property declared in PolDataTypes is found. A data
        // object with no such property drops out of the loop and gets UnknownType.
        if (dataProperty.getName().equalsIgnoreCase("type")) {
          Object value = dataObject.getValue(dataProperty);
          return value != null ? value.toString() : UNKNOWN_TYPE;
        }
      }
    }

    return UNKNOWN_TYPE;
  }

  @Override
  public String getAltitudePrefix(Object aObject) {
    // The prefix does not depend on the argument; every object gets the same text.
    return Z_UNIT_SYSTEM;
  }

  @Override
  public String getName(Object aObject) {
    if (aObject instanceof PolEntry) {
      return ((PolEntry) aObject).getName();
    } else if (aObject instanceof ILcdDataObject) {
      ILcdDataObject dataObject = (ILcdDataObject) aObject;
      // This is the same lookup as getType but for a property named "name" in any case. For
      // example, a "Name" property holding null gives UnknownName.
      for (TLcdDataProperty dataProperty : dataObject.getDataType().getProperties()) {
        if (dataProperty.getName().equalsIgnoreCase("name")) {
          Object value = dataObject.getValue(dataProperty);
          return value != null ? value.toString() : UNKNOWN_NAME;
        }
      }
    }

    return UNKNOWN_NAME;

  }

  @Override
  public String getMinAltitudeText(Object aObject) {
    if (aObject instanceof PolEntry) {
      return ((PolEntry) aObject).getMinAltitudeText();
    }
    // Only PolEntry objects carry real altitude text; all others get the "0.0" fallback.
    return MIN_ALTITUDE_TEXT;
  }

  @Override
  public String getMaxAltitudeText(Object aObject) {

    if (aObject instanceof PolEntry) {
      return ((PolEntry) aObject).getMaxAltitudeText();
    }
    return MAX_ALTITUDE_TEXT;
  }

  @Override
  public String getUnitText(Object aObject) {
    if (aObject instanceof PolEntry) {
      return ((PolEntry) aObject).getUnit();
    }
    // Non-PolEntry objects are reported in the "m" unit.
    return DEFAULT_UNIT;
  }
}
