/*
 * Parse-tree node for a rule that holds a sequence of ReferenceContext2 children, exposed as a
 * list or by position. Tree walks are routed to the GrammarListener and GrammarVisitor callbacks
 * for this rule.
 */
package com.luciad.internal.format.grammar;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ArgumentListContext2 extends ParserRuleContext {

  /**
   * Collects the direct ReferenceContext2 children in source order. The list is empty, not null,
   * when the node has none.
   */
  public List<ReferenceContext2> getArguments() {
    return this.getRuleContexts(ReferenceContext2.class);
  }

  /**
   * Returns null when i is at or past the number of ReferenceContext2 children, so bound i by
   * getArguments().size().
   */
  public ReferenceContext2 getArgument(int i) {
    return (ReferenceContext2) this.getRuleContext(ReferenceContext2.class, i);
  }

  public ArgumentListContext2(ParserRuleContext p, int invokingState) {
    super(p, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 157;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterArgumentList2(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitArgumentList2(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitArgumentList2(this);
    else return visitor.visitChildren(this);
  }
}
