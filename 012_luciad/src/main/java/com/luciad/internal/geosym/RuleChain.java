/*
 * Evaluates a list of attribute conditions against a feature as a chain of segments. When a
 * condition's operator flag is false, the index after it starts a new segment. Each segment is
 * evaluated left to right, and segment results are joined with the combiner of the condition that
 * closed the previous segment.
 */
package com.luciad.internal.geosym;

import java.util.ArrayList;
import java.util.List;

class RuleChain {

  private List<AttributeCondition> rules = new ArrayList<AttributeCondition>();
  private List<Integer> chainStarts = new ArrayList<Integer>();

  public void addRule(String name, int operator, String comp, BooleanOperator newFlag) {
    rules.add(new AttributeCondition(name, operator, comp, newFlag));
    if (!newFlag.getFlag()) {
      chainStarts.add(rules.size());
    }
  }

  /**
   * For example, rules A (flag true), B (flag false), C give chainStarts [2], and the result is (A
   * with B via A's combiner) joined to C via B's combiner. No rules, or a last rule with a false
   * flag, leave an empty trailing range that counts as true.
   */
  protected boolean evaluate(com.luciad.format.vpf.b aFeature, SymbolSettings aStyleSource) {
    if (chainStarts.isEmpty()) {
      return evaluateRange(aFeature, aStyleSource, 0, rules.size() - 1);
    }
    else {
      boolean result = evaluateRange(aFeature, aStyleSource, 0, chainStarts.get(0) - 1);
      for (int i = 0; i < chainStarts.size(); ++i) {
        int rangeBeginInclusive = chainStarts.get(i);
        int rangeEndInclusive = i + 1 < chainStarts.size() ?
                                chainStarts.get(i + 1) - 1 :
            rules.size() - 1;
        boolean newResult = evaluateRange(aFeature, aStyleSource, rangeBeginInclusive, rangeEndInclusive);
        AttributeCondition precedingRule = rules.get(rangeBeginInclusive - 1);
        BooleanOperator combiner = precedingRule.getCombiner();
        result = combiner.combine(result, newResult);
      }
      return result;
    }
  }

  private boolean evaluateRange(com.luciad.format.vpf.b aFeature, SymbolSettings aStyleSource, int aStartInclusive, int aEndInclusive) {
    boolean result = true;
    Object fetchedData = null;
    BooleanOperator previousCombiner = null;
    for (int i = aStartInclusive; i <= aEndInclusive; ++i) {
      AttributeCondition rule = rules.get(i);
      // The first condition of the range fetches the value and the following ones reuse it; it is
      // fetched again only while it is still null.
      if(fetchedData == null) {
        fetchedData = rule.fetchValue(aFeature, aStyleSource);
      }
      boolean ruleValue = rule.matches(fetchedData, aStyleSource);
      // There is no precedence: each condition is folded into the running result with the previous
      // condition's combiner.
      result = previousCombiner != null ? previousCombiner.combine(result, ruleValue) : ruleValue;
      previousCombiner = rule.getCombiner();
    }
    return result;
  }

  List<AttributeCondition> getRules() {
    return rules;
  }
}
