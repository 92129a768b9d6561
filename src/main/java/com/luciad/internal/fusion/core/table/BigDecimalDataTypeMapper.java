package com.luciad.internal.fusion.core.table;

import com.luciad.datamodel.TLcdCoreDataTypes;

import java.math.BigDecimal;

/**
 * Utility class mapping a BigDecimal property types to a double column (TableColumnType.DOUBLE)
 * <p/>
 * <b>Note:</b> decoding the double back to a BigDecimal will result in a different BigDecimal as it uses double internally.
 */
public class BigDecimalDataTypeMapper extends BaseDataTypeMapper {

  public BigDecimalDataTypeMapper() {
    super(TLcdCoreDataTypes.BIG_DECIMAL_TYPE, TableColumnType.DOUBLE);
  }

  @Override
  public Object getTableColumnValue(Object aPropertyValue) {
    checkValueClass(aPropertyValue);
    BigDecimal bd = (BigDecimal) aPropertyValue;
    // Precision beyond a double is lost, and values outside the double range become infinite.
    return bd.doubleValue();
  }

  @Override
  public Object getPropertyValue(Object aTableColumnValue) {
    // BigDecimal.valueOf goes through Double.toString, so 0.1 comes back as 0.1; an infinite or
    // NaN column value throws NumberFormatException.
    return BigDecimal.valueOf((Double)aTableColumnValue);
  }
}
