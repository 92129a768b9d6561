package com.luciad.internal.fusion.core.model;

/**
 * <p/>
 * Java class for LinLTSSamplingMode.
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="LinLTSSamplingMode">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Point"/>
 *     &lt;enumeration value="Area"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
public enum ELinLTSSamplingMode {

  /**
   * The value of a grid cell is obtained from the sample at the grid cell coordinates.
   */
  POINT("Point"),

  /**
   * The value of a grid cell is obtained from the samples in a neighbourhood around the grid point.
   */
  AREA("Area");

  /**
   * The XML value, for example "Area" for AREA.
   */
  private String xmlValue;

  ELinLTSSamplingMode(String aValue) {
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
   * Exact, case-sensitive match against the XML values; null gives null, "POINT" or any other
   * unlisted string throws IllegalArgumentException.
   */
  public static ELinLTSSamplingMode fromValue(String aValue) {
    if (aValue == null) {
      return null;
    }

    for (ELinLTSSamplingMode c : ELinLTSSamplingMode.values()) {
      if (c.value().equals(aValue)) {
        return c;
      }
    }
    throw new IllegalArgumentException(aValue + " is not in the expected range of values as declared in the xsd.");
  }

  /**
   * A null argument throws a NullPointerException rather than returning null.
   */
  public static String toValue(ELinLTSSamplingMode aValue) {
    return aValue.value();
  }

}
