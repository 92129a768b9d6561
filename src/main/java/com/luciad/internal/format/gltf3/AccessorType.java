package com.luciad.internal.format.gltf3;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.ComponentCount;
import java.util.Arrays;

/**
 * componentCount is the number of values per element, for example MAT3 has 9. VARIABLE uses -1 for
 * no fixed count and is the only type where isSized is false.
 */
public enum AccessorType {

  SCALAR("SCALAR", 1, true, true),
  VEC2("VEC2", 2, true, true),
  VEC3("VEC3", 3, true, true),
  VEC4("VEC4", 4, true, true),
  /**
   * MAT2 shares the count 4 with VEC4. Since VEC4 is declared first, fromComponentCount(4) never
   * returns MAT2.
   */
  MAT2("MAT2", 4, true, true),
  MAT3("MAT3", 9, true, true),
  MAT4("MAT4", 16, true, true),

  // The following are not official gltf accessor types
  VARIABLE("VARIABLE", -1, false, false),
  STRING("STRING", 1, false, true),
  BOOLEAN("BOOLEAN", 1, false, true),
  ENUM("ENUM", 1, false, true);

  private final String typeName;
  private final int componentCount;
  private final boolean isNumericValue;
  private final boolean isSized;

  AccessorType(String typeName, int componentCount, boolean isNumericValue, boolean hasFixedLength) {
    this.typeName = typeName;
    this.componentCount = componentCount;
    this.isNumericValue = isNumericValue;
    this.isSized = hasFixedLength;
  }

  /**
   * Returns the accessor type with the given name.
   * @param name the type name.
   */
  public static AccessorType fromName(String name) {
    // Matching ignores case. A null name throws NullPointerException on toUpperCase.
    return Arrays.stream(AccessorType.values())
                 .filter(type -> type.getName().equals(name.toUpperCase()))
                 .findFirst()
                 .orElseThrow(() -> new IllegalArgumentException(String.format("Unknown TypeName %s", name)));
  }

  /**
   * Returns the Accessor type by the given component count.
   */
  static AccessorType fromComponentCount(int componentCount) {
    // STRING, BOOLEAN and ENUM share the count 1 with SCALAR, but SCALAR is declared first and
    // wins. Counts with no entry, for example 5, give VARIABLE.
    return Arrays.stream(AccessorType.values())
                 .filter(type -> type.getComponentCount() == componentCount)
                 .findFirst()
                 .orElse(VARIABLE);
  }

  /**
   * Returns the accessor type by a given datatype.
   * @param dataType the data type.
   * @return VARIABLE in case no other accessor type is found
   */
  public static AccessorType fromDataType(TLcdDataType dataType) {
    Class<?> dataTypeClass = dataType.getInstanceClass();
    // Enums, String and Boolean are checked before Number. An array gets a fixed type only when it
    // carries a ComponentCount annotation, otherwise it becomes VARIABLE.
    if (dataTypeClass.isEnum()) {
      return ENUM;
    } else if (dataTypeClass == String.class) {
      return STRING;
    } else if (dataTypeClass == Boolean.class) {
      return BOOLEAN;
    } else if (Number.class.isAssignableFrom(dataTypeClass)) {
      return SCALAR;
    } else if (dataTypeClass.isArray() && dataType.isAnnotationPresent(ComponentCount.class)) {
      return fromComponentCount(dataType.getAnnotation(ComponentCount.class).getComponentCount());
    }
    return VARIABLE;
  }

  /**
   * Returns the name of the accessor type.
   */
  public String getName () {
    return this.typeName;
  }

  public int getComponentCount() {
    return componentCount;
  }

  public boolean isNumericValue() {
    return isNumericValue;
  }

  public boolean isSized() {
    return isSized;
  }
}
