package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for TLinLTSMeasurementBand complex type.
 *
 */
public class TLinLTSMeasurementBand
    extends TLinLTSBand {

  /**
   * Binds to the measurement band type, which supplies UNIT_OF_MEASURE_PROPERTY.
   */
  public TLinLTSMeasurementBand() {
    this(TLinLTSDataTypes.MeasurementBandType);
  }

  public TLinLTSMeasurementBand(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Gets the value of the unitOfMeasure property.
   *
   * @return possible object is
   * {@link TLinLTSUnitOfMeasure }
   */
  public TLinLTSUnitOfMeasure getUnitOfMeasure() {
    // Returns null when no unit has been set.
    return (TLinLTSUnitOfMeasure) getValue(UNIT_OF_MEASURE_PROPERTY);
  }

  /**
   * Sets the value of the unitOfMeasure property.
   *
   * @param aValue allowed object is
   *               {@link TLinLTSUnitOfMeasure }
   */
  public void setUnitOfMeasure(TLinLTSUnitOfMeasure aValue) {
    setValue(UNIT_OF_MEASURE_PROPERTY, aValue);
  }

  /**
   * The data property representing the {@link TLinLTSUnitOfMeasure unitOfMeasure} property.
   */
  public static final TLcdDataProperty UNIT_OF_MEASURE_PROPERTY = TLinLTSDataTypes.MeasurementBandType.getDeclaredProperties().get(0);
}
