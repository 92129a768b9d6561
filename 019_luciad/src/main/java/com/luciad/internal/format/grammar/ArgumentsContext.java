/*
 * Parse-tree node pairing a left part with a right part. Its accessors search the node's children
 * by class. Its listener and visitor hooks dispatch to this package's typed callbacks.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ArgumentsContext extends ParserRuleContext {

  /**
   * Returns the first LeftPartContext child, or null if there is none.
   */
  public LeftPartContext getLeftPart() {
    return getRuleContext(LeftPartContext.class, 0);
  }

  public RightPartContext getRightPart() {
    return getRuleContext(RightPartContext.class, 0);
  }

  public ArgumentsContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 35;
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
    // Only ParserVisitor implementations get the typed visitNode call; any other visitor falls
    // back to its own visitChildren.
    if (visitor instanceof ParserVisitor) {
      return ((ParserVisitor<? extends T>) visitor).visitNode(this);
    }
    return visitor.visitChildren(this);
  }
}
