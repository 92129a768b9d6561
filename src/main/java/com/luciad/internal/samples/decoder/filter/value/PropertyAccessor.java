/*
 * A base for named, typed properties that read and write a value on a target of type T, with
 * subclasses supplying getValue and setValue.
 */
package com.luciad.internal.samples.decoder.filter.value;

import java.util.Objects;

public abstract class PropertyAccessor<T> {

  private final String name;
  private final Class valueType;

  public PropertyAccessor(String aName, Class aValueType) {
    // A null name or value type fails here with a NullPointerException, so getName and
    // getValueType never return null.
    name = Objects.requireNonNull(aName);
    valueType = Objects.requireNonNull(aValueType);
  }

  public abstract Object getValue(T aT);

  public abstract void setValue(Object aValue, T aT);

  public String getName() {
    return name;
  }

  public Class getValueType() {
    return valueType;
  }
}
