/*
 * Parse-tree node for a supertype list: two tokens of fixed types followed by argument children
 * naming the supertypes. ExpressSchemaBuilder.buildSupertypeRef reads getSupertypes, returns null
 * for none and throws for more than one.
 */
package com.luciad.internal.format.grammar;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class SupertypeListContext extends ParserRuleContext {
  public TerminalNode getOfToken() {
    return getToken(130, 0);
  }

  public TerminalNode getSupertypeToken() {
    return getToken(105, 0);
  }

  /**
   * Arguments come in source order; the list is empty, not null, when the rule matched none.
   */
  public List<ArgumentContext> getSupertypes() {
    return getRuleContexts(ArgumentContext.class);
  }

  /**
   * Returns null when fewer than i + 1 arguments exist.
   */
  public ArgumentContext getSupertype(int i) {
    return getRuleContext(ArgumentContext.class, i);
  }

  public SupertypeListContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 175;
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
    // A non-grammar visitor still walks the subtree through visitChildren.
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>)visitor).visit(this);
    else return visitor.visitChildren(this);
  }
}
