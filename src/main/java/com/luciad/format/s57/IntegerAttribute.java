package com.luciad.format.s57;

import com.luciad.internal.format.s57.AttributeBase;

/**
 * This class implements an S-57 attribute that has an integer value.
 */
public class IntegerAttribute extends AttributeBase implements TextValue {

  /**
   * -1 has a special role in getDescription.
   */
  private int value;

  /**
   * Create a new attribute.
   *
   * @param aAttributeType the attribute type of this attribute
   * @param aValue         the integer value of this attribute
   */
  public IntegerAttribute(AttributeDefinition aAttributeType, int aValue) {
    super(aAttributeType);
    value = aValue;
  }

  //
  // Implementation of the TextValue interface.
  //

  @Override
  public String getDescription() {
    // -1 gives an empty description, which overlaps treats as matching any value for this code.
    return (value == -1) ? "" : Integer.toString(value);
  }

  @Override
  public int getIntValue() {
    return value;
  }

  @Override
  public float getFloatValue() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    // Both the base attribute state and the integer value must match; hashCode combines the same
    // two parts.
    if (super.equals(o) && o instanceof IntegerAttribute) {
      return value == ((IntegerAttribute) o).value;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + value;
  }
}
