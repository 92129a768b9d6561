/*
 * Parse-tree node for a sign that may hold a token of type 87 or 115, read through two getters,
 * with the shared listener and visitor dispatch.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class SignContext extends ParserRuleContext {

  /**
   * Returns the first child of type 87, or null; these types differ from the 30 and 32 read by
   * OperatorContext's plus and minus getters.
   */
  public TerminalNode getPlusSign() {
    return getToken(87, 0);
  }

  public TerminalNode getMinusSign() {
    return getToken(115, 0);
  }

  public SignContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 38;
  }

  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof ParseTreeListener2) {
      ((ParseTreeListener2) listener).enterNode(this);
    }
  }

  /**
   * Exit callbacks go only to ParseTreeListener2; other listeners get nothing here.
   */
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof ParseTreeListener2) {
      ((ParseTreeListener2) listener).exitNode(this);
    }
  }

  @SuppressWarnings("unchecked")
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof ParserVisitor) {
      return ((ParserVisitor<? extends T>) visitor).visitNode(this);
    }
    return visitor.visitChildren(this);
  }
}
