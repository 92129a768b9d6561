/*
 * Named, mutable expression value. Visiting it makes the visitor read its current value, and
 * setValue notifies registered property change listeners under the property name "value".
 */
package com.luciad.internal.util.expression;

import com.luciad.util.expression.ILcdParameter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class TLinParameter<T> implements ILinExpression<T>, ILcdParameter<T> {

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  private final String fName;
  private T value;

  public TLinParameter(String aName, T aValue) {
    fName = aName;
    value = aValue;
  }

  public String getName() {
    return fName;
  }

  public Class<T> getType() {
    // The type is taken from the current value's runtime class, so it can change after setValue
    // and requires a non-null value.
    return (Class<T>) value.getClass();
  }

  @Override
  public T getValue() {
    return value;
  }

  @Override
  public void setValue(T aValue) {
    T oldValue = value;
    value = aValue;
    // PropertyChangeSupport skips the event when the old and new values are equal and non-null, so
    // setting an equal value notifies nobody.
    fPropertyChangeSupport.firePropertyChange("value", oldValue, value);
  }

  @Override
  public void visit(ILinExpressionVisitor aVisitor) {
    aVisitor.parameter(this);
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  /**
   * Listeners registered for the name "value" receive the events fired by setValue.
   */
  public void addPropertyChangeListener(String aPropertyName, PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyName, aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(String aPropertyName, PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyName, aListener);
  }
}
