package com.luciad.format.s57;

import com.luciad.internal.format.s57.ALcdS57Attribute;

/**
 * An implementation of the
 * <code>ILcdS57Attribute</code> interface.
 * You can use this class to represent encoded attribute values.
 */
public class TLcdS57EnumeratedAttribute extends ALcdS57Attribute implements ILcdS57Attribute {

  /**
   * -1 is treated as "no value" by getStringValue.
   */
  private int value;

  /**
   * Creates a new <code>TLcdS57EnumeratedAttribute</code> instance with the given
   * <code>TLcdS57AttributeClassDescriptor</code> and encoded value.
   *
   * @param aAttributeClassDescriptor The <code>TLcdS57AttributeClassDescriptor</code>
   *                                  of the specified encoded value.
   * @param aValue                    The encoded value which serves as a key to the
   *                                  actual value of this attribute, in the associated
   *                                  <code>TLcdS57AttributeClassDescriptor</code>.
   */
  public TLcdS57EnumeratedAttribute( TLcdS57AttributeClassDescriptor aAttributeClassDescriptor,
                                     int aValue ) {
    super( aAttributeClassDescriptor );
    value = aValue;
  }

  @Override
  public String getStringValue() {
    // -1 becomes the empty string, which isSimilar in TLcdS57EditableIdentifier treats as matching
    // any value of the same code.
    return value == -1 ? "" : Integer.toString( value );
  }

  @Override
  public int getIntValue() {
    return value;
  }

  @Override
  public float getFloatValue() {
    // The int is widened to float, so values above 2^24 may lose precision.
    return value;
  }

  @Override
  public boolean equals( Object o ) {
    // Both the state compared by the superclass and the encoded value must match. hashCode
    // combines the same two parts.
    if ( super.equals( o ) && o instanceof TLcdS57EnumeratedAttribute ) {
      TLcdS57EnumeratedAttribute that = (TLcdS57EnumeratedAttribute) o;

      return value == that.value;
    }

    return false;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + value;
    return result;
  }
}
