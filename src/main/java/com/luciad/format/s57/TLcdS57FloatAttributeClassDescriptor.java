package com.luciad.format.s57;

/**
 * <p>An attribute class descriptor, which also carries a minimum and
 * maximum value.</p>
 *
 * @see TLcdS57IntegerAttributeClassDescriptor
 */
public class TLcdS57FloatAttributeClassDescriptor extends TLcdS57AttributeClassDescriptor {

  /**
   * Float.MIN_VALUE is the smallest positive float, not the most negative, so the default minimum
   * is just above zero.
   */
  private float minFloatValue = Float.MIN_VALUE;
  /**
   * Default upper bound; only package code can narrow these limits through the setters.
   */
  private float maxFloatValue = Float.MAX_VALUE;

  /**
   * Constructs a new floating point attribute class descriptor.
   */
  TLcdS57FloatAttributeClassDescriptor() {
    // do nothing
  }

  /**
   * Returns the minimum value of attributes of this type.
   *
   * @return the minimum value of attributes of this type.
   */
  public float getMinFloatValue() {
    return minFloatValue;
  }

  /**
   * Sets the minimum value of attributes of this type.
   *
   * @param aMinFloatValue the new minimum value of attributes of this type.
   */
  void setMinFloatValue( float aMinFloatValue ) {
    minFloatValue = aMinFloatValue;
  }

  /**
   * Returns the maximum value of attributes of this type.
   *
   * @return the maximum value of attributes of this type.
   */
  public float getMaxFloatValue() {
    return maxFloatValue;
  }

  /**
   * Sets the maximum value of attributes of this type.
   *
   * @param aMaxFloatValue the new maximum value of attributes of this type.
   */
  void setMaxFloatValue( float aMaxFloatValue ) {
    maxFloatValue = aMaxFloatValue;
  }
}
