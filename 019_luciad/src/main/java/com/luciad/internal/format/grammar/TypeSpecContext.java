/*
 * Parse-tree node with an opening token of type 42, a TypeRefContext, a closing token of type 149
 * and an ArgumentListContext2. ConditionContext2 exposes it through getTypeSpec.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class TypeSpecContext extends ParserRuleContext {

  public TerminalNode getOpenToken() {
    return this.getToken(42, 0);
  }

  /**
   * Returns a TypeRefContext, not this class. As a result, getTypeSpec here and getTypeSpec on
   * ConditionContext2 return different node types.
   */
  public TypeRefContext getTypeSpec() {
    return (TypeRefContext) this.getRuleContext(TypeRefContext.class, 0);
  }

  public TerminalNode getCloseToken() {
    return this.getToken(149, 0);
  }

  /**
   * This argument list is separate from any direct ArgumentListContext2 on ConditionContext2. Code
   * that wants all arguments must read both.
   */
  public ArgumentListContext2 getArgumentList() {
    return (ArgumentListContext2) this.getRuleContext(ArgumentListContext2.class, 0);
  }

  public TypeSpecContext(ParserRuleContext p, int invokingState) {
    super(p, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 156;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterTypeSpec(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitTypeSpec(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitTypeSpec(this);
    else return visitor.visitChildren(this);
  }
}
