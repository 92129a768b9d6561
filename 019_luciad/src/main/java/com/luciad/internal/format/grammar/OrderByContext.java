/*
 * Parse-tree node grouping a terminal of token type 111, an IdentifierContext2 child and any
 * number of SortItemContext children, with typed getters and dispatch to the OrderByContext
 * listener and visitor callbacks; SelectListContext reaches it through getProjectionHead.
 */
package com.luciad.internal.format.grammar;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class OrderByContext extends ParserRuleContext {
  public TerminalNode getOrderToken() {
    return getToken(111, 0);
  }

  public IdentifierContext2 getSortKey() {
    // Only the first IdentifierContext2 child is returned; null if there is none.
    return getRuleContext(IdentifierContext2.class, 0);
  }

  public List<SortItemContext> getSortItems() {
    // All SortItemContext children in child order; empty when there are none.
    return getRuleContexts(SortItemContext.class);
  }

  public SortItemContext getSortItem(int i) {
    // getSortItem(0) is the first sort item; an index at or beyond the count gives null.
    return getRuleContext(SortItemContext.class, i);
  }

  public OrderByContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 126;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterOrderByContext(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitOrderByContext(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitOrderByContext(this);
    else return visitor.visitChildren(this);
  }
}
