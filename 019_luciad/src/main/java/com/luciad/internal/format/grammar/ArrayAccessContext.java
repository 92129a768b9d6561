/*
 * Parse-tree node holding a token of type 44 and an index subtree, with the same typed listener
 * and visitor dispatch as the neighbouring context classes.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ArrayAccessContext extends ParserRuleContext {

  /**
   * getToken yields the first child terminal whose token type is 44, or null when no such child
   * exists.
   */
  public TerminalNode getOpenBracket() {
    return getToken(44, 0);
  }

  public IndexContext getIndex() {
    return getRuleContext(IndexContext.class, 0);
  }

  public ArrayAccessContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 31;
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
    // The cast is unchecked because instanceof cannot test the visitor's type argument, so the
    // result type is taken from the caller's declaration.
    if (visitor instanceof ParserVisitor) {
      return ((ParserVisitor<? extends T>) visitor).visitNode(this);
    }
    return visitor.visitChildren(this);
  }
}
