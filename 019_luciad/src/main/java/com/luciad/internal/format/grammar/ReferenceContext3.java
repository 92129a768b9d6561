/*
 * Parse-tree node holding a MethodContext and a ReferenceTargetContext. Item2Context and
 * ModifierContext2 both expose it as a child.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ReferenceContext3 extends ParserRuleContext {

  /**
   * Returns null when there is no MethodContext child. OperandContext exposes the same child type.
   */
  public MethodContext getMethod() {
    return (MethodContext) this.getRuleContext(MethodContext.class, 0);
  }

  /**
   * The child is looked up by class, so the result does not depend on the order the method and
   * target children were parsed in.
   */
  public ReferenceTargetContext getReferenceTarget() {
    return (ReferenceTargetContext) this.getRuleContext(ReferenceTargetContext.class, 0);
  }

  public ReferenceContext3(ParserRuleContext p, int invokingState) {
    super(p, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 162;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterReference3(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitReference3(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitReference3(this);
    else return visitor.visitChildren(this);
  }
}
