/*
 * Holds one parse-tree node for rule index 76 and gives typed access to its children. Each token
 * getter returns the first direct terminal child of one token type (37, 105, 107 or 140). The two
 * rule getters return the first ExpressionContext or ArgumentsContext child. Every getter yields
 * null when no such child exists, so callers check before use.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class AssignmentContext3 extends ParserRuleContext {
  public TerminalNode getEqualsToken() {
    // Index 0 picks the first child of type 37. Any later children of that type are reachable only
    // by calling getToken with a higher index.
    return this.getToken(37, 0);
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

  public TerminalNode getSemicolonToken() {
    return this.getToken(107, 0);
  }

  public TerminalNode getEndToken() {
    return this.getToken(140, 0);
  }

  /**
   * The parent links this node into the tree, and invokingState records the parser state that
   * entered the rule; ParserRuleContext keeps both unchanged.
   */
  public AssignmentContext3(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 76;
  }

  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) {
      ((GrammarListener)listener).enterAssignment(this);
    }

  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) {
      ((GrammarListener)listener).exitAssignment(this);
    }

  }

  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) {
      // Every GrammarVisitor goes through the single visitNode entry, so choosing behaviour by
      // node type happens there rather than in per-rule visit methods.
      return (T)((GrammarVisitor)visitor).visitNode(this);
    } else {
      return visitor.visitChildren(this);
    }
  }
}
