/*
 * Enumerates the numeric component types used by glTF accessors, batch tables and property tables.
 * Each type has a name, a glTF code (-1 when it has none), a byte width, and two flags that mark
 * glTF-native entries and property-table entries. The static lookups scan values() in declaration
 * order, so the first match wins. The instance methods map a type back to a data type or a
 * primitive array class for a given TableType.
 */
package com.luciad.internal.format.gltf3;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.batchtable.TableType;

import java.util.Arrays;

public enum ComponentType {

  /**
   * The first six entries are the only ones with glNative true and a real glTF code; every later
   * entry uses -1.
   */
  BYTE("BYTE", 5120, 1, true, false),
  UNSIGNED_BYTE("UNSIGNED_BYTE", 5121, 1, true, false),
  SHORT("SHORT", 5122, 2, true, false),
  UNSIGNED_SHORT("UNSIGNED_SHORT", 5123, 2, true, false),
  UNSIGNED_INT("UNSIGNED_INT", 5125, 4, true, false),
  FLOAT("FLOAT", 5126, 4, true, false),

  // The following are used by the batch table, but are
  // no real GLTF component types
  INT("INT", -1, 4, false, false),
  DOUBLE("DOUBLE", -1, 8, false, false),

  // The following are used by property tables
  INT8("INT8", -1, 1, false, true),
  UINT8("UINT8", -1, 1, false, true),
  INT16("INT16", -1, 2, false, true),
  UINT16("UINT16", -1, 2, false, true),
  INT32("INT32", -1, 4, false, true),
  UINT32("UINT32", -1, 4, false, true),
  INT64("INT64", -1, 8, false, true),
  UINT64("UINT64", -1, 8, false, true),
  FLOAT32("FLOAT32", -1, 4, false, true),
  FLOAT64("FLOAT64", -1, 8, false, true),;

  private final String typeName;
  private final int glType;
  private final int byteLength;
  private final boolean glNative;
  /**
   * True only for the ten entries from INT8 onward, which are the types getDataType and
   * getArrayClass accept under PROPERTY_TABLE.
   */
  private final boolean propertyTableType;

  ComponentType(String typeName, int glType, int byteLength, boolean nativeSupport, boolean propertyTableType) {
    this.typeName = typeName;
    this.glType = glType;
    this.byteLength = byteLength;
    this.glNative = nativeSupport;
    this.propertyTableType = propertyTableType;
  }

  /**
   * Returns the name of the component type.
   */
  public String getName() {
    return this.typeName;
  }

  /**
   * Returns the component type with the given name, null if no name is given.
   */
  public static ComponentType fromName(String name) {
    // A null name gives null rather than an exception, while any other unmatched name throws; the
    // input is uppercased first, so "float32" resolves to FLOAT32.
    if (name == null) {
      return null;
    }
    return Arrays.stream(ComponentType.values())
                 .filter(componentType -> componentType.getName().equals(name.toUpperCase()))
                 .findFirst()
                 .orElseThrow(() -> new IllegalArgumentException(String.format("Unknown ComponentTypeName %s", name)));
  }

  /**
   * Returns the component type with the given glType.
   */
  public static ComponentType fromGlType(int typeId) {
    // Because all non-native entries share -1, fromGlType(-1) returns INT, the first of them in
    // declaration order; a code that no entry carries throws.
    return Arrays.stream(ComponentType.values())
                 .filter(componentType -> componentType.getGlType() == typeId)
                 .findFirst()
                 .orElseThrow(() -> new IllegalArgumentException(String.format("Unknown ComponentType identifier %d", typeId)));
  }

  /**
   * Returns the first component type with the given byte length.
   */
  public static ComponentType fromByteLength(int byteLength) {
    // Returns the first declared match, so 1 gives BYTE, 2 gives SHORT, 4 gives UNSIGNED_INT and 8
    // gives DOUBLE; property-table types are never returned, and a width such as 3 throws.
    return Arrays.stream(ComponentType.values())
                 .filter(componentType -> componentType.getByteLength() == byteLength)
                 .findFirst()
                 .orElseThrow(() -> new IllegalArgumentException(String.format("Unknown ComponentType for byteLength %d", byteLength)));
  }

  /**
   * Returns the accessor component type related to a given datatype.
   * @param dataType the data type related to the buffer type.
   * @param bufferType the type of buffer
   * @return null in case no component type is found
   */
  public static ComponentType fromDataType(TLcdDataType dataType, TableType bufferType) {
    // Resolves primitive arrays by their element type first, then boxed element or scalar Number
    // classes; every mapping picks the batch-table name when bufferType is BATCH_TABLE and the
    // property-table name otherwise.
    Class<?> instanceClass = dataType.getInstanceClass();
    if (instanceClass.isArray()) {
      // For a primitive array the element class name is a keyword such as "int", uppercased to
      // "INT"; boxed arrays like Integer[] give a qualified class name, match no case and fall
      // through.
      switch (instanceClass.componentType().getName().toUpperCase()) {
        case "BYTE":
          return (bufferType == TableType.BATCH_TABLE ? BYTE : INT8);
        case "SHORT":
          return (bufferType == TableType.BATCH_TABLE ? SHORT : INT16);
        case "INT":
          return (bufferType == TableType.BATCH_TABLE ? INT : INT32);
        case "LONG":
          // In a batch table a long maps to INT, which is 4 bytes wide, while property tables keep
          // the 8-byte INT64.
          return (bufferType == TableType.BATCH_TABLE ? INT : INT64);
        case "FLOAT":
          return (bufferType == TableType.BATCH_TABLE ? FLOAT : FLOAT32);
        case "DOUBLE":
          return (bufferType == TableType.BATCH_TABLE ? DOUBLE : FLOAT64);
      }
      // Unwraps to the element class so arrays of boxed numbers reach the Number checks below; a
      // char[] or boolean[] leaves a primitive class, which is not a Number, so the result is
      // null.
      instanceClass = instanceClass.componentType();
    }

    if (Number.class.isAssignableFrom(instanceClass)) {
      if (Byte.class.isAssignableFrom(instanceClass)) {
        return (bufferType == TableType.BATCH_TABLE ? BYTE : INT8);
      } else if (Short.class.isAssignableFrom(instanceClass)) {
        return (bufferType == TableType.BATCH_TABLE ? SHORT : INT16);
      } else if (Integer.class.isAssignableFrom(instanceClass)) {
        return (bufferType == TableType.BATCH_TABLE ? INT : INT32);
      } else if (Long.class.isAssignableFrom(instanceClass)) {
        return (bufferType == TableType.BATCH_TABLE ? INT : INT64);
      } else if (Float.class.isAssignableFrom(instanceClass)) {
        return (bufferType == TableType.BATCH_TABLE ? FLOAT : FLOAT32);
      } else if (Double.class.isAssignableFrom(instanceClass)) {
        return (bufferType == TableType.BATCH_TABLE ? DOUBLE : FLOAT64);
      }
    }

    // Reached for non-numeric types such as String, and for Number subclasses other than the six
    // boxed types checked above.
    return null;
  }

  public TLcdDataType getDefaultDataType() {
    // Only the six glTF-native types map to a concrete type, and unsigned ones share the signed
    // holder of the same width, e.g. UNSIGNED_INT gives INTEGER_TYPE; every other entry gives
    // OBJECT_TYPE.
    return switch (this) {
      case BYTE, UNSIGNED_BYTE -> TLcdCoreDataTypes.BYTE_TYPE;
      case SHORT, UNSIGNED_SHORT -> TLcdCoreDataTypes.SHORT_TYPE;
      case UNSIGNED_INT -> TLcdCoreDataTypes.INTEGER_TYPE;
      case FLOAT -> TLcdCoreDataTypes.FLOAT_TYPE;
      default -> TLcdCoreDataTypes.OBJECT_TYPE;
    };
  }

  public TLcdDataType getDataType(TableType bufferType) {
    // The type must belong to the requested table: BATCH_TABLE accepts the native six plus INT and
    // DOUBLE, PROPERTY_TABLE accepts only the ten sized names, so INT8 with BATCH_TABLE or FLOAT
    // with PROPERTY_TABLE throws.
    return switch (bufferType) {
      case BATCH_TABLE -> switch (this) {
        case BYTE, UNSIGNED_BYTE -> TLcdCoreDataTypes.BYTE_TYPE;
        case SHORT, UNSIGNED_SHORT -> TLcdCoreDataTypes.SHORT_TYPE;
        case INT, UNSIGNED_INT -> TLcdCoreDataTypes.INTEGER_TYPE;
        case FLOAT -> TLcdCoreDataTypes.FLOAT_TYPE;
        case DOUBLE -> TLcdCoreDataTypes.DOUBLE_TYPE;
        default -> throw new IllegalArgumentException("Unsupported component type [" + this + "]");
      };
      case PROPERTY_TABLE -> switch (this) {
        case INT8, UINT8 -> TLcdCoreDataTypes.BYTE_TYPE;
        case INT16, UINT16 -> TLcdCoreDataTypes.SHORT_TYPE;
        case INT32, UINT32 -> TLcdCoreDataTypes.INTEGER_TYPE;
        case INT64, UINT64 -> TLcdCoreDataTypes.LONG_TYPE;
        case FLOAT32 -> TLcdCoreDataTypes.FLOAT_TYPE;
        case FLOAT64 -> TLcdCoreDataTypes.DOUBLE_TYPE;
        default -> throw new IllegalArgumentException("Unsupported component type [" + this + "]");
      };
    };
  }

  /**
   * Mirrors getDataType with primitive array classes, so both methods accept and reject the same
   * combinations; unsigned types share the signed array of equal width, e.g. UINT16 gives short[].
   */
  public Class<?> getArrayClass(TableType bufferType) {
    return switch (bufferType) {
      case BATCH_TABLE -> switch (this) {
        case BYTE, UNSIGNED_BYTE -> byte[].class;
        case SHORT, UNSIGNED_SHORT -> short[].class;
        case INT, UNSIGNED_INT -> int[].class;
        case FLOAT -> float[].class;
        case DOUBLE -> double[].class;
        default -> throw new IllegalArgumentException("Unsupported component type [" + this + "]");
      };
      case PROPERTY_TABLE -> switch (this) {
        case INT8, UINT8 -> byte[].class;
        case INT16, UINT16 -> short[].class;
        case INT32, UINT32 -> int[].class;
        case INT64, UINT64 -> long[].class;
        case FLOAT32 -> float[].class;
        case FLOAT64 -> double[].class;
        default -> throw new IllegalArgumentException("Unsupported component type [" + this + "]");
      };
    };
  }

  public int getGlType() {
    return glType;
  }

  public int getByteLength() {
    return byteLength;
  }

  public boolean isGlNative() {
    return glNative;
  }

  public boolean isPropertyTableType() {
    return propertyTableType;
  }
}
