/*
 * Parse-tree node with a single BodyContext2 child, exposed through getLiteral, and the usual
 * listener and visitor hooks.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class LiteralWrapperContext extends ParserRuleContext {
  public BodyContext2 getLiteral() {
    // Returns the first child that is a BodyContext2, or null.
    return (BodyContext2) getRuleContext(BodyContext2.class, 0);
  }
  
  public LiteralWrapperContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  
  public int getRuleIndex() {
    // Rule index 20, which listeners and error messages use to name this rule.
    return 20;
  }
  
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).enterLiteralWrapperContext(this);
  }
  
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).exitLiteralWrapperContext(this);
  }
  
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Visitors that do not implement GrammarVisitor still reach the BodyContext2 through
    // visitChildren.
    return (visitor instanceof GrammarVisitor)
        ? (T) ((GrammarVisitor) visitor).visitLiteralWrapperContext(this)
        : (T) visitor.visitChildren(this);
  }
}
