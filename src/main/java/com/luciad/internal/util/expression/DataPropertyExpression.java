/*
 * An attribute expression whose value is read from a data object's property, named after that
 * property.
 */
package com.luciad.internal.util.expression;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;

public final class DataPropertyExpression<T> extends ValueExpression<T> {

  private final TLcdDataProperty property;

  public DataPropertyExpression(TLcdDataProperty aProperty, Class<T> aType) {
    super(aProperty.getName(), aType);
    property = aProperty;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T getValue(Object context, Object shape) {
    // The context must be an ILcdDataObject or the cast throws, and the shape is ignored. The cast
    // to T is unchecked.
    return (T) ((ILcdDataObject) context).getValue(property);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    DataPropertyExpression<?> that = (DataPropertyExpression<?>) o;

    // Only the property counts, so instances with different type classes but the same property are
    // equal.
    return property != null ? property.equals(that.property) : that.property == null;

  }

  @Override
  public int hashCode() {
    return property != null ? property.hashCode() : 0;
  }
}
