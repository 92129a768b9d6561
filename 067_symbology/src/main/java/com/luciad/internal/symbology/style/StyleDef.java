/*
 * Defines one attribute by its name, display name, value type, optional formula and, for
 * enumerated attributes, its allowed values. findValue resolves ordinals to those values.
 */
package com.luciad.internal.symbology.style;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.internal.symbology.expression.condition.f;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * An attribute definition defines the type and possible values for a feature's attribute
 */
public class StyleDef implements SymbologyObject {

  private final String name;
  private final String displayName;
  private final ValueType type;
  private final String formula;
  /**
   * Never null after construction; a missing set becomes an empty set.
   */
  private Set<EnumValue> values;

  public StyleDef(@JsonProperty("name") String name,
                  @JsonProperty("displayName") String displayName,
                  @JsonProperty("type") ValueType type,
                  @JsonProperty("values") Set<EnumValue> values,
                  @JsonProperty("formula") String formula) {
    this.name = name;
    this.displayName = displayName;
    this.type = type;
    this.values = values == null ? Collections.emptySet() : values;
    this.formula = formula;
  }

  public String getName() {
    return name;
  }

  public String getDisplayName() {
    return displayName;
  }

  public ValueType getType() {
    return type;
  }

  public Set<EnumValue> getValues() {
    // Returns a new set on each call, so callers cannot change this definition's values through
    // it.
    return new HashSet<>(values);
  }

  public String getFormula() {
    return formula;
  }

  @JsonIgnore
  public Optional<EnumValue> findValue(int ordinal) {
    // Ordinals 0 and 999 resolve to the fixed values f.NSm and f.NSn before the set is searched,
    // even when the set holds a value with that ordinal.
    if (ordinal == 0) {
      return Optional.of(f.NSm);
    } else if (ordinal == 999) {
      return Optional.of(f.NSn);
    }
    // Otherwise the set is scanned in order. If several values share an ordinal, the one met first
    // in set iteration order is returned.
    for (EnumValue value : values) {
      if (value.getOrdinal() == ordinal) {
        return Optional.of(value);
      }
    }
    return Optional.empty();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    StyleDef styleDef = (StyleDef) o;
    // The formula is not compared. Equal definitions always share name and type, so the narrower
    // hashCode below stays consistent with equals.
    return Objects.equals(name, styleDef.name) && Objects.equals(displayName, styleDef.displayName) && type == styleDef.type && values.equals(styleDef.values);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, type);
  }

  @Override
  public String toString() {
    return '[' + name + ']';
  }
  @Override
  public Object clone() {
    try {
      StyleDef clone = (StyleDef) super.clone();
      clone.values = new HashSet<>(values);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
