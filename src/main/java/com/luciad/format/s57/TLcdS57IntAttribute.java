package com.luciad.format.s57;

import com.luciad.internal.format.s57.ALcdS57Attribute;

/**
 * <p>An attribute with an integer value.</p>
 *
 * @see TLcdS57FloatAttribute
 * @see TLcdS57ListAttribute
 */
public class TLcdS57IntAttribute extends ALcdS57Attribute implements ILcdS57Attribute {

  private int value;

  /**
   * Constructs a new integer attribute.
   *
   * @param aAttributeClassDescriptor the attribute class descriptor to describe the attribute.
   * @param aValue                    the attribute's value.
   */
  public TLcdS57IntAttribute( TLcdS57AttributeClassDescriptor aAttributeClassDescriptor, int aValue ) {
    super( aAttributeClassDescriptor );
    value = aValue;
  }

  @Override
  public String getStringValue() {
    // Ranges are not checked against the class descriptor's minimum and maximum.
    return Integer.toString( value );
  }

  @Override
  public int getIntValue() {
    return value;
  }

  @Override
  public float getFloatValue() {
    // Values above 2^24 in magnitude may lose precision in the float conversion.
    return (float) value;
  }

  @Override
  public boolean equals( Object o ) {
    if ( !super.equals( o ) || !( o instanceof TLcdS57IntAttribute ) ) {
      return false;
    }
    TLcdS57IntAttribute that = (TLcdS57IntAttribute) o;
    return value == that.value;

  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + value;
    return result;
  }
}
