/*
 * Describes a stroke by a type, component names and a pattern, with value equality and a copy that
 * duplicates the component list.
 */
package com.luciad.internal.symbology.style;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A simple stroke builder descriptor.
 */
public class StrokeDescriptor implements SymbologyObject {

  private final String type;
  private List<String> components;
  private String pattern;

  @JsonCreator
  public StrokeDescriptor(@JsonProperty("type") String type,
                          @JsonProperty("components") List<String> components,
                          @JsonProperty("pattern") String pattern) {
    this.type = type;
    this.components = components;
    this.pattern = pattern;
  }

  public String getType() {
    return type;
  }

  public List<String> getComponents() {
    return components;
  }

  public String getPattern() {
    return pattern;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof StrokeDescriptor)) return false;
    StrokeDescriptor that = (StrokeDescriptor) o;
    // Only type and components are compared, so descriptors that differ only in pattern are equal
    // and share a hash. Type must be non-null here, because its equals is called directly.
    return type.equals(that.type) && components.equals(that.components);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, components);
  }

  public StrokeDescriptor copy() {
    try {
      StrokeDescriptor clone = (StrokeDescriptor) super.clone();
      // The component list is duplicated, so edits to the copy's list leave the original's list
      // alone; the pattern string is shared.
      clone.components = new ArrayList<>(components);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
