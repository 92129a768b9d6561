/*
 * Parse-tree node whose single typed accessor looks up a terminal of token type 98, with listener
 * and visitor dispatch to the UnaryOperatorContext2 callbacks.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class UnaryOperatorContext2 extends ParserRuleContext {
  public TerminalNode getOperatorToken() {
    // First child terminal of type 98, or null if absent.
    return getToken(98, 0);
  }

  public UnaryOperatorContext2(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 110;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    // A tree walker calls enterRule before the node's children and exitRule after them; listeners
    // that are not a GrammarListener get nothing.
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterUnaryOperatorContext2(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitUnaryOperatorContext2(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitUnaryOperatorContext2(this);
    else return visitor.visitChildren(this);
  }
}
