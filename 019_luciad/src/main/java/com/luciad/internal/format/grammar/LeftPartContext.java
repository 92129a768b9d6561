/*
 * Parse-tree node with one OperandContext child, returned as the left half by
 * ArgumentsContext.getLeftPart.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class LeftPartContext extends ParserRuleContext {

  /**
   * Returns the first OperandContext child, or null; RightPartContext exposes the same child type,
   * so code handling operands can serve both halves.
   */
  public OperandContext getOperand() {
    return getRuleContext(OperandContext.class, 0);
  }

  public LeftPartContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    // ANTLR uses this fixed index to name the node's rule, for example when printing the tree.
    return 33;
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
