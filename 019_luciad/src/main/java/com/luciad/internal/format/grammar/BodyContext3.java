/*
 * Parse-tree node wrapping a single ReferenceContext4 child; it reports rule index 0 and otherwise
 * follows the shared listener and visitor dispatch.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class BodyContext3 extends ParserRuleContext {

  /**
   * Returns the first ReferenceContext4 child, or null if absent; that child's own accessor yields
   * the token of type 157.
   */
  public ReferenceContext4 getIdentifierPart() {
    return getRuleContext(ReferenceContext4.class, 0);
  }

  public BodyContext3(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 0;
  }

  /**
   * Listeners that are not ParseTreeListener2 receive no callback from this hook.
   */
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
