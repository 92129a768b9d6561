/*
 * Parse-tree node that may hold tokens of types 37, 105, 107 and 140 together with an
 * ArgumentsContext and a ValueContext, so a tree walker can read each piece independently; any
 * getter returns null for a missing piece.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class LeftOperandContext extends ParserRuleContext {

  public TerminalNode getSemicolon() {
    return getToken(37, 0);
  }

  /**
   * Returns the first ArgumentsContext child, or null if absent; from it a walker reaches that
   * node's left and right parts.
   */
  public ArgumentsContext getExpression() {
    return getRuleContext(ArgumentsContext.class, 0);
  }

  public TerminalNode getIdentifier() {
    return getToken(105, 0);
  }

  public ValueContext getType() {
    return getRuleContext(ValueContext.class, 0);
  }

  /**
   * Each token getter inspects only the first matching child, so a second token of type 107 can
   * only be reached with getTokens(107).
   */
  public TerminalNode getComma() {
    return getToken(107, 0);
  }

  public TerminalNode getRightParen() {
    return getToken(140, 0);
  }

  public LeftOperandContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 25;
  }

  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof ParseTreeListener2) {
      ((ParseTreeListener2) listener).enterNode(this);
    }
  }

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
