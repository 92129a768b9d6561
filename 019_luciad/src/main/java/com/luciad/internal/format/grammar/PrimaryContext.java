/*
 * Parse-tree node for a rule with eleven child kinds, from function declarations and keywords to
 * array literals, parenthesized forms and LiteralContext3 tokens. Each getter returns the first
 * direct child of its class, or null. The enter, exit and accept methods send walks to the
 * primary-specific GrammarListener and GrammarVisitor methods.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class PrimaryContext extends ParserRuleContext {

  /**
   * The getters are independent lookups over the same child list. Testing them in turn until one
   * is non-null shows which child kind is present.
   */
  public FunctionDeclContext getFunctionDecl() {
    return (FunctionDeclContext) this.getRuleContext(FunctionDeclContext.class, 0);
  }

  public PrimaryTermContext getPrimaryTerm() {
    return (PrimaryTermContext) this.getRuleContext(PrimaryTermContext.class, 0);
  }

  public PrimaryValueContext getPrimaryValue() {
    return (PrimaryValueContext) this.getRuleContext(PrimaryValueContext.class, 0);
  }

  public PrimaryAtomContext getPrimaryAtom() {
    return (PrimaryAtomContext) this.getRuleContext(PrimaryAtomContext.class, 0);
  }

  public KeywordContext getKeyword() {
    return (KeywordContext) this.getRuleContext(KeywordContext.class, 0);
  }

  public PrimaryOperandContext getPrimaryOperand() {
    return (PrimaryOperandContext) this.getRuleContext(PrimaryOperandContext.class, 0);
  }

  public PrimaryFormContext getPrimaryForm() {
    return (PrimaryFormContext) this.getRuleContext(PrimaryFormContext.class, 0);
  }

  public PrimaryUnitContext getPrimaryUnit() {
    return (PrimaryUnitContext) this.getRuleContext(PrimaryUnitContext.class, 0);
  }

  public ArrayLiteralContext getArrayLiteral() {
    return (ArrayLiteralContext) this.getRuleContext(ArrayLiteralContext.class, 0);
  }

  public ParenthesizedContext getParenthesized() {
    return (ParenthesizedContext) this.getRuleContext(ParenthesizedContext.class, 0);
  }

  /**
   * Returns the wrapper node; the token itself is one level deeper, via
   * getLiteral3().getLiteralToken().
   */
  public LiteralContext3 getLiteral3() {
    return (LiteralContext3) this.getRuleContext(LiteralContext3.class, 0);
  }

  public PrimaryContext(ParserRuleContext p, int invokingState) {
    super(p, invokingState);
  }

  @Override
  public int getRuleIndex() {
    // Rule index 166 must agree with the parser that builds these nodes, because ANTLR tools map
    // it to the rule name.
    return 166;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterPrimary(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitPrimary(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // A GrammarVisitor gets visitPrimary. Any other visitor falls back to visiting every child in
    // order.
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitPrimary(this);
    else return visitor.visitChildren(this);
  }
}
