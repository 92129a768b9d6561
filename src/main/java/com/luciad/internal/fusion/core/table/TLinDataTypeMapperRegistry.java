package com.luciad.internal.fusion.core.table;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataType;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class mapping property types to column types in a table and decoding values accordingly.
 */
public class TLinDataTypeMapperRegistry {

  private final Map<String, ILinDataTypeMapper> mappersByName = new HashMap<String, ILinDataTypeMapper>();
  private final Map<Class, ILinDataTypeMapper> mappersByClass = new HashMap<Class, ILinDataTypeMapper>();
  /**
   * Fallback mappers for data objects and for every other unmapped type; both store values in a
   * string column.
   */
  private final NullValueColumnDescriptor dataObjectMapper = new NullValueColumnDescriptor(TLcdCoreDataTypes.DATA_OBJECT_TYPE, TableColumnType.STRING);
  private final NullValueColumnDescriptor objectMapper = new NullValueColumnDescriptor(TLcdCoreDataTypes.OBJECT_TYPE, TableColumnType.STRING);

  public TLinDataTypeMapperRegistry() {
    register(
        new BaseDataTypeMapper(TLcdCoreDataTypes.BYTE_TYPE, TableColumnType.BYTE),
        new BaseDataTypeMapper(TLcdCoreDataTypes.BOOLEAN_TYPE, TableColumnType.BOOLEAN),
        new BaseDataTypeMapper(TLcdCoreDataTypes.FLOAT_TYPE, TableColumnType.FLOAT),
        new BaseDataTypeMapper(TLcdCoreDataTypes.DOUBLE_TYPE, TableColumnType.DOUBLE),
        new BaseDataTypeMapper(TLcdCoreDataTypes.SHORT_TYPE, TableColumnType.SHORT),
        new BaseDataTypeMapper(TLcdCoreDataTypes.INTEGER_TYPE, TableColumnType.INTEGER),
        new BaseDataTypeMapper(TLcdCoreDataTypes.LONG_TYPE, TableColumnType.LONG),
        new BaseDataTypeMapper(TLcdCoreDataTypes.STRING_TYPE, TableColumnType.STRING),
        new BigDecimalDataTypeMapper(),
        new BigIntegerDataTypeMapper(),
        new DateMapper(),
        new CalendarMapper(),
        dataObjectMapper,
        objectMapper
    );
  }

  /**
   * Both maps are keyed from the mapper's data type; a later mapper with the same name or instance
   * class replaces an earlier one.
   */
  private void register(ILinDataTypeMapper... aMappers) {
    for (ILinDataTypeMapper mapper : aMappers) {
      final TLcdDataType dataType = mapper.getDataType();
      mappersByName.put(dataType.getName(), mapper);
      mappersByClass.put(dataType.getInstanceClass(), mapper);
    }
  }

  /**
   * Returns a <code>ILinDataTypeMapper</code> that can map <code>TLcdDataType</code> to and from columns in
   * a table.
   *
   * @param aDataType the <code>TLcdDataType</code> for which a <code>ILinDataTypeMapper</code>
   *                  will be returned
   *
   * @return the <code>ILinDataTypeMapper</code> for the given <code>TLcdDataType</code>
   *
   * @see com.luciad.internal.fusion.core.table.ILinDataTypeMapper
   */
  public ILinDataTypeMapper getMapper(TLcdDataType aDataType) {
    // Lookup order is exact type name, then instance class, then any type assignable to the
    // data-object type, and finally the generic object mapper, so this never returns null. Names
    // are compared without their data model, so a type named like a core type gets that core
    // mapper.
    ILinDataTypeMapper mapper = mappersByName.get(aDataType.getName());

    if (mapper == null) {
      mapper = mappersByClass.get(aDataType.getInstanceClass());
    }
    if (mapper == null && dataObjectMapper.getDataType().isAssignableFrom(aDataType)) {
      mapper = dataObjectMapper;
    }
    if (mapper == null) {
      mapper = objectMapper;
    }

    return mapper;
  }

  /**
   * Returns a <code>ILinDataTypeMapper</code> that can map <code>TLcdDataType</code> to and from columns in
   * a table.
   *
   * @param aTypeName the name of the <code>TLcdDataType</code> for which a <code>ILinDataTypeMapper</code>
   *                  will be returned
   *
   * @return the <code>ILinDataTypeMapper</code> for the <code>TLcdDataType</code> with the given name.
   *
   * @see com.luciad.internal.fusion.core.table.ILinDataTypeMapper
   */
  public ILinDataTypeMapper getMapper(String aTypeName) {
    // Name-only lookup with no fallbacks; returns null for an unregistered name.
    return mappersByName.get(aTypeName);
  }

}
