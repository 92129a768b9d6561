/*
 * Immutable key under which FilterModel pools filter rules into one group per measure. It carries
 * the name, value type, unit and positive flag of the rule that created it.
 */
package com.luciad.internal.samples.common.dimension.filter;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

import java.util.Objects;

/**
 * Key object used to group filters in the {@link FilterModel}
 * based on their name, unit and type.
 */
public final class FilterGroupKey {

  private final String name;
  private final Class<? extends Comparable> type;
  private final ILcdISO19103UnitOfMeasure unit;
  private final boolean positive;

  FilterGroupKey(String name, Class<? extends Comparable> type, ILcdISO19103UnitOfMeasure unit, boolean positive) {
    this.name = name;
    this.type = type;
    this.unit = unit;
    this.positive = positive;
  }

  public String getName() {
    return name;
  }

  public Class<? extends Comparable> getType() {
    return type;
  }

  public ILcdISO19103UnitOfMeasure getUnit() {
    return unit;
  }

  public boolean isPositive() {
    return positive;
  }

  /**
   * Decides which existing group a new rule joins. Only type and unit are compared, and a null
   * unit matches a null unit, so rules with different names or positive flags still land in the
   * same group.
   */
  public boolean matchesRule(FilterRule aRule) {
    return aRule.getType().equals(getType()) && Objects.equals(aRule.getUnit(), getUnit());
  }

  @Override
  public String toString() {
    // The label is the name, followed by the unit symbol in parentheses when the symbol is
    // non-empty. For example, name "depth" with symbol "m" gives "depth(m)".
    StringBuilder builder = new StringBuilder(name);
    if (unit != null && unit.getUOMSymbol() != null && !unit.getUOMSymbol().isEmpty()) {
      builder.append("(");
      builder.append(unit.getUOMSymbol());
      builder.append(")");
    }
    return builder.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof FilterGroupKey)) {
      return false;
    }
    FilterGroupKey other = (FilterGroupKey) o;
    // Equality uses name, unit and type, hashCode uses name and unit; name must be non-null.
    return name.equals(other.name)
           && Objects.equals(unit, other.unit)
           && Objects.equals(type, other.type);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, unit);
  }
}
