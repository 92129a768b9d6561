/*
 * Mutable single-slot container; with the no-argument constructor its value starts as null, and
 * setValue can replace it any number of times.
 */
package com.luciad.internal.ogc.util.binding;

/**
 * Holds a single object.
 */
public class ValueHolder {
  private Object value;

  public ValueHolder() {
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public ValueHolder(Object value) {
    this.value = value;
  }
}
