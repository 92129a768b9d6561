/*
 * Parse-tree node with an ArgumentContext and a TypeRefContext child read through typed getters;
 * BinaryTermContext and ExpressionContext reach it through getFactor.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ReferenceContext2 extends ParserRuleContext {
  public ArgumentContext getOperand() {
    return getRuleContext(ArgumentContext.class, 0);
  }

  /**
   * First TypeRefContext child, or null; either getter may return null independently of the other.
   */
  public TypeRefContext getSuffix() {
    return getRuleContext(TypeRefContext.class, 0);
  }

  public ReferenceContext2(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 112;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterReferenceContext2(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitReferenceContext2(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // A visitor that is not a GrammarVisitor gets generic child traversal.
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitReferenceContext2(this);
    else return visitor.visitChildren(this);
  }
}
