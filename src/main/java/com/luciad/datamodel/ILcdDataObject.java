package com.luciad.datamodel;

/**
 * A generic data object that can hold a value for each property of its data type. The value of
 * each property must match the property's type (see {@link TLcdDataProperty#getType()}).
 *
 * <p>Instead of implementing new classes, applications can use these data objects to model entities
 * in a generic way.</p>
 *
 */
public interface ILcdDataObject {

  /**
   * Returns the data type of this object.
   * @return the data type of this object.
   */
  public TLcdDataType getDataType();

  /**
   * Returns the value of the given data property of this object.
   * @param aProperty a data property
   * @return the value of the given data property.
   * @see #getValue(String)
   */
  public Object getValue(TLcdDataProperty aProperty);

  /**
   * Returns the value of the data property with the given name.
   * @param aName a property name
   * @return the value of the data property with the given name.
   * @see #getValue(TLcdDataProperty)
   */
  public Object getValue(String aName);

  /**
   * Sets the value of the given data property of this object. The value must match the type of
   * the data property.
   * @param aProperty a data property.
   * @param aValue a value
   * @see #setValue(String, Object)
   */
  public void setValue(TLcdDataProperty aProperty, Object aValue);

  /**
   * Sets the value of the given data property of this object. The value must match the type of
   * the data property.
   * @param aName a data property name.
   * @param aValue a value
   * @see #setValue(TLcdDataProperty, Object)
   */
  public void setValue(String aName, Object aValue);

  /**
   * Returns whether this object has a value for the given data property of this object.
   * @param aProperty a data property
   * @return whether this object has a value for the given data property.
   * @see #hasValue(String)
   */
  public boolean hasValue(TLcdDataProperty aProperty);

  /**
   * Returns whether this object has a value for the data property with the given name.
   * @param aName a name of a data property
   * @return whether this object has a value for the data property with the given name.
   * @see #hasValue(TLcdDataProperty)
   */
  public boolean hasValue(String aName);
}
