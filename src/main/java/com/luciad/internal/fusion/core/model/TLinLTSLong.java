/*
 * Holds one Long in a TLinLTSValue data object; the typed getValue and setValue overload the
 * inherited property accessors and pass VALUE_PROPERTY to them.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for TLinLTSLong complex type.
 *
 */
public class TLinLTSLong
    extends TLinLTSValue {

  public TLinLTSLong() {
    this(TLinLTSDataTypes.LongType);
  }

  public TLinLTSLong(TLcdDataType aType) {
    super(aType);
  }

  public Long getValue() {
    return (Long) getValue(VALUE_PROPERTY);
  }

  public void setValue(Long aValue) {
    setValue(VALUE_PROPERTY, aValue);
  }

  /**
   * Taken by position 0 of LongType's declared properties, so it relies on that property order.
   */
  public static final TLcdDataProperty VALUE_PROPERTY = TLinLTSDataTypes.LongType.getDeclaredProperties().get(0);
}
