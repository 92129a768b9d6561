package com.luciad.format.vpf;

/**
 * A common interface for all objects which return attributes.
 */
public interface AttributeSource {

  /**
   * Get the name of the record this attribute source is representing.
   *
   * @return String the name of the record
   */
  public String getRecordName();

  /**
   * returns the number of fields which are available as attributes from the attribute source
   *
   * @return int number of fields
   */
  public int getAttributeCount();

  /**
   * Get the name of the attribute at the specified index
   *
   * @param aIndex index of the attribute
   * @return String  the field name
   */
  public String getAttributeName(int aIndex);

  /**
   * Returns the value of the attribute at the given index.
   *
   * @param aIndex : the index at which the value will be returned.
   * @return Object the attribute value
   */
  public Object getAttributeValue(int aIndex);

  /**
   * Get the attribute value for a field with the specified name.
   *
   * @param aFieldName name of the field that the value is desired for
   * @return Object the attribute value
   */
  public Object getAttributeValueByName(String aFieldName);

}
