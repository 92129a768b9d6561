/*
 * Pairs a condition chain with the symbol definition it selects and an integer id; FeatureRules
 * evaluates the condition and reads symbols from the output.
 */
package com.luciad.internal.geosym;

/**
 * Internal class used for symbol selection.
 */
class RuleEntry {

  private RuleChain condition;
  private SymbolDefinition output;
  private int ruleId;

  public RuleEntry(RuleChain booleanTree,
                   SymbolDefinition output,
                   int id) {
    this.condition = booleanTree;
    this.output = output;
    this.ruleId = id;
  }

  public RuleChain getCondition() {
    return condition;
  }

  public SymbolDefinition getOutput() {
    return output;
  }

  public int getID() {
    return ruleId;
  }
}
