/*
 * Parse-tree node with three terminal tokens around an argument list and a type specification. It
 * shares the ArgumentListContext2 type with TypeSpecContext, which can hold one of its own.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ConditionContext2 extends ParserRuleContext {

  public TerminalNode getKeyword() {
    return this.getToken(122, 0);
  }

  public TerminalNode getSeparator() {
    return this.getToken(74, 0);
  }

  /**
   * Only a direct ArgumentListContext2 child is returned. One nested inside the TypeSpecContext is
   * not found here; reach it through getTypeSpec().getArgumentList().
   */
  public ArgumentListContext2 getArgumentList() {
    return (ArgumentListContext2) this.getRuleContext(ArgumentListContext2.class, 0);
  }

  public TypeSpecContext getTypeSpec() {
    return (TypeSpecContext) this.getRuleContext(TypeSpecContext.class, 0);
  }

  /**
   * Token type 82 is searched among direct children only, and index 0 selects the first match.
   */
  public TerminalNode getTerminator() {
    return this.getToken(82, 0);
  }

  public ConditionContext2(ParserRuleContext p, int invokingState) {
    super(p, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 158;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterCondition2(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitCondition2(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitCondition2(this);
    else return visitor.visitChildren(this);
  }
}
