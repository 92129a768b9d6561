/*
 * Immutable wrapper around one string, which the three getters and toString all return. equals
 * demands the exact same class, so a CrsCode and a plain CodeType with equal text are unequal; a
 * null value is allowed and gives hash code 0.
 */
package com.luciad.ogc.common.model;

import java.util.Objects;

/**
 * An OGC code: a name, such as the identifier of a WMTS layer, style, tile matrix set or tile matrix.
 */
public class CodeType {

  private final String value;

  public CodeType(String aValue) {
    value = aValue;
  }

  public String getValue() {
    return value;
  }

  /**
   * The same as {@link #getValue()}.
   */
  public String getName() {
    return value;
  }

  /**
   * The same as {@link #getValue()}.
   */
  public String getCode() {
    return value;
  }

  @Override
  public boolean equals(Object aObject) {
    return aObject != null && aObject.getClass() == getClass() && Objects.equals(value, ((CodeType) aObject).value);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(value);
  }

  @Override
  public String toString() {
    return value;
  }
}
