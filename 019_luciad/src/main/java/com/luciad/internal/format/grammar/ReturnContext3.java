/*
 * Parse-tree node for a terminal of token type 142 followed by an optional LiteralContext child,
 * with listener and visitor hooks.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ReturnContext3 extends ParserRuleContext {
  public TerminalNode getReturnKeyword() {
    // Returns the first direct terminal of type 142, or null.
    return getToken(142, 0);
  }
  
  public LiteralContext getValue() {
    // Gives null when no LiteralContext child was matched, so callers must handle a missing value.
    return (LiteralContext) getRuleContext(LiteralContext.class, 0);
  }
  
  public ReturnContext3(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  
  public int getRuleIndex() {
    return 192;
  }
  
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).enterReturnContext3(this);
  }
  
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).exitReturnContext3(this);
  }
  
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Unchecked cast; a non-grammar visitor's visitChildren result is returned as is.
    return (visitor instanceof GrammarVisitor)
        ? (T) ((GrammarVisitor) visitor).visitReturnContext3(this)
        : (T) visitor.visitChildren(this);
  }
}
