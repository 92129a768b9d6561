/*
 * Wraps one geometry type with value equality on it; two filters with null types are equal.
 */
package com.luciad.internal.symbology.style;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * A geometry filter
 */
public class GeometryFilter implements SymbologyObject {

  private final GeometryType type;

  @JsonCreator
  public GeometryFilter(@JsonProperty("type") GeometryType type) {
    this.type = type;
  }


  public GeometryType getType() {
    return type;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof GeometryFilter)) return false;
    GeometryFilter that = (GeometryFilter) o;
    return Objects.equals(type, that.type);
  }

  @Override
  public int hashCode() {
    // The hash comes from the type alone, which matches equals.
    return Objects.hash(type);
  }

  /**
   * Creates a copy of this instance
   *
   * @return a new instance, with same value as this instance
   */
  public GeometryFilter copy() {
    try {
      // The only field is final, so the field-for-field clone shares the same type reference as
      // the original.
      return (GeometryFilter) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
