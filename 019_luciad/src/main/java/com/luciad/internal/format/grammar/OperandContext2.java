/*
 * Parse-tree node exposing a MethodContext child and dispatching to the OperandContext2 callbacks;
 * ArgumentListContext4 collects a list of these nodes.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class OperandContext2 extends ParserRuleContext {
  public MethodContext getLiteral() {
    // First MethodContext child, or null when absent.
    return getRuleContext(MethodContext.class, 0);
  }

  public OperandContext2(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 118;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterOperandContext2(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitOperandContext2(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // The cast lets the result of visitOperandContext2 be returned as T.
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitOperandContext2(this);
    else return visitor.visitChildren(this);
  }
}
