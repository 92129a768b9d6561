/*
 * Parse-tree node pairing a PropertyListContext child with a terminal of token type 148;
 * OrderByContext collects these nodes, and calls dispatch to the SortItemContext callbacks.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class SortItemContext extends ParserRuleContext {
  public PropertyListContext getExpression() {
    return getRuleContext(PropertyListContext.class, 0);
  }

  public TerminalNode getDirectionToken() {
    // Null when no terminal of type 148 is a child, so callers test for null to tell whether that
    // token is there.
    return getToken(148, 0);
  }

  public SortItemContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    // The runtime uses this index to name the node in tree output.
    return 127;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterSortItemContext(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitSortItemContext(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitSortItemContext(this);
    else return visitor.visitChildren(this);
  }
}
