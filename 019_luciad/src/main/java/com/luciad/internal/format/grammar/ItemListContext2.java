/*
 * Parse-tree node whose children are ValueAssignmentContext items separated by tokens of one fixed
 * token type. It offers typed access to both and passes itself to grammar listeners and visitors.
 */
package com.luciad.internal.format.grammar;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ItemListContext2 extends ParserRuleContext {
  /**
   * The list getters return children in source order, empty when none matched; getSubItem and
   * getCommaToken return null for an index past the end.
   */
  public List<ValueAssignmentContext> getSubItems() {
    return getRuleContexts(ValueAssignmentContext.class);
  }

  public ValueAssignmentContext getSubItem(int i) {
    return getRuleContext(ValueAssignmentContext.class, i);
  }

  public List<TerminalNode> getCommaTokens() {
    return getTokens(35);
  }

  public TerminalNode getCommaToken(int i) {
    return getToken(35, i);
  }

  public ItemListContext2(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 178;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    // Only a GrammarListener gets typed callbacks; any other listener is ignored.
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
