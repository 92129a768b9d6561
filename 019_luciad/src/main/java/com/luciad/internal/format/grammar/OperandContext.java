/*
 * Parse-tree node wrapping one MethodContext child and dispatching walk events for it.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class OperandContext extends ParserRuleContext {

  /**
   * Returns the MethodContext child, the same type that ReferenceContext3.getMethod returns, or
   * null if there is none.
   */
  public MethodContext getOperand() {
    return (MethodContext) this.getRuleContext(MethodContext.class, 0);
  }

  public OperandContext(ParserRuleContext p, int invokingState) {
    super(p, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 155;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterOperand(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitOperand(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitOperand(this);
    else return visitor.visitChildren(this);
  }
}
