/*
 * Typed wrapper over a generic data object describing a unit: a measure type code, a name, a
 * standard unit, a symbol, and an offset and scale toward the standard unit. No getter supplies a
 * default. All six return object types, so whatever getValue holds, including null, is passed
 * straight to the caller.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSUnitOfMeasure extends TLcdDataObject {

  /**
   * Constants map by position to the declared properties of the unit type; indices 0 to 5 must
   * follow that order.
   */
  public static final TLcdDataProperty MEASURE_TYPE_CODE_PROPERTY = TLinLTSDataTypes.UnitOfMeasureType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty NAME_PROPERTY = TLinLTSDataTypes.UnitOfMeasureType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty STANDARD_UNIT_PROPERTY = TLinLTSDataTypes.UnitOfMeasureType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty SYMBOL_PROPERTY = TLinLTSDataTypes.UnitOfMeasureType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty TO_STANDARD_OFFSET_PROPERTY = TLinLTSDataTypes.UnitOfMeasureType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty TO_STANDARD_SCALE_PROPERTY = TLinLTSDataTypes.UnitOfMeasureType.getDeclaredProperties().get(5);

  public TLinLTSUnitOfMeasure() {
    this(TLinLTSDataTypes.UnitOfMeasureType);
  }

  public TLinLTSUnitOfMeasure(TLcdDataType aType) {
    super(aType);
  }

  public String getMeasureTypeCode() {
    return (String) getValue(MEASURE_TYPE_CODE_PROPERTY);
  }

  public void setMeasureTypeCode(String aValue) {
    setValue(MEASURE_TYPE_CODE_PROPERTY, aValue);
  }

  public String getName() {
    return (String) getValue(NAME_PROPERTY);
  }

  public void setName(String aValue) {
    setValue(NAME_PROPERTY, aValue);
  }

  public String getStandardUnit() {
    return (String) getValue(STANDARD_UNIT_PROPERTY);
  }

  public void setStandardUnit(String aValue) {
    setValue(STANDARD_UNIT_PROPERTY, aValue);
  }

  public String getSymbol() {
    return (String) getValue(SYMBOL_PROPERTY);
  }

  public void setSymbol(String aValue) {
    setValue(SYMBOL_PROPERTY, aValue);
  }

  /**
   * Offset and scale are boxed Doubles. Callers must check for null before unboxing, or a
   * NullPointerException follows.
   */
  public Double getToStandardOffset() {
    return (Double) getValue(TO_STANDARD_OFFSET_PROPERTY);
  }

  /**
   * Takes a boxed Double, so the argument itself may be null.
   */
  public void setToStandardOffset(Double aValue) {
    setValue(TO_STANDARD_OFFSET_PROPERTY, aValue);
  }

  public Double getToStandardScale() {
    return (Double) getValue(TO_STANDARD_SCALE_PROPERTY);
  }

  public void setToStandardScale(Double aValue) {
    setValue(TO_STANDARD_SCALE_PROPERTY, aValue);
  }

}
