/*
 * Parse-tree node offering tokens of types 41 and 105 plus ValueContext and ArgumentsContext
 * children; its type-105, ValueContext and ArgumentsContext getters match those of
 * LeftOperandContext.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class RightOperandContext extends ParserRuleContext {

  /**
   * Any of the four getters may return null, since each only looks for a matching child and
   * reports its absence as null.
   */
  public TerminalNode getColon() {
    return getToken(41, 0);
  }

  public TerminalNode getIdentifier() {
    return getToken(105, 0);
  }

  public ValueContext getType() {
    return getRuleContext(ValueContext.class, 0);
  }

  /**
   * Leads to an ArgumentsContext, whose left and right parts each wrap an OperandContext.
   */
  public ArgumentsContext getExpression() {
    return getRuleContext(ArgumentsContext.class, 0);
  }

  public RightOperandContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 30;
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
