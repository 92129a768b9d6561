/*
 * Stores BigDecimal values as DOUBLE. The round trip through double can lose scale and precision:
 * "1.50" comes back as 1.5, and digits beyond double precision are rounded away.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.datamodel.TLcdCoreDataTypes;

import java.math.BigDecimal;

/**
 * Serializes the value using {@link BigDecimal#doubleValue()}.
 * Deserializes it using {@link BigDecimal#valueOf(double)}
 */
public class BigDecimalConverter extends BaseValueConverter {
  public BigDecimalConverter() {
    super(TLcdCoreDataTypes.BIG_DECIMAL_TYPE, StorageType.DOUBLE);
  }

  @Override
  public Object convertIn(Object aValue) {
    checkValueClass(aValue);
    return ((BigDecimal) aValue).doubleValue();
  }

  @Override
  public Object convertOut(Object aValue) {
    return BigDecimal.valueOf((Double) aValue);
  }
}
