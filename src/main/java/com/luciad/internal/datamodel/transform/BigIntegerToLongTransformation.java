/*
 * Converts BigInteger values to Long and back, so a value can pass between the two integer
 * representations in either direction.
 */
package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;

import java.math.BigInteger;
import java.util.Map;

class BigIntegerToLongTransformation extends ALcdObjectTransformation {

  public Object transform(Object aSourceValue, Map<Object, Object> aTransformerContext) {
    // longValue keeps only the low-order 64 bits, so a value beyond the long range wraps silently
    // instead of failing.
    return ((BigInteger) aSourceValue).longValue();
  }

  @Override
  protected Object invert(Object aInput, Map<Object, Object> aContext) {
    // The cast requires a Long input; any other number type throws ClassCastException.
    return BigInteger.valueOf((Long) aInput);
  }

}
