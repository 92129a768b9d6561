/*
 * Parse-tree node for a rule made of one token of a fixed type and a parenthesis child;
 * AttributeModifierContext exposes it through getUniqueClause.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ReferenceClauseContext extends ParserRuleContext {
  /**
   * Each getter returns null when the matching child is missing.
   */
  public TerminalNode getReferenceToken() {
    return getToken(132, 0);
  }

  public ParenthesisContext getReferencedName() {
    return getRuleContext(ParenthesisContext.class, 0);
  }

  public ReferenceClauseContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 179;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener)listener).enter(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener)listener).exit(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // A visitor that is not a GrammarVisitor falls back to visiting the children.
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>)visitor).visit(this);
    else return visitor.visitChildren(this);
  }
}
