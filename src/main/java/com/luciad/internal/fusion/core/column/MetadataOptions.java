/*
 * Chooses the ColumnDefinition that converts values of a data type to and from a StorageType. The
 * constructor registers converters for common core types and indexes each one by its data type's
 * name and by its instance class. getConverter tries the name, then the class, then the
 * data-object converter, and finally the string-stored object converter, so it never returns null.
 * DescriptorRegistry passes these options when it builds table layouts.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataType;

import java.util.HashMap;
import java.util.Map;

public class MetadataOptions {

  private final Map<String, ColumnDefinition> byName = new HashMap<>();
  private final Map<Class, ColumnDefinition> byClass = new HashMap<>();
  /**
   * Kept as fields so that getConverter can return them as fallbacks for types found in neither
   * map.
   */
  private final ObjectValueConverter dataObjectConverter = new ObjectValueConverter(TLcdCoreDataTypes.DATA_OBJECT_TYPE, StorageType.STRING);
  private final ObjectValueConverter objectConverter = new ObjectValueConverter(TLcdCoreDataTypes.OBJECT_TYPE, StorageType.STRING);

  public MetadataOptions() {
    //register converters for the most common types:
    register(
        new BaseValueConverter(TLcdCoreDataTypes.BYTE_TYPE, StorageType.BYTE),
        new BaseValueConverter(TLcdCoreDataTypes.BOOLEAN_TYPE, StorageType.BOOLEAN),
        new BaseValueConverter(TLcdCoreDataTypes.FLOAT_TYPE, StorageType.FLOAT),
        new BaseValueConverter(TLcdCoreDataTypes.DOUBLE_TYPE, StorageType.DOUBLE),
        new BaseValueConverter(TLcdCoreDataTypes.SHORT_TYPE, StorageType.SHORT),
        new BaseValueConverter(TLcdCoreDataTypes.INTEGER_TYPE, StorageType.INTEGER),
        new BaseValueConverter(TLcdCoreDataTypes.LONG_TYPE, StorageType.LONG),
        new BaseValueConverter(TLcdCoreDataTypes.STRING_TYPE, StorageType.STRING),
        new BigDecimalConverter(),
        new BigIntegerConverter(),
        new DateConverter(),
        new CalendarConverter(),
        dataObjectConverter,
        objectConverter
    );
  }

  private void register(ColumnDefinition... aConverter) {
    for (ColumnDefinition converter : aConverter) {
      TLcdDataType dataType = converter.getDataType();

      // When two converters share a type name or an instance class, the one registered later wins
      // in that map.
      byName.put(dataType.getName(), converter);
      byClass.put(dataType.getInstanceClass(), converter);
    }
  }

  public ColumnDefinition getConverter(TLcdDataType aDataType) {
    ColumnDefinition converter = byName.get(aDataType.getName());
    if (converter == null) {
      converter = byClass.get(aDataType.getInstanceClass());
    }
    if (converter == null) {
      if (dataObjectConverter.getDataType().isAssignableFrom(aDataType)) {
        converter = dataObjectConverter;
      }
    }
    if (converter == null) {
      //unknown type gets serialized as String
      converter = objectConverter;
    }

    return converter;
  }

  /**
   * An exact name lookup without any of getConverter's fallbacks; returns null for an unregistered
   * name.
   */
  public ColumnDefinition getConverterByName(String aName) {
    return byName.get(aName);
  }
}
