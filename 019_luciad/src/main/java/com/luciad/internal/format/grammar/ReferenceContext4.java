/*
 * Parse-tree node whose only accessor returns the token of type 157; BodyContext3 and
 * ValueContext4 both reach it through getIdentifierPart.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ReferenceContext4 extends ParserRuleContext {

  /**
   * Returns the first child terminal of type 157, or null when the node has none, so callers
   * reading its text must check for null first.
   */
  public TerminalNode getNameToken() {
    return getToken(157, 0);
  }

  public ReferenceContext4(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    // Fixed rule index 28, reported for every instance.
    return 28;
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
    if (visitor instanceof ParserVisitor) {
      return ((ParserVisitor<? extends T>) visitor).visitNode(this);
    }
    return visitor.visitChildren(this);
  }
}
