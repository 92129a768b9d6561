/*
 * Holds a disjunction of conjunctions of in-conditions and matches a data object when any
 * conjunction does. The constructor merges each conjunction's attribute-to-values map into one,
 * and matches uses that map as the enumeration mapping. For labelling, getDefaultProperties
 * derives property values from the first conjunction. resolveProperties builds candidate property
 * combinations with enumerateCombinations and returns the first one that none of the other group
 * labels match.
 */
package com.luciad.internal.symbology.expression.condition;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.symbology.mgcp.core.MgcpDataObject;
import com.luciad.internal.symbology.rule.LabelMatcher;
import com.luciad.internal.symbology.expression.parser.ExpressionToken;
import com.luciad.internal.symbology.style.EnumValue;
import com.luciad.internal.symbology.style.StyleDef;
import com.luciad.internal.symbology.style.ValueType;
import com.luciad.internal.util.stream.MapCollectors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrConditions {

  private final List<AndConditions> conjunctions;
  private final Map<StyleDef, Set<EnumValue>> attributeValues;

  public OrConditions(List<AndConditions> conjunctions) {
    this.conjunctions = Collections.unmodifiableList(conjunctions);
    // Entries for the same attribute across conjunctions are combined by the merged-map collector.
    this.attributeValues =
        Collections.unmodifiableMap(conjunctions.stream()
                                                .map(AndConditions::getAttributeValues)
                                                .map(Map::entrySet)
                                                .flatMap(Collection::stream)
                                                .collect(MapCollectors.toMergedMap()));
  }

  public List<AndConditions> getConjunctions() {
    return conjunctions;
  }

  public Map<StyleDef, Set<EnumValue>> getAttributeValues(){ return attributeValues;}

  public Map<String, Object> getDefaultProperties() {
    Map<String, Object> defaults = new HashMap<>();
    // Only the first conjunction is used; an empty list makes get(0) throw
    // IndexOutOfBoundsException.
    Map<String, List<InCondition>> resultingConditions = groupByName(conjunctions.get(0).getClauses());

    for (String name : resultingConditions.keySet()) {
      // A name with one clause stores that clause's first criterion's value text as a String; a
      // name with several clauses stores their average as a Double.
      if (resultingConditions.get(name).size() == 1) {
        defaults.put(name, resultingConditions.get(name).get(0).getCriteriaGroup().getValueText());
      } else {
        defaults.put(name, averageValue(resultingConditions, name));
      }
    }
    return defaults;
  }

  private Map<String, List<InCondition>> groupByName(List<InCondition> clauses) {
    Map<String, List<InCondition>> resultingConditions = new HashMap<>();
    for (InCondition c : clauses) {
      String name = c.getAttribute().getName();
      if (!resultingConditions.containsKey(name)) {
        resultingConditions.put(name, new ArrayList<>());
      }
      resultingConditions.get(name).add(c);
    }
    return resultingConditions;
  }

  /**
   * Sums the value texts of the numeric or calculated conditions on the named attribute
   * and divides by the number of all conditions on it.
   *
   * @return The average value.
   */
  private double averageValue(Map<String, List<InCondition>> resultingConditions, String name) {
    double result = 0;
    for (InCondition c : resultingConditions.get(name)) {
      if (c.getAttribute().getType() == ValueType.DOUBLE ||
          c.getAttribute().getType() == ValueType.CALCULATED) {
        // Clauses of other types add nothing but still count in the divisor: GT 5.0 and LT 20.0 on
        // a DOUBLE attribute give (15.0 + 10.0) / 2 = 12.5.
        result += Double.parseDouble(c.getCriteriaGroup().getValueText());
      }
    }
    return result / resultingConditions.get(name).size();
  }

  /**
   * Returns the properties of the first enumerated combination of this condition
   * that matches none of the given group's conditions.
   *
   * @param groupLabels The conditions of the other labels in the group.
   * @return The properties of that combination, or an empty map if there is none.
   */
  public Map<String, Object> resolveProperties(List<OrConditions> groupLabels) {
    // The mapping covers the group's labels and this one, so every label's enumeration values are
    // known when candidates are tested.
    List<OrConditions> allLabels = new ArrayList<>(groupLabels); allLabels.add(this);
    Map<StyleDef, Set<EnumValue>> filtered = LabelMatcher.combineMappings(allLabels);

    List<MgcpDataObject> genObjects = enumerateCombinations();

    // Candidates are tried in conjunction order, and the first one that no group label matches
    // wins.
    for (MgcpDataObject item : genObjects) {
      boolean unique = true;
      for (OrConditions label : groupLabels) {
        unique = unique && !label.matchesAny(item, filtered);
      }
      if (unique) {
        return item.getProperties();
      }
    }
    return new HashMap<>();
  }

  protected List<MgcpDataObject> enumerateCombinations() {
    // Each conjunction starts from a fresh property map, so values never leak between
    // conjunctions.
    ArrayList<MgcpDataObject> domain = new ArrayList<>();
    for (AndConditions g : getConjunctions()) {
      List<InCondition> clauses = g.getClauses();
      Map<String, Object> classValues = new HashMap<>();
      collectCombinations(domain, classValues, clauses);
    }
    return domain;
  }

  private void collectCombinations(List<MgcpDataObject> domain, Map<String, Object> classValues, List<InCondition> clauses) {
    // An empty clause list adds nothing, so a conjunction with no clauses produces no candidate.
    if (clauses.size() == 0) return;
    InCondition in = clauses.get(0);
    List<InCondition> clauseShard = clauses.subList(1, clauses.size());
    String name = in.getAttribute().getName();

    // A clause with no enumeration values, such as a numeric comparison, contributes its single
    // sample value text; otherwise the recursion branches once per value ordinal. For A in {x, y}
    // followed by B in {p}, two candidates result: A=x,B=p and A=y,B=p.
    if (in.getValues().isEmpty()) {
      classValues.put(name, in.getCriteriaGroup().getValueText());

      if (clauseShard.size() == 0) {
        // The shared map is overwritten as the recursion moves on, so each leaf stores a copy.
        domain.add(new MgcpDataObject(copyMap(classValues)));
      } else {
        collectCombinations(domain, classValues, clauseShard);
      }
    }
    else {
      for (EnumValue enumValue : in.getValues()) {
        classValues.put(name, enumValue.getOrdinal());

        if (clauseShard.size() == 0) {
          domain.add(new MgcpDataObject(copyMap(classValues)));
        } else {
          collectCombinations(domain, classValues, clauseShard);
        }
      }
    }
  }

  private Map<String, Object> copyMap(Map<String, Object> original) {
    Map<String, Object> copy = new HashMap<>();
    for (String key : original.keySet()) {
      copy.put(key, original.get(key));
    }
    return copy;
  }

  public boolean matches(ILcdDataObject dataObject) {
    return matchesAny(dataObject, getAttributeValues());
  }

  public boolean matchesAny(ILcdDataObject dataObject, Map<StyleDef, Set<EnumValue>> mapping) {
    // Returns false for an empty conjunction list.
    for (AndConditions g : getConjunctions()) { if (g.matches(dataObject, mapping)) {return true;} }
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
    OrConditions c = (OrConditions) o;
    // Comparison ignores order and duplicates: each side must contain every conjunction of the
    // other, which matches the set-based hash code.
    for (AndConditions in : conjunctions) {
      if (!c.conjunctions.contains(in)) {
        return false;
      }
    }
    return conjunctions.containsAll(c.conjunctions);
  }

  @Override
  public int hashCode() {
    return new HashSet<>(conjunctions).hashCode();
  }

  @Override
  public String toString() {
    return conjunctions.stream().map(AndConditions::toString).collect(ExpressionToken.OR.getJoiner());
  }
}
