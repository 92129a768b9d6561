package com.luciad.internal.symbology.rule;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.data.DataObjectUtil;
import com.luciad.internal.symbology.expression.condition.AndConditions;
import com.luciad.internal.symbology.expression.condition.InCondition;
import com.luciad.internal.symbology.expression.condition.OrConditions;
import com.luciad.internal.symbology.expression.parser.ExpressionParser;
import com.luciad.internal.symbology.style.Attribute;
import com.luciad.internal.symbology.style.EnumValue;
import com.luciad.internal.symbology.style.StyleDef;
import com.luciad.internal.util.stream.MapCollectors;
import com.luciad.util.Pair;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Static helpers to pair attributes with their conditions and to find the attribute
 * whose conditions match a data object best.
 */
public class LabelMatcher {

  /**
   * Pairs each attribute with the conditions parsed from it.
   */
  public static <T extends Attribute> Set<Pair<T, OrConditions>> pairWithConditions(List<T> attributes) {
    // The result is a set, so its iteration order, and with it the order of later matching, is
    // unspecified.
    return attributes.stream()
                     .map(attribute -> new Pair<>(attribute, ExpressionParser.parseConditions(attribute.getDisplayName())))
                     .collect(Collectors.toSet());
  }

  /**
   * Gathers the attribute-to-values entries of all conditions into one map keyed by attribute.
   */
  public static Map<StyleDef, Set<EnumValue>> combineMappings(Collection<OrConditions> conditions) {
    return conditions.stream()
                     .map(OrConditions::getAttributeValues)
                     .map(Map::entrySet)
                     .flatMap(Collection::stream)
                     .collect(MapCollectors.toMergedMap());
  }

  /**
   * Finds the attribute whose conditions match the data object best. Among the matching pairs, the one
   * with the most of its attributes present on the object wins, then the one with the most mapped attributes.
   *
   * @param o     The data object to match.
   * @param pairs The attributes paired with their conditions.
   * @param <T>   The attribute type.
   * @return Optionally, the best matching attribute.
   */
  public static <T extends Attribute> Optional<T> findBestMatch(ILcdDataObject o, Set<Pair<T, OrConditions>> pairs) {
    Map<StyleDef, Set<EnumValue>> map = combinePairMappings(pairs);
    // Every pair is tested against the union of the mappings of all pairs, not only its own, so a
    // condition also sees the enumeration values used by sibling attributes.
    return pairs.stream()
                .filter(p -> matches(p.getValue(), o, map))
                .sorted(Comparator.comparingInt((Pair<T, OrConditions> p) -> countMatchingAttributes(p.getValue().getConjunctions(), o))
                                  .thenComparing(p -> p.getValue().getAttributeValues().size()).reversed())
                .map(Pair::getKey)
                .findFirst();
  }

  private static <T extends Attribute> Map<StyleDef, Set<EnumValue>> combinePairMappings(Set<Pair<T, OrConditions>> pairs) {
    return pairs.stream()
                .map(Pair::getValue)
                .map(OrConditions::getAttributeValues)
                .map(Map::entrySet)
                .flatMap(Collection::stream)
                .collect(MapCollectors.toMergedMap());
  }

  /**
   * Counts clauses, not distinct attributes. An attribute named in two conjunctions that is
   * present on the object counts twice.
   */
  private static int countMatchingAttributes(List<AndConditions> clauseGroups, ILcdDataObject o) {
    int matches = 0;
    for (AndConditions clause : clauseGroups) {
      for (InCondition criterion : clause.getClauses()) {
        if (DataObjectUtil.hasAttribute(o, criterion.getAttribute().getName())) {
          matches++;
        }
      }
    }
    return matches;
  }

  private static boolean matches(OrConditions conditions, ILcdDataObject o, Map<StyleDef, Set<EnumValue>> map) {
    return conditions.matchesAny(o, map);
  }
}
