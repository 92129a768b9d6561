/*
 * Parse-tree node combining two terminal tokens, an identifier, a block body and an expression
 * holder. Each getter returns the first child of its kind, or null when that child is absent.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ClauseContext extends ParserRuleContext {

  /**
   * Looks up the first direct terminal child with token type 121, or null if there is none.
   */
  public TerminalNode getOpenToken() {
    return this.getToken(121, 0);
  }

  public IdentifierContext3 getIdentifier() {
    return (IdentifierContext3) this.getRuleContext(IdentifierContext3.class, 0);
  }

  public BlockContext3 getBody() {
    return (BlockContext3) this.getRuleContext(BlockContext3.class, 0);
  }

  /**
   * Works like getOpenToken but looks for token type 66. The two lookups are independent, so
   * either can be null on its own.
   */
  public TerminalNode getCloseToken() {
    return this.getToken(66, 0);
  }

  public ExpressionHolderContext getExpression() {
    return (ExpressionHolderContext) this.getRuleContext(ExpressionHolderContext.class, 0);
  }

  /**
   * The parent and invokingState are passed straight to ParserRuleContext, which records the
   * parent node and the parser state this rule was entered from.
   */
  public ClauseContext(ParserRuleContext p, int invokingState) {
    super(p, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 152;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterClause(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitClause(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitClause(this);
    else return visitor.visitChildren(this);
  }
}
