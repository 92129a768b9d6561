package com.luciad.internal.fusion.core.model;

/**
 * <p/>
 * Java class for LinLTSColorSpace.
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="LinLTSColorSpace">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="sRGB"/>
 *     &lt;enumeration value="LINEAR_RGB"/>
 *     &lt;enumeration value="CIEXYZ"/>
 *     &lt;enumeration value="PYCC"/>
 *     &lt;enumeration value="GRAY"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
public enum ELinLTSColorSpace {

  /**
   * Colors will be specified using red, green and blue values, which are measured relative to the sRGB standard.
   */
  SRGB("sRGB"),

  /**
   * Colors will be specified using red, green and blue values, which are measured relative to the scene linear RGB standard.
   */
  LINEAR_RGB("LINEAR_RGB"),

  /**
   * Colors will be specified using x, y and z values, which are measured relative to the CIE XYZ standard.
   */
  CIEXYZ("CIEXYZ"),

  /**
   * Colors will be specified using red, green and blue values, which are measured relative to the PhotoYCC standard.
   */
  PYCC("PYCC"),

  /**
   * Colors will be specified using gray-scale values rather than red, green or blue values.
   */
  GRAY("GRAY");

  /**
   * The XML value; note that SRGB maps to the mixed-case "sRGB" while the other constants use
   * their own names.
   */
  private String xmlValue;

  ELinLTSColorSpace(String aValue) {
    xmlValue = aValue;
  }

  public String value() {
    return xmlValue;
  }

  @Override
  public String toString() {
    return xmlValue.toString();
  }


  /**
   * Matching is exact and case-sensitive: "SRGB" is not accepted and throws, only "sRGB" resolves
   * to SRGB; null returns null.
   */
  public static ELinLTSColorSpace fromValue(String aValue) {
    if (aValue == null) {
      return null;
    }

    for (ELinLTSColorSpace c : ELinLTSColorSpace.values()) {
      if (c.value().equals(aValue)) {
        return c;
      }
    }
    throw new IllegalArgumentException(aValue + " is not in the expected range of values as declared in the xsd.");
  }

  /**
   * A null argument throws a NullPointerException, unlike fromValue which passes null through.
   */
  public static String toValue(ELinLTSColorSpace aValue) {
    return aValue.value();
  }

}
