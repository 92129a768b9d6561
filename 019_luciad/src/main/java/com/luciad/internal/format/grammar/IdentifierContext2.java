/*
 * Parse-tree node whose one typed accessor looks up a terminal of token type 157, the same type
 * NullLiteralContext looks up; rule index 128 and the IdentifierContext2 callbacks tell the two
 * apart.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class IdentifierContext2 extends ParserRuleContext {
  public TerminalNode getNullToken() {
    // The lookup is by type number only; it returns null when no such terminal is a child.
    return getToken(157, 0);
  }

  public IdentifierContext2(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 128;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterIdentifierContext2(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitIdentifierContext2(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // A visitor that is not a GrammarVisitor gets generic child traversal instead.
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitIdentifierContext2(this);
    else return visitor.visitChildren(this);
  }
}
