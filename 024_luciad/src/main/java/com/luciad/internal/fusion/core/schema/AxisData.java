package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * One coordinate axis: its direction sign, name, type and extent.
 */
public class AxisData extends TLcdDataObject {

  /**
   * These indices follow the declaration order of axisType.
   */
  public static final TLcdDataProperty signProperty = LtsDataModel.axisType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty nameProperty = LtsDataModel.axisType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty typeProperty = LtsDataModel.axisType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty extentProperty = LtsDataModel.axisType.getDeclaredProperties().get(3);

  public AxisData() {
    this(LtsDataModel.axisType);
  }

  public AxisData(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Property defining the sign of the coordinate axis.
   */
  public DirectionData getSign() {
    // Stores the DirectionData constant itself, not its label. Text such as "Negative" must go
    // through DirectionData.fromValue first.
    return (DirectionData) getValue(signProperty);
  }

  public void setSign(DirectionData value) {
    setValue(signProperty, value);
  }

  /**
   * Property defining the name of the coordinate axis.
   *
   * @return A string.
   */

  public String getName() {
    return (String) getValue(nameProperty);
  }

  public void setName(String value) {
    setValue(nameProperty, value);
  }

  /**
   * Property defining the type of the coordinate axis.
   */
  public String getType() {
    // The type is free text. Returns null when unset.
    return (String) getValue(typeProperty);
  }

  public void setType(String value) {
    setValue(typeProperty, value);
  }

  /**
   * Property defining the extent of the coordinate axis.
   */
  public UnitOfMeasureData getExtent() {
    // Returns null when no extent is stored.
    return (UnitOfMeasureData) getValue(extentProperty);
  }

  public void setExtent(UnitOfMeasureData value) {
    setValue(extentProperty, value);
  }
}
