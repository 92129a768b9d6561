package com.luciad.internal.util.expression;

import com.luciad.util.expression.Variable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * <p>
 * An expression that represents a parameter to a function of which the value can be updated after
 * the expression was compiled.
 * </p>
 *
 */
public class VariableExpression<T> implements Expression<T>, Variable<T> {
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  private final String name;
  private T value;

  /**
   * <p>
   * Create a new variable.
   * </p>
   *
   * @param aName the name to use for the variable.
   * @param aInitialValue the initial value of the variable.
   */
  public VariableExpression(String aName, T aInitialValue) {
    name = aName;
    value = aInitialValue;
  }

  public String getName() {
    return name;
  }

  /**
   * The type comes from the current value. A null value throws, and the type can change after
   * setValue.
   */
  public Class<T> getType() {
    return (Class<T>) value.getClass();
  }

  /**
   * <p>
   * @return the current value of this variable.
   */
  @Override
  public T getValue() {
    return value;
  }

  /**
   * <p>
   * Sets the value of this variable.
   * </p>
   *
   * @param aValue the new value for this variable.
   */
  @Override
  public void setValue(T aValue) {
    T oldValue = value;
    value = aValue;
    // Listeners get a "value" event. PropertyChangeSupport fires nothing when the old and new
    // values are equal and non-null.
    changeSupport.firePropertyChange("value", oldValue, value);
  }

  @Override
  public void visit(ExpressionVisitor v) {
    v.visitVariable(this);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(propertyName, listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(propertyName, listener);
  }
}
