/*
 * Parse-tree node that wraps one IdentifierContext3, so the identifier token sits two levels below
 * this node.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class IdentifierWrapperContext extends ParserRuleContext {

  /**
   * To reach the token, chain getIdentifier().getNameToken() and check each step for null.
   */
  public IdentifierContext3 getIdentifier() {
    return (IdentifierContext3) this.getRuleContext(IdentifierContext3.class, 0);
  }

  public IdentifierWrapperContext(ParserRuleContext p, int invokingState) {
    super(p, invokingState);
  }

  @Override
  public int getRuleIndex() {
    // Rule index 9 keeps this wrapper distinct from rule 153 of the inner IdentifierContext3.
    return 9;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterIdentifierWrapper(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitIdentifierWrapper(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitIdentifierWrapper(this);
    else return visitor.visitChildren(this);
  }
}
