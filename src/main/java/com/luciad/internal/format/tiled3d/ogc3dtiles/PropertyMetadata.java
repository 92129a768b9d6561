/*
 * Holds the schema of one metadata property as given, with no checks. The enum fields stay null
 * for non-enum properties, and toString prints them only when an enum type is set.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import java.util.Map;

/**
 * The schema of one property of the structural metadata of a glTF mesh: the class and name of the
 * property, its type and component type, and for enum properties the enum type, the type of its
 * values and the name of each value.
 */
public final class PropertyMetadata {

  private final String fClassName;
  private final String fPropertyName;
  private final String fType;
  private final String fComponentType;
  private final String fEnumType;
  private final String fEnumValueType;
  /**
   * Held as given, not copied, so changes the caller later makes to the map show through
   * getEnumValues.
   */
  private final Map<Integer, String> fEnumValueNames;

  public PropertyMetadata(String aClassName, String aPropertyName, String aType, String aComponentType,
                          String aEnumType, String aEnumValueType, Map<Integer, String> aEnumValueNames) {
    fClassName = aClassName;
    fPropertyName = aPropertyName;
    fType = aType;
    fComponentType = aComponentType;
    fEnumType = aEnumType;
    fEnumValueType = aEnumValueType;
    fEnumValueNames = aEnumValueNames;
  }

  public String getClassName() {
    return fClassName;
  }

  public String getPropertyName() {
    return fPropertyName;
  }

  public String getType() {
    return fType;
  }

  /**
   * The component type name, or {@code null} for types without components (strings, booleans).
   */
  public String getComponentType() {
    return fComponentType;
  }

  /**
   * The enum type, or {@code null} when the property is no enum.
   */
  public String getEnumType() {
    return fEnumType;
  }

  /**
   * The names of the enum values by value, when the property is an enum.
   */
  public Map<Integer, String> getEnumValues() {
    return fEnumValueNames;
  }

  @Override
  public String toString() {
    // For example class building, property kind, type ENUM, enum type Kind with value type UINT8
    // gives building.kind (ENUM Kind<UINT8> {...}), with the map's own text in place of the dots;
    // with no enum type the same property prints as building.kind (ENUM).
    return fClassName + "." + fPropertyName + " (" + fType +
           (fEnumType != null ? " " + fEnumType + "<" + fEnumValueType + "> " + fEnumValueNames : "") + ")";
  }
}
