package com.luciad.format.s57;

/**
 * <p>
 *   Each S-57 feature contains a series of attributes. These attributes contain information about
 *   the S-57 feature.<br>
 *   Attributes are described by an attribute class (see {@link com.luciad.format.s57.ILcdS57AttributeClassMap}), which is
 *   represented by {@link TLcdS57AttributeClassDescriptor}.<br>
 *   The attribute class can be obtained through {@link #getCode()}. The value can be obtained through
 *   {@link #getStringValue()}, {@link #getIntValue()} or {@link #getFloatValue()}.
 * </p>
 */
public interface ILcdS57Attribute {

  /**
   * Returns the attribute class code.
   *
   * @return the attribute class code.
   */
  int getCode();

  /**
   * Returns the value stored in this attribute as a String
   *
   * @return the value stored in this attribute as a String
   */
  String getStringValue();

  /**
   * Returns an integer representation of the value stored in this attribute,
   * useful in case the value represents a S-57 literal.
   *
   * @return an integer representation of the value stored in this attribute.
   */
  int getIntValue();

  /**
   * Returns a float representation of the value stored in this attribute,
   * useful in case the value represents a floating point number.
   *
   * @return a float representation of the value stored in this attribute.
   */
  float getFloatValue();

}
