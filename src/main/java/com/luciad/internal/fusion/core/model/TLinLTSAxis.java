/*
 * Models one axis as a data object with direction, name, type and unit of measure, all stored
 * through descriptors taken by index from AxisType. Direction is held as an ELinLTSDirection
 * constant, while type is kept as a plain String.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSAxis extends com.luciad.datamodel.TLcdDataObject {

  /**
   * The four indices follow AxisType's declared order; a change there must be mirrored here.
   */
  public static final TLcdDataProperty DIRECTION_PROPERTY = TLinLTSDataTypes.AxisType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty NAME_PROPERTY = TLinLTSDataTypes.AxisType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty TYPE_PROPERTY = TLinLTSDataTypes.AxisType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty UNIT_OF_MEASURE_PROPERTY = TLinLTSDataTypes.AxisType.getDeclaredProperties().get(3);

  public TLinLTSAxis() {
    this(TLinLTSDataTypes.AxisType);
  }

  public TLinLTSAxis(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns the direction attribute
   */
  public com.luciad.internal.fusion.core.model.ELinLTSDirection getDirection() {
    return (com.luciad.internal.fusion.core.model.ELinLTSDirection) this.getValue(DIRECTION_PROPERTY);
  }

  /**
   * The stored value must be the enum constant, not its XML text such as "Positive";
   * ELinLTSDirection.fromValue turns that text into the constant, and getDirection would fail its
   * cast if a String were stored.
   */
  public void setDirection(com.luciad.internal.fusion.core.model.ELinLTSDirection aValue) {
    this.setValue(DIRECTION_PROPERTY, aValue);
  }

  public String getName() {
    return (String) this.getValue(NAME_PROPERTY);
  }

  public void setName(String aValue) {
    this.setValue(NAME_PROPERTY, aValue);
  }

  public String getType() {
    return (String) this.getValue(TYPE_PROPERTY);
  }

  public void setType(String aValue) {
    this.setValue(TYPE_PROPERTY, aValue);
  }

  public com.luciad.internal.fusion.core.model.TLinLTSUnitOfMeasure getUnitOfMeasure() {
    return (com.luciad.internal.fusion.core.model.TLinLTSUnitOfMeasure) this.getValue(UNIT_OF_MEASURE_PROPERTY);
  }

  public void setUnitOfMeasure(com.luciad.internal.fusion.core.model.TLinLTSUnitOfMeasure aValue) {
    this.setValue(UNIT_OF_MEASURE_PROPERTY, aValue);
  }

}
