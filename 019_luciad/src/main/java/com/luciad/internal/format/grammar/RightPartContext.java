/*
 * Parse-tree node with one OperandContext child, returned by ArgumentsContext.getRightPart as the
 * second half of that pair.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class RightPartContext extends ParserRuleContext {

  /**
   * Same lookup as LeftPartContext.getOperand, giving the first OperandContext child or null; only
   * the enclosing node type tells the halves apart.
   */
  public OperandContext getOperand() {
    return getRuleContext(OperandContext.class, 0);
  }

  public RightPartContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  /**
   * Rule index 34, next to LeftPartContext's 33, identifies this rule to ANTLR when a tree is
   * printed.
   */
  public int getRuleIndex() {
    return 34;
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
