/*
 * Value holder whose single declared property is a duration in milliseconds, read and written as a
 * boxed Long.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class LongValueData extends ValueData {

  public static final TLcdDataProperty DURATION_MILLIS = LtsDataModel.longType.getDeclaredProperties().get(0);

  public LongValueData() {
    this(LtsDataModel.longType);
  }

  public LongValueData(TLcdDataType type) {
    super(type);
  }

  /**
   * Returns null when the duration was never set.
   */
  public Long getDurationMillis() {
    return (Long) getValue(DURATION_MILLIS);
  }

  public void setDurationMillis(Long aValue) {
    setValue(DURATION_MILLIS, aValue);
  }

}
