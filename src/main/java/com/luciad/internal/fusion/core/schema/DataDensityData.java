/*
 * Converts between data density labels and enum constants in both directions.
 */
package com.luciad.internal.fusion.core.schema;

public enum DataDensityData {

  OVERVIEW("Overview"),
  DETAIL("Detail");

  private String label;

  DataDensityData(String label) {
    this.label = label;
  }

  public String value() {
    return label;
  }

  /**
   * The label differs from the constant name only in case, so DETAIL prints as "Detail".
   */
  public String toString() {
    return label.toString();
  }

  /**
   * The comparison is case-sensitive: "Overview" gives OVERVIEW, while "overview" throws
   * IllegalArgumentException; null gives null.
   */
  public static DataDensityData fromValue(String str) {
    if (str == null) {
      return null;
    }
    for (DataDensityData f : values()) {
      if (f.value().equals(str)) {
        return f;
      }
    }
    throw new IllegalArgumentException(str + " is not in the expected range of values as declared in the xsd.");
  }

  /**
   * Expects a non-null constant.
   */
  public static String stringValue(DataDensityData dataDensity) {
    return dataDensity.value();
  }
}
