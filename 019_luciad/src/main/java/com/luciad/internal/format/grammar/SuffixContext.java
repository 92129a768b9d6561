/*
 * Parse-tree node made of one terminal token of type 129 and a TerminatorContext child.
 * ChoiceContext exposes it through getSuffix.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class SuffixContext extends ParserRuleContext {

  /**
   * Returns null when no direct child has token type 129.
   */
  public TerminalNode getOperatorToken() {
    return this.getToken(129, 0);
  }

  /**
   * Returns the first TerminatorContext child, or null when that child is missing.
   */
  public TerminatorContext getOperand() {
    return (TerminatorContext) this.getRuleContext(TerminatorContext.class, 0);
  }

  public SuffixContext(ParserRuleContext p, int invokingState) {
    super(p, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 168;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterSuffix(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitSuffix(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitSuffix(this);
    else return visitor.visitChildren(this);
  }
}
