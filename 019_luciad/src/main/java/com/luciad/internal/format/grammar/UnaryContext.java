/*
 * Represents a parse-tree node for rule index 80. Its getters return the first terminal child of
 * token type 124 or 105 and the first ExpressionContext or ArgumentsContext child, each null when
 * absent. ClauseContext2.getUnary returns this type, alongside the assignment, declaration and
 * comparison contexts, which share the same 105 and rule-child getters.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class UnaryContext extends ParserRuleContext {
  public TerminalNode getMinusToken() {
    return this.getToken(124, 0);
  }

  public TerminalNode getNameToken() {
    return this.getToken(105, 0);
  }

  public ExpressionContext getExpression() {
    return (ExpressionContext)this.getRuleContext(ExpressionContext.class, 0);
  }

  public ArgumentsContext getOperand() {
    return (ArgumentsContext)this.getRuleContext(ArgumentsContext.class, 0);
  }

  public UnaryContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 80;
  }

  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) {
      ((GrammarListener)listener).enterUnary(this);
    }

  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) {
      ((GrammarListener)listener).exitUnary(this);
    }

  }

  /**
   * Without a GrammarVisitor, this node adds no result of its own; the visitor's visitChildren
   * decides how the results of the children are combined.
   */
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) {
      return (T)((GrammarVisitor)visitor).visitNode(this);
    } else {
      return visitor.visitChildren(this);
    }
  }
}
