/*
 * Holds one named, numbered value of an enumerated attribute and tests input against it by number
 * or by a loosely compared name.
 */
package com.luciad.internal.symbology.style;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * An enumeration value
 */
public class EnumValue implements SymbologyObject {

  private final String name;
  private final int ordinal;

  public EnumValue(@JsonProperty("name") String name, @JsonProperty("ordinal") int ordinal) {
    this.name = name;
    this.ordinal = ordinal;
  }

  public String getName() {
    return name;
  }

  public int getOrdinal() {
    return ordinal;
  }

  /**
   * Numbers are compared as doubles, so 2, 2L and 2.0 match ordinal 2, while 2.5 matches nothing.
   * Anything else goes through toString, so value must not be null.
   */
  public boolean matches(Object value) {
    if (value instanceof Number n) {
      return n.doubleValue() == getOrdinal();
    } else {
      return matchesName(value.toString());
    }
  }

  /**
   * Names match after trimming and removing spaces, ignoring case, so " Main Road" matches
   * "mainroad". The ordinal's exact decimal text also matches, so "3" matches ordinal 3 but "03"
   * does not.
   */
  public boolean matchesName(String name) {
    return this.name.toLowerCase().trim().replaceAll(" ", "").equalsIgnoreCase(name.toLowerCase().trim().replaceAll(" ", ""))
           || Integer.toString(this.ordinal).equals(name);
  }
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    EnumValue enumValue = (EnumValue) o;
    return ordinal == enumValue.ordinal && Objects.equals(name, enumValue.name);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, ordinal);
  }

  @Override
  public String toString() {
    return name + " [" + ordinal + ']';
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
