/*
 * Parse-tree node combining a Comparison, a StatementContext2 and any number of SubscriptContext
 * children, exposed through typed getters; enter, exit and accept dispatch to the
 * ConditionContext4 callbacks of GrammarListener and GrammarVisitor.
 */
package com.luciad.internal.format.grammar;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ConditionContext4 extends ParserRuleContext {
  public Comparison getComparison() {
    return getRuleContext(Comparison.class, 0);
  }

  public StatementContext2 getLogicalOperator() {
    return getRuleContext(StatementContext2.class, 0);
  }

  /**
   * Returns all SubscriptContext children in order; the list is empty, not null, when there are
   * none.
   */
  public List<SubscriptContext> getClauses() {
    return getRuleContexts(SubscriptContext.class);
  }

  /**
   * Index i counts SubscriptContext children only, so getClause(0) equals getClauses().get(0) when
   * the list is non-empty; an out-of-range index returns null.
   */
  public SubscriptContext getClause(int i) {
    return getRuleContext(SubscriptContext.class, i);
  }

  public ConditionContext4(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 123;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterConditionContext4(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitConditionContext4(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitConditionContext4(this);
    else return visitor.visitChildren(this);
  }
}
