package com.luciad.format.s57;

import com.luciad.internal.format.s57.ALcdS57Attribute;

/**
 * <p>An attribute with a floating point value.</p>
 *
 * @see TLcdS57IntAttribute
 * @see TLcdS57ListAttribute
 */
public class TLcdS57FloatAttribute extends ALcdS57Attribute implements ILcdS57Attribute {

  private float value;

  /**
   * Constructs a new floating point attribute.
   *
   * @param aAttributeClassDescriptor the attribute class descriptor to describe the attribute.
   * @param aValue the attribute's value.
   */
  public TLcdS57FloatAttribute( TLcdS57AttributeClassDescriptor aAttributeClassDescriptor, float aValue ) {
    super( aAttributeClassDescriptor );
    value = aValue;
  }

  @Override
  public String getStringValue() {
    // NaN renders as an empty string, which the identifier's matching treats as a value that
    // matches any attribute with the same code.
    return Float.isNaN( value ) ? "" : Float.toString( value );
  }

  @Override
  public int getIntValue() {
    // Truncates toward zero, so 2.9 gives 2 and -2.9 gives -2; NaN gives 0.
    return (int) value;
  }

  @Override
  public float getFloatValue() {
    return value;
  }

  @Override
  public boolean equals( Object o ) {
    if ( !super.equals( o ) || !(o instanceof TLcdS57FloatAttribute) ) {
      return false;
    }
    TLcdS57FloatAttribute that = (TLcdS57FloatAttribute) o;
    // Float.compare: two NaN values are equal here, and 0.0 differs from -0.0, matching
    // floatToIntBits in hashCode.
    return Float.compare( value, that.value ) == 0;

  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + Float.floatToIntBits( value );
    return result;
  }
}
