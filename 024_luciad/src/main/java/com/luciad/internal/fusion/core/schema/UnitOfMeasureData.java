package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for unitOfMeasure complex type.
 */
public class UnitOfMeasureData extends TLcdDataObject {

  /**
   * Bound by unitOfMeasureType's declared order, code at 0 through maxScale at 5; reordering that
   * type shifts every accessor.
   */
  public static final TLcdDataProperty CODE = LtsDataModel.unitOfMeasureType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty NAME = LtsDataModel.unitOfMeasureType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty LABEL = LtsDataModel.unitOfMeasureType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty SYMBOL = LtsDataModel.unitOfMeasureType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty MIN_SCALE = LtsDataModel.unitOfMeasureType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty MAX_SCALE = LtsDataModel.unitOfMeasureType.getDeclaredProperties().get(5);

  public UnitOfMeasureData() {
    this(LtsDataModel.unitOfMeasureType);
  }

  public UnitOfMeasureData(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the code property.
   */
  public String getCode() {
    // code, name, label and symbol are independent strings; nothing here keeps them consistent or
    // non-null.
    return (String) getValue(CODE);
  }

  /**
   * Sets the value of the code property.
   */
  public void setCode(String aValue) {
    setValue(CODE, aValue);
  }

  /**
   * Gets the value of the name property.
   */
  public String getName() {
    return (String) getValue(NAME);
  }

  /**
   * Sets the value of the name property.
   */
  public void setName(String aValue) {
    setValue(NAME, aValue);
  }

  /**
   * Gets the value of the label property.
   */
  public String getLabel() {
    return (String) getValue(LABEL);
  }

  /**
   * Sets the value of the label property.
   */
  public void setLabel(String aValue) {
    setValue(LABEL, aValue);
  }

  /**
   * Gets the value of the symbol property.
   */
  public String getSymbol() {
    return (String) getValue(SYMBOL);
  }

  /**
   * Sets the value of the symbol property.
   */
  public void setSymbol(String aValue) {
    setValue(SYMBOL, aValue);
  }

  /**
   * Gets the value of the minScale property.
   */
  public Double getMinScale() {
    // Boxed Double: a missing scale comes back as null, unlike the int and long getters that
    // default to 0.
    return (Double) getValue(MIN_SCALE);
  }

  /**
   * Sets the value of the minScale property.
   */
  public void setMinScale(Double aValue) {
    setValue(MIN_SCALE, aValue);
  }

  /**
   * Gets the value of the maxScale property.
   */
  public Double getMaxScale() {
    return (Double) getValue(MAX_SCALE);
  }

  /**
   * Sets the value of the maxScale property.
   */
  public void setMaxScale(Double aValue) {
    setValue(MAX_SCALE, aValue);
  }

}
