/*
 * Converts between numeric type labels and enum constants in both directions.
 */
package com.luciad.internal.fusion.core.schema;

public enum TypeData {

  FLOAT("Float"),
  DOUBLE("Double"),
  LONG("Long"),
  INTEGER("Integer"),
  SHORT("Short"),
  BYTE("Byte");

  private String label;

  TypeData(String label) {
    this.label = label;
  }

  public String value() {
    return label;
  }

  /**
   * Returns the label, so INTEGER prints as "Integer" rather than as its constant name.
   */
  public String toString() {
    return label.toString();
  }

  /**
   * Case-sensitive match on the label: "Float" gives FLOAT, "float" or "int" throws
   * IllegalArgumentException, and null gives null.
   */
  public static TypeData fromValue(String str) {
    if (str == null) {
      return null;
    }
    for (TypeData f : values()) {
      if (f.value().equals(str)) {
        return f;
      }
    }
    throw new IllegalArgumentException(str + " is not in the expected range of values as declared in the xsd.");
  }

  /**
   * Expects a non-null constant.
   */
  public static String stringValue(TypeData type) {
    return type.value();
  }
}
