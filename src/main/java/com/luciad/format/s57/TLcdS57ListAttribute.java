package com.luciad.format.s57;

import com.luciad.internal.format.s57.ALcdS57Attribute;

import java.util.Arrays;

/**
 * <p>An attribute with a list of values.</p>
 *
 * @see TLcdS57IntAttribute
 * @see TLcdS57FloatAttribute
 */
public class TLcdS57ListAttribute extends ALcdS57Attribute implements ILcdS57Attribute {

  private int[] values;

  /**
   * Constructs a new list attribute.
   *
   * @param aAttributeClassDescriptor the attribute class descriptor to describe the attribute.
   * @param aValue                    the attribute's value.
   */
  public TLcdS57ListAttribute( TLcdS57AttributeClassDescriptor aAttributeClassDescriptor, int[] aValue ) {
    super( aAttributeClassDescriptor );
    values = aValue;
  }

  @Override
  public String getStringValue() {
    StringBuilder builder = new StringBuilder();
    // Values are joined with commas and no spaces, for example {1, 2, 3} gives "1,2,3"; an empty
    // array gives "", which identifier matching treats as a match for any value.
    for ( int i = 0; i < values.length; i++ ) {
      if ( i != 0 ) {
        builder.append( "," );
      }
      builder.append( Integer.toString( values[i] ) );
    }
    return builder.toString();
  }

  @Override
  public int getIntValue() {
    throw new IllegalStateException( "Cannot return list of integers as integer" );
  }

  @Override
  public float getFloatValue() {
    throw new IllegalStateException( "Cannot return list of floats as float" );
  }

  /**
   * Returns an array with the values in this attribute.
   *
   * @return an array with the values in this attribute.
   */
  public int[] getListValue() {
    // Returns the internal array, so changing it changes this attribute along with its equals and
    // hashCode results.
    return values;
  }

  @Override
  public boolean equals( Object o ) {
    if ( !super.equals( o ) || !( o instanceof TLcdS57ListAttribute ) ) {
      return false;
    }
    TLcdS57ListAttribute that = (TLcdS57ListAttribute) o;
    return Arrays.equals( values, that.values );
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + Arrays.hashCode( values );
    return result;
  }
}
