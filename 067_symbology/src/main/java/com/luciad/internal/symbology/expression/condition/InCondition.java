/*
 * Ties one attribute to a set of alternative criteria and passes when any criterion accepts the
 * data object. getValues and toPair gather the enumeration values that the criteria name; these
 * feed the attribute-value maps of the enclosing conjunctions. matches looks up the attribute's
 * mapped values and hands them to each criterion.
 */
package com.luciad.internal.symbology.expression.condition;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.symbology.expression.parser.ExpressionToken;
import com.luciad.internal.symbology.style.EnumValue;
import com.luciad.internal.symbology.style.StyleDef;
import com.luciad.util.Pair;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A condition of the form {ATTR} in (criteria). An object meets it when any of the criteria
 * holds for the attribute.
 */
public class InCondition {

  private StyleDef attribute;
  private ValueSet criteria;

  /**
   * Constructs an in-condition on an attribute.
   *
   * @param attribute The attribute of the DataObject being used.
   * @param criteria     The criteria of which any must hold.
   */
  public InCondition(StyleDef attribute, ValueSet criteria) {
    this.attribute = attribute;
    this.criteria = criteria;
  }

  /** Returns the attribute used by this condition */
  public StyleDef getAttribute() {
    return attribute;
  }

  public Set<EnumValue> getValues() {
    // Criteria without an enumeration value, such as numeric comparisons, are dropped, so an
    // in-condition made only of those yields an empty set.
    return getCriteriaSet().stream().filter(c -> c.findValue().isPresent())
                           .map(Condition::findValue)
                           .map(Optional::get)
                           .collect(Collectors.toSet());
  }

  ValueSet getCriteriaGroup() {
    return criteria;
  }
  
  private Set<Condition> getCriteriaSet(){
    return criteria.getCriteria();
  }

  /**
   * Builds the same value set as getValues, paired with the attribute.
   */
  Pair<StyleDef, Set<EnumValue>> toPair() {
    return new Pair<>(getAttribute(), getCriteriaSet().stream()
                                                      .filter(c -> c.findValue().isPresent())
                                                      .map(Condition::findValue)
                                                      .map(Optional::get)
                                                      .collect(Collectors.toSet()));
  }

  boolean matches(ILcdDataObject o, Map<StyleDef, Set<EnumValue>> mapping) {
    for (Condition c : getCriteriaSet()) {
      // An attribute absent from the mapping gets an empty set instead of null.
      Set<EnumValue> mappings = mapping.getOrDefault(getAttribute(), Collections.emptySet());
      if (c.matches(o, getAttribute(), mappings)) {
        return true;
      }
    }
    // Also reached when the criteria set is empty, so an empty in-condition never matches.
    return false;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    InCondition c = (InCondition) o;
    // The criteria compare as sets, so the order within the value set does not affect equality.
    return this.attribute.equals(c.attribute) && this.criteria.equals(c.criteria);
  }

  @Override
  public int hashCode() {
    return Objects.hash(attribute, criteria);
  }

  @Override
  public String toString() {
    // Criteria appear in the set's iteration order.
    return getAttribute().toString() + " " + ExpressionToken.IN.getSymbol() + " " + ExpressionToken.IN_OPEN.getSymbol() +
           getCriteriaSet().stream().map(Object::toString)
                              .collect(ExpressionToken.IN_SEPARATOR.createJoiner(false, true)) + 
           ExpressionToken.IN_CLOSE.getSymbol();
  }
}
