package com.luciad.format.s57;

import com.luciad.internal.format.s57.ALcdS57Attribute;

import java.io.Serializable;

/**
 * <p>
 *   A <code>TLcdS57Attribute</code> is an attribute that can be attached to a {@link TLcdS57Identifier}.
 *   These are used to set information on the feature defined by the {@link TLcdS57Identifier}.
 * </p>
 * <p>
 *   Each TLcdS57Attribute has a value that can be retrieved as a String, as integer value or as float value using {@link #getStringValue},
 *   {@link #getIntValue} and {@link #getFloatValue} respectively.<br>
 *   The S-57 attribute value is represented internally as a string.
 * </p>
 * <p>
 *   The meaning of an attribute is determined by its attribute class, which is described by a
 *   {@link TLcdS57AttributeClassDescriptor}. The {@link #getCode} method returns the integer code of the attribute class.
 * </p>
 *
 * @see com.luciad.format.s57.ILcdS57Identifier
 * @see TLcdS57Identifier#getS57Attribute
 * @see TLcdS57Identifier#getS57AttributeForCode
 * @see com.luciad.format.s57.TLcdS57AttributeClassDescriptor
 */
public class TLcdS57Attribute extends ALcdS57Attribute implements ILcdS57Attribute, Serializable {

  static final long serialVersionUID = -7531267200580782544L;

  private String stringValue;

  /**
   * Creates a new TLcdS57Attribute with the given S-57 attribute class code and string value.
   * The S-57 attribute class code is stored in an inner TLcdS57AttributeClassDescriptor instance.
   *
   * @param aAttributeClassCode the S-57 attribute class code
   * @param aValue              the value of the attribute
   * @see TLcdS57AttributeClassDescriptor
   */
  public TLcdS57Attribute(int aAttributeClassCode, String aValue) {
    // The code is wrapped in a new descriptor, so equality and hashing depend on the superclass
    // comparing descriptors.
    super(new TLcdS57AttributeClassDescriptor(aAttributeClassCode));
    stringValue = aValue;
  }

  /**
   * Creates a new TLcdS57Attribute with the given attribute class descriptor and string value.
   * When the descriptor is null, a descriptor for attribute class code 0 is used.
   *
   * @param attributeClassDescriptor the S-57 attribute class descriptor
   * @param aValue the value of the attribute
   */
  public TLcdS57Attribute(TLcdS57AttributeClassDescriptor attributeClassDescriptor, String aValue) {
    // A null descriptor is replaced with attribute class code 0 rather than rejected.
    super(attributeClassDescriptor != null ? attributeClassDescriptor : new TLcdS57AttributeClassDescriptor(0));
    stringValue = aValue;
  }

  /**
   * Returns the value stored in this attribute as a String
   *
   * @return the value stored in this attribute as a String
   */
  @Override
  public String getStringValue() {
    return stringValue;
  }

  @Override
  public int getIntValue() {
    // Parsing happens on each call; the value is stored only as a string.
    return com.luciad.internal.format.s57.S57AttributeFactory.parseIntValue(stringValue);
  }

  @Override
  public float getFloatValue() {
    return com.luciad.internal.format.s57.S57AttributeFactory.parseFloatValue(stringValue);
  }

  @Override
  public boolean equals( Object o ) {
    // The superclass check runs first, then string values are compared, with two null values
    // counting as equal.
    if ( !super.equals(o) ) { return false; }
    
    if (o instanceof TLcdS57Attribute) {
      TLcdS57Attribute that = (TLcdS57Attribute) o;
      return stringValue != null ? stringValue.equals( that.stringValue ) : that.stringValue == null;
    }
    return false;
  }
  
  /**
   * Returns the hash code based on the {@link com.luciad.format.s57.TLcdS57Attribute#getCode() S57 attribute class},
   * and the {@link #stringValue}
   * @return the hash code
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Consistent with equals: null string values hash as 0.
    result = 31 * result + ( stringValue != null ? stringValue.hashCode() : 0 );
    return result;
  }
  
}
