/*
 * Maps BigInteger properties to a long column by way of longValue, and back with
 * BigInteger.valueOf.
 */
package com.luciad.internal.fusion.core.table;

import com.luciad.datamodel.TLcdCoreDataTypes;

import java.math.BigInteger;

/**
 * Utility class mapping a BigInteger property types to a long column (TableColumnType.LONG)
 */
public class BigIntegerDataTypeMapper extends BaseDataTypeMapper {

  public BigIntegerDataTypeMapper() {
    super(TLcdCoreDataTypes.BIG_INTEGER_TYPE, TableColumnType.LONG);
  }

  @Override
  public Object getTableColumnValue(Object aPropertyValue) {
    checkValueClass(aPropertyValue);
    BigInteger bd = (BigInteger) aPropertyValue;
    // longValue keeps only the low 64 bits, so 2^64 + 5 is stored as 5 and reads back as 5.
    return bd.longValue();
  }

  @Override
  public Object getPropertyValue(Object aTableColumnValue) {
    return BigInteger.valueOf((Long)aTableColumnValue);
  }
}
