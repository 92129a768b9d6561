/*
 * Pairs a type name with its parsed value; convertValue turns it into an enum constant or wrapper
 * object.
 */
package com.luciad.internal.format.ifc.loader;

class TypedParameter {

  private final String name;
  private final Object value;

  public TypedParameter(String name, Object value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public Object getValue() {
    return value;
  }

}
