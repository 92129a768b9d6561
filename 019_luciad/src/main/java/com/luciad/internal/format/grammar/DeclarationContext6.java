/*
 * Models a parse-tree node for rule index 77. Its getters return the first terminal child of token
 * type 41 or 105 and the first ExpressionContext or ArgumentsContext child, or null where that
 * child is absent. Unlike AssignmentContext3 and ComparisonContext, it has no type-140 lookup. A
 * tree walker reaches enterDeclaration and exitDeclaration only for a GrammarListener.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class DeclarationContext6 extends ParserRuleContext {
  public TerminalNode getColonToken() {
    return this.getToken(41, 0);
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

  public DeclarationContext6(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 77;
  }

  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) {
      ((GrammarListener)listener).enterDeclaration(this);
    }

  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) {
      ((GrammarListener)listener).exitDeclaration(this);
    }

  }

  /**
   * The unchecked cast to T relies on the GrammarVisitor's visitNode returning the visitor's
   * result type; a mismatch surfaces only where the caller uses the result.
   */
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) {
      return (T)((GrammarVisitor)visitor).visitNode(this);
    } else {
      return visitor.visitChildren(this);
    }
  }
}
