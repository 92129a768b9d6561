package com.luciad.view.lightspeed.editor.operation;

/**
 * <p>
 * Simple data model describing a change of a property of the edited object.
 * </p>
 * @see com.luciad.view.lightspeed.editor.operation.TLspEditOperationProperties
 */
public class TLspPropertyChangeDescriptor<T> {
  private final String propertyName;
  private final T newValue;
  private final T oldValue;

  /**
   * Creates a TLspPropertyChangeDescriptor.
   *
   * @param aPropertyName The name of the property that is changed.
   * @param aOldValue     The old value.
   * @param aNewValue     The new value.
   */
  public TLspPropertyChangeDescriptor(String aPropertyName, T aOldValue, T aNewValue) {
    // The constructor takes the old value before the new one, the reverse of the field order, so
    // take care with argument order when calling it.
    propertyName = aPropertyName;
    newValue = aNewValue;
    oldValue = aOldValue;
  }

  /**
   * Returns the property name.
   * @return the property name.
   */
  public String getPropertyName() {
    return propertyName;
  }

  /**
   * Returns the property's new value.
   * @return  the property's new value.
   */
  public T getNewValue() {
    return newValue;
  }

  /**
   * Returns the property's old value.
   * @return the property's old value.
   */
  public T getOldValue() {
    return oldValue;
  }
}
