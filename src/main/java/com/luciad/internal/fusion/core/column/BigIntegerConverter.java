/*
 * Stores BigInteger values as LONG. longValue keeps only the low 64 bits, so a value outside the
 * long range comes back changed; for example, 2^64 becomes 0.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.datamodel.TLcdCoreDataTypes;

import java.math.BigInteger;

/**
 * Serializes the value using {@link BigInteger#longValue()}.
 * Deserializes it using {@link BigInteger#valueOf(long)}
 */
public class BigIntegerConverter extends BaseValueConverter {
  public BigIntegerConverter() {
    super(TLcdCoreDataTypes.BIG_INTEGER_TYPE, StorageType.LONG);
  }

  @Override
  public Object convertIn(Object aValue) {
    checkValueClass(aValue);
    return ((BigInteger) aValue).longValue();
  }

  @Override
  public Object convertOut(Object aValue) {
    return BigInteger.valueOf((Long) aValue);
  }
}
