package com.luciad.format.s57;

/**
 * <p>An attribute class descriptor, which also carries a minimum and
 * maximum value.</p>
 *
 * @see TLcdS57FloatAttributeClassDescriptor
 */
public class TLcdS57IntegerAttributeClassDescriptor extends TLcdS57AttributeClassDescriptor {

  /**
   * Full int range by default, meaning unbounded until package code sets limits.
   */
  private int minIntValue = Integer.MIN_VALUE;
  private int maxIntValue = Integer.MAX_VALUE;

  /**
   * Constructs a new integer attribute class descriptor.
   */
  TLcdS57IntegerAttributeClassDescriptor() {
    // do nothing
  }

  /**
   * Returns the minimum value of attributes of this type.
   *
   * @return the minimum value of attributes of this type.
   */
  public int getMinIntValue() {
    return minIntValue;
  }

  /**
   * Sets the minimum value of attributes of this type.
   *
   * @param aMinIntValue the new minimum value of attributes of this type.
   */
  void setMinIntValue( int aMinIntValue ) {
    minIntValue = aMinIntValue;
  }

  /**
   * Returns the maximum value of attributes of this type.
   *
   * @return the maximum value of attributes of this type.
   */
  public int getMaxIntValue() {
    return maxIntValue;
  }

  /**
   * Sets the maximum value of attributes of this type.
   *
   * @param aMaxIntValue the new maximum value of attributes of this type.
   */
  void setMaxIntValue( int aMaxIntValue ) {
    maxIntValue = aMaxIntValue;
  }

}
