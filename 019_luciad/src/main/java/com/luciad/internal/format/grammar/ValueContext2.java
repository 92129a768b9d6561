/*
 * Parse-tree node with two terminal tokens, of types 124 and 105, an ExpressionContext2 child and
 * an ArgumentsContext child.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ValueContext2 extends ParserRuleContext {

  public TerminalNode getLeftToken() {
    return this.getToken(124, 0);
  }

  public TerminalNode getRightToken() {
    return this.getToken(105, 0);
  }

  /**
   * Returns the first ExpressionContext2 child, or null when there is none.
   */
  public ExpressionContext2 getReference() {
    return (ExpressionContext2) this.getRuleContext(ExpressionContext2.class, 0);
  }

  /**
   * Returns an ArgumentsContext, a different type from the ArgumentsContext2 that Item2Context
   * exposes.
   */
  public ArgumentsContext getSuffix() {
    return (ArgumentsContext) this.getRuleContext(ArgumentsContext.class, 0);
  }

  public ValueContext2(ParserRuleContext p, int invokingState) {
    super(p, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 159;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterValue2(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitValue2(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Only GrammarVisitor instances reach visitValue2, whose result is returned as T.
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitValue2(this);
    else return visitor.visitChildren(this);
  }
}
