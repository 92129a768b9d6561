/*
 * Parse-tree node whose typed content is a ValueExprContext child, which itself wraps a
 * BodyContext2, so getValue().getLiteral() reaches two levels down; listener and visitor calls
 * dispatch to NumberContext callbacks.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class NumberContext extends ParserRuleContext {
  /**
   * Null when there is no ValueExprContext child, and then the chained call above would throw a
   * NullPointerException.
   */
  public ValueExprContext getValue() {
    return getRuleContext(ValueExprContext.class, 0);
  }

  public NumberContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 122;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterNumberContext(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitNumberContext(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitNumberContext(this);
    else return visitor.visitChildren(this);
  }
}
