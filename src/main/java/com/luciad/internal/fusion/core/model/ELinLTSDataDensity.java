package com.luciad.internal.fusion.core.model;

/**
 * <p/>
 * Java class for LinLTSDataDensity.
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="LinLTSDataDensity">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Overview"/>
 *     &lt;enumeration value="Detail"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
public enum ELinLTSDataDensity {

  /**
   * The part provides an overview containing a relatively low level of details.
   * Example: The part only provides large-scale feature geometries or simplified and aggregated features.
   */
  OVERVIEW("Overview"),

  /**
   * The part provides the content containing a relatively high level of details.
   * Example: The part provides small-scale feature geometries or provides all features that are available in the entire asset.
   */
  DETAIL("Detail");

  /**
   * The XML value, which differs in case from the constant name, for example "Overview" for
   * OVERVIEW.
   */
  private String xmlValue;

  ELinLTSDataDensity(String aValue) {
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
   * Exact, case-sensitive lookup over all constants; null yields null and any other unknown
   * string, including "OVERVIEW", throws IllegalArgumentException.
   */
  public static ELinLTSDataDensity fromValue(String aValue) {
    if (aValue == null) {
      return null;
    }

    for (ELinLTSDataDensity c : ELinLTSDataDensity.values()) {
      if (c.value().equals(aValue)) {
        return c;
      }
    }
    throw new IllegalArgumentException(aValue + " is not in the expected range of values as declared in the xsd.");
  }

  /**
   * Throws a NullPointerException on null, so callers must check for an absent value first.
   */
  public static String toValue(ELinLTSDataDensity aValue) {
    return aValue.value();
  }

}
