/*
 * Wraps the set of alternative criteria of an in-condition and compares as a set of conditions.
 */
package com.luciad.internal.symbology.expression.condition;

import java.util.Objects;
import java.util.Set;

public class ValueSet {
    private Set<Condition> criteria;
    
    public ValueSet(Set<Condition> criteriaSet) {
      this.criteria=criteriaSet;
    }

    Set<Condition> getCriteria() {
      return criteria;
    }
    
    String getValueText() {     
      // Uses whichever criterion the set's iterator yields first; an empty set throws
      // NoSuchElementException.
      return getCriteria().iterator().next().getValueText();
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      ValueSet otherSet = (ValueSet) o;
      // Equal size plus one-way containment gives set equality, which agrees with the set-based
      // hash.
      if (criteria.size() != otherSet.criteria.size()) {
        return false;
      }
      for (Condition c : criteria) {
        if (!otherSet.criteria.contains(c)) {
          return false;
        }
      }
      return true;
    }

    @Override
    public int hashCode() {
      return Objects.hash(criteria);
    }
}
