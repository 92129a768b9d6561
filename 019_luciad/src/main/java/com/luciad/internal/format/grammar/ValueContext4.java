/*
 * Parse-tree node pairing a ReferenceContext4 with an InitializerContext, each read as the first
 * child of its class.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ValueContext4 extends ParserRuleContext {

  /**
   * Gives the same ReferenceContext4 type that BodyContext3 exposes, so the name part reads the
   * same way in both nodes; null if absent.
   */
  public ReferenceContext4 getIdentifierPart() {
    return getRuleContext(ReferenceContext4.class, 0);
  }

  /**
   * Returns null when no InitializerContext child exists, so callers can tell apart a node that
   * has no initializer child.
   */
  public InitializerContext getInitializer() {
    return getRuleContext(InitializerContext.class, 0);
  }

  public ValueContext4(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 27;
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
