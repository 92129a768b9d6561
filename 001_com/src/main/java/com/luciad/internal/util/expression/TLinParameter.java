/*
 * Holds a named value as an expression node that visitors reach through their parameter callback,
 * and lets property change listeners register against it; its type is taken from the current
 * value.
 */
package com.luciad.internal.util.expression;

import com.luciad.util.expression.ILcdParameter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Expression representing a named parameter with a value.
 */
public class TLinParameter<T>
    implements ILinExpression<T>, ILcdParameter<T> {

  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  private final String fName;
  private T value;

  /**
   * Creates a new parameter.
   * @param aName   parameter symbol
   * @param aValue  parameter value
   */
  public TLinParameter(String aName,
                       T aValue) {
    fName = aName;
    value = aValue;
  }

  public String getName() {
    return fName;
  }

  public Class<T> getType() {
    // The type is the runtime class of the current value, so a value of 5 gives Integer, and a
    // null value throws a NullPointerException here.
    return (Class<T>) value.getClass();
  }

  public T getValue() {
    return value;
  }

  public void visit(ILinExpressionVisitor aVisitor) {
    aVisitor.parameter(this);
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.removePropertyChangeListener(aListener);
  }
}
