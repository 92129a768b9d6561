package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Data object for type <code>DoubleValueType</code>.
 */
public class DoubleValueData extends ValueData {

  // properties
  public static final TLcdDataProperty weight = LtsDataModel.doubleType.getDeclaredProperties().get(0);

  public DoubleValueData() {
    this(LtsDataModel.doubleType);
  }

  public DoubleValueData(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns the value of the property Value.
   *
   * @return The value of the property Value.
   */
  public Double getValue() {
    // Overloads the inherited getValue(property) with a no-argument form. The number is stored in
    // the property held by weight.
    return (Double) getValue(weight);
  }

  /**
   * Sets the value of the property Value.
   *
   * @param value the value of the property Value.
   */
  public void setValue(Double value) {
    // The two-argument call is the inherited setter, not a recursive call.
    setValue(DoubleValueData.weight, value);
  }
}
