/*
 * Parse-tree node wrapping a BodyContext2 child and dispatching to the ValueExprContext callbacks;
 * NumberContext reaches it through getValue.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ValueExprContext extends ParserRuleContext {
  /**
   * First BodyContext2 child, or null when absent.
   */
  public BodyContext2 getLiteral() {
    return getRuleContext(BodyContext2.class, 0);
  }

  public ValueExprContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    // The runtime uses this index to look up the rule's name, for example in toStringTree.
    return 116;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterValueExprContext(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitValueExprContext(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Other visitors fall back to generic traversal of the children.
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitValueExprContext(this);
    else return visitor.visitChildren(this);
  }
}
