package com.luciad.internal.format.tiled3d.ogc3dtiles.batchtable;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>The component type of a batch table accessor, i.e. the actual data type of the accessor.
 * Possible types are:</p>
 * <ol>
 * <li>{@link ComponentType#SHORT}</li>
 * <li>{@link ComponentType#UNSIGNED_SHORT}</li>
 * <li>{@link ComponentType#UNSIGNED_INT}</li>
 * <li>{@link ComponentType#INT}</li>
 * <li>{@link ComponentType#FLOAT}</li>
 * <li>{@link ComponentType#DOUBLE}</li>
 * <li>{@link ComponentType#BYTE}</li>
 * <li>{@link ComponentType#UNSIGNED_BYTE}</li>
 * </ol>
 */
public enum ComponentType {

  // Types for binary batch tables
  BYTE(1, TLcdCoreDataTypes.BYTE_TYPE),
  /**
   * byteSize is the width in the buffer, while dataType is the Java type after widening. Here 1
   * stored byte becomes an INTEGER value in the range 0 to 255.
   */
  UNSIGNED_BYTE(1, TLcdCoreDataTypes.INTEGER_TYPE), // byte can't be used as Java doesn't support unsigned bytes
  SHORT(2, TLcdCoreDataTypes.SHORT_TYPE),
  UNSIGNED_SHORT(2, TLcdCoreDataTypes.INTEGER_TYPE), // short can't be used as Java doesn't support unsigned shorts
  INT(4, TLcdCoreDataTypes.INTEGER_TYPE),
  /**
   * Values up to 4294967295 do not fit a Java int, hence LONG_TYPE.
   */
  UNSIGNED_INT(4, TLcdCoreDataTypes.LONG_TYPE),
  FLOAT(4, TLcdCoreDataTypes.FLOAT_TYPE),
  DOUBLE(8, TLcdCoreDataTypes.DOUBLE_TYPE);

  private final int byteSize;
  private final TLcdDataType dataType;

  /**
   * The name of the property that defines the {@link ComponentType}.
   */
  public static final String COMPONENT_TYPE_PROPERTY = "componentType";

  private ComponentType(int byteSize, TLcdDataType dataType) {
    this.byteSize = byteSize;
    this.dataType = dataType;
  }

  /**
   * Returns the {@link TLcdDataType} that corresponds to this component type.
   *
   * @return The {@link TLcdDataType}.
   */
  TLcdDataType getDataType() {
    return dataType;
  }

  /**
   * Returns the size of this data type in bytes.
   *
   * @return the size of this data type in bytes.
   */
  public int getByteSize() {
    return byteSize;
  }

  /**
   * This maps back only to signed constants. INTEGER_TYPE yields INT and never an unsigned type.
   * LONG_TYPE and unlisted types yield null.
   */
  public static ComponentType fromDataType(TLcdDataType dataType) {
    if (TLcdCoreDataTypes.BYTE_TYPE.equals(dataType)) {
      return BYTE;
    }
    if (TLcdCoreDataTypes.INTEGER_TYPE.equals(dataType)) {
      return INT;
    }
    if (TLcdCoreDataTypes.SHORT_TYPE.equals(dataType)) {
      return SHORT;
    }
    if (TLcdCoreDataTypes.DOUBLE_TYPE.equals(dataType)) {
      return DOUBLE;
    }
    if (TLcdCoreDataTypes.FLOAT_TYPE.equals(dataType)) {
      return FLOAT;
    }

    return null;
  }
}
