/*
 * Parse-tree node wrapping an ArgumentContext child, read through getOperand, with listener and
 * visitor dispatch to the LiteralContext2 callbacks.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class LiteralContext2 extends ParserRuleContext {
  /**
   * Returns the first ArgumentContext child, or null if the node has none; ReferenceContext2 uses
   * the same lookup.
   */
  public ArgumentContext getOperand() {
    return getRuleContext(ArgumentContext.class, 0);
  }

  public LiteralContext2(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    // The runtime uses this index to find the rule name, for example in toStringTree.
    return 121;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterLiteralContext2(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitLiteralContext2(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitLiteralContext2(this);
    else return visitor.visitChildren(this);
  }
}
