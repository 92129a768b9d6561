/*
 * Parse-tree node with a single token getter for type 46, plus the listener and visitor hooks that
 * every context class here uses.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class TerminatorContext2 extends ParserRuleContext {

  /**
   * Returns the first type-46 child terminal, or null if it is missing.
   */
  public TerminalNode getSemicolonToken() {
    return getToken(46, 0);
  }

  public TerminatorContext2(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 32;
  }

  /**
   * Entry callbacks reach only ParseTreeListener2 listeners.
   */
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
    // The unchecked cast assumes the visitor's result type matches T.
    if (visitor instanceof ParserVisitor) {
      return ((ParserVisitor<? extends T>) visitor).visitNode(this);
    }
    return visitor.visitChildren(this);
  }
}
