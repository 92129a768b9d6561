/*
 * Parse-tree node wrapping a single NameContext2 child and dispatching listener and visitor calls
 * for it.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ExpressionHolderContext extends ParserRuleContext {

  /**
   * Returns null when the rule matched without a NameContext2 child.
   */
  public NameContext2 getName() {
    return (NameContext2) this.getRuleContext(NameContext2.class, 0);
  }

  public ExpressionHolderContext(ParserRuleContext p, int invokingState) {
    super(p, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 154;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterExpressionHolder(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitExpressionHolder(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // A GrammarVisitor gets visitExpressionHolder. Any other visitor visits the NameContext2 child
    // and whatever lies beneath it.
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitExpressionHolder(this);
    else return visitor.visitChildren(this);
  }
}
