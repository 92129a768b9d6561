/*
 * Holds one named column of a feature table, either as in-memory row values or as encoded binary
 * data. A column made with a row count starts with all rows null and is filled through setValue;
 * encode packs it on demand and caches the ColumnEncoder result until the next setValue. A column
 * made from a BatchColumnSpec and BinaryColumnData is read-only: values stays null and getValue
 * decodes rows through an encoder that wraps the given bytes. createAccessor describes either kind
 * as a spec.
 */
package com.luciad.internal.format.batchtable;

import com.luciad.internal.format.gltf3.AccessorType;
import com.luciad.internal.format.gltf3.ComponentType;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class BatchColumn {
  private final boolean propertyTable;
  private final String name;
  private final int count;
  private final AccessorType dataType;
  private final ComponentType componentType;
  private final Class<?> javaType;
  private final String javaTypeName;
  /**
   * Maps enum constant names to their ordinals, used to encode and decode ENUM rows.
   */
  private final Map<String, Integer> enumValues;
  private final Object[] values;
  private ColumnEncoder encoder;
  private BinaryColumnData bufferCache;

  BatchColumn(String name, int count, AccessorType dataType, ComponentType componentType) {
    this(name, count, dataType, componentType, null, null);
  }

  BatchColumn(String name, int count, AccessorType dataType, ComponentType componentType, boolean aPropertyTable) {
    this(name, count, dataType, componentType, null, null);
  }

  public BatchColumn(String name, int count, AccessorType dataType, ComponentType componentType, Class<?> aJavaType, Set<?> aEnumValues) {
    propertyTable = false;
    this.name = name;
    this.count = count;
    this.dataType = dataType;
    this.componentType = componentType;
    javaType = aJavaType;
    javaTypeName = javaType != null ? javaType.getSimpleName() : null;
    enumValues = toEnumMap(aEnumValues);

    this.values = new Object[count];
    for (int i = 0; i < count; i++) {
      this.values[i] = null;
    }
  }

  private Map<String, Integer> toEnumMap(Set<?> aEnumValues) {
    if (aEnumValues == null) {
      return null;
    }
    Map<String, Integer> classValues = new HashMap<>();
    for (Object enumValue : aEnumValues) {
      // Each element is cast to Enum, so a set holding other objects throws ClassCastException;
      // the key is the constant name, not its toString.
      classValues.put(((Enum<?>) enumValue).name(), ((Enum<?>) enumValue).ordinal());
    }
    return classValues;
  }

  public BatchColumn(String aName, BatchColumnSpec aPropertySpec, BinaryColumnData aData) {

    propertyTable = true;
    name = aName;
    dataType = AccessorType.fromName(aPropertySpec.accessorTypeName);
    componentType = aPropertySpec.componentTypeName == null ? null : ComponentType.fromName(aPropertySpec.componentTypeName);
    javaType = null;
    enumValues = aPropertySpec.enumValues;
    javaTypeName = aPropertySpec.getJavaTypeName();

    // The row count comes from the spec if it is given. Otherwise it comes from the offsets, which
    // hold n+1 four-byte entries, so 12 offset bytes give 2 rows. Failing both, it comes from
    // fixed-size data, so 24 buffer bytes of a 3-component type with 4-byte components give 2
    // rows.
    count = aPropertySpec.count != null ?
            aPropertySpec.count :
            (aData.offsets != null ?
             aData.offsets.length / 4 - 1 : // offsets in array, so count is 1 less and each stored as unsigned int of 4 bytes
             (aData.buffer.length / dataType.getComponentCount() / componentType.getByteLength()));

    values = null;
    // The bytes are wrapped at once because this kind of column has no values array to read from.
    encoder = new ColumnEncoder(dataType, componentType, enumValues, aData.buffer, aData.offsets, count);
  }

  public boolean isPropertyTable() {
    return propertyTable;
  }

  public String getName() {
    return this.name;
  }

  public int getCount() {
    return this.count;
  }

  public AccessorType getDataType() {
    return dataType;
  }

  public ComponentType getComponentType() {
    return componentType;
  }

  public String getJavaTypeName() {
    return javaTypeName;
  }

  public Map<String, Integer> getEnumValues() {
    return enumValues;
  }

  public int countSetValues() {
    return Arrays.stream(values).filter(Objects::nonNull).toArray().length;
  }

  public void setValue(int aRowIndex, Object aValue) {
    if (propertyTable) {
      // values of a property table cannot be set
      return;
    }

    if (aRowIndex >= count) {
      throw new IllegalArgumentException("Row index out of bounds, value cannot be set.");
    }

    this.values[aRowIndex] = aValue;
    // the current caches no longer relevant
    bufferCache = null;
    encoder = null;
  }

  /**
   * Get the entry value identified by the {@code aRowIndex}.
   *
   * @param aRowIndex represents the index of the entry
   * @return the value of the entry
   */
  public Object getValue(int aRowIndex) {
    // A negative count never blocks the read. Value columns return the stored object; binary
    // columns decode the row, which needs an encoder from encode or from the binary constructor.
    if (count >= 0 && aRowIndex >= count) {
      throw new IllegalArgumentException("Row index out of bounds, no value to get: " + aRowIndex + " >= " + count);
    }
    if (values != null) {
      return values[aRowIndex];
    }
    return decodeValue(aRowIndex);
  }

  public Object[] getValues() {
    return values;
  }

  public BatchColumnSpec getAccessor() {
    return createAccessor(0);
  }

  /**
   * The byte offset is stored in the spec as given; getAccessor passes 0.
   */
  public BatchColumnSpec createAccessor(int aByteOffset) {
    return new BatchColumnSpec(dataType.getName(), componentType != null ? componentType.getName() : null, javaTypeName, enumValues, count,
                               aByteOffset);
  }

  public BinaryColumnData encode() {
    if (bufferCache == null) {
      // A fresh encoder accepts rows strictly in order, so each value from 0 to count-1 is fed
      // once; this also lets decodeValue read back the packed rows.
      encoder = new ColumnEncoder(dataType, componentType, enumValues, count);
      for (int i = 0; i < count; i++) {
        encoder.accept(values[i]);
      }
      // encoder should be ready now
      bufferCache = new BinaryColumnData(encoder.getBuffer(), encoder.getOffsets());
    }
    return bufferCache;
  }

  /**
   * Decodes a value from the encoded data.
   *
   * @param aDataIndex an index on the data
   * @return the decoded value
   */
  Object decodeValue(int aDataIndex) {
    // Delegates to the encoder, so on a value column it works only after encode and before the
    // next setValue.
    return encoder.getValue(aDataIndex);
  }

  /**
   * Checks if the stored values equal the decoded values.
   *
   * @return if same value
   */
  boolean valuesEqual() {
    boolean same = true;
    for (int i = 0; i < values.length; i++) {
      Object oValue = values[i];
      Object bValue = decodeValue(i);
      // Array values are compared element by element up to the type's component count, so separate
      // arrays with equal content count as equal.
      if (isArrayValue(oValue) && isArrayValue(bValue)) {
        for (int j = 0; j < dataType.getComponentCount(); j++) {
          same &= Array.get(oValue, j).equals(Array.get(bValue, j));
        }
      } else {
        same &= oValue.equals(bValue);
      }
      if (!same) {
        break;
      }
    }
    return same;
  }

  /**
   * Covers arrays of objects and of each primitive type, as used for multi-component rows.
   */
  boolean isArrayValue(Object aValue) {
    return aValue instanceof Object[] ||
           aValue instanceof boolean[] ||
           aValue instanceof byte[] ||
           aValue instanceof short[] ||
           aValue instanceof char[] ||
           aValue instanceof int[] ||
           aValue instanceof long[] ||
           aValue instanceof float[] ||
           aValue instanceof double[];
  }

}
