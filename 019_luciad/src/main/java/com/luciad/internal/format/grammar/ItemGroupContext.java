/*
 * Parse-tree node for a rule that holds a sequence of ItemListContext2 children separated by
 * tokens of one fixed token type. It adds only typed child access and listener and visitor
 * dispatch.
 */
package com.luciad.internal.format.grammar;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ItemGroupContext extends ParserRuleContext {
  /**
   * Lists come in source order and are empty when nothing matched; the indexed getters return null
   * when fewer children exist.
   */
  public List<ItemListContext2> getItemList() {
    return getRuleContexts(ItemListContext2.class);
  }

  public ItemListContext2 getItem(int i) {
    return getRuleContext(ItemListContext2.class, i);
  }

  public List<TerminalNode> getSeparatorTokens() {
    return getTokens(36);
  }

  public TerminalNode getSeparatorToken(int i) {
    return getToken(36, i);
  }

  public ItemGroupContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    // The rule index is a fixed number the parser assigns to this context.
    return 177;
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
    // A visitor that is not a GrammarVisitor falls back to visiting the children, so it still
    // walks the subtree.
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>)visitor).visit(this);
    else return visitor.visitChildren(this);
  }
}
