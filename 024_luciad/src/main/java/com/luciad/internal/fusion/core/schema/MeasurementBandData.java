/*
 * Band description that adds one declared property, a level held as a UnitOfMeasureData, to what
 * BandData already carries.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class MeasurementBandData extends BandData {

  public static final TLcdDataProperty LEVEL = LtsDataModel.measurementBandType.getDeclaredProperties().get(0);

  public MeasurementBandData() {
    this(LtsDataModel.measurementBandType);
  }

  public MeasurementBandData(TLcdDataType type) {
    super(type);
  }

  public UnitOfMeasureData getLevel() {
    // Returns null when the level is unset.
    return (UnitOfMeasureData) getValue(LEVEL);
  }

  public void setLevel(UnitOfMeasureData aValue) {
    setValue(LEVEL, aValue);
  }

}
