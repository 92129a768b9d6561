/*
 * Parse-tree node offering typed access to a Clause, a ReferenceContext2 and a ChoiceContext
 * child, and dispatching listener and visitor calls to the ExpressionContext callbacks.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ExpressionContext extends ParserRuleContext {
  /**
   * Each getter returns the first child of its type, or null if that child is absent, so callers
   * must handle a missing part.
   */
  public Clause getOperator() {
    return getRuleContext(Clause.class, 0);
  }

  public ReferenceContext2 getFactor() {
    return getRuleContext(ReferenceContext2.class, 0);
  }

  public ChoiceContext getAlias() {
    return getRuleContext(ChoiceContext.class, 0);
  }

  public ExpressionContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 120;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    // The instanceof check lets a plain ParseTreeListener walk the tree without error; that
    // listener simply gets no callback.
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterExpressionContext(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitExpressionContext(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitExpressionContext(this);
    else return visitor.visitChildren(this);
  }
}
