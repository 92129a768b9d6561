package com.luciad.internal.util.expression;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;

/**
 * Data model property attribute, which can be used in a filter condition.
 * <p>
 * A data property attribute can only be evaluated for domain objects.
 * </p>
 */
public final class TLinDataPropertyAttribute<T> extends ALinAttribute<T> {

  private final TLcdDataProperty property;

  public TLinDataPropertyAttribute(TLcdDataProperty aProperty, Class<T> aType) {
    // The attribute name comes from the property, so aProperty must not be null.
    super(aProperty.getName(), aType);
    property = aProperty;
  }

  @Override
  public T getValue(Object aDomainObject, Object aGeometry) {
    // The domain object must be an ILcdDataObject, otherwise a ClassCastException is thrown; the
    // geometry is ignored.
    Object value = ((ILcdDataObject) aDomainObject).getValue(property);
    return (T) value;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLinDataPropertyAttribute that = (TLinDataPropertyAttribute) o;

    // Equality rests only on the property; the declared type is not compared.
    return (property != null ? property.equals(that.property) : that.property == null);
  }

  @Override
  public int hashCode() {
    return property != null ? property.hashCode() : 0;
  }
}
