/*
 * Parse-tree node with a single BodyContext3 child, which in turn wraps a ReferenceContext4, so
 * the chain ends at a token of type 157.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ListContext extends ParserRuleContext {

  /**
   * Returns the first BodyContext3 child, not a separate operand type, or null if the parse left
   * none.
   */
  public BodyContext3 getUnaryOperand() {
    return getRuleContext(BodyContext3.class, 0);
  }

  public ListContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 29;
  }

  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof ParseTreeListener2) {
      ((ParseTreeListener2) listener).enterNode(this);
    }
  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof ParseTreeListener2) {
      ((ParseTreeListener2) listener).exitNode(this);
    }
  }

  @SuppressWarnings("unchecked")
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // A ParserVisitor receives the ListContext overload of visitNode, which Java chooses at
    // compile time from the static type of this.
    if (visitor instanceof ParserVisitor) {
      return ((ParserVisitor<? extends T>) visitor).visitNode(this);
    }
    return visitor.visitChildren(this);
  }
}
