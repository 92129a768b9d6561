package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Reads the same token 157 as IdentContext but is a separate rule (194), so visitors must handle
 * both.
 */
public class EmptyNameContext extends ParserRuleContext {
  public TerminalNode getIdentifier() {
    return getToken(157, 0);
  }
  
  public EmptyNameContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  
  public int getRuleIndex() {
    return 194;
  }
  
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).enterEmptyNameContext(this);
  }
  
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).exitEmptyNameContext(this);
  }
  
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    return (visitor instanceof GrammarVisitor)
        ? (T) ((GrammarVisitor) visitor).visitEmptyNameContext(this)
        : (T) visitor.visitChildren(this);
  }
}
