/*
 * Parse-tree node combining an OrderByContext, a ParameterListContext, a terminal of token type 63
 * and a list of PrimaryContext children, each read through typed getters, with dispatch to the
 * SelectListContext listener and visitor callbacks.
 */
package com.luciad.internal.format.grammar;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class SelectListContext extends ParserRuleContext {
  public OrderByContext getProjectionHead() {
    return getRuleContext(OrderByContext.class, 0);
  }

  public ParameterListContext getAliasList() {
    return getRuleContext(ParameterListContext.class, 0);
  }

  public TerminalNode getStarToken() {
    // First child terminal of type 63, or null when the node holds none, so a null check tells
    // whether that token was parsed.
    return getToken(63, 0);
  }

  public List<PrimaryContext> getItems() {
    // Every PrimaryContext child in order; the list is empty when there are none.
    return getRuleContexts(PrimaryContext.class);
  }

  public PrimaryContext getItem(int i) {
    return getRuleContext(PrimaryContext.class, i);
  }

  public SelectListContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 125;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterSelectListContext(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitSelectListContext(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitSelectListContext(this);
    else return visitor.visitChildren(this);
  }
}
