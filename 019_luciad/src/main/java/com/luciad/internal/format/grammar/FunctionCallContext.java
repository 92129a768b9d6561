/*
 * Parse-tree node holding a terminal of token type 106 and any number of ItemGroupContext
 * children, read through typed getters, with dispatch to the FunctionCallContext listener and
 * visitor callbacks.
 */
package com.luciad.internal.format.grammar;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class FunctionCallContext extends ParserRuleContext {
  public TerminalNode getFunctionNameToken() {
    // Null when no child terminal of type 106 exists.
    return getToken(106, 0);
  }

  /**
   * Empty list for zero parameters; the order is the order of the children in the node.
   */
  public List<ItemGroupContext> getParameters() {
    return getRuleContexts(ItemGroupContext.class);
  }

  public ItemGroupContext getParameter(int i) {
    // An index of 2 returns the third ItemGroupContext, skipping terminals in between; null past
    // the end.
    return getRuleContext(ItemGroupContext.class, i);
  }

  public FunctionCallContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 117;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterFunctionCallContext(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitFunctionCallContext(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitFunctionCallContext(this);
    else return visitor.visitChildren(this);
  }
}
