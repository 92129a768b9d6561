package com.luciad.internal.symbology.expression.condition;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.symbology.expression.parser.ExpressionToken;
import com.luciad.internal.symbology.style.EnumValue;
import com.luciad.internal.symbology.style.StyleDef;
import com.luciad.internal.util.stream.MapCollectors;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A compound condition, representing a "conjunction" or intersection of conditions. Let's say we had two conditions,
 * A and B.  The AndCondition represents all objects which meet both condition A AND condition B.
 */
public class AndConditions {

  private final List<InCondition> clauses;
  private final Map<StyleDef, Set<EnumValue>> attributeValues;

  /**
   * Constructs this conjuctions with the mandatory parameters.
   *
   * @param clauses The in-conditions
   */
  public AndConditions(List<InCondition> clauses) {
    // unmodifiableList is a view, so later changes to the caller's list still show here.
    this.clauses = Collections.unmodifiableList(Objects.requireNonNull(clauses));
    // Clauses on the same attribute end up under one key, with their enumeration values combined.
    this.attributeValues = Collections.unmodifiableMap(clauses.stream()
                                                              .map(clause -> new AbstractMap.SimpleEntry<>(clause.getAttribute(), clause.getValues()))
                                                              .collect(MapCollectors.toMergedMap()));
  }

  /** Returns the clauses which are intersected by this conjuction. */
  public List<InCondition> getClauses() {
    return clauses;
  }

  /**
   * Every clause must hold; an empty clause list matches any object.
   */
  boolean matches(ILcdDataObject dataObject, Map<StyleDef, Set<EnumValue>> mapping) {
    for (InCondition in : getClauses()) {
      if (!in.matches(dataObject, mapping)) {
        return false;
      }
    }
    return true;
  }

  Map<StyleDef, Set<EnumValue>> getAttributeValues() {
    return attributeValues;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AndConditions c = (AndConditions) o;
    for (InCondition in : clauses) {
      if (!c.clauses.contains(in)) {
        return false;
      }
    }
    return clauses.containsAll(c.clauses);
  }

  @Override
  public int hashCode() {
    return new HashSet<>(clauses).hashCode();
  }

  @Override
  public String toString() {
    // Clauses are joined with the AND token, in list order.
    return clauses.stream()
                  .map(InCondition::toString)
                  .collect(ExpressionToken.AND.getJoiner());
  }
}
