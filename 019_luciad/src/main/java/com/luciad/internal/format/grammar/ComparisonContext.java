/*
 * Represents a parse-tree node for rule index 78. It gives access to the first terminal children
 * of token types 92, 105 and 140 and to its first ExpressionContext and ArgumentsContext children.
 * It shares the 105 and 140 lookups and both rule getters with AssignmentContext3. It differs in
 * the token behind getLessToken and in having no 107 lookup.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ComparisonContext extends ParserRuleContext {
  public TerminalNode getLessToken() {
    return this.getToken(92, 0);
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

  /**
   * Returns null rather than throwing when no type-140 token is a direct child, so an absent child
   * is not an error at this level.
   */
  public TerminalNode getEndToken() {
    return this.getToken(140, 0);
  }

  public ComparisonContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 78;
  }

  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) {
      ((GrammarListener)listener).enterComparison(this);
    }

  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) {
      ((GrammarListener)listener).exitComparison(this);
    }

  }

  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) {
      return (T)((GrammarVisitor)visitor).visitNode(this);
    } else {
      return visitor.visitChildren(this);
    }
  }
}
