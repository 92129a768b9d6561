/*
 * Answers attribute queries for any object. POL geometries report their own values. Other data
 * objects get their name and type from a property whose name matches case-insensitively.
 * Everything else gets fixed defaults. The static getters expose those defaults so callers can
 * recognise or reuse them.
 */
package com.luciad.format.pol;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;

import java.util.List;

/**
 * This implementation of the ILcdPOLAttributeProvider interface gives default
 * values for attributes. POL geometries provide their own attributes; for other
 * data objects the name and type are taken from their "name" and "type" properties.
 */
public class TLcdPOLDefaultAttributeProvider implements ILcdPOLAttributeProvider {

  /**
   * Colour index returned for any object that is not a POL geometry.
   */
  private int defaultColorIndex = 0;

  private static final String defaultType = "UnknownType";

  private static final String defaultMapping = "xyz";

  private static final String sName = "UnknownName";

  private static final String defaultMinAltitude = "0.0";

  private static final String defaultMaxAltitude = "0.0";

  private static final String defaultAltitudeUnit = "m";

  private static final int zeroValue = 0;

  private static final int oneValue = 1;

  public static String getDefaultTypeasString() {
    return defaultType;
  }


  public static String getDefaultName() {
    return sName;
  }


  public static String getDefaultAltitudeUnit() {
    return defaultAltitudeUnit;
  }


  public static String getDefaultMinAltitudeAsString() {
    return defaultMinAltitude;
  }


  public static String getDefaultMaxAltitudeAsString() {
    return defaultMaxAltitude;
  }


  public int retrieveColorIndex(Object aObject) {
    if (aObject instanceof ILcdPOLGeometry) {
      return ((ILcdPOLGeometry) aObject).getColorIndex();
    } else
      return defaultColorIndex;
  }

  public String retrieveTypeAsString(Object aObject) {
    if (aObject instanceof ILcdPOLGeometry) {
      return ((ILcdPOLGeometry) aObject).getType();
    } else if (aObject instanceof ILcdDataObject) {
      ILcdDataObject dataObject = (ILcdDataObject) aObject;
      // Scans the declared properties in order and takes the first whose name equals "type"
      // ignoring case, so "Type" or "TYPE" both match; with no match the loop ends and the default
      // type is returned.
      List<TLcdDataProperty> dataProperties = dataObject.getDataType().getProperties();
      for (TLcdDataProperty dataProperty : dataProperties) {
        if (dataProperty.getName().equalsIgnoreCase("type")) {
          Object value = dataObject.getValue(dataProperty);
          // A matching property holding null yields the default rather than null, while a non-null
          // value of any class becomes text through toString.
          return value != null ? value.toString() : defaultType;
        }
      }
    }
    return defaultType;
  }

  /**
   * Every object gets the same mapping, POL geometries included.
   */
  public String retrieveMappingAsString(Object aObject) {
    return defaultMapping;
  }


  public String retrieveName(Object aObject) {
    if (aObject instanceof ILcdPOLGeometry) {
      return ((ILcdPOLGeometry) aObject).getName();
    } else if (aObject instanceof ILcdDataObject) {
      ILcdDataObject dataObject = (ILcdDataObject) aObject;
      List<TLcdDataProperty> dataProperties = dataObject.getDataType().getProperties();
      for (TLcdDataProperty dataProperty : dataProperties) {
        // Same first-match rule as for the type, here on a property named "name".
        if (dataProperty.getName().equalsIgnoreCase("name")) {
          Object value = dataObject.getValue(dataProperty);
          return value != null ? value.toString() : sName;
        }
      }
    }
    return sName;
  }


  /**
   * Altitudes and the altitude unit come only from POL geometries; other data objects get the
   * defaults even when they carry altitude properties.
   */
  public String retrieveMinAltitudeAsString(Object aObject) {
    if (aObject instanceof ILcdPOLGeometry) {
      return ((ILcdPOLGeometry) aObject).getMinAltitudeAsString();
    } else
      return defaultMinAltitude;
  }


  public String retrieveMaxAltitudeAsString(Object aObject) {
    if (aObject instanceof ILcdPOLGeometry) {
      return ((ILcdPOLGeometry) aObject).getMaxAltitudeAsString();
    } else
      return defaultMaxAltitude;
  }


  public String retrieveAltitudeUnit(Object aObject) {
    if (aObject instanceof ILcdPOLGeometry) {
      return ((ILcdPOLGeometry) aObject).getAltitudeUnit();
    } else
      return defaultAltitudeUnit;
  }
}
